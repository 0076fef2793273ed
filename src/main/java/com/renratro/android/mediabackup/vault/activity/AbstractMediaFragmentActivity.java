/*
 * Hosts a media list fragment under a toolbar and keeps the select button, scroll behaviour and
 * multi-select bar in step with the fragment's adapter. Subclasses supply the layout, fragment
 * container, optional multi-select view id, title text and the fragment itself. onCreate looks up
 * the views, saves the current scroll flags, reads two feature flags, commits the fragment and
 * then calls updateToolbarState. When the fragment reports it is ready, the adapter gets this
 * activity as its gallery listener, so the adapter's callbacks drive the toolbar: entering
 * selection switches to cancel mode and shows the bar, count changes refill the bar, and clearing
 * restores the toolbar and may close the screen.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.views.MultiSelectView;
import com.renratro.android.obfuscated.CredentialLauncher;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.GalleryListener;
import com.renratro.android.obfuscated.IntListener;
import com.renratro.android.obfuscated.MediaListFragment;
import com.renratro.android.obfuscated.PermissionListener;
import com.google.android.material.appbar.AppBarLayout;

public abstract class AbstractMediaFragmentActivity extends AppCompatActivity
        implements GalleryListener, IntListener, PermissionListener {

    public MediaListFragment mediaFragment;
    public TextView titleView;
    public ImageButton closeButton;

    /**
     * Saved in onCreate from the collapsing header, or from the toolbar when there is no header,
     * so updateToolbarState can put the flags back after setCancelMode replaces them with
     * enter-always.
     */
    public int scrollFlags;
    public MultiSelectView multiSelectView;
    public TextView actionButton;
    public Toolbar toolbar;
    /**
     * selectionEnabled gates the select button on load and on toolbar refresh, while
     * selectionAllowed only gates onValue; each comes from its own boolean resource.
     */
    public boolean selectionEnabled;
    public boolean selectionAllowed;
    /**
     * Only one callback is held, so a second launchPendingIntent before a result replaces the
     * first; it is not cleared after onActivityResult answers it.
     */
    public PermissionListener.PermissionCallback pendingCallback = null;

    public AbstractMediaFragmentActivity() {
        LoggerFactory.getLogger(this.getClass());
    }

    @LayoutRes
    public abstract int getLayoutResId();

    @IdRes
    public abstract int getContainerId();

    @IdRes
    public abstract int getMultiSelectId();

    public abstract String getTitleText();

    public abstract MediaListFragment createFragment();

    /**
     * Layouts without an action button skip this. The top padding is one dimension minus another,
     * for example 40px minus 16px gives 24px, with no padding on the other sides.
     */
    public void initActionButton() {
        if (actionButton != null) {
            actionButton.setOnClickListener(v -> toggleSelection());
            int topPadding = getResources().getDimensionPixelSize(R.dimen.media_empty_view_image_padding_top)
                    - getResources().getDimensionPixelSize(R.dimen.media_empty_view_icon_image_padding_top);
            actionButton.setPadding(0, topPadding, 0, 0);
        }
    }

    /**
     * mediaFragment is set in onCreate before this click listener is attached, but the adapter
     * must already exist when the button is tapped.
     */
    public void toggleSelection() {
        if (mediaFragment.getAdapter().isSelectionMode()) {
            mediaFragment.getAdapter().clearSelection();
        } else {
            mediaFragment.getAdapter().startSelection();
        }
    }

    /**
     * Restores the non-selection look. The select button shows only when multi-select is enabled
     * and the adapter exists and holds at least one item, so a fragment that is not ready yet
     * leaves it hidden.
     */
    public void updateToolbarState() {
        View header = findViewById(R.id.collapsingHeaderLayout);
        AppBarLayout.LayoutParams params = header == null ? (AppBarLayout.LayoutParams) toolbar.getLayoutParams() :
                (AppBarLayout.LayoutParams) header.getLayoutParams();
        params.setScrollFlags(scrollFlags);

        titleView.setText(getTitleText());
        if (actionButton != null) {
            actionButton.setText(R.string.media_thumbnail_select);
        }

        setSelectVisible(selectionEnabled && mediaFragment.getAdapter() != null &&
                mediaFragment.getAdapter().getItemCount() > 0);
        closeButton.setVisibility(View.VISIBLE);

        ((Toolbar.LayoutParams)titleView.getLayoutParams()).gravity = Gravity.START;
    }

    /**
     * A layout without an action button leaves everything unchanged here. Otherwise the header's
     * scroll flags become enter-always and the button reads cancel, so the next tap goes through
     * toggleSelection and clears the selection.
     */
    public void setCancelMode() {
        if (actionButton == null) {
            return;
        }

        View header = findViewById(R.id.collapsingHeaderLayout);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) header.getLayoutParams();
        params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);

        actionButton.setText(R.string.sync_dialog_button_cancel_text);
    }

    @Override
    public void launchPendingIntent(PendingIntent intent, PermissionListener.PermissionCallback n) {
        pendingCallback = n;
        CredentialLauncher.launch(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying the credential launcher's request code reach the callback. It
        // receives true just for RESULT_OK, so a cancelled launch or any other result code counts
        // as false.
        if (requestCode == CredentialLauncher.REQUEST_CODE && pendingCallback != null) {
            pendingCallback.onResult(resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance at back; when it consumes the press, the activity
        // stays open.
        if (mediaFragment.handleBackPressed()) {
            return;
        }

        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the button can only be hidden here, and only when the
        // adapter reports no items; it is never shown from this path.
        if (!mediaFragment.getAdapter().hasItems()) {
            setSelectVisible(false);
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
        toolbar = findViewById(R.id.activity_main_toolbar);
        titleView = findViewById(R.id.tvTitle);
        actionButton = findViewById(R.id.actionButton);
        // A zero or negative id means the layout has no multi-select bar; multiSelectView then
        // stays null and every later use checks for that.
        if (getMultiSelectId() > 0) {
            multiSelectView = findViewById(getMultiSelectId());
        }
        closeButton = findViewById(R.id.navIconButton);

        mediaFragment = createFragment();

        View deselectAll = findViewById(R.id.deselect_all);
        deselectAll.setVisibility(View.GONE);

        View selectAll = findViewById(R.id.select_all);
        if (selectAll != null) {
            selectAll.setVisibility(View.GONE);
        }

        // Uses the same header-or-toolbar choice as updateToolbarState, so the flags saved here
        // are the ones it restores.
        View header = findViewById(R.id.collapsingHeaderLayout);
        if (header == null) {
            scrollFlags = ((AppBarLayout.LayoutParams) toolbar.getLayoutParams()).getScrollFlags();
        } else {
            scrollFlags = ((AppBarLayout.LayoutParams) header.getLayoutParams()).getScrollFlags();
        }

        closeButton.setOnClickListener(v -> onBackPressed());
        findViewById(R.id.deselect_all).setOnClickListener(v -> mediaFragment.getAdapter().clearSelection());

        if (multiSelectView != null) {
            multiSelectView.setOnCloseListener(() -> mediaFragment.getAdapter().clearSelection());
        }

        initActionButton();

        selectionEnabled = FeatureFlags.isEnabled(this, R.bool.show_media_multi_select);
        selectionAllowed = FeatureFlags.isEnabled(this, R.bool.show_search_mode_actions_view);

        // The adapter may not exist until the fragment is ready, so registering this activity as
        // its listener waits for the ready callback.
        mediaFragment.setOnReadyListener(() -> mediaFragment.getAdapter().setGalleryListener((GalleryListener) this));

        // The tag is ExploreItemActivity's class name for every subclass, and replace drops
        // whatever fragment the container already held.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(getContainerId(), mediaFragment, ExploreItemActivity.class.getName())
                .commit();

        // commit only schedules the transaction, so the adapter can still be null here; the select
        // button then stays hidden until onMediaLoaded shows it.
        updateToolbarState();
    }

    public void setSelectVisible(boolean visible) {
        if (actionButton == null) {
            return;
        }

        actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectionCleared() {
        updateToolbarState();
        if (multiSelectView != null) {
            multiSelectView.setFiles(this, null);
            multiSelectView.setVisibility(View.GONE);
        }

        // When clearing leaves an adapter with zero items, the screen closes instead of showing an
        // empty list.
        if (mediaFragment != null && mediaFragment.getAdapter() != null &&
                mediaFragment.getAdapter().getItemCount() == 0) {
            finish();
        }
    }

    @Override
    public void onValue(int value) {
        if (!selectionAllowed) {
            return;
        }

        // Visibility follows the adapter's hasItems answer rather than the value passed in.
        setSelectVisible(mediaFragment.getAdapter().hasItems());
    }

    @Override
    public void onMediaLoaded(int getMax) {
        // For example, 0 loaded items hides the button, while 12 items show it only when
        // multi-select is enabled.
        setSelectVisible(getMax != 0 && selectionEnabled);
    }

    @Override
    public void onSelectionModeEntered(boolean isContextModeStarted) {
        // Cancel mode is set first, then the options menu is rebuilt, and only after that does the
        // bar appear.
        setCancelMode();
        supportInvalidateOptionsMenu();
        if (multiSelectView != null) {
            // The bar starts with no files; onSelectionCountChanged fills it.
            multiSelectView.setFiles(this, null);
            multiSelectView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionCountChanged(int selectedCount, int totalCount) {
        if (multiSelectView != null) {
            // The bar is refilled from the adapter's current selected items on each change, not
            // from the counts passed in.
            multiSelectView.setFiles(this, mediaFragment.getAdapter().getSelectedItems());
        }
    }
}
