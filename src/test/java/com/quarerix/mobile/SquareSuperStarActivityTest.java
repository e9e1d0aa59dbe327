/*
 * Logs in as 13800000003 and opens the super star screen. It checks that the grid of verified
 * users holds two entries and that Alice is the second hot user. Clicking the follow button on her
 * row must add a follow from 1003 to 1001. The follow of 1002 must stay as it was.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SquareSuperStarActivityTest {

    @Test
    public void mastersAndHotUsersShowAndAHotUserIsFollowedFromTheRow() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000003", "carol123");
        SquareSuperStarActivity stars = Robolectric.setupActivity(SquareSuperStarActivity.class);
        ListView list = stars.findViewById(R.id.square_super_star_listview);
        // Waits until the list holds at least one data row beyond its headers and footers.
        Backend.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // the verified: Dave and Bob
        assertEquals(2, ((GridView) stars.findViewById(R.id.square_super_star_gv)).getAdapter().getCount());
        // hot users by fans: Bob, Alice, ...
        int first = list.getHeaderViewsCount();
        TextView name = list.getAdapter().getView(first + 1, null, list).findViewById(R.id.title_tv);
        assertEquals("Alice", name.getText().toString());
        // A new view is inflated for the same row, and its follow button is clicked.
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.follow_user_iv).performClick();
        Backend.waitFor(() -> store.follows("1003", "1001"));
        // Following Alice must not undo the follow of 1002.
        assertTrue(store.follows("1003", "1002"));
    }
}
