/*
 * Each TopicInfoLable is one list row: getView writes its time, then rebuilds the row's grid from
 * scratch, adding a horizontal line every three pictures. The cell side is the screen width over
 * three, so three cells fill the screen's width. Clicks go to the listener set by setOnClick,
 * which reads the two position tags to find the topic.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.TopicInfoLable;

import java.util.ArrayList;

/**
 * 按日期分组的九宫格: one row per day (its date, then its pictures three to a line); each
 * picture carries its group and child position as tags for the click listener.
 */
public class PersonalWorks9Adapter extends BaseAdapter {
	private static final int COLUMNS = 3;

	private Context mContext;
	private ArrayList<TopicInfoLable> mList = new ArrayList<TopicInfoLable>();
	private View.OnClickListener mOnClickListener;

	public PersonalWorks9Adapter(Context context) {
		mContext = context;
	}

	/** The groups to show; null (a failed first load) shows none. */
	public void setList(ArrayList<TopicInfoLable> list, int type) {
		mList = list == null ? new ArrayList<TopicInfoLable>() : list;
		notifyDataSetChanged();
	}

	public void setOnClick(View.OnClickListener listener) {
		mOnClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.personal_works9_item, null);
		}
		TopicInfoLable lable = mList.get(position);
		((TextView) convertView.findViewById(R.id.personal_9_time)).setText(lable.getTime());
		LinearLayout grid = (LinearLayout) convertView.findViewById(R.id.personal_9_grid);
		// A recycled row still holds the last group's pictures, so they are removed before this
		// group's are added.
		grid.removeAllViews();
		// For example, a screen 1080 pixels wide gives square cells of 360 pixels.
		int size = mContext.getResources().getDisplayMetrics().widthPixels / COLUMNS;
		LinearLayout line = null;
		for (int i = 0; i < lable.getTopic_info_list().size(); i++) {
			// A new line starts at every multiple of three: seven pictures give lines of 3, 3 and
			// 1, the last left short.
			if (i % COLUMNS == 0) {
				line = new LinearLayout(mContext);
				grid.addView(line);
			}
			ImageView pic = new ImageView(mContext);
			pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pic.setTag(R.id.personal_9_group_pos, position);
			pic.setTag(R.id.personal_9_child_pos, i);
			pic.setOnClickListener(mOnClickListener);
			line.addView(pic, new LinearLayout.LayoutParams(size, size));
			String url = lable.getTopic_info_list().get(i).getSmallcontent();
			// When the small picture address is null or empty, the full content address is loaded
			// instead.
			if (url == null || url.equals("")) {
				url = lable.getTopic_info_list().get(i).getContent();
			}
			ImageLoader.getInstance().displayImage(url, pic, Constant.SMALL_PICTURE_OPTIONS_WHITE);
		}
		return convertView;
	}
}
