// Stand-in for the camera stack's session error listener.
package session;

public interface SessionErrorListener {
    void onError(SessionConfig config, SessionError error);
}
