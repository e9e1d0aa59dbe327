/*
 * Stand-in for PullToRefreshNotifyScrollView of the pull-to-refresh widget fork
 * (com.handmark.pulltorefresh.library), written for this build with only the members the app
 * calls. A ScrollView that can be pulled. With an OnRefreshListener3 set, a pull from the start
 * is reported to that listener instead: the distance while pulling, and on release whether it
 * refreshes. The image set with setImageView stretches with the pull, in place of the header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

public class PullToRefreshNotifyScrollView extends PullToRefreshBase<ScrollView> {

	private OnRefreshListener3 mOnRefreshListener3;
	private ImageView mImageView;
	/** The image's height when the pull started, and its layout height to go back to. */
	private int mImageHeight = -1;
	private int mImageLayoutHeight;

	public PullToRefreshNotifyScrollView(Context context) {
		super(context);
	}

	public PullToRefreshNotifyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scrollView = getRefreshableView();
		View child = scrollView.getChildAt(0);
		return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
	}

	public void setOnRefreshListener3(OnRefreshListener3 listener) {
		mOnRefreshListener3 = listener;
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}

	@Override
	protected void onPull(int distance) {
		if (getCurrentMode() != Mode.PULL_FROM_START) {
			super.onPull(distance);
			return;
		}
		if (mImageView != null) {
			ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
			if (mImageHeight < 0) {
				mImageHeight = mImageView.getHeight();
				mImageLayoutHeight = lp.height;
			}
			lp.height = mImageHeight + distance;
			mImageView.setLayoutParams(lp);
		} else {
			super.onPull(distance);
		}
		if (mOnRefreshListener3 != null) {
			mOnRefreshListener3.onStartRefresh(distance);
		}
	}

	@Override
	protected void onRelease(boolean refresh) {
		if (mImageView != null && mImageHeight >= 0) {
			ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
			lp.height = mImageLayoutHeight;
			mImageView.setLayoutParams(lp);
			mImageHeight = -1;
		}
		if (getCurrentMode() != Mode.PULL_FROM_START || mOnRefreshListener3 == null) {
			super.onRelease(refresh);
			return;
		}
		onRefreshComplete();
		mRefreshing = refresh;
		mOnRefreshListener3.onRefresh(refresh);
	}
}
