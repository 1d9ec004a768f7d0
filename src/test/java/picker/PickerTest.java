package picker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.example.flutter_demo.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Reply;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Reply launchPicker(String type, int limit) {
        return Reply.call(activity.engine.executor.messenger, "tt_media_picker", "launchPicker", Map.of("type", type, "limit", limit));
    }

    /**
     * Inserts a MediaStore row with the given display name and MIME type, then writes the content
     * through the resolver so the picker can later read it back.
     */
    private Uri insertImage(String name, String mimeType, byte[] content) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            out.write(content);
        }
        return uri;
    }

    @Test
    public void pickCopiesAtMostLimitItemsIntoTheCache() throws Exception {
        byte[] first = {1, 2, 3};
        byte[] second = {4, 5};
        // The names cover a kept upper-case extension and a missing one, where only the MIME type
        // can supply the suffix. The third item lies past the limit of 2.
        Uri a = insertImage("photo.JPEG", "image/jpeg", first);
        Uri b = insertImage("no-extension", "image/png", second);
        Uri c = insertImage("third.png", "image/png", new byte[]{6});
        Reply reply = launchPicker("image", 2);

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // Multiple selection is requested here because the limit is 2. The video case below, with
        // limit 1, has no such extra.
        assertTrue(pick.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        // The clip lists a twice, then b and c, and the intent data is also a. The two results are
        // a and b, so the repeated a counts once and c falls past the limit.
        ClipData clip = new ClipData("media", new String[]{"image/*"}, new ClipData.Item(a));
        clip.addItem(new ClipData.Item(a));
        clip.addItem(new ClipData.Item(b));
        clip.addItem(new ClipData.Item(c));
        Intent data = new Intent().setData(a);
        data.setClipData(clip);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);

        // The copies finish off the main thread, so await runs the looper until the path list
        // arrives.
        List<?> paths = (List<?>) reply.await().value;
        assertEquals(2, paths.size());
        File copyA = new File((String) paths.get(0));
        File copyB = new File((String) paths.get(1));
        assertEquals(new File(activity.getCacheDir(), "tt_media_picker"), copyA.getParentFile());
        // The extension keeps its case, ".JPEG". The file without one gets ".png" from its
        // "image/png" MIME type.
        assertTrue(copyA.getName().endsWith(".JPEG"));
        assertTrue(copyB.getName().endsWith(".png"));
        assertArrayEquals(first, Files.readAllBytes(copyA.toPath()));
        assertArrayEquals(second, Files.readAllBytes(copyB.toPath()));
    }

    @Test
    public void cancelRepliesEmptyAndASecondOpenCallIsRefused() {
        Reply reply = launchPicker("video", 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("video/*", pick.getType());
        assertFalse(pick.hasExtra(Intent.EXTRA_ALLOW_MULTIPLE));

        // The first picker is still waiting for its result, so this call is turned away with
        // "picker_active".
        assertEquals("picker_active", launchPicker("image", 1).errorCode);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        // A cancel is a success carrying an empty list, and it is already present right after
        // receiveResult, with no await.
        assertEquals(List.of(), reply.value);
    }

    @Test
    public void noGalleryIsReportedAndLeavesNoPickerOpen() {
        // With checkActivities on, Robolectric refuses to start an intent that no installed
        // activity resolves, so the pick cannot launch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals("gallery_unavailable", launchPicker("image", 1).errorCode);
        // The repeat gets the same code rather than "picker_active", so the failed launch left no
        // picker marked as open.
        assertEquals("gallery_unavailable", launchPicker("image", 1).errorCode);
    }

    @Test
    public void unreadableMediaRepliesCopyFailed() throws Exception {
        Reply reply = launchPicker("image", 1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // No row was inserted for this media URI, so opening it for copying fails.
        Intent data = new Intent().setData(Uri.parse("content://media/external/images/media/424242"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, data);
        assertEquals("media_copy_failed", reply.await().errorCode);
    }
}
