// Stand-in for the Flutter engine: its Dart executor's messenger and its plug-in registry.
package plugins;

import activity.ActivityAware;
import activity.ActivityBinding;

import android.app.Activity;

import messaging.MessageBus;

import java.util.ArrayList;
import java.util.List;

public final class PluginBinding {
    /** The Dart executor; its messenger carries every channel. */
    public static final class DartExecutor {
        public final MessageBus messenger = new MessageBus();
    }

    public final DartExecutor executor = new DartExecutor();
    public final List<EnginePlugin> plugins = new ArrayList<>();
    public final Activity activity;
    public final EnginePluginBinding pluginBinding;

    public PluginBinding(Activity activity) {
        this.activity = activity;
        this.pluginBinding = new EnginePluginBinding(activity.getApplicationContext(), executor.messenger);
    }

    /** Attaches the plug-in to the engine, then to the activity when it is ActivityAware. */
    public void add(EnginePlugin plugin) {
        // This stub adds the plug-in even when one of its class is already registered, while
        // Flutter's registry skips that duplicate with a warning.
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(new ActivityBinding(activity));
        }
    }

    /** Detaches every plug-in, from the activity first, then from the engine. */
    public void destroy() {
        for (EnginePlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }
}
