// Stand-in for the camera stack's wait for one capture sequence.
package camera;

import collections.FutureAdapters;
import futures.Completer;

public final class SequenceResolver implements FutureAdapters.Resolver {
    private final CaptureController controller;
    private final long sequenceId;

    public SequenceResolver(CaptureController controller, long sequenceId) {
        this.controller = controller;
        this.sequenceId = sequenceId;
    }

    @Override
    public void attach(Completer completer) {
        controller.waiting.put(sequenceId, completer);
    }
}
