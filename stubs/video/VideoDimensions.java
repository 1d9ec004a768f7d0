// Stand-in for the video player's video size.
package video;

public final class VideoDimensions {
}
