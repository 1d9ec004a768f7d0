/*
 * Drives the media_compressor channel on a live MainActivity. compressImage reads an image file
 * and writes a JPEG into the cache directory, scaled to fit the bounds with its aspect ratio kept.
 * Along the way it sends progress 0.0 and then 1.0 for the call's id on the events channel. A bad
 * path gives compress_failed and an unknown method gives notImplemented. Destroying the activity
 * shuts the handler's executor down and removes both registrations. Native graphics mode lets real
 * bitmaps be decoded and encoded.
 */
package handlers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.channel.MediaCompressorPlugin;

import com.example.flutter_demo.MainActivity;

import messaging.MessageBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import testing.Reply;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PluginHandlerTest {
    private static final String CHANNEL = "flutter_mm_core/media_compressor";
    private ActivityController<MainActivity> controller;
    private MessageBus bus;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        bus = controller.get().engine.executor.messenger;
    }

    /**
     * Each call writes a blank image of the given size into a new temp file in the cache directory
     * and returns its path.
     */
    private String png(int width, int height) throws Exception {
        File file = File.createTempFile("source", ".png", controller.get().getCacheDir());
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    private Reply compress(String id, String path) {
        // Every compression uses quality 80 and a 100 by 100 box.
        return Reply.call(bus, CHANNEL, "compressImage", Map.of("id", id, "path", path, "quality", 80, "maxWidth", 100, "maxHeight", 100));
    }

    private void assertJpeg(Reply reply, int width, int height) throws Exception {
        // The helper waits for the reply, takes compressedFilePath from the result map, and checks
        // that the file sits directly in the cache directory.
        File file = new File((String) ((Map<?, ?>) reply.await().value).get("compressedFilePath"));
        assertEquals(controller.get().getCacheDir(), file.getParentFile());
        // A JPEG starts with the bytes FF D8 FF, so this proves the output is a JPEG whatever the
        // source format was.
        assertArrayEquals(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff}, Arrays.copyOf(Files.readAllBytes(file.toPath()), 3));
        BufferedImage image = ImageIO.read(file);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    @Test
    public void imagesComeBackAsJpegsWithinTheBoundsWithProgress() throws Exception {
        Reply events = new Reply();
        assertTrue(bus.listen(CHANNEL + "/events", events));
        // A 400 by 200 image scaled by 100/400 becomes 100 by 50. A 50 by 300 image scaled by
        // 100/300 becomes 16.67 wide, and the expected 17 shows the width is rounded to the
        // nearest pixel.
        assertJpeg(compress("wide", png(400, 200)), 100, 50);
        assertJpeg(compress("tall", png(50, 300)), 17, 100);
        // Events arrive in call order, and each id's 0.0 comes before its 1.0.
        assertEquals(List.of(
                Map.of("id", "wide", "progress", 0.0), Map.of("id", "wide", "progress", 1.0),
                Map.of("id", "tall", "progress", 0.0), Map.of("id", "tall", "progress", 1.0)), events.events);
    }

    @Test
    public void badPathAndUnknownMethod() throws Exception {
        // A missing source file is reported through the reply's error code, not thrown.
        assertEquals("compress_failed", compress("gone", "/no/such/image.png").await().errorCode);
        assertTrue(Reply.call(bus, CHANNEL, "compressVideo", Map.of()).notImplemented);
    }

    @Test
    public void detachShutsTheExecutorDownAndClearsBothHandlers() {
        // The compressor plug-in is taken as the first entry of engine.plugins.
        MediaCompressorPlugin plugin = (MediaCompressorPlugin) controller.get().engine.plugins.get(0);
        PluginHandler handler = plugin.handler;
        // Destroying the activity detaches the plug-in, which must stop its executor and
        // unregister the method handler and the stream listener.
        controller.pause().stop().destroy();
        assertTrue(handler.executor.isShutdown());
        assertFalse(bus.handlers.containsKey(CHANNEL));
        assertFalse(bus.streamListeners.containsKey(CHANNEL + "/events"));
    }
}
