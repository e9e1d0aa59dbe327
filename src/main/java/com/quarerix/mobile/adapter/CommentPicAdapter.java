/*
 * Turns a list of drawable resource ids into square image cells, one per id, reusing a cell view
 * when the grid hands one back.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quarerix.mobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picture stickers, one drawable id a cell.
 */
public class CommentPicAdapter extends BaseAdapter {

	private Context mContext;
	private List<Integer> list = new ArrayList<Integer>();

	public CommentPicAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Null is accepted and shows an empty grid, since getCount treats it as zero.
	 */
	public void setList(List<Integer> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// Each cell is a square whose side is the action bar height, and FIT_CENTER keeps the
			// whole sticker inside it.
			int size = mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(list.get(position));
		return imageView;
	}
}
