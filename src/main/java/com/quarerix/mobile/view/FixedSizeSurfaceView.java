/*
 * Gives a plain SurfaceView the same full-screen sizing: measuring always reports the screen width
 * and height from UiUtils, and every touch is consumed.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import shouji.gexing.framework.utils.UiUtils;

public class FixedSizeSurfaceView extends SurfaceView {
    public FixedSizeSurfaceView(Context context) {
        super(context);
    }

    public FixedSizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedSizeSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Ignores both measure specs, so a MATCH_PARENT or fixed layout size has no effect and the
     * view can be larger than its parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = UiUtils.getInstance(getContext()).getmScreenWidth();
        int height = UiUtils.getInstance(getContext()).getmScreenHeight();
        setMeasuredDimension(width, height);
    }

    /**
     * Consuming the event without calling super keeps touches from reaching the views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
