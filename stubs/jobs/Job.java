// Stand-in for the job registry's job.
package jobs;

public final class Job {
    public JobHandle handle;
    public final Runnable onReady;

    public Job(Runnable onReady) {
        this.onReady = onReady;
    }
}
