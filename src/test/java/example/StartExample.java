/*
 * Results are printed to standard output rather than asserted. Only await can fail the run, when
 * the compression reply does not arrive within its time limit.
 */
package example;

import com.example.flutter_demo.MainActivity;

import messaging.MessageBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import testing.Reply;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The start: launches MainActivity as Android would, then plays the Dart side with one call on
 * each channel and prints what comes back. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the same messenger the plug-ins registered on during setup, so every call below
        // goes straight to their handlers.
        MessageBus bus = activity.engine.executor.messenger;
        System.out.println("started " + activity.getClass().getName() + " with plug-ins " + activity.engine.plugins);

        // The write comes before the read so the read returns the text just stored under
        // "hello.txt".
        Reply.call(bus, "tt_media_picker", "writeDocumentText", Map.of("fileName", "hello.txt", "text", "Hello from Dart"));
        System.out.println("tt_media_picker readDocumentText -> "
                + Reply.call(bus, "tt_media_picker", "readDocumentText", Map.of("fileName", "hello.txt")).value);

        System.out.println("zqf/live state -> " + Reply.call(bus, "zqf/live", "state", null).value);

        // The progress listener must be registered before compressImage is called, or the events
        // sent during compression would not be recorded.
        Reply progress = new Reply();
        bus.listen("flutter_mm_core/media_compressor/events", progress);
        File image = new File(activity.getCacheDir(), "start.png");
        // The source is a blank 640 by 480 PNG. With 320 by 320 bounds and the aspect ratio kept,
        // the JPEG should come back at 320 by 240.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", image);
        // Compression replies from another thread, so await runs the main looper until the reply
        // is in.
        Reply compressed = Reply.call(bus, "flutter_mm_core/media_compressor", "compressImage",
                Map.of("id", "start", "path", image.getPath(), "quality", 75, "maxWidth", 320, "maxHeight", 320)).await();
        System.out.println("flutter_mm_core/media_compressor compressImage -> " + compressed.value + ", progress " + progress.events);
    }
}
