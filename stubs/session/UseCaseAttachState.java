// Stand-in for the camera stack's use-case attach state (outside library, not served by any registry).
package session;

public final class UseCaseAttachState {
    public boolean active;
    public boolean attached;
}
