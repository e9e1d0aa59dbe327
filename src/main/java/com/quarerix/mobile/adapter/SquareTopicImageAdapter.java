/*
 * Binds topic thumbnails, one per row, with two overlay markers: a check icon for topics of type 5
 * and a red-packet icon when isredpacket is "1". Each row loads the small picture URL and falls
 * back to the full content URL when the small one is missing.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;

import java.util.ArrayList;

public class SquareTopicImageAdapter extends ArrayListAdapter<TopicInfo> {


	public SquareTopicImageAdapter(Context context, ArrayList<TopicInfo> list) {
		super(context, list);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewholder = null;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.activity_works_item, null);
			viewholder = new ViewHolder();
			viewholder.work_pic = (ImageView) convertView.findViewById(R.id.works_pic);
			viewholder.works_pic_check = (ImageView) convertView.findViewById(R.id.works_pic_check);
			viewholder.works_pic_redpacket = (ImageView) convertView.findViewById(R.id.works_pic_redpacket);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// A null type hides the check marker; the null test comes before the comparison with 5
		// because that comparison unboxes the value.
		if (mList.get(position).getType() != null) {
			if (mList.get(position).getType() == 5) {
				viewholder.works_pic_check.setVisibility(View.VISIBLE);
			} else {
				viewholder.works_pic_check.setVisibility(View.GONE);
			}
		} else {
			viewholder.works_pic_check.setVisibility(View.GONE);
		}
		
		// Markers are shown or hidden on every bind so recycled rows don't keep a previous topic's
		// state.
		if(mList.get(position).getIsredpacket()!=null&&"1".equals(mList.get(position).getIsredpacket())){
			viewholder.works_pic_redpacket.setVisibility(View.VISIBLE);
		}else{
			viewholder.works_pic_redpacket.setVisibility(View.GONE);
		}
		
		String content_url = mList.get(position).getSmallcontent();
		// A null or empty small URL falls back to the full content URL.
		if (content_url == null || content_url.equals("")) {
			content_url = mList.get(position).getContent();
		}
		ImageLoader.getInstance().displayImage(content_url,viewholder.work_pic, Constant.SMALL_PICTURE_OPTIONS_WHITE);
		
		return convertView;
	}
	
	public class ViewHolder{
		ImageView work_pic;
		ImageView works_pic_check;
		RelativeLayout work_pic_rl;
		ImageView works_pic_camera;
		ImageView works_pic_redpacket;
	}
	
}
