/*
 * Builds a horizontal row of equally wide text tabs, one per ExploreTab value in enum order, and
 * marks the current one. A tap and a call to selectTab take the same path: store the tab, restyle
 * every tab, then tell the listener if one is set.
 */
package com.renratro.android.mediabackup.vault.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.FeatureFlags;

/**
 * The two tabs under the Explore categories: the device folders and the albums. The albums tab
 * shows only when albums are enabled. A tap selects the tab and tells the click listener.
 */
public class ExploreTabLayout extends LinearLayout {

    public enum ExploreTab {
        DeviceFolders,
        Albums
    }

    public interface ExploreTabClickListener {
        void onTabClicked(ExploreTab tab);
    }

    /**
     * Indexed by ExploreTab ordinal, so its length and order follow the enum, and a new value gets
     * its own tab.
     */
    private final TextView[] tabViews = new TextView[ExploreTab.values().length];
    /**
     * DeviceFolders starts selected; the constructor's updateTabs styles it without telling any
     * listener.
     */
    private ExploreTab currentTab = ExploreTab.DeviceFolders;
    private ExploreTabClickListener clickListener;

    public ExploreTabLayout(Context context) {
        this(context, null);
    }

    public ExploreTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.adapter_explore_item_margin);
        for (ExploreTab tab : ExploreTab.values()) {
            TextView tabView = new TextView(context);
            // Any value other than Albums gets the device folders label, so a new enum value would
            // need its own label here.
            tabView.setText(tab == ExploreTab.Albums ? R.string.explore_tab_albums : R.string.explore_tab_device_folders);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setOnClickListener(v -> selectTab(tab));
            // Width 0 with weight 1 splits the row evenly among the visible tabs; when the albums
            // tab is GONE, the other tab takes the whole row.
            addView(tabView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabViews[tab.ordinal()] = tabView;
        }
        // Hiding the view leaves it in tabViews, so updateTabs and selectTab still handle Albums.
        if (!FeatureFlags.isEnabled(context, R.bool.album_enabled)) {
            tabViews[ExploreTab.Albums.ordinal()].setVisibility(View.GONE);
        }
        // Must run after the loop, since updateTabs reads every slot of tabViews.
        updateTabs();
    }

    public ExploreTab getCurrentExploreTab() {
        return currentTab;
    }

    public void setExploreTabClickListener(ExploreTabClickListener listener) {
        clickListener = listener;
    }

    /**
     * Selects the tab and tells the click listener, as a tap does.
     */
    public void selectTab(ExploreTab tab) {
        // There is no check against the current tab, so selecting it again still tells the
        // listener.
        currentTab = tab;
        updateTabs();
        if (clickListener != null) {
            clickListener.onTabClicked(tab);
        }
    }

    private void updateTabs() {
        for (ExploreTab tab : ExploreTab.values()) {
            // The selected state lets state-list colours react, and the 0.6 alpha dims unselected
            // tabs whatever their styling.
            tabViews[tab.ordinal()].setSelected(tab == currentTab);
            tabViews[tab.ordinal()].setAlpha(tab == currentTab ? 1f : 0.6f);
        }
    }
}
