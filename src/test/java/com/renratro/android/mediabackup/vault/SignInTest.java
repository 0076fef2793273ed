/*
 * Robolectric tests that go through the app's own screens: the launch screen routes to a target
 * activity, and `launch` rebuilds that activity from the intent the launch screen started. The
 * first two tests drive email entry on the welcome screen and what happens after continue when the
 * sign-in request fails. The third test seeds settings and three completed media records into the
 * local database. It then opens the Account tab and follows its rows to the account info, product
 * terms and external terms page.
 */
package com.renratro.android.mediabackup.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.activity.AccountInfoActivity;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.ProductTermsActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdAnimationActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdWelcomeActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.obfuscated.AccountFragment;
import com.renratro.android.obfuscated.MediaFileDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Sign-in from the welcome screen a new user lands on, and the Account tab of a signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Settings are read and written through this application context, and each test sets up the
     * values it needs.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen the launch screen routes to, started with the intent it built. */
    private <T extends Activity> T launch(Class<T> expected) {
        // `setup()` runs the launch screen through its lifecycle, and during that it starts the
        // next activity.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The target is built from the captured intent rather than a fresh one, so any extras the
        // launch screen added reach it.
        T shown = Robolectric.buildActivity(expected, next).setup().get();
        // Runs tasks posted during setup so the returned screen has finished its first layout
        // work.
        ShadowLooper.idleMainLooper();
        return shown;
    }

    @Test
    public void continueWaitsForAValidEmailAndATypoGetsASuggestion() {
        RenratroIdWelcomeActivity welcome = launch(RenratroIdWelcomeActivity.class);
        View continueButton = welcome.findViewById(R.id.continue_with_email_button);
        View footNote = welcome.findViewById(R.id.foot_note_zone);
        // The continue button stays disabled until the input holds a complete address.
        assertFalse(continueButton.isEnabled());

        // "jane@example" has no dot in the domain, so it still counts as incomplete.
        welcome.emailInput.setText("jane@example");
        assertFalse(continueButton.isEnabled());
        welcome.emailInput.setText("jane@example.com");
        assertTrue(continueButton.isEnabled());
        assertEquals(View.GONE, footNote.getVisibility());
        welcome.emailInput.setText("");
        assertFalse(continueButton.isEnabled());

        // "gmial.com" is accepted as valid and also gets a suggested domain in the foot note;
        // clicking the link puts the suggestion into the input and hides the note.
        welcome.emailInput.setText("jane@gmial.com");
        assertTrue(continueButton.isEnabled());
        assertEquals(View.VISIBLE, footNote.getVisibility());
        assertEquals("Did you mean jane@gmail.com?",
                ((TextView) footNote.findViewById(R.id.foot_note_text)).getText().toString());
        footNote.findViewById(R.id.foot_note_link).performClick();
        assertEquals("jane@gmail.com", welcome.emailInput.getText().toString());
        assertEquals(View.GONE, footNote.getVisibility());
    }

    @Test
    public void continueWithoutAReachableServerOpensNoCodeScreen() throws Exception {
        // The sign-in server is out of reach: the request fails, no code counts as sent.
        RenratroIdWelcomeActivity welcome = launch(RenratroIdWelcomeActivity.class);
        welcome.emailInput.setText("jane@example.com");
        welcome.findViewById(R.id.continue_with_email_button).performClick();
        // Continue starts the animation screen and stores the email before the network request
        // finishes.
        assertEquals(RenratroIdAnimationActivity.class.getName(),
                Shadows.shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals("jane@example.com", DeviceSetting.EmailAddress.getValue(app));

        // Waits up to 60 s for the background send to end, then idles the looper to deliver its
        // result to the main thread.
        welcome.emailTask.get(60, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();

        // After the failure nothing further is started and no transaction id is saved.
        assertNull(Shadows.shadowOf(welcome).getNextStartedActivity());
        assertNull(DeviceSetting.TransactionId.getValue(app));
    }

    @Test
    public void accountTabShowsTheAccountAndItsRowsOpenTheirScreens() throws Exception {
        DeviceSetting.SetupCompleted.setValue(app, true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(app, true);
        DeviceSetting.EmailAddress.setValue(app, "jane@example.com");
        DeviceSetting.PlanName.setValue(app, "Premium 200 GB");
        // 200L << 30 is 214,748,364,800 bytes, which the screens show as "200 GB".
        FileSyncSetting.FileStorageLimit.setValue(app, 200L << 30);
        // Runs before `getInstance` is used in the loop below.
        MediaFileDao.init(app);
        for (int i = 0; i < 3; i++) {
            MediaFile file = new MediaFile();
            file.fileId = "cloud-" + i;
            file.fileName = "photo" + i + ".jpg";
            file.fileType = "image/jpeg";
            // 1L << 29 is 512 MiB per file, so the three files add up to 3L << 29 = 1,610,612,736
            // bytes, shown as "1.5 GB".
            file.fileSize = 1L << 29;
            file.fileFingerPrint = "fp-" + i;
            file.fileState = FileState.COMPLETE;
            file.fileOperation = FileOperation.None;
            MediaFileDao.getInstance(app).save(file);
        }
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.feature_account).performClick();
        ShadowLooper.idleMainLooper();
        // The Account fragment is found by a tag equal to its class name.
        View account = main.getSupportFragmentManager().findFragmentByTag(AccountFragment.class.getName()).getView();

        View emailRow = account.findViewById(R.id.settings_item_email_phone);
        assertEquals("jane@example.com", text(emailRow, R.id.settings_row_1_text));
        // Here the storage row still shows 0 MB because no used total has been computed yet. The
        // info screen stores the total later.
        assertEquals("0 MB of 200 GB used", text(account.findViewById(R.id.settings_item_storage), R.id.settings_row_text));
        emailRow.performClick();
        Intent info = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AccountInfoActivity.class.getName(), info.getComponent().getClassName());
        AccountInfoActivity infoScreen = Robolectric.buildActivity(AccountInfoActivity.class, info).setup().get();
        assertEquals("Premium 200 GB", text(infoScreen.findViewById(R.id.acct_info_item_plan), R.id.row_details));
        assertEquals("jane@example.com", text(infoScreen.findViewById(R.id.acct_info_item_email), R.id.row_details));
        View used = infoScreen.findViewById(R.id.acct_info_item_used);
        // The screen sums the backed-up files of the local database on a thread of its own.
        for (int i = 0; i < 100 && !"1.5 GB".equals(text(used, R.id.row_details)); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The background sum is also written back to `FileStorageUsed`.
        assertEquals(3L << 29, (long) FileSyncSetting.FileStorageUsed.getValue(app));
        assertEquals("1.5 GB", text(used, R.id.row_details));

        account.findViewById(R.id.settings_item_product_terms).performClick();
        Intent terms = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ProductTermsActivity.class.getName(), terms.getComponent().getClassName());
        ProductTermsActivity termsScreen = Robolectric.buildActivity(ProductTermsActivity.class, terms).setup().get();
        termsScreen.findViewById(R.id.settings_terms_terms_conditions).performClick();
        Intent page = Shadows.shadowOf(termsScreen).getNextStartedActivity();
        // The terms row opens a browser view intent for the configured terms page rather than an
        // in-app screen.
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://localhost:47180/terms", page.getDataString());
    }

    /**
     * Reads the text of the `TextView` with the given id inside a settings row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
