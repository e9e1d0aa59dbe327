/*
 * A posted Runnable turns the pager one page and posts itself again, so the turning goes on until
 * the task is removed. startAutoScroll and stopAutoScroll set mAutoScroll, which lets
 * onAttachedToWindow restart the loop after onDetachedFromWindow removed it.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that turns to its next page by itself every interval ms between startAutoScroll and
 * stopAutoScroll, back to the first after the last.
 */
public class AutoScrollViewPager extends ViewPager {

	private int mInterval = 1500;
	private boolean mAutoScroll;

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			// With no adapter or a single page, the turn is skipped but the task still posts
			// itself, so pages added later start turning. With 3 pages on page 2, next is 3, which
			// is not below 3, so the pager goes back to page 0.
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				setCurrentItem(next < getAdapter().getCount() ? next : 0, true);
			}
			postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}

	public void startAutoScroll() {
		// Removing first keeps a second start from running two loops at once.
		removeCallbacks(mScrollTask);
		mAutoScroll = true;
		postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		removeCallbacks(mScrollTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The flag is left set, so attaching again restarts the loop.
		removeCallbacks(mScrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoScroll) {
			startAutoScroll();
		}
	}
}
