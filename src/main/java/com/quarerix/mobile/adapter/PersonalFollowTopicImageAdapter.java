/*
 * Shows each item's content address as a picture in the works cell layout, using the shared list
 * base for count and items.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.PersonalFollowTopicItem;

import java.util.ArrayList;

/**
 * 话题/地点的一行图片
 */
public class PersonalFollowTopicImageAdapter extends ArrayListAdapter<PersonalFollowTopicItem> {

	public PersonalFollowTopicImageAdapter(Context context, ArrayList<PersonalFollowTopicItem> list) {
		// A null list becomes an empty one, so the adapter starts with no rows.
		super(context, list == null ? new ArrayList<PersonalFollowTopicItem>() : list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_works_item, null);
			// The check and red packet markers of the shared cell layout are hidden once when a
			// cell is made, and reused cells keep them hidden.
			convertView.findViewById(R.id.works_pic_check).setVisibility(View.GONE);
			convertView.findViewById(R.id.works_pic_redpacket).setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(mList.get(position).getContent(),
				(ImageView) convertView.findViewById(R.id.works_pic), Constant.SMALL_PICTURE_OPTIONS_WHITE);
		return convertView;
	}
}
