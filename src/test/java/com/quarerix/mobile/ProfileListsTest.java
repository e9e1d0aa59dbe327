/*
 * Robolectric tests of list screens around the profile, all built on the Store from Backend.start:
 * the works and favourites grids of PersonalNewActivity, the favourites-by-day screen, followed
 * topics, and the membership plans. Helpers put rows straight into Store tables before a screen
 * opens. screen returns the ActivityController, once the profile title shows the page has loaded,
 * so a test can later drive pause, resume and destroy. Most tests wait for an adapter count, tap
 * an item and check the intent of the started activity.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.utils.GreenDaoUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.ReplacementServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileListsTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Backend.start();
        GreenDaoUtils.updateCurrentUser(MyApplication.getInstance(), Backend.login("13800000001", "alice123"));
    }

    /**
     * Adds copies of topic 3001 with new ids from 3100 upward and the given owner; for n = 25 the
     * ids run from 3100 to 3124. deepCopy keeps each added row separate from the original and from
     * the others.
     */
    private void addTopics(String uid, int n) {
        for (int i = 0; i < n; i++) {
            JsonObject topic = store.find("topics", "topicid", "3001").deepCopy();
            topic.addProperty("topicid", String.valueOf(3100 + i));
            topic.addProperty("uid", uid);
            store.table("topics").add(topic);
        }
    }

    private JsonObject favourite(String uid, String topicid) {
        JsonObject fav = new JsonObject();
        fav.addProperty("uid", uid);
        fav.addProperty("topicid", topicid);
        // The add time is the current time in whole seconds, so the favourite counts as kept
        // today. favouritesByDay overwrites it on one row to move that row to another day.
        fav.addProperty("addtime", String.valueOf(System.currentTimeMillis() / 1000));
        store.table("favorites").add(fav);
        // The row is returned so a test can still change it after it is in the table.
        return fav;
    }

    private ActivityController<PersonalNewActivity> screen(String uid) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        // setup runs create, start and resume. The controller is kept so tests can later pause,
        // stop or destroy the activity.
        ActivityController<PersonalNewActivity> screen = Robolectric.buildActivity(PersonalNewActivity.class, new Intent().putExtras(bundle)).setup();
        TextView title = screen.get().findViewById(R.id.personal_title);
        Backend.waitFor(() -> title.getText().length() > 0);
        return screen;
    }

    private PersonalActivity open(String uid) throws Exception {
        return screen(uid).get();
    }

    @Test
    public void worksArePagedAndOpenTheTopicPager() throws Exception {
        addTopics("1002", 25);
        PersonalActivity page = open("1002");
        GridView works = PersonalWorksFragment.getObject().getView().findViewById(R.id.personal_works);
        // User 1002 ends up with 26 works, 25 added plus the one already expected in the Store.
        // The first page shows 21, and getPersonalWorksDown loads the rest.
        assertEquals(21, works.getAdapter().getCount());
        PersonalWorksFragment.getObject().getPersonalWorksDown();
        Backend.waitFor(() -> works.getAdapter().getCount() == 26);
        // Tapping position 3 starts TopicDetailPagerActivity with list_pos 3, type 0 for works,
        // and all 26 loaded topics.
        works.performItemClick(null, 3, 3);
        Intent pager = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(3, pager.getIntExtra("list_pos", -1));
        assertEquals(0, pager.getIntExtra("type", -1));
        assertEquals(26, ((List<?>) pager.getSerializableExtra("topics")).size());
    }

    /** A profile with no works, left while a load fails on the gone network. */
    @Test
    public void aLoadThatFailsAfterAnEmptyProfileIsLeftIsDropped() throws Exception {
        // User 1003's profile with no works is opened and settled. The server is then stopped so
        // the next page load fails, and the activity is destroyed while that load may still be
        // pending. With no assertions, the test passes as long as nothing throws.
        ActivityController<PersonalNewActivity> screen = screen("1003");
        Backend.settle();
        ReplacementServer.stop();
        PersonalWorksFragment.getObject().getPersonalWorksDown();
        screen.pause().stop().destroy();
        // Settling after destroy lets the failed request's callback run against the destroyed
        // screen.
        Backend.settle();
    }

    @Test
    public void myFavouritesTabListsWhatIKept() throws Exception {
        favourite("1001", "3002");
        PersonalActivity page = open("1001");
        GridView collects = PersonalCollectFragment.getObject().getView().findViewById(R.id.personal_works);
        // The favourites tab shows the one kept topic. Tapping it starts the pager with type 1,
        // where the works tab uses 0.
        assertEquals(1, collects.getAdapter().getCount());
        collects.performItemClick(null, 0, 0);
        Intent pager = shadowOf(page).getNextStartedActivity();
        assertEquals(1, pager.getIntExtra("type", -1));
    }

    /** My favourites tab, empty at first, shows the grid once a refresh brings one. */
    @Test
    public void aFavouriteKeptLaterShowsOnTheRefreshedTab() throws Exception {
        ActivityController<PersonalNewActivity> screen = screen("1001");
        Backend.settle();
        GridView collects = PersonalCollectFragment.getObject().getView().findViewById(R.id.personal_works);
        // With no favourites the grid is left INVISIBLE.
        assertEquals(View.INVISIBLE, collects.getVisibility());
        favourite("1001", "3002");
        // The favourite is added behind the open screen. needToRefresh followed by a pause and
        // resume makes the tab load again, after which the grid holds one item and is visible.
        screen.get().needToRefresh();
        screen.pause().resume();
        Backend.waitFor(() -> collects.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, collects.getVisibility());
    }

    /** Favourites grouped by the day they were kept: two today, one long ago. */
    @Test
    public void favouritesByDay() throws Exception {
        // One favourite gets a fixed old add time while the other two keep the current time. This
        // gives two day rows: today's with two topics, and the old one.
        favourite("1001", "3001").addProperty("addtime", "1700000000");
        favourite("1001", "3002");
        favourite("1001", "3003");
        PersonalFavActivity fav = Robolectric.buildActivity(PersonalFavActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) fav.findViewById(R.id.activity_personal_fav_listview)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The adapter counts header and footer views, so they are subtracted to get the number of
        // day rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The first day row is built directly with getView. Its grid's first child holds the two
        // favourites kept today, and tapping the second of them starts the pager.
        View day = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        android.view.ViewGroup grid = day.findViewById(R.id.personal_9_grid);
        assertEquals(2, ((android.view.ViewGroup) grid.getChildAt(0)).getChildCount());
        ((android.view.ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(TopicDetailPagerActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followedTopicsOpenTheTopicAndUnfollow() throws Exception {
        PersonalFollowTopicOrLocationActivity follows = Robolectric.buildActivity(PersonalFollowTopicOrLocationActivity.class,
                new Intent().putExtra("restype", 1)).setup().get();
        ListView list = ((PullToRefreshListView) follows.findViewById(R.id.personal_follow_listview)).getRefreshableView();
        Backend.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("city", ((TextView) row.findViewById(R.id.fragment_follow_item_title_tv)).getText().toString());
        // Clicking the row starts an activity carrying the followed topic as a HuaTi, whose id
        // 5001 comes from the Store.
        row.performClick();
        Intent theme = shadowOf(follows).getNextStartedActivity();
        assertEquals("5001", ((HuaTi) theme.getSerializableExtra("huati")).getTopicid());
        // The row's button opens a confirmation dialog, and its submit removes the follow, so no
        // topicfollows row with restype 1 is left.
        row.findViewById(R.id.fragment_follow_item_bt).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pop_tv_submit).performClick();
        Backend.waitFor(() -> store.findAll("topicfollows", "restype", "1").isEmpty());
    }

    @Test
    public void membershipPlanChosenGoesToPayment() throws Exception {
        TutuMemberActivity member = Robolectric.buildActivity(TutuMemberActivity.class).setup().get();
        TextView price = member.findViewById(R.id.activity_member_account_tv);
        // The price text fills once the plans load. The default plan's price ends in 12, and the
        // third month option's ends in 30.
        Backend.waitFor(() -> price.getText().length() > 0);
        assertTrue(price.getText().toString().endsWith("12"));
        member.findViewById(R.id.activity_member_month_tv3).performClick();
        assertTrue(price.getText().toString().endsWith("30"));
        member.findViewById(R.id.activity_member_open_member_tv).performClick();
        Intent pay = shadowOf(member).getNextStartedActivity();
        assertEquals(SelectPaymentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen receives the chosen plan's month count, 3.
        assertEquals(3, pay.getIntExtra("month", 0));
    }
}
