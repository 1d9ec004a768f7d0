/*
 * Immutable value holding the app id, app secret and debuggable flag, with field-by-field equality
 * and a hash built from the same fields.
 */
package sdk.bridge;

import checks.Checks;

import util.HashCodes;

/**
 * 从 AndroidManifest &lt;meta-data&gt;（APP_ID / APP_SECRET / DEBUGGABLE）读取的宿主方打包配置。
 * 读不到 meta-data 时各字段回退为 "" / false。
 */
public final class BundledConfig {
    public final String appId;
    /**
     * LivePlugin reports only whether this is non-empty, never its value.
     */
    public final String appSecret;
    public final boolean debuggable;

    public BundledConfig(String appId, String appSecret, boolean debuggable) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.debuggable = debuggable;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BundledConfig)) {
            return false;
        }
        BundledConfig config = (BundledConfig) other;
        if (!Checks.areEqual(appId, config.appId)) {
            return false;
        }
        if (!Checks.areEqual(appSecret, config.appSecret)) {
            return false;
        }
        return debuggable == config.debuggable;
    }

    @Override
    public final int hashCode() {
        // appId is dereferenced directly, so hashCode needs a non-null appId.
        int result = appId.hashCode() * 31;
        int combined = HashCodes.combine(appSecret, result, 31);
        // Boolean.hashCode adds 1231 for true or 1237 for false on top of the combined string
        // hashes.
        return Boolean.hashCode(debuggable) + combined;
    }

    @Override
    public final String toString() {
        return "BundledConfig(appId=" + appId + ", appSecret=" + appSecret + ", debuggable=" + debuggable + ")";
    }
}
