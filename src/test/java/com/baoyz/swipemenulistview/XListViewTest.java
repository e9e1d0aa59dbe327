/*
 * Checks XListView's refresh and load-more callbacks under Robolectric, using the drag helper from
 * PullToRefreshListViewTest. The counts in calls show that a second pull or footer click during a
 * refresh or load is ignored. A new callback is expected only after stopRefresh or stopLoadMore.
 */
package com.baoyz.swipemenulistview;

import static com.handmark.pulltorefresh.library.PullToRefreshListViewTest.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void pullDownRefreshesAndPullUpOrFooterLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
        // calls[0] counts onRefresh calls and calls[1] counts onLoadMore calls.
        final int[] calls = new int[2];
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }

            @Override
            public void onLoadMore() {
                calls[1]++;
            }
        });
        // Turns on the load-more footer that the pull-up and footer clicks below act on.
        list.setPullLoadEnable(true);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        drag(list, 50, 300);
        // The second downward drag comes while the first refresh is still open, so the count must
        // stay at 1.
        drag(list, 50, 300);
        assertEquals(1, calls[0]);
        list.stopRefresh();
        drag(list, 50, 300);
        assertEquals(2, calls[0]);

        shadowOf(Looper.getMainLooper()).idle();
        // Dragging from y 300 up to 50 pulls at the list's end and is expected to start one load.
        drag(list, 300, 50);
        assertEquals(1, calls[1]);
        list.findViewById(R.id.xlistview_footer_content).performClick();
        // A footer click during the load is ignored; only after stopLoadMore does the same click
        // count.
        assertEquals(1, calls[1]);
        list.stopLoadMore();
        list.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals(2, calls[1]);
    }
}
