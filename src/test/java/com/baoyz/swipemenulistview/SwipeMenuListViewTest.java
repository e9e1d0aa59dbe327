/*
 * Drives a SwipeMenuListView with synthetic touch events under Robolectric. Each row of a
 * three-item adapter gets one 100-pixel "Delete" menu item from the creator. A leftward swipe is
 * sent to one row, and then the row's menu button is clicked. The test checks that the swipe
 * scrolls the row by the menu's width, that the listener gets the row's adapter position and item
 * index, and that the row closes after the click.
 */
package com.baoyz.swipemenulistview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    @Test
    public void swipeOpensTheRowsMenuAndItsButtonReportsTheRow() {
        // setup() takes the activity to the resumed state, so the content view set below can be
        // laid out.
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setWidth(100);
                item.setTitle("Delete");
                menu.addMenuItem(item);
            }
        });
        // Slot 0 takes the position and slot 1 the menu index; -1 means the listener has not run.
        final int[] clicked = { -1, -1 };
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicked[0] = position;
                clicked[1] = index;
            }
        });
        activity.setContentView(list);
        // Idling the main looper runs the pending layout, so the list's child rows exist before
        // getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();

        // child 0 is the refresh header, so child 2 shows item 1
        ViewGroup row = (ViewGroup) list.getChildAt(2);
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The swipe goes from x 250 to 100, 150 pixels left, which is more than the 100-pixel
        // menu. The assert below expects the open row to scroll by exactly the menu's width, 100.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, y, 0));
        assertEquals(100, row.getScrollX());

        // The row's second child holds the menu, and two levels down is the view of its first and
        // only item.
        View button = ((ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0)).getChildAt(0);
        button.performClick();
        // The expected values are {1, 0}: child 2 shows adapter item 1, and "Delete" is item index
        // 0.
        assertArrayEquals(new int[] { 1, 0 }, clicked);
        assertEquals(0, row.getScrollX());
    }
}
