/*
 * Answers the compressImage method call. onMethodCall hands the call to a single-thread executor,
 * where compressImage decodes, downscales and re-encodes the image, then posts a 0.0 progress
 * event, a 1.0 progress event and finally the reply to the main-thread Handler owned by
 * progressHandler. Because the executor has one thread, compress requests run one at a time in
 * arrival order. Any other method is answered notImplemented at once.
 */
package handlers;

import app.channel.CallbackTask;
import app.channel.MainThreadStreamHandler;
import app.channel.ProgressRunnable;

import channel.MethodCall;
import channel.MethodCallHandler;

import messaging.EventEmitter;

import results.MethodResult;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Handles "flutter_mm_core/media_compressor". Work runs on the executor; progress events and the
 * reply are posted to the progress handler's main-looper Handler.
 */
public final class PluginHandler implements MethodCallHandler {
    public final Context context;
    public final MainThreadStreamHandler progressHandler;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Sink for recorder state and errors (CallbackTask kinds 11 and 12); null drops them. */
    public EventEmitter eventSink;

    public PluginHandler(Context context, MainThreadStreamHandler progressHandler) {
        this.context = context;
        this.progressHandler = progressHandler;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodResult result) {
        if ("compressImage".equals(call.method)) {
            Map arguments = (Map) call.arguments;
            executor.execute(() -> compressImage(arguments, result));
        } else {
            result.notImplemented();
        }
    }

    /**
     * Decodes the image at path, scales it down to fit maxWidth x maxHeight keeping its aspect,
     * and writes it as a JPEG at quality into the cache dir; replies {compressedFilePath}.
     */
    public void compressImage(Map arguments, MethodResult result) {
        Handler mainHandler = progressHandler.handler;
        String id = (String) arguments.get("id");
        try {
            mainHandler.post(new ProgressRunnable(progressHandler, id, 0.0));
            String path = (String) arguments.get("path");
            Bitmap source = BitmapFactory.decodeFile(path);
            if (source == null) {
                throw new IllegalArgumentException("Unable to decode image: " + path);
            }
            int maxWidth = ((Number) arguments.get("maxWidth")).intValue();
            int maxHeight = ((Number) arguments.get("maxHeight")).intValue();
            // The min with 1.0 means the image is never enlarged: a 4000x3000 image with a
            // 1000x1000 limit gives min(0.25, 0.333) = 0.25, so 1000x750.
            double scale = Math.min(1.0, Math.min((double) maxWidth / source.getWidth(), (double) maxHeight / source.getHeight()));
            // max(1, ...) keeps each side at least one pixel, for example when a limit is 0 or the
            // image is very long and thin.
            int width = Math.max(1, (int) Math.round(source.getWidth() * scale));
            int height = Math.max(1, (int) Math.round(source.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
            // A random UUID in the name keeps repeated results from overwriting each other.
            File target = new File(context.getCacheDir(), "compressed_" + UUID.randomUUID() + ".jpg");
            // The stream is closed before the 1.0 progress and the reply are posted.
            try (FileOutputStream out = new FileOutputStream(target)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, ((Number) arguments.get("quality")).intValue(), out);
            }
            mainHandler.post(new ProgressRunnable(progressHandler, id, 1.0));
            mainHandler.post(new CallbackTask(result, 2, target.getAbsolutePath()));
        } catch (Exception e) {
            // Every failure, including a missing argument such as maxWidth, becomes a
            // compress_failed error that carries the exception message.
            mainHandler.post(() -> result.error("compress_failed", e.getMessage(), null));
        }
    }
}
