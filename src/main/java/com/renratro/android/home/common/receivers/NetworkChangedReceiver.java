/*
 * Forwards network broadcasts to each listener registered under the network-changed handler key,
 * with the context and the action string. Intents lacking an action produce no calls.
 */
package com.renratro.android.home.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.obfuscated.HandlerKeys;
import com.renratro.android.obfuscated.NetworkChangeManager;

import java.util.List;

public class NetworkChangedReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent != null && intent.getAction() != null)
		{
			// Do not process the initial sticky broadcast.
			if (isInitialStickyBroadcast())
				return;

			// The handler list is looked up on each delivery rather than held by the receiver.
			List<NetworkChangedListener> listeners = NetworkChangeManager.getInstance().getHandlers(HandlerKeys.network_changed_handler);
			for (NetworkChangedListener l : listeners)
			{
				l.onNetworkChanged(context, intent.getAction());
			}
		}
	}

	public interface NetworkChangedListener
	{
		public void onNetworkChanged(Context context, String action);
	}
}
