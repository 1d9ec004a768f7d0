package sdk.bridge;

/**
 * The live SDK's entry point. live-sdk.aar is not bundled into this build, so it holds nothing
 * and LivePlugin answers every SDK method with its fixed reply.
 */
public final class LiveSdk {
}
