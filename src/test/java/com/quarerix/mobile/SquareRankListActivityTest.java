/*
 * Tests the rank screen, a ViewPager whose fragments each carry an int "type" argument equal to
 * their page position. open() starts the backend and logs in. It then stores one gift of 10 coins
 * to liveuid 1003 from uid 1001, stamped now, before the activity is set up. page() turns the
 * pager and waits for that page's list to have rows. list() finds the page by scanning the
 * fragment manager, and row() inflates a single row. The tests check the stars page by day and all
 * time, and following and unfollowing from the fans page.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SquareRankListActivityTest {

    /**
     * Set by open(); page(), list() and the tests read it, so open() must come first in each test.
     */
    private SquareRankListActivity rank;

    private Store open(String phone, String password) throws Exception {
        Store store = Backend.start();
        Backend.login(phone, password);
        JsonObject gift = new JsonObject();
        gift.addProperty("liveuid", "1003");
        gift.addProperty("uid", "1001");
        gift.addProperty("coinnum", 10);
        // Unix seconds of the current time, so the gift falls within today and counts for the
        // daily ranking.
        gift.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        store.table("livegifts").add(gift);
        rank = Robolectric.setupActivity(SquareRankListActivity.class);
        return store;
    }

    /** The page's list, once the ranking has come. */
    private ListView page(int position) throws Exception {
        ((ViewPager) rank.findViewById(R.id.square_rank_pager)).setCurrentItem(position);
        // Until the fragment for this position exists with a view, list() returns null and rows()
        // gives 0, so this also waits for the page to be built.
        Backend.waitFor(() -> rows(list(position)) > 0);
        return list(position);
    }

    /**
     * Fragments without a view yet are skipped. The method returns null when no fragment for this
     * type has one.
     */
    private ListView list(int position) {
        for (Fragment f : rank.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == position && f.getView() != null) {
                return f.getView().findViewById(R.id.lv_square_zan);
            }
        }
        return null;
    }

    private static int rows(ListView list) {
        // Treats a missing list as empty, so it can be polled before the page exists.
        return list == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int i) {
        ListAdapter adapter = list.getAdapter();
        // Offsets by the header rows and passes a null convertView, so each call inflates a new
        // row view for data index i.
        return adapter.getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void starsRankByTheBeansOfTheDayOrOfAllTime() throws Exception {
        open("13800000001", "alice123");
        ListView stars = page(0);
        // By day, only the gift stored in open() counts, so one star shows.
        assertEquals(1, rows(stars));
        assertEquals("Carol", ((TextView) row(stars, 0).findViewById(R.id.plute_user_name_nick)).getText().toString());
        // The total switch is looked up inside the stars list itself. After the click the same
        // page reloads with two rows, so row() on stars reads the new data.
        stars.findViewById(R.id.rank_total_tv).performClick();
        Backend.waitFor(() -> rows(list(0)) == 2);
        assertEquals("Bob", ((TextView) row(stars, 0).findViewById(R.id.plute_user_name_nick)).getText().toString());
        // The expected text ends with a space.
        assertEquals("105 ", ((TextView) row(stars, 0).findViewById(R.id.plute_money_right)).getText().toString());
    }

    @Test
    public void aFansRowFollowsAndUnfollowsAfterAsking() throws Exception {
        Store store = open("13800000003", "carol123");
        ListView fans = page(3);
        // Turning the pager to page 3 also selects the fans tab in the title bar.
        assertTrue(rank.findViewById(R.id.ranklist_fans).isSelected());
        // Bob (2 fans, followed by Carol), then Alice (1 fan)
        row(fans, 1).findViewById(R.id.fans_list_item_right_iv).performClick();
        Backend.waitFor(() -> store.follows("1003", "1001"));
        // Row 0 is already followed, so the click opens a confirmation dialog. Only its submit
        // button removes the follow.
        row(fans, 0).findViewById(R.id.fans_list_item_right_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_tv_submit_plute).performClick();
        Backend.waitFor(() -> !store.follows("1003", "1002"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
