// Stand-in for the video player's analytics event action.
package analytics;

public final class AnalyticsAction {
    public final int kind;

    public AnalyticsAction(int kind) {
        this.kind = kind;
    }
}
