/*
 * Covers post actions that run through the backend. A like is sent from the detail screen and its
 * liker is shown on the likes tab; a favourite and a report are sent from a #topic page's more
 * menu. Each action is confirmed by waiting for the matching row in the store.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerix.mobile.model.TopicZanModel;

import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TopicMoreTest {

    /** The like on a post's row: the server counts it, the row shows the count. */
    @Test
    public void likeFromThePostRow() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000002", "bob123");
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra(TopicDetailActivity.TOPIC_ID, "3003")).setup().get();
        // The like button only works after the post has loaded, so mTopicInfo must be set before
        // the click.
        Backend.waitFor(() -> detail.mTopicInfo != null);
        TextView like = detail.findViewById(R.id.tv_home_zan);
        like.performClick();
        // The count changes once the server has stored the like, going from none to 1 for post
        // 3003.
        Backend.waitFor(() -> "1".equals(like.getText().toString()));
        assertNotNull(store.find("topiclikes", "topicid", "3003"));

        // the likes tab of the detail lists the liker
        detail.findViewById(R.id.tv_topic_detail_zan_title).performClick();
        ListView list = detail.findViewById(R.id.lv_topic_list);
        Backend.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
        TopicZanModel.TopicZanItemModel liker = (TopicZanModel.TopicZanItemModel)
                ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(0);
        // The logged-in account is stored as uid 1002.
        assertEquals("1002", liker.getUserinfo().getUid());
    }

    /** The more-menu of a post on a #topic page: favourite, then report. */
    @Test
    public void favouriteAndReportFromTheMoreMenu() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000003", "carol123");
        HuaTi huati = new HuaTi();
        huati.setHuatitext("city");
        huati.setType(true);
        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class, new Intent().putExtra("huati", huati)).setup().get();
        ThemeDetailFragment posts = (ThemeDetailFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Backend.waitFor(() -> posts.getHotFirstItemData() != null);
        // A plain view with the more button's id and the post as its tag is enough, since the
        // fragment's click handler reads only these two.
        View more = new View(page);
        more.setId(R.id.tv_topic_more);
        more.setTag(posts.getHotFirstItemData());

        // Each call opens a new share dialog, so the latest dialog always belongs to that click.
        posts.onClick(more);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_tv_fav).performClick();
        Backend.waitFor(() -> store.find("favorites", "uid", "1003") != null);
        posts.onClick(more);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_tv_report).performClick();
        Backend.waitFor(() -> store.find("topicreports", "uid", "1003") != null);
        // The report is stored against the hot first post, 3001, which the tag carried.
        assertEquals("3001", Store.str(store.find("topicreports", "uid", "1003"), "topicid"));
    }
}
