package com.renratro.android.home.settings.device;

import android.content.Context;

import com.renratro.android.obfuscated.SettingValueHandler;

/**
 * Account, sign-in and device state of this install, kept in SharedPreferences. The default of
 * each constant also sets the type stored for it.
 */
public enum DeviceSetting
{
    // Setup and sign-in state
    SetupCompleted(false),
    UserAuthenticated(false),
    RenratroIdSetupCompleted(false),
    RenratroIdRefreshTokenExpired(false),
    /** Set once the SSO token is shared with the companion app. */
    RenratroIdSSOActiveBwTwoApps(false),
    /** "New" for a new user; read as the user type otherwise. */
    NewUser(null),
    /** "email" or "mdn": how the one-time code was sent. */
    SendOtpType(null),
    TransactionId(null),
    ProvisionType(null),
    /** Seconds since the epoch; 0 until the first provisioning succeeds. */
    ProvisionSuccessTime(0L),

    // Account
    AccountId(null),
    ApplicationId(null),
    AssetId(null),
    DeviceId(null),
    DevicePasswordGuid(null),
    ExternalReferenceId(null),
    EmailAddress(null),
    Mdn(null),
    PlanName(null),
    RenratroId(null),
    UniversalId(null),

    // Tokens; expirations are epoch milliseconds
    IdToken(null),
    IdTokenExpiration(0L),
    RenratroIdAccessToken(null),
    RenratroIdAccessTokenExpiration(0L),
    RenratroIdRefreshToken(null),
    RenratroIdIdToken(null),

    // Install and attribution
    DeviceUniqueId(null),
    UtmCampaign(null),
    UtmContent(null),
    UtmSource(null),
    UtmVariant(null),

    /** True while no activity of the app is resumed. */
    IsApplicationInBackground(true);

    public final SettingValueHandler mValueHandler;

    <T> DeviceSetting(T defaultValue)
    {
        mValueHandler = new SettingValueHandler(this, defaultValue, null, false);
    }

    /**
     * T is chosen by the caller, so asking for the wrong type fails at the caller's assignment,
     * not here.
     */
    public <T> T getValue(Context context)
    {
        return mValueHandler.get(context);
    }

    public void setValue(Context context, Object value)
    {
        mValueHandler.set(context, value);
    }
}
