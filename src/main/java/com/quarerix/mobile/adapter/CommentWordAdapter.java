package com.quarerix.mobile.adapter;

import android.content.Context;

/**
 * Grid of word stickers: drawable ids shown like the picture stickers.
 */
public class CommentWordAdapter extends CommentPicAdapter {

	public CommentWordAdapter(Context context) {
		super(context);
	}
}
