/*
 * Covers the zqf/live channel when no SDK is bundled. State flags are all false, and each SDK
 * action replies with a map holding code -2, a message starting "SDK_NOT_BUNDLED" and null data.
 * close replies null, and isAvailable and handleBack reply false. bundledConfig reads the manifest
 * meta-data again on every call until detach, and after detach it gives the defaults. If sending
 * notImplemented throws, the plug-in reports the failure as a map with code -1.
 */
package sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import channel.MethodCall;

import com.example.flutter_demo.MainActivity;

import messaging.MessageBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import results.MethodResult;

import testing.Reply;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LivePluginTest {
    private ActivityController<MainActivity> controller;
    private MessageBus bus;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        bus = controller.get().engine.executor.messenger;
    }

    private Reply call(String method) {
        // No call on this channel passes arguments.
        return Reply.call(bus, "zqf/live", method, null);
    }

    @Test
    public void sdkMethodsGiveTheirFixedReplies() {
        assertEquals(Map.of("available", false, "initialized", false, "authReady", false), call("state").value);
        for (String method : List.of("open", "initialize", "getWalletBalance", "openBottomTabs", "openRecharge")) {
            Map<?, ?> reply = (Map<?, ?>) call(method).value;
            assertEquals(-2, reply.get("code"));
            assertTrue(((String) reply.get("message")).startsWith("SDK_NOT_BUNDLED"));
            // The data key is present with a null value, so the reply map always has the same
            // three keys.
            assertTrue(reply.containsKey("data"));
            assertNull(reply.get("data"));
        }
        Reply close = call("close");
        assertTrue(close.done);
        assertNull(close.value);
        assertEquals(false, call("isAvailable").value);
        assertEquals(false, call("handleBack").value);
    }

    @Test
    public void bundledConfigReadsTheManifestUntilDetach() {
        // With no meta-data, appId is an empty string and both flags are false.
        Map<String, Object> defaults = Map.of("appId", "", "hasSecret", false, "debuggable", false);
        assertEquals(defaults, call("bundledConfig").value);

        MainActivity activity = controller.get();
        // The meta-data is changed in place after the plug-in attached. Each following
        // bundledConfig reflects the change, so the manifest is read per call, not cached.
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // The padded APP_ID comes back trimmed, and the secret is reported only as present.
        metaData.putString("com.zqf.live.APP_ID", " app-1 ");
        metaData.putString("com.zqf.live.APP_SECRET", "secret");
        metaData.putString("com.zqf.live.DEBUGGABLE", "TRUE");
        assertEquals(Map.of("appId", "app-1", "hasSecret", true, "debuggable", true), call("bundledConfig").value);
        // DEBUGGABLE counts as true for "TRUE" in any case and for " 1 " once trimmed, but not for
        // "yes".
        metaData.putString("com.zqf.live.DEBUGGABLE", " 1 ");
        assertEquals(true, ((Map<?, ?>) call("bundledConfig").value).get("debuggable"));
        metaData.putString("com.zqf.live.DEBUGGABLE", "yes");
        assertEquals(false, ((Map<?, ?>) call("bundledConfig").value).get("debuggable"));

        // The plug-in is found by type and kept, so it can still be called directly after destroy
        // has removed its handler from the bus.
        LivePlugin plugin = (LivePlugin) activity.engine.plugins.stream().filter(p -> p instanceof LivePlugin).findFirst().get();
        controller.pause().stop().destroy();
        assertFalse(bus.handlers.containsKey("zqf/live"));
        Reply afterDetach = new Reply();
        // Once detached there is no activity left to read meta-data from, so the reply falls back
        // to the defaults.
        plugin.onMethodCall(new MethodCall("bundledConfig", null), afterDetach);
        assertEquals(defaults, afterDetach.value);
    }

    @Test
    public void unknownMethodsAndFailures() {
        assertTrue(call("noSuchMethod").notImplemented);
        // A null method name is treated like an unknown one and does not throw.
        assertTrue(call(null).notImplemented);

        Object[] reply = new Object[1];
        // This result throws from notImplemented. The plug-in must catch that and answer through
        // success instead.
        bus.invokeMethod("zqf/live", "noSuchMethod", null, new MethodResult() {
            @Override
            public void success(Object result) {
                reply[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
                // The message built from this is "IllegalStateException: reply closed", the
                // exception's simple class name, a colon and its message.
                throw new IllegalStateException("reply closed");
            }
        });
        // Only code and message are copied into a new map, because Map.of rejects a null value
        // such as data, which is checked on its own below.
        assertEquals(Map.of("code", -1, "message", "IllegalStateException: reply closed"), Map.of(
                "code", ((Map<?, ?>) reply[0]).get("code"), "message", ((Map<?, ?>) reply[0]).get("message")));
        assertNull(((Map<?, ?>) reply[0]).get("data"));
    }

    @Test
    public void bundledConfigEqualityAgreesWithHashCode() {
        // Equality and hashCode both cover the app id, the secret and the debuggable flag, so
        // changing any one of them breaks equality.
        BundledConfig config = new BundledConfig("id", "secret", true);
        assertEquals(config, new BundledConfig("id", "secret", true));
        assertEquals(config.hashCode(), new BundledConfig("id", "secret", true).hashCode());
        assertNotEquals(config, new BundledConfig("id", "other", true));
        assertNotEquals(config, new BundledConfig("id", "secret", false));
    }
}
