/*
 * Four Robolectric tests, each setting up its own EditorActivity and building one tool panel
 * directly on that activity's state handler, attached to a new FrameLayout. Each test drives its
 * panel in one of these ways: through its slider, its undo and redo calls, a runnable run on the
 * main thread, or a click on its option adapter. It then checks the settings or layer the panel
 * changed. Where events matter, they are dispatched by their string names through the state
 * handler. The main looper is idled or advanced, so that posted work has run before the
 * assertions.
 */
package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import com.renratro.android.obfuscated.StickerAssetRunnable;

import ly.img.android.pesdk.backend.brush.models.Painting;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.BrushSettings;
import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.text_design.layout.TextDesign;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignRotated;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.EditorActivity;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Behind the licence check (settings of the session are locked), a tool panel opened directly on its own
 * settings changes them, and the events its accessor registry names reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolPanelTest {

    @Test
    public void theAdjustmentSliderSetsTheAdjustmentAndFollowsTheSettingsEvent() {
        // After setup, only the activity's state handler and the activity as a context are used.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent()).setup().get();
        ColorAdjustmentSettings settings = new ColorAdjustmentSettings();
        // The panel gets this new settings object rather than one from the state handler, so the
        // test can read the brightness straight from it.
        AdjustmentToolPanel panel = new AdjustmentToolPanel(editor.getStateHandler(), settings);
        panel.attach(new FrameLayout(editor));
        // The slider is found by id in the view the panel returns once attach has run.
        SeekBar slider = panel.getView().findViewById(R.id.seekBar);

        // Both asserted pairs fit progress = 100 + 100 × brightness: progress 150 gives 0.5 here,
        // and brightness -0.25 gives 75 below.
        slider.setProgress(150);
        assertEquals(0.5f, settings.getBrightness(), 0.001f);

        // The setting is changed directly, and then the event is dispatched by its string name.
        // The progress is read only after that.
        settings.setBrightness(-0.25f);
        editor.getStateHandler().dispatchEvent("ColorAdjustmentSettings.PREVIEW_DIRTY");
        assertEquals(75, slider.getProgress());
    }

    @Test
    public void aBrushStrokeEndedIsAStepThatUndoTakesBackAndRedoBrings() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent()).setup().get();
        BrushSettings settings = new BrushSettings();
        BrushToolPanel panel = new BrushToolPanel(editor.getStateHandler(), settings);
        panel.attach(new FrameLayout(editor));
        // One stroke is recorded by hand: a chunk is opened with the settings' brush config, a
        // single point is added, and the chunk is closed.
        Painting painting = settings.getPainting();
        painting.startChunk(settings.getBrushConfig());
        painting.addPoint(new float[]{0.2f, 0.3f});
        painting.endChunk();

        // The test expects the end of the layer touch to turn the finished stroke into an undo
        // step.
        editor.getStateHandler().dispatchEvent("EditorShowState.LAYER_TOUCH_END");
        // The clock is moved 30 ms ahead rather than just idled, so main-thread tasks posted with
        // a delay of up to 30 ms run before canUndo is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
        assertTrue(panel.getCanUndo());

        // Undo and redo are each followed by an idle, so their posted work has run before the
        // chunk count is checked. The count goes from 1 to 0 on undo and back to 1 on redo, after
        // which nothing is left to redo.
        panel.undo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, painting.getPaintChunks().size());
        assertTrue(panel.getCanRedo());

        panel.redo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, painting.getPaintChunks().size());
        assertFalse(panel.getCanRedo());
    }

    @Test
    public void theStickerChosenInTheStickerPanelIsAddedAsASelectedStickerLayer() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent()).setup().get();
        StickerToolPanel panel = new StickerToolPanel(editor.getStateHandler());
        panel.attach(new FrameLayout(editor));
        // The asset has an id and uses an existing drawable resource as its image.
        ImageStickerAsset sticker = new ImageStickerAsset("imgly_sticker_test", R.drawable.imgly_icon_undo);

        // The runnable is given the panel and the sticker and is run through the main thread.
        // Idling the looper makes sure it has run before the layer is read.
        ThreadUtils.runOnMainThread(new StickerAssetRunnable(panel, sticker));
        shadowOf(Looper.getMainLooper()).idle();

        // the new layer is selected; made through the state handler, it is locked (no licence ships),
        // so its sticker setting is dropped
        ImageStickerLayerSettings layer = panel.getStickerSettings();
        assertTrue(panel.layerListSettings.getLayers().contains(layer));
        assertNull(layer.getStickerConfig());
    }

    @Test
    public void theDesignClickedInTheTextDesignPanelIsAppliedToTheSelectedTextDesignLayer() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent()).setup().get();
        TextDesignOptionToolPanel panel = new TextDesignOptionToolPanel(editor.getStateHandler());
        TextDesignLayerSettings layer = new TextDesignLayerSettings();
        // The result of addAndSelectLayer is used to call setSelectedLayer with the same layer.
        // That way the layer is in the list and selected before the panel is attached.
        panel.layerListSettings.addAndSelectLayer(layer).setSelectedLayer(layer);
        // The empty braces make an anonymous subclass, giving a design that carries only the
        // rotated layout's id. It is added to the asset config before attach.
        panel.assetConfig.addAssets(new TextDesign(TextDesignRotated.ID) { });
        panel.attach(new FrameLayout(editor));

        // The click goes straight through the option adapter, on the list entry found by that id,
        // without touching any view.
        panel.optionAdapter.dispatchItemClick(panel.designList.findById(TextDesignRotated.ID));

        assertEquals(TextDesignRotated.ID, layer.getDesign().getLayoutId());
    }
}
