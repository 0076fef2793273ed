/*
 * Moves sign-in tokens between this app's DeviceSetting values and shared SSO data read and
 * written through SsoDataProvider. syncAccessTokens and readPreProvisioningSsoData each read the
 * shared data fresh and return false when it is missing or reading it throws. writeSsoData2 copies
 * the stored tokens into UnifiedSsoSetting fields and then writes the shared data.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.lib.provisioning.UnifiedSsoSetting;
import com.renratro.android.mediabackup.vault.R;

public final class SsoUtils {
    public static final Logger logger = LoggerFactory.getLogger(SsoUtils.class);

    /**
     * Returns true whenever the shared data could be read, even if nothing was saved. Tokens are
     * replaced only when the current access token has expired, both tokens name the same principal
     * ignoring case, and the tokens differ. An expired token for A with a new token for A is
     * swapped; a new token for B is left alone.
     */
    public static boolean syncAccessTokens(final @NonNull Context context) {
        final SsoDataProvider ssoProvider = new SsoDataProvider();

        SsoData ssoData;

        try {
            ssoData = ssoProvider.readSsoData(context);

            if(ssoData == null) {
                logger.info("SSO data not available");
                return false;
            }
        } catch (Exception e) {
            // Any exception from reading, not only missing data, yields false.
            logger.info("Exception in ssoProvider.apply: " + e);
            return false;
        }

        logger.debug("ExampleId SSO data is available, let us go ahead");

        final String currentAccessToken = ssoData.currentAccessToken;
        final String newAccessToken = ssoData.newAccessToken;
        final String newRefreshToken = ssoData.newRefreshToken;

        // A null current or new token skips the swap but still returns true.
        if(currentAccessToken != null && newAccessToken != null && TokenUtils.isTokenExpired(currentAccessToken)) {
            final String currentUUID = TokenUtils.getPrincipalIdentifier(currentAccessToken);
            final String newUUID = TokenUtils.getPrincipalIdentifier(newAccessToken);

            // This block is outside the try, so an exception thrown by TokenUtils here reaches the
            // caller instead of producing false.
            if (currentUUID.equalsIgnoreCase(newUUID) &&
                    !currentAccessToken.equalsIgnoreCase(newAccessToken)) {
                logger.debug("ExampleId SSO data is available - Save new accessToken");
                // The device settings and the stored expiry are written first, then the same pair
                // goes to the unified PHOTOS_ fields.
                DeviceSetting.RenratroIdAccessToken.setValue(context, newAccessToken);
                DeviceSetting.RenratroIdRefreshToken.setValue(context, newRefreshToken);
                TokenUtils.saveAccessTokenExpiration(context, newAccessToken);
                UnifiedSsoSetting.PHOTOS_accessToken.setValue(newAccessToken);
                UnifiedSsoSetting.PHOTOS_refreshToken.setValue(newRefreshToken);
            }
        }
        return true;
    }

    /**
     * Reads the accessToken and refreshToken fields, not the current and new pair, and stores them
     * whenever both are non-null, with no expiry check. It also stores the access token's
     * principal identifier as the email address. It returns true only on that path; missing tokens
     * or an exception give false.
     */
    public static boolean readPreProvisioningSsoData(final @NonNull Context context) {
        final SsoDataProvider ssoProvider = new SsoDataProvider();

        try {
            final SsoData ssoData = ssoProvider.readSsoData(context);

            logger.debug("ExampleIdSSO: - readPreProvisioningSSOData()" + ssoData);
            if(ssoData == null) {
                logger.debug("ExampleIdSSO SSO data not available");
                return false;
            }
            logger.info("ExampleIdSSO SSO data is available, let us go ahead");

            // If either token is null, nothing is written and the method falls through to return
            // false.
            if(ssoData.accessToken != null && ssoData.refreshToken != null) {
                DeviceSetting.RenratroIdAccessToken.setValue(context, ssoData.accessToken);
                DeviceSetting.RenratroIdRefreshToken.setValue(context, ssoData.refreshToken);
                final String emailAddress = TokenUtils.getPrincipalIdentifier(ssoData.accessToken);
                DeviceSetting.EmailAddress.setValue(context, emailAddress);
                TokenUtils.saveAccessTokenExpiration(context, ssoData.accessToken);
                return true;
            }
        } catch(final Exception e) {
            logger.info("ExampleIdSSO Error occurred while working with sso" + e);
        }

        return false;
    }

    /**
     * Exceptions are logged and not rethrown, so the caller cannot tell whether the write
     * happened.
     */
    public static void writeSsoData2(final @NonNull Context context) {
        logger.debug("ExampleIdSSO: - writeSsoData()");
        final SsoDataProvider ssoProvider = new SsoDataProvider();

        try {
            logger.debug("ExampleIdSSO: - ExampleIdSSOActiveBwTwoApps" + DeviceSetting.RenratroIdSSOActiveBwTwoApps.getValue(context));
            // The unified accessToken and refreshToken are written only while this flag is true,
            // but the PHOTOS_ pair below is written every time. A null flag makes the unboxing
            // throw, and the catch below takes that.
            if((Boolean) DeviceSetting.RenratroIdSSOActiveBwTwoApps.getValue(context)) {
                UnifiedSsoSetting.accessToken.setValue(DeviceSetting.RenratroIdAccessToken.getValue(context));
                UnifiedSsoSetting.refreshToken.setValue(DeviceSetting.RenratroIdRefreshToken.getValue(context));
            }
            UnifiedSsoSetting.PHOTOS_accessToken.setValue(DeviceSetting.RenratroIdAccessToken.getValue(context));
            UnifiedSsoSetting.PHOTOS_refreshToken.setValue(DeviceSetting.RenratroIdRefreshToken.getValue(context));
            // The key comes from a string resource and is the only value handed to writeSsoData.
            final String key = context.getString(R.string.cognito_sso_key);
            ssoProvider.writeSsoData(key);
        } catch (final Exception e) {
            logger.info("Error occurred while writing to sso" + e);
        }

    }
}
