package util;

import android.os.Build;

public final class DeviceInfo {
    /** The Android API level the app runs on. */
    public static final int apiLevel = Build.VERSION.SDK_INT;

    private DeviceInfo() {
    }
}
