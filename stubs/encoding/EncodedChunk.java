// Stand-in for the audio recorder's encoded sample chunk.
package encoding;

public final class EncodedChunk {
}
