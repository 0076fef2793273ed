/*
 * Relays broadcasts to each listener registered under the app-upgrade handler key, with the
 * context and the action string. The condition passes whenever the action is non-null, so any such
 * intent reaches listeners, not only package-replaced ones; a null intent or null action produces
 * no calls.
 */
package com.renratro.android.home.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.obfuscated.HandlerKeys;
import com.renratro.android.obfuscated.NetworkChangeManager;

import java.util.List;

public class UpgradeReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{

		if (intent != null
				&& (intent.getAction() != null || Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())))
		{
			List<UpgradeListener> listeners = NetworkChangeManager.getInstance().getHandlers(HandlerKeys.app_upgrade_handler);
			for (UpgradeListener l : listeners)
			{
				l.onAppUpgraded(context, intent.getAction());
			}
		}
	}

	public interface UpgradeListener
	{
		public void onAppUpgraded(Context context, String action);
	}
}
