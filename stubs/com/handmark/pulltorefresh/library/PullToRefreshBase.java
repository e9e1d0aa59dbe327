/*
 * Stand-in for PullToRefreshBase of the pull-to-refresh widget fork the app was built with
 * (com.handmark.pulltorefresh.library), written for this build with only the members the app
 * calls. A refreshable view sits between a header and a footer. Pulling the view down at its
 * start, or up at its end, drags the header or the footer in. Letting go past the header's
 * height starts a refresh, and onRefreshComplete() ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quarerix.mobile.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** The order follows the ptrMode attribute: 0 disabled, 1 start, 2 end, 3 both. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told the pulled distance while pulling, and on release whether a refresh starts. */
	public interface OnRefreshListener3 {
		void onStartRefresh(int scrollY);

		void onRefresh(boolean isRefresh);
	}

	/** The header follows the finger at half its speed. */
	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	/** Height of the header and the footer, also the distance a pull needs to refresh. */
	protected final int mLoadingSize;
	private final int mTouchSlop;

	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	protected boolean mRefreshing;
	private boolean mBeingDragged;
	private float mInitialX;
	private float mInitialY;
	private int mPulled;
	private OnRefreshListener<T> mOnRefreshListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mMode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1) & 3];
			a.recycle();
		}
		mLoadingSize = (int) (60 * getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context);
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
		// header and footer wait outside the visible area
		setPadding(0, -mLoadingSize, 0, -mLoadingSize);
	}

	/** The children a layout gives a pullable ScrollView are its content. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ScrollView && child != mHeaderLayout && child != mRefreshableView
				&& child != mFooterLayout) {
			((ScrollView) mRefreshableView).addView(child, params);
		} else {
			super.addView(child, index, params);
		}
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public View getHeaderLayout() {
		return mHeaderLayout;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		scrollTo(0, 0);
		mHeaderLayout.show(R.string.pull_to_refresh_pull_label, false);
		mFooterLayout.show(R.string.pull_to_refresh_from_bottom_pull_label, false);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mBeingDragged = false;
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			break;
		default:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mBeingDragged = false;
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			if (mBeingDragged) {
				float dy = ev.getY() - mInitialY;
				mPulled = (int) (Math.max(0, mCurrentMode == Mode.PULL_FROM_START ? dy : -dy) / FRICTION);
				onPull(mPulled);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				onRelease(mPulled >= mLoadingSize);
			}
			return true;
		}
		return false;
	}

	/** A vertical move past the slop, at an edge whose pull the mode permits, starts a drag. */
	private void startDrag(MotionEvent ev) {
		if (mBeingDragged || mRefreshing || mMode == Mode.DISABLED) {
			return;
		}
		float dy = ev.getY() - mInitialY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mInitialX)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return;
		}
		mBeingDragged = true;
		mInitialY = ev.getY();
		mPulled = 0;
	}

	/** Brings the header or the footer in by the pulled distance. */
	protected void onPull(int distance) {
		boolean ready = distance >= mLoadingSize;
		if (mCurrentMode == Mode.PULL_FROM_START) {
			scrollTo(0, -distance);
			mHeaderLayout.show(ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label, false);
		} else {
			scrollTo(0, distance);
			mFooterLayout.show(ready ? R.string.pull_to_refresh_from_bottom_release_label
					: R.string.pull_to_refresh_from_bottom_pull_label, false);
		}
	}

	/** A release past the header's height refreshes, with the header or footer held in view. */
	protected void onRelease(boolean refresh) {
		if (!refresh) {
			onRefreshComplete();
			return;
		}
		mRefreshing = true;
		if (mCurrentMode == Mode.PULL_FROM_START) {
			scrollTo(0, -mLoadingSize);
			mHeaderLayout.show(R.string.pull_to_refresh_refreshing_label, true);
		} else {
			scrollTo(0, mLoadingSize);
			mFooterLayout.show(R.string.pull_to_refresh_from_bottom_refreshing_label, true);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	/** A label with a spinner shown while refreshing. */
	private static class LoadingLayout extends LinearLayout {
		private final TextView mText;
		private final ProgressBar mProgress;

		LoadingLayout(Context context, boolean header) {
			super(context);
			setGravity(Gravity.CENTER);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgress.setId(R.id.pull_to_refresh_progress);
			mText = new TextView(context);
			mText.setId(R.id.pull_to_refresh_text);
			addView(mProgress);
			addView(mText);
			show(header ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label, false);
		}

		void show(int label, boolean refreshing) {
			mText.setText(label);
			mProgress.setVisibility(refreshing ? VISIBLE : GONE);
		}
	}
}
