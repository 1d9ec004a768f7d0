// Stand-in for the video player's media period id.
package mediasource;

public final class MediaPeriodKey {
}
