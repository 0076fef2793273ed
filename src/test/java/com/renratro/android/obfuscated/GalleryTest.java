/*
 * Robolectric tests that drive the app's gallery screens the way a user would. photo writes a real
 * PNG into the emulated DCIM folder and returns an unsaved pending MediaFile, which tests store
 * through MediaFileDao before building screens with Robolectric and tapping them. showPhotos is
 * the shared entry point: it marks setup done, grants media permissions, stores three fixed photos
 * and goes from the splash screen to a MainActivity whose Photos tab has loaded. Work done off the
 * main thread is awaited with waitFor, which pumps the main looper and polls until a condition
 * holds.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.LaunchWebViewActivity;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.MediaInfoActivity;
import com.renratro.android.mediabackup.vault.activity.PhotoSelectionActivity;
import com.renratro.android.mediabackup.vault.activity.PromoActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.mediabackup.vault.activity.ThrowbackActivity;
import com.renratro.android.mediabackup.vault.model.FreePhotoPrint;
import com.renratro.android.mediabackup.vault.model.ThrowbackItem;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;
import com.renratro.android.mediabackup.vault.ui.views.WatermarkImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * The Robolectric application. It serves as the context for the DAO, shared preferences,
     * system services and intents in every test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "sw600dp") // a tablet: isTablet is true
    public void photosTabShowsStoredFilesAsThumbnailsUnderDateHeadersNewestFirst() throws Exception {
        // A pending record whose file is deleted straight after it is written, so its path no
        // longer exists. Dated May 2022, it is newer than every photo showPhotos adds, so if it
        // were listed it would come before the Jun 15, 2021 header.
        MediaFile gone = photo("gone.png", 2022, Calendar.MAY, 1, 8, 10, 10);
        new File(gone.path).delete();
        // This file stays on disk, but its operation is Trash. It is also dated May 2022, so it
        // would head the list if it were shown.
        MediaFile trashed = photo("trashed.png", 2022, Calendar.MAY, 1, 9, 10, 10);
        trashed.fileOperation = FileOperation.Trash;
        MediaFileDao.getInstance(context).save(gone);
        MediaFileDao.getInstance(context).save(trashed);

        RecyclerView list = showPhotos().galleryFragment.recyclerView;

        // Row 0 is the throwbacks panel; a pending file no longer on the device and one on its way
        // to the trash are left out.
        String[] rows = {null, "Tue, Jun 15, 2021", "evening.png", "morning.png", "Mon, Mar 2, 2020", "march.png"};
        // Six rows: the panel, two date headers and three thumbnails. Within Jun 15, 2021,
        // evening.png (18:00) comes before morning.png (9:00) because the list runs newest first.
        assertEquals(rows.length, list.getAdapter().getItemCount());
        // Starts at 1 to skip the panel row, which has no expected text.
        for (int i = 1; i < rows.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (row instanceof WatermarkImageView) {
                // Each thumbnail's tag is a ViewHolderDelegate whose id is the MediaFile shown, so
                // the file name can be read back from the row.
                assertEquals(rows[i], ((MediaFile) ((ViewHolderDelegate<?>) row.getTag()).getId()).fileName);
                // Thumbnails load off the main thread, so the test polls until the image view
                // holds a decoded bitmap.
                waitFor("thumbnail " + rows[i], () -> ((WatermarkImageView) row).getContentView().getDrawable() instanceof BitmapDrawable);
            } else {
                // Header rows show their date in the section title view.
                assertEquals(rows[i], ((TextView) row.findViewById(R.id.adapter_media_section_title)).getText().toString());
            }
        }
    }

    @Test
    public void longPressStartsSelectionAndTheCountReachesTheMainScreen() throws Exception {
        MainActivity main = showPhotos();
        RecyclerView list = main.galleryFragment.recyclerView;

        // Position 2 is evening.png, the first thumbnail under the first header.
        list.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        // Runs the queued main-thread work so the selection bar and title are updated before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertTrue(main.isMultiSelectActive());
        assertEquals(View.VISIBLE, main.multiSelectView.getVisibility());
        assertEquals("1 selected", main.titleView.getText().toString());

        // While selecting, a tap checks the thumbnail instead of opening it.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        // A tap during selection must not start any activity.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("2 selected", main.titleView.getText().toString());
        // Position 5 is march.png. It sits at index 1 because evening.png was selected first.
        assertEquals("march.png", main.multiSelectView.files.get(1).fileName);

        // Closing ends selection, hides the bar and brings back the tab title.
        main.closeButton.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isMultiSelectActive());
        assertEquals(View.GONE, main.multiSelectView.getVisibility());
        assertEquals("Photos", main.titleView.getText().toString());
    }

    @Test
    public void documentsCampaignCardShowsWhileItsCampaignIsOnAndLeavesOnDismiss() throws Exception {
        // Sets the campaign flag before the main screen is built, so the card is present at
        // launch. commit writes synchronously, so the value is stored before showPhotos runs.
        context.getSharedPreferences("preference_flags", Context.MODE_PRIVATE).edit()
                .putBoolean(PreferenceFlags.documentBackupCampaign, true).commit();
        MainActivity main = showPhotos();
        TextView message = main.findViewById(R.id.view_gallery_offer_card_message);
        assertEquals(context.getString(R.string.documents_backup_campaign_campaign_card_message), message.getText().toString());

        // After dismissal and an idle, the card's message view is no longer in the hierarchy, so
        // the lookup returns null.
        main.findViewById(R.id.view_gallery_offer_card_dismiss_text).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(main.findViewById(R.id.view_gallery_offer_card_message));
    }

    @Test
    public void tappingAThumbnailOpensTheViewerShowingThatFile() throws Exception {
        SyncItemSwipeViewerActivity viewer = openViewer();

        // Page 0 is the page for the tapped file.
        MediaFullViewFragment page = viewer.getPageFragment(0);
        assertTrue(page.isVisible());
        assertEquals("morning.png", page.media.fileName);
        // The full image arrives as a TransitionDrawable, and its layer 1 is the final bitmap.
        waitFor("full view", () -> page.imageView.getDrawable() instanceof TransitionDrawable);
        Drawable shown = ((TransitionDrawable) page.imageView.getDrawable()).getDrawable(1);
        // The bitmap may be scaled, so the next check compares ratios by cross-multiplying. A 60 x
        // 40 bitmap gives 60 * 80 = 4800 and 40 * 120 = 4800, so a 3:2 image passes at any size
        // and a square one fails.
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // morning.png is 120 x 80, the only one of the files that is not square.
        assertEquals(bitmap.getWidth() * 80, bitmap.getHeight() * 120);
    }

    @Test
    public void viewerInfoActionShowsTheMetadataReadFromTheFile() throws Exception {
        SyncItemSwipeViewerActivity viewer = openViewer();
        assertTrue(Shadows.shadowOf(viewer).getOptionsMenu().findItem(R.id.action_media_info).isVisible());

        // The menu click starts MediaInfoActivity. The test builds it from the captured intent.
        Shadows.shadowOf(viewer).clickMenuItem(R.id.action_media_info);
        Intent next = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(MediaInfoActivity.class.getName(), next.getComponent().getClassName());
        MediaInfoActivity info = Robolectric.buildActivity(MediaInfoActivity.class, next).setup().get();

        String properties = ((TextView) info.findViewById(R.id.activity_media_info_properties_value)).getText().toString();
        // Name and type come from the MediaFile fields set by photo. The type is always image/png.
        assertTrue(properties, properties.startsWith("Name: morning.png\nType: image/png\n"));
        // 120 × 80 is 9,600 pixels, far below one million, so it shows as 0 MP.
        assertTrue(properties, properties.contains("\n120 × 80 (0 MP)\n"));
    }

    @Test
    public void openedThrowbackStaysSeenWhenTheThrowbacksAreMadeAgain() throws Exception {
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Saves one photo on the 1st of the month before the current one, at 20:00.
        MediaFileDao.getInstance(context).save(photo("party.png", lastMonth.get(Calendar.YEAR), lastMonth.get(Calendar.MONTH), 1, 20, 10, 10));
        // The first throwback built from the stored photos starts out new.
        ThrowbackItem item = ThrowbackRepository.getThrowbacks(context, 1, 1).get(0);
        assertTrue(item.isNew);

        // As a tap on the throwback does.
        item.isNew = false;
        // Stores the changed flag, as a tap on the throwback would.
        SyncTaskManager.getInstance().updateThrowback(item);

        // Building the throwbacks again must keep the stored flag rather than mark the item new.
        assertFalse(ThrowbackRepository.getThrowbacks(context, 1, 1).get(0).isNew);
    }

    @Test
    public void fileRemovedFromAThrowbackInTheViewerStaysOutOfIt() throws Exception {
        // This month a year ago, not last month: the throwbacks book keeps what other tests did there.
        MainActivity main = showThrowbackOf("party", 1, 3);
        RecyclerView strip = main.findViewById(R.id.gallery_throwbacks_list);
        // Tapping the first throwback in the strip starts ThrowbackActivity, which is built from
        // the captured intent.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The controller is kept so the screen can later be paused, stopped and restarted like a
        // real activity under the viewer.
        ActivityController<ThrowbackActivity> memory = Robolectric.buildActivity(ThrowbackActivity.class, Shadows.shadowOf(main).getNextStartedActivity()).setup();
        ThrowbackActivity throwback = memory.get();
        RecyclerView files = throwback.findViewById(R.id.fragment_media_recycler_view);
        // The files load off the main thread. The row at position 1 is the first one that carries
        // a MediaFile.
        waitFor("throwback files", () -> files.findViewHolderForAdapterPosition(1) != null);
        View first = files.findViewHolderForAdapterPosition(1).itemView;
        MediaFile removed = (MediaFile) ((ViewHolderDelegate<?>) first.getTag()).getId();
        first.performClick();
        SyncItemSwipeViewerActivity viewer = Robolectric.buildActivity(SyncItemSwipeViewerActivity.class, Shadows.shadowOf(throwback).getNextStartedActivity()).setup().get();
        // The memory screen goes to the background while the viewer is on top, so its later
        // restart can reload the list.
        memory.pause().stop();

        // Removes the file shown in the viewer from the throwback.
        viewer.removeItemButton.performClick();
        ShadowLooper.idleMainLooper();
        // Back from the viewer, the memory's screen lists the other two.
        memory.restart().resume();
        MediaAdapter shown = (MediaAdapter) files.getAdapter();
        // Three saved files minus the removed one leaves two.
        waitFor("memory listed again", () -> shown.getItems().size() == 2);
        assertFalse(shown.getItems().contains(removed));

        // Made again, as when the app is opened anew, the throwback keeps the other two files.
        waitFor("removal stored", () -> ThrowbackRepository.getThrowbacks(context, 1, 1).get(0).mediaFiles.size() == 2);
        // The check uses the same arguments as the earlier calls, so it reads the same throwback.
        assertFalse(ThrowbackRepository.getThrowbacks(context, 1, 1).get(0).mediaFiles.contains(removed));
    }

    @Test
    public void offlineAThrowbackOfPhotosOnTheDeviceStillOpens() throws Exception {
        // Two photos, dated this month two years back.
        MainActivity main = showThrowbackOf("trip", 2, 2);
        RecyclerView strip = main.findViewById(R.id.gallery_throwbacks_list);
        // Clearing the active network info leaves the device with no network. This happens after
        // the strip has loaded and before the tap.
        Shadows.shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        strip.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The throwback screen still opens, because its photos are on the device.
        assertEquals(ThrowbackActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mediaInfoShowsTheExposureTimeAsTheShutterSpeed() throws Exception {
        // photo writes a PNG under this .jpg name. The next lines overwrite it with a real JPEG,
        // so ExifInterface can save tags into it.
        MediaFile media = photo("sunset.jpg", 2021, Calendar.JUNE, 15, 20, 40, 30);
        try (FileOutputStream out = new FileOutputStream(media.path)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(media.path);
        exif.setAttribute(ExifInterface.TAG_EXIF_VERSION, "0230");
        // Taken at 1/125 s: the shutter speed value is its APEX form, -log2(1/125).
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.008");
        // 696/100 is 6.96, close to log2(125) ≈ 6.966. The display must use the 0.008 s exposure
        // time, not this APEX number.
        exif.setAttribute(ExifInterface.TAG_SHUTTER_SPEED_VALUE, "696/100");
        exif.saveAttributes();

        Intent intent = new Intent(context, MediaInfoActivity.class).putExtra("com.renratro.android.mediabackup.vault.activity.extra.MediaFile", media);
        MediaInfoActivity info = Robolectric.buildActivity(MediaInfoActivity.class, intent).setup().get();
        String camera = ((TextView) info.findViewById(R.id.activity_media_info_camera_value)).getText().toString();
        // The camera section shows the exposure time, in seconds, as the shutter speed.
        assertTrue(camera, camera.contains("Shutter speed: 0.008 s"));
    }

    @Test
    public void promoGetStartedOpensThePhotoPickerForTheOffer() throws Exception {
        // An offer for up to two prints. The titles set here are the texts that the promo and
        // picker screens are expected to show.
        FreePhotoPrint print = new FreePhotoPrint();
        print.maxCount = 2;
        print.printTypeText = "Pick 2 photos";
        print.fullScreenTitle = "Free prints";
        Intent intent = new Intent(context, PromoActivity.class).putExtra("com.renratro.android.mediabackup.vault.activity.extra.FreePhotoPrint", print);
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, intent).setup().get();
        assertEquals("Free prints", ((TextView) promo.findViewById(R.id.activity_promo_title)).getText().toString());

        promo.findViewById(R.id.activity_promo_button).performClick();
        // Advances the main looper by 200 ms, so posts delayed up to that long run before the
        // started intent is read.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = Shadows.shadowOf(promo).getNextStartedActivity();
        PhotoSelectionActivity picker = Robolectric.buildActivity(PhotoSelectionActivity.class, next).setup().get();
        // The picker shows the offer's printTypeText as its sub text.
        assertEquals("Pick 2 photos", ((TextView) picker.findViewById(R.id.activity_photo_selection_sub_text)).getText().toString());
    }

    @Test
    @Config(shadows = GalleryTest.PostRecordingWebView.class)
    public void reviewingThePickedPhotosPostsTheirIdsToThePrintPage() throws Exception {
        // A photo that is already backed up: it has a server file id and the COMPLETE state.
        MediaFile backedUp = photo("print.png", 2021, Calendar.JUNE, 15, 9, 60, 60);
        backedUp.fileId = "file-7";
        backedUp.fileState = FileState.COMPLETE;
        MediaFileDao.getInstance(context).save(backedUp);
        FreePhotoPrint print = new FreePhotoPrint();
        print.maxCount = 2;
        print.playgroundUrl = "https://prints.example.com/order";
        Intent intent = new Intent(context, PhotoSelectionActivity.class).putExtra("com.renratro.android.mediabackup.vault.activity.extra.FreePhotoPrint", print);
        PhotoSelectionActivity picker = Robolectric.buildActivity(PhotoSelectionActivity.class, intent).setup().get();
        // Waits until the picker's list has its media loaded before tapping.
        waitFor("picker", () -> picker.mediaFragment.getAdapter().isMetadataLoaded());

        // Position 1 is the first thumbnail, print.png, after the row at 0.
        picker.mediaFragment.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        picker.reviewButton.performClick();
        // Uses peek so the intent is not consumed; it is taken on the next line.
        waitFor("print page", () -> Shadows.shadowOf(picker).peekNextStartedActivity() != null);
        LaunchWebViewActivity page = Robolectric.buildActivity(LaunchWebViewActivity.class, Shadows.shadowOf(picker).getNextStartedActivity()).setup().get();
        // The shadow config makes the page's WebView use PostRecordingWebView, so it can be read
        // back through Shadow.extract.
        PostRecordingWebView web = Shadow.extract(page.webView);
        assertEquals(print.playgroundUrl, web.postedUrl);
        // The POST body is JSON that lists each picked file's id and its orientation.
        assertEquals("{\"files\":[{\"fileId\":\"file-7\",\"orientation\":0}]}", new String(web.postedBody, StandardCharsets.UTF_8));
    }

    /** Robolectric's web view with the page asked for by POST kept. */
    @Implements(WebView.class)
    public static class PostRecordingWebView extends ShadowWebView {
        /**
         * Set only by postUrl. It stays null if no POST was made.
         */
        String postedUrl;
        byte[] postedBody;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Replaces the real postUrl, so no page loads. A later call overwrites the earlier
            // values.
            postedUrl = url;
            postedBody = postData;
        }
    }

    /** Saves count photos taken this month yearsAgo years back and shows the main screen once its throwbacks strip lists them. */
    private MainActivity showThrowbackOf(String name, int yearsAgo, int count) throws Exception {
        // For example, ("party", 1, 3) saves party1.png to party3.png on days 1 to 3 of this month
        // last year, each at 20:00.
        Calendar then = Calendar.getInstance();
        then.add(Calendar.YEAR, -yearsAgo);
        for (int day = 1; day <= count; day++) {
            MediaFileDao.getInstance(context).save(photo(name + day + ".png", then.get(Calendar.YEAR), then.get(Calendar.MONTH), day, 20, 10, 10));
        }
        MainActivity main = showPhotos();
        RecyclerView strip = main.findViewById(R.id.gallery_throwbacks_list);
        // The throwbacks are built off the main thread, so the test waits until the strip has
        // items.
        waitFor("throwbacks", () -> strip.getAdapter().getItemCount() > 0);
        // One more idle lets pending main-thread work, such as laying out the strip's rows, finish
        // before callers look up view holders.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Stores three photos on the device in the media database and opens the main screen the way
     * the launch screen does; returns once the Photos tab has loaded them.
     */
    private MainActivity showPhotos() throws Exception {
        // Marks both setups done and grants the media permissions before the splash screen starts.
        DeviceSetting.SetupCompleted.setValue(context, true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(context, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        MediaFileDao dao = MediaFileDao.getInstance(context);
        // These three give the rows the tests expect: Jun 15, 2021 with evening.png then
        // morning.png, and Mar 2, 2020 with march.png.
        dao.save(photo("morning.png", 2021, Calendar.JUNE, 15, 9, 120, 80));
        dao.save(photo("march.png", 2020, Calendar.MARCH, 2, 12, 60, 60));
        dao.save(photo("evening.png", 2021, Calendar.JUNE, 15, 18, 90, 90));

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The main screen is built from the intent that the splash screen started.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        MainActivity first = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With no OS language on record yet, the main screen records it and hands over to a new one.
        MainActivity main = !first.isFinishing() ? first
                : Robolectric.buildActivity(MainActivity.class, Shadows.shadowOf(first).getNextStartedActivity()).setup().get();
        // Returns only after the Photos tab's adapter reports its metadata loaded, so row
        // positions are stable for callers.
        waitFor("gallery", () -> main.galleryFragment.getAdapter().isMetadataLoaded());
        return main;
    }

    /**
     * Taps morning.png, the second thumbnail, and starts the viewer with the intent the tap built.
     */
    private SyncItemSwipeViewerActivity openViewer() throws Exception {
        MainActivity main = showPhotos();
        // Position 3 is morning.png: the panel is at 0, the header at 1, evening.png at 2 and
        // morning.png at 3.
        main.galleryFragment.recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SyncItemSwipeViewerActivity.class, next).setup().get();
    }

    /**
     * Writes a blank width x height PNG into the public DCIM folder and returns a matching record,
     * which is not saved; callers save it. month is a zero-based Calendar month.
     */
    private static MediaFile photo(String name, int year, int month, int day, int hour, int width, int height) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Calendar taken = Calendar.getInstance();
        // Minutes and seconds are zeroed, but milliseconds keep the current time's value. Same-day
        // photos are still ordered by hour.
        taken.set(year, month, day, hour, 0, 0);
        MediaFile media = new MediaFile();
        media.fileName = name;
        // Always image/png, even when a caller gives a .jpg name.
        media.fileType = "image/png";
        media.fileSize = file.length();
        media.fileCreationDate = taken.getTimeInMillis();
        media.path = file.getAbsolutePath();
        // Every record starts pending with no operation. Tests change these fields before saving
        // when they need another state.
        media.fileState = FileState.PENDING;
        media.fileOperation = FileOperation.None;
        return media;
    }

    /**
     * Runs the main looper until the background loads (the app's executors, Glide's) have made
     * the condition true.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, which is about 5 s of sleeping. The loop
        // stops as soon as the condition holds.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Checks once more, so a timeout fails with "<what> not loaded".
        assertTrue(what + " not loaded", condition.getAsBoolean());
    }
}
