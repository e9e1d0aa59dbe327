/*
 * Pages through a list of posts given in the intent, one activity per post. A leftward swipe
 * starts the next page, carrying the position and the result-forwarding flag. Finishing the last
 * page returns the list, now filled with the posts' details.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailPagerActivityTest {

    /**
     * Gives each entry only an id; the pages load the remaining fields from the server.
     */
    private static TopicInfo post(String topicid) {
        TopicInfo topic = new TopicInfo();
        topic.setTopicid(topicid);
        return topic;
    }

    /** A works grid opens its second post; a swipe turns to the next; leaving gives the list back. */
    @Test
    public void pagesThroughTheGivenPosts() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        ArrayList<TopicInfo> works = new ArrayList<TopicInfo>();
        works.add(post("3003"));
        works.add(post("3001"));
        works.add(post("3002"));
        TopicDetailPagerActivity page = Robolectric.buildActivity(TopicDetailPagerActivity.class, new Intent()
                .putExtra("list_pos", 1).putExtra("type", 0).putExtra("topics", works)).setup().get();
        // mTopicInfo is set only once the post at list_pos has loaded, so waiting on it shows the
        // page reached the server.
        Backend.waitFor(() -> page.mTopicInfo != null);
        assertEquals("3001", page.mTopicInfo.getTopicid());

        long now = SystemClock.uptimeMillis();
        // The drag goes from x 600 to 100 while y moves just 10 pixels, a mostly horizontal move
        // to the left that counts as a swipe to the next post.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 300, 405, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 410, 0));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(2, next.getIntExtra("list_pos", 0));
        // Because of this flag, the last page's result goes back to the screen that opened the
        // first page.
        assertNotEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);

        // Starts the next page from the intent itself, so it receives the same list that the first
        // page passed on.
        TopicDetailPagerActivity last = Robolectric.buildActivity(TopicDetailPagerActivity.class, next).setup().get();
        Backend.waitFor(() -> last.mTopicInfo != null);
        Backend.settle();
        last.finish();
        assertEquals(TopicDetailPagerActivity.TOPIC_DETAIL_RESULT, shadowOf(last).getResultCode());
        List<TopicInfo> back = (List<TopicInfo>) shadowOf(last).getResultIntent().getSerializableExtra("topics");
        // Index 2 was loaded by this page; index 1 still carries the details loaded by the first
        // page, because the list is passed on with them.
        assertEquals("Green day", back.get(2).getDesc());
        assertEquals("Morning walk #city", back.get(1).getDesc());
    }
}
