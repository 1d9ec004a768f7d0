// Stand-in for the task library's serial queue.
package tasks;

import java.util.ArrayDeque;

public final class TaskQueue {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public void runNext() {
        Runnable next = queue.poll();
        if (next != null) next.run();
    }
}
