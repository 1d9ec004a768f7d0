// Stand-in for the Flutter engine's method-call reply (no registry serves the engine).
package results;

public interface MethodResult {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
