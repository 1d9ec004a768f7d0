// Stand-in for the camera stack's session errors (outside library, not served by any registry).
package session;

public enum SessionError {
    SESSION_ERROR_SURFACE_NEEDS_RESET
}
