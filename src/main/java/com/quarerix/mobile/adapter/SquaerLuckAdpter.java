/*
 * Binds a luck ranking of LuckItem entries to rows of activity_square_luck_item, recycling rows
 * through LuckViewHolder. Each row shows a rank badge or number, with an extra medal for first
 * place, plus a shortened nickname, a verification badge, a formatted money total, an honour
 * image, an avatar and a relation button. Avatar and nickname clicks are handled here by opening
 * PersonalNewActivity for the uid stored in the view tag. The relation button forwards to the
 * listener set from outside, with the row position as its tag.
 */
package com.quarerix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.LuckItem;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.PlaySound;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 广场排行榜手气adpater
 *
 */
public class SquaerLuckAdpter extends  BaseAdapter implements View.OnClickListener{
	/**
	 * Must be an Activity whenever a row is clicked, since animationForNew casts it.
	 */
	private Context mContext;

	private View.OnClickListener onClickListener;
	
	public SquaerLuckAdpter(Context context){
		mContext = context;
	}
	public ArrayList<LuckItem> list;
	
	/**
	 * Only replaces the reference; nothing here calls notifyDataSetChanged, so the caller
	 * refreshes the list.
	 */
	public void setList(ArrayList<LuckItem> list ){
		this.list=list;
	}

	public void setOnClickListener(View.OnClickListener onclickListener) {
		this.onClickListener = onclickListener;
	}

	/**
	 * Badge images for ranks 1 to 3, indexed by ranknum minus one.
	 */
	private Integer[] userHotRank = {R.drawable.fans_level1, R.drawable.fans_level2, R.drawable.fans_level3};

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int i) {
		// Entries are not exposed through the adapter; callers use the public list field.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		LuckViewHolder viewholder=null;
		// Views are looked up only when a row is first inflated; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			viewholder = new LuckViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_square_luck_item, null);
			viewholder.luck_info_ll=(LinearLayout) convertView.findViewById(R.id.luck_info_ll);
			viewholder.avatar_iv = (ImageView) convertView.findViewById(R.id.friends_luck_head);

			viewholder.isauth_iv=(ImageView) convertView.findViewById(R.id.iv_isauth);

			viewholder.name_tv = (TextView) convertView.findViewById(R.id.luck_user_name_nick);
			viewholder.userhonorlevel = (ImageView) convertView.findViewById(R.id.luck_userhonorlevel);

			viewholder.luck_money = (TextView) convertView.findViewById(R.id.luck_money);
			viewholder.right_iv = (ImageView) convertView.findViewById(R.id.luck_list_item_right_iv);

			viewholder.rank_iv = (ImageView) convertView.findViewById(R.id.item_luck_rank_iv);
			viewholder.rank_tv = (TextView) convertView.findViewById(R.id.item_luck_rank_tv);

			viewholder.luck_icon = (ImageView) convertView.findViewById(R.id.luck_icon);
			convertView.setTag(viewholder);
		} else {
			viewholder = (LuckViewHolder) convertView.getTag();
		}
		
		if (MyApplication.getInstance().getUserinfo() != null && MyApplication.getInstance().getUserinfo().getUid().equals(list.get(position).getUid())) {
		}
		
		// Rows beyond the list or holding a null entry are returned unfilled.
		if (list != null &&list.size()>position &&list.get(position)!=null) {
			// First place shows the medal plus the fans_level1 badge. Ranks 2 and 3 get
			// fans_level2 and fans_level3, and from 4 up the number is shown as text. The medal is
			// hidden in every other case, so recycled rows lose it.
			if (list.get(position).getRanknum() == 1) {// 第一名添加头像勋章
				viewholder.luck_icon.setVisibility(View.VISIBLE);
				viewholder.rank_iv.setVisibility(View.VISIBLE);
				viewholder.rank_tv.setVisibility(View.GONE);
				viewholder.luck_icon.setImageResource(R.drawable.topic_detail_red_moods);
				viewholder.rank_iv.setImageResource(userHotRank[list.get(position).getRanknum()-1]);
			} else {
				viewholder.luck_icon.setVisibility(View.GONE);
				if (list.get(position).getRanknum() < 4) {
					viewholder.rank_tv.setVisibility(View.GONE);
					viewholder.rank_iv.setVisibility(View.VISIBLE);
					viewholder.rank_iv.setImageResource(userHotRank[list.get(position).getRanknum()-1]);
				} else {
					viewholder.rank_tv.setVisibility(View.VISIBLE);
					viewholder.rank_iv.setVisibility(View.GONE);
					viewholder.rank_tv.setText(list.get(position).getRanknum() + "");
				}
			}
			String nickname = list.get(position).getNickname();
			// Names longer than 7 characters keep the first 6 plus "...", so a 10-character name
			// becomes 9.
			if (nickname.length()>7) {
				nickname = nickname.substring(0,6)+"...";
			}
			viewholder.name_tv.setText(nickname);
			viewholder.name_tv.setTag(list.get(position).getUid());
			viewholder.name_tv.setOnClickListener(this);
			
			// Reset to visible because a recycled row may have hidden it; it is hidden again
			// unless isauth parses to 1 or 2.
			viewholder.isauth_iv.setVisibility(View.VISIBLE);
			
			if((list.get(position).getIsauth())!=null&&Integer.parseInt(list.get(position).getIsauth())==1){
				viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
			}else if((list.get(position).getIsauth())!=null&&Integer.parseInt(list.get(position).getIsauth())==2){
				viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
			}else{
				viewholder.isauth_iv.setVisibility(View.GONE);
			}

			float totalmoney=list.get(position).getTotalmoney();
			// For example 38000 becomes the wan string with "3.8" and 500 stays "500.0", followed
			// by the money_end text.
			String num=getCountString(totalmoney);
			viewholder.luck_money.setText(num + mContext.getResources().getString(R.string.money_end));
			
			// Here the level arrives as a string and is parsed; null or below 1 hides the image,
			// otherwise the URL is built from the string itself.
			if (list.get(position).getUserhonorlevel() == null || Integer.parseInt(list.get(position).getUserhonorlevel())<1) {
				viewholder.userhonorlevel.setVisibility(View.GONE);
			}else{
				viewholder.userhonorlevel.setVisibility(View.VISIBLE);
				String level_url = ImageUtils.getLevelUrl(list.get(position).getUserhonorlevel());
				ImageLoader.getInstance().displayImage(level_url, viewholder.userhonorlevel, Constant.LEVEL_OPTIONS);
			}

			String avatarUrl = ImageUtils.getAvatarUrl(list.get(position).getUid(), list.get(position).getAvatartime());
			ImageLoader.getInstance().displayImage(avatarUrl, viewholder.avatar_iv, Constant.AVATAR_OPTIONS);
			
			viewholder.avatar_iv.setTag(list.get(position).getUid());
			viewholder.avatar_iv.setOnClickListener(this);
			viewholder.right_iv.setVisibility(View.VISIBLE);
			// Relations 0 and 1 share the follow button; any value outside 0 to 3 leaves the
			// button invisible but still taking its space.
			switch(list.get(position).getRelation()) {
			case 0:
			case 1:// 粉丝（听众），可以关注
				viewholder.right_iv.setBackgroundResource(R.drawable.fans_follow_me_button);
				break;
			case 2:// 已关注
				viewholder.right_iv.setBackgroundResource(R.drawable.fans_i_follow_button);
				break;
			case 3:// 相互关注
				viewholder.right_iv.setBackgroundResource(R.drawable.fans_2_follow_button);
				break;
			default:
				viewholder.right_iv.setVisibility(View.INVISIBLE);
				break;
			}
			// The position tag tells the external listener which entry was pressed.
			viewholder.right_iv.setTag(position);
			viewholder.right_iv.setOnClickListener(onClickListener);
			
		}
		
		return convertView;
	}

	/**
	 * Called right after startActivity so the slide transition applies to the launch just made.
	 */
	private void animationForNew() {
		((Activity) mContext).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
	}

	/**
	 * Totals below 10000 are printed as the raw float. Larger ones are divided by 10000 and
	 * rounded half-up to one decimal, e.g. 12345 gives "1.2", and then placed in the R.string.wan
	 * template.
	 */
	public String getCountString(float count) {
		String s = "";
		int per = 10000;
		if (count < per) {
			if (count==per) {
				s = mContext.getString(R.string.wan, count);
			} else {
				s = count+"";
			}
		} else {
			float value = count / (float)per;
			DecimalFormat df = new DecimalFormat("0.0");
			df.setRoundingMode(RoundingMode.HALF_UP);
			s = mContext.getString(R.string.wan, df.format(value));
		}
		return s;
	}

	@Override
	public void onClick(View view) {
		// Only the avatar and nickname ids open a profile; other views are ignored.
		switch (view.getId()) {
		case R.id.friends_luck_head:
		case R.id.luck_user_name_nick:
			startPersonalActivity(view);
			break;
		}
	}

	
	/**
	 * @Title: startPersonalActivity 
	 * @Description: 启动个人中心界面
	 * @param view
	 * @return: void
	 */
	private void startPersonalActivity(View view) {
		// Reads the uid that getView stored in the tag; without one nothing happens.
		String uid = (String) view.getTag();
		if (uid != null) {
			Intent intent = new Intent();
			intent.setClass(mContext, PersonalNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", uid);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			animationForNew();
			PlaySound.getInstance(mContext).toPlay(R.raw.open);
		}
	}

	/**
	 * Caches a row's views so lookups happen once per inflated row.
	 */
	class LuckViewHolder{
		RelativeLayout square_fans_rank_rl;
		LinearLayout luck_info_ll;//手气信息背景
		
		ImageView avatar_iv;         // 用户头像
		ImageView isauth_iv;       // 认证标识
		TextView  luck_money;        // 账户人民币
		TextView name_tv;            // 账户昵称
		ImageView userhonorlevel;          // 贡献称号
		
		TextView rank_tv;//排名
		ImageView rank_iv;
		ImageView right_iv;
		
		
		ImageView level_iv; //账户等级图标
		ImageView relation_iv_fans;//关注模式
		ImageView luck_icon;//属位第一时显示
	}
	
}
