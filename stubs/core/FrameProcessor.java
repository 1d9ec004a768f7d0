// Stand-in for the camera stack's frame processor.
package core;

import java.util.concurrent.ExecutorService;

public final class FrameProcessor {
    public final ExecutorService executor;

    public FrameProcessor(ExecutorService executor) {
        this.executor = executor;
    }

    public void shutdown() {
        executor.shutdown();
    }
}
