/*
 * Stand-in for SwipeMenuCreator of the swipemenulistview fork (com.baoyz.swipemenulistview):
 * fills the menu of a row of a SwipeMenuListView.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
