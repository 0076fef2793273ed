/*
 * Lets the user pick backed-up photos for a free print offer, up to maxCount from the
 * FreePhotoPrint extra. createFragment supplies a PhotoSelectionFragment whose adapter lists only
 * photos in the COMPLETE file state and refuses any selection past a static limit. The activity
 * sets that limit in onCreate before the adapter checks it. Selection counts update the counter
 * text and the review button. Review runs OfferLaunchTask on a single-thread executor, which
 * builds an offer intent with a JSON body of the selected file ids and orientations and opens it,
 * or shows an error. A banner slides in and out as sync start, complete and cancel broadcasts
 * arrive.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.FreePhotoPrint;
import com.renratro.android.mediabackup.vault.model.SpecialOfferResponse;
import com.renratro.android.obfuscated.NetworkUtils;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.ViewHolderDelegate;
import com.renratro.android.obfuscated.MediaListFragment;
import com.renratro.android.obfuscated.MediaTypeMask;
import com.renratro.android.obfuscated.SimpleAnimatorListener;
import com.renratro.android.obfuscated.MediaAdapter;
import com.renratro.android.obfuscated.MediaFileDao;
import com.renratro.android.obfuscated.BackupPolicy;
import com.renratro.android.obfuscated.AppUtils;
import com.google.gson.stream.JsonWriter;

import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoSelectionActivity extends AbstractMediaFragmentActivity
{
    /**
     * Null means no offer was passed, and onCreate then finishes right away.
     */
    public FreePhotoPrint freePhotoPrint;
    public TextView bannerText;
    public TextView selectedCountText;
    public Button reviewButton;
    /**
     * A single worker runs offer tasks one at a time; onDestroy shuts it down.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Assigned only in onMediaLoaded, so it stays null if media never loaded; onDestroy checks for
     * that before unregistering.
     */
    private BroadcastReceiver syncReceiver;

    @Override
    public String getTitleText()
    {
        return getString(R.string.free_photo_print_selection_title);
    }

    @Override
    public void updateToolbarState()
    {
        titleView.setText(getTitleText());

        // Align the title to the start
        Toolbar.LayoutParams layoutParams = ((Toolbar.LayoutParams) titleView.getLayoutParams());
        layoutParams.gravity = Gravity.START;
    }

    @Override
    public int getMultiSelectId()
    {
        return 0;
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void onDestroy()
    {
        if (syncReceiver != null)
        {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        }
        // After shutdown the executor accepts no new tasks, but one already submitted still runs.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FreePhotoPrint printObj = (FreePhotoPrint) getIntent()
                .getSerializableExtra("com.renratro.android.mediabackup.vault.activity.extra.FreePhotoPrint");
        freePhotoPrint = printObj;
        // super.onCreate has already run, so returning here leaves only the finish; no views are
        // configured and no screen event is tracked.
        if (printObj == null)
        {
            // No print offer passed
            finish();
            return;
        }

        // The limit is static, so it is shared by every PhotoSelectionFragment and must be set
        // before the adapter checks a selection.
        PhotoSelectionFragment.setSelectionLimit(printObj.maxCount);

        // Support text
        TextView subText = findViewById(R.id.activity_photo_selection_sub_text);
        subText.setText(freePhotoPrint.printTypeText);

        // Show the back button
        ImageButton backBtn = findViewById(R.id.toolbar_back_button);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(v -> finish());

        // No close button
        closeButton.setVisibility(View.GONE);

        // Only the back button is shown
        actionButton.setVisibility(View.GONE);

        // Bottom text displays selection statistics
        selectedCountText = findViewById(R.id.activity_photo_selection_bottom_selected_text);
        // Starts at 0 of maxCount, for example "0" and "20" for a 20-photo offer.
        selectedCountText.setText(getString(R.string.free_photo_print_selected_text, 0,
                freePhotoPrint.maxCount));

        // Can only enable this once photos are selected
        reviewButton = findViewById(R.id.activity_photo_selection_review_button);
        reviewButton.setText(freePhotoPrint.reviewButtonText);
        // Stays disabled until onSelectionCountChanged reports between 1 and maxCount selected
        // photos.
        reviewButton.setEnabled(false);
        reviewButton.setOnClickListener(v ->
        {
            // Disabled while the task runs so that repeated taps do not queue more tasks;
            // onPostExecute enables it again.
            reviewButton.setEnabled(false);
            Analytics2.trackView((Context) this, UIView.ReviewPhotos, UIEventScreen.PhotoSelection, (HashMap<String, String>)null);
            new OfferLaunchTask(this).executeOnExecutor(executor);
        });

        Analytics2.trackScreen(this, UIEventScreen.PhotoSelection);
    }

    @Override
    public MediaListFragment createFragment()
    {
        PhotoSelectionFragment fragment = new PhotoSelectionFragment();
        Bundle bundle = new Bundle(7);
        bundle.putInt("com.renratro.android.mediabackup.vault.fragment.extra.MediaType", MediaTypeMask.create(true, false));
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaOptions", false);
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaSelection", true);
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.RestrictMultiSelect", false);
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.FetchChangesFromServer", false);
        bundle.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.OpenMediaSelection", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId()
    {
        return R.layout.activity_photo_selection;
    }

    @Override
    public int getContainerId()
    {
        return R.id.activity_photo_selection_frame_layout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keep the action button hidden after configuration changes
        actionButton.setVisibility(View.GONE);
    }

    @Override
    public void onMediaLoaded(int count) {
        // Runs its body only once: after bannerText is found, later loads skip it, so the sync
        // receiver is registered a single time.
        if (bannerText == null && mediaFragment.getView() != null)
        {
            bannerText = mediaFragment.getView().findViewById(R.id.fragment_media_banner_text);
            bannerText.setText(freePhotoPrint.firstBackupOngoingText);

            // When sync is running, the banner is shifted down by its own height to reveal it;
            // otherwise it does not move and ends GONE.
            int yTrans = BackupPolicy.isSyncRunning(this) ? bannerText.getHeight() : 0;

            slideBanner(BackupPolicy.isSyncRunning(this) ? View.VISIBLE : View.GONE, yTrans);

            IntentFilter filter = new IntentFilter("com.renratro.android.home.intent.sync.action.SyncServiceCompleted");
            filter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceStarted");
            filter.addAction("com.renratro.android.home.intent.sync.action.SyncServiceCancelled");
            LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // Only SyncServiceStarted shows the banner; completed and cancelled both hide
                    // it.
                    boolean show = "com.renratro.android.home.intent.sync.action.SyncServiceStarted".equals(intent.getAction());

                    int targetVisibility = show ? View.VISIBLE : View.GONE;
                    // Skips broadcasts that would not change visibility, so two start broadcasts
                    // in a row do not slide the banner twice.
                    if (bannerText.getVisibility() == targetVisibility)
                    {
                        return;
                    }

                    if (show)
                    {
                        // Made visible before sliding so that the entry is animated; a hide
                        // changes visibility only when the animation ends.
                        bannerText.setVisibility(View.VISIBLE);
                    }
                    // With a height of 48 px, showing moves the banner by +48 and hiding by −48,
                    // which returns it to where it started.
                    slideBanner(targetVisibility, show ? bannerText.getHeight() : -bannerText.getHeight());
                }
            }, filter);
        }
    }

    @Override
    public void onSelectionCountChanged(int total, int disabled) {
        // Here total is the selected count; with maxCount 20, 0 disables review, 1 to 20 enable
        // it, and 21 would disable it again.
        super.onSelectionCountChanged(total, disabled);

        // Update this whenever a photo is selected/unselected
        selectedCountText.setText(getString(R.string.free_photo_print_selected_text, total,
                freePhotoPrint.maxCount));

        // Only enable the review photos button if the selection is within the limit
        reviewButton.setEnabled(total > 0 && total <= freePhotoPrint.maxCount);
    }

    @Override
    public void onSelectionModeEntered(boolean show) {
    }

    @Override
    public void onValue(int which) {
    }

    public final void slideBanner(final int newVisibility, int yTrans)
    {
        // translationYBy is relative, so successive slides add up; each call also replaces the
        // previous end listener.
        bannerText.animate().setDuration(300L).translationYBy(yTrans).setListener(new SimpleAnimatorListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {

                // Apply the final visibility
                bannerText.setVisibility(newVisibility);
                // Runs after the slide, so a hidden banner disappears only once it has moved out
                // of place.
                bannerText.clearAnimation();
            }
        });
    }

    public static class PhotoSelectionFragment extends MediaListFragment
    {
        /**
         * Static state shared across instances; setSelectionLimit is called by the activity before
         * any checks run.
         */
        public static int mSelectionLimit;

        public static int setSelectionLimit(int selectionLimit)
        {
            mSelectionLimit = selectionLimit;
            return selectionLimit;
        }

        public static int getSelectionLimit()
        {
            return mSelectionLimit;
        }

        @Override
        public MediaAdapter createAdapter()
        {
            return new MediaAdapter(getActivity(), recyclerView, selectedItems)
            {
                @Override
                public void setSectionChecked(int position, boolean checked)
                {
                    // Count only the group's items that are not selected yet
                    int newRemovedSelected = 0;
                    // Counts only section items that are not yet selected, since those already
                    // selected are included in getSelectedCount.
                    for (ViewHolderDelegate removed : getSectionItems(position))
                    {
                        if (!selectedItems.contains(removed))
                        {
                            newRemovedSelected++;
                        }
                    }

                    // Checking the whole section is refused, not trimmed: with limit 10, 7
                    // selected and a 5-item section holding 2 selected, 3 + 7 = 10 passes, but 4
                    // new items would give 11 and nothing is checked. Unchecking is never blocked.
                    if (checked && newRemovedSelected + getSelectedCount() > getSelectionLimit())
                    {
                        return;
                    }

                    super.setSectionChecked(position, checked);
                }

                @Override
                public boolean isDisabled(MediaFile media)
                {
                    // Anything that is not a photo, or is a photo not on the cloud, is shown but
                    // cannot be selected.
                    return !media.isPhoto() || !media.isOnCloud();
                }

                @Override
                public void setItemChecked(boolean checked, int adapterPosition)
                {
                    // Prevent user from over-selecting photos
                    if (checked && getSelectedCount() + 1 > getSelectionLimit())
                    {
                        return;
                    }

                    // Reached when unchecking, or when one more item fits; with limit 10 and 10
                    // already selected, the check returns before this call.
                    super.setItemChecked(checked, adapterPosition);
                }

                @NonNull
                @Override
                public List<MediaFile> loadMediaFiles(@NonNull Context context)
                {
                    // The file state is passed as its operation code in string form, and the MIME
                    // type must start with the photo main type through the LIKE prefix pattern.
                    String synced = String.valueOf(FileState.COMPLETE.getOperationCode());
                    String mimeLike = MediaType.Photo.getMainType() + '%';
                    return MediaFileDao.getInstance(context).query("MediaFile IS NOT NULL AND FileState = ? AND MimeType LIKE ?", new String[]{synced, mimeLike}, null, false);
                }
            };
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class OfferLaunchTask extends AsyncTask<Void, Void, Intent>
    {
        /**
         * When get() returns null, doInBackground returns null and onPostExecute returns without
         * acting.
         */
        public final WeakReference<Activity> activityRef;

        public OfferLaunchTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Intent doInBackground(Void... void_)
        {
            Intent offerLaunch = null;
            Context context = activityRef.get();
            if (context != null)
            {
                try
                {
                    // When offline, offerLaunch stays null and onPostExecute shows the offer
                    // error.
                    if (NetworkUtils.isConnected(context))
                    {
                        offerLaunch = SpecialOfferResponse.getOfferLaunchIntent(freePhotoPrint.playgroundUrl, context,
                                null);
                        // Pass the selected file ids as post body
                        String postBody = buildPostBody(context, mediaFragment.getSelectedFiles());
                        // If building the JSON fails, the whole intent is dropped, so the user
                        // sees the error instead of an offer without a body.
                        offerLaunch = postBody == null ? null : offerLaunch.putExtra(
                                "com.renratro.android.mediabackup.vault.activity.extra.WebViewPostBody", postBody);
                    }
                }
                catch (Exception ignored)
                {
                    // No offer intent, null is returned
                    offerLaunch = null;
                }
            }
            return offerLaunch;
        }

        /**
         * Builds a body such as {"files":[{"fileId":…,"orientation":6}]} with one object for each
         * selected file, in list order.
         */
        public final String buildPostBody(@NonNull Context context, List<MediaFile> selectedFiles)
        {
            String jsonString = null;
            try
            {
                StringWriter jsonContent = new StringWriter();
                JsonWriter writer = new JsonWriter(jsonContent);
                writer.beginObject();

                writer.name("files");
                writer.beginArray();

                for (MediaFile file : selectedFiles)
                {
                    writer.beginObject();

                    writer.name("fileId");
                    writer.value(file.fileId);

                    // Include orientation for each photo as well
                    int orientation = 0;
                    // Orientation is read from EXIF only for files on the device; files not on the
                    // device report 0.
                    if (file.isOnDevice())
                    {
                        ExifInterface exif = new ExifInterface(file.path);
                        // An image without the orientation tag also gives 0.
                        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                    }
                    writer.name("orientation");
                    writer.value(orientation);

                    writer.endObject();
                }
                writer.endArray();
                writer.endObject();
                // Flushed so that all written output is in the StringWriter before toString.
                writer.flush();
                jsonString = jsonContent.toString();
            }
            catch (Exception ignored)
            {
                // Do nothing, pass null
            }

            // Any exception, such as an EXIF read failure for a single file, makes the whole
            // result null.
            return jsonString;
        }

        @Override
        public void onPostExecute(Intent offerLaunch)
        {
            super.onPostExecute(offerLaunch);

            Context context = activityRef.get();
            if (context == null)
            {
                return;
            }

            if (offerLaunch != null)
            {
                // Started from the outer activity instance, not from the weakly held context.
                startActivity(offerLaunch);
            }
            else
            {
                // An error occurred
                AppUtils.showOfferError(context);
            }

            // Re-enable button whenever returning to this screen
            int total = mediaFragment.getAdapter().getSelectedItems().size();
            // Uses the same 1-to-maxCount rule as onSelectionCountChanged, computed from the
            // adapter's current selection.
            reviewButton.setEnabled(total > 0 && total <= freePhotoPrint.maxCount);
        }
    }
}
