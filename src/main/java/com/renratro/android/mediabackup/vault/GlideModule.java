/*
 * Configures Glide through its annotated app module. applyOptions replaces the default memory
 * cache with an LruResourceCache sized from the heap limit: 1/8 of the heap on low-RAM devices,
 * 1/6 elsewhere. The result is raised to Glide's own calculated size when that is larger. The two
 * candidate sizes are logged before one is chosen.
 */
package com.renratro.android.mediabackup.vault;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.obfuscated.SystemServices;

@com.bumptech.glide.annotation.GlideModule
public final class GlideModule extends AppGlideModule
{
	public Logger logger = LoggerFactory.getLogger(GlideModule.class);

	@Override
	public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder)
	{
		// The cache size is the larger of getMemoryCacheSize() and a fraction of the heap limit, so
		// it is never below getMemoryCacheSize().
		MemorySizeCalculator calculator = (new MemorySizeCalculator.Builder(context)).build();

		int defaultMemoryCacheSize = calculator.getMemoryCacheSize();

		// The activity manager is needed only to ask whether the device is flagged as low-RAM.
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

		// For example, a 256 MB heap gives about 42.7 MB on a normal device and 32 MB on a low-RAM
		// one. If the calculator returned 50 MB, that larger value would be used instead.
		int maxMemorySize = (int) Runtime.getRuntime().maxMemory() / factor;

		logger.debug(String.format(
				"[GlideModule] MemorySizeCalculator.getMemoryCacheSize: %s 1/%s of max memory size: %s",
				defaultMemoryCacheSize,
				factor,
				maxMemorySize));

		int memoryCacheSize = defaultMemoryCacheSize;

		// Ties keep the calculator's value; only a strictly larger heap share replaces it.
		if (maxMemorySize > defaultMemoryCacheSize)
		{
			memoryCacheSize = maxMemorySize;
		}

		LruResourceCache memoryCache = new LruResourceCache(memoryCacheSize);

		builder.setMemoryCache(memoryCache);
	}
}
