/*
 * Binds a ranking list of SquareFans entries to rows of activity_square_plute_item, recycling rows
 * through PluteViewHolder. Each row gets a rank badge or number, a shortened nickname coloured by
 * VIP state, a verification badge, a formatted money total, an honour image, an avatar and a
 * relation button. Avatar and nickname clicks come back to this adapter's onClick, which reads the
 * uid from the view tag and opens PersonalNewActivity. The relation button instead forwards to the
 * listener given to setOnClickListener, with the row position as its tag. Until setList supplies a
 * list, getCount returns 0 and no rows are drawn.
 */
package com.quarerix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.quarerix.mobile.model.SquareFans;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.PlaySound;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 广场排行榜中心腾达adpater
 *
 */
public class PluteAdpater extends  BaseAdapter implements View.OnClickListener{
	/**
	 * Used for inflation, resources and starting activities; animationForNew casts it to Activity,
	 * so it must be an Activity whenever a row is clicked.
	 */
	public Context mcontext;

	/**
	 * Attached to every filled row's relation button; the handler finds the pressed entry through
	 * the position stored in the button's tag.
	 */
	private View.OnClickListener onClickListener;
	
	public PluteAdpater(Context context){
		mcontext=context;
	}
	/**
	 * Public and read directly by getView; setList replaces it and refreshes the view.
	 */
	public ArrayList<SquareFans> list;
	
	public void setList(ArrayList<SquareFans> list ){
		this.list=list;
		notifyDataSetChanged();
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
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
		// Entries are not exposed through the adapter API; callers reach the data through the
		// public list field.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		PluteViewHolder viewholder=null;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			viewholder = new PluteViewHolder();
			convertView = View.inflate(mcontext, R.layout.activity_square_plute_item, null);
			viewholder.square_plute_rank_rl=(RelativeLayout) convertView.findViewById(R.id.square_plute_rank_rl);
			viewholder.plute_info_ll=(LinearLayout) convertView.findViewById(R.id.plute_info_ll);
			// Keeps the layout's own background so a recycled row can get it back after being
			// highlighted.
			viewholder.info_bg = viewholder.plute_info_ll.getBackground();
			viewholder.avatar_iv = (ImageView) convertView.findViewById(R.id.friends_plute_head);

			viewholder.isauth_iv=(ImageView) convertView.findViewById(R.id.iv_isauth);

			viewholder.name_tv = (TextView) convertView.findViewById(R.id.plute_user_name_nick);
			viewholder.userhonorlevel = (ImageView) convertView.findViewById(R.id.plute_userhonorlevel);

			viewholder.luck_money = (TextView) convertView.findViewById(R.id.plute_money);
			viewholder.right_iv = (ImageView) convertView.findViewById(R.id.plute_list_item_right_iv);
			
			viewholder.rank_iv = (ImageView) convertView.findViewById(R.id.item_plute_rank_iv);
			viewholder.rank_tv = (TextView) convertView.findViewById(R.id.item_plute_rank_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (PluteViewHolder) convertView.getTag();
		}
		
		// Highlights the signed-in user's own entry; every other row gets the saved background
		// back, otherwise a recycled highlighted row would keep the colour.
		if (MyApplication.getInstance().getUserinfo() != null && MyApplication.getInstance().getUserinfo().getUid().equals(list.get(position).getUid())) {
			viewholder.plute_info_ll.setBackgroundResource(R.color.square_ranking_bg_color);
		} else {
			viewholder.plute_info_ll.setBackgroundDrawable(viewholder.info_bg);
		}
		
		// Rows beyond the list or holding a null entry are returned as inflated, without filling.
		if (list != null &&list.size()>position &&list.get(position)!=null) {
			// Ranks 1 to 3 show a badge and hide the number; e.g. ranknum 2 selects fans_level2,
			// while ranknum 7 hides the badge and shows the text "7".
			if (list.get(position).getRanknum() < 4) {
				if (list.get(position).getRanknum() == 1) {
				}

				viewholder.rank_iv.setVisibility(View.VISIBLE);
				viewholder.rank_tv.setVisibility(View.GONE);
				viewholder.rank_iv.setImageResource(userHotRank[list.get(position).getRanknum()-1]);
			} else {
				viewholder.rank_tv.setVisibility(View.VISIBLE);
				viewholder.rank_iv.setVisibility(View.GONE);
				viewholder.rank_tv.setText(list.get(position).getRanknum() + "");
			}
			String nickname = list.get(position).getNickname();
			// Nicknames over 10 characters keep the first 9 plus "...", so a 14-character name
			// becomes 12 characters.
			if (nickname.length()>10) {
				nickname = nickname.substring(0,9)+"...";
			}

			if(list.get(position).getIsvip()==1){
				viewholder.name_tv.setTextColor(mcontext.getResources().getColor(R.color.vip_nickname_text_color));
			}else{
				viewholder.name_tv.setTextColor(mcontext.getResources().getColor(R.color.setting_title_text_color));
			}

			viewholder.name_tv.setText(nickname);
			// This uid tag is what startPersonalActivity reads when the name is clicked.
			viewholder.name_tv.setTag(list.get(position).getUid());
			viewholder.name_tv.setOnClickListener(this);
			
			// Made visible first because a recycled row may have hidden it; the last branch hides
			// it again when isauth is null or is neither 1 nor 2.
			viewholder.isauth_iv.setVisibility(View.VISIBLE);
			
			if((list.get(position).getIsauth())!=null&&Integer.parseInt(list.get(position).getIsauth())==1){
				viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
			}else if((list.get(position).getIsauth())!=null&&Integer.parseInt(list.get(position).getIsauth())==2){
				viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
			}else{
				viewholder.isauth_iv.setVisibility(View.GONE);
			}

			float totalmoney=list.get(position).getTotalmoney();
			// For example 12345 becomes the wan string with "1.2", while 850 stays "850.0"; the
			// money_end text is appended after it.
			String num=getCountString(totalmoney);
			viewholder.luck_money.setText(num+mcontext.getResources().getString(R.string.money_end));
			
			// A null level or one below 1 hides the honour image; otherwise its URL is built from
			// the level number and loaded through ImageLoader.
			if (list.get(position).getUserhonorlevel() == null ||list.get(position).getUserhonorlevel().intValue()<1) {
				viewholder.userhonorlevel.setVisibility(View.GONE);
			}else{
				viewholder.userhonorlevel.setVisibility(View.VISIBLE);
				String level_url = ImageUtils.getLevelUrl(list.get(position).getUserhonorlevel()+"");
				ImageLoader.getInstance().displayImage(level_url, viewholder.userhonorlevel, Constant.LEVEL_OPTIONS);
			}

			String avatarUrl = ImageUtils.getAvatarUrl(list.get(position).getUid(), list.get(position).getAvatartime());
			ImageLoader.getInstance().displayImage(avatarUrl, viewholder.avatar_iv, Constant.AVATAR_OPTIONS);
			
			viewholder.avatar_iv.setTag(list.get(position).getUid());
			viewholder.avatar_iv.setOnClickListener(this);
			viewholder.right_iv.setVisibility(View.VISIBLE);
			// A null relation counts as 0, which shares the follow button with 1; values outside 0
			// to 3 make the button invisible while it still takes its space.
			switch(list.get(position).getRelation()==null?0:Integer.parseInt(list.get(position).getRelation())) {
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
			// The position tag lets the external listener find which entry's button was pressed.
			viewholder.right_iv.setTag(position);
			viewholder.right_iv.setOnClickListener(onClickListener);
			
		}
		
		return convertView;
	}
	/**
	 * Below 10000 the float is printed as is, e.g. 9999.0; otherwise it is divided by 10000 and
	 * rounded half-up to one decimal, so 25000 gives "2.5", which is then placed in the
	 * R.string.wan template.
	 */
	public String getCountString(float count) {
		String s = "";
		int per = 10000;
		if (count < per) {
			if (count==per) {
				s = mcontext.getString(R.string.wan, count);
			} else {
				s = count+"";
			}
		} else {
			float value = count / (float)per;
			DecimalFormat df = new DecimalFormat("0.0");
			df.setRoundingMode(RoundingMode.HALF_UP);
			s = mcontext.getString(R.string.wan, df.format(value));
		}
		return s;
	}

	@Override
	public void onClick(View view) {
		// Only the avatar and nickname ids open a profile; clicks from other views are ignored.
		switch (view.getId()) {
		case R.id.friends_plute_head:
		case R.id.plute_user_name_nick:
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
		// The tag holds the uid set in getView; a view without one does nothing.
		String uid = (String) view.getTag();
		if (uid != null) {
			Intent intent = new Intent();
			intent.setClass(mcontext, PersonalNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", uid);
			intent.putExtras(bundle);
			
			mcontext.startActivity(intent);
			// Runs right after startActivity so the slide transition applies to that launch.
			animationForNew();
			PlaySound.getInstance(mcontext).toPlay(R.raw.open);
		}
	}
	
	private void animationForNew() {
		((Activity) mcontext).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
	}

	/**
	 * Caches one row's views so findViewById runs only when the row is first inflated.
	 */
	class PluteViewHolder{
		
		RelativeLayout square_plute_rank_rl;//腾达
		LinearLayout plute_info_ll;//腾达信息背景
		Drawable info_bg;
		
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
	}
	
}
