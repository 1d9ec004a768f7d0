// Stand-in for the video player's decoder counters (outside library, not served by any registry).
package player;

public final class DecoderStats {
}
