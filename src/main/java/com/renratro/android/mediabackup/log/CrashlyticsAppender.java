package com.renratro.android.mediabackup.log;

import com.renratro.android.lib.log.Level;
import com.renratro.android.lib.log.appender.AbstractAppender;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

/**
 * Forwards ERROR-level log entries to crash reporting: the formatted line goes to the crash log,
 * and the Throwable, when there is one, is recorded as a non-fatal exception.
 */
public class CrashlyticsAppender extends AbstractAppender
{
	public CrashlyticsAppender()
	{
		name = "crashlytics";
	}

	@Override public synchronized void append(String threadName, String loggerName, long elapsedTime, Level logLevel, String message, Throwable t)
	{
		if (!isOpen || logLevel != Level.ERROR)
		{
			return;
		}

		FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		// The stack trace is left out of the line; recordException carries it.
		crashlytics.log(formatter.format(threadName, loggerName, elapsedTime, logLevel, message, null));

		if (t != null)
		{
			crashlytics.recordException(t);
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
