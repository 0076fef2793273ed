package ly.img.android.pesdk.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.obfuscated.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.pesdk.ui.activity.ImgLyActivity;

/** The editor's widgets, in an editor screen. */
@RunWith(RobolectricTestRunner.class)
public class EditorWidgetsTest {
    private final ImgLyActivity activity = Robolectric.buildActivity(ImgLyActivity.class).setup().get();

    @Test
    public void aTabOfTheTabBarShowsItsPageAlone() {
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
        tabBar.setTabContentHolder(pages);
        assertEquals(View.GONE, second.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();

        HorizontalListView tabs = tabBar.findViewById(ViewIds.tabList);
        assertEquals(2, tabs.getChildCount());
        // Pages that name no tab are listed as unknown.
        assertEquals("[Unknown]", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, pages.getPage());
        assertEquals(View.VISIBLE, second.getVisibility());
        assertEquals(View.GONE, first.getVisibility());
        assertTrue(tabs.getChildAt(1).isSelected());
    }
}
