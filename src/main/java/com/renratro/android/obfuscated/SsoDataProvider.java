package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.lib.provisioning.UnifiedSsoSetting;
import com.google.gson.JsonObject;

/**
 * Reads and writes the single sign-on data kept in the UnifiedSsoSetting store: the pair shared
 * between the two apps (accessToken, refreshToken), this app's last shared pair (PHOTOS_) and the
 * companion app's pair (HUB_).
 */
public class SsoDataProvider {

    /**
     * The stored SSO data, or null when no token has been shared either way.
     */
    public SsoData readSsoData(Context context) {
        SsoData data = new SsoData();
        data.accessToken = UnifiedSsoSetting.accessToken.getValue();
        data.refreshToken = UnifiedSsoSetting.refreshToken.getValue();
        data.currentAccessToken = UnifiedSsoSetting.PHOTOS_accessToken.getValue();
        data.newAccessToken = UnifiedSsoSetting.HUB_accessToken.getValue();
        data.newRefreshToken = UnifiedSsoSetting.HUB_refreshToken.getValue();
        if (data.accessToken == null && data.currentAccessToken == null && data.newAccessToken == null) {
            return null;
        }
        return data;
    }

    /**
     * Stores this app's shared pair as JSON ({"accessToken":..,"refreshToken":..}) under key, where
     * the companion app looks for it.
     */
    public void writeSsoData(String key) {
        JsonObject json = new JsonObject();
        json.addProperty("accessToken", (String) UnifiedSsoSetting.PHOTOS_accessToken.getValue());
        json.addProperty("refreshToken", (String) UnifiedSsoSetting.PHOTOS_refreshToken.getValue());
        UnifiedSsoSetting.getSharedPreferences().edit().putString(key, json.toString()).apply();
    }
}
