/*
 * A lifecycle observer that reacts to the start and stop events of the lifecycle it is added to.
 * Application adds it to the process lifecycle. On stop it sends an AppBackgrounded event and
 * refreshes local reminders. On start it records the launch time, refreshes reminders and, after
 * the first launch, sends AppLaunched. Failures while sending events are logged, not thrown.
 */
package com.renratro.android.mediabackup.vault;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.renratro.android.home.sync.notifications.LocalNotifications;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.analytics.UIEvent;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.obfuscated.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class AppLifecycleObserver implements LifecycleObserver
{
	public final Logger logger = LoggerFactory.getLogger(AppLifecycleObserver.class);
	public Context context;

	public AppLifecycleObserver(Context context)
	{
		this.context = context;
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_STOP)
	public void onEnterBackground()
	{
		try
		{
			// The event is sent with an empty map; the capacity of 2 only sets the initial size.
			Map<String, String> eventData = new HashMap<>(2);
			EventTracker.sendEvent(context, UIEvent.AppBackgrounded.toString(), eventData);
			// This sits inside the try, so a failed reminder update is also caught and logged with
			// the backgrounded-event message.
			LocalNotifications.updateReminders(context);
		}
		catch (Exception e)
		{
			logger.error("Exception while sending app backgrounded event from AppLifecycleObserver");
		}
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_START)
	public void onEnterForeground()
	{
		// The timestamp is in epoch milliseconds and is overwritten on every ON_START, not only on
		// a cold launch.
		UISetting.LastAppLaunch.setValue(context, System.currentTimeMillis());
		// Unlike in onEnterBackground, this call is outside any try, so an exception from it
		// reaches the caller.
		LocalNotifications.updateReminders(context);

		// While IsFirstAppLaunch reads true, no AppLaunched event is sent from here.
		if (!(Boolean) UISetting.IsFirstAppLaunch.getValue(context))
		{
			try
			{
				Map<String, String> eventData = new HashMap<>(2);
				EventTracker.sendEvent(context, UIEvent.AppLaunched.toString(), eventData);
			}
			catch (Exception e)
			{
				logger.error("Exception while sending app launch event from AppLifecycleObserver");
			}
		}
	}
}
