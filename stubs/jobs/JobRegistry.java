// Stand-in for the job registry.
package jobs;

import java.util.HashMap;
import java.util.HashSet;
import java.util.function.Consumer;

public final class JobRegistry {
    public final HashSet<Job> readyJobs = new HashSet<>();
    public final HashSet<Job> pendingJobs = new HashSet<>();
    public final HashMap<Object, Job> jobsByKey = new HashMap<>();
    private final Consumer<Job> observer;

    public JobRegistry(Consumer<Job> observer) {
        this.observer = observer;
    }

    /** Tells the observer that the job changed. */
    public void refresh(Job job) {
        observer.accept(job);
    }
}
