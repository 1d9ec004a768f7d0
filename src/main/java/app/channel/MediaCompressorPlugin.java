package app.channel;

import channel.MethodChannel;

import core.EventStreamChannel;

import handlers.PluginHandler;

import messaging.MessageBus;

import plugins.EnginePlugin;
import plugins.EnginePluginBinding;

import android.content.Context;

import java.util.concurrent.ExecutorService;

public final class MediaCompressorPlugin implements EnginePlugin {
    public PluginHandler channel;
    public MethodChannel methodChannel;
    public EventStreamChannel eventChannel;

    @Override
    public final void onAttachedToEngine(EnginePluginBinding flutterPluginBinding) {
        MessageBus messenger = flutterPluginBinding.binaryMessenger;
        Context context = flutterPluginBinding.applicationContext;

        // This one handler is both given to PluginHandler and registered as the event channel's
        // listener, so progress goes to whichever sink is currently attached.
        MainThreadStreamHandler progressHandler = new MainThreadStreamHandler(0);

        // Initialize Channel handler
        PluginHandler fh = new PluginHandler(context, progressHandler);
        
        // Initialize Method Channel
        MethodChannel rh = new MethodChannel(messenger, "flutter_mm_core/media_compressor");
        rh.setMethodCallHandler(fh);
        this.methodChannel = rh;

        // Progress events go out through the event channel
        EventStreamChannel sh = new EventStreamChannel(messenger, "flutter_mm_core/media_compressor/events");
        sh.setStreamListener(progressHandler);
        this.eventChannel = sh;

        this.channel = fh;
    }

    @Override
    public final void onDetachedFromEngine(EnginePluginBinding binding) {
        // The executor is shut down first, which interrupts running work before the call and event
        // handlers are removed.
        PluginHandler fh = this.channel;
        if (fh != null) {
            ((ExecutorService) fh.executor).shutdownNow();
        }

        MethodChannel rh = this.methodChannel;
        if (rh != null) {
            rh.setMethodCallHandler(null);
        }

        EventStreamChannel sh = this.eventChannel;
        if (sh != null) {
            sh.setStreamListener(null);
        }

        // With the fields cleared, a repeated detach skips every step.
        this.channel = null;
        this.methodChannel = null;
        this.eventChannel = null;
    }
}
