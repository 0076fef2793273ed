/*
 * Fans each battery broadcast out to every listener registered under the battery-changed handler
 * key, passing the context and the intent's action. A null intent or a null action is dropped
 * before any listener lookup.
 */
package com.renratro.android.home.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.obfuscated.HandlerKeys;
import com.renratro.android.obfuscated.NetworkChangeManager;

import java.util.List;

public class BatteryChangedReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null && intent.getAction() != null)
		{
			List<BatteryChangedListener> listeners = NetworkChangeManager.getInstance().getHandlers(HandlerKeys.battery_changed_handler);

			for (BatteryChangedListener l : listeners)
			{
				l.onBatteryChanged(context, intent.getAction());
			}
		}
	}

	public interface BatteryChangedListener
	{
		public void onBatteryChanged(Context context, String action);
	}
}
