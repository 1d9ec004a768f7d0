// Stand-in for the video player's analytics event time.
package analytics;

import mediasource.MediaPeriodKey;

public final class EventTime {
    public final MediaPeriodKey period;

    public EventTime(MediaPeriodKey period) {
        this.period = period;
    }
}
