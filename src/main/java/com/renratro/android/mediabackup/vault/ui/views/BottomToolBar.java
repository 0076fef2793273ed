package com.renratro.android.mediabackup.vault.ui.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.renratro.android.mediabackup.vault.R;

/**
 * The home screen's bottom bar with the Photos, Explore, Optimize and Account tabs. A tap on a tab
 * marks it selected and tells the listener given to setSelectedTab. The Explore and Optimize tabs
 * show only when their feature is on, and the bar itself only when one of them is.
 */
public class BottomToolBar extends LinearLayout {

    public enum Tabs {
        PHOTOS,
        EXPLORE,
        OPTIMIZE,
        ACCOUNT
    }

    /**
     * Told the tab the user picked.
     */
    public interface TabSelectionListener {
        void selectTab(Tabs tab);
    }

    private final TextView[] tabViews = new TextView[Tabs.values().length];
    private final int activeColor;
    private final int inactiveColor;
    private TabSelectionListener listener;

    public BottomToolBar(Context context) {
        this(context, null);
    }

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_toolbar, this, true);
        activeColor = ContextCompat.getColor(context, R.color.color_accent);
        inactiveColor = ContextCompat.getColor(context, R.color.inactive_grey);

        tabViews[Tabs.PHOTOS.ordinal()] = findViewById(R.id.feature_photos);
        tabViews[Tabs.EXPLORE.ordinal()] = findViewById(R.id.feature_explore);
        tabViews[Tabs.OPTIMIZE.ordinal()] = findViewById(R.id.feature_optimize);
        tabViews[Tabs.ACCOUNT.ordinal()] = findViewById(R.id.feature_account);

        for (Tabs tab : Tabs.values()) {
            tabViews[tab.ordinal()].setOnClickListener(v -> {
                if (!v.isSelected()) {
                    markSelected(tab);
                    if (listener != null) {
                        listener.selectTab(tab);
                    }
                }
            });
        }
    }

    /**
     * Marks the tab selected without telling the listener, shows the tabs of the enabled features,
     * and keeps the listener for the user's later taps.
     */
    public void setSelectedTab(Tabs tab, boolean exploreEnabled, boolean optimizeEnabled, TabSelectionListener listener) {
        this.listener = listener;
        tabViews[Tabs.EXPLORE.ordinal()].setVisibility(exploreEnabled ? View.VISIBLE : View.GONE);
        tabViews[Tabs.OPTIMIZE.ordinal()].setVisibility(optimizeEnabled ? View.VISIBLE : View.GONE);
        setVisibility(exploreEnabled || optimizeEnabled ? View.VISIBLE : View.GONE);
        markSelected(tab);
    }

    private void markSelected(Tabs selected) {
        for (Tabs tab : Tabs.values()) {
            TextView view = tabViews[tab.ordinal()];
            boolean isSelected = tab == selected;
            int color = isSelected ? activeColor : inactiveColor;
            view.setSelected(isSelected);
            view.setTextColor(color);
            view.setCompoundDrawableTintList(ColorStateList.valueOf(color));
        }
    }
}
