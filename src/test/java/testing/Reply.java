/*
 * One object serves both as a call's result and as a stream's event sink. success() sets value and
 * also appends to events, so a stream's events and a call's single result collect in the same
 * list. done becomes true on any of the three outcomes, and await waits on that flag alone. Only
 * the error code is kept; the message and details are dropped.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import messaging.EventEmitter;
import messaging.MessageBus;

import results.MethodResult;

import java.util.ArrayList;
import java.util.List;

/** Plays the Dart side: records a call's reply, or the events of a stream. */
public final class Reply implements MethodResult, EventEmitter {
    /**
     * Every success adds to this list, so for a method call it holds that one result as well.
     */
    public final List<Object> events = new ArrayList<>();
    public Object value;
    public String errorCode;
    public boolean notImplemented;
    public boolean done;

    public static Reply call(MessageBus bus, String channel, String method, Object arguments) {
        Reply reply = new Reply();
        // The call returns at once. The fields fill in when the handler answers, which may happen
        // later on another thread.
        bus.invokeMethod(channel, method, arguments, reply);
        return reply;
    }

    @Override
    public void success(Object result) {
        value = result;
        events.add(result);
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        errorCode = code;
        done = true;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        done = true;
    }

    /** Runs the main looper until the reply arrives from a worker thread. */
    public Reply await() throws InterruptedException {
        // The loop gives up after 20 seconds and then fails with "no reply". Each pass idles the
        // main looper to run work posted there, then sleeps 5 ms so worker threads can post their
        // reply.
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no reply", done);
        return this;
    }
}
