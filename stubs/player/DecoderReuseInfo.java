// Stand-in for the video player's decoder reuse details.
package player;

public final class DecoderReuseInfo {
}
