/*
 * Robolectric tests that put the widget under test into the content of an ImgLyActivity and check
 * what it shows after clicks or a state change. The widgets are a tab bar with its content holder,
 * a horizontal crop list with a toggle item, the title bar for an opened tool, and an image view
 * loading a file. Most tests idle the main looper after setting content or clicking, so that
 * layout and posted updates have run before child views are read.
 */
package ly.img.android.pesdk.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.obfuscated.ConfigContainer;
import com.renratro.android.obfuscated.FreeCropOption;
import com.renratro.android.obfuscated.ItemViewHolders;
import com.renratro.android.obfuscated.OverlayToolRegistration;
import com.renratro.android.obfuscated.PesdkResourceIds;
import com.renratro.android.obfuscated.R;
import com.renratro.android.obfuscated.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.item.ToggleAspectItem;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/** The editor's widgets, in an editor screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorWidgetsTest {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own set-up
     * activity.
     */
    private final ImgLyActivity activity = Robolectric.buildActivity(ImgLyActivity.class).setup().get();

    @Test
    public void aTabOfTheTabBarShowsItsPageAlone() {
        // Two plain views are the holder's pages; neither names a tab.
        ImgLyTabContentHolder pages = new ImgLyTabContentHolder(activity);
        View first = new View(activity);
        View second = new View(activity);
        pages.addView(first);
        pages.addView(second);
        ImgLyTabBar tabBar = new ImgLyTabBar(activity);
        LinearLayout screen = new LinearLayout(activity);
        screen.addView(tabBar, 400, 100);
        screen.addView(pages, 400, 400);
        activity.setContentView(screen);
        // The test expects linking the holder to the tab bar to hide the second page at once,
        // before any idle.
        tabBar.setTabContentHolder(pages);
        assertEquals(View.GONE, second.getVisibility());
        // The looper is idled before the tab list is read, so tabs built by posted work are
        // present.
        shadowOf(Looper.getMainLooper()).idle();

        HorizontalListView tabs = tabBar.findViewById(ViewIds.tabList);
        // There is one tab per page, so two pages give two tabs.
        assertEquals(2, tabs.getChildCount());
        // Pages that name no tab are listed as unknown.
        assertEquals("[Unknown]", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Clicking the second tab and idling switches to page index 1: only that page stays
        // visible, and its tab is selected.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pages.getPage());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, first.getVisibility());
        assertTrue(tabs.getChildAt(1).isSelected());
    }

    @Test
    public void aSelectedToggleItemOfTheCropListStepsToItsNextAspect() throws Exception {
        // The toggle holds two options and starts on the first one, 16 : 9.
        ToggleAspectItem toggle = new ToggleAspectItem(
                new FreeCropOption("imgly_crop_16_9"), new FreeCropOption("imgly_crop_9_16"));
        ItemViewHolders adapter = new ItemViewHolders();
        // The free crop option comes first, so the toggle's view is child 1 of the list.
        adapter.setDataSource(new DataSourceArrayList<>(Arrays.asList(new FreeCropOption(), toggle)));
        HorizontalListView list = new HorizontalListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling lets the list lay out its children before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        View toggleView = list.getChildAt(1);
        TextView label = toggleView.findViewById(R.id.label);
        // Options without a name are labelled by their aspect; the free crop has its own name.
        assertEquals("Free crop", ((TextView) list.getChildAt(0).findViewById(R.id.label)).getText().toString());
        assertEquals("16 : 9", label.getText().toString());

        // The first click only selects the toggle; the label stays 16 : 9.
        toggleView.findViewById(R.id.contentHolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(toggle, adapter.getSelectedItem());
        assertEquals("16 : 9", label.getText().toString());

        // A click on the already selected toggle steps it to its next option, so its id and label
        // both become 9 : 16.
        toggleView.findViewById(R.id.contentHolder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("imgly_crop_9_16", toggle.getId());
        assertEquals("9 : 16", label.getText().toString());
    }

    @Test
    public void theTitleBarShowsTheTitleOfTheToolOpened() {
        // The registration object is not kept. The test relies only on what constructing it with a
        // new config container does, so that opening the overlay tool id below shows the overlay
        // title.
        new OverlayToolRegistration(new ConfigContainer());
        ImgLyTitleBar titleBar = new ImgLyTitleBar(activity);
        activity.setContentView(titleBar);
        // The tool is opened by id on the activity's menu state before the title is shown forward.
        // No looper idle follows, so the title is expected without posted work.
        activity.getStateHandler().getStateModel(UiStateMenu.class).openTool("imgly_tool_overlay");

        titleBar.showTitleForward();

        ViewGroup titleBox = titleBar.findViewById(R.id.actionBarTitleBox);
        TextView title = (TextView) titleBox.getChildAt(0);
        assertEquals(activity.getString(PesdkResourceIds.pesdk_overlay_title_name), title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void anImageSourceViewShowsAPhotoLoadedOffTheMainThread() throws Exception {
        // An 8 × 4 PNG is written to a temp file. Its size differs from the 40 × 40 view, so the
        // size check shows the bitmap from the file rather than the view's size.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageSourceView view = new ImageSourceView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(40, 40));
        // Idling lays the view out before the source is set.
        shadowOf(Looper.getMainLooper()).idle();

        view.setImageSource(ImageSource.create(Uri.fromFile(photo)));
        // The test polls for up to 5 s, idling the main looper every 10 ms so that work posted
        // back to it from the loading thread can run.
        long end = System.currentTimeMillis() + 5000;
        while (view.getDrawable() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // If 5 s pass with no drawable, getDrawable returns null and getBitmap throws, which fails
        // the test. The cast also requires a BitmapDrawable.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        assertEquals(4, shown.getHeight());
    }
}
