// Stand-in for the camera stack's session errors.
package session;

public enum SessionError {
    SESSION_ERROR_SURFACE_NEEDS_RESET
}
