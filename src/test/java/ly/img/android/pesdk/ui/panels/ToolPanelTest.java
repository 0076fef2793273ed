package ly.img.android.pesdk.ui.panels;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.EditorActivity;

/**
 * Behind the licence check (settings of the session are locked), a tool panel opened directly on its own
 * settings changes them, and the events its accessor registry names reach it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolPanelTest {

    @Test
    public void theAdjustmentSliderSetsTheAdjustmentAndFollowsTheSettingsEvent() {
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent()).setup().get();
        ColorAdjustmentSettings settings = new ColorAdjustmentSettings();
        AdjustmentToolPanel panel = new AdjustmentToolPanel(editor.getStateHandler(), settings);
        panel.attach(new FrameLayout(editor));
        SeekBar slider = panel.getView().findViewById(R.id.seekBar);

        slider.setProgress(150);
        assertEquals(0.5f, settings.getBrightness(), 0.001f);

        settings.setBrightness(-0.25f);
        editor.getStateHandler().dispatchEvent("ColorAdjustmentSettings.PREVIEW_DIRTY");
        assertEquals(75, slider.getProgress());
    }
}
