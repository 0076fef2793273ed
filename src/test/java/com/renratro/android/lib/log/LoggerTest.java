/*
 * Robolectric tests of the logging library: each log line goes through a ConsoleAppender into the
 * Android log and is read back with ShadowLog by tag. The appenders and level live on the factory
 * instance that every test shares, so setUp leaves exactly one console appender in place, and
 * tearDown clears the appenders and puts the level back to DEBUG for the tests that follow.
 */
package com.renratro.android.lib.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.renratro.android.lib.log.appender.ConsoleAppender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    @Before
    public void setUp() {
        LoggerFactory.getInstance().removeAllAppenders();
        LoggerFactory.getInstance().addAppender(new ConsoleAppender());
    }

    @After
    public void tearDown() {
        LoggerFactory.getInstance().removeAllAppenders();
        LoggerFactory.getInstance().setLevel(Level.DEBUG);
    }

    @Test
    public void writesFormattedLineWithLevelAndStackTrace() {
        Logger logger = LoggerFactory.getLogger(LoggerTest.class);

        // The throwable comes before the format arguments, so "a.jpg" fills the %s.
        logger.error("upload failed for %s", new IllegalStateException("no network"), "a.jpg");

        // The tag is the simple name of the class passed to getLogger.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("LoggerTest");
        assertEquals(1, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        String line = items.get(0).msg;
        // The level is written in brackets, with a dash on each side of the formatted message and
        // the stack trace after it.
        assertTrue(line, line.contains(":[ERROR]-upload failed for a.jpg-"));
        assertTrue(line, line.contains("java.lang.IllegalStateException: no network"));
        assertTrue(line, line.contains("at com.renratro.android.lib.log.LoggerTest."));
    }

    @Test
    public void dropsEntriesBelowTheFactoryLevel() {
        // With the factory at WARN, the info entry below is dropped and only the warn entry
        // reaches the log.
        LoggerFactory.getInstance().setLevel(Level.WARN);
        Logger logger = LoggerFactory.getLogger("levels");

        logger.info("hidden");
        logger.warn("shown");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("levels");
        assertEquals(1, items.size());
        // Without a throwable, the line ends right after the message.
        assertTrue(items.get(0).msg.endsWith(":[WARN]-shown"));
    }
}
