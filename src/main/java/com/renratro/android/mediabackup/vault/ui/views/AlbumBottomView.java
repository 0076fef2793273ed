/*
 * Inflates a two-button bar whose click handlers share openSelection and differ only in the
 * selection mode and the analytics view and action they pass. openSelection hands the current
 * album and mode to AlbumItemSelectionActivity through its static setSelection and then starts
 * that activity. The intent extras carry the screen, view and action.
 */
package com.renratro.android.mediabackup.vault.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.AlbumItemSelectionActivity;
import com.renratro.android.mediabackup.vault.activity.AlbumViewActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;

/**
 * Bar under an album's files with "Add items" and "Remove items". Each opens
 * AlbumItemSelectionActivity for the album on show (AlbumViewActivity.getAlbum) in the matching
 * mode. setup must run before a click.
 */
public class AlbumBottomView extends LinearLayout {
    /**
     * Used by openSelection to start the activity; the constructors leave it null.
     */
    public Activity activity;

    public AlbumBottomView(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors chain to the three-argument one with defStyleAttr 0, so inflation
     * and listeners are set in one place.
     */
    public AlbumBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the layout's views become children of this bar, so the
        // findViewById calls below find the buttons.
        LayoutInflater.from(context).inflate(R.layout.view_album_bottom, this, true);
        findViewById(R.id.view_album_bottom_add).setOnClickListener(v ->
                openSelection(AlbumItemSelectionActivity.SelectionMode.Add, UIView.AddFilesToAlbum, UIEventAction.Add));
        findViewById(R.id.view_album_bottom_remove).setOnClickListener(v ->
                openSelection(AlbumItemSelectionActivity.SelectionMode.Remove, UIView.RemoveFilesFromAlbum, UIEventAction.Remove));
    }

    public void setup(Activity activity) {
        this.activity = activity;
    }

    public final void openSelection(AlbumItemSelectionActivity.SelectionMode mode, UIView view, UIEventAction action) {
        // Runs before startActivity, so the selection is in place when the activity starts.
        AlbumItemSelectionActivity.setSelection(AlbumViewActivity.getAlbum(), mode);
        Intent intent = new Intent(activity, AlbumItemSelectionActivity.class);
        // The screen is fixed to AlbumDetails, so every selection opened from this bar reports
        // that screen.
        intent.putExtra("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen", UIEventScreen.AlbumDetails);
        intent.putExtra("com.renratro.android.mediabackup.vault.fragment.extra.UiView", view);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.UiEventAction", action);
        activity.startActivity(intent);
    }
}
