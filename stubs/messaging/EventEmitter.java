// Stand-in for the Flutter engine's event sink.
package messaging;

public interface EventEmitter {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);
}
