package com.renratro.android.mediabackup.vault;

import android.Manifest;
import android.graphics.Bitmap;
import android.net.Uri;

import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.lib.provisioning.UnifiedSsoSetting;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The manifest's Application as a phone starts it: the permissions a phone grants when it installs the
 * app (the normal ones of the manifest) are granted before the app's onCreate runs. Each test is a new
 * process: the process-wide state that outlives a Robolectric test (the Segment client's, the library
 * singletons', the app's databases and caches, the log appenders, the shared sign-on store) is cleared.
 * A test class that runs the app against the stand-in servers sets {@link #withServers}: they start
 * before the app, on the port its URL resources name, and stop with it.
 */
public class PhoneApplication extends Application {
    public static boolean withServers;
    public static StandInServer servers;

    @Override
    public void onCreate() {
        if (withServers) {
            try {
                servers = StandInServer.start(Uri.parse(getString(R.string.api_provision_url)).getPort());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        clear(com.segment.analytics.Analytics.class, "singleton", "INSTANCES");
        clear(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "instance");
        clear(androidx.work.WorkManager.class, "instance");
        clear(androidx.core.app.JobIntentService.class, "SERVICES");
        clear(androidx.core.content.FileProvider.class, "ROOTS");
        clear(androidx.lifecycle.ProcessLifecycleOwner.class, "instance");
        clear(com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache.class, "instance");
        clear(com.renratro.android.obfuscated.AlbumDatabase.class, "instance");
        clear(com.renratro.android.obfuscated.PersonaDatabase.class, "instance");
        clear(com.renratro.android.obfuscated.ExploreItemDatabase.class, "instance");
        clear(com.renratro.android.obfuscated.ExploreCache.class, "instance");
        clear(com.renratro.android.obfuscated.AlbumsAdapter.class, "observers");
        clear(com.renratro.android.obfuscated.EventBatcher.class, "instance");
        com.renratro.android.mediabackup.vault.service.FaceTaggingDataService.reset();
        LoggerFactory.getInstance().removeAllAppenders();
        // With native graphics, the first JNI call that needs the runtime's class table sets it up, and two
        // background decodes doing that at once abort the process: set it up here, on the main thread.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.FOREGROUND_SERVICE);
        super.onCreate();
        awaitSegmentClient();
        UnifiedSsoSetting.getSharedPreferences().edit().clear().commit();
    }

    @Override
    public void onTerminate() {
        if (servers != null) {
            servers.stop();
            servers = null;
        }
        super.onTerminate();
    }

    /**
     * Runs the main looper, 20 ms at a time, until the condition holds; fails after 20 s. For the work a
     * test waits for on other threads.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            org.junit.Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The Segment client fetches its settings on one thread and queues events on another; an event that
     * reaches the main looper before the settings finds no integrations. A phone has them cached: wait for them.
     */
    private static void awaitSegmentClient() {
        try {
            Field singleton = com.segment.analytics.Analytics.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Object client = singleton.get(null);
            if (client == null) {
                return;
            }
            Field integrations = client.getClass().getDeclaredField("integrations");
            integrations.setAccessible(true);
            for (int i = 0; i < 500 && integrations.get(client) == null; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(Class<?> type, String... names) {
        try {
            for (String name : names) {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Collection) {
                    ((Collection<?>) value).clear();
                } else if (value instanceof Map) {
                    ((Map<?, ?>) value).clear();
                } else {
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
