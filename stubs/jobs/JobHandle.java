// Stand-in for the job registry's job handle.
package jobs;

public final class JobHandle {
    public final Runnable setup;
    public final Holder holder;
    private final Object key;

    public static final class Holder {
        public JobState value;
    }

    public JobHandle(Object key, Runnable setup, Holder holder) {
        this.key = key;
        this.setup = setup;
        this.holder = holder;
    }

    public Object key() {
        return key;
    }
}
