/*
 * Drives the hot and red-packet topic list screen under Robolectric, opening it with a "topicType"
 * extra and an empty "topicId". Two helpers read the list: one counts data rows only, and one
 * fetches a topic by its data index. The red test checks the title and the first post, then clicks
 * that row's more button and expects a share screen for it. The hot test adds 50 copied posts and
 * waits for a first page of 50 rows. It then likes a post and loads more, expecting every stored
 * post once, with the liked post still last.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SquareHotOrRedTopicListActivityTest {

    /**
     * setup() takes the activity through its lifecycle to visible, so its first list request is
     * already sent when this returns.
     */
    private static SquareHotOrRedTopicListActivity open(String type) {
        Intent intent = new Intent().putExtra("topicType", type).putExtra("topicId", "");
        return Robolectric.buildActivity(SquareHotOrRedTopicListActivity.class, intent).setup().get();
    }

    /**
     * The adapter's count includes header and footer views. With 1 header, 50 topics and 1 footer
     * it is 52, and this returns 50.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static TopicInfo topic(ListView list, int i) {
        // Data index i sits after the header rows in adapter positions, so 0 is the first topic
        // even when headers exist.
        return (TopicInfo) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    @Test
    public void redPacketPostsShowAndAPostIsShared() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        SquareHotOrRedTopicListActivity red = open("red");
        assertEquals(red.getString(R.string.topic_is_redpaket), ((TextView) red.findViewById(R.id.title_tv_text)).getText().toString());
        ListView list = red.findViewById(R.id.topic_listview);
        Backend.waitFor(() -> rows(list) > 0);
        assertEquals("3104", topic(list, 0).getTopicid());
        // A null convertView makes the adapter inflate and bind a new row for the first topic,
        // whose more button is then clicked.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_home_more).performClick();
        Intent share = shadowOf(red).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("3104", share.getStringExtra("topicid"));
    }

    @Test
    public void hotPostsComeByHeatAndPageOnTheListsSnapshot() throws Exception {
        Store store = Backend.start();
        for (int i = 0; i < 50; i++) {
            // deepCopy gives each new post its own tree, so changing the topicid leaves the stored
            // 3003 row as it was. The ids run from 3200 to 3249.
            JsonObject post = store.find("topics", "topicid", "3003").deepCopy();
            post.addProperty("topicid", String.valueOf(3200 + i));
            store.table("topics").add(post);
        }
        SquareHotOrRedTopicListActivity hot = open("hot");
        ListView list = hot.findViewById(R.id.topic_listview);
        Backend.waitFor(() -> rows(list) == 50);
        // 3104 has 3 views, 3001 a like and two comments
        assertEquals("3104", topic(list, 0).getTopicid());
        // a post liked after the first page does not move the pages already taken
        JsonObject like = new JsonObject();
        like.addProperty("topicid", "3003");
        like.addProperty("uid", "1002");
        store.table("topiclikes").add(like);
        // The like is added only after the first page is shown, so the next page must keep the
        // order the list was first read in.
        hot.onLoadMore();
        Backend.waitFor(() -> rows(list) > 50);
        // A row count equal to the table size means no post was repeated or dropped across the two
        // pages despite the changed heat.
        assertEquals(store.table("topics").size(), rows(list));
        assertEquals("3003", topic(list, rows(list) - 1).getTopicid());
    }
}
