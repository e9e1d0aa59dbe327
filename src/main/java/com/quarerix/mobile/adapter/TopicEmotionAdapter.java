/*
 * Gives one tab image per comment emotion set to a list or grid, loading each set's first picture
 * from the emotion download URL. The host calls setList to supply the sets and setSelectedPosition
 * to mark the active tab. setSelectedPosition does not redraw by itself, so the new highlight
 * appears on the next notifyDataSetChanged or rebind.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.ConstantURL;
import com.quarerix.mobile.model.CommentEmotion;

import java.util.ArrayList;

/**
 * The tabs of the comment emotion sets: each shows the first picture of its set, the selected
 * one on the tab highlight.
 */
public class TopicEmotionAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CommentEmotion> list;
	/**
	 * Defaults to 0, so the first tab is highlighted until the host sets another.
	 */
	private int selectedPosition;

	public TopicEmotionAdapter(Context context) {
		mContext = context;
	}

	public void setList(ArrayList<CommentEmotion> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
		// The views handed back for reuse are the plain ImageViews created below, so the cast
		// holds for views from this adapter.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			// AbsListView params match the list-type parent; each tab fills its column's width and
			// is exactly one action bar height tall.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					mContext.getResources().getDimensionPixelSize(R.dimen.action_bar_height)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		imageView.setBackgroundResource(position == selectedPosition ? R.color.comment_emotion_tab_click
				: R.color.comment_emotion_tab_normal);
		// The name of the set's first picture is appended to the download base URL; each set must
		// hold at least one picture, or get(0) throws IndexOutOfBoundsException.
		ImageLoader.getInstance().displayImage(ConstantURL.TOPIC_DOWNLOAD_EMOTION + list.get(position).getList().get(0),
				imageView, Constant.SMALL_PICTURE_OPTIONS);
		return imageView;
	}
}
