// Stand-in for the Flutter engine's method channel: a named route on the message bus.
package channel;

import messaging.MessageBus;

import results.MethodResult;

public final class MethodChannel {
    public final MessageBus messenger;
    public final String name;

    public MethodChannel(MessageBus messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** A null handler removes the channel's handler. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /** Sends a call to the Dart side; the reply, when wanted, comes back through result. */
    public void send(String method, Object arguments, MethodResult result) {
        // Passes the objects uncoded, while Flutter's MethodChannel encodes them with its codec
        // first.
        messenger.sendToDart(name, new MethodCall(method, arguments), result);
    }
}
