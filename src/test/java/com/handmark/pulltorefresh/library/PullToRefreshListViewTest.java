/*
 * Tests how PullToRefreshListView picks the pull direction, and supplies the drag helper that
 * XListViewTest also uses. A refresh listener records getCurrentMode, and the test pulls from each
 * end, first under the default mode and then under Mode.BOTH. It checks that onRefreshComplete
 * scrolls the view back to 0 and that a short pull starts no refresh.
 */
package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Sends a down event, two moves and an up event at x 100, each 10 ms apart. The first move
     * covers a tenth of the distance: from 50 to 300, the moves land at 75 and then 300.
     */
    public static void drag(android.view.View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void pullsFromStartAndEndReachTheListenerWithTheirMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView list = new PullToRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
        // A one-element array lets the anonymous listener hand back the mode it saw.
        final PullToRefreshBase.Mode[] refreshed = new PullToRefreshBase.Mode[1];
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshed[0] = list.getCurrentMode();
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // the default mode pulls from the start only
        drag(list, 300, 50);
        // Under the default mode, the upward drag from 300 to 50 reaches no listener.
        assertNull(refreshed[0]);
        drag(list, 50, 300);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, refreshed[0]);
        list.onRefreshComplete();
        // A scroll of 0 means the header is hidden again after the refresh ends.
        assertEquals(0, list.getScrollY());

        list.setMode(PullToRefreshBase.Mode.BOTH);
        drag(list, 300, 50);
        // With Mode.BOTH, the same upward drag now refreshes, and it reports PULL_FROM_END.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, refreshed[0]);
        // a short pull is no refresh
        refreshed[0] = null;
        list.onRefreshComplete();
        // A drag from 50 to 90 is only 40 pixels, and the listener is expected not to run.
        drag(list, 50, 90);
        assertNull(refreshed[0]);
    }
}
