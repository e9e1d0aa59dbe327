package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.HomeHuatiPoi;

import java.util.ArrayList;

/**
 * 关注的话题/地点的新动态: the pictures of the new topics under a followed tag or place, one
 * square cell each in the grid of a feed row (HomeFollowAdapter, types 20 and 21).
 */
public class HomeFollowTopicAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HomeHuatiPoi> mList;

	public HomeFollowTopicAdapter(Context context, ArrayList<HomeHuatiPoi> list) {
		mContext = context;
		mList = list == null ? new ArrayList<HomeHuatiPoi>() : list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HomeHuatiPoi getItem(int position) {
		return mList.get(position);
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
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Square cells as wide as the grid's columns.
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					((GridView) parent).getColumnWidth()));
		}
		ImageLoader.getInstance().displayImage(getItem(position).getSmallcontent(), imageView, Constant.SMALL_PICTURE_OPTIONS);
		return imageView;
	}
}
