// Stand-in for the video player's decoder counters.
package player;

public final class DecoderStats {
}
