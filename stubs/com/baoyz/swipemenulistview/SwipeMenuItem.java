/*
 * Stand-in for SwipeMenuItem of the swipemenulistview fork (com.baoyz.swipemenulistview), with
 * only the members the app calls: one button of a swipe menu. With a height set, the button keeps
 * that height at the bottom of the row, and the top background fills the space above it.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private final Context mContext;
	Drawable background;
	Drawable topBackground;
	int width;
	int height;
	String title;
	int titleSize;
	int titleColor;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTopBackgroud(Drawable topBackground) {
		this.topBackground = topBackground;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}
}
