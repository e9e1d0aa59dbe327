package shouji.gexing.framework.utils;

import android.content.Context;

import com.quarerix.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * How a past moment is shown: "a moment ago", minutes or hours ago, yesterday, else its date.
 */
public class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static String getShowTimeString(Context context, Date date) {
        return getShowTimeStringefore(context, date, "yyyy-MM-dd");
    }

    /**
     * Like getShowTimeString, with the pattern for moments before yesterday.
     */
    public static String getShowTimeStringefore(Context context, Date date, String pattern) {
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        if (diff < MINUTE) {
            return context.getString(R.string.a_moment_ago);
        }
        if (diff < HOUR) {
            return context.getString(R.string.minutes_ago, diff / MINUTE);
        }
        if (isSameDay(date.getTime(), now)) {
            return context.getString(R.string.hours_before, diff / HOUR);
        }
        if (isSameDay(date.getTime(), now - DAY)) {
            return context.getString(R.string.yesterday, getSimpleDateFormat("HH:mm", date));
        }
        return getSimpleDateFormat(pattern, date);
    }

    public static String getSimpleDateFormat(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Whether the two moments (ms) fall on the same calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
