/*
 * Dispatches method calls by name to MainActivity or to setIcon. Each branch either replies at
 * once or, for launchPicker, leaves the reply to the activity. Arguments that are not a Map are
 * treated as empty, and any exception a branch throws becomes a call_failed error.
 */
package picker;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import channel.MethodCall;
import channel.MethodCallHandler;

import com.example.flutter_demo.MainActivity;

import results.MethodResult;

import java.util.Collections;
import java.util.Map;

/**
 * Handles the app channel: the media picker, text documents and the launcher icon.
 */
public final class StreamHandler implements MethodCallHandler {
    public final MainActivity activity;
    public final int kind;

    public StreamHandler(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        Map arguments = call.arguments instanceof Map ? (Map) call.arguments : Collections.emptyMap();
        try {
            // String.valueOf turns a null method name into "null", which reaches the default
            // branch instead of making the switch throw.
            switch (String.valueOf(call.method)) {
                case "launchPicker":
                    // Any type other than "video", including none, picks images; a missing or
                    // non-numeric limit means 1.
                    boolean video = "video".equals(arguments.get("type"));
                    Object limit = arguments.get("limit");
                    // There is no reply here: result is handed to launchPicker, which answers
                    // later.
                    activity.launchPicker(
                            video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            video ? "video/*" : "image/*",
                            limit instanceof Number ? ((Number) limit).intValue() : 1,
                            result);
                    return;
                case "writeDocumentText":
                    activity.writeDocumentText((String) arguments.get("fileName"), (String) arguments.get("text"));
                    result.success(null);
                    return;
                case "readDocumentText":
                    result.success(activity.readDocumentText((String) arguments.get("fileName")));
                    return;
                case "setIcon":
                    setIcon((String) arguments.get("icon"), result);
                    return;
                default:
                    result.notImplemented();
            }
        } catch (Exception e) {
            // A wrong argument type shows up here, with a message such as "ClassCastException:
            // ...".
            result.error("call_failed", e.getClass().getSimpleName() + ": " + e.getMessage(), null);
        }
    }

    /** Enables the alias of the icon key, then disables every other alias. */
    public void setIcon(String icon, MethodResult result) {
        Map<String, String> aliases = MainActivity.iconAliases();
        String chosen = aliases.get(icon);
        // An unknown key changes no component.
        if (chosen == null) {
            result.error("unknown_icon", "No launcher icon for key " + icon, null);
            return;
        }
        PackageManager pm = activity.getPackageManager();
        // Enabling the chosen alias before disabling the rest keeps some alias enabled at every
        // step; DONT_KILL_APP keeps the running app alive.
        pm.setComponentEnabledSetting(new ComponentName(activity, chosen),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        for (String alias : aliases.values()) {
            if (!alias.equals(chosen)) {
                pm.setComponentEnabledSetting(new ComponentName(activity, alias),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
        result.success(null);
    }
}
