// Stand-in for the audio recorder's encoded sample chunk (outside library, not served by any registry).
package encoding;

public final class EncodedChunk {
}
