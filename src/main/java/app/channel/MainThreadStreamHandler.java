/*
 * Holds the sink of one event stream. listen stores the emitter given on subscribe, onCancel
 * clears it, and senders read eventSink and drop their event while it is null.
 */
package app.channel;

import messaging.EventEmitter;
import messaging.StreamListener;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the current event sink while a listener is attached; its handler runs on the main looper.
 * Both kinds behave alike.
 */
    public final class MainThreadStreamHandler implements StreamListener {
        /**
         * Written by listen and onCancel, and read at send time by ProgressRunnable and by
         * CallbackTask kind 10. An event sent after cancel is therefore lost rather than queued.
         */
        public EventEmitter eventSink;
        public final int kind;
        public final Handler handler;

        /**
         * Every kind gets a handler bound to the main looper, so anything posted to it runs on the
         * main thread.
         */
        public MainThreadStreamHandler(int kind) {
            this.kind = kind;
            switch (kind) {
                case 1:
                    handler = new Handler(Looper.getMainLooper());
                    return;
                default:
                    handler = new Handler(Looper.getMainLooper());
                    return;
            }
        }

        @Override
        public final void listen(EventEmitter events) {
            switch (kind) {
                case 0:
                    this.eventSink = events;
                    return;
                default:
                    this.eventSink = events;
                    return;
            }
        }

        @Override
        public final void onCancel() {
            switch (kind) {
                case 0:
                    this.eventSink = null;
                    return;
                default:
                    this.eventSink = null;
                    return;
            }
        }
    }
