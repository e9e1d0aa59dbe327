/*
 * Turns short, nearly still touches on this layout into calls to an OnFlyHeartListener. A copy of
 * each down event is kept so the matching up event can be checked against it for distance and
 * duration. Both checks use ViewConfiguration thresholds that init computes once. Every event is
 * also passed to RelativeLayout's own handling, but the layout always reports the touch as
 * consumed.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * 直播间飞的爱心动画,为了拦截触摸事件做出的一个点击事件
 */
public class FlyHeartLayout extends RelativeLayout {

    /**
     * Private copy of the latest ACTION_DOWN. It is taken from the pool and recycled before being
     * replaced, because the framework reuses the original event object after dispatch.
     */
    private MotionEvent mCurrentDownEvent;
    private MotionEvent mPreviousUpEvent;

    private boolean mAlwaysInBiggerTapRegion;
    private int mDoubleTapTimeout;
    private int mDoubleTapSlopSquare;
    private int mTouchSlopSquare;
    private int mTouchTimeout;

    private OnFlyHeartListener onFlyHeartListener = null;

    public interface OnFlyHeartListener {
        /**
         * 点击事件
         *
         * @param e
         */
        void onFlyHeart(MotionEvent e);
    }

    public void setOnFlyHeartListener(OnFlyHeartListener onFlyHeartListener) {
        this.onFlyHeartListener = onFlyHeartListener;
    }

    public FlyHeartLayout(Context context) {
        this(context, null);
    }

    public FlyHeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyHeartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The minimum elapsed time (in milliseconds) from the first tap to the
     * second tap.
     */
    private int DOUBLE_TAP_MIN_TIME = 40;

    /**
     * Squares the slop values once, so onTouchEvent can compare squared distances without taking a
     * square root.
     */
    private void init(Context context) {
        final int doubleTapSlop = ViewConfiguration.get(context).getScaledDoubleTapSlop();
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
        mTouchSlopSquare = touchSlop * touchSlop;
        mDoubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        mTouchTimeout = ViewConfiguration.getTapTimeout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Compares the raw getAction value, so down and up events from extra fingers match no case
        // and only go to super.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (mCurrentDownEvent != null) {
                    mCurrentDownEvent.recycle();
                }
                mCurrentDownEvent = MotionEvent.obtain(ev);
                break;

            case MotionEvent.ACTION_UP:
                if (mPreviousUpEvent != null) {
                    mPreviousUpEvent.recycle();
                }
                mPreviousUpEvent = MotionEvent.obtain(ev);
                // Expects that a down event was stored earlier in the same gesture. Example: with
                // a touch slop of 8 px the square is 64. A move of 5 px in x and 5 px in y gives
                // 50, which still counts as a tap; 6 and 6 gives 72, which does not.
                int deltaX = (int) (ev.getX() - mCurrentDownEvent.getX());
                int deltaY = (int) (ev.getY() - mCurrentDownEvent.getY());
                int distance = (deltaX * deltaX) + (deltaY * deltaY);
                if (distance < mTouchSlopSquare) {
                    // The press must also be shorter than the tap timeout, so a slower press is
                    // ignored even if the finger did not move.
                    long deltaTime = ev.getEventTime() - mCurrentDownEvent.getEventTime();
                    if (deltaTime < mTouchTimeout && onFlyHeartListener != null) {
                        onFlyHeartListener.onFlyHeart(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // Returning true keeps MOVE and UP events arriving after DOWN; the result from super is
        // thrown away.
        super.onTouchEvent(ev);
        return true;
    }

    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent firstUp, MotionEvent secondDown) {
        if (firstDown == null || firstUp == null || !mAlwaysInBiggerTapRegion)
            return false;

        final long deltaTime = secondDown.getEventTime() - firstUp.getEventTime();

        if (deltaTime > mDoubleTapTimeout || deltaTime < DOUBLE_TAP_MIN_TIME) {
            return false;
        }

        int deltaX = ((int) firstDown.getX()) - (int) secondDown.getX();
        int deltaY = ((int) firstDown.getY()) - (int) secondDown.getY();
        return (deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare);
    }
}
