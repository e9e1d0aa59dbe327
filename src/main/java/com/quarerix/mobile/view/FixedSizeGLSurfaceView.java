/*
 * Sizes an OpenGL surface to the full screen width and height reported by UiUtils, whatever the
 * parent's constraints are, and swallows every touch.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import shouji.gexing.framework.utils.UiUtils;

public class FixedSizeGLSurfaceView extends GLSurfaceView {
    public FixedSizeGLSurfaceView(Context context) {
        super(context);
    }

    public FixedSizeGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = UiUtils.getInstance(getContext()).getmScreenWidth();
        int height = UiUtils.getInstance(getContext()).getmScreenHeight();
        setMeasuredDimension(width, height);
    }

    /**
     * Returns true without calling super, so the view consumes every touch itself and
     * GLSurfaceView's own click handling never runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
