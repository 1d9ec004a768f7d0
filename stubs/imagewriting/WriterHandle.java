// Stand-in for the camera stack's image writer holder.
package imagewriting;

import android.media.ImageWriter;

import java.util.concurrent.atomic.AtomicBoolean;

public final class WriterHandle {
    public final AtomicBoolean open = new AtomicBoolean(true);
    public final ImageWriter writer;

    public WriterHandle(ImageWriter writer) {
        this.writer = writer;
    }
}
