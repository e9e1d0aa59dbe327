/*
 * Checks the coin ranking screen of a live. Its first page lists the senders to the given topic,
 * and its second lists all senders to the host, summed over topics and sorted by coins. Gifts are
 * written straight into the backend's livegifts table, and the activity is built with topicid and
 * liveuid extras. The rows are read back by rendering each adapter item. A tap on a second-page
 * row must start the profile screen for that sender.
 */
package com.quarerix.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.AVTuCoinTopActivity;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class AVTuCoinTopActivityTest {

    /**
     * Adds one gift row, always to host 1003. The JSON is built by concatenation, so topicid and
     * uid must not contain quotes, and coins is written as a bare number.
     */
    private static void gift(Store store, String topicid, String uid, int coins) {
        store.table("livegifts").add(JsonParser.parseString("{\"topicid\":\"" + topicid + "\",\"liveuid\":\"1003\",\"uid\":\""
                + uid + "\",\"coinnum\":" + coins + "}").getAsJsonObject());
    }

    /** A ranking page's rows: sender and coins. */
    private static List<String> rows(Fragment page) {
        ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.qav_tudou_top_listview)).getRefreshableView();
        // The list carries a header view, so the rows come from the wrapped adapter. Its positions
        // start at 0, while the ListView's positions also count the header.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is rendered fresh with no view to reuse, so the texts come from the
            // adapter's data, whatever is laid out on screen.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.send_coin_item_name_nick)).getText() + " "
                    + ((TextView) row.findViewById(R.id.send_coin_item_coin_num_tv)).getText().toString().trim());
        }
        return rows;
    }

    /** This live's senders, and all the host's senders by coins; a tap opens the sender's profile. */
    @Test
    public void thisLiveAndAllTimeSendersTapOpensTheProfile() throws Exception {
        Store store = Backend.start();
        // Alice (1001) gives 30 on 4005 and 5 on 4006, and Bob (1002) gives 50 on 4006. The 4005
        // page should therefore hold only Alice 30, and the all-time page Bob 50, then Alice 30 +
        // 5 = 35.
        gift(store, "4005", "1001", 30);
        gift(store, "4006", "1002", 50);
        gift(store, "4006", "1001", 5);
        Backend.login("13800000002", "bob123");
        AVTuCoinTopActivity screen = Robolectric.buildActivity(AVTuCoinTopActivity.class,
                new Intent().putExtra("topicid", "4005").putExtra("liveuid", "1003")).setup().get();
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // Fragment 0 is this live and fragment 1 is all time. The two load separately, so waiting
        // on both counts keeps the asserts from seeing a half-filled list.
        Backend.waitFor(() -> rows(pages.get(0)).size() == 1 && rows(pages.get(1)).size() == 2);

        assertEquals("[Alice 30]", rows(pages.get(0)).toString());
        assertEquals("[Bob 50, Alice 35]", rows(pages.get(1)).toString());
        ((PullToRefreshListView) pages.get(1).getView().findViewById(R.id.qav_tudou_top_listview)).getRefreshableView()
                .performItemClick(null, 1, 0);
        // Position 1 of the ListView is past the header, so it is the first ranked row, Bob, whose
        // uid 1002 must be the profile's user_id.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonalNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("user_id"));
    }
}
