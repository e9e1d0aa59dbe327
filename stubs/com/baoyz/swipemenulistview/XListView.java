/*
 * Stand-in for XListView of the swipemenulistview fork (com.baoyz.swipemenulistview), written for
 * this build with only the members the app calls. A ListView whose first row is a refresh header
 * and whose last row is a load-more footer. Pulling the list down at its top past the header's
 * height calls onRefresh. Pulling it up at its end past that height, or tapping the footer, calls
 * onLoadMore. stopRefresh and stopLoadMore put the header and the footer back.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The header grows at this fraction of the finger's travel. */
	private static final float OFFSET_RADIO = 1.8f;

	private final LinearLayout mHeaderContent;
	private final TextView mHeaderHint;
	private final ProgressBar mHeaderProgress;
	private final LinearLayout mFooterContent;
	private final TextView mFooterHint;
	private final ProgressBar mFooterProgress;
	/** Height of the shown header, also the pull that refreshes or loads more. */
	private final int mHeaderHeight;

	private IXListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private String mFooterNormalText;
	private float mLastY = -1;
	private float mPullUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setId(R.id.xlistview_header_content);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setId(R.id.xlistview_header_progressbar);
		mHeaderProgress.setVisibility(GONE);
		mHeaderHint = new TextView(context);
		mHeaderHint.setId(R.id.xlistview_header_hint_textview);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderContent.addView(mHeaderProgress);
		mHeaderContent.addView(mHeaderHint);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterNormalText = context.getString(R.string.xlistview_footer_hint_normal);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setId(R.id.xlistview_footer_content);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setMinimumHeight(mHeaderHeight);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setId(R.id.xlistview_footer_progressbar);
		mFooterProgress.setVisibility(GONE);
		mFooterHint = new TextView(context);
		mFooterHint.setId(R.id.xlistview_footer_hint_textview);
		mFooterContent.addView(mFooterProgress);
		mFooterContent.addView(mFooterHint);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterContent.setVisibility(GONE);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? VISIBLE : INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		showFooter(enable ? mFooterNormalText : null);
	}

	/** The footer's text while no more is loading, such as "no more" after an empty page. */
	public void changeFooterHintNormalText(String text) {
		mFooterNormalText = text;
		if (mEnablePullLoad && !mPullLoading) {
			showFooter(text);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			mHeaderProgress.setVisibility(GONE);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			showFooter(mEnablePullLoad ? mFooterNormalText : null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int shown = headerHeight();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (shown > 0 || deltaY > 0)) {
				setHeaderHeight((int) (shown + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(headerHeight() > mHeaderHeight ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (mPullUp > 0 || deltaY < 0)) {
				mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RADIO);
				showFooter(mPullUp > mHeaderHeight ? getContext().getString(R.string.xlistview_footer_hint_ready)
						: mFooterNormalText);
			}
			break;
		default:
			mLastY = -1;
			if (headerHeight() > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && headerHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					mHeaderProgress.setVisibility(VISIBLE);
					setHeaderHeight(mHeaderHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp > mHeaderHeight) {
				startLoadMore();
			} else if (mEnablePullLoad && !mPullLoading) {
				showFooter(mFooterNormalText);
			}
			mPullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(GONE);
		mFooterProgress.setVisibility(VISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** Shows the footer with this text, or hides it for null. */
	private void showFooter(String text) {
		mFooterContent.setVisibility(text == null ? GONE : VISIBLE);
		mFooterHint.setVisibility(VISIBLE);
		mFooterHint.setText(text);
		mFooterProgress.setVisibility(GONE);
	}

	private int headerHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}
}
