/*
 * Stores the unified account session values, where each constant reads and writes its own entry
 * through an EnumSettingHandler built over one shared preferences store. The handlers are built
 * when the enum class initializes, so the app context must already be registered in AppRegistry
 * before any constant is first used.
 */
package com.renratro.android.lib.provisioning;

import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.obfuscated.AppRegistry;
import com.renratro.android.obfuscated.EnumSettingHandler;
import com.renratro.android.obfuscated.PrefsStore;

/**
 * Unified account session settings; expirations are epoch milliseconds, 0 when there is none.
 */
public enum UnifiedAccountSetting {
    IdToken(null),
    IdTokenExpiration(0L),
    RefreshToken(null),
    RefreshTokenExpiration(0L),
    AccountId(null),
    ApplicationId(null),
    AssetId(null),
    CustomerId(null);

    /**
     * Must stay without an initializer: the constructors fill it through getSharedPreferences
     * before the class's later static initializers run, so an initializer would overwrite the
     * store the handlers already hold.
     */
    public static SharedPreferences sSharedPreferences;

    public final EnumSettingHandler mEnumHandler;

    UnifiedAccountSetting(Object defaultValue) {
        Context context = (Context) AppRegistry.getInstance().get("AppContext");
        mEnumHandler = new EnumSettingHandler(context, getSharedPreferences(), this,
                defaultValue, null);
    }

    /**
     * Created on first use and shared by all constants, under the name "unified_account_settings".
     */
    public static SharedPreferences getSharedPreferences() {
        if (sSharedPreferences == null) {
            Context context = (Context) AppRegistry.getInstance().get("AppContext");
            sSharedPreferences = new PrefsStore(context, "unified_account_settings");
        }
        return sSharedPreferences;
    }

    /**
     * T is whatever the caller assigns to, so ask for the type this setting stores.
     */
    public <T> T getValue() {
        return mEnumHandler.get();
    }

    public void setValue(Object value) {
        mEnumHandler.set(value);
    }
}
