// Stand-in for the Flutter engine's binding handed to a plug-in on attach.
package plugins;

import android.content.Context;

import messaging.MessageBus;

public final class EnginePluginBinding {
    public final Context applicationContext;
    public final MessageBus binaryMessenger;

    public EnginePluginBinding(Context applicationContext, MessageBus binaryMessenger) {
        this.applicationContext = applicationContext;
        this.binaryMessenger = binaryMessenger;
    }
}
