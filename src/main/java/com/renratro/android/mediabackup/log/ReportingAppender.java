/*
 * A log appender that sends ERROR entries and their throwable to AnalyticsTracker.reportError.
 * open() and close() only flip isOpen. While the appender is closed, or while the inherited name
 * is null, append() drops every entry.
 */
package com.renratro.android.mediabackup.log;

import android.content.Context;

import com.renratro.android.lib.log.Level;
import com.renratro.android.lib.log.appender.AbstractAppender;
import com.renratro.android.obfuscated.AnalyticsTracker;

import java.io.IOException;

public class ReportingAppender extends AbstractAppender
{
	public ReportingAppender(Context context)
	{
		this.context = context;
	}

	@Override public void append(String threadName, String loggerName, long elapsedTime, Level logLevel, String message, Throwable t)
	{
		if (!isOpen)
		{
			return;
		}

		if (name != null)
		{
			if (logLevel == Level.ERROR)
			{
				AnalyticsTracker.reportError(context, t);
			}
		}
	}

	@Override
	public void close() throws IOException
	{
		isOpen = false;
	}

	@Override
	public void open() throws IOException
	{
		isOpen = true;
	}
}
