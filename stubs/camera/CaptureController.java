// Stand-in for the camera stack's capture sequence controller.
package camera;

import futures.Completer;

import java.util.HashMap;

public final class CaptureController {
    public final HashMap<Long, Completer> waiting = new HashMap<>();
    private long nextId;

    public long nextSequenceId() {
        return nextId++;
    }

    /** The camera finished the sequence: whoever waits for it gets the result. */
    public void onSequenceCompleted(long sequenceId, Object result) {
        Completer completer = waiting.remove(sequenceId);
        if (completer != null) completer.set(result);
    }
}
