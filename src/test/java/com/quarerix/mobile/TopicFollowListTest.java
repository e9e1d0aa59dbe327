/*
 * Opens the followers list of topic 5001 and waits for its title. It then checks each follower's
 * follow time and that tapping a row opens that follower's profile.
 */
package com.quarerix.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.testing.Backend;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicFollowListTest {

    /** The followers of a #topic, as its page opens them: counted, listed with when they followed, a tap opens the profile. */
    @Test
    public void followersOfATopicOpenTheirProfiles() throws Exception {
        Backend.start();
        TopicFollowList list = Robolectric.buildActivity(TopicFollowList.class,
                new Intent().putExtra("htid", "5001").putExtra("type", "topic")).setup().get();
        TextView title = list.findViewById(R.id.topic_follow_title_tv);
        // The title stays empty until the server answers, so any text in it means the list has
        // loaded.
        Backend.waitFor(() -> title.getText().length() > 0);
        // The title is the follower count, here 1, followed by a fixed suffix.
        assertEquals("1人关注", title.getText().toString());

        // The pull-to-refresh view wraps the plain ListView, which holds the adapter and the
        // header views.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.topic_follow_listview)).getRefreshableView();
        // Shows the follow time of 1700000030000 ms in the same month-day hour:minute format.
        assertEquals(new SimpleDateFormat("MM-dd HH:mm").format(new Date(1700000030000L)), ((TextView) rows.getAdapter()
                .getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.follow_tv_time)).getText().toString());
        // The position includes the list's header view, so 1 is the first follower row, user 1001.
        rows.performItemClick(null, 1, 0);
        Intent profile = shadowOf(list).getNextStartedActivity();
        assertEquals(PersonalNewActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1001", profile.getStringExtra("user_id"));
    }
}
