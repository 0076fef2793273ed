/*
 * Broadcast receiver that closes the given multi-select view whenever an intent it is registered
 * for arrives, ignoring the intent's content.
 */
package com.renratro.android.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.mediabackup.vault.ui.views.MultiSelectView;

public class MultiSelectReceiver extends BroadcastReceiver
{
	public final MultiSelectView multiSelectView;

	public MultiSelectReceiver(MultiSelectView multiSelectView)
	{
		this.multiSelectView = multiSelectView;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		MultiSelectView.closeView(multiSelectView);
	}
}
