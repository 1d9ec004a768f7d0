// Stand-in for the Flutter engine's plug-in interface.
package plugins;

public interface EnginePlugin {
    void onAttachedToEngine(EnginePluginBinding binding);

    void onDetachedFromEngine(EnginePluginBinding binding);
}
