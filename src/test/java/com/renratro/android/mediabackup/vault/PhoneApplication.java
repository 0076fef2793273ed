package com.renratro.android.mediabackup.vault;

import android.Manifest;

import com.renratro.android.lib.log.LoggerFactory;

import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The manifest's Application as a phone starts it: the permissions a phone grants when it installs the
 * app (the normal ones of the manifest) are granted before the app's onCreate runs. Each test is a new
 * process: the process-wide state that outlives a Robolectric test (the Segment client's, the log
 * appenders) is cleared.
 */
public class PhoneApplication extends Application {
    @Override
    public void onCreate() {
        try {
            Field singleton = com.segment.analytics.Analytics.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            Field instances = com.segment.analytics.Analytics.class.getDeclaredField("INSTANCES");
            instances.setAccessible(true);
            ((List<?>) instances.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LoggerFactory.getInstance().removeAllAppenders();
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.FOREGROUND_SERVICE);
        super.onCreate();
    }
}
