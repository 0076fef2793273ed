/*
 * Tests that turn photos into a slideshow video, with GL texture uploads recorded instead of
 * performed. Each photo is a solid-colour PNG, or a file of plain text that cannot be decoded,
 * written to the public DCIM directory and wrapped in a MediaFile. RecordingGLUtils names each
 * uploaded bitmap by the colour at its centre and adds the name to a static list shared by both
 * tests. The first test drives the swipe viewer's slideshow menu item and waits for the background
 * pool to go idle. The second calls VideoExporter directly with a cancellation check that counts
 * its calls.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLUtils;
import android.os.Environment;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Installs RecordingGLUtils in place of GLUtils, so every texImage2D call during a test lands in
 * the uploaded list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SlideshowTest.RecordingGLUtils.class)
public class SlideshowTest {

    @Before
    public void setUp() {
        // The list is static and outlives a single test, so without this the first test's uploads
        // would also be seen by the second.
        RecordingGLUtils.uploaded.clear();
        // As on a device, a file that holds no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @Test
    public void slideshowVideoShowsTheReadablePhotosInTheOrderGiven() throws Exception {
        // The viewer reads this static list when it is built, so it must be set first; the
        // unreadable file sits between readable ones so the expected order shows it skipped and
        // the rest kept in place.
        SyncItemSwipeViewerActivity.mediaFiles = new ArrayList<>(Arrays.asList(
                photo("red.png", Color.RED), broken("broken.jpg"), photo("blue.png", Color.BLUE), photo("green.png", Color.GREEN)));
        SyncItemSwipeViewerActivity viewer = Robolectric.buildActivity(SyncItemSwipeViewerActivity.class, new Intent()).setup().get();
        assertTrue(Shadows.shadowOf(viewer).getOptionsMenu().findItem(R.id.action_slide_show).isVisible());

        // Completed-task counts are taken from the shared background pool, so the baseline is read
        // before the click starts the export.
        ThreadPoolExecutor background = (ThreadPoolExecutor) ThreadPools.BACKGROUND_EXECUTOR;
        long finished = background.getCompletedTaskCount();
        Shadows.shadowOf(viewer).clickMenuItem(R.id.action_slide_show);
        // Polls every 100 ms for at most 600 rounds (60 seconds) until at least one new task has
        // completed and none is still running; on timeout the assertions below run anyway and
        // report what was reached.
        for (int i = 0; i < 600 && (background.getCompletedTaskCount() == finished || background.getActiveCount() > 0); i++) {
            Thread.sleep(100);
        }

        // Each photo is uploaded to GL once, when the slideshow first shows it.
        assertEquals(Arrays.asList("red", "blue", "green"), RecordingGLUtils.uploaded);
        // A non-empty file at this path in the viewer's cache directory shows the video was
        // written.
        File video = new File(viewer.getCacheDir(), "slideshow.mp4");
        assertTrue(video.length() > 0);
    }

    @Test
    public void cancellingWhileFramesAreRenderedStopsTheVideoAndReportsFailure() throws Exception {
        List<MediaFile> photos = Arrays.asList(photo("red.png", Color.RED), photo("blue.png", Color.BLUE));
        List<Integer> frames = new ArrayList<>();
        // A one-element array lets the lambda change the count. Calls 1 and 2 (the photos) and 3
        // (before rendering) return false; call 4, after the first frame, returns true.
        int[] checks = {0};
        // Checked once per photo, once before rendering, then after each frame: the first frame cancels.
        VideoExporter exporter = new VideoExporter(Robolectric.buildActivity(Activity.class).get(), () -> ++checks[0] > 3,
                progress -> frames.add(progress.frame));

        // False tells the caller the export was cancelled.
        assertFalse(exporter.exportVideo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "cancelled.mp4"), photos, 10, 5));
        // Only frame 0 reached the progress listener, and only the red photo was uploaded, so work
        // stopped before the blue photo was shown.
        assertEquals(Collections.singletonList(0), frames);
        assertEquals(Collections.singletonList("red"), RecordingGLUtils.uploaded);
    }

    /**
     * Writes a 160 by 90 bitmap of one colour as PNG, so its centre pixel, which RecordingGLUtils
     * reads, has exactly that colour.
     */
    private static MediaFile photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = file(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return media(file);
    }

    /**
     * Text bytes with no image header, which decode to null under the setUp setting, whatever the
     * extension.
     */
    private static MediaFile broken(String name) throws Exception {
        File file = file(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not an image".getBytes());
        }
        return media(file);
    }

    /**
     * Creates the DCIM directory if it is missing; an existing file of the same name is
     * overwritten.
     */
    private static File file(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        return new File(dir, name);
    }

    /**
     * Every file, including the unreadable one, is labelled as PNG, so only decoding tells them
     * apart.
     */
    private static MediaFile media(File file) {
        MediaFile media = new MediaFile();
        media.fileName = file.getName();
        media.fileType = "image/png";
        media.path = file.getAbsolutePath();
        return media;
    }

    /** Records the photo (by its strongest colour) of each bitmap uploaded as a GL texture. */
    @Implements(GLUtils.class)
    public static class RecordingGLUtils {
        /**
         * Synchronized because uploads happen on the export's thread while the test thread reads
         * the list.
         */
        static final List<String> uploaded = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
            // Red (255, 0, 0) beats both others and gives "red"; blue (0, 0, 255) fails both
            // comparisons and gives "blue"; ties also fall through to "blue".
            int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            int red = Color.red(pixel), green = Color.green(pixel), blue = Color.blue(pixel);
            uploaded.add(red > green && red > blue ? "red" : green > blue ? "green" : "blue");
        }
    }
}
