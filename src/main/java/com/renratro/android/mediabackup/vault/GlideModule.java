package com.renratro.android.mediabackup.vault;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.obfuscated.SystemServices;
import com.renratro.android.obfuscated.gu;
import com.renratro.android.obfuscated.ox;
import com.renratro.android.obfuscated.qx;
import com.renratro.android.obfuscated.t10;

public final class GlideModule extends t10
{
	public Logger logger = LoggerFactory.getLogger(GlideModule.class);

	@Override
	public void a(@NonNull Context context, @NonNull gu builder)
	{
		// The cache size is the larger of c() and a fraction of the heap limit, so it is never
		// below c().
		qx calculator = (new qx.a(context)).a();

		int defaultMemoryCacheSize = calculator.c();

		ActivityManager activityManager = (ActivityManager) SystemServices.getService(context, Context.ACTIVITY_SERVICE);

		int factor;
		if (activityManager.isLowRamDevice())
		{
			factor = 8;
		}
		else
		{
			factor = 6;
		}

		// For example, a 268435456-byte heap limit gives 44739242 with factor 6, or 33554432 on a
		// low-RAM device with factor 8.
		int maxMemorySize = (int) Runtime.getRuntime().maxMemory() / factor;

		logger.debug(String.format(
				"[GlideModule] MemorySizeCalculator.getMemoryCacheSize: %s 1/%s of max memory size: %s",
				defaultMemoryCacheSize,
				factor,
				maxMemorySize));

		int memoryCacheSize = defaultMemoryCacheSize;

		if (maxMemorySize > defaultMemoryCacheSize)
		{
			memoryCacheSize = maxMemorySize;
		}

		ox memoryCache = new ox(memoryCacheSize);

		builder.a(memoryCache);
	}
}
