// Stand-in for the job registry's job state.
package jobs;

public enum JobState {
    TRANSIENT, PERSISTENT;

    public boolean isPersistent() {
        return this == PERSISTENT;
    }
}
