// Stand-in for the job registry's job state (outside library, not served by any registry).
package jobs;

public enum JobState {
    TRANSIENT, PERSISTENT;

    public boolean isPersistent() {
        return this == PERSISTENT;
    }
}
