/*
 * Runs end-to-end flows for a signed-in account against in-process servers reached through
 * PhoneApplication.servers. The flows cover backup uploads, gallery trash, the optimize tab's
 * identical-photo and free-up-space screens, downloads back to the device, the explore tab, offers
 * and a promo card. Most tests sign in with StartApp.signIn, split the media store by collection,
 * create camera media, and run a SyncRunner before opening screens with openMain. They then act
 * through views and check both the local MediaFileDao rows and what the servers hold. await polls
 * for asynchronous results, while texts and clickText walk the view tree by displayed text.
 */
package com.renratro.android.obfuscated;

import static com.renratro.android.mediabackup.vault.PhoneApplication.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renratro.android.home.sync.enums.SyncResult;
import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.PhoneApplication;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.StartApp;
import com.renratro.android.mediabackup.vault.activity.ExploreGroupActivity;
import com.renratro.android.mediabackup.vault.activity.ExplorePeopleItemActivity;
import com.renratro.android.mediabackup.vault.activity.FreeUpSpaceActivity;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.activity.LaunchWebViewActivity;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.OptimizeCategoryActivity;
import com.renratro.android.mediabackup.vault.activity.SpecialOfferActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache;
import com.renratro.android.mediabackup.vault.service.CloudDownloadService;
import com.renratro.android.mediabackup.vault.service.KeepAllImagesService;
import com.renratro.android.mediabackup.vault.service.ShareAppDistinctIdService;
import com.renratro.android.mediabackup.vault.service.SyncJobService;
import com.renratro.android.mediabackup.vault.ui.views.WatermarkImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Backup, restore and trash of a signed-in account against the stand-in servers (stubs/server).
 */
@RunWith(RobolectricTestRunner.class)

public class CloudFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() {
        // The static flag is set once before any test in the class and cleared after the last one,
        // so other test classes in the same JVM see it off.
        PhoneApplication.withServers = true;
    }

    @AfterClass
    public static void stopServers() {
        PhoneApplication.withServers = false;
    }

    @Test
    public void aBackupRunUploadsTheDevicesPhotosAndVideos() throws Exception {
        // signIn returns the account id, which keys the servers' file records for that account.
        String accountId = signIn("jane@example.com");
        // Without the split, a query on the images collection would also return the video, and the
        // reverse.
        separateMediaCollections();
        // Two photos of different colours have different bytes; with the video that makes three
        // files.
        List<File> taken = Arrays.asList(takePhoto("beach.jpg", 0xff3366cc), takePhoto("dog.jpg", 0xffcc6633),
                takeVideo("clip.mp4"));

        assertEquals(SyncResult.Success, new SyncRunner(context, SyncJobService.class).run());

        // Null arguments read every local row, with no filter.
        List<MediaFile> rows = MediaFileDao.getInstance(context).query(null, null, null, false);
        assertEquals(3, rows.size());
        List<JsonObject> records = PhoneApplication.servers.files.list(accountId);
        assertEquals(3, records.size());
        for (MediaFile row : rows) {
            assertEquals(row.fileName, FileState.COMPLETE, row.fileState);
            // Each row must point at one of the files just taken.
            assertTrue(taken.contains(new File(row.path)));
            // The server's copy, looked up by the row's file id, must match the device file byte
            // for byte.
            assertArrayEquals(row.fileName, Files.readAllBytes(new File(row.path).toPath()),
                    PhoneApplication.servers.files.content(accountId, row.fileId));
        }
        for (JsonObject record : records) {
            assertEquals("COMPLETE", record.get("fileState").getAsString());
        }
    }

    @Test
    public void deletingABackedUpPhotoFromTheGalleryTrashesItOnTheStandIn() throws Exception {
        String accountId = signIn("lee@example.com");
        separateMediaCollections();
        File photo = takePhoto("beach.jpg", 0xff3366cc);
        assertEquals(SyncResult.Success, new SyncRunner(context, SyncJobService.class).run());

        MainActivity main = openMain();
        // The cells are bound from the adapter's metadata, so the test polls until it has loaded.
        await(() -> main.galleryFragment.getAdapter().isMetadataLoaded());
        RecyclerView list = main.galleryFragment.recyclerView;
        // Every photo cell is long-pressed to select it; item views of other types are skipped by
        // the type check.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.findViewHolderForAdapterPosition(i).itemView instanceof WatermarkImageView) {
                list.findViewHolderForAdapterPosition(i).itemView.performLongClick();
            }
        }
        ShadowLooper.idleMainLooper();
        // Trash acts on the selection and asks for confirmation; the positive button confirms it.
        main.multiSelectView.trashButton.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The server record changes asynchronously, so the test waits for its state to read
        // TRASHED.
        await(() -> "TRASHED".equals(PhoneApplication.servers.files.list(accountId).get(0).get("fileState").getAsString()));
        // Trashing also removes the device file.
        assertFalse(photo.exists());
    }

    @Test
    public void theOptimizeTabShowsTheIdenticalPhotosAndKeepingThemTakesThemOut() throws Exception {
        String accountId = signIn("sam@example.com");
        separateMediaCollections();
        // The first two photos have the same colour and size, so they compress to identical bytes,
        // which is the pair the optimize tab should group; the dog photo differs.
        takePhoto("beach.jpg", 0xff3366cc);
        takePhoto("beach copy.jpg", 0xff3366cc);
        takePhoto("dog.jpg", 0xffcc6633);
        assertEquals(SyncResult.Success, new SyncRunner(context, SyncJobService.class).run());

        MainActivity main = openMain();
        main.findViewById(R.id.feature_optimize).performClick();
        ShadowLooper.idleMainLooper();
        // Tab fragments are tagged with their class's full name.
        OptimizeFragment tab = (OptimizeFragment) main.getSupportFragmentManager().findFragmentByTag(OptimizeFragment.class.getName());
        RecyclerView categories = tab.getView().findViewById(R.id.optimize_category_list);
        // Exactly one category is expected, the identical-images one.
        await(() -> categories.getAdapter().getItemCount() == 1);
        OptimizeFragment.CategoryViewHolder row = (OptimizeFragment.CategoryViewHolder) categories.findViewHolderForAdapterPosition(0);
        assertEquals("Identical images", row.titleView.getText().toString());
        // Its details start with the count of the two identical photos.
        assertTrue(row.detailsView.getText().toString().startsWith("2 photos"));

        row.itemView.performClick();
        OptimizeCategoryActivity screen = Robolectric.buildActivity(OptimizeCategoryActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        OptimizeCategoryFragment fragment = (OptimizeCategoryFragment) screen.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        // Waits until the category screen has loaded the two identical photos as its items.
        await(() -> fragment.getAdapter().getItems().size() == 2);
        // The adapter has a position past the two items, so the photos sit at positions 1 and 2.
        // The long press on 1 starts selection and the tap on 2 adds the second photo.
        fragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        ShadowLooper.idleMainLooper();
        fragment.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The keep button starts KeepAllImagesService rather than doing the work itself.
        screen.findViewById(R.id.keep_photos_button).performClick();
        // The keep intent is picked out of the screen's started services and handled
        // synchronously, instead of relying on a running service.
        Robolectric.buildIntentService(KeepAllImagesService.class, Shadows.shadowOf(screen).getAllStartedServices().stream()
                .filter(i -> KeepAllImagesService.class.getName().equals(i.getComponent().getClassName()))
                .findFirst().get()).handleIntent();

        // Keeping the pair removes the cached identical category and leaves the account's optimize
        // results empty.
        assertNull(OptimizeStorageCache.getInstance().getDescription("identical"));
        assertTrue(new AccountOptionsClient(context).getOptimizeImageResults().isEmpty());
        // Keeping deletes nothing on the server: all three records remain.
        assertEquals(3, PhoneApplication.servers.files.list(accountId).size());
    }

    @Test
    public void freeingUpSpaceLeavesAPhotoOnlyOnTheStandInWhichTheGalleryShowsAndSaveToDeviceBringsBack() throws Exception {
        String accountId = signIn("kim@example.com");
        separateMediaCollections();
        File backedUp = takePhoto("beach.jpg", 0xff3366cc);
        // The original bytes are kept to compare with the download later.
        byte[] original = Files.readAllBytes(backedUp.toPath());
        assertEquals(SyncResult.Success, new SyncRunner(context, SyncJobService.class).run());
        // This photo is taken after the run, so the scan below records it but it is never backed
        // up.
        File notBackedUp = takePhoto("dog.jpg", 0xffcc6633);
        new MediaScanner(context).scan(Arrays.asList(MediaType.Photo), false);

        // Legacy storage (below Android 11): the app deletes the device copies itself.
        context.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.Q;
        MainActivity main = openMain();
        main.findViewById(R.id.feature_optimize).performClick();
        ShadowLooper.idleMainLooper();
        OptimizeFragment tab = (OptimizeFragment) main.getSupportFragmentManager().findFragmentByTag(OptimizeFragment.class.getName());
        // Waits for the free-up stats to be cached and the card's loading layout to be gone, so
        // the tap opens the screen with data.
        await(() -> OptimizeStorageCache.getInstance().getFreeUpStats() != null
                && tab.freeUpSpaceCard.loadingLayout.getVisibility() == View.GONE);
        tab.freeUpSpaceCard.performClick();
        FreeUpSpaceActivity freeUp = Robolectric.buildActivity(FreeUpSpaceActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // Only the backed-up photo can be freed, so the screen reports one photo.
        await(() -> "1 photos".equals(((TextView) freeUp.findViewById(R.id.free_up_space_photo_count)).getText().toString()));
        freeUp.findViewById(R.id.free_up_space_action_button).performClick();
        // The empty layout shows once nothing is left to free; only then are the device files
        // checked.
        await(() -> freeUp.findViewById(R.id.free_up_empty_frame_layout).getVisibility() == View.VISIBLE);
        assertFalse(backedUp.exists());
        assertTrue(notBackedUp.exists());

        // The photo now only on the stand-in shows from the thumbnail the backup uploaded.
        MainActivity gallery = openMain();
        await(() -> gallery.galleryFragment.getAdapter().isMetadataLoaded());
        RecyclerView list = gallery.galleryFragment.recyclerView;
        View cell = null;
        MediaFile cloudOnly = null;
        // Searches for the cell whose MediaFile is the backed-up photo. The MediaFile is the id of
        // the view-holder delegate kept in the cell's tag, and the loop stops at the first match.
        for (int i = 0; i < list.getAdapter().getItemCount() && cell == null; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row instanceof WatermarkImageView
                    && backedUp.getName().equals(((MediaFile) ((ViewHolderDelegate<?>) row.getTag()).getId()).fileName)) {
                cell = row;
                cloudOnly = (MediaFile) ((ViewHolderDelegate<?>) row.getTag()).getId();
            }
        }
        WatermarkImageView thumbnail = (WatermarkImageView) cell;
        String fileId = cloudOnly.fileId;
        // The thumbnail loads asynchronously; a BitmapDrawable in the content view shows it has
        // arrived.
        await(() -> thumbnail.getContentView().getDrawable() instanceof BitmapDrawable);

        // A download cut off earlier left bytes that don't belong to the photo: the resumed download
        // fails its check and the partial file goes; the next try gets the whole photo.
        File partial = new File(context.getFilesDir(), fileId + ".partial");
        // The partial file sits in the app's files folder, named by the file id with a .partial
        // suffix, and its bytes match no part of the photo.
        Files.write(partial.toPath(), "not the photo".getBytes());
        saveToDevice(gallery, cell);
        // The first save is expected to delete the bad partial file and leave the photo off the
        // device.
        await(() -> !partial.exists());
        assertFalse(MediaFileDao.getInstance(context).findById(fileId).isOnDevice());
        // The second try starts with no partial file and must bring the photo back.
        saveToDevice(gallery, cell);
        await(() -> MediaFileDao.getInstance(context).findById(fileId).isOnDevice());
        // Both the downloaded file and the server copy equal the original bytes.
        assertArrayEquals(original, Files.readAllBytes(new File(MediaFileDao.getInstance(context).findById(fileId).path).toPath()));
        assertArrayEquals(original, PhoneApplication.servers.files.content(accountId, fileId));
    }

    @Test
    public void aDownloadBesideAnotherFileOfTheSameNameReplacesAnEarlierCutOffCopy() throws Exception {
        signIn("eve@example.com");
        separateMediaCollections();
        File backedUp = takePhoto("beach.jpg", 0xff3366cc);
        byte[] original = Files.readAllBytes(backedUp.toPath());
        assertEquals(SyncResult.Success, new SyncRunner(context, SyncJobService.class).run());
        // The query returns the single backed-up photo.
        MediaFile row = MediaFileDao.getInstance(context).query(null, null, null, false).get(0);
        // Legacy storage; the device copy was deleted, another beach.jpg takes the name, and an
        // earlier download cut off left part of the photo in the file id folder.
        context.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.Q;
        // Deleting the device copy leaves the photo on the server only.
        assertTrue(backedUp.delete());
        // getDestinationFile gives the path a download would use. The copy uses the same file name
        // inside a folder named by the file id, next to that path.
        File taken = new SyncDownloader(context).getDestinationFile(row);
        File copy = new File(new File(taken.getParentFile(), row.fileId), taken.getName());
        copy.getParentFile().mkdirs();
        // Another file now holds the destination name.
        Files.write(taken.toPath(), "another photo".getBytes());
        // Only the first half of the original is written, a cut-off copy in the file-id folder.
        Files.write(copy.toPath(), Arrays.copyOf(original, original.length / 2));

        // Marking the row for download and saving it gives the download service its work.
        row.fileOperation = FileOperation.Download;
        MediaFileDao.getInstance(context).update(row);
        // onHandleWork runs directly with an empty intent, so the work has to come from the stored
        // row.
        Robolectric.buildService(CloudDownloadService.class).create().get().onHandleWork(new Intent());

        // The row must now point at the folder copy rather than the name the other file holds, and
        // the copy must hold the whole original.
        assertEquals(copy.getPath(), MediaFileDao.getInstance(context).findById(row.fileId).path);
        assertArrayEquals(original, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void theExploreTabShowsTheStandInsTagsAlbumsAndPeopleAndARenameReachesIt() throws Exception {
        String accountId = signIn("ana@example.com");
        separateMediaCollections();
        File beach = takePhoto("beach.jpg", 0xff3366cc);
        File dog = takePhoto("dog.jpg", 0xffcc6633);
        takeVideo("clip.mp4");
        assertEquals(SyncResult.Success, new SyncRunner(context, SyncJobService.class).run());
        // What image analysis found in these photos, as the stand-in's data file says it.
        PhoneApplication.servers.data = JsonParser.parseString(String.format("{"
                + "\"explore\": [{\"tagName\": \"location\", \"displayName\": \"Places\","
                + "  \"groups\": [{\"tagName\": \"hawaii\", \"displayName\": \"Hawaii\", \"files\": [\"%1$s\"]}]}],"
                + "\"albums\": [{\"id\": 7, \"name\": \"Summer\", \"files\": [\"%1$s\", \"%2$s\"]}],"
                + "\"people\": [{\"peopleId\": \"p-1\", \"displayName\": \"alice\","
                + "  \"faces\": [{\"file\": \"%2$s\", \"boundingBox\": \"0.2,0.2,0.6,0.6\"}]}]}",
                beach.getName(), dog.getName())).getAsJsonObject();

        // In the data set above, %1$s is the beach photo's name and %2$s the dog's. The Hawaii
        // group holds the beach photo, the Summer album holds both, and the one person's face is
        // in the dog photo.
        MainActivity main = openMain();
        main.findViewById(R.id.feature_explore).performClick();
        ShadowLooper.idleMainLooper();
        // The user turns on finding people (the privacy terms' Activate).
        main.findViewById(R.id.activate).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The person's name is lowercase in the data, but the tab is expected to show it
        // capitalised.
        await(() -> texts(main).contains("Alice"));
        // clickText taps the Places category and runs 500 ms of looper time for its delayed
        // action.
        clickText(main, "Places");
        Activity places = Robolectric.buildActivity(ExploreGroupActivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        // The group screen started from the tab must show the Hawaii group from the data.
        await(() -> texts(places).contains("Hawaii"));
        // The videos tag the stand-in made from the files' types: the one video.
        ExploreItem videos = ExploreCache.getInstance().getData().serverTags.stream()
                .filter(tag -> "videos".equals(tag.tagName)).findFirst().get();
        // The tag counts only the one video among the three backed-up files.
        assertEquals(1, videos.fileIds.size());
        // The tag's file id must match a local row that is a video.
        assertTrue(MediaFileDao.getInstance(context).findById(videos.fileIds.get(0)).isVideo());
        clickText(main, main.getString(R.string.explore_tab_albums));
        // The album row must show the album's name and its two-item count.
        await(() -> texts(main).containsAll(Arrays.asList("Summer", "2 items")));

        // Opens the first persona directly, with a null third argument, instead of tapping through
        // the tab.
        AppUtils.openPersonItem(context, PersonaDatabase.getInstance().getPersonas(0).get(0), null);
        ExplorePeopleItemActivity person = Robolectric.buildActivity(ExplorePeopleItemActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The rename menu item is invoked on the person screen's toolbar menu.
        person.toolbar.getMenu().performIdentifierAction(R.id.people_items_add_name, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(nameDialog).getView()).setText("bob");
        // Confirming sends the new name. The test waits until the servers map the person's id to
        // it for this account.
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "bob".equals(PhoneApplication.servers.explore.peopleNames(accountId).get("p-1")));
    }

    @Test
    public void aStoreIdTheStandInKnowsOpensTheOfferPageOnceAndAnUnknownOneIsRefused() throws Exception {
        signIn("max@example.com");
        // The servers know one store id, mapped to the name of an offer page.
        PhoneApplication.servers.data = JsonParser.parseString("{\"offers\": {\"STORE-1001\": \"photo-book\"}}").getAsJsonObject();
        SpecialOfferActivity screen = Robolectric.buildActivity(SpecialOfferActivity.class).setup().get();

        // An unknown id must show the invalid-offer error.
        redeem(screen, "STORE-9999");
        await(() -> screen.errorText.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.special_offer_invalid), screen.errorText.getText().toString());

        redeem(screen, "STORE-1001");
        // A known id finishes the screen after starting the offer page.
        await(screen::isFinishing);
        Intent page = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(LaunchWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL joins the servers' URL, the offer page name and the store id as a query
        // parameter.
        assertEquals(PhoneApplication.servers.url + "/offers/photo-book?storeId=STORE-1001", page.getDataString());

        // A second redemption of the same id on a new screen must be refused as already redeemed.
        SpecialOfferActivity again = Robolectric.buildActivity(SpecialOfferActivity.class).setup().get();
        redeem(again, "STORE-1001");
        await(() -> again.errorText.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.special_offer_already_redeemed), again.errorText.getText().toString());
    }

    @Test
    public void thePhotosTabShowsTheStandInsExpertsPromoWhoseTapOpensThePromoPage() throws Exception {
        String accountId = signIn("max@example.com");
        // The launch screen's device id fetch, which the promo page's link carries.
        Robolectric.buildIntentService(ShareAppDistinctIdService.class, new Intent(context, ShareAppDistinctIdService.class)).handleIntent();
        MainActivity main = openMain();
        // The promo card's title shows once the promo has been fetched.
        await(() -> texts(main).contains("Get help with your photos"));

        clickText(main, "Get help with your photos");
        Intent page = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LaunchWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The link carries the account id, a channel and a link name as query parameters.
        assertEquals(PhoneApplication.servers.url + "/experts/photo-help?accountId=" + accountId + "&channel=App&link=AppPromoCard",
                page.getDataString());
    }

    /**
     * Types the id and presses the redeem button; the outcome arrives asynchronously, so callers
     * await it.
     */
    private static void redeem(SpecialOfferActivity screen, String storeId) {
        screen.storeIdInput.setText(storeId);
        screen.findViewById(R.id.activity_special_offer_button).performClick();
    }

    /**
     * Breadth-first walk from the decor view: views appended during the loop are visited later in
     * the same loop. The result keeps walk order and can hold duplicates.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        List<View> views = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int child = 0; child < group.getChildCount(); child++) {
                    // Only visible children are queued, so text inside anything hidden, including
                    // its descendants, is left out.
                    if (group.getChildAt(child).getVisibility() == View.VISIBLE) {
                        views.add(group.getChildAt(child));
                    }
                }
            } else if (views.get(i) instanceof TextView) {
                texts.add(((TextView) views.get(i)).getText().toString());
            }
        }
        return texts;
    }

    /** Taps the view that shows the text (or its clickable parent) and lets the tap's delayed action run. */
    private static void clickText(Activity activity, String text) {
        View view = null;
        // The same breadth-first walk as texts, but over every child regardless of visibility.
        List<View> views = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            // A later match in walk order replaces an earlier one, so the last view showing the
            // text is the one tapped.
            if (views.get(i) instanceof TextView && text.equals(((TextView) views.get(i)).getText().toString())) {
                view = views.get(i);
            } else if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int child = 0; child < group.getChildCount(); child++) {
                    views.add(group.getChildAt(child));
                }
            }
        }
        assertNotNull(text + " not shown", view);
        // Climbs to the first view with a click listener, or stops at an item view, a direct child
        // of a RecyclerView. Item views are clicked as they are.
        while (!(view.getParent() instanceof RecyclerView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs 500 ms of main-looper time so actions posted with a delay run; idleMainLooper alone
        // runs only tasks due now.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Selects the photo in the gallery and taps the selection's download ("save to device"). */
    private static void saveToDevice(MainActivity gallery, View cell) {
        // The long press selects the cell and shows the selection bar, whose download button is
        // tapped next.
        cell.performLongClick();
        ShadowLooper.idleMainLooper();
        gallery.multiSelectView.downloadButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds the launch screen, then MainActivity from the intent it started, as the app opens.
     * The final idle lets posted setup work run.
     */
    private MainActivity openMain() {
        Intent next = Shadows.shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private String signIn(String email) throws Exception {
        return StartApp.signIn(context, email);
    }

    /** A camera's new photo: a media store row, and the JPEG at the path the media store gave it. */
    private File takePhoto(String name, int color) throws Exception {
        File file = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name, "image/jpeg");
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The colour fixes the file content: photos of equal colour have equal bytes.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** A camera's new video, whose first frame the media framework decodes. */
    private File takeVideo(String name) throws Exception {
        File file = insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, "video/mp4");
        // The file holds only a short text; the media framework's view of it comes from the
        // metadata registered below.
        Files.write(file.toPath(), ("video " + name).getBytes());
        Bitmap frame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff22aa44);
        // The retriever shadow answers by data source, keyed by the file's absolute path, so it
        // only matches when the video is opened by that path.
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        // A 1000 ms duration and a 16×16 size matching the frame. The frame below is registered at
        // 500,000 µs, half of that duration.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "16");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "16");
        // The middle of the video, where the thumbnail is taken.
        ShadowMediaMetadataRetriever.addFrame(source, 500_000, frame);
        return file;
    }

    /**
     * Robolectric's media store keeps all media in one table and answers each collection with all of
     * it; a phone's answers a collection with its own media only.
     */
    private void separateMediaCollections() {
        // The registered provider is captured before the new one replaces it under the same
        // authority; the new one forwards every call to it.
        ContentProvider all = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ContentProvider byCollection = new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                List<String> path = uri.getPathSegments();
                // The collection is told by a path segment, images or video. Any other path passes
                // through unfiltered.
                String type = path.contains("images") ? "image/%" : path.contains("video") ? "video/%" : null;
                if (type == null) {
                    return all.query(uri, projection, selection, args, sortOrder);
                }
                // args may be null, so the copy then starts empty; the type pattern goes last to
                // fill the ? added at the end of the selection.
                List<String> typeArgs = new ArrayList<>(args == null ? List.of() : Arrays.asList(args));
                typeArgs.add(type);
                // The caller's selection is bracketed before the AND so an OR in it cannot bypass
                // the filter. For example, a = ? OR b = ? with args [x, y] becomes (a = ? OR b =
                // ?) AND mime_type LIKE ? with [x, y, image/%].
                return all.query(uri, projection, (selection == null ? "" : "(" + selection + ") AND ") + "mime_type LIKE ?",
                        typeArgs.toArray(new String[0]), sortOrder);
            }

            @Override
            public String getType(Uri uri) {
                return all.getType(uri);
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return all.insert(uri, values);
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return all.delete(uri, selection, args);
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return all.update(uri, values, selection, args);
            }

            @Override
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                return all.openFile(uri, mode);
            }
        };
        // The provider is attached with the media store authority, then registered under that
        // authority in the resolver shadow, so later queries reach it instead of the original.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        byCollection.attachInfo(context, info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, byCollection);
    }

    /**
     * Inserts a row into the given collection and returns the file at the path the media store
     * assigned through _data, with its folder created. Writing the content is left to the caller.
     */
    private File insert(Uri collection, String name, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        Uri uri = context.getContentResolver().insert(collection, values);
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            return file;
        }
    }
}
