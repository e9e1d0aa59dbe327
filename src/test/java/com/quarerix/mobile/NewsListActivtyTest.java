/*
 * Robolectric tests of NewsListActivty, the notice list, against the Store returned by
 * Backend.start. Each test logs a user in, opens the activity and waits until the swipe list's
 * adapter reaches an expected count before looking at rows. The first test checks a notice row's
 * text and icon, that tapping it starts TopicDetailActivity with topic and comment ids and marks
 * the stored notice read, and that the swipe menu's delete removes both the row and the Store
 * record. The second creates a comment through QGHttpRequest as one user, then logs in as the
 * post's owner and checks the new notice's time label and the ids it opens.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.testing.Backend;
import com.quarerix.mobile.testing.Lists;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NewsListActivtyTest {

    @Test
    public void tipsAreListedReadOpenTheirPostAndSwipeDeletes() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000001", "alice123");
        NewsListActivty news = Robolectric.buildActivity(NewsListActivty.class).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) news.findViewById(R.id.activity_news_list_lv);
        Backend.waitFor(() -> list.getAdapter().getCount() == 5);
        // Idling the main looper lets the list lay out its rows. Child views are indexed from the
        // first visible position, so subtracting that position turns adapter position 2 into the
        // matching child.
        shadowOf(Looper.getMainLooper()).idle();
        // newest first: Dave followed, Carol commented, Bob liked
        View comment = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals("Carol commented on your post", ((TextView) comment.findViewById(R.id.tips_list_item_tv_name)).getText().toString());
        assertEquals(View.VISIBLE, comment.findViewById(R.id.tips_list_item_iv_news).getVisibility());

        // Position 2 is the comment notice. The click must start TopicDetailActivity carrying both
        // the topic id and the comment id of that notice.
        list.performItemClick(comment, 2, 0);
        Intent post = shadowOf(news).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("3001", post.getStringExtra("topic_id"));
        assertEquals("6002", post.getStringExtra("comment_id"));
        // The click also marks notice 2 read in the Store asynchronously, hence the wait for its
        // "read" field to become "1".
        Backend.waitFor(() -> "1".equals(Store.str(store.find("tips", "tipid", "2"), "read")));

        // Lists.clickMenu presses the item with this label in row 0's swipe menu. The adapter
        // drops from 5 to 4, and notice 3, the one expected in row 0, leaves the Store.
        Lists.clickMenu(list, 0, "删除");
        Backend.waitFor(() -> list.getAdapter().getCount() == 4);
        assertNull(store.find("tips", "tipid", "3"));
        // Deleting must not start an activity, and the queue was already drained by the earlier
        // getNextStartedActivity, so it stays empty.
        assertNull(shadowOf(news).getNextStartedActivity());
    }

    /** Carol comments on Alice's post: Alice's notice shows when, and opens that comment. */
    @Test
    public void newCommentIsNoticedWithItsTimeAndOpensTheComment() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000003", "carol123");
        // The comment is posted with user 1003 logged in. The handler ignores the answer, and the
        // test instead waits for the comment to appear in the Store.
        QGHttpRequest.getInstance().addComment(MyApplication.getInstance(), "3003", "Lovely", "", "", new QGHttpHandler<String>(MyApplication.getInstance()) {
            @Override
            public void onGetDataSuccess(String data) {
            }
        });
        Backend.waitFor(() -> store.find("comments", "content", "Lovely") != null);
        // The post owner logs in after that. Six rows are expected, one more than the five the
        // first test sees for this user, with the new notice at position 1.
        Backend.login("13800000001", "alice123");
        NewsListActivty news = Robolectric.buildActivity(NewsListActivty.class).setup().get();
        SwipeMenuListView list = (SwipeMenuListView) news.findViewById(R.id.activity_news_list_lv);
        Backend.waitFor(() -> list.getAdapter().getCount() == 6);
        shadowOf(Looper.getMainLooper()).idle();
        View tip = list.getChildAt(1 - list.getFirstVisiblePosition());
        // A notice created just now shows the a_moment_ago string instead of a time.
        assertEquals(news.getString(R.string.a_moment_ago), ((TextView) tip.findViewById(R.id.tips_list_item_tv_time)).getText().toString());

        list.performItemClick(tip, 1, 0);
        Intent post = shadowOf(news).getNextStartedActivity();
        assertEquals("3003", post.getStringExtra("topic_id"));
        // The comment id in the intent must equal the id the Store gave the new comment, which is
        // looked up again by its content.
        assertEquals(Store.str(store.find("comments", "content", "Lovely"), "commentid"), post.getStringExtra("comment_id"));
    }
}
