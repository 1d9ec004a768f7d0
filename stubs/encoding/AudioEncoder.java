// Stand-in for the audio recorder's encoder (outside library, not served by any registry).
package encoding;

public interface AudioEncoder {
    void start();

    void encode(byte[] samples);

    void release();
}
