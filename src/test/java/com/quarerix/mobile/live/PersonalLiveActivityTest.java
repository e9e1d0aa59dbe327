/*
 * Checks the logged-in user's own live list against the test backend. The test starts the backend,
 * logs in and opens the screen, then polls until two rows are laid out. It checks the titles and
 * start times, taps the older row's delete view, and waits twice: first for the server's store to
 * mark that live room deleted, then for the list to shrink to one row. The rows helper is called
 * on every poll; it drains the main looper and reads the rows, so its results always reflect the
 * views as laid out right then.
 */
package com.quarerix.mobile.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarerix.mobile.PersonalLiveActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.testing.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PersonalLiveActivityTest {

    /** The titles the list's rows show, and each row's delete button (its swipe menu). */
    private static List<View> rows(ListView list, List<String> titles) {
        // Running the main looper's pending tasks first lets rows that the adapter has posted get
        // laid out before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> deletes = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.tv_topic_detail);
            // Children without a title view are skipped, so each title and each delete view share
            // the same index in their lists.
            if (title != null) {
                titles.add(title.getText().toString());
                // The delete view is reached by a fixed path (child 1 of the row, then child 0
                // twice), so any change to the row's layout breaks these casts.
                deletes.add(((ViewGroup) ((ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(1)).getChildAt(0)).getChildAt(0));
            }
        }
        return deletes;
    }

    /** My lives, newest first with their start times; deleting one by its swipe menu takes it out here and on the server. */
    @Test
    public void myLivesNewestFirstAndSwipeDelete() throws Exception {
        Store store = Backend.start();
        Backend.login("13800000002", "bob123");
        // The topic id used below to find the live room record in the store; it belongs to the
        // second, older row that gets tapped.
        String old = "4000";
        PersonalLiveActivity screen = Robolectric.setupActivity(PersonalLiveActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.personal_live_listview);
        List<String> titles = new ArrayList<String>();
        // Titles are cleared on each poll so that, once the wait ends, they hold only the last
        // pass.
        Backend.waitFor(() -> {
            titles.clear();
            return rows(list, titles).size() == 2;
        });
        assertEquals("[Bob live, Bob last night]", titles.toString());
        List<String> times = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.tv_topic_time);
            if (time != null) {
                times.add(time.getText().toString());
            }
        }
        // The expected strings are built with the same pattern in the JVM's default zone, so no
        // zone is hard-coded. 1700003600000 is 1,200,000 ms (20 minutes) after 1700002400000, so
        // the newer live comes first.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        assertEquals("[" + format.format(new Date(1700003600000L)) + ", " + format.format(new Date(1700002400000L)) + "]",
                times.toString());

        // A throwaway title list is used here, since only the delete views are needed; index 1 is
        // the older row.
        rows(list, new ArrayList<String>()).get(1).performClick();
        // The live room with topicid "4000" must carry a "deleted" value of "1" before the list is
        // checked.
        Backend.waitFor(() -> "1".equals(Store.str(store.find("liverooms", "topicid", old), "deleted")));
        // the app drops the row when the server's answer reaches it
        Backend.waitFor(() -> {
            titles.clear();
            return rows(list, titles).size() == 1;
        });
        assertEquals("[Bob live]", titles.toString());
    }
}
