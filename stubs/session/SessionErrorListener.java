// Stand-in for the camera stack's session error listener (outside library, not served by any registry).
package session;

public interface SessionErrorListener {
    void onError(SessionConfig config, SessionError error);
}
