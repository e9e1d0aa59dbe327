/*
 * Stand-in for SwipeMenu of the swipemenulistview fork (com.baoyz.swipemenulistview), with only
 * the members the app calls: the items shown behind a row of a SwipeMenuListView.
 */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private final int mViewType;

	SwipeMenu(int viewType) {
		mViewType = viewType;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	/** The adapter's view type of the row the menu belongs to. */
	public int getViewType() {
		return mViewType;
	}
}
