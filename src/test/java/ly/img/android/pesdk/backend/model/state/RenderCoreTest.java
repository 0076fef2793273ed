/*
 * Drives the editor's state models under Robolectric the way a session does. A helper builds a
 * state handler on a source URI, and two helpers write encoded photos or raw bytes into a
 * temporary folder. Each test loads the source through LoadState before it reads results, because
 * the export format, the output URI and the render all follow from what loaded. Exports report
 * back through the main looper, so the tests pump that looper in polling loops bounded to 20
 * seconds. The preview tests attach an EditorPreview to a Screen activity, which hands the
 * session's handler to anything that asks its StateHandlerOwner.
 */
package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Looper;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.exif.ExifIFD0Directory;
import com.drew.metadata.exif.ExifSubIFDDirectory;
import com.renratro.android.obfuscated.ConfigContainer;
import com.renratro.android.obfuscated.ImageSize;
import com.renratro.android.obfuscated.StateHandlerOwner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ly.img.android.pesdk.backend.model.constant.ExportFormat;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.views.EditorPreview;
import ly.img.android.pesdk.backend.views.GlGround;

/**
 * The editor's render core as a session runs it: the source photo loads, the export format follows
 * it, the export runs through the operation stack to the saver, and the layer list keeps its fixed
 * layers. No licence ships: the tests start behind the check, with the settings directly.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderCoreTest {
    /**
     * A fresh folder for each test; newFile fails on a name already created in it, so every helper
     * call within one test uses a distinct name.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The Robolectric application, used as the context of every session and of the exports that
     * need no Activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** A session opened on [source], with the photo editor's save settings. */
    private StateHandler session(Uri source) {
        // The result of getConfig is discarded: the call is made for its effect on the container,
        // before the handler is built from that container.
        ConfigContainer config = new ConfigContainer();
        config.getConfig(PhotoEditorSaveSettings.class);
        StateHandler stateHandler = new StateHandler(app, config);
        // Only the URI is set here; nothing is decoded until a test calls LoadState.load() or an
        // attached preview loads the source.
        stateHandler.getStateModel(LoadSettings.class).setSourceUri(source);
        return stateHandler;
    }

    /**
     * Quality 90 matters only for JPEG, since PNG encoding is lossless; the pixel content is
     * irrelevant, because tests check only format and size.
     */
    private Uri photo(String name, Bitmap.CompressFormat format, int width, int height) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Writes the bytes verbatim, for sources no Bitmap encoder would produce, such as the
     * text-filled broken file or the hand-built GIF.
     */
    private Uri bytes(String name, byte[] content) throws IOException {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void aJpegSourceLoadsWithItsSizeAndABrokenOrMissingOneIsReportedBroken() throws IOException {
        // A 40x30 JPEG must load as an image and report exactly that pixel size.
        LoadState loaded = session(photo("photo.jpg", Bitmap.CompressFormat.JPEG, 40, 30)).getStateModel(LoadState.class);
        loaded.load();
        assertEquals(LoadState.SourceType.IMAGE, loaded.getSourceType());
        assertEquals(new ImageSize(40, 30), loaded.getSourceSize());
        assertFalse(loaded.isBroken());

        // Text bytes decode to no image: the state is marked broken and its size falls back to
        // ImageSize.ZERO.
        LoadState broken = session(bytes("broken.jpg", "not a photo".getBytes())).getStateModel(LoadState.class);
        broken.load();
        assertTrue(broken.isBroken());
        assertEquals(ImageSize.ZERO, broken.getSourceSize());

        // The URI names a file in the temporary folder that is never created, so a missing file
        // must be reported like a corrupt one.
        LoadState missing = session(Uri.fromFile(new File(folder.getRoot(), "gone.jpg"))).getStateModel(LoadState.class);
        missing.load();
        assertTrue(missing.isBroken());
    }

    @Test
    public void theExportFormatFollowsTheSource() throws IOException {
        // GIF89a, 1x1, one colour
        byte[] gif = {0x47, 0x49, 0x46, 0x38, 0x39, 0x61, 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff,
                (byte) 0xff, (byte) 0xff, 0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b};
        // Three 8x8 sources, each loaded before resolveExportFormat is asked, since the format
        // follows the loaded source.
        Uri[] sources = {photo("a.jpg", Bitmap.CompressFormat.JPEG, 8, 8), photo("b.png", Bitmap.CompressFormat.PNG, 8, 8), bytes("c.gif", gif)};
        // JPEG stays JPEG, PNG stays PNG, and a GIF source resolves to PNG.
        ExportFormat[] expected = {ExportFormat.IMAGE_JPEG, ExportFormat.IMAGE_PNG, ExportFormat.IMAGE_PNG};
        for (int i = 0; i < sources.length; i++) {
            StateHandler stateHandler = session(sources[i]);
            stateHandler.getStateModel(LoadState.class).load();
            // The source URI is the assertion message, so a failure names which of the three cases
            // broke.
            assertEquals(sources[i].toString(), expected[i], stateHandler.getStateModel(EditorSaveState.class).resolveExportFormat());
        }
    }

    @Test
    public void anExportWritesAFileOfTheChosenFormatAndSizeAtThePreparedUriAndCallsBack() throws Exception {
        // A 64x48 PNG, so the export must keep both the PNG format (hence the .png suffix) and the
        // exact size.
        Uri source = photo("source.png", Bitmap.CompressFormat.PNG, 64, 48);
        StateHandler stateHandler = session(source);
        stateHandler.getStateModel(LoadState.class).load();
        EditorSaveState saveState = stateHandler.getStateModel(EditorSaveState.class);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AtomicReference<Uri> prepared = new AtomicReference<>();
        // The callback reads getOutputUri while it runs, capturing the URI the preparation chose;
        // kotlin.Unit.INSTANCE is the return a Kotlin function type expects from a Java lambda.
        // The assertion right after shows the callback has run by the time prepareOutputUri
        // returns.
        saveState.prepareOutputUri(activity, () -> {
            prepared.set(saveState.getOutputUri());
            return kotlin.Unit.INSTANCE;
        });
        assertNotNull(prepared.get());
        // The suffix comes from the export format resolved for the PNG source.
        assertTrue(prepared.get().getPath().endsWith(".png"));

        AtomicReference<Uri[]> exported = new AtomicReference<>();
        AtomicReference<Boolean> onMainThread = new AtomicReference<>();
        saveState.export(app, (handler, sourceUri, resultUri) -> {
            // Records whether the callback ran on the main looper, where UI code may touch views.
            onMainThread.set(Looper.myLooper() == Looper.getMainLooper());
            exported.set(new Uri[]{sourceUri, resultUri});
        }, null);
        // Like waitFor, but idle() runs only tasks already due without advancing the clock; after
        // 20 seconds it gives up, and assertNotNull below reports the timeout.
        for (long end = System.currentTimeMillis() + 20000; exported.get() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull("export called back", exported.get());
        assertTrue(onMainThread.get());
        assertEquals(source, exported.get()[0]);
        // The export writes to the URI prepared earlier instead of picking a new one, and its
        // exporting flag is cleared once it has called back.
        assertEquals(prepared.get(), exported.get()[1]);
        assertFalse(saveState.getExporting());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads MIME type and size from the header without allocating pixels.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(prepared.get().getPath())) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/png", options.outMimeType);
        assertEquals(64, options.outWidth);
        assertEquals(48, options.outHeight);
    }

    @Test
    public void anExportedJpegKeepsTheSourcesExifDateAndCamera() throws Exception {
        // EXIF is written with ExifInterface and read back with the metadata-extractor library, so
        // the check does not depend on the same parser that set the tags.
        Uri source = photo("dated.jpg", Bitmap.CompressFormat.JPEG, 16, 12);
        ExifInterface exif = new ExifInterface(source.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2024:05:06 07:08:09");
        exif.setAttribute(ExifInterface.TAG_MAKE, "Cam");
        exif.setAttribute(ExifInterface.TAG_MODEL, "One");
        // saveAttributes rewrites the file in place; the session is built only afterwards, so the
        // loader sees the tagged file.
        exif.saveAttributes();
        StateHandler stateHandler = session(source);
        stateHandler.getStateModel(LoadState.class).load();
        EditorSaveState saveState = stateHandler.getStateModel(EditorSaveState.class);
        // Setting the output URI directly skips prepareOutputUri and its need for an Activity; the
        // target file already exists and is empty.
        saveState.setOutputUri(Uri.fromFile(folder.newFile("saved.jpg")));

        AtomicReference<Uri> exported = new AtomicReference<>();
        saveState.export(app, (handler, sourceUri, resultUri) -> exported.set(resultUri), null);
        waitFor(() -> exported.get() != null);

        // The original date sits in the Exif sub-IFD and make and model in IFD0, hence the two
        // directory types.
        Metadata saved = JpegMetadataReader.readMetadata(new File(exported.get().getPath()));
        assertEquals("2024:05:06 07:08:09", saved.getFirstDirectoryOfType(ExifSubIFDDirectory.class).getString(ExifSubIFDDirectory.TAG_DATETIME_ORIGINAL));
        ExifIFD0Directory camera = saved.getFirstDirectoryOfType(ExifIFD0Directory.class);
        assertEquals("Cam One", camera.getString(ExifIFD0Directory.TAG_MAKE) + " " + camera.getString(ExifIFD0Directory.TAG_MODEL));
    }

    @Test
    public void anExportWhileThePreviewIsShownRunsOnThePreviewsRendererAndCallsBack() throws Exception {
        // A 30x20 JPEG shown in a live preview; the export must still yield a JPEG at the source
        // size.
        Uri source = photo("shown.jpg", Bitmap.CompressFormat.JPEG, 30, 20);
        // The handler is assigned before EditorPreview is created, so any lookup the preview makes
        // through StateHandlerOwner finds this session.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.stateHandler = session(source);
        EditorPreview preview = new EditorPreview(screen);
        screen.setContentView(preview);
        EditorSaveState saveState = screen.stateHandler.getStateModel(EditorSaveState.class);
        // Nothing calls load here: attaching the preview loads the source, and this wait on the
        // source type proves it.
        waitFor(() -> screen.stateHandler.getStateModel(LoadState.class).getSourceType() == LoadState.SourceType.IMAGE);
        // The preview is now the session's GlGround, the renderer the export is expected to run
        // on.
        assertSame(preview, screen.stateHandler.getStateModel(EditorShowState.class).getGlGround());

        AtomicReference<Uri> exported = new AtomicReference<>();
        // A no-op callback, since only the output URI the preparation picks is needed.
        saveState.prepareOutputUri(screen, () -> kotlin.Unit.INSTANCE);
        saveState.export(screen, (handler, sourceUri, resultUri) -> exported.set(resultUri), null);
        waitFor(() -> exported.get() != null);

        assertEquals(saveState.getOutputUri(), exported.get());
        // The .jpg suffix follows the JPEG source, as the PNG case above gets .png.
        assertTrue(exported.get().getPath().endsWith(".jpg"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(exported.get().getPath())) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(30, options.outWidth);
        assertEquals(20, options.outHeight);
    }

    @Test
    public void framesCapturedFromThePreviewRenderIntoOneFramebuffer() throws Exception {
        // Frames are captured from the live preview, and the framebuffers made along the way are
        // counted by probing which name GL hands out next.
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        screen.stateHandler = session(photo("captured.png", Bitmap.CompressFormat.PNG, 30, 20));
        EditorPreview preview = new EditorPreview(screen);
        screen.setContentView(preview);
        waitFor(() -> screen.stateHandler.getStateModel(LoadState.class).getSourceType() == LoadState.SourceType.IMAGE);

        // The capture flags are static on GlGround and outlive this test, so the finally block
        // resets them even if a wait fails.
        GlGround.captureNextFrame = true;
        int[] next = new int[3];
        try {
            for (int i = 0; i < next.length; i++) {
                // Cleared before each refresh, so the wait below sees only this frame's capture.
                GlGround.capturedBitmap = null;
                preview.refreshOutput();
                waitFor(() -> GlGround.capturedBitmap != null);
                // The probe runs after each capture, because generating a framebuffer itself uses
                // up one name.
                next[i] = nextFramebuffer();
            }
        } finally {
            GlGround.captureNextFrame = false;
            GlGround.capturedBitmap = null;
        }

        // Once the first capture has made its framebuffer, later ones make none; only the probe counts.
        assertEquals(next[1] + 1, next[2]);
    }

    /** The name GL gives the next framebuffer made (the shadow names them in turn). */
    private static int nextFramebuffer() {
        // The generated name is returned and not bound here, so two probes with no framebuffer
        // made between them differ by exactly one, for example 5 then 6.
        int[] name = new int[1];
        GLES20.glGenFramebuffers(1, name, 0);
        return name[0];
    }

    /** Runs the main looper (and time on it) until [done], for at most 20 seconds. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Unlike idle(), idleFor advances the looper clock by 20 ms on each pass, so delayed tasks
        // posted by the preview or the export become due.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // Turns a timeout into a failed assertion instead of letting the test go on with missing
        // state.
        assertTrue(done.getAsBoolean());
    }

    /** An editor screen: the owner of the session's state handler. */
    public static class Screen extends Activity implements StateHandlerOwner {
        /**
         * Package-private so a test can assign it after the activity is built; it stays null until
         * then.
         */
        StateHandler stateHandler;

        @Override
        public StateHandler getStateHandler() {
            return stateHandler;
        }
    }

    @Test
    public void theLayerListKeepsItsFixedLayersAtTheBackAndFrontWhileOthersAreAddedAndSelected() {
        // Built without a config, so the fixed layers are the handler's own default state models.
        StateHandler stateHandler = new StateHandler(app);
        LayerListSettings layers = stateHandler.getStateModel(LayerListSettings.class);
        AbsLayerSettings focus = stateHandler.getStateModel(FocusSettings.class);
        AbsLayerSettings transform = stateHandler.getStateModel(TransformSettings.class);
        AbsLayerSettings frame = stateHandler.getStateModel(FrameSettings.class);
        TestLayer first = new TestLayer();
        TestLayer second = new TestLayer();

        // Each add selects the new layer, so second ends up selected; bringToFront then moves
        // first above second without changing the selection.
        layers.addAndSelectLayer(first);
        layers.addAndSelectLayer(second);
        layers.bringToFront(first);

        List<AbsLayerSettings> list = layers.getLayers();
        // Seven entries: five fixed layers plus the two test layers. Focus, overlay and transform
        // stay at the back (0 to 2), frame and brush at the front (5 and 6), and the added layers
        // sit between them at 3 and 4.
        assertEquals(7, list.size());
        assertSame(focus, list.get(0));
        assertSame(stateHandler.getStateModel(OverlaySettings.class), list.get(1));
        assertSame(transform, list.get(2));
        assertSame(second, list.get(3));
        assertSame(first, list.get(4));
        assertSame(frame, list.get(5));
        assertSame(stateHandler.getStateModel(BrushSettings.class), list.get(6));
        // isTopLayer holds for first even though frame and brush follow it in the list.
        assertTrue(layers.isTopLayer(first));
        assertSame(second, layers.getSelectedLayer());
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
    }

    /** A layer of its own, as a sticker is. */
    public static class TestLayer extends AbsLayerSettings {
    }
}
