/*
 * Robolectric tests of the Explore tab, the album screens and the people screens. Each test first
 * stores its data through savedFile and the database singletons, then opens screens through
 * startMain, AppUtils or the intents that earlier screens started. Loading is asynchronous, so
 * tests pass conditions to await, and the main looper is idled after taps that post work. The
 * static helpers walk the visible view tree to read texts, find thumbnails by their
 * MediaItemDelegate tags and tap views by their text. Because each screen is built from an intent
 * taken from the previous screen's shadow, steps must run in the order written.
 */
package com.renratro.android.obfuscated;

import static com.renratro.android.mediabackup.vault.PhoneApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.AlbumItemSelectionActivity;
import com.renratro.android.mediabackup.vault.activity.AlbumSelectionActivity;
import com.renratro.android.mediabackup.vault.activity.AlbumViewActivity;
import com.renratro.android.mediabackup.vault.activity.ExploreItemActivity;
import com.renratro.android.mediabackup.vault.activity.ExplorePeopleItemActivity;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.mediabackup.vault.model.Album;
import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.model.Face;
import com.renratro.android.mediabackup.vault.model.Persona;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;
import com.renratro.android.mediabackup.vault.ui.UISetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    /**
     * The application context shared by every test and helper; the settings and database
     * singletons are reached through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exploreTabShowsTheStoredTagsPeopleAndAlbums() throws Exception {
        savedFile("Camera", "cloud-1", "beach.jpg");
        savedFile("Pets", "cloud-2", "dog.jpg");
        ExploreItem hawaii = new ExploreItem();
        hawaii.tagName = "hawaii";
        hawaii.displayName = "Hawaii";
        hawaii.fileIds = Collections.singletonList("cloud-1");
        ExploreItem trips = new ExploreItem();
        trips.tagName = "trips";
        trips.displayName = "Trips";
        // Only trips is saved at the top level; hawaii reaches the database as its group, and the
        // test expects the tab to show "Trips".
        trips.groups = Collections.singletonList(hawaii);
        ExploreItemDatabase.getInstance(context).saveExploreItems(Collections.singletonList(trips));
        // Face tagging privacy is set before the personas are saved, as in each test here that
        // shows a person.
        UISetting.FaceTaggingPrivacyState.setValue(context, 1);
        // The persona is stored as "alice" and expected on screen as "Alice" below, so the tab
        // capitalises the display name.
        PersonaDatabase.getInstance().saveServerData(Collections.singletonList(new Persona("p-1", "alice", "cloud-2")),
                Collections.singletonList(new Face("p-1", "cloud-2", null, null)));
        Album summer = new Album();
        summer.id = 40;
        summer.name = "Summer";
        // The album lists its files by cloud id, matching the fileId values given to savedFile
        // above.
        summer.fileIds = Arrays.asList("cloud-1", "cloud-2");
        AlbumDatabase.getInstance().saveServerAlbums(Collections.singletonList(summer));

        MainActivity main = startMain();
        main.findViewById(R.id.feature_explore).performClick();
        // Both texts must appear before the check, because tags and people load at different times
        // after the tab opens.
        await(() -> texts(main).contains("Trips") && texts(main).contains("Alice"));
        List<String> shown = texts(main);
        // The device folders tab: one tile per folder of the files on the device.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Camera", "Pets")));

        clickText(main, main.getString(R.string.explore_tab_albums));
        // The server listed the album by its files' cloud ids; the tab's album sync finds both here.
        await(() -> texts(main).contains("2 items"));
        // The count label is a sibling of the name inside the same tile, so the tile is found as
        // the name's parent.
        View summerTile = (View) shownText(main, "Summer").getParent();
        assertEquals("2 items", ((TextView) summerTile.findViewById(R.id.adapter_explore_grid_count)).getText().toString());
    }

    @Test
    public void searchBarFindsATagByItsName() throws Exception {
        savedFile("Camera", "cloud-1", "beach.jpg");
        savedFile("Pets", "cloud-2", "dog.jpg");
        ExploreItem hawaii = new ExploreItem();
        hawaii.tagName = "hawaii";
        hawaii.displayName = "Hawaii";
        hawaii.fileIds = Collections.singletonList("cloud-1");
        ExploreItem dogs = new ExploreItem();
        dogs.tagName = "dogs";
        dogs.displayName = "Dogs";
        dogs.fileIds = Collections.singletonList("cloud-2");
        ExploreItemDatabase.getInstance(context).saveExploreItems(Arrays.asList(hawaii, dogs));
        MainActivity main = startMain();
        main.findViewById(R.id.feature_explore).performClick();
        // Idling lets the Explore tab finish attaching before the search field is typed into.
        ShadowLooper.idleMainLooper();

        ((EditText) main.findViewById(R.id.search_bar_field)).setText("haw");
        RecyclerView results = main.findViewById(R.id.rv_search_tags);
        await(() -> results.getAdapter().getItemCount() == 1 && "hawaii".equals(((ExploreItemAdapter) results.getAdapter()).getItem(0).tagName));
    }

    @Test
    public void deviceFolderLinkOpensTheFolderOnceNotOnEveryReturn() throws Exception {
        savedFile("Camera", "cloud-1", "beach.jpg");
        MainActivity main = startMain();
        main.findViewById(R.id.feature_explore).performClick();
        await(() -> texts(main).contains("Camera"));

        // The deep link names the Camera folder; setup() takes the activity through create, start
        // and resume, and the link starts ExploreItemActivity on that pass.
        ActivityController<MainActivity> linked = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("photosvault://explore/device_folders/Camera"))).setup();
        Intent folder = Shadows.shadowOf(linked.get()).getNextStartedActivity();
        assertEquals(ExploreItemActivity.class.getName(), folder.getComponent().getClassName());
        // Back from the folder the Explore tab stays shown.
        linked.pause().resume();
        // No second start means the link was consumed once rather than handled again on each
        // resume.
        assertNull(Shadows.shadowOf(linked.get()).getNextStartedActivity());
    }

    @Test
    public void albumMadeFromTheAlbumsTabIsStoredAndShowsItsFiles() throws Exception {
        MediaFile beach = savedFile("Camera", "cloud-1", "beach.jpg");
        // Not backed up yet: it has no cloud id, and joins the album by its local id.
        MediaFile dog = savedFile("Pets", null, "dog.jpg");
        MainActivity main = startMain();
        main.findViewById(R.id.feature_explore).performClick();
        ShadowLooper.idleMainLooper();
        clickText(main, main.getString(R.string.explore_tab_albums));
        // The albums grid fills asynchronously, so the create tile is awaited before being tapped.
        await(() -> texts(main).contains(main.getString(R.string.albums_create_tile)));

        clickText(main, main.getString(R.string.albums_create_tile));
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(nameDialog).getView()).setText(" Road trip ");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the name opens the file picker rather than storing an empty album.
        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumItemSelectionActivity.class.getName(), pick.getComponent().getClassName());

        AlbumItemSelectionActivity selection = Robolectric.buildActivity(AlbumItemSelectionActivity.class, pick).setup().get();
        await(() -> shownFiles(selection).size() == 2);
        // Tapping every thumbnail selects both files; thumbnails() lists only visible views tagged
        // with a MediaItemDelegate.
        for (View thumbnail : thumbnails(selection)) {
            thumbnail.performClick();
        }
        selection.findViewById(R.id.activity_album_item_selection_button).performClick();
        // The picker finishes once the album is stored, so the database is read only after that.
        await(selection::isFinishing);

        List<Album> albums = AlbumDatabase.getInstance().getAlbums();
        assertEquals(1, albums.size());
        assertEquals("Road trip", albums.get(0).name);
        // Sets ignore order; the album holds beach, matched by cloud id, and dog, which has only a
        // local id.
        assertEquals(new HashSet<>(Arrays.asList(beach, dog)), new HashSet<>(albums.get(0).getMediaFiles()));
        // On finishing, the picker started the album screen, whose intent is taken here to build
        // it.
        Intent open = Shadows.shadowOf(selection).getNextStartedActivity();
        AlbumViewActivity albumView = Robolectric.buildActivity(AlbumViewActivity.class, open).setup().get();
        await(() -> shownFiles(albumView).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(beach, dog)), shownFiles(albumView));
        assertTrue(texts(albumView).contains("Road trip"));
        // The Explore tab's albums grid heard of the new album too.
        await(() -> texts(main).contains("Road trip"));
    }

    @Test
    public void photoAddedFromThePhotosTabToAnAlbumShowsInTheAlbumThatOpens() throws Exception {
        MediaFile beach = savedFile("Camera", "cloud-1", "beach.jpg");
        MediaFile dog = savedFile("Pets", "cloud-2", "dog.jpg");
        // The album starts with beach only, so dog appearing later comes from the photos-tab
        // action.
        AlbumDatabase.getInstance().createAlbum("Summer", Collections.singletonList(beach));
        MainActivity main = startMain();
        await(() -> shownFiles(main).contains(dog));
        for (View thumbnail : thumbnails(main)) {
            // A thumbnail's tag id is its MediaFile, as shownFiles also relies on, so dog's
            // thumbnail is found by equality.
            if (dog.equals(((MediaItemDelegate) thumbnail.getTag()).getId())) {
                // A long click selects dog and shows the multi-select bar whose add button is used
                // next.
                thumbnail.performLongClick();
            }
        }
        // The add button starts AlbumSelectionActivity, which the next lines build from the
        // recorded intent.
        main.multiSelectView.getButtonAdd().performClick();

        Intent pick = Shadows.shadowOf(main).getNextStartedActivity();
        AlbumSelectionActivity selection = Robolectric.buildActivity(AlbumSelectionActivity.class, pick).setup().get();
        await(() -> texts(selection).contains("Summer"));
        clickText(selection, "Summer");
        await(selection::isFinishing);
        Intent open = Shadows.shadowOf(selection).getNextStartedActivity();
        AlbumViewActivity albumView = Robolectric.buildActivity(AlbumViewActivity.class, open).setup().get();
        await(() -> shownFiles(albumView).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(beach, dog)), shownFiles(albumView));
    }

    @Test
    public void albumScreenShowsItsFilesAgainAfterARotation() throws Exception {
        MediaFile beach = savedFile("Camera", "cloud-1", "beach.jpg");
        // The album is set statically before the screen is built without an intent, so the screen
        // reads it from there.
        AlbumViewActivity.setAlbum(AlbumDatabase.getInstance().createAlbum("Summer", Collections.singletonList(beach)));
        ActivityController<AlbumViewActivity> albumView = Robolectric.buildActivity(AlbumViewActivity.class).setup();

        // recreate() destroys and rebuilds the activity as a rotation does, so the files must be
        // shown again from restored state.
        albumView.recreate();
        await(() -> shownFiles(albumView.get()).contains(beach));
    }

    @Test
    public void exploreItemScreenShowsItsFilesAgainAfterARotation() throws Exception {
        MediaFile beach = savedFile("Camera", "cloud-1", "beach.jpg");
        ExploreItem hawaii = new ExploreItem();
        hawaii.tagName = "hawaii";
        hawaii.displayName = "Hawaii";
        hawaii.fileIds = Collections.singletonList("cloud-1");
        // Linking cloud-1 to beach gives the item its file without a database lookup.
        hawaii.setMediaFile("cloud-1", beach);
        // AppUtils starts the screen from the application context, so its intent is recorded on
        // the application's shadow.
        AppUtils.openExploreItem(context, hawaii, null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ExploreItemActivity> item = Robolectric.buildActivity(ExploreItemActivity.class, intent).setup();

        item.recreate();
        await(() -> shownFiles(item.get()).contains(beach));
    }

    @Test
    public void personScreenShowsItsFilesAgainAfterARotation() throws Exception {
        MediaFile beach = savedFile("Camera", "cloud-1", "beach.jpg");
        UISetting.FaceTaggingPrivacyState.setValue(context, 1);
        PersonaDatabase.getInstance().saveServerData(Collections.singletonList(new Persona("p-1", "alice", "cloud-1")),
                Collections.singletonList(new Face("p-1", "cloud-1", null, null)));
        // The first persona of page 0 is the only one saved, "p-1".
        AppUtils.openPersonItem(context, PersonaDatabase.getInstance().getPersonas(0).get(0), null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ExplorePeopleItemActivity> person = Robolectric.buildActivity(ExplorePeopleItemActivity.class, intent).setup();

        person.recreate();
        await(() -> shownFiles(person.get()).contains(beach));
    }

    @Test
    public void personScreenShowsTheNameAndFilesAndStoresARename() throws Exception {
        MediaFile beach = savedFile("Camera", "cloud-1", "beach.jpg");
        MediaFile dog = savedFile("Pets", "cloud-2", "dog.jpg");
        // cat has no face for p-1, so it must not be shown on the person's screen.
        savedFile("Pets", "cloud-3", "cat.jpg");
        UISetting.FaceTaggingPrivacyState.setValue(context, 1);
        // The persona lists cloud-2 but has faces on cloud-1 and cloud-2; the screen is expected
        // to show both files.
        PersonaDatabase.getInstance().saveServerData(Collections.singletonList(new Persona("p-1", "alice", "cloud-2")),
                Arrays.asList(new Face("p-1", "cloud-1", null, null), new Face("p-1", "cloud-2", null, null)));

        AppUtils.openPersonItem(context, PersonaDatabase.getInstance().getPersonas(0).get(0), null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ExplorePeopleItemActivity person = Robolectric.buildActivity(ExplorePeopleItemActivity.class, intent).setup().get();
        await(() -> shownFiles(person).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(beach, dog)), shownFiles(person));
        assertEquals("Alice", person.titleView.getText().toString());

        // The toolbar's add-name action opens the name dialog; idling lets it show before it is
        // fetched.
        person.toolbar.getMenu().performIdentifierAction(R.id.people_items_add_name, 0);
        ShadowLooper.idleMainLooper();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(nameDialog).getView()).setText("bob");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Bob", person.titleView.getText().toString());
        // The rename reaches the pending list asynchronously, so the check waits until the list is
        // not empty.
        await(() -> !PersonaDatabase.getInstance().getPendingPersonas().isEmpty());
        // Stored as Pending, for FaceTaggingDataService to send when the server can be reached.
        assertEquals("bob", PersonaDatabase.getInstance().getPendingPersonas().get(0).displayName);
        assertEquals("bob", PersonaDatabase.getInstance().getPersonas(0).get(0).displayName);
    }

    /**
     * Marks setup done and grants media permissions so SplashActivity goes on to MainActivity,
     * then follows each started intent in turn.
     */
    private MainActivity startMain() {
        DeviceSetting.SetupCompleted.setValue(context, true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(context, true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        // This first MainActivity is not returned; it starts another MainActivity, which is the
        // one the tests use.
        MainActivity first = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The first start stores the OS language and starts the screen again.
        Intent restart = Shadows.shadowOf(first).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, restart).setup().get();
    }

    /**
     * A photo on the device in the named folder, stored in the media database; backed up when it
     * has a cloud id, waiting for backup otherwise.
     */
    private MediaFile savedFile(String folder, String fileId, String name) throws IOException {
        // The folder is a subdirectory of the app's files directory, and its name is what the
        // device-folder tiles show.
        File file = new File(new File(context.getFilesDir(), folder), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 8x8 JPEG, so the file has image content and a length for fileSize.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaFile media = new MediaFile();
        media.fileId = fileId;
        media.fileName = name;
        media.fileType = "image/jpeg";
        media.path = file.getPath();
        media.fileSize = file.length();
        // A fixed creation time, so every stored file gets the same date.
        media.fileCreationDate = 1700000000000L;
        // Files with a cloud id are stored as backed up (COMPLETE) and the rest as PENDING,
        // matching the test that adds a file not yet backed up.
        media.fileState = fileId != null ? FileState.COMPLETE : FileState.PENDING;
        media.fileOperation = FileOperation.None;
        MediaFileDao.getInstance(context).save(media);
        return media;
    }

    /**
     * Every view the screen shows, parents before their children.
     */
    private static List<View> shownViews(Activity activity) {
        // Breadth-first walk: the list grows while the loop runs, and the index loop reaches each
        // appended child in turn. Only VISIBLE children are added, so a hidden view's whole
        // subtree is skipped; the decor view itself is always included.
        List<View> views = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int child = 0; child < group.getChildCount(); child++) {
                    if (group.getChildAt(child).getVisibility() == View.VISIBLE) {
                        views.add(group.getChildAt(child));
                    }
                }
            }
        }
        return views;
    }

    /**
     * EditText and Button are TextView subclasses, so typed text and button labels are included
     * too.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : shownViews(activity)) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * The thumbnails the screen shows, with their media files in the tags.
     */
    private static List<View> thumbnails(Activity activity) {
        List<View> thumbnails = new ArrayList<>();
        for (View view : shownViews(activity)) {
            if (view.getTag() instanceof MediaItemDelegate) {
                thumbnails.add(view);
            }
        }
        return thumbnails;
    }

    /**
     * A set, so a file shown in two thumbnails counts once; tests compare its size and contents.
     */
    private static Set<MediaFile> shownFiles(Activity activity) {
        Set<MediaFile> files = new HashSet<>();
        for (View thumbnail : thumbnails(activity)) {
            files.add((MediaFile) ((MediaItemDelegate) thumbnail.getTag()).getId());
        }
        return files;
    }

    /**
     * Returns the first exact match in breadth-first order, so a text shown twice resolves to the
     * one nearer the top of the tree.
     */
    private static TextView shownText(Activity activity, String text) {
        for (View view : shownViews(activity)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return (TextView) view;
            }
        }
        // Failing with every shown text makes a missing label easy to diagnose.
        throw new AssertionError(text + " not shown in " + texts(activity));
    }

    /**
     * Taps the list item (or the view) that shows the text, as a finger does, and lets the tap's
     * delayed action run.
     */
    private static void clickText(Activity activity, String text) {
        View view = shownText(activity, text);
        // Climbs until the view is a list item (its parent is a RecyclerView) or has its own click
        // listener, because a label inside a tile is usually not clickable itself.
        while (!(view.getParent() instanceof RecyclerView) && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Advancing the main looper by 500 ms runs actions the tap posted with a delay, which an
        // idle alone would not reach.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
