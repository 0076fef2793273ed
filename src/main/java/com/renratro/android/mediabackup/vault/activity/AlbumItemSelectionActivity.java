/*
 * Lets the user pick media files and then adds them to an album, removes them from it, or creates
 * a new album from them. The caller sets the album and mode through the static setSelection before
 * launch, and passes analytics values and an optional album title as intent extras; a null mode
 * means create. onCreate checks these values, builds a selection fragment whose adapter depends on
 * the mode, and registers as an album observer with AlbumsAdapter. Selection count callbacks from
 * the adapter keep the submit button up to date. Submit hands the picked files to AlbumsRefresh,
 * and the resulting album change closes the screen.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.Album;
import com.renratro.android.obfuscated.AlbumsAdapter;
import com.renratro.android.obfuscated.AlbumsRefresh;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.GalleryListener;
import com.renratro.android.obfuscated.MediaListFragment;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.MediaTypeMask;

import java.util.List;
import java.util.Objects;

public class AlbumItemSelectionActivity extends AppCompatActivity implements GalleryListener, AlbumsRefresh.AlbumsObserver
{
    /**
     * Enabled only while at least one file is picked; onSelectionCountChanged sets its label.
     */
    public Button submitButton;
    public UIEventScreen uiEventScreen;
    public AlbumItemSelectionFragment selectionFragment;
    /**
     * Performs the add, remove or create. It is created in onCreate after the fragment is
     * committed, so submit relies on onCreate having passed its checks.
     */
    public AlbumsRefresh presenter;
    /**
     * Static, so it outlives the activity and keeps its value until the next setSelection call.
     * The fragment adapters and view holders read it through getSelectedAlbum.
     */
    public static Album selectedAlbum;
    /**
     * Static like selectedAlbum; null selects the create-album flow in submitSelection,
     * onAlbumChanged and createAdapter.
     */
    public static AlbumItemSelectionActivity.SelectionMode selectionMode;
    /**
     * Read from the AlbumTitle extra and used only when creating an album.
     */
    public String albumTitle;
    public UIView uiView;
    public UIEventAction uiEventAction;

    public static void setSelection(Album album, AlbumItemSelectionActivity.SelectionMode selectionMode) {
        selectedAlbum = album;
        AlbumItemSelectionActivity.selectionMode = selectionMode;
    }

    public static Album getSelectedAlbum() {
        return selectedAlbum;
    }

    /**
     * Chooses the presenter call from the static mode: Add and Remove act on selectedAlbum, and
     * anything else creates an album named albumTitle. In each case the files come from the
     * fragment's current selection.
     */
    public final void submitSelection() {
        // The click is tracked before the presenter call, so it is recorded whichever branch runs.
        Analytics2.trackClick(this, uiView, uiEventScreen);

        if (selectionMode == AlbumItemSelectionActivity.SelectionMode.Add) {
            presenter.addToAlbum(selectedAlbum, selectionFragment.getSelectedFiles(), uiEventAction);
        } else if (selectionMode == AlbumItemSelectionActivity.SelectionMode.Remove) {
            presenter.removeFromAlbum(selectedAlbum, selectionFragment.getSelectedFiles(), uiEventAction);
        } else {
            // No mode set: a new album is created with the given title
            presenter.createAlbum(albumTitle, selectionFragment.getSelectedFiles(), uiEventAction);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_album_item_selection);
        // All four extras are read before the check below; the title may be null when an album was
        // set instead.
        this.albumTitle = this.getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.AlbumTitle");
        this.uiEventScreen = (UIEventScreen)this.getIntent().getSerializableExtra("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen");
        this.uiView = (UIView)this.getIntent().getSerializableExtra("com.renratro.android.mediabackup.vault.fragment.extra.UiView");
        this.uiEventAction = (UIEventAction)this.getIntent().getSerializableExtra("com.renratro.android.mediabackup.vault.activity.extra.UiEventAction");
        // Requires all three analytics extras plus either a selected album or a non-empty title.
        // For example, Add mode with an album and no title passes, while a launch with no album
        // set and an empty title throws.
        if (this.uiEventScreen != null && this.uiView != null && this.uiEventAction != null && (selectedAlbum != null || this.albumTitle != null && !this.albumTitle.isEmpty())) {
            TextView titleTextView = (TextView)this.findViewById(R.id.toolbar_title);
            View cancelButton = this.findViewById(R.id.toolbar_cancel_button);
            this.submitButton = (Button)this.findViewById(R.id.activity_album_item_selection_button);
            // The toolbar's other buttons are hidden, so only the title and the cancel button set
            // up below are shown.
            this.findViewById(R.id.toolbar_left_button).setVisibility(View.GONE);
            this.findViewById(R.id.toolbar_center_button).setVisibility(View.GONE);
            this.findViewById(R.id.toolbar_right_button).setVisibility(View.GONE);
            // Only Remove gets the remove title; Add and the create flow (null mode) share the add
            // title.
            titleTextView.setText(selectionMode == AlbumItemSelectionActivity.SelectionMode.Remove ? R.string.albums_remove_items_default_title : R.string.albums_add_items_default_title);
            this.submitButton.setOnClickListener((view) -> {
                this.submitSelection();
            });
            // Runs after submitButton is assigned. It puts the button into its disabled,
            // default-text state before any file is picked.
            this.onSelectionCountChanged(0, 0);
            cancelButton.setOnClickListener((view) -> {
                // Cancel behaves like the back key.
                this.onBackPressed();
            });
            cancelButton.setVisibility(View.VISIBLE);
            ((Toolbar.LayoutParams)titleTextView.getLayoutParams()).gravity = Gravity.START;
            // The fragment receives the mode as a field, and that mode decides its adapter.
            this.selectionFragment = AlbumItemSelectionFragment.newInstance(selectionMode, this.uiEventScreen);
            // The adapter exists only once the fragment is ready, so this activity registers for
            // selection callbacks inside the ready listener.
            this.selectionFragment.setOnReadyListener(() -> {
                this.selectionFragment.getAdapter().setGalleryListener(this);
            });
            // Replaces whatever is in the main container, tagged with the MediaListFragment class
            // name.
            this.getSupportFragmentManager().beginTransaction().replace(R.id.activity_album_item_selection_main, this.selectionFragment, MediaListFragment.class.getName()).commit();
            this.presenter = new AlbumsRefresh(this, this.uiEventScreen);
            Analytics2.trackScreen(this, this.uiEventScreen);
            // Registration with AlbumsAdapter's static observer list is undone in onDestroy;
            // without that, a destroyed screen would still receive album changes.
            AlbumsAdapter.addObserver(this);
        } else {
            throw new IllegalArgumentException("String extra FragmentIntents.Extra.UiScreen; FragmentIntents.Extra.UiView; ActivityIntents.Extra.UiEventAction; ActivityIntents.Extra.AlbumTitle or sAlbum must not be null or empty!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AlbumsAdapter.removeObserver(this);
    }

    @Override
    public void onDataReset() {
    }

    @Override
    public void onSelectionCountChanged(int checkedCount, int itemPos) {
        boolean enable = checkedCount > 0;
        this.submitButton.setEnabled(enable);
        if (selectionMode == AlbumItemSelectionActivity.SelectionMode.Remove) {
            this.submitButton.setText(this.getString(enable ? (checkedCount > 1 ? R.string.albums_remove_items_text : R.string.albums_remove_item_text) : R.string.albums_remove_items_default_text, checkedCount));
        } else {
            this.submitButton.setText(this.getString(enable ? (checkedCount > 1 ? R.string.albums_add_items_text : R.string.albums_add_item_text) : R.string.albums_add_items_default_text, checkedCount));
        }

    }

    @Override
    public void onAlbumChanged(Album.Operation operation, Album album) {
        // Reacts to the album this screen targets, or to any album when none was set, as in the
        // create flow.
        if (selectedAlbum == null || selectedAlbum.id == album.id) {
            // In the create flow the new album is opened. The static album is set before the start
            // so that AlbumViewActivity.onCreate finds it.
            if (selectionMode == null) {
                AlbumViewActivity.setAlbum(album);
                this.startActivity(new Intent(this, AlbumViewActivity.class));
            }

            // Every matching change closes this screen, whether or not an album was opened.
            this.finish();
        }
    }

    @Override
    public void onLoadingChanged(boolean loading) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    /**
     * Only Add and Remove exist; the create flow is expressed by a null mode.
     */
    public enum SelectionMode {
        Add,
        Remove;

        SelectionMode() {
        }
    }

    /**
     * Media list fragment hosted by this activity; its adapter follows the mode given at creation.
     */
    public static class AlbumItemSelectionFragment extends MediaListFragment {
        /**
         * Set by buildFragment and not stored in the arguments bundle.
         */
        public AlbumItemSelectionActivity.SelectionMode mode;

        public static AlbumItemSelectionFragment newInstance(AlbumItemSelectionActivity.SelectionMode selectionMode, UIEventScreen uiEventScreen) {
            return buildFragment(selectionMode, uiEventScreen);
        }

        public static AlbumItemSelectionFragment buildFragment(AlbumItemSelectionActivity.SelectionMode selectionMode, UIEventScreen uiEventScreen) {
            AlbumItemSelectionFragment fragment = new AlbumItemSelectionFragment();
            fragment.mode = selectionMode;
            // The arguments open the list directly in selection mode, with media options off and
            // no server fetch, and point the list at this activity's header as its app bar.
            Bundle args = new Bundle(7);
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.MediaType", MediaTypeMask.create(true, true));
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaOptions", false);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.OpenMediaSelection", true);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaSelection", true);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.FetchChangesFromServer", false);
            args.putSerializable("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen", uiEventScreen);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.FetchChangesFromServer", false);
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.AppBarLayoutId", R.id.activity_album_item_selection_main_header);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public MediaAdapter createAdapter() {
            // Remove lists only selectedAlbum's files. Add uses SelectionAdapter, which marks
            // files already in the album. A null mode falls back to the base adapter.
            if (this.mode == AlbumItemSelectionActivity.SelectionMode.Remove) {
                // Only the album's own files are offered for removal
                return new MediaAdapter(getActivity(), recyclerView, selectedItems) {
                    @Override
                    @NonNull
                    public List<MediaFile> loadMediaFiles(@NonNull Context context) {
                        // Read from the static album on every load, so the list follows the latest
                        // setSelection.
                        return AlbumItemSelectionActivity.getSelectedAlbum().getMediaFiles();
                    }

                    @Override
                    public boolean isRefreshable() {
                        // Not refreshable, because the list comes only from the album held in
                        // memory.
                        return false;
                    }
                };
            } else {
                return this.mode == AlbumItemSelectionActivity.SelectionMode.Add ? new SelectionAdapter(this, getActivity(), recyclerView, selectedItems) : super.createAdapter();
            }
        }

        @Override
        public void finishHost() {
            // requireNonNull throws if the fragment is no longer attached to an activity.
            Objects.requireNonNull(this.getActivity()).finish();
        }
    }
}
