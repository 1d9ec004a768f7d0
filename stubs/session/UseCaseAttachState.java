// Stand-in for the camera stack's use-case attach state.
package session;

public final class UseCaseAttachState {
    public boolean active;
    public boolean attached;
}
