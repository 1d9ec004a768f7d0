// Stand-in for the video player's analytics dispatcher.
package analytics;

import mediasource.MediaPeriodKey;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsDispatcher {
    public final PeriodQueue periodQueue = new PeriodQueue();
    public final List<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onEvent(EventTime eventTime, int eventId, Object action);
    }

    public static final class PeriodQueue {
        public MediaPeriodKey playingPeriod;
    }

    public EventTime currentEventTime() {
        return eventTimeFor(periodQueue.playingPeriod);
    }

    public EventTime eventTimeFor(MediaPeriodKey period) {
        return new EventTime(period);
    }

    public void dispatch(EventTime eventTime, int eventId, Object action) {
        for (Listener listener : listeners) listener.onEvent(eventTime, eventId, action);
    }
}
