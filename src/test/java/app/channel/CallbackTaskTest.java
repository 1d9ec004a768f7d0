/*
 * Robolectric tests that run each CallbackTask kind directly on the test thread and check its
 * effect on the target. Calls stands in for every reply, sink and listener by recording what it
 * receives. Kinds that reply through a MethodResult use calls itself as the target. Other kinds
 * build real targets, such as a player dispatcher, a recording session, a job registry or camera
 * objects, from fields shared within the class.
 */
package app.channel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.*;
import android.media.*;
import android.view.Surface;
import androidx.media3.common.Format;
import audio.RecorderState;
import camera.*;
import cameraservice.*;
import capture.AudioCaptureTask;
import core.*;
import encoding.*;
import futures.Completer;
import handlers.PluginHandler;
import imagewriting.WriterHandle;
import jobs.*;
import mediasource.MediaPeriodKey;
import player.*;
import playerevents.VideoEventDispatcher;
import scanerrors.*;
import scanner.ScannerEvents;
import scanstate.StartResult;
import session.*;
import tasks.TaskQueue;
import tuples.ValuePair;
import video.VideoDimensions;

import java.io.File;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class CallbackTaskTest {
    /** Records what a reply, sink or listener receives; an error as [code, message, details]. */
    static final class Calls extends ArrayList<Object> implements results.MethodResult, messaging.EventEmitter {
        public void success(Object result) { add(result); }
        public void error(String code, String message, Object details) { add(Arrays.asList(code, message, details)); }
        public void notImplemented() { add("notImplemented"); }
    }

    /**
     * JUnit builds a new test instance for each test, so this list and the other fields start
     * fresh every time.
     */
    final Calls calls = new Calls();

    /**
     * Constructs the task and runs it synchronously, so no main-looper posting is involved and the
     * assertions see the effect at once.
     */
    static void run(Object target, int kind, Object payload) {
        new CallbackTask(target, kind, payload).run();
    }

    /**
     * The form of an error that Calls records when details is null.
     */
    static List<Object> error(String code, String message) {
        return Arrays.asList(code, message, null);
    }

    // Replies (0-3)

    @Test public void kind0RepliesBytes() {
        byte[] bytes = {1, 2};
        run(calls, 0, bytes);
        // The array is compared by identity here, so this proves the very same array is sent,
        // without a copy.
        assertEquals(List.of(bytes), calls);
    }

    @Test public void kind1RepliesFilePath() {
        run(calls, 1, new File("/tmp/a.jpg"));
        assertEquals(List.of("/tmp/a.jpg"), calls);
    }

    @Test public void kind2RepliesCompressedPath() {
        run(calls, 2, "/cache/x.jpg");
        assertEquals(List.of(Map.of("compressedFilePath", "/cache/x.jpg")), calls);
    }

    @Test public void kind3RunsNextEvenWhenTaskThrows() {
        TaskQueue queue = new TaskQueue();
        queue.queue.add(() -> calls.add("next"));
        // The task's exception escapes run, yet the queued next Runnable has already run, so the
        // queue moves on even after a failure.
        assertThrows(IllegalStateException.class, () -> run(queue, 3, (Runnable) () -> { throw new IllegalStateException(); }));
        assertEquals(List.of("next"), calls);
    }

    // Player (4-6)

    final PlayerImpl player = new PlayerImpl();
    /**
     * Kinds 4 to 6 target this dispatcher, which reaches player through ComponentListener.
     */
    final VideoEventDispatcher dispatcher = new VideoEventDispatcher(new ComponentListener(player));

    @Test public void kind4SetsSizeAndSendsEvent25() {
        VideoDimensions size = new VideoDimensions();
        player.listeners.listeners.add((id, event) -> calls.add(List.of(id, ((VideoSizeEvent) event).videoSize)));
        run(dispatcher, 4, size);
        assertSame(size, player.videoSize);
        // The new size is stored on the player and sent to listeners with event id 25.
        assertEquals(List.of(List.of(25, size)), calls);
    }

    @Test public void kind5SetsFormatAndDispatches1017() {
        Format format = new Format.Builder().build();
        player.analytics.listeners.add((time, id, action) -> calls.add(id));
        run(dispatcher, 5, format);
        assertSame(format, player.videoFormat);
        assertEquals(List.of(1017), calls);
    }

    @Test public void kind6Dispatches1020ThenClearsFormat() {
        MediaPeriodKey playing = new MediaPeriodKey();
        player.analytics.periodQueue.playingPeriod = playing;
        player.videoFormat = new Format.Builder().build();
        // Records whether the format was still set while the listeners ran; true proves the
        // dispatch comes before the clear.
        player.analytics.listeners.add((time, id, action) -> calls.add(List.of(id, time.period, player.videoFormat != null)));
        run(dispatcher, 6, new DecoderStats());
        // The event is tied to the player's playing period.
        assertEquals(List.of(List.of(1020, playing, true)), calls);
        assertNull(player.videoFormat);
    }

    // Recorder (7-12)

    final RecordingSession session = new RecordingSession();

    @Test public void kind7DropsQueuesAndDrains() {
        EncodedChunk first = new EncodedChunk(), second = new EncodedChunk();
        session.closed = true;
        // A closed session drops the chunk entirely, so it is not in pendingChunks afterwards.
        run(session, 7, new EncodedChunk());
        session.closed = false;
        // Before trackIndex is set to 0 below, the chunk only waits in pendingChunks.
        run(session, 7, first);
        assertEquals(List.of(first), new ArrayList<>(session.pendingChunks));
        session.trackIndex = 0;
        // Once the track index is set, the next chunk first drains the waiting one, so both are
        // written in order.
        run(session, 7, second);
        assertEquals(List.of(first, second), session.written);
    }

    @Test public void kind8KeepsPermitForLaterDrain() {
        Semaphore permit = new Semaphore(0);
        // Kind 8 only stores the permit; the later kind 7 drain releases it once the track index
        // is set.
        run(session, 8, permit);
        assertEquals(0, permit.availablePermits());
        session.trackIndex = 0;
        run(session, 7, new EncodedChunk());
        assertEquals(1, permit.availablePermits());
    }

    /**
     * Set from inside encode, so that after the capture ends the test can check that the recorder
     * used during it was released.
     */
    audio.MicrophoneReader reader;
    /**
     * When this is non-null, the fake encoder's start throws it; null lets the capture go ahead.
     */
    RuntimeException startFailure;
    /**
     * A fake encoder that records start, the byte count of each encoded block, and release.
     */
    final AudioEncoder encoder = new AudioEncoder() {
        public void start() {
            calls.add("start");
            if (startFailure != null) throw startFailure;
        }
        public void encode(byte[] samples) {
            reader = capture.activeRecorder;
            calls.add(samples.length);
        }
        public void release() { calls.add("release"); }
    };
    /**
     * An 8000 Hz mono 16-bit capture whose encoder factory returns the fake encoder paired with a
     * format whose max input size is 4.
     */
    final AudioCaptureTask capture = new AudioCaptureTask(new AudioFormat.Builder().setSampleRate(8000)
            .setChannelMask(AudioFormat.CHANNEL_IN_MONO).setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
            (config, task) -> {
                MediaFormat format = new MediaFormat();
                format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4);
                return new ValuePair(encoder, format);
            },
            // Each state is recorded; PAUSE resumes at once, as a later resume would.
            new AudioCaptureTask.Callbacks(state -> {
                calls.add(state);
                this.capture.paused.set(false);
                this.capture.resumeSignal.release();
            }) {
                public void onError(Exception e) { calls.add(e); }
            });

    @Test public void kind9EncodesAndWaitsWhilePaused() {
        // Reads give 4 bytes, nothing (and a pause), then 2 bytes, which end the capture.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int n;
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The second read returns 0 bytes and sets paused; the third clears running, so
                // the loop ends after it.
                capture.paused.set(++n == 2);
                capture.running = n < 3;
                return new int[] {4, 0, 2}[n - 1];
            }
        });
        capture.pauseRequest = "pause";
        CountDownLatch started = new CountDownLatch(1);
        run(capture, 9, started);
        // The 0-byte read is not encoded; PAUSE is reported between the two encoded blocks, and
        // release comes last.
        assertEquals(List.of("start", RecorderState.RECORD, 4, RecorderState.PAUSE, 2, "release"), calls);
        assertEquals(0, started.getCount());
        assertNull(capture.activeRecorder);
        // The recorder is cleared from the task and its AudioRecord is uninitialized, that is,
        // released.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, reader.audioRecord.getState());
    }

    @Test public void kind9ReportsFailureCountsDownAndReleases() {
        startFailure = new IllegalStateException("no encoder");
        CountDownLatch started = new CountDownLatch(1);
        run(capture, 9, started);
        // A failed start reports the exception instead of RECORD, yet the encoder is still
        // released and the latch is still counted down.
        assertEquals(List.of("start", startFailure, "release"), calls);
        assertEquals(0, started.getCount());
    }

    @Test public void kind10SendsBytesToCurrentSinkOnly() {
        MainThreadStreamHandler handler = new MainThreadStreamHandler(0);
        byte[] bytes = {7};
        run(handler, 10, bytes);
        // Before this line no sink is set and the first send is dropped, so only one delivery is
        // recorded.
        handler.eventSink = calls;
        run(handler, 10, bytes);
        assertEquals(List.of(bytes), calls);
    }

    PluginHandler pluginHandler() {
        // Uses the Robolectric application as the context and routes recorder events into calls.
        PluginHandler handler = new PluginHandler(RuntimeEnvironment.getApplication(), new MainThreadStreamHandler(0));
        handler.eventSink = calls;
        return handler;
    }

    @Test public void kind11SendsStateCode() {
        run(pluginHandler(), 11, RecorderState.PAUSE);
        // The state's code is sent, not the enum itself.
        assertEquals(List.of(RecorderState.PAUSE.code()), calls);
    }

    @Test public void kind12SendsErrorMinusOne() {
        Exception e = new Exception("mic busy");
        run(pluginHandler(), 12, e);
        // Errors go out with code "-1", the exception message as the message, and the exception as
        // details.
        assertEquals(List.of(Arrays.asList("-1", "mic busy", e)), calls);
    }

    // Jobs and listeners (13-15, 25)

    @Test public void kind13SetupHandleThenOnReady() {
        // An array slot lets both lambdas read a job that is built after them.
        Job[] job = new Job[1];
        JobHandle handle = new JobHandle("k", () -> calls.add(job[0].handle), null);
        job[0] = new Job(() -> calls.add(job[0].handle));
        run(job[0], 13, handle);
        // null comes first because the handle's own callback runs before the handle is set on the
        // job; onReady runs after that and sees it.
        assertEquals(Arrays.asList(null, handle), calls);
    }

    @Test public void kind14ReadiesRefreshesAndDropsKey() {
        JobRegistry registry = new JobRegistry(calls::add);
        Job earlier = new Job(null), done = new Job(null), kept = new Job(null);
        registry.readyJobs.add(earlier);
        registry.pendingJobs.addAll(List.of(done, kept));
        done.handle = new JobHandle("done", null, null);
        kept.handle = new JobHandle("kept", null, new JobHandle.Holder());
        kept.handle.holder.value = JobState.PERSISTENT;
        registry.jobsByKey.putAll(Map.of("done", done, "kept", kept));
        // done moves from pendingJobs to readyJobs, the listener is handed each ready job, and
        // done's key is dropped.
        run(registry, 14, done);
        assertEquals(Set.of(earlier, done), registry.readyJobs);
        assertEquals(Set.of(kept), registry.pendingJobs);
        assertEquals(List.of(done, earlier), calls);
        // kept's handle holder is PERSISTENT, so its key survives.
        run(registry, 14, kept);
        assertEquals(Map.of("kept", kept), registry.jobsByKey);
    }

    @Test public void kind15CallsMapListener() {
        run((mapresults.MapListener) calls::add, 15, Map.of("a", 1));
        assertEquals(List.of(Map.of("a", 1)), calls);
    }

    @Test public void kind25RepliesPendingList() {
        run(new v4.PendingReply(calls), 25, new ArrayList<>(List.of("x")));
        assertEquals(List.of(List.of("x")), calls);
    }

    // Camera (18-24)

    @Test public void kind18CompletesForIdTakenNow() {
        CaptureController controller = new CaptureController();
        // Uses up one sequence id, so the completer bound by kind 18 is tied to the next one, 1.
        controller.nextSequenceId();
        Completer completer = new Completer();
        run(controller, 18, completer);
        // Completing an earlier sequence leaves the completer pending; only sequence 1 completes
        // it, with its result.
        controller.onSequenceCompleted(0, "earlier");
        assertFalse(completer.future.isDone());
        controller.onSequenceCompleted(1, "result");
        assertEquals("result", completer.future.getNow(null));
    }

    @Test public void kind19RemovesMatchingChecks() {
        TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder().build();
        CaptureResultListener listener = new CaptureResultListener();
        CaptureCheck hit = r -> r == result, miss = r -> false;
        listener.pendingChecks.addAll(List.of(hit, miss));
        // Checks that accept the result are removed; the one that rejects it stays pending.
        run(listener, 19, result);
        assertEquals(Set.of(miss), listener.pendingChecks);
    }

    @Test public void kind20DropsDetachedAndUpdatesSession() {
        CameraSession camera = new CameraSession();
        // Two active use cases, one attached and one not.
        for (String name : List.of("attached", "detached")) {
            UseCaseAttachState state = new UseCaseAttachState();
            state.active = true;
            state.attached = name.equals("attached");
            camera.useCaseTable.entries.put(name, state);
        }
        // Running on the detached one leaves only the attached one in the session list.
        run(camera, 20, "detached");
        assertEquals(List.of("attached"), camera.sessionUseCases);
        // Running on the attached one empties the session list but keeps its table entry, while
        // the detached entry is gone.
        run(camera, 20, "attached");
        assertEquals(Set.of("attached"), camera.useCaseTable.entries.keySet());
        assertEquals(List.of(), camera.sessionUseCases);
    }

    @Test public void kind21ReportsSurfaceNeedsReset() {
        SessionConfig config = new SessionConfig();
        run((SessionErrorListener) (c, error) -> calls.add(List.of(c, error)), 21, config);
        assertEquals(List.of(List.of(config, SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET)), calls);
    }

    @Test public void kind22ReleasesSurfaceAndTexture() {
        SurfaceTexture texture = new SurfaceTexture(0) {
            @Override public void release() { calls.add("texture released"); }
        };
        Surface surface = new Surface(texture);
        run(surface, 22, texture);
        // Both the Surface and the SurfaceTexture it was built on end up released.
        assertFalse(surface.isValid());
        assertEquals(List.of("texture released"), calls);
    }

    final CameraManager cameraManager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
    final Completer completer = new Completer();

    @Test public void kind23PublishesCameraList() {
        // Registers one camera with id 0 in the Robolectric CameraManager.
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        CameraPresenceSource source = new CameraPresenceSource(new CameraService(cameraManager));
        run(source, 23, completer);
        // The completer receives the very list stored on the source, which holds one entry for
        // camera 0.
        assertSame(source.cameras, completer.future.getNow(null));
        assertEquals(List.of("0"), ((CameraEntry) source.cameras.get(0)).cameraIds);
        assertEquals(1, source.cameras.size());
    }

    @Test public void kind23PublishesAccessFailure() {
        CameraPresenceSource source = new CameraPresenceSource(new CameraService(cameraManager) {
            @Override public String[] cameraIdList() throws CameraAccessError {
                // Listing fails with CAMERA_ERROR, so no camera list can be built.
                throw new CameraAccessError(new CameraAccessException(CameraAccessException.CAMERA_ERROR));
            }
        });
        run(source, 23, completer);
        // The access error is wrapped as a CameraFailureException on the source, cameras stays
        // null, and the completer fails.
        assertTrue(source.error instanceof CameraFailureException);
        assertNull(source.cameras);
        assertTrue(completer.future.isCompletedExceptionally());
    }

    @Test public void kind24ShutsDownAndClosesWriter() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        WriterHandle handle = new WriterHandle(null);
        run(new FrameProcessor(executor), 24, handle);
        // The processor's executor is shut down and the writer handle is marked closed.
        assertTrue(executor.isShutdown());
        assertFalse(handle.open.get());
    }

    // Scanner (26-29 and every other kind)

    final ScannerEvents scanner = new ScannerEvents();

    @Test public void kind26SendsEvent() {
        scanner.eventSink = calls;
        run(scanner, 26, "event");
        // With a sink set, the payload goes straight to it.
        assertEquals(List.of("event"), calls);
    }

    @Test public void kind27SendsBarcodeError() {
        scanner.eventSink = calls;
        run(scanner, 27, "bad frame");
        // Barcode errors carry a fixed code, the payload as the message, and null details.
        assertEquals(List.of(error("MOBILE_SCANNER_BARCODE_ERROR", "bad frame")), calls);
    }

    @Test public void kind28RepliesStartMap() {
        run(calls, 28, new StartResult(7L, 640.0, 480.0, 1, null));
        // Width and height are nested under size; a HashMap is needed because Map.of rejects the
        // null numberOfCameras.
        Map<String, Object> reply = new HashMap<>(Map.of("textureId", 7L, "currentTorchState", 1,
                "size", Map.of("width", 640.0, "height", 480.0)));
        reply.put("numberOfCameras", null);
        assertEquals(List.of(reply), calls);
    }

    @Test public void kind29AndOthersReplyFixedErrors() {
        // Each exception type maps to its own fixed code and message.
        run(calls, 29, new AlreadyStartedException());
        run(calls, 29, new CameraOpenException());
        run(calls, 29, new NoCameraException());
        // An unknown kind falls back to the generic error, and the exception's own message is
        // never sent.
        run(calls, 99, new Exception("not sent"));
        assertEquals(List.of(error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started."),
                error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera."),
                error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available."),
                error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.")), calls);
    }
}
