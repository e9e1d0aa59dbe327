/*
 * Detects horizontal swipes over a keyboard-aware relative layout and reports them to a sliding
 * listener. onInterceptTouchEvent records where a gesture starts and takes over once a move is
 * mainly horizontal, unless the finger is inside an excluded view. onTouchEvent then measures the
 * whole swipe on release and reports it only beyond 200 pixels. Both methods share the start and
 * last positions, so the intercept step must see ACTION_DOWN first.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class LiveTouchLayout extends KeyboardRelativeLayout {

    private LiveGuideView.ISlidingListener mSlidingListener = null;
    /**
     * Views whose on-screen area keeps its own horizontal moves; filled through addExcludeView,
     * which skips nulls, and never emptied.
     */
    private List<View> mExcludeViews = new ArrayList<View>();
    private int mTouchSlop = 8;
    private float mInitialMotionY = 0.0f;
    private float mInitialMotionX = 0.0f;

    private float mLastMotionY = 0.0f;
    private float mLastMotionX = 0.0f;

    private final float SLIDING_DISTANCE = 200.0f;
    
    public LiveTouchLayout(Context context) {
        this(context, null);
    }

    public LiveTouchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the default of 8 with the platform touch slop.
        mTouchSlop = ViewConfiguration.getTouchSlop();
    }

    public void addExcludeView(View view) {
        if (view != null) {
            mExcludeViews.add(view);
        }
    }

    public void setSlidingListener(LiveGuideView.ISlidingListener listener) {
        mSlidingListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        // Raw screen coordinates keep the measurements independent of this layout's position on
        // screen.
        final float x = ev.getRawX();
        final float y = ev.getRawY();
        final int action = ev.getAction();

        switch (action) {
        case MotionEvent.ACTION_UP:
            mLastMotionX = x;
            mLastMotionY = y;
            float dx = mLastMotionX - mInitialMotionX;
            float dy = mLastMotionY - mInitialMotionY;
            float absDx = Math.abs(dx);
            float absDy = Math.abs(dy);

            float translationX = mLastMotionX - mInitialMotionX;

            // Example: down at x 100 and up at x 350 with 30 pixels of vertical drift gives 250,
            // which beats slop, beats the vertical distance and exceeds 200, so sliding(250) is
            // called; a leftward swipe passes a negative value.
            if (absDx > mTouchSlop && absDx > absDy && Math.abs(translationX) > SLIDING_DISTANCE
                    && mSlidingListener != null) {
                mSlidingListener.sliding((int)translationX);
                result = true;
            }

            break;
        }

        return result;
    }

    private float lastX = 0;
    private float lastY = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        final float x = ev.getRawX();
        final float y = ev.getRawY();
        // Step since the previous event, not since ACTION_DOWN, so a slow drag whose single steps
        // stay within slop is never intercepted.
        float incrementX = x - lastX;
        float incrementY = y - lastY;
        lastX = x;
        lastY = y;
        final int action = ev.getAction();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mLastMotionX = mInitialMotionX = x;
            mLastMotionY = mInitialMotionY = y;
            break;

        case MotionEvent.ACTION_MOVE:
            if (Math.abs(incrementX) > mTouchSlop && Math.abs(incrementX) > Math.abs(incrementY)) {
                result = true;

                // A horizontal move is left to the children when the finger lies inside any
                // excluded view's global visible rectangle.
                for (View tempView : mExcludeViews) {
                    Rect outRect = new Rect();
                    tempView.getGlobalVisibleRect(outRect);

                    boolean isIn = outRect.contains((int)x, (int)y);
                    if (isIn == true) {
                        result = false;
                        break;
                    }
                }
            }

            break;
        }

        return result;
    }
}
