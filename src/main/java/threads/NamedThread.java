/*
 * A Thread that runs the given Runnable and adds nothing else.
 */
package threads;

/**
 * A worker thread; its caller names it before starting it.
 */
public final class NamedThread extends Thread {
    public NamedThread(Runnable task) {
        super(task);
    }
}
