/*
 * Lays out a sideways strip from a ListAdapter by turning the scroll offset into a range of
 * positions on each layout. Each pass sends the current children back to the recycle queue,
 * measures cell 0 once to fix one shared cell width, then rebinds and places only the cells the
 * offset and view width cover. Drags and flings only change mOffset through scrollToOffset, which
 * clamps it and asks for a new layout, and a posted task steps the Scroller during a fling.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayDeque;

/**
 * A list that scrolls sideways, for rows of cells of one width (such as a video's thumbnails).
 * Only the visible cells are views; a drag or fling scrolls them, and the scroll state (touch
 * scroll, fling, idle) goes to the OnScrollStateChangedListener. Before its first layout the
 * visible positions are -1.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	public interface OnScrollStateChangedListener {
		enum ScrollState {
			SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
		}

		void onScrollStateChanged(ScrollState scrollState);
	}

	private ListAdapter mAdapter;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Views waiting for reuse: measureCell hands the head to the adapter as its convertView, while
	 * onMeasure and onLayout push views back.
	 */
	private final ArrayDeque<View> mRecycled = new ArrayDeque<View>();
	private OnScrollStateChangedListener mScrollStateListener;
	private OnScrollStateChangedListener.ScrollState mState = OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;
	/** Scrolled distance in px, and the cells' width. */
	private int mOffset;
	private int mCellWidth;
	/**
	 * Adapter position of the leftmost laid-out cell; it stays -1 after any layout with no adapter
	 * or an empty one.
	 */
	private int mFirst = -1;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Zero makes onLayout measure cell 0 again, so a data change that alters the cell size
			// is picked up.
			mCellWidth = 0;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final Runnable mFlingTask = new Runnable() {
		@Override
		public void run() {
			// The task reposts itself each frame until the Scroller ends, then reports idle;
			// onDown's forceFinished ends it on its next run.
			if (mScroller.computeScrollOffset()) {
				scrollToOffset(mScroller.getCurrX());
				post(this);
			} else {
				setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling so the new touch takes over; true keeps the detector
				// delivering the rest of the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Keeps a scrolling parent from taking the drag once sideways scrolling has
				// started.
				getParent().requestDisallowInterceptTouchEvent(true);
				setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
				// distanceX is the previous x minus the current x, so dragging left by 30 px adds
				// 30 to the offset and brings in later cells.
				scrollToOffset(mOffset + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because the offset grows as the finger moves left; the
				// bounds keep the fling within 0..maxOffset().
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, maxOffset(), 0, 0);
				setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
				post(mFlingTask);
				return true;
			}
		});
	}

	public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
		mScrollStateListener = listener;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left with its width unmeasured, and views bound by the old
		// adapter are dropped.
		mOffset = 0;
		mCellWidth = 0;
		mRecycled.clear();
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		// Puts the position's left edge at the view's left, clamped; while mCellWidth is still 0
		// this scrolls to offset 0.
		scrollToOffset(position * mCellWidth);
	}

	@Override
	public int getFirstVisiblePosition() {
		return mFirst;
	}

	@Override
	public int getLastVisiblePosition() {
		return mFirst < 0 ? -1 : mFirst + getChildCount() - 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Takes the gesture from the cells only on a move the detector handled as a scroll, so
		// taps still reach them.
		return mGesture.onTouchEvent(ev) && ev.getActionMasked() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = mGesture.onTouchEvent(ev);
		int action = ev.getActionMasked();
		// Goes idle on release only when no fling runs; a fling reports idle from mFlingTask
		// instead.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
			setState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
		}
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With a loose height the view takes cell 0's height; that cell is queued for the next
		// layout to reuse.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null && mAdapter.getCount() > 0) {
			View cell = measureCell(0, heightMeasureSpec);
			mRecycled.add(cell);
			setMeasuredDimension(getMeasuredWidth(), cell.getMeasuredHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		mFirst = -1;
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		int heightSpec = MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY);
		if (mCellWidth == 0) {
			View cell = measureCell(0, heightSpec);
			// Kept at least 1 so the divisions below never divide by zero.
			mCellWidth = Math.max(1, cell.getMeasuredWidth());
			mRecycled.add(cell);
		}
		// Clamped again because the count, cell width or view width may have changed since the
		// offset was set.
		mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
		mFirst = mOffset / mCellWidth;
		// With cells 100 wide, offset 250 and a view 300 wide: first = 2 and last = 549 / 100 = 5,
		// so cell 2 sits at x = -50 and cell 5 at x = 250; the -1 leaves out a cell that would
		// start exactly at the right edge.
		int last = Math.min(mAdapter.getCount() - 1, (mOffset + right - left - 1) / mCellWidth);
		for (int i = mFirst; i <= last; i++) {
			View cell = measureCell(i, heightSpec);
			// Added without requesting a layout, since this runs inside one.
			addViewInLayout(cell, -1, cell.getLayoutParams(), true);
			int x = i * mCellWidth - mOffset;
			cell.layout(x, 0, x + mCellWidth, cell.getMeasuredHeight());
		}
	}

	private View measureCell(int position, int heightSpec) {
		// poll gives null on an empty queue, so the adapter then makes a new view.
		View cell = mAdapter.getView(position, mRecycled.poll(), this);
		if (cell.getLayoutParams() == null) {
			cell.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Once the width is known every cell is forced to it; before that, cell 0 sizes itself and
		// sets it.
		int widthSpec = mCellWidth > 0 ? MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		cell.measure(widthSpec, heightSpec);
		return cell;
	}

	private int maxOffset() {
		// Largest offset that still fills the view: 10 cells 100 wide in a 300 wide view give 700,
		// and it is 0 when the cells don't fill the view.
		return mAdapter == null ? 0 : Math.max(0, mAdapter.getCount() * mCellWidth - getWidth());
	}

	private void scrollToOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, maxOffset()));
		requestLayout();
	}

	private void setState(OnScrollStateChangedListener.ScrollState state) {
		// Only a real change reaches the listener.
		if (mState != state) {
			mState = state;
			if (mScrollStateListener != null) {
				mScrollStateListener.onScrollStateChanged(state);
			}
		}
	}
}
