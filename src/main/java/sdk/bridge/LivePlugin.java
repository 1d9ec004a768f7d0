/*
 * Answers method-channel calls with fixed placeholder results because the SDK they target is not
 * bundled. The exception is bundledConfig, which reports values read from the application's
 * manifest meta-data. onAttachedToEngine has to run first: it stores the application context and
 * creates the channel that routes calls to onMethodCall. onDetachedFromEngine removes the handler
 * and nulls the context. Any exception while handling a call becomes a code -1 result map rather
 * than a channel error.
 */
package sdk.bridge;

import activity.ActivityAware;
import activity.ActivityBinding;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodChannel;

import checks.Checks;

import collectionutils.MapFactory;

import core.LazyValue;

import plugins.EnginePlugin;
import plugins.EnginePluginBinding;

import functions.LazyInitializer;

import results.MethodResult;

import text.Strings;

import tuples.ValuePair;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class LivePlugin implements EnginePlugin, ActivityAware, MethodCallHandler {
    public MethodChannel channel;
    /**
     * This is the application context from the engine binding. It is null before attach and after
     * detach, and then readBundledConfig returns the empty defaults.
     */
    public Context context;
    /**
     * getSdk reads this value and casts it to LiveSdk; if that fails inside onMethodCall, the
     * failure is caught and answered with a code -1 map.
     */
    public final LazyValue sdk;

    public LivePlugin() {
        sdk = new LazyValue(new LazyInitializer(1));
        // 主线程 Handler 只创建，不保存
        new Handler(Looper.getMainLooper());
    }

    public final LiveSdk getSdk() {
        return (LiveSdk) sdk.getValue();
    }

    public static final String readMetaString(String key, Bundle metaData) {
        Object object = metaData.get(key);
        // toString lets non-String meta-data values such as numbers or booleans be read as text,
        // and a missing key becomes an empty string.
        String text = object != null ? object.toString() : null;
        return Strings.trim(text != null ? text : "").toString();
    }

    public final BundledConfig readBundledConfig() {
        ApplicationInfo applicationInfo;
        Context context = this.context;
        if (context == null) {
            return new BundledConfig("", "", false);
        }
        try {
            // GET_META_DATA asks for meta-data to be filled in. Without it, metaData is null and
            // every field falls back.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Throwable th) {
            // Any failure here, such as the package not being found, falls back to defaults rather
            // than propagating.
            applicationInfo = null;
        }
        Bundle metaData = applicationInfo != null ? applicationInfo.metaData : null;
        if (metaData == null) {
            return new BundledConfig("", "", false);
        }
        // DEBUGGABLE counts as true only for "1" or any casing of "true"; for example, "TRUE"
        // gives true, while "yes" or "" gives false.
        String debuggable = readMetaString("com.zqf.live.DEBUGGABLE", metaData);
        return new BundledConfig(
                readMetaString("com.zqf.live.APP_ID", metaData),
                readMetaString("com.zqf.live.APP_SECRET", metaData),
                debuggable.equals("1") || debuggable.equalsIgnoreCase("true")
        );
    }

    @Override
    public void onAttachedToEngine(EnginePluginBinding binding) {
        Checks.checkNotNullParameter(binding, "binding");
        this.context = binding.applicationContext;
        MethodChannel methodChannel = new MethodChannel(binding.binaryMessenger, "zqf/live");
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(EnginePluginBinding binding) {
        Checks.checkNotNullParameter(binding, "binding");
        // Reads the SDK value before teardown; with no try block here, a failure from it
        // propagates out of detach.
        getSdk();
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        } else {
            // This is reached only when detach runs without a prior attach; throw null makes sure
            // the method cannot fall through to clearing context.
            Checks.throwUninitializedProperty("channel");
            throw null;
        }
        this.context = null;
    }

    @Override
    public void onAttachedToActivity(ActivityBinding binding) {
        // Activity bindings are only null-checked; the plugin keeps no activity state.
        Checks.checkNotNullParameter(binding, "binding");
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityBinding binding) {
        Checks.checkNotNullParameter(binding, "binding");
    }

    @Override
    public void onDetachedFromActivity() {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        Checks.checkNotNullParameter(call, "call");
        try {
            String method = call.method;
            Map map;
            // The null check is needed because switching on a null String throws
            // NullPointerException; a null method goes straight to notImplemented.
            if (method != null) {
                // live-sdk.aar 未打进当前包：只取一次 SDK 实例，返回固定结果
                switch (method) {
                    // Every case except bundledConfig calls getSdk first, so a failure producing
                    // the SDK turns into a code -1 reply instead of the fixed answer.
                    case "state":
                        getSdk();
                        map = MapFactory.ofPairs(new ValuePair("available", Boolean.FALSE), new ValuePair("initialized", Boolean.FALSE), new ValuePair("authReady", Boolean.FALSE));
                        result.success(map);
                        return;
                    case "open":
                        getSdk();
                        // Code -2 with a fixed message and null data is the answer for open;
                        // initialize, getWalletBalance, openBottomTabs and openRecharge build an
                        // identical map.
                        map = MapFactory.ofPairs(new ValuePair("code", -2), new ValuePair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new ValuePair("data", null));
                        result.success(map);
                        return;
                    case "close":
                        getSdk();
                        result.success(null);
                        return;
                    case "isAvailable":
                        getSdk();
                        result.success(Boolean.FALSE);
                        return;
                    case "initialize":
                        getSdk();
                        map = MapFactory.ofPairs(new ValuePair("code", -2), new ValuePair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new ValuePair("data", null));
                        result.success(map);
                        return;
                    case "getWalletBalance":
                        getSdk();
                        map = MapFactory.ofPairs(new ValuePair("code", -2), new ValuePair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new ValuePair("data", null));
                        result.success(map);
                        return;
                    case "openBottomTabs":
                        getSdk();
                        map = MapFactory.ofPairs(new ValuePair("code", -2), new ValuePair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new ValuePair("data", null));
                        result.success(map);
                        return;
                    case "openRecharge":
                        getSdk();
                        map = MapFactory.ofPairs(new ValuePair("code", -2), new ValuePair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new ValuePair("data", null));
                        result.success(map);
                        return;
                    case "handleBack":
                        getSdk();
                        result.success(Boolean.FALSE);
                        return;
                    case "bundledConfig":
                        // This case skips getSdk and works from manifest data alone, returning
                        // defaults when no context is attached.
                        BundledConfig cfg = readBundledConfig();
                        // The secret itself is never sent, only whether it is non-empty; for
                        // example, a secret of "abc" yields hasSecret true.
                        map = MapFactory.ofPairs(new ValuePair("appId", cfg.appId), new ValuePair("hasSecret", cfg.appSecret.length() > 0), new ValuePair("debuggable", cfg.debuggable));
                        result.success(map);
                        return;
                }
            }
            // Unknown and null method names end up here.
            result.notImplemented();
            return;
        } catch (Throwable th) {
            // Errors still go through success as a map with code -1 and null data; for example, an
            // IllegalStateException with message "boom" gives the message "IllegalStateException:
            // boom".
            Map map2 = MapFactory.ofPairs(new ValuePair("code", -1), new ValuePair("message", th.getClass().getSimpleName() + ": " + th.getMessage()), new ValuePair("data", null));
            result.success(map2);
            return;
        }
    }
}
