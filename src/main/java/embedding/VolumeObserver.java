/*
 * A ContentObserver whose change callbacks, delivered through the given Handler, all call the
 * activity's reportVolume.
 */
package embedding;

import android.database.ContentObserver;
import android.os.Handler;

import com.example.flutter_demo.MainActivity;

/**
 * Watches the system settings; every change makes the activity report the music volume. The kind
 * is the stream it stands for (3, the music stream).
 */
public final class VolumeObserver extends ContentObserver {
    public final MainActivity activity;
    public final int kind;

    public VolumeObserver(MainActivity activity, Handler handler, int kind) {
        super(handler);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onChange(boolean selfChange) {
        // selfChange is ignored, so changes this app makes itself also trigger a report.
        activity.reportVolume();
    }
}
