/*
 * Lets the ScrollView's single child be dragged past its scroll limits and animates it back on
 * release. dispatchTouchEvent sees each touch before the ScrollView: when the content is at the
 * top and the finger moves down, or at the bottom and it moves up, it lays the child out shifted
 * and consumes the moves. On release it lays the child back at the rect saved by onLayout and
 * plays a 300 ms slide from the pulled spot.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past its top or bottom by half the finger's travel and
 * springs back when let go.
 */
public class ReboundScrollView extends ScrollView {

	private View mContent;
	private final Rect mOriginal = new Rect();
	private float mLastY;
	private boolean mMoved;
	/** The pull started at the top (else at the bottom). */
	private boolean mFromTop;

	public ReboundScrollView(Context context) {
		super(context);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With no child the view behaves as a plain ScrollView.
		mContent = getChildAt(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mContent != null) {
			// Resting rect of the content, which every pull is measured from and returned to.
			mOriginal.set(mContent.getLeft(), mContent.getTop(), mContent.getRight(), mContent.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mContent == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float y = ev.getY();
			// mLastY follows the finger only until a pull starts; after that it stays at the
			// pull's start.
			if (!mMoved) {
				boolean down = getScrollY() == 0 && y > mLastY;
				boolean up = getScrollY() >= mContent.getHeight() - getHeight() && y < mLastY;
				if (!down && !up) {
					mLastY = y;
					break;
				}
				mMoved = true;
				mFromTop = down;
			}
			int delta = (int) ((y - mLastY) / 2);
			// Keeps a pull from crossing its start: a pull from the top with the finger back above
			// where it began gives 0.
			if (mFromTop ? delta < 0 : delta > 0) {
				delta = 0;
			}
			mContent.layout(mOriginal.left, mOriginal.top + delta, mOriginal.right, mOriginal.bottom + delta);
			// Moves during a pull are consumed, so the ScrollView does not also scroll.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mMoved) {
				// Runs from the pulled distance to zero; the layout right after puts the view
				// back, and the animation only draws the slide.
				TranslateAnimation back = new TranslateAnimation(0, 0, mContent.getTop() - mOriginal.top, 0);
				back.setDuration(300);
				mContent.startAnimation(back);
				mContent.layout(mOriginal.left, mOriginal.top, mOriginal.right, mOriginal.bottom);
				mMoved = false;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
