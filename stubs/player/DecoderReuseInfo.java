// Stand-in for the video player's decoder reuse details (outside library, not served by any registry).
package player;

public final class DecoderReuseInfo {
}
