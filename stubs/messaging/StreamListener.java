// Stand-in for the Flutter engine's event-channel stream handler.
package messaging;

public interface StreamListener {
    void listen(EventEmitter events);

    void onCancel();
}
