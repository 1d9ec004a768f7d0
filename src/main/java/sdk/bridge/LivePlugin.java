package sdk.bridge;

import activity.ActivityAware;
import activity.ActivityBinding;

import channel.MethodCall;
import channel.MethodCallHandler;
import channel.MethodChannel;
import channel.Result;

import checks.Checks;

import collections.Maps;

import core.LazyValue;
import core.Pair;

import engine.EngineBinding;
import engine.EnginePlugin;

import functions.LazyInitializer;

import results.ChannelResult;

import text.Strings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Bridge for the "zqf/live" method channel. Every SDK method gets a fixed reply with all flags
 * false or code -2, and no SDK call is made. Only "bundledConfig" reads real data, from the app's
 * manifest meta-data.
 */
public final class LivePlugin implements EnginePlugin, ActivityAware, MethodCallHandler {
    public MethodChannel channel;
    public Context context;
    public final LazyValue sdk;

    public LivePlugin() {
        sdk = new LazyValue(new LazyInitializer(1));
        // 主线程 Handler 只创建，不保存
        new Handler(Looper.getMainLooper());
    }

    public final LiveSdk getSdk() {
        return (LiveSdk) sdk.getValue();
    }

    /**
     * A missing key or null value yields "". Non-string values go through toString() and are then
     * trimmed: a Boolean true gives "true", and " 1 " gives "1".
     */
    public static final String readMetaString(String key, Bundle metaData) {
        Object object = metaData.get(key);
        String text = object != null ? object.toString() : null;
        return Strings.trim(text != null ? text : "").toString();
    }

    /**
     * Never throws. With no context, a failed package lookup or no meta-data, it returns ("", "",
     * false).
     */
    public final BundledConfig readBundledConfig() {
        ApplicationInfo applicationInfo;
        Context context = this.context;
        if (context == null) {
            return new BundledConfig("", "", false);
        }
        try {
            // Flag 128 asks for meta-data to be filled in. Without it, metaData is null and every
            // field falls back.
            applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
        } catch (Throwable th) {
            applicationInfo = null;
        }
        Bundle metaData = applicationInfo != null ? applicationInfo.metaData : null;
        if (metaData == null) {
            return new BundledConfig("", "", false);
        }
        // Only "1" or "true" in any case counts as debuggable. Anything else, including an empty
        // value, is false.
        String rStr = readMetaString("com.zqf.live.DEBUGGABLE", metaData);
        return new BundledConfig(
                readMetaString("com.zqf.live.APP_ID", metaData),
                readMetaString("com.zqf.live.APP_SECRET", metaData),
                rStr.equals("1") || rStr.equalsIgnoreCase("true")
        );
    }

    @Override
    public void onAttachedToEngine(EngineBinding binding) {
        Checks.checkNotNullParameter(binding, "binding");
        // The application context is held only between attach and detach, and readBundledConfig
        // depends on it.
        this.context = binding.applicationContext;
        MethodChannel methodChannel = new MethodChannel(binding.messenger, "zqf/live");
        this.channel = methodChannel;
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(EngineBinding binding) {
        Checks.checkNotNullParameter(binding, "binding");
        // This forces the lazy SDK value even on detach. The channel must have been set by
        // onAttachedToEngine, or this throws.
        getSdk();
        MethodChannel methodChannel = this.channel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        } else {
            Checks.throwUninitializedProperty("channel");
            throw null;
        }
        // After detach, "bundledConfig" replies with the all-empty defaults.
        this.context = null;
    }

    @Override
    public void onAttachedToActivity(ActivityBinding binding) {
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
    public void onMethodCall(MethodCall call, Result result) {
        Checks.checkNotNullParameter(call, "call");
        try {
            // A null or unknown method name falls through to notImplemented().
            String str = call.method;
            Map map;
            if (str != null) {
                // live-sdk.aar 未打进当前包：只取一次 SDK 实例，返回固定结果
                switch (str) {
                    case "state":
                        getSdk();
                        // Every flag is reported false, matching "isAvailable" and "handleBack".
                        map = Maps.mapOf(new Pair("available", Boolean.FALSE), new Pair("initialized", Boolean.FALSE), new Pair("authReady", Boolean.FALSE));
                        ((ChannelResult) result).success(map);
                        return;
                    // Code -2 with data null is the shared reply for every call that would need
                    // the SDK.
                    case "open":
                        getSdk();
                        map = Maps.mapOf(new Pair("code", -2), new Pair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new Pair("data", null));
                        ((ChannelResult) result).success(map);
                        return;
                    case "close":
                        getSdk();
                        ((ChannelResult) result).success(null);
                        return;
                    case "isAvailable":
                        getSdk();
                        ((ChannelResult) result).success(Boolean.FALSE);
                        return;
                    case "initialize":
                        getSdk();
                        map = Maps.mapOf(new Pair("code", -2), new Pair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new Pair("data", null));
                        ((ChannelResult) result).success(map);
                        return;
                    case "getWalletBalance":
                        getSdk();
                        map = Maps.mapOf(new Pair("code", -2), new Pair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new Pair("data", null));
                        ((ChannelResult) result).success(map);
                        return;
                    case "openBottomTabs":
                        getSdk();
                        map = Maps.mapOf(new Pair("code", -2), new Pair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new Pair("data", null));
                        ((ChannelResult) result).success(map);
                        return;
                    case "openRecharge":
                        getSdk();
                        map = Maps.mapOf(new Pair("code", -2), new Pair("message", "SDK_NOT_BUNDLED: live-sdk.aar \u672a\u6253\u8fdb\u5f53\u524d\u5305(\u975e FBI \u6216 aar \u7f3a\u5931)"), new Pair("data", null));
                        ((ChannelResult) result).success(map);
                        return;
                    case "handleBack":
                        getSdk();
                        ((ChannelResult) result).success(Boolean.FALSE);
                        return;
                    case "bundledConfig":
                        BundledConfig cfg = readBundledConfig();
                        // Only whether the secret is non-empty leaves the process, never the
                        // secret itself.
                        map = Maps.mapOf(new Pair("appId", cfg.appId), new Pair("hasSecret", cfg.appSecret.length() > 0), new Pair("debuggable", cfg.debuggable));
                        ((ChannelResult) result).success(map);
                        return;
                }
            }
            ((ChannelResult) result).notImplemented();
            return;
        } catch (Throwable th) {
            // Any failure is sent through success() as code -1, so callers always get the same
            // code/message/data shape instead of a channel error.
            Map map2 = Maps.mapOf(new Pair("code", -1), new Pair("message", th.getClass().getSimpleName() + ": " + th.getMessage()), new Pair("data", null));
            ((ChannelResult) result).success(map2);
            return;
        }
    }
}
