/*
 * Drives the Optimize feature end to end under Robolectric, with the device offline. Each test
 * seeds the MediaFileDao singleton with files, some written to disk as real JPEGs. It seeds the
 * OptimizeStorageCache singleton with cloud-style category results. It then opens the main screen
 * through the launch screen, taps into the Optimize screens and checks what they show, which files
 * remain on disk and how database rows changed. Seeding must come before opening a screen, since
 * the screens read both stores. Some steps run on background work, so tests poll with await
 * instead of idling the looper once.
 */
package com.renratro.android.obfuscated;

import static com.renratro.android.mediabackup.vault.PhoneApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.FreeUpSpaceActivity;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.OptimizeCategoryActivity;
import com.renratro.android.mediabackup.vault.activity.OptimizeGroupedImagesActivity;
import com.renratro.android.mediabackup.vault.activity.OptimizeImagesCleanedUpActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.model.ImageOptimizationInfo;
import com.renratro.android.mediabackup.vault.service.KeepAllImagesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptimizeTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * With onDevice set, an 8 by 8 JPEG is written so the file exists and its real length becomes
     * fileSize. Otherwise the path names a file that is never created and the size is a fixed
     * 5000. Either way the row is saved before it is returned.
     */
    private MediaFile media(String fileId, String name, String type, FileState state, boolean onDevice) throws IOException {
        File file = new File(context.getExternalFilesDir(null), name);
        if (onDevice) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MediaFile media = new MediaFile();
        media.fileId = fileId;
        media.fileName = name;
        media.fileType = type;
        media.fileSize = onDevice ? file.length() : 5000;
        media.path = file.getPath();
        media.fileCreationDate = System.currentTimeMillis();
        media.fileState = state;
        media.fileOperation = FileOperation.None;
        MediaFileDao.getInstance(context).save(media);
        return media;
    }

    /** Results as the cloud lists them: a category tag and the cloud ids of its images. */
    private static ImageOptimizationInfo result(String tag, String... fileIds) {
        ImageOptimizationInfo info = new ImageOptimizationInfo();
        info.tag = tag;
        info.fileIds = Arrays.asList(fileIds);
        return info;
    }

    /** A set-up user, offline, opens the main screen, with the link a push notification carries when given. */
    private MainActivity openMain(String link) {
        // Both setup flags are set so the launch screen passes on to the main screen rather than
        // to setup.
        DeviceSetting.SetupCompleted.setValue(context, true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(context, true);
        // A null active network makes the device look offline to anything that checks
        // connectivity.
        Shadows.shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_MEDIA_LOCATION);
        // The launch screen's own next intent is reused so the main screen starts as it would
        // after launch.
        Intent next = Shadows.shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        if (link != null) {
            // A link is added as a VIEW action with the link as data, which is how these tests
            // simulate opening from a push notification.
            next.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs work the main screen posted during setup before the caller inspects it.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** The Optimize tab, once the prefetch it starts has been applied. */
    private OptimizeFragment openOptimizeTab() {
        MainActivity main = openMain(null);
        main.findViewById(R.id.feature_optimize).performClick();
        ShadowLooper.idleMainLooper();
        // The tab is looked up by its class name, the tag it is added under.
        OptimizeFragment tab = (OptimizeFragment) main.getSupportFragmentManager().findFragmentByTag(OptimizeFragment.class.getName());
        // Both conditions are needed: the stats can be set before the card has hidden its loading
        // layout.
        await(() -> OptimizeStorageCache.getInstance().getFreeUpStats() != null
                && tab.freeUpSpaceCard.loadingLayout.getVisibility() == View.GONE);
        return tab;
    }

    /** What a tap on the Optimize tab's first category starts. */
    private Intent openFirstCategory() {
        OptimizeFragment tab = openOptimizeTab();
        RecyclerView list = tab.getView().findViewById(R.id.optimize_category_list);
        // A row can be clicked only if it is laid out, so the tab must have finished loading,
        // which openOptimizeTab waits for.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    /**
     * The cache lists an id with no stored file in two categories. Blurry lists c1, c2 and that
     * id, and counts 2 photos. Screenshot lists only that id and is not shown at all. That leaves
     * two rows: blurry, then dark.
     */
    @Test
    public void optimizeTabShowsTheCachedCategoriesAndOpensOne() throws IOException {
        media("c1", "blur1.jpg", "image/jpeg", FileState.COMPLETE, true);
        media("c2", "blur2.jpg", "image/jpeg", FileState.COMPLETE, true);
        media("c3", "dark1.jpg", "image/jpeg", FileState.COMPLETE, true);
        // What the prefetch stores from the cloud's answer; offline, the tab's own prefetch keeps it.
        OptimizeStorageCache.getInstance().update(context, Arrays.asList(result("blurry", "c1", "c2", "gone"),
                result("dark", "c3"), result("screenshot", "gone")));

        OptimizeFragment tab = openOptimizeTab();

        RecyclerView list = tab.getView().findViewById(R.id.optimize_category_list);
        assertEquals(2, list.getAdapter().getItemCount());
        OptimizeFragment.CategoryViewHolder row = (OptimizeFragment.CategoryViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Blurry images", row.titleView.getText().toString());
        assertTrue(row.detailsView.getText().toString(), row.detailsView.getText().toString().startsWith("2 photos"));
        assertEquals("Dark images", ((OptimizeFragment.CategoryViewHolder) list.findViewHolderForAdapterPosition(1)).titleView.getText().toString());
        // The free-up card shows its space figures once the stats have loaded.
        assertEquals(View.VISIBLE, tab.freeUpSpaceCard.spaceLayout.getVisibility());

        row.itemView.performClick();
        Intent opened = Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(OptimizeCategoryActivity.class.getName(), opened.getComponent().getClassName());
        // The category screen receives its tag through this extra, so the tag, not the title,
        // picks the category.
        assertEquals("blurry", opened.getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.OptimizationImageTag"));
    }

    /**
     * Four files are seeded. The backed-up photo and video, both on the device, are counted and
     * deleted. The pending photo with no id stays. The complete photo with no file on disk is not
     * counted, leaving 1 photo and 1 video.
     */
    @Test
    public void freeUpSpaceDeletesTheDeviceCopiesOfBackedUpFilesOnly() throws IOException {
        // Legacy storage (below Android 11): the app deletes the files itself, through FreeUpSpaceService.
        context.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.Q;
        MediaFile photo = media("c1", "beach.jpg", "image/jpeg", FileState.COMPLETE, true);
        MediaFile video = media("c2", "clip.mp4", "video/mp4", FileState.COMPLETE, true);
        MediaFile pending = media(null, "new.jpg", "image/jpeg", FileState.PENDING, true);
        media("c3", "old.jpg", "image/jpeg", FileState.COMPLETE, false);

        OptimizeFragment tab = openOptimizeTab();
        tab.freeUpSpaceCard.performClick();
        Intent intent = Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
        // The free-up screen is built from the intent the card's click started, as the system
        // would launch it.
        FreeUpSpaceActivity screen = Robolectric.buildActivity(FreeUpSpaceActivity.class, intent).setup().get();
        assertEquals("1 photos", ((TextView) screen.findViewById(R.id.free_up_space_photo_count)).getText().toString());
        assertEquals("1 videos", ((TextView) screen.findViewById(R.id.free_up_space_video_count)).getText().toString());

        screen.findViewById(R.id.free_up_space_action_button).performClick();
        // Deletion finishes in the background, and the empty frame appearing marks its end.
        await(() -> screen.findViewById(R.id.free_up_empty_frame_layout).getVisibility() == View.VISIBLE);

        assertEquals("Clean up", ((TextView) screen.findViewById(R.id.free_up_space_empty_text)).getText().toString());
        assertFalse(new File(photo.path).exists());
        assertFalse(new File(video.path).exists());
        assertTrue(new File(pending.path).exists());
        // Deleting only the device copy leaves the row COMPLETE.
        assertEquals(FileState.COMPLETE, MediaFileDao.getInstance(context).findById("c1").fileState);
        // After the deletion, the cached stats report 0 photos left to free up.
        assertEquals(Long.valueOf(0), OptimizeStorageCache.getInstance().getFreeUpStats().get("PictureFreeUpCount"));
    }

    /**
     * With no target SDK override, the scoped path is taken. Nothing is deleted, and the screen
     * must return to its idle state with the button showing and no progress bar.
     */
    @Test
    public void freeUpSpaceWithNothingTheMediaStoreListsGivesTheButtonsBack() throws IOException {
        // Scoped storage: the app asks the system to delete what the media store lists, here nothing.
        MediaFile photo = media("c1", "beach.jpg", "image/jpeg", FileState.COMPLETE, true);
        OptimizeFragment tab = openOptimizeTab();
        tab.freeUpSpaceCard.performClick();
        Intent intent = Shadows.shadowOf(tab.getActivity()).getNextStartedActivity();
        FreeUpSpaceActivity screen = Robolectric.buildActivity(FreeUpSpaceActivity.class, intent).setup().get();
        // The button shows only once the counts have loaded, so the test waits for it before
        // clicking.
        await(() -> screen.findViewById(R.id.free_up_space_action_button).getVisibility() == View.VISIBLE);

        screen.findViewById(R.id.free_up_space_action_button).performClick();
        // The same wait after the click passes once the button is back, which is the outcome under
        // test.
        await(() -> screen.findViewById(R.id.free_up_space_action_button).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, screen.findViewById(R.id.free_up_space_deleting_progressbar).getVisibility());
        assertTrue(new File(photo.path).exists());
    }

    /**
     * The long-pressed image is kept. The keep service is started with that one file, and the
     * category drops to one image. Deleting the rest trashes c2 on disk and in the database,
     * leaves c1 COMPLETE, and opens the cleaned-up screen with a count of 1.
     */
    @Test
    public void categoryScreenKeepsTheSelectedImageAndDeletesTheRest() throws IOException {
        context.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.Q;
        MediaFile kept = media("c1", "blur1.jpg", "image/jpeg", FileState.COMPLETE, true);
        MediaFile deleted = media("c2", "blur2.jpg", "image/jpeg", FileState.COMPLETE, true);
        OptimizeStorageCache.getInstance().update(context, Arrays.asList(result("blurry", "c1", "c2")));
        Intent intent = openFirstCategory();

        OptimizeCategoryActivity screen = Robolectric.buildActivity(OptimizeCategoryActivity.class, intent).setup().get();
        // The category list lives in a fragment the activity adds under the tag FRAGMENT_TAG.
        OptimizeCategoryFragment fragment = (OptimizeCategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        // The items load in the background, and both seeded images must be present before
        // positions mean anything.
        await(() -> fragment.getAdapter().getItems().size() == 2);

        // Adapter positions run one ahead of the item indexes, hence the +1.
        int position = fragment.getAdapter().getItems().indexOf(kept) + 1;
        // A long press both starts selection mode and selects the pressed image.
        fragment.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        screen.findViewById(R.id.keep_photos_button).performClick();
        // The launch screen may have started a service first: take the keep service's start.
        Intent keep = Shadows.shadowOf(screen).getAllStartedServices().stream()
                .filter(i -> KeepAllImagesService.class.getName().equals(i.getComponent().getClassName()))
                .findFirst().orElseThrow(() -> new AssertionError("KeepAllImagesService not started"));
        // The service receives the kept files as a parcelable list under this extra.
        List<MediaFile> keptFiles = keep.getParcelableArrayListExtra("com.renratro.android.mediabackup.vault.service.extra.MediaFileList");
        assertEquals(1, keptFiles.size());
        assertEquals("c1", keptFiles.get(0).fileId);
        // Keeping an image removes it from the category's cached count at once, before the service
        // has run.
        assertEquals(1, OptimizeStorageCache.getInstance().getDescription("blurry").getImageCount());
        assertEquals(Arrays.asList(deleted), fragment.getAdapter().getItems());
        // Offline the service tells the cloud nothing: the kept image stays as it is.
        Robolectric.buildIntentService(KeepAllImagesService.class, keep).handleIntent();

        screen.findViewById(R.id.delete_photos_button).performClick();
        // The delete button asks for confirmation first, and the delete runs only on the positive
        // button.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The screen finishes once the delete is done, which is why the file and row checks come
        // after this wait.
        await(screen::isFinishing);

        assertFalse(new File(deleted.path).exists());
        assertTrue(new File(kept.path).exists());
        MediaFile trashed = MediaFileDao.getInstance(context).findById("c2");
        assertEquals(FileState.TRASHED, trashed.fileState);
        assertEquals(FileOperation.Trash, trashed.fileOperation);
        assertEquals(FileState.COMPLETE, MediaFileDao.getInstance(context).findById("c1").fileState);
        // Its next started activity is the cleaned-up screen, which receives the number deleted.
        Intent cleanedUp = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(OptimizeImagesCleanedUpActivity.class.getName(), cleanedUp.getComponent().getClassName());
        assertEquals(1, cleanedUp.getIntExtra("com.renratro.android.mediabackup.vault.activity.extra.DeletedImagesCount", 0));
    }

    /**
     * Offline, the similar-images link still opens the grouped screen, which shows a no-connection
     * message in place of its gallery. The Optimize tab is left showing underneath.
     */
    @Test
    public void pushLinkToSimilarImagesOfflineShowsTheNoConnectionMessage() {
        MainActivity main = openMain("photosvault://optimize/similar");

        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(OptimizeGroupedImagesActivity.class.getName(), intent.getComponent().getClassName());
        OptimizeGroupedImagesActivity screen = Robolectric.buildActivity(OptimizeGroupedImagesActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View message = screen.gridFragment.messageLayout;
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No connection", ((TextView) message.findViewById(R.id.message_header)).getText().toString());
        assertEquals("Connect to the internet to find similar images.", ((TextView) message.findViewById(R.id.message_text)).getText().toString());
        assertEquals(View.GONE, screen.gridFragment.galleryView.getVisibility());
        OptimizeFragment tab = (OptimizeFragment) main.getSupportFragmentManager().findFragmentByTag(OptimizeFragment.class.getName());
        // Following the link also switches the main screen to the Optimize tab.
        assertTrue(tab.isVisible());
    }

    /**
     * Only create() runs, so the activity is not started and its list is not yet built. Back must
     * still finish it.
     */
    @Test
    public void categoryScreenBackBeforeTheListIsMadeLeaves() throws IOException {
        media("c1", "blur1.jpg", "image/jpeg", FileState.COMPLETE, true);
        OptimizeStorageCache.getInstance().update(context, Arrays.asList(result("blurry", "c1")));
        Intent intent = openFirstCategory();

        OptimizeCategoryActivity screen = Robolectric.buildActivity(OptimizeCategoryActivity.class, intent).create().get();
        screen.onBackPressed();

        assertTrue(screen.isFinishing());
    }

    /** The grouped screen a push link to similar images opens, offline. */
    private OptimizeGroupedImagesActivity openSimilarFromPush() throws IOException {
        // Two photos on disk grouped as similar are enough for the grouped screen to have a group
        // to show.
        media("c1", "beach1.jpg", "image/jpeg", FileState.COMPLETE, true);
        media("c2", "beach2.jpg", "image/jpeg", FileState.COMPLETE, true);
        OptimizeStorageCache.getInstance().update(context, Arrays.asList(result("similar", "c1", "c2")));
        MainActivity main = openMain("photosvault://optimize/similar");
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        OptimizeGroupedImagesActivity screen = Robolectric.buildActivity(OptimizeGroupedImagesActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * Emptying the results while in selection mode must still close the screen, not leave it stuck
     * selecting.
     */
    @Test
    public void pushLaunchedGroupedScreenInSelectionModeLeavesWhenTheGroupEmpties() throws IOException {
        OptimizeGroupedImagesActivity screen = openSimilarFromPush();
        screen.selectToggleText.performClick();
        assertTrue(screen.gridFragment.getAdapter().isSelectionMode());

        // update only stores the new results; refresh is what makes open screens react to them.
        OptimizeStorageCache.getInstance().update(context, Collections.emptyList());
        OptimizeStorageCache.getInstance().refresh();

        assertTrue(screen.isFinishing());
    }

    /**
     * Traced: a refresh with the same results keeps the screen open with its title. A later
     * refresh with no results finishes it.
     */
    @Test
    public void pushLaunchedGroupedScreenFollowsEveryResultsChange() throws IOException {
        OptimizeGroupedImagesActivity screen = openSimilarFromPush();

        // New results that still list the group: the title follows them.
        OptimizeStorageCache.getInstance().refresh();
        assertEquals("Similar images", screen.titleText.getText().toString());
        assertFalse(screen.isFinishing());

        // Later results with the group cleaned up: the screen goes.
        OptimizeStorageCache.getInstance().update(context, Collections.emptyList());
        OptimizeStorageCache.getInstance().refresh();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushLaunchedCategoryScreenFollowsEveryResultsChange() throws IOException {
        // The category screen opened from a link follows later result changes just as the grouped
        // screen does.
        media("c1", "blur1.jpg", "image/jpeg", FileState.COMPLETE, true);
        OptimizeStorageCache.getInstance().update(context, Arrays.asList(result("blurry", "c1")));
        MainActivity main = openMain("photosvault://optimize/blurry");
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        OptimizeCategoryActivity screen = Robolectric.buildActivity(OptimizeCategoryActivity.class, intent).setup().get();
        OptimizeCategoryFragment fragment = (OptimizeCategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        // Offline the fetch keeps the cached results, and the screen hears of them when it ends.
        await(() -> !fragment.isOverlayShown());
        // The title comes from the blurry tag carried by the link.
        assertEquals("Blurry images", ((TextView) screen.findViewById(R.id.activity_main_toolbar_title)).getText().toString());

        OptimizeStorageCache.getInstance().update(context, Collections.emptyList());
        OptimizeStorageCache.getInstance().refresh();
        assertTrue(screen.isFinishing());
    }

    /**
     * Two similar results both list c1, and c1 is then removed from the cache. The category still
     * counts, so the first row opens the grouped screen. That screen has no group left and shows
     * the cleaned-up message with its action button.
     */
    @Test
    public void groupedScreenFromTheCacheWithNoGroupLeftShowsTheCleanedUpMessage() throws IOException {
        MediaFile photo = media("c1", "beach.jpg", "image/jpeg", FileState.COMPLETE, true);
        // The cloud listed the photo in two groups; once it is deleted the category is still
        // counted, with no group left to show.
        OptimizeStorageCache.getInstance().update(context, Arrays.asList(result("similar", "c1"), result("similar", "c1")));
        // removeFiles drops the photo from the cached groups without touching the file on disk.
        OptimizeStorageCache.getInstance().removeFiles(Arrays.asList(photo));
        Intent intent = openFirstCategory();

        OptimizeGroupedImagesActivity screen = Robolectric.buildActivity(OptimizeGroupedImagesActivity.class, intent).setup().get();

        View message = screen.gridFragment.messageLayout;
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("All cleaned up", ((TextView) message.findViewById(R.id.message_header)).getText().toString());
        assertEquals(View.VISIBLE, message.findViewById(R.id.message_action_button).getVisibility());
    }

    /**
     * Traced: a long press on the row at position 1 starts selection and the button reads Cancel.
     * A tap ends selection and the button reads Select. A second tap starts selection again.
     */
    @Test
    public void categoryScreenSelectButtonStartsSelectionAgainAfterCancel() throws IOException {
        media("c1", "blur1.jpg", "image/jpeg", FileState.COMPLETE, true);
        media("c2", "blur2.jpg", "image/jpeg", FileState.COMPLETE, true);
        OptimizeStorageCache.getInstance().update(context, Arrays.asList(result("blurry", "c1", "c2")));
        Intent intent = openFirstCategory();
        OptimizeCategoryActivity screen = Robolectric.buildActivity(OptimizeCategoryActivity.class, intent).setup().get();
        OptimizeCategoryFragment fragment = (OptimizeCategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        await(() -> fragment.getAdapter().getItems().size() == 2);

        fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        TextView button = screen.findViewById(R.id.activity_main_multiselect_button);
        assertEquals("Cancel", button.getText().toString());
        button.performClick();
        assertFalse(fragment.getAdapter().isSelectionMode());
        assertEquals("Select", button.getText().toString());
        button.performClick();
        assertTrue(fragment.getAdapter().isSelectionMode());
    }
}
