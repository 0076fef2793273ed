/*
 * Runs account provisioning on a background thread and, when it succeeds, stores the returned
 * account fields and applies the post-login state. provisionAccount builds the task parameters
 * from the given email and the stored MDN, records a fixed provision type, and starts a
 * ProvisionTask. That task's onPostExecute saves the response through saveProvisionResponse, then
 * calls completeLogin, then tells the listener. applyPostLoginState acts only once SetupCompleted
 * is true: it clears the stored password, sets backup and sync settings by whether the user is
 * new, and identifies the user to crash reporting and analytics before tracking a login event.
 * Analytics are flushed after every task result, success or not.
 */
package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renratro.android.home.account.model.ProvisionRequestType;
import com.renratro.android.home.account.model.ProvisionResponse;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.settings.device.SecuredDeviceSetting;
import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.util.AnalyticEvent;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.segment.analytics.Analytics;
import com.segment.analytics.Traits;

import java.util.HashMap;

public class AccountSetupHelper {
    public static final Logger logger = LoggerFactory.getLogger(AccountSetupHelper.class);

    public static void saveProvisionResponse(ProvisionResponse provisionResponse, Context context) {
        storeAccountDetails(provisionResponse, context);
    }

    public static void storeAccountDetails(ProvisionResponse provisionResponse, Context context) {
        // Null or empty fields leave the stored value as it was rather than clearing it; for
        // example, a response carrying only emailId updates EmailAddress and nothing else.
        if (!TextUtils.isEmpty(provisionResponse.emailId))
            DeviceSetting.EmailAddress.setValue(context, provisionResponse.emailId);
        if (!TextUtils.isEmpty(provisionResponse.mdn))
            DeviceSetting.Mdn.setValue(context, provisionResponse.mdn);
        if (!TextUtils.isEmpty(provisionResponse.subscriptionType))
            DeviceSetting.PlanName.setValue(context, provisionResponse.subscriptionType);
    }

    public static void completeLogin(Context context) {
        applyPostLoginState(context);
    }

    public static ProvisionTask provisionAccount(Context context, String emailId, ProvisionRequestType requestType,
                                                 ProvisionListener listener) {

        ProvisionTask.ProvisionTaskParams params = new ProvisionTask.ProvisionTaskParams();
        params.emailId = emailId;

        // A missing stored MDN is sent as an empty string, so params.mdn is never null.
        String mdn = (String) DeviceSetting.Mdn.getValue(context);
        if (mdn == null) {
            mdn = "";
        }

        params.mdn = mdn;
        // The type is written before the task starts, and applyPostLoginState later reports it as
        // accountType in the login event.
        DeviceSetting.ProvisionType.setValue(context, "Renratro");

        ProvisionTask task = new ProvisionTask(context, params, requestType) {
            @Override
            public void onPostExecute(ProvisionResponse provisionResponse) {
                try {
                    super.onPostExecute(provisionResponse);
                    // Success needs a non-null response with a non-null, non-error status. A null
                    // response or null status goes to onProvisioned along with error results, so
                    // that callback can receive null.
                    if (provisionResponse != null && provisionResponse.status != null
                            && !provisionResponse.status.isError()) {
                        AccountSetupHelper.saveProvisionResponse(provisionResponse, context);
                        AccountSetupHelper.completeLogin(context);
                        if (listener != null)
                            listener.onFinished();
                    } else if (listener != null)
                        listener.onProvisioned(provisionResponse);
                } finally {
                    // The finally block flushes analytics even when saving the response or the
                    // listener throws.
                    AnalyticsTracker.flush(context);
                }
            }
        };

        // executeOnExecutor runs the task on the shared thread pool instead of AsyncTask's serial
        // default executor. The task is returned so the caller keeps a reference to it.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return task;
    }

    @SuppressLint("NewApi")
    public static void applyPostLoginState(Context context) {
        // All of the work below is skipped until setup has completed. The Boolean cast unboxes the
        // stored value, so it must not be null.
        if ((Boolean) DeviceSetting.SetupCompleted.getValue(context)) {
            // Clear the stored password
            SecuredDeviceSetting.Password.setValue(context, null);
            if ((Boolean) DeviceSetting.RenratroIdSetupCompleted.getValue(context)) {
                TokenUtils.saveRenratroId(context);
            }

            if (FeatureFlags.isEnabled(context, 2131034123)) {
                SsoUtils.writeSsoData2(context);
            }

            // New users get AccountFileRecordsFetched true and FirstBackupDoneMessageShown false.
            // Existing users get the opposite values and also have sync services started.
            boolean isUserTypeNew = AppUtils.isNewUser(context);
            FileSyncSetting.AccountFileRecordsFetched.setValue(context, isUserTypeNew);
            UISetting.FirstBackupDoneMessageShown.setValue(context, !isUserTypeNew);
            if (!isUserTypeNew) {
                AppUtils.startSyncServices();
            }
            // When this flag is on, the backup connection type is forced to Any. This overrides
            // whatever the user had stored.
            if (FeatureFlags.isEnabled(context, 2131034126)) {
                logger.debug("Feature- Backup over Any N/W is true", new Object[0]);
                SyncDeviceSetting.BackupConnectionType.setValue(context, SyncConnectionType.Any);
            }
            SyncSetting.LocalReminderAndroid11Needed.setValue(context, false);

            // The crash reporter's user id is the stored account id.
            FirebaseCrashlytics.getInstance().setUserId((String) DeviceSetting.AccountId.getValue(context));
            MixpanelManager.identify(context);

            // The analytics identify call uses the same setup flag as the earlier id save, with
            // email, account id and universal id as traits.
            if ((Boolean) DeviceSetting.RenratroIdSetupCompleted.getValue(context)) {
                Traits properties = new Traits();
                properties.putEmail((String) DeviceSetting.EmailAddress.getValue(context));
                properties.putValue("accountId", DeviceSetting.AccountId.getValue(context));
                properties.putValue("universalId", DeviceSetting.UniversalId.getValue(context));
                Analytics.with(context).identify((String) DeviceSetting.RenratroId.getValue(context), properties, null);
            }

            // putAll runs after the two fixed entries, so user properties with the same key names
            // replace accountType or mdnVerified.
            HashMap properties = new HashMap<>(6);
            properties.put("accountType", DeviceSetting.ProvisionType.getValue(context));
            properties.put("mdnVerified", "true");
            properties.putAll(MixpanelManager.getUserProperties(context));
            AnalyticsTracker.track(context, AnalyticEvent.SuccessLogin, properties);
        }
    }
}
