/*
 * Horizontal scroll view that reports when scrolling has come to rest and whether it stopped at
 * the left edge, the right edge or in between. startScrollerTask samples the scroll offset and
 * polls it every 100 ms through a posted runnable until two samples match, then calls the
 * listener.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
	
	public interface OnScrollStopListner{
		void onScrollStoped();
		void onScrollToRightEdge();
		void onScrollToLeftEdge();
		void onScrollToMiddle();
	}

	private int newCheck = 100;
	private int childWidth = 0;
	private int intitPosition;
	private OnScrollStopListner onScrollstopListner;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setOnScrollStopListner(OnScrollStopListner listner){
		this.onScrollstopListner= listner;
	}

	private Runnable scrollerTask = new Runnable() {

		public void run() {

			int newPosition = getScrollX();
			// Two equal samples 100 ms apart count as stopped; otherwise the new offset is stored
			// and the check reposted.
			if (intitPosition - newPosition == 0) {// has stopped

				if (onScrollstopListner != null) {

					onScrollstopListner.onScrollStoped();
					Rect outRect = new Rect();
					getDrawingRect(outRect);
					// The drawing rect's right edge is scrollX plus view width, so with children
					// 1000 px wide, no padding and a 400 px view, scrolling to 600 makes it 1000
					// and counts as the right edge.
					if (getScrollX() == 0)
						onScrollstopListner.onScrollToLeftEdge();
					else if (childWidth + getPaddingLeft() + getPaddingRight() == outRect.right) {
						onScrollstopListner.onScrollToRightEdge();
						
					}else {
						onScrollstopListner.onScrollToMiddle();
					}
				}
			} else {
				intitPosition = getScrollX();
				MyHorizontalScrollView.this.postDelayed(scrollerTask,
						newCheck);
			}
		}
	};

	public void startScrollerTask() {

		// Cancelling any pending check first keeps a single polling loop alive however often this
		// is called.
		MyHorizontalScrollView.this.removeCallbacks(scrollerTask);
		intitPosition = getScrollX();
		MyHorizontalScrollView.this.postDelayed(scrollerTask, newCheck);
		// Child widths are summed when polling starts, so the right-edge test uses the widths of
		// that moment.
		checkTotalWidth();
	}
	
	public void resetChildWidth(){
		childWidth=0;
	}

	private void checkTotalWidth(){
		childWidth = 0;
		for(int i=0;i<getChildCount();i++){
			childWidth+= getChildAt(i).getWidth();
		}
	}

}
