/*
 * Helpers write solid-colour PNGs into a temporary folder and return their Uris. Others build
 * render requests over a region, draw a layer into a 4 by 4 frame buffer and read one pixel back,
 * and feed the layer synthetic one- and two-finger MotionEvents. Each test builds a settings
 * object and its layer on the instance's StateHandler, attaches the layer, and gives it an image
 * rect or size. It then checks settings values or drawn pixels. Image and font loads finish on the
 * main thread, so some tests idle the main looper before checking.
 */
package ly.img.android.pesdk.backend.layer;

import com.renratro.android.obfuscated.FontAsset;
import com.renratro.android.obfuscated.StickerConfig;
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.net.Uri;

import ly.img.android.pesdk.backend.model.state.AssetConfig;
import com.renratro.android.obfuscated.BrushConfig;
import com.renratro.android.obfuscated.FrameAsset;
import com.renratro.android.obfuscated.FrameLayerSettings;
import com.renratro.android.obfuscated.FrameLayoutConfig;
import com.renratro.android.obfuscated.LayerRequest;
import com.renratro.android.obfuscated.MultiRect;
import com.renratro.android.obfuscated.OverlayAsset;
import com.renratro.android.obfuscated.PaintChunk;
import com.renratro.android.obfuscated.SpriteMatrix;
import com.renratro.android.obfuscated.TouchEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import ly.img.android.opengl.textures.GlFrameBufferTexture;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.FrameLayoutMode;
import ly.img.android.pesdk.backend.frame.FrameTileMode;
import ly.img.android.pesdk.backend.layer.base.GlLayerBase;
import ly.img.android.pesdk.backend.model.constant.BlendMode;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.FrameSettings;
import ly.img.android.pesdk.backend.model.state.LoadSettings;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.backend.model.state.OverlaySettings;
import ly.img.android.pesdk.backend.model.state.TransformSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import com.renratro.android.obfuscated.StickerRenderer;
import android.os.Looper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's layers as the editor drives them: settings changes and the events they send, touches
 * on the preview, draws into the renderer stand-in. No licence ships: settings made through the state
 * handler are locked, so the tests make the layer settings directly (their writes are kept) and send
 * the events a change would send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersTest {
    /**
     * Files made through the rule are deleted after each test, so file names can repeat across
     * tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh handler with its own
     * state models.
     */
    private final StateHandler stateHandler = new StateHandler(app);

    private Uri image(String name, int color) throws IOException {
        return image(name, color, 8, 8);
    }

    /**
     * Writes a bitmap of one colour as PNG and returns a file Uri, which ImageSource and
     * LoadSettings accept.
     */
    private Uri image(String name, int color, int width, int height) throws IOException {
        File file = folder.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** A preview render of [width] by [height]. */
    private static LayerRequest preview(int width, int height) {
        return request(true, MultiRect.permanent(0f, 0f, width, height));
    }

    /** A render of [region] of the image, for the preview or the export. */
    private static LayerRequest request(boolean preview, MultiRect region) {
        // Made once per request, so every getTransformation call returns the same object.
        SpriteMatrix transformation = SpriteMatrix.permanent();
        return new LayerRequest() {
            // Pixel size comes from the region, rounded, so a 200 by 100 region asks for a 200 by
            // 100 output.
            public int getWidth() { return Math.round(region.width()); }
            public int getHeight() { return Math.round(region.height()); }
            public MultiRect getRegion() { return region; }
            public SpriteMatrix getTransformation() { return transformation; }
            public boolean isPreview() { return preview; }
            // The stage is the same region the request renders.
            public MultiRect stage() { return region; }
        };
    }

    /** The colour the layer drew into a fresh frame buffer. */
    private static int drawnColor(GlLayerBase layer) {
        // Cleared to transparent first, so any colour read back at (1, 1) was drawn by the layer;
        // rendering is stopped before the texture is read into a bitmap.
        GlFrameBufferTexture target = new GlFrameBufferTexture(4, 4);
        target.startRendering(true, Color.TRANSPARENT);
        layer.draw(preview(4, 4), target);
        target.stopRendering();
        return target.toBitmap().getPixel(1, 1);
    }

    /** A one-finger stroke through [points] (x and y in turn), as the preview hands it to the selected layer. */
    private static void stroke(GlLayerBase layer, float... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            // The first pair is the down, the last pair the up, the rest are moves; for three
            // points i runs 0, 2, 4 and gives DOWN, MOVE, UP. A single point gives only a DOWN,
            // because the first test wins.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times step 40 ms per point, since i advances by 2.
            MotionEvent event = MotionEvent.obtain(down, down + i * 20L, action, points[i], points[i + 1], 0);
            // An identity matrix, so the layer sees the screen coordinates as given; the event is
            // recycled right after each hand-off.
            layer.handleTouch(TouchEvent.wrap(event, new Matrix()));
            event.recycle();
        }
    }

    @Test
    public void brushStrokesAreRecordedWithTheBrushAndAnUndoKeepsTheEarlierOnes() {
        BrushSettings settings = new BrushSettings();
        settings.setBrushSize(0.1f);
        settings.setBrushHardness(0.8f);
        settings.setBrushColor(Color.RED);
        settings.setLayerSelected(true, false);
        PaintGlLayer layer = new PaintGlLayer(stateHandler, settings);
        layer.onAttachedToUI(stateHandler);
        // Points are recorded relative to this 200 by 100 rect.
        layer.onImageRectChanged(new Rect(0, 0, 200, 100));

        stroke(layer, 20f, 10f, 100f, 50f, 180f, 90f);
        List<PaintChunk> chunks = settings.getPainting().getPaintChunks();
        assertEquals(1, chunks.size());
        assertEquals(new BrushConfig(0.1f, 0.8f, Color.RED), chunks.get(0).getBrush());
        // Each point divided by the rect: (20, 10) gives 0.1, 0.1; (100, 50) gives 0.5, 0.5; (180,
        // 90) gives 0.9, 0.9.
        assertArrayEquals(new float[]{0.1f, 0.1f, 0.5f, 0.5f, 0.9f, 0.9f}, chunks.get(0).getPoints(), 1e-4f);
        assertTrue("a painting with strokes is exported", settings.n());

        // Snapshot taken after the first stroke, so restoring it should drop only what came later.
        Object[] beforeSecondStroke = settings.dumpValues();
        settings.setBrushColor(Color.BLUE);
        stroke(layer, 10f, 10f, 30f, 30f);
        assertEquals(2, chunks.size());
        // The second chunk keeps the colour set before it was drawn; the first stays red.
        assertEquals(Color.BLUE, chunks.get(1).getBrush().getColor());

        // The restore acts on the same chunk list read earlier, which shrinks back to the one red
        // three-point chunk.
        settings.restoreValues(beforeSecondStroke);
        assertEquals(1, chunks.size());
        assertEquals(Color.RED, chunks.get(0).getBrush().getColor());
        assertEquals(3, chunks.get(0).pointCount());
    }

    @Test
    public void aFrameLayerFitsItsFrameAroundTheImageAndAroundItsCrop() throws IOException {
        // A 200 by 100 source, so the shorter side is 100 and the frame edges are 10 px.
        stateHandler.getStateModel(LoadSettings.class).setSourceUri(image("photo.png", Color.WHITE, 200, 100));
        stateHandler.getStateModel(LoadState.class).load();
        ImageSource edge = ImageSource.create(image("edge.png", Color.RED));
        // One tiled edge image serves all four sides.
        FrameLayerSettings side = new FrameLayerSettings(edge, FrameTileMode.Repeat);
        AssetConfig assets = stateHandler.getStateModel(AssetConfig.class);
        assets.addAssets(new FrameAsset("red", new FrameLayoutConfig(FrameLayoutMode.HorizontalInside, side, side, side, side), 0.1f));
        FrameSettings settings = new FrameSettings();
        settings.setFrameId("red");
        TransformSettings transform = stateHandler.getStateModel(TransformSettings.class);
        // Fits the frame to the current crop before the layer is made; the first check runs on the
        // uncropped image.
        settings.updateForCrop(transform, assets);
        FrameGlLayer layer = new FrameGlLayer(stateHandler, settings);

        // the export of the whole 200 x 100 image: edges a tenth of the shorter side wide
        layer.createFrame(settings.frameAsset(), request(false, MultiRect.permanent(0f, 0f, 200f, 100f)));
        Bitmap frame = layer.getFrameTexture().getBitmap();
        assertEquals(200, frame.getWidth());
        // (5, 50) lies in the left 10 px edge and (15, 50) just inside it, so the edge ends
        // between them; (100, 5) and (195, 95) check the top edge and the bottom-right corner.
        assertEquals(Color.RED, frame.getPixel(5, 50));
        assertEquals(Color.RED, frame.getPixel(100, 5));
        assertEquals(Color.RED, frame.getPixel(195, 95));
        assertEquals(Color.TRANSPARENT, frame.getPixel(100, 50));
        assertEquals(Color.TRANSPARENT, frame.getPixel(15, 50));

        // cropped to the middle square, the frame goes around the crop
        transform.setCropRect(new RectF(50f, 0f, 150f, 100f));
        // After the crop to x 50 to 150 the frame is 100 wide, with edges at x 0 to 10 and 90 to
        // 100, so (95, 50) is red and the centre clear.
        layer.createFrame(settings.frameAsset(), request(false, MultiRect.permanent(50f, 0f, 150f, 100f)));
        frame = layer.getFrameTexture().getBitmap();
        assertEquals(100, frame.getWidth());
        assertEquals(Color.RED, frame.getPixel(5, 50));
        assertEquals(Color.RED, frame.getPixel(95, 50));
        assertEquals(Color.TRANSPARENT, frame.getPixel(50, 50));
    }

    @Test
    public void anOverlayKeepsItsAssetBlendModeAndAClampedIntensityAndReloadsWhenItsAssetChanges() throws IOException {
        OverlaySettings settings = new OverlaySettings();
        // Out-of-range intensities are clamped into 0 to 1: 1.4 gives 1 and -0.2 gives 0; values
        // inside the range are kept as set.
        settings.setIntensity(1.4f);
        assertEquals(1f, settings.getIntensity(), 0f);
        settings.setIntensity(-0.2f);
        assertEquals(0f, settings.getIntensity(), 0f);
        settings.setIntensity(0.3f);
        assertEquals(0.3f, settings.getIntensity(), 0f);

        OverlayAsset red = new OverlayAsset("red", ImageSource.create(image("red.png", Color.RED)), BlendMode.NORMAL);
        OverlayAsset blue = new OverlayAsset("blue", ImageSource.create(image("blue.png", Color.BLUE)), BlendMode.NORMAL);
        OverlayGlLayer layer = new OverlayGlLayer(stateHandler, settings);
        // With no asset set the layer has nothing to draw.
        assertFalse("no overlay: nothing to draw", layer.isRelevant());

        settings.setOverlayAsset(red);
        settings.setBlendMode(BlendMode.NORMAL);
        assertSame(red, settings.getOverlayAsset());
        assertSame(BlendMode.NORMAL, settings.getBlendMode());
        assertTrue(layer.isRelevant());
        // Attached after the red asset was set, so its first draw loads red.
        layer.onAttachedToUI(stateHandler);
        assertEquals(Color.RED, drawnColor(layer));

        // the preview keeps the loaded overlay until the settings send that the asset changed
        settings.setOverlayAsset(blue);
        assertEquals(Color.RED, drawnColor(layer));
        // Only this event makes the attached layer reload, after which it draws the blue asset.
        stateHandler.dispatchEvent("OverlaySettings.BACKDROP");
        assertEquals(Color.BLUE, drawnColor(layer));
    }

    /** A tap at ([x], [y]) on the preview, as it picks the layer under it. */
    private static boolean tap(GlLayerBase layer, float x, float y) {
        // A lone up event 50 ms after the down; tryStartTouch returns whether the layer took the
        // tap.
        long down = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(down, down + 50L, MotionEvent.ACTION_UP, x, y, 0);
        boolean picked = layer.tryStartTouch(TouchEvent.wrap(event, new Matrix()));
        event.recycle();
        return picked;
    }

    @Test
    public void aStickerLayerPlacesItsStickerAtTheImageCentreATapFlipsItAndADragMovesIt() throws IOException {
        // A 200 by 100 photo and a 40 by 20 sticker, whose width over height gives the aspect of
        // 2.
        stateHandler.getStateModel(LoadSettings.class).setSourceUri(image("photo.png", Color.WHITE, 200, 100));
        stateHandler.getStateModel(LoadState.class).load();
        ImageStickerLayerSettings settings = new ImageStickerLayerSettings(
            new ImageStickerAsset("red", ImageSource.create(image("sticker.png", Color.RED, 40, 20))));
        StickerRenderer layer = new StickerRenderer(stateHandler, settings);
        layer.onAttachedToUI(stateHandler);
        layer.onImageRectChanged(new Rect(0, 0, 200, 100));
        // Nothing is placed until the sticker image has loaded.
        assertFalse(settings.isPositioned());

        // its first draw loads the sticker image, then the sticker is placed in the middle, three quarters of the shorter side
        drawnColor(layer);
        // Runs the work posted to the main thread after the load, which places the sticker.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isPositioned());
        assertEquals(0.5f, settings.getStickerPositionX(), 1e-4f);
        assertEquals(0.5f, settings.getStickerPositionY(), 1e-4f);
        // Three quarters of the 100 px shorter side is 75, stored as 75 over the 200 px width.
        assertEquals(75f / 200f, settings.getStickerSize(), 1e-4f);
        assertEquals(2.0, settings.getStickerAspect(), 1e-9);

        // a tap flips the selected sticker; a tap beside it, or on a sticker not selected, does not
        settings.setLayerSelected(true, false);
        // (110, 55) is just off the centre at (100, 50) and inside the sticker; (5, 5) in the
        // corner is outside it, so it is not taken and the flip stays.
        assertTrue(tap(layer, 110f, 55f));
        assertTrue(settings.isHorizontalFlipped());
        assertFalse(tap(layer, 5f, 5f));
        assertTrue(settings.isHorizontalFlipped());

        // a drag moves the selected sticker with the finger
        stroke(layer, 100f, 50f, 110f, 50f, 130f, 60f, 130f, 60f);
        assertEquals(0.65f, settings.getStickerPositionX(), 1e-4f);
        assertEquals(0.6f, settings.getStickerPositionY(), 1e-4f);
        assertEquals(75f / 200f, settings.getStickerSize(), 1e-4f);

        settings.setLayerSelected(false, false);
        // A tap on a sticker that is not selected would flip it back if handled, so the flag
        // staying true shows it was ignored.
        tap(layer, 130f, 60f);
        assertTrue(settings.isHorizontalFlipped());
    }

    @Test
    public void aTextLayerLaysOutItsTextAtTheStageCentreAndMovesTurnsAndScalesWithGestures() throws IOException, InterruptedException {
        // A 400 by 200 photo, used below to turn pixels into relative positions.
        stateHandler.getStateModel(LoadSettings.class).setSourceUri(image("photo.png", Color.WHITE, 400, 200));
        stateHandler.getStateModel(LoadState.class).load();
        StickerConfig config = new StickerConfig("Hello photo world", new FontAsset("imgly_font_open_sans_bold", "fonts/imgly_font_open_sans_bold.ttf"));
        TextLayerSettings settings = new TextLayerSettings(config);
        TextGlLayer layer = new TextGlLayer(stateHandler, settings);
        layer.onAttachedToUI(stateHandler);
        // the font loads on a worker, then the main thread redraws
        for (int i = 0; i < 250 && layer.getTextDrawer$vault().getTextPaint().getTypeface() != config.getTypeface(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives the layer its size, then idles so the layout and placement posted to the main
        // thread run.
        layer.applySize(400, 200);
        shadowOf(Looper.getMainLooper()).idle();

        // laid out with its font, and placed in the middle of the stage
        assertEquals("Hello photo world", layer.getTextDrawer$vault().getText());
        assertEquals(config.getTypeface(), layer.getTextDrawer$vault().getTextPaint().getTypeface());
        assertTrue(layer.getTextDrawer$vault().obtainBounds().height() > 0f);
        assertTrue(settings.isPositioned());
        assertEquals(0.5f, settings.getStickerPositionX(), 1e-4f);
        assertEquals(0.5f, settings.getStickerPositionY(), 1e-4f);

        // a drag moves the selected text with the finger
        settings.setLayerSelected(true, false);
        // Moves 60 px right and 20 px down: 0.5 plus 60/400 gives 0.65, and 0.5 plus 20/200 gives
        // 0.6.
        stroke(layer, 200f, 100f, 220f, 100f, 260f, 120f, 260f, 120f);
        assertEquals(0.65f, settings.getStickerPositionX(), 1e-4f);
        assertEquals(0.6f, settings.getStickerPositionY(), 1e-4f);
        assertEquals(0f, settings.getStickerRotation(), 1e-4f);

        // two fingers around it turn it by their turn and scale its font and box by their spread
        float fontSize = settings.getStickerSize();
        float width = settings.getStickerWidth();
        long down = SystemClock.uptimeMillis();
        // The first finger comes down at (190, 120), 70 px left of the text, which now sits at
        // (260, 120).
        touch(layer, down, MotionEvent.ACTION_DOWN, 190f, 120f);
        // The pointer index 1 is packed into the action bits to mark the second finger, placed at
        // (330, 120), 70 px to the right.
        touch(layer, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190f, 120f, 330f, 120f);
        touch(layer, down, MotionEvent.ACTION_MOVE, 260f, -20f, 260f, 260f);
        assertEquals(90f, settings.getStickerRotation(), 1e-3f);
        assertEquals(2 * fontSize, settings.getStickerSize(), 1e-4f);
        assertEquals(2 * width, settings.getStickerWidth(), 1e-4f);
        assertEquals(0.65f, settings.getStickerPositionX(), 1e-4f);
    }

    /** A touch of one finger per point (x and y in turn), as the preview hands it to the selected layer. */
    private static void touch(GlLayerBase layer, long down, int action, float... points) {
        // Pointer ids are 0, 1 and so on, in the order of the points.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i * 2];
            coords[i].y = points[i * 2 + 1];
        }
        // One event carries all pointers at 20 ms after the down, with pressure and size 1 and
        // every other field 0; it is recycled once the layer has handled it.
        MotionEvent event = MotionEvent.obtain(down, down + 20L, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        layer.handleTouch(TouchEvent.wrap(event, new Matrix()));
        event.recycle();
    }
}
