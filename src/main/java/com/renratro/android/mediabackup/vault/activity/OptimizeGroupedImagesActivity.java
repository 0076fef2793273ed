/*
 * Hosts a grid of images grouped under one optimization tag and lets the user select images, then
 * keep or delete them. The tag, title and push-launch flag come from intent extras.
 * OptimizeStorageFragment shows the grid, and its adapter reports selection changes back through
 * the GalleryListener callbacks here, which show or hide the keep/delete bar, swap the app bar's
 * scroll flags and relabel the toggle. When launched from a push, the activity observes
 * OptimizeStorageCache and closes once the tagged group is empty, otherwise refreshing the title.
 * Credential pending intents go out through launchPendingIntent, and their result comes back
 * through onActivityResult to the stored callback.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.CredentialLauncher;
import com.renratro.android.obfuscated.DeleteMediaHelper;
import com.renratro.android.obfuscated.FreeUpAnalyticsParams;
import com.renratro.android.obfuscated.GalleryListener;
import com.renratro.android.obfuscated.OptimizeStorageDescription;
import com.renratro.android.obfuscated.OptimizeStorageFragment;
import com.renratro.android.obfuscated.PermissionListener;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OptimizeGroupedImagesActivity extends AppCompatActivity implements Observer, GalleryListener, PermissionListener {
    /**
     * Only activity results carrying this request code are forwarded to intentResultCallback; all
     * others stop at super.
     */
    private static final int REQUEST_CODE_CREDENTIALS = 7923;
    public String optimizationImageTag;
    public TextView titleText;
    public ImageButton backButton;
    public ImageButton closeButton;
    public TextView selectToggleText;
    public Button keepButton;
    public Button deleteButton;
    public boolean launchedFromPush;
    public Toolbar toolbar;
    public View selectLayout;
    public String screenTitle;
    /**
     * Set by launchPendingIntent and holds only the latest callback, so a second launch before a
     * result arrives replaces the first.
     */
    public PermissionListener.PermissionCallback intentResultCallback = null;
    public OptimizeStorageFragment gridFragment;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREDENTIALS && intentResultCallback != null) {
            // The callback receives true only for RESULT_OK; cancellation or any other result code
            // gives false.
            intentResultCallback.onResult(resultCode == Activity.RESULT_OK);
        }
    }
    /**
     * We're overriding this method to process back presses from the action bar
     * and the hardware
     */
    @Override
    public void onBackPressed()
    {
        // Back presses first collapse an open selection. The activity leaves only when nothing was
        // collapsed and the adapter does not consume the press.
        if(gridFragment.collapseSelection()){
            return;
        }
        if (!gridFragment.getAdapter().handleBackPress(true)) {
            if (launchedFromPush) {
                // The observer was registered only in push mode, so it is removed under the same
                // condition before leaving.
                OptimizeStorageCache.getInstance().deleteObserver(this);
            }
            super.onBackPressed();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //render content
        setContentView(R.layout.activity_optimize_grouped_images);
        //find views
        toolbar = findViewById(R.id.activity_main_toolbar);
        titleText = findViewById(R.id.toolbar_simple_title_text);
        backButton = findViewById(R.id.toolbar_back_button);
        closeButton = findViewById(R.id.toolbar_close_button);
        View actionButton = findViewById(R.id.toolbar_action_button);
        selectLayout = findViewById(R.id.activity_optimize_grouped_images_button);
        keepButton = findViewById(R.id.detected_images_button_keep);
        deleteButton = findViewById(R.id.detected_images_button_delete);
        actionButton.setVisibility(View.GONE);
        // The view is looked up by raw id, and its layout params must be AppBarLayout.LayoutParams
        // or the cast throws.
        View appBarToolbar = findViewById(2131362627);
        // Store the scroll flags
        AppBarLayout.LayoutParams mBarLayoutParams = (AppBarLayout.LayoutParams) appBarToolbar.getLayoutParams();
        // Captured before showTitle runs at the end of onCreate, because showTitle writes this
        // value back; with the order reversed it would write 0 and drop the layout's scroll
        // behaviour.
        scrollFlags = mBarLayoutParams.getScrollFlags();
        selectToggleText = findViewById(R.id.toolbar_select_toggle_text);
        selectToggleText.setVisibility(View.VISIBLE);
        // A single label toggles selection mode; onSelectionModeEntered and onSelectionCleared
        // change its text to match the state.
        selectToggleText.setOnClickListener(view -> {
            if(gridFragment.getAdapter().isSelectionMode()) {
                gridFragment.getAdapter().clearSelection();
            }else{
                gridFragment.getAdapter().startSelection();
            }
        });
        //read arguments
        if(getIntent() == null ||
                getIntent().getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.IsLaunchedFromPushNotification", true)) {
            // getBooleanExtra defaults to true, so an intent without the extra counts as a push
            // launch; launchedFromPush is false only when the extra is explicitly false.
            launchedFromPush = true;
        }
        optimizationImageTag = getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.OptimizationImageTag");
        screenTitle = getIntent().getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.ScreenTitle");
        //get fragment manager
        if (savedInstanceState != null) {
            //Remove the previously attached fragment
            getFragmentManager().executePendingTransactions();
            // On recreation, any fragment still attached to the frame through the platform
            // fragment manager is removed before the support fragment replaces the frame's content
            // below.
            Fragment fragment = getFragmentManager().findFragmentById(R.id.similar_images_frame);
            if (fragment != null) {
                getFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }
        //observe OptimizeStorage changes, dismiss activity if no detected images are present
        if(launchedFromPush) {
            // Registration depends on launchedFromPush, and onBackPressed, onDestroy and update
            // remove the observer under that same flag.
            OptimizeStorageCache.getInstance().addObserver(this);
        }
        FragmentManager fm = getSupportFragmentManager();
        //prepare the grid view content
        gridFragment = OptimizeStorageFragment.newInstance(optimizationImageTag, launchedFromPush);
        // The adapter is wired to this activity's selection callbacks only when the fragment's
        // result listener fires; until then selection changes do not reach the toolbar or the
        // button bar.
        gridFragment.setResultListener(() -> gridFragment.getAdapter().setSelectionListener(this));
        fm.beginTransaction().replace(R.id.similar_images_frame, gridFragment).commit();
        //set click listeners
        closeButton.setOnClickListener(v -> {
            onBackPressed();
        });
        deleteButton.setOnClickListener(v -> {
            List<MediaFile> selected = gridFragment.getAdapter().getSelectedFiles();
            // Analytics are recorded with the current selection before deletion starts.
            trackSelectionEvent(selected, UIView.OptimizeStorageDelete);
            DeleteMediaHelper detectedImageLauncher = new DeleteMediaHelper(OptimizeGroupedImagesActivity.this, true,
                    UIEventScreen.OptimizeStorageCategory);
            // No completion callback is passed, so this activity takes no action on the deletion's
            // outcome here.
            detectedImageLauncher.deleteMedia(selected, (DeleteMediaHelper.DeleteCallback) null);
        });
        keepButton.setOnClickListener(v -> {
            // The selection is copied first, as clearing it empties the adapter's selection.
            // Analytics are recorded before the selection is cleared.
            ArrayList<MediaFile> kept = new ArrayList<>(gridFragment.getAdapter().getSelectedFiles());
            trackSelectionEvent(kept, UIView.OptimizeStorageKeep);
            clearSelection();
            gridFragment.getAdapter().keepFiles(kept);
        });
        //set title
        showTitle(screenTitle);
    }
    @Override
    public void onDestroy()
    {
        if (launchedFromPush) {
            OptimizeStorageCache.getInstance().deleteObserver(this);
        }
        super.onDestroy();
    }
    @Override
    public void update(Observable o, Object arg)
    {
        // Runs on every cache notification, whatever object is passed.
        OptimizeStorageDescription description = OptimizeStorageCache.getInstance().getDescription(optimizationImageTag);
        // Any one of the three conditions finishes the screen; for example, a description
        // reporting 3 images but a total size of 0 still closes it.
        if(description == null || description.getImageCount() == 0 || description.getTotalSize() == 0) {
            finish();
        } else {
            // The description is read from the cache again, and its title replaces screenTitle
            // before being shown.
            screenTitle = OptimizeStorageCache.getInstance().getDescription(optimizationImageTag).getTitle();
            showTitle(screenTitle);
        }
        // Removed once the screen leaves; until then every cache change is followed.
        if (isFinishing()) {
            OptimizeStorageCache.getInstance().deleteObserver(this);
        }
    }
    public final void clearSelection()
    {
        gridFragment.getAdapter().clearSelection();
    }
    public final void trackSelectionEvent(List<MediaFile> selected, UIView view)
    {
        // The parameters built from the selected files get the optimization tag added under
        // "screenCategory" before the view event is sent.
        HashMap<String, String> map = FreeUpAnalyticsParams.fromMediaFiles(selected);
        map.put("screenCategory", optimizationImageTag);
        Analytics2.trackView(this, view, UIEventScreen.OptimizeStorageCategory, map);
    }
    /**
     * Holds the toolbar's original scroll flags, read once in onCreate and written back whenever
     * selection mode ends or the title is shown.
     */
    public int scrollFlags;
    @Override
    public void onSelectionCleared()
    {
        // Hides the keep/delete bar, restores the saved scroll flags that onSelectionModeEntered
        // replaced, and resets the toggle label.
        selectLayout.setVisibility(View.GONE);
        //restore the scroll flags
        View appBarToolbar = findViewById(2131362627);
        AppBarLayout.LayoutParams mBarLayoutParams = (AppBarLayout.LayoutParams) appBarToolbar.getLayoutParams();
        mBarLayoutParams.setScrollFlags(scrollFlags);
        selectToggleText.setText(R.string.media_thumbnail_select);
    }
    /**
     * Besides setting the text, restores the saved scroll flags and always shows the close button
     * in place of the back button, with the title aligned to the start.
     */
    public void showTitle(@NonNull String title)
    {
        //restore the scroll flags
        View appBarToolbar = findViewById(2131362627);
        AppBarLayout.LayoutParams mBarLayoutParams = (AppBarLayout.LayoutParams) appBarToolbar.getLayoutParams();
        mBarLayoutParams.setScrollFlags(scrollFlags);
        titleText.setText(title);
        backButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.VISIBLE);
        Toolbar.LayoutParams layoutParams = ((Toolbar.LayoutParams) titleText.getLayoutParams());
        layoutParams.gravity = Gravity.START;
    }
    @Override
    public void onSelectionModeEntered(boolean enabled)
    {
        selectLayout.setVisibility(View.VISIBLE);
        //change the scroll behaviour while selecting
        View appBarToolbar = findViewById(2131362627);
        AppBarLayout.LayoutParams mBarLayoutParams = (AppBarLayout.LayoutParams) appBarToolbar.getLayoutParams();
        // Only ENTER_ALWAYS is set here, and SCROLL_FLAG_SCROLL is dropped; without that flag the
        // AppBarLayout does not scroll the toolbar, so it stays in place while selecting.
        mBarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        // Starts the bar in its empty state: both buttons disabled with plain labels until the
        // adapter reports a count.
        onSelectionCountChanged(0, 0);
        selectToggleText.setText(R.string.blurry_images_multiselect_cancel);
    }
    @Override
    public void onSelectionCountChanged(int selected, int total)
    {
        // For example, selected = 3 enables both buttons and formats the plural labels with 3,
        // while selected = 0 disables them and uses the plain keep/delete strings; total is not
        // used.
        boolean enabled = selected > 0;
        keepButton.setEnabled(enabled);
        deleteButton.setEnabled(enabled);
        keepButton.setText(getString(enabled ? R.string.keep_photos_button_text : R.string.keep_button_text, selected));
        deleteButton.setText(getString(enabled ? R.string.delete_photos_button_text : R.string.delete_text, selected));
    }
    @Override
    public void onMediaLoaded(int count) {}
    @Override
    public void launchPendingIntent(PendingIntent intent, PermissionListener.PermissionCallback callback)
    {
        // The callback is stored before the launch so that onActivityResult can find it when the
        // result comes back.
        this.intentResultCallback = callback;
        CredentialLauncher.launch(this, intent);
    }
}
