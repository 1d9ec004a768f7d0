// Stand-in for the audio recorder's capture task.
package capture;

import android.media.AudioFormat;

import audio.MicrophoneReader;
import audio.RecorderState;
import encoding.AudioEncoder;
import tuples.ValuePair;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AudioCaptureTask {
    public final AudioFormat config;
    public final Callbacks callbacks;
    private final EncoderFactory encoderFactory;
    public volatile boolean running = true;
    public MicrophoneReader activeRecorder;
    public Object pauseRequest;
    public final AtomicBoolean paused = new AtomicBoolean();
    public final Semaphore resumeSignal = new Semaphore(0);

    public interface EncoderFactory {
        ValuePair create(AudioFormat config, AudioCaptureTask task);
    }

    public interface StateSink {
        void emit(RecorderState state);
    }

    public abstract static class Callbacks {
        public final StateSink stateSink;

        protected Callbacks(StateSink stateSink) {
            this.stateSink = stateSink;
        }

        public abstract void onError(Exception e);
    }

    public AudioCaptureTask(AudioFormat config, EncoderFactory encoderFactory, Callbacks callbacks) {
        this.config = config;
        this.encoderFactory = encoderFactory;
        this.callbacks = callbacks;
    }

    public EncoderFactory encoderFactory() {
        return encoderFactory;
    }

    public boolean isRunning() {
        return running;
    }

    public void notifyStarted() {
        callbacks.stateSink.emit(RecorderState.RECORD);
    }

    public void release(MicrophoneReader reader, AudioEncoder encoder) {
        if (reader != null) reader.audioRecord.release();
        if (encoder != null) encoder.release();
    }
}
