/*
 * Two separate checks. WebViewActivity must load its web_url extra and, with fromWeb set, its left
 * title button must start TabMainActivity. CalendarActivity must count the days signed this month
 * from the signs table and mark today's cell in its grid.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SquareExtrasTest {

    @Test
    public void webViewLoadsTheUrlAndFromANotificationReturnsToTheMainScreen() {
        // Setting fromWeb to true is the case in which the left title button opens the main screen
        // instead of simply closing.
        Intent intent = new Intent().putExtra("web_url", "http://www.appsite.example/square/ad/2.png").putExtra("fromWeb", true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://www.appsite.example/square/ad/2.png",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        activity.findViewById(R.id.title_tv_left).performClick();
        assertEquals(TabMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void calendarMarksTheDaysSignedThisMonth() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        JsonObject sign = new JsonObject();
        sign.addProperty("uid", "1001");
        // The sign row uses today's ISO date, so it always falls inside the month the calendar
        // shows.
        sign.addProperty("day", LocalDate.now().toString());
        store.table("signs").add(sign);
        CalendarActivity activity = Robolectric.setupActivity(CalendarActivity.class);
        TextView num = activity.findViewById(R.id.calendar_sign_num_tv);
        Backend.waitFor(() -> num.getText().length() > 0);
        // With a single sign row, the count text must be the sign-number string formatted with 1.
        assertEquals(activity.getString(R.string.square_calendar_sign_num, 1), num.getText().toString());
        GridView grid = activity.findViewById(R.id.calendar_gv);
        // Today's cell index is 7 leading cells, plus the weekday of the 1st with Sunday as 0
        // (getValue gives 1 for Monday through 7 for Sunday, so % 7 turns Sunday into 0), plus the
        // day of the month minus one. For example, if the 1st is a Wednesday (3) and today is the
        // 10th, the index is 7 + 3 + 9 = 19.
        int today = 7 + LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() % 7 + LocalDate.now().getDayOfMonth() - 1;
        assertTrue(grid.getAdapter().getView(today, null, grid).isSelected());
    }
}
