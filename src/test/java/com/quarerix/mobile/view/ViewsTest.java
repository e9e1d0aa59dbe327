/*
 * Drives two custom views in a bare activity. The letter side bar gets touch events at set heights
 * while the test records the letters its listener reports. BaseDialog shows an inflated layout, is
 * dismissed through its cancel button, and then shows the same view again in a second dialog.
 */
package com.quarerix.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarerix.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    @Test
    public void sideBarReportsTheTouchedLetters() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        SideBar sideBar = new SideBar(activity);
        TextView dialog = new TextView(activity);
        // The 270 px height is what makes each row 10 px tall; changing it moves which letter each
        // y value touches.
        root.addView(sideBar, new LinearLayout.LayoutParams(40, 270));
        root.addView(dialog);
        activity.setContentView(root);
        // Lets the pending layout pass run, so the bar has its measured height before any touch
        // arrives.
        shadowOf(Looper.getMainLooper()).idle();
        final List<String> letters = new ArrayList<String>();
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                letters.add(s);
            }
        });

        // 27 rows of 10 px: A ... Z, #
        long t = SystemClock.uptimeMillis();
        // y 5 falls in row 0, A. The move to y 7 stays in A and is not reported again, and y 265
        // is row 26, '#'.
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, 7, 0));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 20, 265, 0));
        assertEquals("[A, #]", letters.toString());
        // The letter dialog shows the last letter touched.
        assertEquals("#", dialog.getText().toString());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 265, 0));
        // Lifting the finger hides the dialog as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    @Test
    public void baseDialogShowsTheViewAndItsCancelButtonDismissesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cancel click is wired by the test, not by the dialog, so dismissal here goes through
        // the test's listener.
        final BaseDialog dialog = new BaseDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_base_layout, null);
        ((TextView) view.findViewById(R.id.tv_tip_title)).setText(R.string.sure_cancel_follow);
        view.findViewById(R.id.pop_tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(view);
        assertTrue(dialog.isShowing());
        // isShown confirms that the supplied view sits inside the dialog's window, found through
        // the dialog's own findViewById.
        assertTrue(dialog.findViewById(R.id.tv_tip_title).isShown());
        view.findViewById(R.id.pop_tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        // the same view shows again in another dialog
        BaseDialog again = new BaseDialog(activity, android.view.Gravity.CENTER);
        // Android refuses to add a view that still has a parent, so this succeeds only because
        // dismissing the first dialog released the view.
        again.show(view);
        assertTrue(again.isShowing());
    }
}
