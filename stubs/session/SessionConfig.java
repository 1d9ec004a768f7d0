// Stand-in for the camera stack's session configuration.
package session;

public final class SessionConfig {
}
