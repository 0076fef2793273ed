/*
 * Switches a card between three states (loading, a formatted size readout, and an empty-state
 * message) by toggling the visibility of three child layouts that are inflated once at
 * construction. Each show method sets exactly one of the three to VISIBLE and the other two to
 * GONE, so the state on screen is whichever show method was called last. Under the winter theme,
 * inflation also swaps the size layout's background for a banner.
 */
package com.renratro.android.mediabackup.vault.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.AppHelpers;
import com.renratro.android.obfuscated.AppUtils;
import com.renratro.android.obfuscated.SystemServices;

public class FreeUpSpaceCardView extends CardView {
    public View spaceLayout;
    public View loadingLayout;
    public View emptyStateLayout;

    public FreeUpSpaceCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public FreeUpSpaceCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FreeUpSpaceCardView(Context context) {
        super(context);
        initView();
    }

    /**
     * Every constructor ends here, so the layout is inflated and the three child lookups run once
     * per instance. The three fields stay null until this runs, and every show method relies on
     * them.
     */
    public final void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) SystemServices.getService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_backup_location_card, this, true);
        spaceLayout = findViewById(R.id.space_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        emptyStateLayout = findViewById(R.id.empty_state_layout);

        // Under the winter theme the size layout loses its background and its banner child is made
        // visible. Otherwise the layout's own defaults stand.
        if (AppHelpers.isWinterTheme(getContext())) {
            spaceLayout.setBackground(null);
            spaceLayout.findViewById(R.id.banner).setVisibility(View.VISIBLE);
        }
    }

    public void showLoading() {
        spaceLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);
    }

    public void showSpaceInfo(@NonNull Context context, long totalSpace) {
        spaceLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.GONE);

        TextView spaceText = spaceLayout.findViewById(R.id.space_text);
        TextView unitText = spaceLayout.findViewById(R.id.unit_text);

        AppUtils.setSizeText(context, totalSpace, spaceText, unitText);
    }

    public void showEmptyState(@NonNull Context context, long totalSpace) {
        spaceLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        emptyStateLayout.setVisibility(View.VISIBLE);
        // A positive size gets the card message with the formatted size inserted. Zero or a
        // negative value falls back to the fixed zero message; for example, totalSpace 0 shows the
        // zero text.
        String text = totalSpace > 0
                ? context.getString(R.string.optimize_device_space_card_empty_message, AppUtils.formatSize(context, totalSpace))
                : context.getString(R.string.optimize_device_space_zero_message);
        ((TextView)emptyStateLayout.findViewById(R.id.empty_message)).setText(text);
    }
}
