/*
 * Checks the older home feed screen against a freshly started backend with Alice logged in. Each
 * test triggers onRefresh itself and waits until the list holds three post rows. One test reads
 * the newest post's text, and the other favourites the second post through its more menu and finds
 * the record in the store.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void theOldFeedListsTheFollowedPostsOnAPull() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.lv_pic_list);
        home.onRefresh();
        // Header and footer views are subtracted so that only post rows count toward the expected
        // three.
        Backend.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // The first post sits right after the header views, so its adapter position is the header
        // count.
        assertEquals("Purple evening", ((TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount())).getDesc());
    }

    @Test
    public void aPostsMoreMenuFavouritesThePost() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView list = home.findViewById(R.id.lv_pic_list);
        home.onRefresh();
        Backend.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // A null convertView makes the adapter build a fresh row for the second post. The topic id
        // is read from the same position so the favourite can be matched to it.
        View row = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        String topicid = ((TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).getTopicid();
        row.findViewById(R.id.tv_home_more).performClick();
        // The more button opens a dialog, and its favourite entry sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.share_tv_fav).performClick();
        Backend.waitFor(() -> !store.findAll("favorites", "topicid", topicid).isEmpty());
        // The favourite must belong to the logged-in user 1001.
        assertEquals("1001", Store.str(store.findAll("favorites", "topicid", topicid).get(0), "uid"));
    }
}
