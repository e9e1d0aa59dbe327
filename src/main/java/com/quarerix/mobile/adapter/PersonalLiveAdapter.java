/*
 * Binds PersonalLiveModel entries from the inherited mList to rows. Each row shows the topic
 * author's name, avatar and verification badge, plus the post time, view count and an optional
 * description. Views are recycled through a ViewHolder kept in the row tag, and mContext comes
 * from ArrayListAdapter.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.PersonalLiveList;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

public class PersonalLiveAdapter extends ArrayListAdapter<PersonalLiveList.PersonalLiveModel> {
	public PersonalLiveAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_personal_live_item, null);
			viewholder.user_head = (CircleImageView) convertView.findViewById(R.id.live_iv_user_icon);
			viewholder.play_count_tv = (TextView) convertView.findViewById(R.id.tv_play_count);//浏览量
			viewholder.user_name_tv = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewholder.topic_time_tv = (TextView) convertView.findViewById(R.id.tv_topic_time);
			viewholder.topic_detail_tv = (TextView) convertView.findViewById(R.id.tv_topic_detail);
			viewholder.isauth_iv = (ImageView) convertView.findViewById(R.id.iv_isauth);
			
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		PersonalLiveList.PersonalLiveModel liveModel = mList.get(position);
		// getTopicinfo is dereferenced without a check. Only the user info may be null.
		TutuUsers tutuUsers = liveModel.getTopicinfo().getUserinfo();
		
		// 判断用户信息是否为空
		if (tutuUsers != null && !"".equals(tutuUsers)) {
			String userremarkname=tutuUsers.getRemarkname();   //用户备注
			// A non-empty remark name wins. Otherwise the nickname is shown.
			if (userremarkname != null && !"".equals(userremarkname)) {
				viewholder.user_name_tv.setText(userremarkname);
			} else {
				viewholder.user_name_tv.setText(tutuUsers.getNickname());
			}
			
			// 判断会员昵称是否显示vip颜色
			if (tutuUsers.getIsvip() == 1) {
				viewholder.user_name_tv.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
			} else {
				viewholder.user_name_tv.setTextColor(mContext.getResources().getColor(R.color.setting_title_text_color));
			}
			
			//载入头像
			String topicUserAvatarUrl = ImageUtils.getAvatarUrl(tutuUsers.getUid(), tutuUsers.getAvatartime());
			ImageLoader.getInstance().displayImage(topicUserAvatarUrl, viewholder.user_head, Constant.AVATAR_OPTIONS);

			// Made visible first because a recycled row may have hidden it in the else branch
			// below.
			viewholder.isauth_iv.setVisibility(View.VISIBLE);
			//判断用户认证信息
			if (tutuUsers.getIsauth()!=null && !"".equals(tutuUsers.getIsauth())&& Integer.parseInt(tutuUsers.getIsauth())==1) { //媒体
				viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
			} else if (tutuUsers.getIsauth()!=null && !"".equals(tutuUsers.getIsauth()) && Integer.parseInt(tutuUsers.getIsauth())==2) {//达人
				viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
			} else {
				viewholder.isauth_iv.setVisibility(View.GONE);
			}
		}
		
		//话题的时间
		viewholder.topic_time_tv.setText(liveModel.getTopicinfo().getFormattime());
		
		Integer views = liveModel.getTopicinfo().getViews();
		// A null count shows "0". Otherwise, for example, 35 becomes "35".
		if (views == null) {
			viewholder.play_count_tv.setText("0");//浏览量为空就显示0
		} else {
			viewholder.play_count_tv.setText(views + "");//浏览量
		}
		
		
		// A null or empty description hides the view. Visibility is reset on every bind for
		// recycled rows.
		if (liveModel.getTopicinfo().getDesc() != null && !liveModel.getTopicinfo().getDesc().equals("")) {
			viewholder.topic_detail_tv.setVisibility(View.VISIBLE);
			viewholder.topic_detail_tv.setText(liveModel.getTopicinfo().getDesc());//话题内容
		} else {
			viewholder.topic_detail_tv.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView user_head;    //用户头像
		TextView user_name_tv;        //用户昵称
		TextView topic_time_tv;       //发帖时间
		TextView play_count_tv;       //浏览量
		TextView topic_detail_tv;        //话题
		ImageView isauth_iv;          //认证图标
	}
}
