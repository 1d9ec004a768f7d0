// Stand-in for the video player's video size (outside library, not served by any registry).
package video;

public final class VideoDimensions {
}
