// Stand-in for the video player itself.
package player;

import analytics.AnalyticsDispatcher;
import androidx.media3.common.Format;
import video.VideoDimensions;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public final class PlayerImpl {
    public VideoDimensions videoSize;
    public Format videoFormat;
    public final ListenerSet listeners = new ListenerSet();
    public final AnalyticsDispatcher analytics = new AnalyticsDispatcher();

    public static final class ListenerSet {
        public final List<BiConsumer<Integer, Object>> listeners = new ArrayList<>();

        /**
         * Calls each listener at once, unlike Media3, which defers an event raised inside another
         * event.
         */
        public void sendEvent(int eventId, Object event) {
            for (BiConsumer<Integer, Object> listener : listeners) listener.accept(eventId, event);
        }
    }
}
