// Stand-in for the video player's decoder-disabled analytics action.
package core;

import analytics.EventTime;
import player.DecoderStats;

public final class DispatchTask {
    public final EventTime eventTime;
    public final DecoderStats stats;
    public final int kind;

    public DispatchTask(EventTime eventTime, DecoderStats stats, int kind) {
        this.eventTime = eventTime;
        this.stats = stats;
        this.kind = kind;
    }
}
