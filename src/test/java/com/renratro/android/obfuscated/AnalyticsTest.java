/*
 * Checks event tracking and nanosecond timestamp formatting. setUp resets the logger to a single
 * console appender, so logged events reach ShadowLog, where the tests read them by tag; tearDown
 * removes all appenders again.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.lib.log.appender.ConsoleAppender;
import com.segment.analytics.internal.NanoDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing first means an appender left by another test cannot log each event twice, which
        // would break the count of one.
        LoggerFactory.getInstance().removeAllAppenders();
        LoggerFactory.getInstance().addAppender(new ConsoleAppender());
    }

    @After
    public void tearDown() {
        LoggerFactory.getInstance().removeAllAppenders();
    }

    @Test
    public void registeredEventIsRecordedWithItsProperties() {
        // Only BackupStarted is registered, so the second sendEvent goes down the rejection path.
        EventTracker.registerEvents(Collections.singletonList("BackupStarted"));

        EventTracker.sendEvent(context, "BackupStarted", Collections.singletonMap("files", "12"));
        EventTracker.sendEvent(context, "NeverRegistered", Collections.singletonMap("files", "3"));

        List<ShadowLog.LogItem> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics2")) {
            // Only the INFO-level event lines are counted; other lines under the same tag do not
            // affect the count.
            if (item.msg.contains(":[INFO]-Event ")) {
                sent.add(item);
            }
        }
        assertEquals(1, sent.size());
        // The unregistered event is reported under the EventTracker tag, and the test expects that
        // report to be its first line.
        assertTrue(ShadowLog.getLogsForTag("EventTracker").get(0).msg.contains("NeverRegistered is not registered"));
    }

    @Test
    public void aNanoTimestampKeepsTheLeadingZerosOfItsFraction() {
        // 1005 ms is 1 s plus 5 ms, so the nine fraction digits are 005000000. Losing the leading
        // zeros would turn the time into 1.5 s.
        assertEquals("1970-01-01T00:00:01.005000000Z", Iso8601Utils.formatIso8601Nanos(new NanoDate(new Date(1005))));
    }
}
