// Stand-in for the video player's size-change event.
package player;

import video.VideoDimensions;

public final class VideoSizeEvent {
    public final VideoDimensions videoSize;

    public VideoSizeEvent(VideoDimensions videoSize) {
        this.videoSize = videoSize;
    }
}
