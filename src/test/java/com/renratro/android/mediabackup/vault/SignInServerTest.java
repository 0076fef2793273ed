/*
 * Drives the real screens one after another: each helper takes the intent an activity started and
 * builds the expected activity from it, then works its fields and buttons. The screens' AsyncTasks
 * are awaited and the main looper is idled, so the work they post back runs before the asserts.
 * The codes are read from the servers' outbox by contact. PhoneApplication.withServers is set for
 * the whole class, so the servers start with each test's application and stop with it.
 */
package com.renratro.android.mediabackup.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.renratro.android.home.account.model.RenratroIdCallResponse;
import com.renratro.android.home.account.model.RenratroIdRequestType;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.rest.model.RenratroIdSendOtpRequest;
import com.renratro.android.home.rest.model.RenratroIdVerifyOtpRequest;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.provisioning.UnifiedSsoSetting;
import com.renratro.android.lib.provisioning.sso.SingleSignOnService;
import com.renratro.android.mediabackup.vault.activity.CellularScreenActivity;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.ProgramEducationActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdAccountUpgradeActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdAnimationActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdEnterMdnActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdEnterOtpActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdSsoWelcomeActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdWelcomeActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEvent;
import com.renratro.android.mediabackup.vault.service.GetAccountOptionsJobService;
import com.renratro.android.mediabackup.vault.service.JobSchedulerIds;
import com.renratro.android.mediabackup.vault.service.ShareAppDistinctIdService;
import com.renratro.android.obfuscated.AccountOptionsClient;
import com.renratro.android.obfuscated.AppVersions;
import com.renratro.android.obfuscated.EventTracker;
import com.renratro.android.obfuscated.RenratroIdClient;
import com.renratro.android.obfuscated.SingleSignOnStub;
import com.renratro.android.obfuscated.SsoToken;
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

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import standin.AccountService;

/**
 * Sign-in end to end against the stand-in servers (stubs/server): the screens and clients of the app
 * talk to them over localhost, and the codes are read from the stand-in's outbox.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInServerTest {
    private static final String EMAIL = "jane@example.com";
    /**
     * The digits of "(201) 555-0123" as typed in signUp; the account on the server is expected to
     * hold them.
     */
    private static final String MDN = "2015550123";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServers() {
        // BeforeClass runs before the application of any of this class's tests is created, so each
        // of them gets servers. AfterClass turns them off again for other test classes.
        PhoneApplication.withServers = true;
    }

    @AfterClass
    public static void stopServers() {
        PhoneApplication.withServers = false;
    }

    @Test
    public void newUserSignsUpWithEmailAndPhoneAndSeesThePlan() {
        CellularScreenActivity cellular = signUp();

        AccountService.Account account = PhoneApplication.servers.accounts.find(EMAIL);
        assertEquals(account.accountId, DeviceSetting.AccountId.getValue(app));
        assertEquals(MDN, account.mdn);
        // "New" marks an account that was created by this sign-up; a second sign-in gives
        // "Existing".
        assertEquals("New", DeviceSetting.NewUser.getValue(app));
        // The cellular screen has already started the education screen for a new user, before its
        // continue button is pressed.
        ProgramEducationActivity education = start(cellular, ProgramEducationActivity.class);
        assertEquals("Your Photos Unlimited plan backs up your photos and videos.",
                text(education, R.id.activity_program_education_sub_heading));

        // The media permissions are granted as a user would grant them after install; with them in
        // place, the continue click is expected to lead to MainActivity.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        cellular.findViewById(R.id.cellular_screen_continue_button).performClick();
        start(cellular, MainActivity.class);
    }

    @Test
    public void aWrongCodeIsRefusedAndTooManyWrongCodesEndTheTry() throws Exception {
        RenratroIdEnterOtpActivity codeScreen = codeScreenAfterEmail();
        String wrong = wrongCode(code(EMAIL));

        // The first wrong code shows the invalid-code error, leaves the button usable and stores
        // no token.
        enter(codeScreen, wrong);
        assertEquals(app.getString(R.string.otp_error_invalid), codeScreen.errorText.getText().toString());
        assertTrue(codeScreen.continueButton.isEnabled());
        assertNull(DeviceSetting.RenratroIdAccessToken.getValue(app));

        // The third wrong code in a row reaches the attempt limit: a different message, and the
        // button is disabled.
        enter(codeScreen, wrong);
        enter(codeScreen, wrong);
        assertEquals(app.getString(R.string.otp_error_max_attempts), codeScreen.errorText.getText().toString());
        assertFalse(codeScreen.continueButton.isEnabled());
    }

    @Test
    public void aNumberNoCarrierIssuesIsRefusedOnThePhoneScreen() {
        // The screen takes it (area code 201), the sign-in service refuses it (exchange 055).
        RenratroIdEnterMdnActivity phoneScreen = phoneNumberSent("(201) 055-0123");

        // The refusal sends the flow back to a phone screen, and the error shows on the screen
        // that sent the number.
        start(phoneScreen, RenratroIdEnterMdnActivity.class);
        assertEquals("Enter a valid phone number", phoneScreen.errorText.getText().toString());
        assertFalse(phoneScreen.continueButton.isEnabled());
    }

    @Test
    public void aReturningUserLandsOnTheMainScreen() throws Exception {
        signUp();
        String accountId = DeviceSetting.AccountId.getValue(app);
        // Drops the starts left over from signUp, so the next read returns the start made by the
        // reset.
        Shadows.shadowOf(app).clearNextStartedActivities();

        // Resetting clears the stored phone number and starts the welcome screen from the
        // application, which is read just below.
        AppVersions.reset(app, null);
        assertNull(DeviceSetting.Mdn.getValue(app));
        Intent welcome = Shadows.shadowOf(app).getNextStartedActivity();
        RenratroIdEnterOtpActivity codeScreen = codeScreenAfterEmail(
                Robolectric.buildActivity(RenratroIdWelcomeActivity.class, welcome).setup().get());
        // For a returning user the emailed code alone is enough: no phone step comes before the
        // cellular screen.
        enter(codeScreen, code(EMAIL));

        CellularScreenActivity cellular = start(codeScreen, CellularScreenActivity.class);
        assertEquals("Existing", DeviceSetting.NewUser.getValue(app));
        assertEquals(accountId, DeviceSetting.AccountId.getValue(app));
        assertEquals(MDN, DeviceSetting.Mdn.getValue(app));
        cellular.findViewById(R.id.cellular_screen_continue_button).performClick();
        // No education screen for a returning user: the next screen is the main one.
        start(cellular, MainActivity.class);

        // The set-up account's options (its universal id) are fetched by a job once a network is there.
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(JobSchedulerIds.GetUniversalIdForAccountService.getJobId());
        assertEquals(GetAccountOptionsJobService.class.getName(), job.getService().getClassName());
        // Cleared so the loop below waits for the value the job fetches, not for one stored during
        // sign-in.
        DeviceSetting.UniversalId.setValue(app, null);
        // Runs the job directly; the test passes no JobParameters.
        Robolectric.buildService(GetAccountOptionsJobService.class).create().get().onStartJob(null);
        String universalId = PhoneApplication.servers.accounts.find(EMAIL).universalId;
        // Up to 500 rounds of 20 ms, about 10 s, idling the main looper so that results posted
        // there are stored.
        for (int i = 0; i < 500 && !universalId.equals(DeviceSetting.UniversalId.getValue(app)); i++) {
            sleep();
            ShadowLooper.idleMainLooper();
        }
        assertEquals(universalId, DeviceSetting.UniversalId.getValue(app));
    }

    @Test
    public void aSharedSignInWithAnExpiredTokenIsRefreshedBeforeProvisioning() throws Exception {
        // Tokens issued for this sign-in live 1 s, so the shared token expires soon. Tokens issued
        // afterwards, including the refreshed one, live an hour.
        PhoneApplication.servers.tokens.accessSeconds = 1;
        RenratroIdCallResponse shared = signInAsCompanionApp("sam@example.com");
        PhoneApplication.servers.tokens.accessSeconds = 3600;
        // Written into the shared sign-on store, where the companion app's sign-in is found at
        // launch.
        UnifiedSsoSetting.accessToken.setValue(shared.accessToken);
        UnifiedSsoSetting.refreshToken.setValue(shared.refreshToken);
        // Waits until TokenUtils reads the token as expired, so the launch below starts from an
        // expired token.
        while (!TokenUtils.isTokenExpired(shared.accessToken)) {
            Thread.sleep(50);
        }

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RenratroIdSsoWelcomeActivity welcome = start(splash, RenratroIdSsoWelcomeActivity.class);
        assertEquals("sam@example.com", text(welcome, R.id.sso_based_email));
        welcome.findViewById(R.id.sso_continue_button).performClick();
        start(welcome, RenratroIdAnimationActivity.class);
        // The refresh runs in the background; its end is waited for, up to 10 s, before the next
        // screen is read.
        welcome.refreshTokenTask.get(10, TimeUnit.SECONDS);

        // Provisioning refuses the expired token: it went through only with the refreshed one.
        start(welcome, RenratroIdEnterMdnActivity.class);
        // A different access token is stored, so the refresh took place.
        assertNotEquals(shared.accessToken, DeviceSetting.RenratroIdAccessToken.getValue(app));
        assertEquals(PhoneApplication.servers.accounts.find("sam@example.com").accountId, DeviceSetting.AccountId.getValue(app));
    }

    @Test
    public void aRefreshTokenTheServerDoesNotKnowSendsTheNextLaunchToTheAccountUpgrade() throws Exception {
        // A device that is fully set up, holding tokens the server never issued.
        DeviceSetting.SetupCompleted.setValue(app, true);
        DeviceSetting.RenratroIdSetupCompleted.setValue(app, true);
        DeviceSetting.AccountId.setValue(app, "account-1");
        DeviceSetting.RenratroIdAccessToken.setValue(app, "expired-token");
        DeviceSetting.RenratroIdRefreshToken.setValue(app, "not-issued-here");
        try {
            // The client tries to refresh with the unknown refresh token and gets a 400, which
            // comes back as HttpStatusException.
            new AccountOptionsClient(app).getAccountOptionsIdsAndState();
            fail("an authorised call went through without a valid token");
        } catch (HttpStatusException e) {
            assertEquals(400, e.getStatus());
        }

        // After that failure, the next launch goes to the account upgrade screen instead of the
        // main one.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(RenratroIdAccountUpgradeActivity.class.getName(),
                Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTokenTheServerRefusesBeforeItExpiresIsRefreshedForTheRetry() throws Exception {
        StartApp.signIn(app, EMAIL);
        // Not yet expired on the phone, but unknown to the server.
        DeviceSetting.RenratroIdAccessToken.setValue(app, "refused-token");

        // Returns without an exception: the refused token was replaced and the call retried.
        new AccountOptionsClient(app).getAccountOptionsIdsAndState();
        assertNotEquals("refused-token", DeviceSetting.RenratroIdAccessToken.getValue(app));
    }

    @Test
    public void theSingleSignOnServiceHandsTheTokenToTheCompanionApp() throws Exception {
        RenratroIdCallResponse signIn = signInAsCompanionApp(EMAIL);
        DeviceSetting.RenratroIdAccessToken.setValue(app, signIn.accessToken);
        DeviceSetting.RenratroIdRefreshToken.setValue(app, signIn.refreshToken);
        // The binder a bound companion app would receive.
        IBinder binder = Robolectric.setupService(SingleSignOnService.class).onBind(new Intent());

        // The right shared secret is the cognito_sso_key string; any other secret gets a null
        // token.
        SsoToken token = getToken(binder, app.getString(R.string.cognito_sso_key));
        assertEquals(signIn.accessToken, token.accessToken);
        assertEquals(signIn.refreshToken, token.refreshToken);
        assertNull(getToken(binder, "not-the-key"));
    }

    @Test
    public void theFirstLaunchFetchesTheDevicesDistinctId() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent fetch = Shadows.shadowOf(splash).getNextStartedService();
        assertEquals(ShareAppDistinctIdService.class.getName(), fetch.getComponent().getClassName());

        // Runs the service's intent handling on this thread, so the id is stored when the call
        // returns.
        Robolectric.buildIntentService(ShareAppDistinctIdService.class, fetch).handleIntent();
        String id = DeviceSetting.DeviceUniqueId.getValue(app);
        // 36 characters of hex digits and dashes, an underscore, then the package name.
        assertTrue(id, id.matches("[0-9a-f-]{36}_" + app.getPackageName()));
        // With the id stored, a second launch starts no fetch service.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertNull(Shadows.shadowOf(app).getNextStartedService());
    }

    @Test
    public void anAppEventKeptBeforeSetupReachesTheEventsServiceWhenSetupCompletes() throws Exception {
        // Sent before any sign-in, so the event is kept until setup completes.
        EventTracker.sendEvent(app, UIEvent.AppLaunched.toString(), new HashMap<>());
        StartApp.signIn(app, EMAIL);

        // Up to 500 sleeps of 20 ms for the first batch to reach the events service.
        for (int i = 0; i < 500 && PhoneApplication.servers.events.batches().isEmpty(); i++) {
            sleep();
        }
        JsonObject batch = PhoneApplication.servers.events.batches().get(0);
        assertEquals(DeviceSetting.DeviceId.getValue(app), batch.get("deviceId").getAsString());
        assertEquals("AppLaunched", batch.getAsJsonArray("events").get(0).getAsJsonObject().get("event").getAsString());
    }

    /** The sign-up of a new user, from the launch screen to the cellular backup choice. */
    private CellularScreenActivity signUp() {
        // Unlike "(201) 055-0123", this number is accepted by both the screen and the sign-in
        // service.
        RenratroIdEnterMdnActivity phoneScreen = phoneNumberSent("(201) 555-0123");
        RenratroIdEnterOtpActivity smsCodeScreen = start(phoneScreen, RenratroIdEnterOtpActivity.class);
        // "mdn" shows that the code went by text message to the number, not to the email address.
        assertEquals("mdn", smsCodeScreen.sendType);
        enter(smsCodeScreen, code(MDN));
        return start(smsCodeScreen, CellularScreenActivity.class);
    }

    /** The phone screen after the emailed code, once it has sent the number typed. */
    private RenratroIdEnterMdnActivity phoneNumberSent(String number) {
        RenratroIdEnterOtpActivity codeScreen = codeScreenAfterEmail();
        enter(codeScreen, code(EMAIL));
        RenratroIdEnterMdnActivity phoneScreen = start(codeScreen, RenratroIdEnterMdnActivity.class);
        phoneScreen.mdnInput.setText(number);
        phoneScreen.continueButton.performClick();
        start(phoneScreen, RenratroIdAnimationActivity.class);
        // Waits for the send task that the continue click started.
        await(phoneScreen.sendOtpTask);
        return phoneScreen;
    }

    private RenratroIdEnterOtpActivity codeScreenAfterEmail() {
        // On a device that is not set up, the splash screen starts the welcome screen.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return codeScreenAfterEmail(start(splash, RenratroIdWelcomeActivity.class));
    }

    private RenratroIdEnterOtpActivity codeScreenAfterEmail(RenratroIdWelcomeActivity welcome) {
        welcome.emailInput.setText(EMAIL);
        welcome.findViewById(R.id.continue_with_email_button).performClick();
        start(welcome, RenratroIdAnimationActivity.class);
        await(welcome.emailTask);
        return start(welcome, RenratroIdEnterOtpActivity.class);
    }

    /** Types the code and waits for the answer of the sign-in service. */
    private static void enter(RenratroIdEnterOtpActivity codeScreen, String code) {
        codeScreen.codeInput.setText(code);
        codeScreen.continueButton.performClick();
        await(codeScreen.verifyTask);
    }

    /**
     * Any failure of the task, a timeout after 10 s included, fails the test. Idling afterwards
     * runs the work the task posted to the main thread after its background part.
     */
    private static void await(android.os.AsyncTask<?, ?, ?> task) {
        try {
            task.get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * The screen the activity started last, created with the intent it built. Background work that
     * ends in a start (provisioning) is waited for.
     */
    private static <T extends Activity> T start(Activity from, Class<T> expected) {
        // Reading the intent removes it, so each started screen is taken once.
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        // Up to 500 tries of 20 ms, about 10 s, for starts that come from background work.
        for (int i = 0; i < 500 && next == null; i++) {
            sleep();
            ShadowLooper.idleMainLooper();
            next = Shadows.shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views and fields are
        // ready.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String code(String contact) {
        // The code of the last message the servers sent to that email address or number.
        return PhoneApplication.servers.id.lastMessageTo(contact).code;
    }

    /** A code the screen takes that is not the one sent. */
    private static String wrongCode(String sent) {
        // For example, when "987654" was sent this returns "987645"; for any other code it returns
        // "987654". Either way it has six digits and differs from the sent code.
        return sent.equals("987654") ? "987645" : "987654";
    }

    /** A sign-in made elsewhere (the companion app), through the same sign-in service. */
    private RenratroIdCallResponse signInAsCompanionApp(String email) throws Exception {
        RenratroIdClient client = new RenratroIdClient(app);
        RenratroIdSendOtpRequest send = new RenratroIdSendOtpRequest();
        send.email = email;
        RenratroIdVerifyOtpRequest verify = new RenratroIdVerifyOtpRequest();
        // The send step returns a transaction id, and the verify step must carry it along with the
        // code.
        verify.transactionId = client.sendRequest(send, RenratroIdRequestType.SendOTP).transactionId;
        verify.code = code(email);
        return client.sendRequest(verify, RenratroIdRequestType.VerifyOTP);
    }

    /** Calls the service's binder as the companion app does, through a parcel. */
    private static SsoToken getToken(IBinder binder, String sharedSecret) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The interface token must match the stub's descriptor, or the binder call is refused.
        data.writeInterfaceToken(SingleSignOnStub.DESCRIPTOR);
        data.writeString(sharedSecret);
        binder.transact(SingleSignOnStub.TRANSACTION_getToken, data, reply, 0);
        // Rewinds the reply so it is read from its start.
        reply.setDataPosition(0);
        // Rethrows an exception the service wrote into the reply.
        reply.readException();
        // A leading 0 marks a null result; otherwise the token's fields follow.
        return reply.readInt() == 0 ? null : SsoToken.CREATOR.createFromParcel(reply);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
