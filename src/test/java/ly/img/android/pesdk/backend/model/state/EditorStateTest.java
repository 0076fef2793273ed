/*
 * Each test asks a fresh StateHandler on the Robolectric application for its state models and
 * checks how they behave. Opening a tool through UiStateMenu sets UiState's title, whether UiState
 * is made before or after the tool opens. Settings come back through dumpValues and restoreValues
 * and through a Parcel. A locked setting drops writes and logs under the IMGLY tag. A
 * ConfigContainer with default fonts answers asset lookups by id.
 */
package ly.img.android.pesdk.backend.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.renratro.android.obfuscated.ConfigContainer;
import com.renratro.android.obfuscated.CropAspectAsset;
import com.renratro.android.obfuscated.DefaultFonts;
import com.renratro.android.obfuscated.FontAsset;
import com.renratro.android.obfuscated.OverlayToolRegistration;
import com.renratro.android.obfuscated.PesdkResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

/**
 * The editor's state models as its state handler hands them out: events, revert, the licence lock
 * and the asset catalogue. No licence ships, so settings of licensed features are locked.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorStateTest {
    private final StateHandler stateHandler = new StateHandler(RuntimeEnvironment.getApplication());

    @Test
    public void openingAToolReachesUiStateThroughTheRegisteredSubscriber() {
        // The registration is made only for what its constructor registers; the object is not
        // kept.
        new OverlayToolRegistration(new ConfigContainer());
        UiState uiState = stateHandler.getStateModel(UiState.class);
        // No title before any tool has been opened.
        assertNull(uiState.getSelectedTitle());

        stateHandler.getStateModel(UiStateMenu.class).openTool("imgly_tool_overlay");

        assertEquals(PesdkResourceIds.pesdk_overlay_title_name, uiState.getSelectedTitle().getTitleResId());
    }

    @Test
    public void aUiStateMadeAfterAToolOpenedTakesItsTitleAtOnce() {
        new OverlayToolRegistration(new ConfigContainer());
        stateHandler.getStateModel(UiStateMenu.class).openTool("imgly_tool_overlay");

        // Asked for only after the tool opened, yet it reports the title, so the title does not
        // rely on UiState having received the open as it happened.
        UiState uiState = stateHandler.getStateModel(UiState.class);

        assertEquals(PesdkResourceIds.pesdk_overlay_title_name, uiState.getSelectedTitle().getTitleResId());
    }

    @Test
    public void settingsComeBackFromAParcelAndFromARevert() {
        CropMaskSettings settings = stateHandler.getStateModel(CropMaskSettings.class);
        settings.setRadius(5);
        // Snapshot with radius 5; the write of 9 then marks the settings as changed.
        Object[] dump = settings.dumpValues();
        settings.setRadius(9);
        assertTrue(settings.hasChanges());

        settings.restoreValues(dump);
        assertEquals(5, settings.getRadius());

        // The parcel is rewound to position 0 after writing, or CREATOR would read from its end.
        Parcel parcel = Parcel.obtain();
        settings.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(5, CropMaskSettings.CREATOR.createFromParcel(parcel).getRadius());
        parcel.recycle();
    }

    @Test
    public void aSettingTheLicenceLocksDropsWritesAndSaysSo() {
        ColorAdjustmentSettings settings = stateHandler.getStateModel(ColorAdjustmentSettings.class);

        // The write is dropped: gamma keeps its default of 1 and no change is recorded.
        settings.setGamma(2f);

        assertEquals(1f, settings.getGamma(), 0f);
        assertFalse(settings.hasChanges());
        // Matches the whole logged message text exactly, so any change to its wording fails this
        // check.
        assertTrue(ShadowLog.getLogsForTag("IMGLY").stream().anyMatch(log -> log.msg.equals(
                "INFO: Your current licence, doesn't allow to edit ColorAdjustmentSettings. Your changes are ignored")));
    }

    @Test
    public void theAssetCatalogueFindsAssetsById() {
        ConfigContainer container = new ConfigContainer();
        // Registers the default fonts into the container, where AssetConfig finds them.
        new DefaultFonts(container);
        AssetConfig assets = container.getConfig(AssetConfig.class);

        // Lookup is by asset id; the font file path is a separate field and its name need not
        // match the id.
        assertEquals("fonts/imgly_font_bungee_inline.ttf",
                assets.getAssetById(FontAsset.class, "imgly_font_intro_inline").getFontPath());
        assertEquals(16, assets.findAssetById(CropAspectAsset.class, "imgly_crop_16_9").getAspectWidth());
        // findAssetById gives null for an id that was never registered.
        assertNull(assets.findAssetById(FontAsset.class, "imgly_font_missing"));
    }
}
