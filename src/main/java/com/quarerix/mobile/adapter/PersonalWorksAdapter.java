/*
 * Binds topics to the cells of a picture grid, one cell per topic. getView reuses the cell that
 * the list recycles, sets both marks from the topic, and hands the picture URL to the shared image
 * loader, which fills the image view.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;

import java.util.List;

/**
 * 个人主页的作品/收藏格子: one picture per topic, with the red-packet mark
 */
public class PersonalWorksAdapter extends ArrayListAdapter<TopicInfo> {

	public PersonalWorksAdapter(Context context, List<TopicInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_works_item, null);
		}
		TopicInfo topic = mList.get(position);
		convertView.findViewById(R.id.works_pic_check).setVisibility(View.GONE);
		// Only the string "1" shows the red-packet mark; null or any other value hides it. Both
		// marks are set on every call, so a recycled cell never keeps the state of its earlier
		// row.
		convertView.findViewById(R.id.works_pic_redpacket).setVisibility(
				"1".equals(topic.getIsredpacket()) ? View.VISIBLE : View.GONE);
		// the small picture when there is one
		String url = topic.getSmallcontent() == null || topic.getSmallcontent().equals("")
				? topic.getContent() : topic.getSmallcontent();
		ImageLoader.getInstance().displayImage(url, (ImageView) convertView.findViewById(R.id.works_pic),
				Constant.SMALL_PICTURE_OPTIONS_WHITE);
		return convertView;
	}
}
