/*
 * Builds MainActivity under Robolectric and drives it through its message bus as the Dart side
 * would. It checks the channels the activity registers, the launcher icon aliases it switches in
 * the package manager, per-name document text, volume changes forwarded to Dart, and how the
 * lifecycle tracker counts trips to the background. start() builds a fresh, fully set-up activity
 * before every test, and the call and aliasState helpers act on that instance.
 */
package com.example.flutter_demo;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import messaging.MessageBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testing.Reply;
import tracking.LifecycleTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The controller is kept so a test can move this same activity through pause, stop, restart,
     * destroy and configuration changes.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MessageBus bus;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The bus is the messenger the activity's plug-ins registered their handlers and stream
        // listeners on, so calls made here reach them directly.
        bus = activity.engine.executor.messenger;
    }

    /**
     * Reply fields fill in whenever the handler answers. Tests that read them right away depend on
     * the handler answering during invokeMethod.
     */
    private Reply call(String method, Object arguments) {
        return Reply.call(bus, "tt_media_picker", method, arguments);
    }

    /**
     * The alias is resolved as a component of the activity's own package, and the package
     * manager's enabled setting for it is returned.
     */
    private int aliasState(String alias) {
        return activity.getPackageManager().getComponentEnabledSetting(new ComponentName(activity, alias));
    }

    @Test
    public void startAttachesBothPluginsAndTheAppChannel() {
        // Three method channels and one event channel must be present straight after setup.
        assertTrue(bus.handlers.keySet().containsAll(List.of("tt_media_picker", "zqf/live", "flutter_mm_core/media_compressor")));
        assertTrue(bus.streamListeners.containsKey("flutter_mm_core/media_compressor/events"));
        // A method the tt_media_picker handler does not know ends in notImplemented, not in an
        // error.
        assertTrue(call("noSuchMethod", null).notImplemented);
    }

    @Test
    public void startReenablesDefaultWhenEveryAliasIsDisabled() {
        // Every alias is disabled first, so only a second activity start can turn one back on.
        PackageManager pm = activity.getPackageManager();
        for (String alias : MainActivity.iconAliases().values()) {
            pm.setComponentEnabledSetting(new ComponentName(activity, alias), COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        Robolectric.buildActivity(MainActivity.class).setup();
        // The new start must re-enable the default alias (the null key) while leaving others, such
        // as "1", disabled.
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, aliasState(MainActivity.iconAliases().get(null)));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, aliasState(MainActivity.iconAliases().get("1")));
    }

    @Test
    public void documentsAreWrittenReplacedAndRead() {
        // Reading a name that was never written still succeeds, with a null value rather than an
        // error.
        Reply missing = call("readDocumentText", Map.of("fileName", "notes.txt"));
        assertTrue(missing.done);
        assertNull(missing.value);
        call("writeDocumentText", Map.of("fileName", "notes.txt", "text", "first"));
        // The second write must replace the first. Text holding a non-ASCII character must come
        // back unchanged.
        assertTrue(call("writeDocumentText", Map.of("fileName", "notes.txt", "text", "second \u4e2d")).done);
        assertEquals("second \u4e2d", call("readDocumentText", Map.of("fileName", "notes.txt")).value);
    }

    @Test
    public void setIconEnablesThatAliasOnly() {
        Reply reply = call("setIcon", Map.of("icon", "ph3"));
        assertTrue(reply.done);
        assertNull(reply.errorCode);
        // "ph3" maps to the alias ending in ".PH3". Every other alias must end up disabled, so
        // setIcon also turns off the rest.
        for (String alias : MainActivity.iconAliases().values()) {
            int expected = alias.endsWith(".PH3") ? COMPONENT_ENABLED_STATE_ENABLED : COMPONENT_ENABLED_STATE_DISABLED;
            assertEquals(alias, expected, aliasState(alias));
        }
        // An icon name with no alias gives the "unknown_icon" error code.
        assertEquals("unknown_icon", call("setIcon", Map.of("icon", "ph99")).errorCode);
    }

    @Test
    public void volumeChangesReachDartUntilDestroy() {
        List<Object> sent = new ArrayList<>();
        // The Dart handler is replaced by one that records "method=arguments", so what the
        // activity sends back can be compared as strings.
        bus.setDartHandler("tt_media_picker", (call, result) -> sent.add(call.method + "=" + call.arguments));
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The volume is sent as a fraction of the stream's maximum. With a maximum of 15, level 7
        // would arrive as 7.0 / 15, about 0.467.
        double expected = 7.0 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Only notifying the volume settings URI wakes the observer. Its callback runs on the main
        // looper, so the looper must be idled before checking.
        activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onVolumeChanged=" + expected), sent);

        // After destroy, the same notification must send nothing, and no observer may stay
        // registered under Settings.System.CONTENT_URI.
        controller.pause().stop().destroy();
        activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent.size());
        assertFalse(activity.getVolumeObserverRegistered());
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
    }

    @Test
    public void lifecycleCountsOneTripAndSkipsConfigurationChanges() {
        LifecycleTracker tracker = activity.getLifecycleTracker();
        // A pause with user leaving, followed by a stop, counts as one trip to the background.
        controller.pause().userLeaving().stop();
        assertTrue(tracker.inBackground);
        assertEquals(1, tracker.backgroundTrips);
        controller.restart().resume();
        assertFalse(tracker.inBackground);

        // Losing top-resumed status also marks the activity as in the background, and regaining it
        // clears that.
        activity.onTopResumedActivityChanged(false);
        assertTrue(tracker.inBackground);
        activity.onTopResumedActivityChanged(true);
        assertFalse(tracker.inBackground);

        // The current configuration is copied and its orientation flipped, so configurationChange
        // sees a real rotation.
        Configuration rotated = new Configuration(activity.getResources().getConfiguration());
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(rotated);
        assertFalse(tracker.inBackground);
        // The count reaches 2 from the stop trip and the top-resumed loss. The rotation adds
        // nothing and leaves inBackground false.
        assertEquals(2, tracker.backgroundTrips);
    }

    @Test
    public void toHexAndIconAliasesAsWritten() {
        // Each byte becomes two upper-case hex digits: -1 gives FF, 10 gives 0A, and 127 gives 7F.
        assertEquals("FF0A7F", MainActivity.toHex(new byte[]{-1, 10, 127}));
        Map<String, String> aliases = MainActivity.iconAliases();
        // There are 18 entries. The null key and "0" share the default alias, and "ph12" maps to
        // the activity class name plus ".PH12".
        assertEquals(18, aliases.size());
        assertEquals(aliases.get(null), aliases.get("0"));
        assertEquals(MainActivity.class.getName() + ".PH12", aliases.get("ph12"));
    }
}
