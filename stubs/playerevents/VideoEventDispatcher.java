// Stand-in for the video player's video event dispatcher.
package playerevents;

import player.ComponentListener;

public final class VideoEventDispatcher {
    public final ComponentListener listener;

    public VideoEventDispatcher(ComponentListener listener) {
        this.listener = listener;
    }
}
