/*
 * Shows one person's media, taken from the static persona, under a cover-photo header row, with
 * flows for naming the person and removing tagged files. onCreate checks the persona, records a
 * screen event and switches the stored current tab to FamilyAndFriends; onDestroy puts back the
 * saved tab. The title bar and menu open a NameEditDialog to add or change the name. In selection
 * mode the bottom bar's remove action opens a confirmation sheet and then runs RemoveFacesTask.
 * That task updates the database and the persona in the background, then refreshes the list,
 * leaves selection mode and shows a dialog that closes the screen once the persona has no files.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.Face;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;
import com.renratro.android.mediabackup.vault.ui.views.MultiSelectBottomView;
import com.renratro.android.obfuscated.AddNameListener;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.ConnectivityState;
import com.renratro.android.obfuscated.CoverImageLoader;
import com.renratro.android.obfuscated.Dialogs;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.MediaListFragment;
import com.renratro.android.obfuscated.MediaTypeMask;
import com.renratro.android.obfuscated.NameEditDialog;
import com.renratro.android.obfuscated.NameFormatter;
import com.renratro.android.obfuscated.PersonaDatabase;
import com.renratro.android.obfuscated.TaskCanceller;
import com.renratro.android.obfuscated.ViewHolderBinder;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * All person data lives in the static persona; the instance fields track the running removal, the
 * open name dialog, the tab to restore and the selection bar.
 */
public class ExplorePeopleItemActivity extends AbstractMediaFragmentActivity
{
    /**
     * Static handoff, set with setPersona before launching. onCreate throws while it is null, and
     * onDestroy of a finishing screen clears it. Everything in this class reads it without null checks once created.
     */
    public static Persona persona;

    /**
     * At most one removal is kept: startRemoveFacesTask cancels the previous one, and onDestroy
     * cancels the last one.
     */
    public RemoveFacesTask removeFacesTask;
    /**
     * The last dialog shown by showAddNameDialog; onDestroy dismisses it and clears the field.
     */
    public NameEditDialog addNameDialog;
    /**
     * The CurrentTab value read in onCreate before it is overwritten, and written back in
     * onDestroy.
     */
    public String previousTab;
    /**
     * Looked up in initActionButton; onResume and the selection callbacks use it without a null
     * check, so that lookup must happen first.
     */
    public MultiSelectBottomView multiSelectView2;

    public static Persona getPersona()
    {
        return persona;
    }

    @Override
    public MediaListFragment createFragment()
    {
        return PersonItemFragment.newInstance();
    }

    @Override
    public void initActionButton()
    {
        // The popup theme and support action bar are set after the base setup. The bar's own title
        // is hidden because titleView shows the text, and requireNonNull is safe to call since
        // setSupportActionBar just ran.
        super.initActionButton();

        toolbar.setPopupTheme(2131952307);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        multiSelectView2 = (MultiSelectBottomView) findViewById(R.id.activity_multi_select_view);
        multiSelectView2.setRemoveText(R.string.remove_tag);
        // The remove button hands the selected files to showRemoveTagSheet.
        multiSelectView2.setup(this::showRemoveTagSheet);
        multiSelectView2.setScreen(UIEventScreen.PersonLandingPage);

        // A title tap only opens the name dialog when needsNameInput() is true, meaning there is
        // no name and no selection in progress.
        this.titleView.setOnClickListener(view ->
        {
            if (!needsNameInput())
            {
                return;
            }
            Analytics2.trackView(this, UIView.AddNameTitleBar, UIEventScreen.PersonLandingPage);
            showAddNameDialog(false, UIView.AddNameTitleBar, new AddNameListener(ExplorePeopleItemActivity.this));
        });

    }

    @Override
    public void updateToolbarState()
    {
        super.updateToolbarState();

        // Centers the title and adds the trailing drawable only while a name is needed. The
        // options menu is then invalidated so onPrepareOptionsMenu updates the edit items.
        Toolbar.LayoutParams titleLayoutParams = (Toolbar.LayoutParams) titleView.getLayoutParams();
        titleLayoutParams.gravity = Gravity.CENTER;

        Drawable drawable = needsNameInput() ?
                getDrawable(2131230937) : null;
        this.titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);

        supportInvalidateOptionsMenu();
    }

    public final boolean needsNameInput()
    {
        MediaAdapter adapter = this.mediaFragment.getAdapter();
        // A missing adapter counts as not selecting. For example, an empty name with no selection
        // gives true, but the same name during selection gives false, so the selection-count title
        // shows without the drawable.
        return TextUtils.isEmpty(persona.displayName) && (adapter == null || !adapter.isSelectionMode());
    }

    @Override
    public String getTitleText()
    {
        // An empty or null name shows the add_name string; any other name goes through
        // NameFormatter.
        if (TextUtils.isEmpty(persona.displayName))
        {
            return getString(R.string.add_name);
        }
        return NameFormatter.format(persona.displayName);
    }

    @Override
    public void onBackPressed()
    {
        // The fragment handles back first, for example to leave selection mode. Only a null
        // displayName then opens a cancelable name dialog, and an empty string goes straight to
        // the default back handling.
        if (this.mediaFragment.handleBackPressed())
        {
            return;
        }
        Persona p = getPersona();
        if (p != null && p.displayName == null)
        {
            // The screen finishes whether the name is saved or discarded; saving also refreshes
            // the toolbar first.
            showAddNameDialog(true, UIView.BackButton, new NameEditDialog.Callback()
            {
                @Override
                public void onSaved()
                {
                    updateToolbarState();
                    finish();
                }

                @Override
                public void onDiscard()
                {
                    finish();
                }
            });
        }
        else
        {
            super.onBackPressed();
        }
    }

    public final void showAddNameDialog(boolean isCancelable, UIView uiView, NameEditDialog.Callback callback)
    {
        // The old reference is dropped without being dismissed, and the new dialog replaces it.
        if (this.addNameDialog != null)
        {
            this.addNameDialog = null;
        }
        // The dialog edits the shared persona directly, and its analytics views and screen are
        // fixed here; it is shown under the tag "add-name".
        this.addNameDialog = new NameEditDialog(UIView.EditName, UIEventScreen.PersonLandingPage, uiView,
                persona, callback);
        this.addNameDialog.setCancelableDialog(isCancelable);
        this.addNameDialog.show(getSupportFragmentManager(), "add-name");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Checked before super.onCreate so a missing persona fails before the layout and fragment
        // are built.
        if (persona == null)
        {
            throw new IllegalStateException("call ExploreItemActivity.setExploreItem first!");
        }
        super.onCreate(savedInstanceState);

        // Same three properties as the explore screen: the person's tagName as exploreType, source
        // defaulting to "Explore", and a one-element exploreCategory array as JSON text.
        HashMap<String, String> exploreFilesEventProperties = new HashMap<>(2);
        exploreFilesEventProperties.put("exploreType", persona.tagName);
        String source = getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.Source");
        if (source == null)
        {
            source = "Explore";
        }
        exploreFilesEventProperties.put("source", source);
        JsonObject obj = new JsonObject();
        JsonArray arr = new JsonArray();
        arr.add(persona.tagName);
        obj.add("exploreCategory", arr);
        exploreFilesEventProperties.put("advancedProperties", obj.toString());
        Analytics2.trackScreen(this, UIEventScreen.PersonLandingPage, exploreFilesEventProperties);

        // The current tab is saved before being set to FamilyAndFriends, which lets onDestroy
        // restore it.
        this.previousTab = (String) UISetting.CurrentTab.getValue(this);
        UISetting.CurrentTab.setValue(this, UIEventScreen.FamilyAndFriends.toString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // Inflates the menu with dividers between groups; the titles and visibility are set later
        // in onPrepareOptionsMenu.
        inflater.inflate(2131623938, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Overridden with an empty body, so the base implementation does not run for this screen.
     */
    @Override
    public void setCancelMode()
    {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.people_items_add_name)
        {
            // An empty name records AddNameMenu and any other name records ChangeNameMenu. The
            // dialog cannot be cancelled, and only a save refreshes the toolbar.
            boolean isAddName = TextUtils.isEmpty(persona.displayName);
            UIView uiView = isAddName ? UIView.AddNameMenu : UIView.ChangeNameMenu;
            Analytics2.trackView(this, uiView, UIEventScreen.PersonLandingPage);
            showAddNameDialog(false, uiView, new NameEditDialog.Callback()
            {
                @Override
                public void onSaved()
                {
                    updateToolbarState();
                }

                @Override
                public void onDiscard()
                {
                }
            });
        }
        else if (id == R.id.people_items_select_photos)
        {
            Analytics2.trackView(this, UIView.SelectPhotos, UIEventScreen.PersonLandingPage);
            toggleSelection();
        }

        // Always passes on to the base class, even for the two items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // The edit items are hidden during selection mode. Otherwise the name item reads add_name
        // for an empty name and change_name for any other.
        MenuItem item = menu.findItem(R.id.people_items_edit);
        boolean visible = !this.mediaFragment.getAdapter().isSelectionMode();
        item.setVisible(visible);

        if (visible)
        {
            item = menu.findItem(R.id.people_items_add_name);
            item.setTitle(getString(TextUtils.isEmpty(persona.displayName) ?
                    R.string.add_name : R.string.change_name));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Teardown order: clear the persona (a recreated screen keeps it), restore the tab, cancel
        // any pending removal, dismiss the name dialog, then refresh face tagging data.
        if (isFinishing())
        {
            setPersona(null);
        }

        // Runs on every destroy, including recreation; the new instance's onCreate then saves this
        // restored value and sets FamilyAndFriends again.
        UISetting.CurrentTab.setValue(this, previousTab);

        TaskCanceller.cancel(this.removeFacesTask);

        if (this.addNameDialog != null)
        {
            this.addNameDialog.dismiss();
            this.addNameDialog = null;
        }

        // Face tagging data is refreshed on every destroy, not only when the screen finishes.
        FaceTaggingDataService.refresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Closes the screen once the persona has no files left, for example after all of them were
        // untagged from the viewer. The rest of the method still runs during that call.
        if (!ExplorePeopleItemActivity.getPersona().hasMediaFiles())
        {
            finish();
        }
        if (multiSelectView2.getShareActive())
        {
            multiSelectView2.setShareActive(false);
        }
        this.mediaFragment.getAdapter().refresh();
    }

    @Override
    public void onSelectionModeEntered(boolean selecting)
    {
        super.onSelectionModeEntered(selecting);
        // The bottom bar is shown with no files bound; onSelectionCountChanged binds the actual
        // selection.
        multiSelectView2.bindFiles(this, null);
        multiSelectView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelectionCountChanged(int displayCount, int selectCount)
    {
        super.onSelectionCountChanged(displayCount, selectCount);
        // The bar is rebound to the adapter's current selection. The title shows the count, so 3
        // selected files use the plural string for 3 and 0 files use the nothing-selected text.
        // The add-name drawable is removed during selection.
        multiSelectView2.bindFiles(this, this.mediaFragment.getAdapter().getSelectedItems());
        if (displayCount == 0)
        {
            titleView.setText(getString(R.string.multi_select_nothing_text));
        }
        else
        {
            titleView.setText(getResources().getQuantityString(2131755011, displayCount, displayCount));
        }
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
    }

    @Override
    public void onSelectionCleared()
    {
        super.onSelectionCleared();
        // Clearing the selection unbinds the bar and hides it entirely, which undoes what
        // onSelectionModeEntered set up.
        multiSelectView2.bindFiles(this, null);
        multiSelectView2.setVisibility(View.GONE);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Checked on every start, so coming back to this screen while the connectivity state is
        // pending closes it.
        if (ConnectivityState.getInstance().isPending())
        {
            finish();
        }
    }

    /**
     * Static, so it takes the activity as a parameter; it is called from
     * RemoveFacesTask.onPostExecute. The dialog's action closes the screen only if the persona has
     * no files left after the removal.
     */
    public static void promptRemoveTag(ExplorePeopleItemActivity explorePeopleItemActivity)
    {
        Dialogs.show(explorePeopleItemActivity, R.string.multi_select_remove_tag_confirmed, null,
                () ->
                {
                    if (!persona.hasMediaFiles())
                    {
                        explorePeopleItemActivity.finish();
                    }
                });
    }

    /**
     * Sets the one shared persona for all instances; onDestroy passes null when the screen
     * finishes.
     */
    public static void setPersona(Persona persona)
    {
        ExplorePeopleItemActivity.persona = persona;
    }

    /**
     * Person media list using the same fixed arguments as the explore fragment, plus a cover-photo
     * header provided by CoverPhotoBinder.
     */
    public static class PersonItemFragment extends MediaListFragment
    {
        public CoverImageLoader coverImageView;

        public static PersonItemFragment newInstance()
        {
            return createWithArguments();
        }

        public static PersonItemFragment createWithArguments()
        {
            PersonItemFragment newFragment = new PersonItemFragment();
            Bundle args = new Bundle(7);
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.MediaType", MediaTypeMask.create(true, true));
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaOptions", false);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaSelection", true);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.RestrictMultiSelect", true);
            args.putSerializable("com.renratro.android.mediabackup.vault.fragment.extra.UiScreen", UIEventScreen.ExploreCategory);
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.FetchChangesFromServer", false);
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.AppBarLayoutId", R.id.activity_explore_item_toolbar);

            newFragment.setArguments(args);
            return newFragment;
        }

        @Override
        public MediaAdapter createAdapter()
        {
            // The adapter reads the persona's files on each load and opens items in the swipe
            // viewer instead of the base behavior.
            return new MediaAdapter(getActivity(), this.recyclerView, this.selectedItems)
            {
                @Override
                public void onFilesLoaded(List<MediaFile> files)
                {
                    super.onFilesLoaded(files);
                }

                @NonNull
                @Override
                public List<MediaFile> loadMediaFiles(@NonNull Context context)
                {
                    return ExplorePeopleItemActivity.getPersona().getMediaFiles();
                }

                @Override
                public void openItem(List<MediaFile> files, int index)
                {
                    // Files and persona reach the viewer through its static fields, set before
                    // startActivity; index is the tapped position in files. The extras hide
                    // download, edit and the count, and show share and remove.
                    Intent intent = new Intent(this.activity, SyncItemSwipeViewerActivity.class);
                    SyncItemSwipeViewerActivity.mediaFiles = files;
                    SyncItemSwipeViewerActivity.persona = ExplorePeopleItemActivity.getPersona();
                    intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CurrentItem", index);
                    intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayDownloadButton", false);
                    intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayShareButton", true);
                    intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayRemoveItemButton", true);
                    intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayEditButton", false);
                    intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.ShowCount", false);
                    intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.RemoveItemsDeletedFromDeviceFromUI", false);
                    activity.startActivity(intent);
                }

                @Override
                public boolean allowsMultiSelect()
                {
                    return false;
                }
            };
        }

        /**
         * Sizes the cover to the full display width and a fixed dimension height with center crop.
         * It does nothing before onCreateView has created the loader.
         */
        public final void applyCoverImageSize()
        {
            Resources resources = getResources();
            if(coverImageView != null)
            {
                coverImageView.resize(resources.getDisplayMetrics().widthPixels, (int) resources.getDimension(2131166099));
                coverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }

        @Override
        public void onConfigurationChanged(@NonNull Configuration newConfig)
        {
            // A rotation changes the display width, so the cover is resized. Row 0 is rebound only
            // when the adapter has at least one row.
            super.onConfigurationChanged(newConfig);
            applyCoverImageSize();
            if(getAdapter() != null)
            {
                MediaAdapter adapter = getAdapter();
                if (adapter.getItemCount() > 0)
                {
                    adapter.notifyItemChanged(0);
                }
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState)
        {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // When the view is recreated, the loader from the earlier view is released before a
            // new one replaces it.
            if (this.coverImageView != null)
            {
                this.coverImageView.release();
            }
            this.coverImageView = new CoverImageLoader(getContext());
            applyCoverImageSize();
            Objects.requireNonNull(ExplorePeopleItemActivity.getPersona().getMediaFiles(),
                    "mExploreItem.fileIds shouldn't be null");

            MediaAdapter adapter = getAdapter();
            // The binder shares this fragment's loader, so releasing the loader in onDestroy also
            // ends the binder's image loading.
            adapter.setViewHolderBinder(new CoverPhotoBinder(getContext(), coverImageView));

            return view;
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            // Releases the loader that onCreateView created.
            this.coverImageView.release();
        }

        /**
         * Fills the header row with the persona's cover face, looked up each time the row is
         * bound.
         */
        public static class CoverPhotoBinder implements ViewHolderBinder<RecyclerView.ViewHolder>
        {
            public CoverImageLoader coverImageView;

            public CoverPhotoBinder(Context context, CoverImageLoader coverImageView)
            {
                this.coverImageView = coverImageView;
            }

            @Override
            public int getLayoutRes()
            {
                return 2131558537;
            }

            @Override
            public RecyclerView.ViewHolder createViewHolder(View view, MediaAdapter adapter)
            {
                return new RecyclerView.ViewHolder(view)
                {
                };
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int index, MediaAdapter adapter)
            {
                ImageView coverPhotoView = (ImageView) holder.itemView.findViewById(R.id.fragment_explore_profile_image);
                // The face is found by coverPhotoId on every bind; when none is found, the image
                // view keeps whatever it showed before.
                Face face = getPersona().getFace(getPersona().coverPhotoId);
                if (face != null)
                {
                    this.coverImageView.bind(face, coverPhotoView);
                }
            }

            @Override
            @Nullable
            public Object getId()
            {
                return null;
            }
        }
    }

    @Override
    public int getLayoutResId()
    {
        return 2131558443;
    }

    @Override
    public int getContainerId()
    {
        return R.id.activity_explore_item_frame;
    }

    @Override
    public int getMultiSelectId()
    {
        // Returns 0 instead of a view id; this screen's selection bar is multiSelectView2, looked
        // up in initActionButton.
        return 0;
    }

    /**
     * Records the RemoveTag view, then builds a bottom sheet whose description and confirm texts
     * use quantity strings chosen by allMedia.size(). Confirm dismisses the sheet, starts the
     * removal and records the Remove action with the same source property. Cancel only dismisses.
     */
    public final void showRemoveTagSheet(final List<MediaFile> allMedia)
    {
        Map<String, String> eventProperties = new HashMap<>(1);
        eventProperties.put("source", UIEventScreen.FamilyAndFriends.toString());
        Analytics2.trackView(getApplicationContext(), UIView.RemoveTag, UIEventScreen.PersonLandingPage, eventProperties);

        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(2131558511, null, false);

        ((TextView) sheetView.findViewById(R.id.removeTagDesc))
                .setText(
                    getString(R.string.dialog_remove_tag_description, getResources().getQuantityString(2131755013, allMedia.size()))
                );

        TextView removeTagConfirmBtn = (TextView) sheetView.findViewById(R.id.removeTagBtn);
        removeTagConfirmBtn.setText(
            getString(R.string.dialog_remove_tag_confirm, getResources().getQuantityString(2131755012, allMedia.size()))
        );
        removeTagConfirmBtn.setOnClickListener(v ->
            {
                bottomSheetDialog.dismiss();
                startRemoveFacesTask(allMedia);
                Analytics2.trackAction(getApplicationContext(), UIEventAction.Remove, UIEventScreen.PersonLandingPage, allMedia, eventProperties);
            }
        );

        TextView sheetCancelBtn = (TextView) sheetView.findViewById(R.id.cancelRemoveTagBtn);
        sheetCancelBtn.setOnClickListener(v -> bottomSheetDialog.dismiss());

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * A running removal is cancelled with interruption before the new one starts.
     * AsyncTask.execute runs tasks one after another on its serial executor.
     */
    public final void startRemoveFacesTask(List<MediaFile> fileIdsToRemove)
    {
        if (this.removeFacesTask != null)
        {
            this.removeFacesTask.cancel(true);
        }
        removeFacesTask = new RemoveFacesTask();
        removeFacesTask.execute(fileIdsToRemove);
    }

    /**
     * An inner class, so onPostExecute can reach the activity's fragment. The persona is captured
     * when the task is built, so setPersona(null) during the run does not affect the background
     * work.
     */
    public class RemoveFacesTask extends AsyncTask<List<MediaFile>, Void, List<Face>>
    {
        private final Persona taskPersona = getPersona();

        @Override
        public List<Face> doInBackground(List<MediaFile>... lists)
        {
            // Only the first list is used. Faces are removed from the database first, then from
            // the in-memory persona, and then the tagging data is refreshed; the result is always
            // null.
            List<MediaFile> fileIdsToRemove = lists[0];
            PersonaDatabase.getInstance().removeFaces(taskPersona.peopleId, fileIdsToRemove);
            taskPersona.removeFaces(fileIdsToRemove);
            FaceTaggingDataService.refresh();
            return null;
        }

        @Override
        public void onPostExecute(List<Face> removedFace)
        {
            super.onPostExecute(removedFace);
            // Back on the main thread, the list reloads, toggleSelection leaves selection mode,
            // and then the confirmation dialog may finish the screen.
            mediaFragment.getAdapter().refresh();
            toggleSelection();
            promptRemoveTag(ExplorePeopleItemActivity.this);
        }
    }
}
