/*
 * Opens the square tab as a logged-in account and checks its content and actions. Setup builds
 * TabMainActivity only to read the intent behind the tab tagged square, tears it down, and then
 * starts SquareActivity from that intent, waiting until its list has an adapter. The tests then
 * read the sign-in label, the hot and red grids, the post list and the ad pager, and check what
 * each click starts or writes to the store.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {

    private Store store;
    private SquareActivity square;

    @Before
    public void openTheSquareTab() throws Exception {
        store = Backend.start();
        Backend.login("13800000001", "alice123");
        // the host runs no tab content: the square tab's own intent starts the square
        ActivityController<TabMainActivity> main = Robolectric.buildActivity(TabMainActivity.class, new Intent()).setup();
        // The square tab's content intent is read through shadows because the tab host launches
        // nothing on its own.
        Intent tab = shadowOf(shadowOf(main.get().getTabHost()).getSpecByTag("square")).getContentAsIntent();
        Backend.settle();
        // The main activity is taken through pause, stop and destroy, so only the square activity
        // stays live during the tests.
        main.pause().stop().destroy();
        square = Robolectric.buildActivity(SquareActivity.class, tab).setup().get();
        Backend.waitFor(() -> ((ListView) square.findViewById(R.id.square_listview)).getAdapter() != null);
    }

    @Test
    public void theTabShowsSignInHotAndRedPacketStripsAndNewPosts() {
        assertEquals(square.getString(R.string.square_check), ((TextView) square.findViewById(R.id.tv_square_check)).getText().toString());
        assertEquals(4, ((GridView) square.findViewById(R.id.fragment_hot_topic_gridview)).getAdapter().getCount());
        GridView red = square.findViewById(R.id.fragment_red_topic_gridview);
        assertEquals(1, red.getAdapter().getCount());
        // Clicking the single red item must start the topic list with topicType red and topicId
        // 3104.
        red.performItemClick(null, 0, 0);
        Intent opened = shadowOf(square).getNextStartedActivity();
        assertEquals(SquareHotOrRedTopicListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("red", opened.getStringExtra("topicType"));
        assertEquals("3104", opened.getStringExtra("topicId"));
        // 4 posts: 2 rows of three (the refresh header and the page header come first)
        ListView list = square.findViewById(R.id.square_listview);
        // Header and footer views are subtracted so that only data rows are counted. Four posts at
        // three per row round up to 2 rows.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void signingInGivesCoinsOnceADay() throws Exception {
        TextView check = square.findViewById(R.id.tv_square_check);
        check.performClick();
        Backend.waitFor(() -> square.getString(R.string.square_sign_finish).equals(check.getText().toString()));
        // The first sign-in must leave coinnum at 505 and open the coin screen.
        assertEquals("505", Store.str(store.user("1001"), "coinnum"));
        assertEquals(SquareSignSentCoinActivity.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
        // A second click on the same day must only show the already-signed toast and leave coinnum
        // unchanged at 505.
        check.performClick();
        Backend.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("You have already signed in today", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("505", Store.str(store.user("1001"), "coinnum"));
    }

    @Test
    public void anAdOpensItsTopicOrItsPage() {
        ViewPager ads = square.findViewById(R.id.vp_square_imgs);
        assertEquals(View.VISIBLE, square.findViewById(R.id.square_wheel_rl).getVisibility());
        ((View) ads.getAdapter().instantiateItem(ads, ads.getCurrentItem())).performClick();
        Intent topic = shadowOf(square).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("5001", ((HuaTi) topic.getSerializableExtra("huati")).getTopicid());
        ((View) ads.getAdapter().instantiateItem(ads, ads.getCurrentItem() + 1)).performClick();
        Intent page = shadowOf(square).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.appsite.example/square/ad/2.png", page.getStringExtra("web_url"));
    }
}
