/*
 * Bottom sheet of actions (share, trash, download and add-to-album) for a list of selected media
 * files. setFiles must run before any click, because it stores the activity, builds the
 * SelectionHelper and reads the share limit that every click branch uses. Sharing above the limit
 * is replaced by a tooltip, and trash closes the sheet once its result is handled. Add-to-album
 * opens AlbumSelectionActivity while listening for a local close broadcast. close() unregisters
 * that receiver and notifies the OnCloseListener.
 */
package com.renratro.android.mediabackup.vault.ui.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.AlbumSelectionActivity;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.customfonts.CustomFontTextView;
import com.renratro.android.mediabackup.vault.tooltip.Tooltip;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.DownloadListener;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.MultiSelectReceiver;
import com.renratro.android.obfuscated.PreferenceFlags;
import com.renratro.android.obfuscated.PreferenceValue;
import com.renratro.android.obfuscated.SelectionHelper;
import com.renratro.android.obfuscated.SystemServices;
import com.renratro.android.obfuscated.ToolTipBuilder;

import java.util.List;

public class MultiSelectView extends LinearLayout {
    public final Animation showAnimation;
    public final Animation hideAnimation;
    public List<MediaFile> files;
    public CustomFontTextView shareButton;
    public CustomFontTextView trashButton;
    public CustomFontTextView downloadButton;
    public CustomFontTextView addButton;
    public OnCloseListener closeListener;
    public int shareLimit;
    public boolean shareActive;
    public SelectionHelper selectionHelper;
    public Tooltip.Handle shareTooltip;
    /**
     * Receiver registered when the album screen is opened. It is held so that it can be
     * unregistered before a replacement is made, and again on close.
     */
    public BroadcastReceiver closeReceiver;
    public Activity activity;

    public MultiSelectView(Context context) {
        this(context, null);
    }

    /**
     * Static wrapper that forwards to close() on the given instance.
     */
    public static void closeView(MultiSelectView me) {
        me.close();
    }

    /**
     * Anchors the tooltip on the share button, then records in UISetting that it was shown. That
     * record is what keeps setFiles from showing it again automatically.
     */
    public final void showShareTooltip() {
        shareTooltip = ToolTipBuilder.build(findViewById(R.id.bottom_sheet_dialog_multi_select_share), activity.getString(R.string.share_tooltip_message), 101, activity);
        shareTooltip.show();
        UISetting.ShareTooltipShown.setValue(activity, true);
    }

    public CustomFontTextView getButtonAdd() {
        return addButton;
    }

    public CustomFontTextView getButtonTrash() {
        return trashButton;
    }

    public boolean getShareActive() {
        return shareActive;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setShareActive(boolean shareActive) {
        this.shareActive = shareActive;
    }

    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            if (visibility == View.VISIBLE) {
                startAnimation(showAnimation);
            } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
                // On hide the share tooltip is removed, so it does not stay on screen after the
                // sheet slides away.
                if (shareTooltip != null) shareTooltip.remove();
                startAnimation(hideAnimation);
            }
        }

        super.setVisibility(visibility);
    }

    public MultiSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain to this one. The share button starts enabled here, but setFiles sets
     * its real state. The add button is shown only when the album feature flag is on.
     */
    public MultiSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = (LayoutInflater)SystemServices.getService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_bottom_multi_select_sheet, this, true);
        showAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_from_bottom);
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_to_bottom);
        shareButton = (CustomFontTextView) findViewById(R.id.bottom_sheet_dialog_multi_select_share);
        trashButton = (CustomFontTextView) findViewById(R.id.bottom_sheet_dialog_multi_select_trash);
        downloadButton = (CustomFontTextView) findViewById(R.id.bottom_sheet_dialog_multi_select_download);

        addButton = (CustomFontTextView) findViewById(R.id.bottom_sheet_dialog_multi_select_add);
        addButton.setVisibility(FeatureFlags.isEnabled(context, R.bool.album_enabled) ? View.VISIBLE : View.GONE);
        shareButton.setEnabled(true);

        OnClickListener listener = v -> {
            if (v == trashButton) {
                // Trash goes through the helper. When its result comes back, performAction handles
                // it and the callback closes the sheet.
                selectionHelper.trash(this.files, result -> {
                    SelectionHelper.performAction(activity, result, () -> close());
                });
            } else if (v == downloadButton) {
                selectionHelper.download(this.files, new DownloadListener(this));
            } else if (v == shareButton) {
                // Above the share limit the tooltip is shown instead of sharing
                if (files == null || files.isEmpty() || files.size() <= shareLimit) {
                    shareActive = true;
                    selectionHelper.share(files);
                } else {
                    showShareTooltip();
                }
            } else if (v == addButton) {
                // Any receiver from an earlier add is unregistered before a new one is created, so
                // at most one is registered at a time for this view.
                if (closeReceiver != null) LocalBroadcastManager.getInstance(activity).unregisterReceiver(closeReceiver);
                closeReceiver = new MultiSelectReceiver(this);
                // The screen is reported as Gallery when the host is MainActivity, and as
                // ExploreType otherwise.
                Analytics2.trackView(activity, UIView.AddFilesToAlbum, activity instanceof MainActivity ? UIEventScreen.Gallery : UIEventScreen.ExploreType);
                LocalBroadcastManager.getInstance(activity).registerReceiver(closeReceiver, new IntentFilter("com.renratro.android.mediabackup.vault.activity.action.CloseMultiSelect"));
                // The selection is handed over through a static setter rather than the intent. It
                // is set before startActivity so the new screen can read it.
                AlbumSelectionActivity.setSelectedFiles(files);
                activity.startActivity(new Intent(activity, AlbumSelectionActivity.class));
            }
        };

        shareButton.setOnClickListener(listener);
        trashButton.setOnClickListener(listener);
        downloadButton.setOnClickListener(listener);
        addButton.setOnClickListener(listener);
    }

    public void setFiles(@NonNull Activity activity, @Nullable List<MediaFile> files) {
        this.activity = activity;
        this.files = files;
        selectionHelper = new SelectionHelper(activity, true, UIEventScreen.Gallery);
        // The limit comes from the stored preference, with the max_file_share resource integer as
        // its default.
        shareLimit = (int) PreferenceValue.of(PreferenceFlags.shareLimitKey, activity.getResources().getInteger(R.integer.max_file_share)).get();

        boolean hasFiles = this.files != null && !this.files.isEmpty();
        // Example: with a limit of 50, a list of 30 files enables all four buttons. A list of 60
        // enables trash, download and add but leaves share disabled. A null or empty list disables
        // all four.
        shareButton.setEnabled(hasFiles && files.size() <= shareLimit);
        trashButton.setEnabled(hasFiles);
        downloadButton.setEnabled(hasFiles);
        addButton.setEnabled(hasFiles);

        // The tooltip appears automatically only when the list exceeds the limit and the setting
        // shows it was not displayed before.
        if (this.files != null && this.files.size() > shareLimit && !((boolean) UISetting.ShareTooltipShown.getValue(this.activity))) {
            showShareTooltip();
        }
    }

    /**
     * Unregisters the close receiver if one was registered, then notifies the listener. Hosts
     * learn that the sheet is done only through OnCloseListener.
     */
    public final void close() {
        if (closeReceiver != null) LocalBroadcastManager.getInstance(activity).unregisterReceiver(closeReceiver);
        if (closeListener != null) closeListener.onClose();
    }

    public interface OnCloseListener {
        void onClose();
    }
}
