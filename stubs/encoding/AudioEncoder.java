// Stand-in for the audio recorder's encoder.
package encoding;

public interface AudioEncoder {
    void start();

    void encode(byte[] samples);

    void release();
}
