// Stand-in for the audio recorder's muxing session.
package encoding;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public final class RecordingSession {
    public boolean closed;
    public final ArrayDeque<EncodedChunk> pendingChunks = new ArrayDeque<>();
    public int trackIndex = -1;
    public Semaphore permit;
    public final List<EncodedChunk> written = new ArrayList<>();

    /** Writes the queued chunks to the track, then hands back the permit, if one waits. */
    public void drain() {
        EncodedChunk chunk;
        while ((chunk = pendingChunks.poll()) != null) written.add(chunk);
        if (permit != null) {
            permit.release();
            permit = null;
        }
    }
}
