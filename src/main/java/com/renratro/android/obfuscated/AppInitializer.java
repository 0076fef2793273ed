package com.renratro.android.obfuscated;

import android.app.Application;
import android.content.Context;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

/**
 * Last start-up step. It is attached to the application early, and start runs once the routes,
 * observables, SSO provider and handlers are registered: for a user whose setup has completed it
 * starts the sync services again, which rely on those registrations.
 */
public class AppInitializer {

    public final Logger logger = LoggerFactory.getLogger(AppInitializer.class);
    public Application application;

    public void attach(Application application) {
        this.application = application;
    }

    public void start(Context context) {
        logger.info("Starting %s", context.getPackageName());
        // Does nothing until setup has completed.
        AppUtils.startSyncServices();
    }
}
