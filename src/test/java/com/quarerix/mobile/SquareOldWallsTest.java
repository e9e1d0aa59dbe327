package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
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
public class SquareOldWallsTest {

    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theOldMenuSwitchesBetweenTheSignWallTheNewWallAndTheSquare() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        JsonObject sign = new JsonObject();
        sign.addProperty("uid", "1002");
        sign.addProperty("day", LocalDate.now().toString());
        store.table("signs").add(sign);
        SquareActivity square = Robolectric.setupActivity(SquareActivity.class);
        // the square page's first answer comes before the page is changed
        Backend.settle();
        View zan = new View(square);
        zan.setId(R.id.tv_zan);
        square.refreshFragment(zan);
        Backend.waitFor(() -> square.findViewById(R.id.lv_square_zan) != null && rows(square.findViewById(R.id.lv_square_zan)) == 1);
        ListView signed = square.findViewById(R.id.lv_square_zan);
        TextView name = signed.getAdapter().getView(signed.getHeaderViewsCount(), null, signed).findViewById(R.id.tv_zan_username_left);
        assertEquals("Bob", name.getText().toString());
        // signing in on the wall shows the days in a row the server counts
        TextView check = square.findViewById(R.id.tv_square_check);
        check.performClick();
        Backend.waitFor(() -> square.getString(R.string.square_sign_finish).equals(check.getText().toString()));
        assertTrue(((TextView) square.findViewById(R.id.tv_check_num)).getText().toString().contains(" 1 "));

        Backend.settle();
        square.findViewById(R.id.tv_new).performClick();
        // posters by their newest post, two a row: Dave and Alice, then Bob
        Backend.waitFor(() -> square.findViewById(R.id.lv_square_new) != null && rows(square.findViewById(R.id.lv_square_new)) == 2);

        // the new wall's own menu does nothing; any other item shows the square page
        Backend.settle();
        View back = new View(square);
        back.setId(R.id.tv_square);
        square.refreshFragment(back);
        Backend.waitFor(() -> square.findViewById(R.id.square_listview) != null);
        assertTrue(square.findViewById(R.id.lv_square_new) == null);
    }
}
