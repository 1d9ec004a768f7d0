/*
 * When run, reports one progress value for one id to the stream handler's current sink. If no
 * listener is attached at that moment, it does nothing.
 */
package app.channel;

import messaging.EventEmitter;

import collectionutils.MapFactory;

import tuples.ValuePair;

/**
 * Sends a progress event, clamped to the range 0..1, to the handler's current sink.
 */
    public final class ProgressRunnable implements Runnable {
        public final MainThreadStreamHandler owner;
        public final String id;
        public final double progress;

        public ProgressRunnable(MainThreadStreamHandler owner, String id, double progress) {
            this.owner = owner;
            this.id = id;
            this.progress = progress;
        }

        @Override
        public final void run() {
            EventEmitter eventSink = owner.eventSink;
            if (eventSink != null) {
                // For example, 1.2 becomes 1.0 and -0.3 becomes 0.0. NaN fails both comparisons
                // and is sent unchanged.
                double clampedProgress = this.progress;
                if (clampedProgress < 0.0) {
                    clampedProgress = 0.0;
                } else if (clampedProgress > 1.0) {
                    clampedProgress = 1.0;
                }
                
                // The event is a map with the keys id and progress.
                eventSink.success(MapFactory.ofPairs(
                    new ValuePair("id", this.id),
                    new ValuePair("progress", clampedProgress)
                ));
            }
        }
    }
