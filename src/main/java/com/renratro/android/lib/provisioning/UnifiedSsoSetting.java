/*
 * Enum of stored SSO token settings, each backed by an EnumSettingHandler over one shared
 * preferences store built from the AppContext held in AppRegistry. getValue and setValue delegate
 * to each constant's handler, and every constant defaults to null.
 */
package com.renratro.android.lib.provisioning;

import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.obfuscated.AppRegistry;
import com.renratro.android.obfuscated.EnumSettingHandler;
import com.renratro.android.obfuscated.PrefsStore;
import com.renratro.android.obfuscated.SettingConverter;

/**
 * Unified SSO settings
 */
public enum UnifiedSsoSetting {
    HUB_accessToken(null),
    HUB_refreshToken(null),
    accessToken(null),
    refreshToken(null),
    PHOTOS_accessToken(null),
    PHOTOS_refreshToken(null);

    public static SharedPreferences sSharedPreferences;

    public final EnumSettingHandler mEnumHandler;

    UnifiedSsoSetting(Object defaultValue) {
        this(defaultValue, null);
    }

    /**
     * Runs once per constant while the enum class initializes, so AppRegistry must already hold
     * "AppContext" when this enum is first used.
     */
    UnifiedSsoSetting(Object defaultValue, SettingConverter converter) {
        Context context = ((Context)AppRegistry.getInstance().get("AppContext"));
        mEnumHandler = new EnumSettingHandler(context, getSharedPreferences(), this,
                defaultValue, converter);
    }

    /**
     * The first call, made by the first constant's constructor, creates the store; later calls
     * return the same instance.
     */
    public static SharedPreferences getSharedPreferences() {
        if (sSharedPreferences == null) {
            Context context = (Context)AppRegistry.getInstance().get("AppContext");
            sSharedPreferences = new PrefsStore(context, "asurionid_sso_settings");
        }
        return sSharedPreferences;
    }

    /**
     * The return type is inferred at each call site, so the caller must expect the type the
     * handler actually stores.
     */
    public <T> T getValue() {
        return mEnumHandler.get();
    }

    public void setValue(Object value) {
        mEnumHandler.set(value);
    }
}
