// Stand-in for the video player's media period id (outside library, not served by any registry).
package mediasource;

public final class MediaPeriodKey {
}
