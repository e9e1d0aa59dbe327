package com.quarerix.mobile.view;

import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.QuickReturnType;

/**
 * Moves a header bar up out of sight (down to minHeaderTranslation, a negative offset) as the list
 * scrolls on, and back as it scrolls back; the footer, when given, moves the other way. With
 * setCanSlideInIdleScrollState(true), a bar stopped half way finishes its move when the list
 * stops. A bar whose work is stopped stays put. Subclasses hear each scroll in onRealScroll.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {

	private final View mHeader;
	private final int mMinHeaderTranslation;
	private final View mFooter;
	private final int mMinFooterTranslation;
	private int mHeaderTranslation;
	private int mFooterTranslation;
	private boolean mCanSlideInIdleScrollState;
	private boolean mHeaderStopWork;
	private boolean mFooterStopWork;
	/** The first visible row's position, top and height at the last scroll. */
	private int mPrevFirst = -1;
	private int mPrevTop;
	private int mPrevHeight;

	public QuickReturnListViewOnScrollListener(QuickReturnType type, View header, int minHeaderTranslation,
			View footer, int minFooterTranslation) {
		mHeader = header;
		mMinHeaderTranslation = minHeaderTranslation;
		mFooter = footer;
		mMinFooterTranslation = minFooterTranslation;
	}

	public void setCanSlideInIdleScrollState(boolean canSlideInIdleScrollState) {
		mCanSlideInIdleScrollState = canSlideInIdleScrollState;
	}

	public void setHeaderStopWork(boolean headerStopWork) {
		mHeaderStopWork = headerStopWork;
	}

	public void setFooterStopWork(boolean footerStopWork) {
		mFooterStopWork = footerStopWork;
	}

	/**
	 * Called on every scroll of a list that shows rows, after the bars moved (not for the call
	 * that setOnScrollListener makes before the list is laid out).
	 */
	protected void onRealScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || !mCanSlideInIdleScrollState) {
			return;
		}
		if (mHeader != null && !mHeaderStopWork) {
			mHeaderTranslation = mHeaderTranslation < mMinHeaderTranslation / 2 ? mMinHeaderTranslation : 0;
			mHeader.animate().translationY(mHeaderTranslation);
		}
		if (mFooter != null && !mFooterStopWork) {
			mFooterTranslation = mFooterTranslation > mMinFooterTranslation / 2 ? mMinFooterTranslation : 0;
			mFooter.animate().translationY(mFooterTranslation);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View first = view.getChildAt(0);
		if (first != null) {
			int top = first.getTop();
			int delta;
			if (mPrevFirst < 0 || firstVisibleItem == mPrevFirst) {
				delta = mPrevFirst < 0 ? 0 : top - mPrevTop;
			} else if (firstVisibleItem > mPrevFirst) {
				delta = top - (mPrevTop + mPrevHeight);
			} else {
				delta = top + first.getHeight() - mPrevTop;
			}
			mPrevFirst = firstVisibleItem;
			mPrevTop = top;
			mPrevHeight = first.getHeight();
			if (mHeader != null && !mHeaderStopWork) {
				mHeaderTranslation = Math.max(mMinHeaderTranslation, Math.min(0, mHeaderTranslation + delta));
				mHeader.setTranslationY(mHeaderTranslation);
			}
			if (mFooter != null && !mFooterStopWork) {
				mFooterTranslation = Math.min(mMinFooterTranslation, Math.max(0, mFooterTranslation - delta));
				mFooter.setTranslationY(mFooterTranslation);
			}
			onRealScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
