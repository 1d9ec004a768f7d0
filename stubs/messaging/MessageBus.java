// Stand-in for the Flutter engine's binary messenger. It routes by channel name: the app side
// registers handlers and stream listeners, the Dart side (played by the start example and the
// tests) calls, listens and receives what the app sends.
package messaging;

import channel.MethodCall;
import channel.MethodCallHandler;

import results.MethodResult;

import java.util.HashMap;
import java.util.Map;

public final class MessageBus {
    public final Map<String, MethodCallHandler> handlers = new HashMap<>();
    public final Map<String, StreamListener> streamListeners = new HashMap<>();
    public final Map<String, MethodCallHandler> dartHandlers = new HashMap<>();

    public void setMethodCallHandler(String channel, MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    public void setStreamListener(String channel, StreamListener listener) {
        if (listener == null) streamListeners.remove(channel); else streamListeners.put(channel, listener);
    }

    /** App to Dart: a channel nobody listens on on the Dart side replies notImplemented. */
    public void sendToDart(String channel, MethodCall call, MethodResult result) {
        route(dartHandlers.get(channel), call, result);
    }

    /** Dart side: calls a method; a channel with no handler replies notImplemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodResult result) {
        route(handlers.get(channel), new MethodCall(method, arguments), result);
    }

    private static void route(MethodCallHandler handler, MethodCall call, MethodResult result) {
        if (handler != null) {
            // In this stub the handler runs at once on the caller's thread with uncoded objects,
            // while Flutter's messenger encodes each message with a codec and replies
            // asynchronously.
            handler.onMethodCall(call, result);
        } else if (result != null) {
            result.notImplemented();
        }
    }

    /** Dart side: starts listening on an event channel, false when it has no listener. */
    public boolean listen(String channel, EventEmitter events) {
        StreamListener listener = streamListeners.get(channel);
        if (listener != null) listener.listen(events);
        return listener != null;
    }

    /** Dart side: receives the calls that the app sends on a channel. */
    public void setDartHandler(String channel, MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }
}
