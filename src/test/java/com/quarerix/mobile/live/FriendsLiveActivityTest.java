package com.quarerix.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.AvActivity;
import com.quarerix.mobile.FriendsLiveActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// A screen tall enough for both rows (a row with its cover is taller than half the default screen).
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class FriendsLiveActivityTest {

    /** The titles the rows show. */
    private static List<String> titles(ListView list) {
        return texts(list, R.id.tv_topic_detail);
    }

    /** The texts the rows show in one view. */
    private static List<String> texts(ListView list, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(id);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** The followed users live now, then their past lives; the live mark opens the room with its topic. */
    @Test
    public void followedLivesThenHistoryLiveMarkOpensTheRoom() throws Exception {
        Backend.start();
        Backend.login("13800000001", "alice123");
        FriendsLiveActivity screen = Robolectric.setupActivity(FriendsLiveActivity.class);
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.friends_live_listview)).getRefreshableView();
        Backend.waitFor(() -> titles(rows).size() == 2);
        assertEquals("[Bob live, Bob last night]", titles(rows).toString());
        // each row shows when its room started
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        assertEquals("[" + format.format(new Date(1700003600000L)) + ", " + format.format(new Date(1700002400000L)) + "]",
                texts(rows, R.id.tv_topic_time).toString());

        rows.getChildAt(1).findViewById(R.id.img_topic_live_mark).performClick();
        Intent room = shadowOf(screen).getNextStartedActivity();
        assertEquals(AvActivity.class.getName(), room.getComponent().getClassName());
        TopicInfo topic = (TopicInfo) room.getSerializableExtra("intent_topic_info");
        assertEquals("4001", topic.getTopicid());
        assertEquals("http://live.appsite.example/live/4001.flv", topic.getVideourl());
    }
}
