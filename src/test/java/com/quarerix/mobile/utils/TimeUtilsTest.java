/*
 * Checks the age labels TimeUtils gives a past date measured against the clock: just now, minutes,
 * hours, yesterday, month-day with the time, and the full date from getShowTimeString.
 */
package com.quarerix.mobile.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shouji.gexing.framework.utils.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String show(long ms) {
        return TimeUtils.getShowTimeStringefore(context, new Date(ms), "MM-dd HH:mm");
    }

    /**
     * Noon a given number of days back, so the label's time reads 12:00 and no day boundary is
     * near.
     */
    private static long daysAgoAtNoon(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -days);
        c.set(Calendar.HOUR_OF_DAY, 12);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void showTimeByAge() {
        long now = System.currentTimeMillis();
        assertEquals("Just now", show(now - 10 * 1000L));
        assertEquals("5 minutes ago", show(now - 5 * 60 * 1000L));
        // One second past two hours ago. If that crosses midnight, the label becomes Yesterday
        // with the time, so the expected text depends on the hour the test runs.
        long twoHoursAgo = now - 2 * 3600 * 1000L - 1000L;
        assertEquals(TimeUtils.isSameDay(twoHoursAgo, now) ? "2 hours ago"
                : "Yesterday " + new SimpleDateFormat("HH:mm").format(new Date(twoHoursAgo)), show(twoHoursAgo));
        assertEquals("Yesterday 12:00", show(daysAgoAtNoon(1)));
        long older = daysAgoAtNoon(3);
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(older)) + " 12:00", show(older));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(older)),
                TimeUtils.getShowTimeString(context, new Date(older)));
    }
}
