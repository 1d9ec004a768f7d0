// Stand-in for the camera stack's session configuration (outside library, not served by any registry).
package session;

public final class SessionConfig {
}
