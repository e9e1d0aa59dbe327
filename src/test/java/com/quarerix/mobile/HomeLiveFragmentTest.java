/*
 * Tests the live tab, the first fragment of HomeFragmentActivity, against a local backend. It
 * polls live rooms, stores them locally and shows them in rows. setUp starts the backend without
 * logging in, and tests log in part-way through where a step needs a user, such as opening a room
 * or searching. Other tests cover the header that lists followed users who are live, and switching
 * to the following tab and back. tearDown takes the activity down so it stops polling once a test
 * ends.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeLiveFragmentTest {

    private ActivityController<HomeFragmentActivity> screen;
    private HomeFragmentActivity home;
    /**
     * The live tab's list, found directly on the activity.
     */
    private ListView list;

    /** Pausing stops the live list's polling. */
    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** The home tab; waits until the polled live list is stored and shown. */
    private void openHome() throws Exception {
        screen = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        home = screen.get();
        list = home.findViewById(R.id.lv_pic_list);
        // Polling fills the list in the background, so the test waits for the adapter count to
        // rise above 2 before reading rows.
        Backend.waitFor(() -> list.getAdapter().getCount() > 2);
    }

    /** The row views of the list, as the adapter makes them. */
    private List<View> rows() {
        List<View> rows = new ArrayList<View>();
        // Positions run from the first row after the headers up to the first footer.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    private static String name(View row, int item) {
        // item 0 reads the name straight from the row, while 1 and 2 read it from the row's first
        // or second half. For example, name(rows.get(1), 1) reads "Bob" from firstitem.
        View part = item == 0 ? row : row.findViewById(item == 1 ? R.id.firstitem : R.id.seconditem);
        return ((TextView) part.findViewById(R.id.tv_user_name)).getText().toString();
    }

    @Test
    public void liveRoomsFromTheServerAreStoredAndShownNewestFirst() throws Exception {
        openHome();
        List<View> rows = rows();
        // The two rooms fill two rows: Carol alone in the first, and Bob in the first half of the
        // second.
        assertEquals(2, rows.size());
        assertEquals("Carol", name(rows.get(0), 0));
        assertEquals("Bob", name(rows.get(1), 1));
        // No room is left for the second half of Bob's row, so it is invisible rather than gone.
        assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.seconditem).getVisibility());
        // Both rooms shown are also in local storage.
        assertEquals(2, GreenDaoUtils.getLiveTopicInfo(home).size());
    }

    @Test
    public void aRoomOpensForAUserAndTheLoginForAGuest() throws Exception {
        openHome();
        // As a guest, tapping a room's live mark opens the login screen instead of the room.
        rows().get(0).findViewById(R.id.img_topic_live_mark).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Backend.login("13800000001", "alice123");
        // After login the same tap opens AvActivity with the room's topic, id 4002.
        rows().get(0).findViewById(R.id.img_topic_live_mark).performClick();
        Intent room = shadowOf(home).getNextStartedActivity();
        assertEquals(AvActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("4002", ((TopicInfo) room.getSerializableExtra("intent_topic_info")).getTopicid());
    }

    @Test
    public void theFollowedUsersLiveHeaderOpensTheirRooms() throws Exception {
        Backend.login("13800000001", "alice123");
        openHome();
        // The followed users' live rooms arrive separately, so the test waits until one is stored.
        Backend.waitFor(() -> GreenDaoUtils.getFriendsLiveTopicInfo(home).size() == 1);
        // The header sits in the first row.
        View header = rows().get(0).findViewById(R.id.fragment_top_friends_live_news_rl);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertTrue(((TextView) header.findViewById(R.id.fragment_top_friends_live_news_tv)).getText().toString()
                .contains(home.getString(R.string.home_live_follow_user_ing)));
        header.performClick();
        assertEquals(FriendsLiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchNeedsALoginAndRankingsOpen() throws Exception {
        openHome();
        home.findViewById(R.id.iv_add_friend).performClick();
        // A guest's tap on add-friend starts nothing, while the rankings open without a login.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.iv_square_rank).performClick();
        assertEquals(SquareRankListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Backend.login("13800000001", "alice123");
        home.findViewById(R.id.iv_add_friend).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTwoListsSwitch() throws Exception {
        openHome();
        // The friend tab brings up the following fragment, and the idle finishes the change.
        home.findViewById(R.id.tv_home_friend).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HomeFollowFragment follow = (HomeFollowFragment) home.getSupportFragmentManager().getFragments().get(1);
        assertTrue(follow.isVisible());
        // tv_home_fav inside the following fragment switches back to the live tab.
        follow.getView().findViewById(R.id.tv_home_fav).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!follow.isVisible() && home.getSupportFragmentManager().getFragments().get(0).isVisible());
    }
}
