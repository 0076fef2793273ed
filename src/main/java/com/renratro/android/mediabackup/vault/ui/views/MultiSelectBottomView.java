/*
 * Bottom action bar for a multi-file selection, with share and remove buttons. bindFiles stores
 * the selection and builds a SelectionHelper that the share button uses, while the remove button
 * hands the same list to the SelectionListener given to setup. Both buttons are enabled only for a
 * non-empty list. Visibility changes slide the bar in from or out to the bottom, using animations
 * loaded once in the constructor.
 */
package com.renratro.android.mediabackup.vault.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.customfonts.CustomFontTextView;
import com.renratro.android.obfuscated.SelectionHelper;
import com.renratro.android.obfuscated.SystemServices;

import java.util.List;

public class MultiSelectBottomView extends LinearLayout implements View.OnClickListener {
    public final Animation showAnimation;
    public final Animation hideAnimation;
    public CustomFontTextView shareButton;
    public CustomFontTextView removeButton;
    public UIEventScreen screen;
    public SelectionHelper selectionHelper;
    public boolean shareActive;
    public List<MediaFile> selectedFiles;
    public SelectionListener listener;

    public MultiSelectBottomView(Context context) {
        this(context, null);
    }

    /**
     * A new helper is built on every bind from the current screen field, so setScreen must be
     * called first for the screen to reach the helper. A null or empty list disables both buttons.
     */
    public void bindFiles(@NonNull Activity activity, @Nullable List<MediaFile> files) {
        selectedFiles = files;
        selectionHelper = new SelectionHelper(activity, true, screen);
        boolean enabled = selectedFiles != null && !selectedFiles.isEmpty();
        shareButton.setEnabled(enabled);
        removeButton.setEnabled(enabled);
    }

    public boolean getShareActive() {
        return shareActive;
    }

    /**
     * Sharing needs bindFiles to have run, because selectionHelper is created there. Remove is
     * skipped silently when no listener was set through setup. shareActive becomes true here and
     * is cleared only through setShareActive.
     */
    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            shareActive = true;
            selectionHelper.share(selectedFiles);
        } else if (v == removeButton) {
            if (listener != null) listener.onSelected(selectedFiles);
        }
    }

    public void setRemoveText(@StringRes int resId) {
        removeButton.setText(resId);
    }

    public void setScreen(UIEventScreen screen) {
        this.screen = screen;
    }

    public void setShareActive(boolean shareActive) {
        this.shareActive = shareActive;
    }

    @Override
    public void setVisibility(int visibility) {
        // Animates only on a real change, so repeated calls with the same value never replay an
        // animation. super is called afterwards in every case, so the visibility is applied either
        // way.
        if (getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {
                startAnimation(showAnimation);
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                startAnimation(hideAnimation);
            }
        }

        super.setVisibility(visibility);
    }

    public void setup(@NonNull SelectionListener listener) {
        this.listener = listener;
    }


    public interface SelectionListener {
        void onSelected(List<MediaFile> files);
    }

    public MultiSelectBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors chain into this one, so inflation, the button lookup and the click
     * wiring happen once per instance. The final animation fields are assigned here.
     */
    public MultiSelectBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = (LayoutInflater)SystemServices.getService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_bottom_multi_select, this, true);

        shareButton = (CustomFontTextView) findViewById(R.id.view_throwback_bottom_share);
        removeButton = (CustomFontTextView) findViewById(R.id.view_throwback_bottom_remove);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom);
        shareButton.setOnClickListener(this);
        removeButton.setOnClickListener(this);
    }
}
