/*
 * Connects the media compressor to the engine. On attach it creates one progress stream handler,
 * gives it to the PluginHandler that serves method calls, and registers the same object as the
 * event channel's listener, so subscribe and cancel change the sink that progress senders read. On
 * detach it stops the handler's executor, unregisters both channels and drops every reference.
 */
package app.channel;

import channel.MethodChannel;

import core.EventStreamChannel;

import handlers.PluginHandler;

import messaging.MessageBus;

import plugins.EnginePlugin;
import plugins.EnginePluginBinding;

import android.content.Context;

public final class MediaCompressorPlugin implements EnginePlugin {
    public PluginHandler handler;
    public MethodChannel methodChannel;
    public EventStreamChannel eventChannel;

    @Override
    public final void onAttachedToEngine(EnginePluginBinding flutterPluginBinding) {
        MessageBus messenger = flutterPluginBinding.binaryMessenger;
        Context context = flutterPluginBinding.applicationContext;

        MainThreadStreamHandler progressHandler = new MainThreadStreamHandler(0);

        // Initialize Channel handler
        PluginHandler handler = new PluginHandler(context, progressHandler);
        
        // Initialize Method Channel
        MethodChannel methodChannel = new MethodChannel(messenger, "flutter_mm_core/media_compressor");
        methodChannel.setMethodCallHandler(handler);
        this.methodChannel = methodChannel;

        // Progress events go out through the event channel
        EventStreamChannel eventChannel = new EventStreamChannel(messenger, "flutter_mm_core/media_compressor/events");
        eventChannel.setStreamListener(progressHandler);
        this.eventChannel = eventChannel;

        this.handler = handler;
    }

    @Override
    public final void onDetachedFromEngine(EnginePluginBinding binding) {
        // The null checks let detach run even when attach never completed.
        PluginHandler handler = this.handler;
        if (handler != null) {
            // shutdownNow discards tasks still queued and interrupts running ones before the
            // channels are unregistered.
            handler.executor.shutdownNow();
        }

        MethodChannel methodChannel = this.methodChannel;
        if (methodChannel != null) {
            methodChannel.setMethodCallHandler(null);
        }

        EventStreamChannel eventChannel = this.eventChannel;
        if (eventChannel != null) {
            eventChannel.setStreamListener(null);
        }

        this.handler = null;
        this.methodChannel = null;
        this.eventChannel = null;
    }
}
