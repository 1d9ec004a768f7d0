/*
 * A Runnable meant for a worker thread: it copies picked URIs into the cache through the activity,
 * then posts the outcome to a Handler on the main looper as a CallbackTask, kind 16 with the path
 * list or kind 17 with the exception.
 */
package picker;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.channel.CallbackTask;

import com.example.flutter_demo.MainActivity;

import results.MethodResult;

import java.util.ArrayList;
import java.util.Set;

/**
 * Copies at most limit picked items into the cache, off the main thread, then replies on the main
 * thread with their paths, or with media_copy_failed when one copy fails.
 */
public final class CacheTask implements Runnable {
    public final Set<Uri> uris;
    public final int limit;
    public final MainActivity activity;
    public final MethodResult result;

    public CacheTask(Set<Uri> uris, int limit, MainActivity activity, MethodResult result) {
        this.uris = uris;
        this.limit = limit;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
            ArrayList<String> paths = new ArrayList<>();
            for (Uri uri : uris) {
                // The size check comes before the copy, so a limit of 0 or less copies nothing and
                // replies with an empty list.
                if (paths.size() >= limit) {
                    break;
                }
                paths.add(activity.copyToCache(uri));
            }
            mainHandler.post(new CallbackTask(result, 16, paths));
        } catch (Exception e) {
            mainHandler.post(new CallbackTask(result, 17, e));
        }
    }
}
