/*
 * Runs the app's media viewer and the editor screen together under Robolectric. Pressing edit in
 * the viewer records an intent that the test replays into a fresh EditorActivity; accepting there
 * exports and finishes with a result, which is then handed back to the viewer. Other tests start
 * the editor directly on a file in external storage, to check the media-store save and the
 * broken-source dialog, or bind a filter entry through its item adapter. Waiting goes through the
 * imported await helper, with a condition on the editor's state.
 */
package ly.img.android.pesdk.ui.activity;

import static com.renratro.android.mediabackup.vault.PhoneApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.obfuscated.DuotoneFilterBase;
import com.renratro.android.obfuscated.FilterBase;
import com.renratro.android.obfuscated.FilterItem;
import com.renratro.android.obfuscated.ItemViewHolders;
import com.renratro.android.obfuscated.ResourceIds;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ly.img.android.pesdk.backend.model.EditorSDKResult;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.EditorSaveState;
import ly.img.android.pesdk.backend.model.state.LoadState;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * The viewer's edit button opens the editor on the photo; accepting returns a result the viewer handles. The
 * editor's lists show their entries with the session's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    @Test
    public void theViewersEditButtonOpensTheEditorOnThePhotoAndAcceptingReturnsTheSavedImage() throws Exception {
        // The photo is written under DCIM in external storage and handed to the viewer through its
        // static mediaFiles list.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "edit.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MediaFile media = new MediaFile();
        media.fileName = file.getName();
        media.fileType = "image/jpeg";
        media.path = file.getAbsolutePath();
        // The static list is set before the viewer is built.
        SyncItemSwipeViewerActivity.mediaFiles = new ArrayList<>(Collections.singletonList(media));
        SyncItemSwipeViewerActivity viewer = Robolectric.buildActivity(SyncItemSwipeViewerActivity.class, new Intent()).setup().get();

        viewer.findViewById(R.id.button_edit).performClick();
        // Robolectric only records the intent; it is replayed into a new EditorActivity below.
        Intent opened = shadowOf(viewer).getNextStartedActivityForResult().intent;
        assertEquals(EditorActivity.class.getName(), opened.getComponent().getClassName());

        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, opened).setup().get();
        await(() -> editor.getStateHandler().getStateModel(LoadState.class).getSourceType() == LoadState.SourceType.IMAGE);
        // no licence ships: the main menu offers no tool
        RecyclerView tools = editor.findViewById(ly.img.android.pesdk.ui.R.id.optionList);
        assertEquals(0, tools.getAdapter().getItemCount());

        // Accepting exports the unedited photo and finishes; the result intent is read back
        // through EditorSDKResult.
        editor.findViewById(ly.img.android.pesdk.ui.R.id.acceptButton).performClick();
        await(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent data = shadowOf(editor).getResultIntent();
        EditorSDKResult result = new EditorSDKResult(data);
        // The result's source URI is exactly the one the viewer's intent carried.
        assertEquals(opened.getData(), result.getSourceUri());
        assertNotNull(result.getResultUri());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Read through the content resolver, since the result URI can be a content URI rather than
        // a file URI.
        try (InputStream in = editor.getContentResolver().openInputStream(result.getResultUri())) {
            BitmapFactory.decodeStream(in, null, options);
        }
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(40, options.outWidth);

        // The editor's result intent is handed to the viewer directly with request code 1; the
        // viewer then shows the saved toast and sends a broadcast whose data, in the most recent
        // broadcast, is the result URI.
        viewer.onActivityResult(1, Activity.RESULT_OK, data);
        assertEquals(viewer.getString(R.string.edited_image_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(result.getResultUri(), shadowOf(viewer).getBroadcastIntents().get(shadowOf(viewer).getBroadcastIntents().size() - 1).getData());
    }

    @Test
    public void theEditedPhotoIsSavedIntoTheMediaStore() throws Exception {
        // Placed in the root of external storage, with no viewer involved.
        File file = new File(Environment.getExternalStorageDirectory(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent().setData(Uri.fromFile(file))).setup().get();
        await(() -> editor.getStateHandler().getStateModel(LoadState.class).getSourceType() == LoadState.SourceType.IMAGE);

        editor.findViewById(ly.img.android.pesdk.ui.R.id.acceptButton).performClick();
        await(editor::isFinishing);
        Uri saved = new EditorSDKResult(shadowOf(editor).getResultIntent()).getResultUri();
        // With no selection the query takes the first row, so it relies on the saved photo being
        // the only image in this test's fresh media store.
        try (Cursor cursor = editor.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The result URI must be exactly the content URI of that row, built from its _ID.
            assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)), saved);
        }
        try (InputStream in = editor.getContentResolver().openInputStream(saved)) {
            // A full decode: a width of 20 shows the stored image is the export and not just a
            // row.
            assertEquals(20, BitmapFactory.decodeStream(in).getWidth());
        }
    }

    @Test
    public void aBrokenSourceShowsTheErrorDialogWhoseButtonClosesTheEditorCancelled() throws Exception {
        // Text bytes in a .jpg, so loading fails and the editor shows its error dialog.
        File file = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
        Files.write(file.toPath(), "not a photo".getBytes());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent().setData(Uri.fromFile(file))).setup().get();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The newest dialog at this point is the error dialog the wait found.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(ResourceIds.pesdk_editor_text_somethingWentWrongAlert), shadowOf(dialog).getMessage());

        // accept starts no export of the broken source
        editor.findViewById(ly.img.android.pesdk.ui.R.id.acceptButton).performClick();
        // Checked straight after the click: the broken source starts no export.
        assertFalse(editor.getStateHandler().getStateModel(EditorSaveState.class).getExporting());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the button posted, so finish() has been called before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        // The editor finishes with RESULT_CANCELED, since there is no saved image to return.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void aFilterEntryShowsItsLabelAndTheIntensityTheSettingsEventBringsWhileSelected() {
        // A plain Intent with no data: this test needs only the editor's state handler and its
        // option list as a parent view.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, new Intent()).setup().get();
        // Registered under the id duo, so the item with key duo can find a duotone filter when it
        // is bound.
        editor.getStateHandler().getStateModel(AssetConfig.class).getAssetList(FilterBase.class)
                .add(new DuotoneFilterBase("duo", Color.RED, Color.BLUE) { });
        FilterItem item = new FilterItem("duo", "Duo", null) { };
        ItemViewHolders adapter = new ItemViewHolders();
        adapter.setDataSource(new DataSourceArrayList<>(Collections.singletonList(item)));
        // Selected before binding, so the bound holder is in its selected state.
        adapter.setSelectedItem(item);
        List<Object> clicked = new ArrayList<>();
        // Clicked items are collected, so the click at the end can be checked against item.
        adapter.setOnItemClickListener(clicked::add);

        RecyclerView list = editor.findViewById(ly.img.android.pesdk.ui.R.id.optionList);
        // Created with the option list as parent and the view type of position 0, then cast to the
        // filter holder that type produces.
        ImageFilterViewHolder holder = (ImageFilterViewHolder) adapter.onCreateViewHolder(list, adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Duo", holder.getLabelTextView().getText().toString());
        assertEquals(View.VISIBLE, holder.getValueTextView().getVisibility());

        // the intensity setting is locked (no licence ships): its event still reaches the entry
        editor.getStateHandler().dispatchEvent("FilterSettings.INTENSITY");
        assertEquals("100%", holder.getValueTextView().getText().toString());

        holder.getContentHolder().performClick();
        // The listener receives the item itself, once.
        assertEquals(Collections.singletonList(item), clicked);
    }

    /** Runs the main looper (and time on it) until [done], for at most 20 seconds. */}
