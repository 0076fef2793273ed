package com.renratro.android.mediabackup.vault;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.renratro.android.home.account.model.ProvisionRequestType;
import com.renratro.android.home.account.model.RenratroIdCallResponse;
import com.renratro.android.home.account.model.RenratroIdRequestType;
import com.renratro.android.home.rest.model.RenratroIdSendOtpRequest;
import com.renratro.android.home.rest.model.RenratroIdVerifyOtpRequest;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.mediabackup.vault.service.SyncJobService;
import com.renratro.android.obfuscated.ProvisionTask;
import com.renratro.android.obfuscated.RenratroIdClient;
import com.renratro.android.obfuscated.SyncRunner;
import com.renratro.android.obfuscated.TokenUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app as a phone would: Robolectric creates the Application named in the manifest, then this
 * launches the manifest's launcher activity, or the activity given with -Dactivity=class and extras with
 * -Dextras=key=value,key=value, with a deep link given with -Ddata=photosvault://..., or the fragment
 * named with -Dfragment=class in a plain host. Prints the texts the screen shows and saves target/screen.png.
 * The stand-in servers (stubs/server) start before the app and stop after it. With -Daccount=email the
 * phone is first signed in to that account on the stand-in and has run its backup job, which lists
 * the account's files there.
 * Run: mvn -B -q test -Dtest=StartApp [-Dactivity=...] [-Dextras=...] [-Ddata=...] [-Dfragment=...] [-Daccount=...]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @BeforeClass
    public static void startServers() {
        PhoneApplication.withServers = true;
    }

    @AfterClass
    public static void stopServers() {
        PhoneApplication.withServers = false;
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            signIn(context, account);
            System.out.println("backup job: " + new SyncRunner(context, SyncJobService.class).run());
        }
        String activity = System.getProperty("activity", "");
        Intent intent = activity.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, activity);
        String data = System.getProperty("data", "");
        if (!data.isEmpty()) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(data));
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String fragment = System.getProperty("fragment", "");
        if (!fragment.isEmpty()) {
            // A fragment started by name is shown alone in a plain fragment host.
            intent = new Intent(context, FragmentActivity.class);
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(type, intent).setup().get();
        if (!fragment.isEmpty()) {
            FrameLayout frame = new FrameLayout(shown);
            frame.setId(android.R.id.custom);
            shown.setContentView(frame);
            ((FragmentActivity) shown).getSupportFragmentManager().beginTransaction()
                    .replace(frame.getId(), (Fragment) Class.forName(fragment).getConstructor().newInstance()).commit();
        }
        ShadowLooper.idleMainLooper();
        // An activity that routes on (e.g. the launch screen) hands over to the next one.
        Intent next = Shadows.shadowOf(shown).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            System.out.println("started " + next.getComponent().getClassName());
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            shown = Robolectric.buildActivity(type, next).setup().get();
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(shown).getNextStartedActivity();
        }
        // A second for what the screen loads in the background (thumbnails).
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("screen: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        printTexts(root);
        save(root, new File("target/screen.png"));
    }

    /**
     * Signs the phone in to the account as the code screen does (the code read from the stand-in's
     * outbox, then provisioning), with cellular backup on and the media permissions granted.
     */
    public static String signIn(Context context, String email) throws IOException {
        RenratroIdClient client = new RenratroIdClient(context);
        RenratroIdSendOtpRequest send = new RenratroIdSendOtpRequest();
        send.email = email;
        RenratroIdVerifyOtpRequest verify = new RenratroIdVerifyOtpRequest();
        verify.transactionId = client.sendRequest(send, RenratroIdRequestType.SendOTP).transactionId;
        verify.code = PhoneApplication.servers.id.lastMessageTo(email).code;
        RenratroIdCallResponse tokens = client.sendRequest(verify, RenratroIdRequestType.VerifyOTP);
        DeviceSetting.EmailAddress.setValue(context, email);
        DeviceSetting.RenratroIdAccessToken.setValue(context, tokens.accessToken);
        DeviceSetting.RenratroIdRefreshToken.setValue(context, tokens.refreshToken);
        TokenUtils.saveAccessTokenExpiration(context, tokens.accessToken);
        ProvisionTask.ProvisionTaskParams params = new ProvisionTask.ProvisionTaskParams();
        params.emailId = tokens.accessToken;
        params.mdn = "";
        new ProvisionTask(context, params, ProvisionRequestType.Provision).doInBackground();
        SyncDeviceSetting.BackupConnectionType.setValue(context, SyncConnectionType.Any);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.ACCESS_MEDIA_LOCATION);
        return DeviceSetting.AccountId.getValue(context);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void save(View root, File file) throws IOException {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
