/*
 * Counts trips to the background with a flag: onBackground sets it and counts once, and
 * onForeground clears it for the next trip.
 */
package tracking;

import android.app.Activity;

/**
 * Keeps whether the app is in the background. Several callbacks of one trip to the background
 * count once, and a configuration change (such as a rotation) is no trip.
 */
public final class LifecycleTracker {
    public boolean inBackground;
    /** How many times the app went to the background. */
    public int backgroundTrips;

    public void onBackground(Activity activity) {
        // isChangingConfigurations is true when the activity is going away only to be recreated.
        if (inBackground || activity.isChangingConfigurations()) {
            return;
        }
        inBackground = true;
        backgroundTrips++;
    }

    public void onForeground() {
        inBackground = false;
    }
}
