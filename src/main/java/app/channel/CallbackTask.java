/*
 * Packs one deferred callback into a Runnable. The integer kind picks which branch of run
 * executes; target is the object acted on and payload is its argument, each cast to whatever that
 * branch expects. The branches finish method results, forward events to stream sinks when one is
 * attached, update player and analytics state, feed a recording session, run an audio capture
 * loop, settle job registry bookkeeping, and handle camera session, capture and presence work.
 * Each run executes one branch and returns, and every kind outside 0 to 28 falls into the
 * scanner-error branch.
 */
package app.channel;

import core.CameraEntry;
import core.CameraFailureException;
import core.CameraPresenceSource;
import core.DispatchTask;
import core.FrameProcessor;

import video.VideoDimensions;

import session.SessionConfig;
import session.SessionError;
import session.SessionErrorListener;
import session.UseCaseAttachState;

import player.DecoderReuseInfo;
import player.DecoderStats;
import player.PlayerImpl;
import player.VideoSizeEvent;

import playerevents.VideoEventDispatcher;

import results.MethodResult;

import messaging.EventEmitter;

import tasks.TaskQueue;

import collectionutils.ArrayCollection;
import collectionutils.Joining;
import collectionutils.MapFactory;

import tuples.ValuePair;

import analytics.AnalyticsAction;
import analytics.AnalyticsDispatcher;
import analytics.EventTime;

import androidx.media3.common.Format;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.TotalCaptureResult;
import android.media.ImageWriter;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import collections.FutureAdapters;

import audio.MicrophoneReader;
import audio.RecorderState;

import capture.AudioCaptureTask;

import encoding.AudioEncoder;
import encoding.EncodedChunk;
import encoding.RecordingSession;

import handlers.PluginHandler;

import jobs.Job;
import jobs.JobHandle;
import jobs.JobRegistry;

import mapresults.MapListener;

import futures.Completer;

import futuretools.FutureChains;

import camera.CameraSession;
import camera.CaptureCheck;
import camera.CaptureController;
import camera.CaptureResultListener;
import camera.SequenceResolver;

import cameraservice.CameraAccessError;

import imagewriting.WriterHandle;

import v4.PendingReply;

import scanner.ScannerEvents;

import scanstate.StartResult;

import scanerrors.AlreadyStartedException;
import scanerrors.CameraOpenException;
import scanerrors.NoCameraException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public final class CallbackTask implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 28 have their own cases; any other value reaches the
     * default branch, which expects an Exception payload and a MethodResult target.
     */
    public final int kind;
    /**
     * The expected type depends on kind, and nothing checks it here. A mismatch only shows up as a
     * ClassCastException when run executes.
     */
    public final Object target;
    /**
     * Some branches pass this straight to a result or sink, while others read fields from it.
     */
    public final Object payload;

    // Video input format change
    public CallbackTask(VideoEventDispatcher dispatcher, Format format, DecoderReuseInfo reuseInfo) {
        // With kind 5, run stores the format as the player's current video format and dispatches
        // analytics event 1017.
        kind = 5;
        target = dispatcher;
        payload = format;
    }

    // Scanner start failure
    public CallbackTask(Exception e, MethodResult result) {
        // Kind 29 has no case of its own, so run handles it in the default branch, which maps the
        // exception's class to a scanner error code.
        kind = 29;
        payload = e;
        target = result;
    }

    /**
     * The caller must pair kind with a target and payload of the types that case casts to.
     */
    public CallbackTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((MethodResult) target).success((byte[]) payload);
                return;
            case 1:
                ((MethodResult) target).success(((File) payload).getAbsolutePath());
                return;
            case 2:
                ((MethodResult) target).success(MapFactory.of(new ValuePair("compressedFilePath", (String) payload)));
                return;
            case 3:
                TaskQueue taskQueue = (TaskQueue) target;
                Runnable runnable = (Runnable) payload;
                // The finally block advances the queue even when the runnable throws, so a failing
                // task cannot stall the tasks behind it. The exception still propagates out of
                // run.
                try {
                    runnable.run();
                    return;
                } finally {
                    taskQueue.runNext();
                }
            case 4:
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) target;
                VideoDimensions videoSize = (VideoDimensions) payload;
                PlayerImpl player = dispatcher.listener.player;
                // The size is stored before event 25 is sent, so a listener that reads the player
                // during the event sees the new value.
                player.videoSize = videoSize;
                player.listeners.sendEvent(25, new VideoSizeEvent(videoSize));
                return;
            case 5:
                VideoEventDispatcher formatDispatcher = (VideoEventDispatcher) target;
                Format format = (Format) payload;
                PlayerImpl formatPlayer = formatDispatcher.listener.player;
                formatPlayer.videoFormat = format;
                AnalyticsDispatcher analytics = formatPlayer.analytics;
                // This event is stamped with the current event time, not with the playing period's
                // time that the disable branch below uses.
                analytics.dispatch(analytics.currentEventTime(), 1017, new AnalyticsAction(5));
                return;
            case 6:
                VideoEventDispatcher disableDispatcher = (VideoEventDispatcher) target;
                DecoderStats counters = (DecoderStats) payload;
                // Takes the counters' lock once before they are reported
                synchronized (counters) {
                }
                PlayerImpl disablePlayer = disableDispatcher.listener.player;
                AnalyticsDispatcher disableAnalytics = disablePlayer.analytics;
                // The event time comes from the period that is currently playing. The counters
                // travel inside a DispatchTask with code 18 under analytics event 1020.
                EventTime eventTime = disableAnalytics.eventTimeFor(disableAnalytics.periodQueue.playingPeriod);
                disableAnalytics.dispatch(eventTime, 1020, new DispatchTask(eventTime, counters, 18));
                // The format is cleared only after the disable event has been dispatched.
                disablePlayer.videoFormat = null;
                return;
            case 7:
                RecordingSession session = (RecordingSession) target;
                EncodedChunk chunk = (EncodedChunk) payload;
                // Chunks that arrive after the session has closed are dropped without being
                // queued.
                if (session.closed) {
                    return;
                } else {
                    session.pendingChunks.add(chunk);
                    // While trackIndex is -1 or lower, chunks only accumulate in pendingChunks,
                    // and a later drain, such as the one in the permit branch, sends them.
                    if (session.trackIndex > -1) {
                        session.drain();
                        return;
                    }
                    return;
                }
            case 8:
                RecordingSession permitSession = (RecordingSession) target;
                // The semaphore is stored first. Queued chunks are drained only if trackIndex is
                // above -1, the same gate as in the chunk branch.
                permitSession.permit = (Semaphore) payload;
                if (permitSession.trackIndex > -1) {
                    permitSession.drain();
                    return;
                }
                return;
            case 9:
                AudioCaptureTask captureTask = (AudioCaptureTask) target;
                CountDownLatch countDownLatch = (CountDownLatch) payload;
                // Both start as null so that the finally block can release whatever was created
                // before a failure.
                MicrophoneReader reader = null;
                AudioEncoder encoder = null;
                try {
                    ValuePair created = captureTask.encoderFactory().create(captureTask.config, captureTask);
                    encoder = (AudioEncoder) created.first;
                    MediaFormat mediaFormat = (MediaFormat) created.second;
                    reader = new MicrophoneReader(captureTask.config, mediaFormat);
                    // Recording starts before the encoder. The recorder is published and the latch
                    // counted down only after both have started, so a thread waiting on the latch
                    // sees a running capture.
                    reader.audioRecord.startRecording();
                    encoder.start();
                    captureTask.activeRecorder = reader;
                    captureTask.notifyStarted();
                    countDownLatch.countDown();
                    // The loop repeats until the task stops. While a pause is requested and the
                    // paused flag is set, it emits PAUSE and blocks on resumeSignal. Otherwise it
                    // reads a block of samples and encodes it unless the block is empty.
                    while (captureTask.isRunning()) {
                        if (captureTask.pauseRequest != null && captureTask.paused.get()) {
                            captureTask.callbacks.stateSink.emit(RecorderState.PAUSE);
                            captureTask.resumeSignal.acquire();
                        } else {
                            byte[] samples = reader.read();
                            if (samples.length != 0) {
                                encoder.encode(samples);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure ends the loop and is reported through the callbacks, including
                    // an interrupt while blocked on resumeSignal.
                    captureTask.callbacks.onError(e);
                } finally {
                    // Counting down here releases a waiter even when setup failed before the first
                    // countdown. On the normal path the latch is counted down twice.
                    countDownLatch.countDown();
                    captureTask.activeRecorder = null;
                    captureTask.release(reader, encoder);
                }
                return;
            case 10:
                MainThreadStreamHandler streamHandler = (MainThreadStreamHandler) target;
                byte[] bytes = (byte[]) payload;
                EventEmitter sink = streamHandler.eventSink;
                // With no listener attached, the bytes are dropped rather than buffered.
                if (sink != null) {
                    sink.success(bytes);
                    return;
                }
                return;
            case 11:
                PluginHandler stateHandler = (PluginHandler) target;
                RecorderState recorderState = (RecorderState) payload;
                EventEmitter stateSink = stateHandler.eventSink;
                if (stateSink != null) {
                    stateSink.success(recorderState.code());
                    return;
                }
                return;
            case 12:
                PluginHandler errorHandler = (PluginHandler) target;
                Exception ex = (Exception) payload;
                EventEmitter errorSink = errorHandler.eventSink;
                if (errorSink != null) {
                    // Errors go out with the fixed code "-1", and the exception's message becomes
                    // the error text.
                    errorSink.error("-1", ex.getMessage(), ex);
                    return;
                }
                return;
            case 13:
                Job job = (Job) target;
                JobHandle handle = (JobHandle) payload;
                // Setup runs before the handle is stored on the job, and onReady runs only
                // afterwards, so onReady sees job.handle already set.
                handle.setup.run();
                job.handle = handle;
                job.onReady.run();
                return;
            case 14:
                JobRegistry registry = (JobRegistry) target;
                Job finishedJob = (Job) payload;
                synchronized (registry) {
                    // The snapshot is taken before the finished job is added. The loop at the end
                    // therefore refreshes only jobs that were already ready, while the finished
                    // job gets its own refresh first.
                    HashSet previouslyReady = new HashSet(registry.readyJobs);
                    registry.pendingJobs.remove(finishedJob);
                    registry.readyJobs.add(finishedJob);
                    JobHandle currentHandle = finishedJob.handle;
                    // The key mapping is removed unless the holder's value reports itself
                    // persistent. A null handle or holder counts as not persistent, and a null key
                    // leaves jobsByKey untouched.
                    if (currentHandle == null || currentHandle.holder == null || !currentHandle.holder.value.isPersistent()) {
                        JobHandle keyHandle = finishedJob.handle;
                        if ((keyHandle != null ? keyHandle.key() : null) != null) {
                            HashMap jobsByKey = registry.jobsByKey;
                            JobHandle removedHandle = finishedJob.handle;
                            jobsByKey.remove(removedHandle != null ? removedHandle.key() : null);
                        }
                    }
                    registry.refresh(finishedJob);
                    // The loop iterates the copy rather than registry.readyJobs, so refresh may
                    // change the live set without disturbing the iteration.
                    Iterator it = previouslyReady.iterator();
                    while (it.hasNext()) {
                        registry.refresh((Job) it.next());
                    }
                }
                return;
            case 15:
                ((MapListener) target).onResult((Map) payload);
                return;
            case 16:
                MethodResult listResult = (MethodResult) target;
                ArrayList list = (ArrayList) payload;
                listResult.success(list);
                return;
            case 17:
                MethodResult copyResult = (MethodResult) target;
                Exception failure = (Exception) payload;
                // The message argument is fixed text; the failure's own message goes in the
                // details argument.
                copyResult.error("media_copy_failed", "读取相册媒体失败", failure.getMessage());
                return;
            case 18:
                CaptureController controller = (CaptureController) target;
                Completer completer = (Completer) payload;
                // Each run takes a fresh sequence id from the controller before the resolver for
                // that id is built.
                long sequenceId = controller.nextSequenceId();
                FutureChains.propagate(FutureAdapters.toFuture(new SequenceResolver(controller, sequenceId)), completer);
                return;
            case 19:
                CaptureResultListener resultListener = (CaptureResultListener) target;
                TotalCaptureResult totalCaptureResult = (TotalCaptureResult) payload;
                // Matches are collected in a separate set and removed after the loop. Removing
                // from a HashSet while iterating it with its iterator would throw
                // ConcurrentModificationException.
                HashSet matched = new HashSet();
                HashSet pendingChecks = resultListener.pendingChecks;
                Iterator checkIterator = pendingChecks.iterator();
                while (checkIterator.hasNext()) {
                    CaptureCheck check = (CaptureCheck) checkIterator.next();
                    if (check.matches(totalCaptureResult)) {
                        matched.add(check);
                    }
                }
                // Checks that do not match this result stay pending for later results.
                if (!matched.isEmpty()) {
                    pendingChecks.removeAll(matched);
                    return;
                }
                return;
            case 20:
                CameraSession cameraSession = (CameraSession) target;
                String useCaseId = (String) payload;
                cameraSession.debugLog("Use case " + useCaseId + " INACTIVE", null);
                LinkedHashMap attachStates = cameraSession.useCaseTable.entries;
                // An inactive use case keeps its entry while it is still attached; only an entry
                // that is neither active nor attached is removed. Unknown ids are ignored.
                if (attachStates.containsKey(useCaseId)) {
                    UseCaseAttachState attachState = (UseCaseAttachState) attachStates.get(useCaseId);
                    attachState.active = false;
                    if (!attachState.attached) {
                        attachStates.remove(useCaseId);
                    }
                }
                // The capture session is updated even when the id was not in the table.
                cameraSession.updateCaptureSession();
                return;
            case 21:
                ((SessionErrorListener) target).onError((SessionConfig) payload, SessionError.SESSION_ERROR_SURFACE_NEEDS_RESET);
                return;
            case 22:
                Surface surface = (Surface) target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) payload;
                // The Surface is released before the SurfaceTexture.
                surface.release();
                surfaceTexture.release();
                return;
            case 23:
                CameraPresenceSource presenceSource = (CameraPresenceSource) target;
                Completer refreshCompleter = (Completer) payload;
                try {
                    String[] cameraIds = presenceSource.cameraService.cameraIdList();
                    ArrayList cameras = new ArrayList(cameraIds.length);
                    // Each camera id becomes its own CameraEntry, holding a one-element list of
                    // ids.
                    for (String cameraId : cameraIds) {
                        cameras.add(new CameraEntry(new ArrayList(new ArrayCollection(new String[]{cameraId}, true)), null));
                    }
                    String joined = Joining.join(cameras, null, null, null, null, 63);
                    Log.d("Camera2PresenceSrc", "[FetchData] Refreshed camera list: " + joined);
                    // On both the success and failure paths, the result is published before the
                    // completer is settled.
                    presenceSource.publish(cameras, null);
                    refreshCompleter.set(cameras);
                    return;
                } catch (CameraAccessError error) {
                    Log.e("Camera2PresenceSrc", "[FetchData] Failed to get camera list for refresh.", error);
                    // The access error is wrapped once, and the same CameraFailureException goes
                    // to both publish and the completer.
                    CameraFailureException cameraFailure = new CameraFailureException(error);
                    presenceSource.publish(null, cameraFailure);
                    refreshCompleter.setException(cameraFailure);
                    return;
                }
            case 24:
                FrameProcessor processor = (FrameProcessor) target;
                WriterHandle writerHandle = (WriterHandle) payload;
                // The processor is shut down before the handle is marked closed. A handle without
                // a writer is only marked closed.
                processor.shutdown();
                writerHandle.open.set(false);
                ImageWriter imageWriter = writerHandle.writer;
                if (imageWriter != null) {
                    imageWriter.close();
                    return;
                }
                return;
            case 25:
                PendingReply pendingReply = (PendingReply) target;
                pendingReply.reply.success((ArrayList) payload);
                return;
            case 26:
                ScannerEvents scannerEvents = (ScannerEvents) target;
                EventEmitter scannerSink = scannerEvents.eventSink;
                if (scannerSink != null) {
                    // The payload is passed to the sink unchanged, whatever its type.
                    scannerSink.success(payload);
                    return;
                }
                return;
            case 27:
                ScannerEvents barcodeEvents = (ScannerEvents) target;
                String message = (String) payload;
                EventEmitter barcodeSink = barcodeEvents.eventSink;
                if (barcodeSink != null) {
                    // Barcode errors carry a fixed code and the given message, with no details.
                    barcodeSink.error("MOBILE_SCANNER_BARCODE_ERROR", message, null);
                    return;
                }
                return;
            case 28:
                MethodResult startResult = (MethodResult) target;
                // Builds a nested map with textureId, size (holding width and height),
                // currentTorchState and numberOfCameras, each copied from the StartResult as is.
                ValuePair[] entries = new ValuePair[4];
                ValuePair[] sizeEntries = new ValuePair[2];
                StartResult scanState = (StartResult) payload;
                Long textureId = scanState.textureId;
                ValuePair textureEntry = new ValuePair("textureId", textureId);
                Double width = scanState.width;
                sizeEntries[0] = new ValuePair("width", width);
                Double height = scanState.height;
                sizeEntries[1] = new ValuePair("height", height);
                entries[0] = textureEntry;
                Map size = MapFactory.ofPairs(sizeEntries);
                entries[1] = new ValuePair("size", size);
                Integer torchState = scanState.torchState;
                entries[2] = new ValuePair("currentTorchState", torchState);
                Integer cameraCount = scanState.cameraCount;
                entries[3] = new ValuePair("numberOfCameras", cameraCount);
                startResult.success(MapFactory.ofPairs(entries));
                return;
            default: {
                // This branch handles kind 29 and every other kind outside 0 to 28. The
                // exception's class picks one of three specific codes; anything else gets the
                // generic code, including a null payload, which fails every instanceof test.
                Exception scannerError = (Exception) payload;
                MethodResult scannerResult = (MethodResult) target;
                if (scannerError instanceof AlreadyStartedException) {
                    scannerResult.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                    return;
                } else if (scannerError instanceof CameraOpenException) {
                    scannerResult.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                    return;
                } else if (scannerError instanceof NoCameraException) {
                    scannerResult.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                    return;
                } else {
                    scannerResult.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                    return;
                }
            }
        }
    }
}
