// Stand-in for the Flutter engine's binding of a plug-in to the host activity.
package activity;

import android.app.Activity;

public final class ActivityBinding {
    public final Activity activity;

    public ActivityBinding(Activity activity) {
        this.activity = activity;
    }
}
