/*
 * Checks the editor's UI configuration models as a fresh StateHandler builds them: the main menu's
 * tool and quick-option lists, and the default colours and layout resolved from their item lists.
 * It also checks that a filtered data source list keeps a live view of its source, and the values
 * two bundled filter classes report.
 */
package ly.img.android.pesdk.ui.model.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.renratro.android.obfuscated.ElderLutFilter;
import com.renratro.android.obfuscated.OptionItem;
import com.renratro.android.obfuscated.R;
import com.renratro.android.obfuscated.SunsetDuotoneFilter;
import com.renratro.android.obfuscated.TextDesignItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.text_design.layout.TextDesignBlocks;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.ui.utils.FilteredDataSourceIdItemList;

/**
 * The editor's UI configuration, item lists and filters. No licence ships, so the product allows no
 * tool.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorConfigTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own handler with
     * untouched defaults.
     */
    private final StateHandler stateHandler = new StateHandler(RuntimeEnvironment.getApplication());

    @Test
    public void theMainMenuOffersNoToolWhileTheProductAllowsNone() {
        UiConfigMainMenu menu = stateHandler.getStateModel(UiConfigMainMenu.class);

        assertTrue(menu.getToolList().isEmpty());
        // The photo editor has no video: the mute and play toggles (ids 3 and 2) became spacers,
        // undo and redo (ids 0 and 1) stay among the spacers (-1) and separators (1) of their groups.
        StringBuilder ids = new StringBuilder();
        // Each id is followed by a space, and the expected string keeps the trailing one.
        for (OptionItem option : menu.getQuickOptionsList()) {
            ids.append(option.getId()).append(' ');
        }
        assertEquals("-1 -1 1 -1 -1 -1 1 0 1 ", ids.toString());
    }

    @Test
    public void defaultsComeFromTheFirstRealEntryOfTheirLists() {
        // The pipette and transparent entries are passed over; the first list entry is white.
        assertEquals(Color.WHITE, stateHandler.getStateModel(UiConfigBrush.class).resolveDefaultColor());
        // The text background defaults to transparent, unlike the brush and text colours.
        UiConfigText text = stateHandler.getStateModel(UiConfigText.class);
        assertEquals(Color.WHITE, text.getDefaultTextColor());
        assertEquals(Color.TRANSPARENT, text.getDefaultTextBackgroundColorValue());
        UiConfigTextDesign design = stateHandler.getStateModel(UiConfigTextDesign.class);
        // The default layout is the blocks design's id.
        assertEquals(TextDesignBlocks.ID, design.getDefaultLayoutId());
        assertEquals(Color.WHITE, design.getDefaultTextColor());
    }

    @Test
    public void aDataSourceListFiltersAndFindsItemsById() {
        // Null images, because the lists need only keys and names; the cast picks the ImageSource
        // constructor.
        TextDesignItem blocks = new TextDesignItem("blocks", "Blocks", (ImageSource) null);
        TextDesignItem masked = new TextDesignItem("masked", "Masked", (ImageSource) null);
        TextDesignItem rotated = new TextDesignItem("rotated", "Rotated", (ImageSource) null);
        DataSourceIdItemList<TextDesignItem> source = new DataSourceIdItemList<>();
        source.add(blocks);
        source.add(masked);

        FilteredDataSourceIdItemList<TextDesignItem> shown = new FilteredDataSourceIdItemList<>();
        shown.setSource(source);
        // Masked is filtered out; the view keeps following the source as it changes below.
        shown.setFilter(item -> !item.getKey().equals("masked"));
        assertEquals(Arrays.asList(blocks), shown);

        // An insert at index 0 of the source appears first in the filtered view too, which keeps
        // source order.
        source.add(0, rotated);
        assertEquals(Arrays.asList(rotated, blocks), shown);
        assertSame(rotated, shown.findById("rotated"));
        // findById on the filtered list sees only shown items, while the source still finds
        // masked.
        assertNull(shown.findById("masked"));
        assertSame(masked, source.findById("masked"));

        // Removing blocks from the source drops it from the view and from both lookups, which then
        // return null.
        source.remove(blocks);
        assertEquals(Arrays.asList(rotated), shown);
        assertNull(source.findById("blocks"));
        assertNull(shown.findById("blocks"));
    }

    @Test
    public void lutAndDuotoneFiltersCarryTheValuesOfTheirFiles() {
        ElderLutFilter lut = new ElderLutFilter();
        assertEquals("imgly_lut_elder", lut.getId());
        // The LUT must equal an ImageSource created from the same drawable id, so ImageSource
        // compares by the resource it stands for.
        assertEquals(ImageSource.create(R.drawable.imgly_lut_elder_5_5_128), lut.getLut());
        assertEquals(5, lut.getHorizontalTileCount());
        assertEquals(5, lut.getVerticalTileCount());
        assertEquals(128, lut.getTextureSize());

        SunsetDuotoneFilter duotone = new SunsetDuotoneFilter();
        assertEquals("imgly_duotone_sunset", duotone.getId());
        assertEquals(0xFFF8EA46, duotone.getLightColor());
        assertEquals(0xFFC400BE, duotone.getDarkColor());
        // A different LUT drawable gives an unequal ImageSource, so the equality above is not
        // trivially true.
        assertFalse(lut.getLut().equals(ImageSource.create(R.drawable.imgly_lut_pitched_5_5_128)));
    }
}
