/*
 * The process-wide startup class. onCreate runs a fixed sequence: it sets the app context, boots
 * libraries and logging, then registers routes, observables, single sign-on, Mixpanel, scan
 * exclusions and analytics. Migrations and the app initializer's start come last. Most helpers
 * fill shared singletons (ActivityRouter, ServiceLocator, HandlerRegistry, ObservableRegistry,
 * LoggerFactory), keyed by resource ids or names, that other components look up later. Several
 * steps read stored settings or earlier registrations, so the order of calls in onCreate matters.
 */
package com.renratro.android.mediabackup.vault;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncSetting;
import com.renratro.android.home.sync.file.FileSyncSetting;
import com.renratro.android.home.sync.notifications.LocalNotifications;
import com.renratro.android.lib.log.Level;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.lib.log.appender.ConsoleAppender;
import com.renratro.android.lib.log.appender.RollingFileAppender;
import com.renratro.android.mediabackup.log.CrashlyticsAppender;
import com.renratro.android.mediabackup.vault.activity.RenratroIdWelcomeActivity;
import com.renratro.android.mediabackup.vault.activity.RenratroIdWelcomeActivityV2;
import com.renratro.android.mediabackup.vault.activity.MainActivity;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEvent;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelNotification;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelNotificationSetting;
import com.renratro.android.mediabackup.vault.mixpanel.MixpanelProfileUpdateJobService;
import com.renratro.android.mediabackup.vault.service.SyncJobService;
import com.renratro.android.obfuscated.AppContextHolder;
import com.renratro.android.obfuscated.AppHelpers;
import com.renratro.android.obfuscated.AppInitializer;
import com.renratro.android.obfuscated.AppResetHandler;
import com.renratro.android.obfuscated.AppUpgradeHandler;
import com.renratro.android.obfuscated.ActivityRouter;
import com.renratro.android.obfuscated.Analytics2;
import com.renratro.android.obfuscated.Bootstrap;
import com.renratro.android.obfuscated.FeatureFlags;
import com.renratro.android.obfuscated.HandlerRegistry;
import com.renratro.android.obfuscated.IdTokenFresher;
import com.renratro.android.obfuscated.LogConfig;
import com.renratro.android.obfuscated.MediaFileDao;
import com.renratro.android.obfuscated.MediaScanner;
import com.renratro.android.obfuscated.Migrations;
import com.renratro.android.obfuscated.MixpanelManager;
import com.renratro.android.obfuscated.ModuleInstaller;
import com.renratro.android.obfuscated.NotificationPoster;
import com.renratro.android.obfuscated.ObservableRegistry;
import com.renratro.android.obfuscated.PathChecker;
import com.renratro.android.obfuscated.ResourceRegistrar;
import com.renratro.android.obfuscated.ServiceLocator;
import com.renratro.android.obfuscated.SingleSignOnConfig;
import com.renratro.android.obfuscated.SsoTokenRefresh;
import com.renratro.android.obfuscated.SyncProgressObservable;
import com.renratro.android.obfuscated.UnifiedSsoProvider;
import com.renratro.android.obfuscated.EventTracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.segment.analytics.Analytics;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.List;

public class Application extends android.app.Application
{
	/**
	 * The login screen is picked by feature flag: the V2 welcome activity when
	 * show_welcome_screen_action_flag is on, otherwise the original one. The same class is also
	 * routed as the app reset screen. Routes map resource ids to classes, and these include a job
	 * service and handlers as well as activities.
	 */
	public final void registerScreens()
	{
		Class loginScreen;

		if (FeatureFlags.isEnabled(this, R.bool.show_welcome_screen_action_flag))
		{
			loginScreen = RenratroIdWelcomeActivityV2.class;
		}
		else
		{
			loginScreen = RenratroIdWelcomeActivity.class;
		}

		ActivityRouter.getInstance().register(R.id.default_launch_screen, SplashActivity.class);
		ActivityRouter.getInstance().register(R.id.login_screen, loginScreen);
		ActivityRouter.getInstance().register(R.id.sync_main_activity, MainActivity.class);
		ActivityRouter.getInstance().register(R.id.sync_service, SyncJobService.class);
		ActivityRouter.getInstance().register(R.id.app_reset_handler, AppResetHandler.class);
		ActivityRouter.getInstance().register(R.id.app_reset_screen, loginScreen);
		ActivityRouter.getInstance().register(R.id.permission_request_dialog, MainActivity.class);
		ActivityRouter.getInstance().register(R.id.id_token_fresher, IdTokenFresher.class);
		ActivityRouter.getInstance().register(R.id.asurionid_sso_token_refresh, SsoTokenRefresh.class);
	}

	/**
	 * This runs only when sso_token_refresh_flag is on. It fills SingleSignOnConfig from string
	 * resources and registers UnifiedSsoProvider under the exact name SingleSignOnService looks
	 * up. With the flag off, nothing is registered under that name.
	 */
	public final void configureSingleSignOn()
	{
		if (FeatureFlags.isEnabled(this, R.bool.sso_token_refresh_flag))
		{
			SingleSignOnConfig.init(this);
			SingleSignOnConfig.setApiKey(getString(R.string.api_key));
			// The carrier id is upper-cased with the default locale, so a resource value "abc" is
			// stored as "ABC".
			SingleSignOnConfig.setCarrierId(getString(R.string.carrier_id).toUpperCase());
			SingleSignOnConfig.setAppName(getString(R.string.app_name_cognito));
			SingleSignOnConfig.setAuthUrl(getString(R.string.api_cognito_authentication_url));
			SingleSignOnConfig.setSsoKey(getString(R.string.cognito_sso_key));
			SingleSignOnConfig.setAuthRefreshUrl(getString(R.string.api_cognito_auth_refresh_url));
			ServiceLocator.getInstance().register("UnifiedSingleSignOnProvider", UnifiedSsoProvider.class);
		}
	}

	public final void initLibraryComponents()
	{
		MediaFileDao.init(this);
	}

	/**
	 * The account id is attached to crash reports only once device setup has completed; before
	 * that no user id is set.
	 */
	public final void setCrashlyticsUserId()
	{
		if ((Boolean) DeviceSetting.SetupCompleted.getValue(this))
		{
			FirebaseCrashlytics.getInstance().setUserId((String) DeviceSetting.AccountId.getValue(this));
		}
	}

	/**
	 * The level comes from LogConfig, which onCreate initializes earlier. Three appenders are
	 * added: rolling file, console and Crashlytics.
	 */
	public final void initLogging()
	{
		Level lowestLogLevel = LogConfig.getLevel();
		LoggerFactory.getInstance().setLevel(lowestLogLevel);
		LoggerFactory.getInstance().addAppender(new RollingFileAppender());
		LoggerFactory.getInstance().addAppender(new ConsoleAppender());
		LoggerFactory.getInstance().addAppender(new CrashlyticsAppender());
		// This line writes through android.util.Log directly, not through the configured
		// appenders.
		Log.d(Application.class.getSimpleName(), "Logging at level: " + LoggerFactory.getInstance().getLevel().toString());
	}

	/**
	 * On the first run this registers with Mixpanel. On later runs it resets the people profile
	 * once, then updates the profile on every start.
	 */
	public final void initMixpanel()
	{
		if (!(Boolean) MixpanelNotificationSetting.MixpanelRegistered.getValue(this))
		{
			MixpanelManager.register(this);
		}
		else
		{
			if (!(Boolean) MixpanelNotificationSetting.ResetPeopleProfileDone.getValue(this))
			{
				MixpanelManager.resetProfile(this);
				// The flag is set right after the reset, so later starts skip the reset and go
				// straight to update.
				MixpanelNotificationSetting.ResetPeopleProfileDone.setValue(this, true);
			}

			MixpanelManager.update(this);
		}

		// Scheduling happens on every start, whichever branch ran above.
		MixpanelProfileUpdateJobService.schedule(this);

		HandlerRegistry.getInstance().register(R.id.app_upgrade_handler, new AppUpgradeHandler());

		// These callbacks apply to every activity in the process for as long as the process lives.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
		{
			public void onActivityCreated(Activity activity, Bundle savedInstanceState)
			{
			}

			// A stored Mixpanel notification is shown only if every check passes in turn: the
			// activity is eligible, a last notification id exists, and it is still marked unseen.
			// Any failed check returns early.
			public void onActivityStarted(Activity activity)
			{
				if (!MixpanelManager.isEligible(activity))
				{
					return;
				}

				String notificationId = (String) MixpanelNotificationSetting.LastNotificationId.getValue(activity);

				if (notificationId == null)
				{
					return;
				}

				boolean hasUnseenNotification = (Boolean) MixpanelNotificationSetting.HasUnseenNotification.getValue(activity);

				if (!hasUnseenNotification)
				{
					return;
				}

				try
				{
					NotificationPoster notificationPoster = new NotificationPoster(activity);

					MixpanelNotification mixpanelNotification = notificationPoster.findNotification(notificationId);

					if (mixpanelNotification != null)
					{
						Intent resultIntent = MixpanelManager.buildIntent(activity, mixpanelNotification, true);
						// The notification is marked seen before the launch, so it is not offered
						// again even when the intent is null or the activity is not found.
						MixpanelManager.markSeen(activity);

						if (resultIntent != null)
						{
							startActivity(resultIntent);
						}
					}
				}
				catch (ActivityNotFoundException ignored)
				{
				}
			}

			// Resume and pause together keep IsApplicationInBackground in step with the foreground
			// activity. Between one activity's pause and the next one's resume, it briefly reads
			// true.
			public void onActivityResumed(Activity activity)
			{
				DeviceSetting.IsApplicationInBackground.setValue(activity, false);
			}

			public void onActivityPaused(Activity activity)
			{
				DeviceSetting.IsApplicationInBackground.setValue(activity, true);
			}

			public void onActivityStopped(Activity activity)
			{
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState)
			{
			}

			public void onActivityDestroyed(Activity activity)
			{
			}
		});
	}

	/**
	 * This registers one SyncProgressObservable under sync_progress_observable for later lookup.
	 */
	public final void initSyncProgressObservable()
	{
		ObservableRegistry.getInstance().register(R.id.sync_progress_observable, new SyncProgressObservable(this));
	}

	public final void initSegmentAnalytics()
	{
		Analytics.Builder builder = new Analytics.Builder(this, getString(R.string.segment_key));
		builder.trackApplicationLifecycleEvents();
		Analytics.setSingletonInstance(builder.build());
	}

	/**
	 * The thread count is copied from an integer resource on every start, so the resource value
	 * replaces whatever was stored before.
	 */
	public final void setFileOperationThreadCount()
	{
		FileSyncSetting.FileOperationThreadCount.setValue(this, getResources().getInteger(R.integer.file_operation_thread_count));
	}

	/**
	 * This only adds each excluded path from PathChecker to MediaScanner; no job is scheduled
	 * here.
	 */
	public final void initJobScheduler()
	{
		for (String excludedPath : new PathChecker(this).getExcludedPaths())
		{
			MediaScanner.addExcludedPath(excludedPath);
		}
	}

	public final void scheduleLocalReminder()
	{
		// Both stored Booleans must be true: setup completed and the Android 11 reminder flag set.
		if (((Boolean) DeviceSetting.SetupCompleted.getValue(this)).booleanValue() && ((Boolean) SyncSetting.LocalReminderAndroid11Needed.getValue(this)).booleanValue())
		{
			LocalNotifications.scheduleTurnOnMediaReminder(this);
		}
	}

	/**
	 * Each UIEvent in Analytics2.events is turned into its string form, and the resulting list is
	 * registered with EventTracker in array order.
	 */
	public final void registerAnalyticsEvents()
	{
		List<String> events = new ArrayList<>(Analytics2.events.length);

		for (UIEvent eventName : Analytics2.events)
		{
			events.add(eventName.toString());
		}

		EventTracker.registerEvents(events);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The app context is stored before any other initializer runs, so later steps can reach
		// it.
		AppContextHolder.setAppContext(this);

		Bootstrap.init(this);
		// LogConfig must be initialized before initLogging reads its level.
		LogConfig.init(this);
		new ModuleInstaller().install(this);
		// The initializer is attached here but only started at the end of onCreate, after every
		// registration step.
		AppInitializer appInitializer = new AppInitializer();
		appInitializer.attach(this);

		ResourceRegistrar.register(R.class);
		initLibraryComponents();
		initLogging();
		// This runs after library and logging setup and reads the SetupCompleted and AccountId
		// device settings.
		setCrashlyticsUserId();
		registerScreens();
		initSyncProgressObservable();
		setFileOperationThreadCount();
		configureSingleSignOn();
		initMixpanel();
		initJobScheduler();
		registerAnalyticsEvents();
		initSegmentAnalytics();
		scheduleLocalReminder();
		Migrations.run();
		Paper.init(this);
		// Added to the process lifecycle, AppLifecycleObserver sees app-wide start and stop, not
		// per-activity events.
		ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));

		appInitializer.start(this);

		AppHelpers.applySeasonalTheme(getApplicationContext());
	}
}
