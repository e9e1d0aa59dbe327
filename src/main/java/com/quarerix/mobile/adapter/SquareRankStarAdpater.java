/*
 * Adapts one of three user ranking lists into list rows, showing whichever list was set last. Each
 * setter records the active list in the type field and refreshes; getCount and getView then read
 * only that list, and the other two keep their old contents. getView fills a recycled row's holder
 * with a rank medal or number, a shortened nickname, badges, an avatar and a follow button. Avatar
 * and name taps go to this adapter's own onClick, which opens a profile screen, while
 * follow-button taps go to the caller's listener with the row position as the tag. Opening a
 * profile casts the context to Activity, so the adapter needs an Activity context.
 */
package com.quarerix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.SquareRookiesUserItem;
import com.quarerix.mobile.model.SquareSendCoinUserItem;
import com.quarerix.mobile.model.SquareTakeBeanUserItem;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.PlaySound;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SquareRankStarAdpater extends BaseAdapter implements OnClickListener {

	private ArrayList<SquareSendCoinUserItem> sendCoinUsers;
	private ArrayList<SquareTakeBeanUserItem> starUsers;
	private ArrayList<SquareRookiesUserItem> youngStarUsers;
	public Context mcontext;
	/**
	 * Selects the active list: 0 is coin senders, 1 is bean takers and 2 is newcomers. It starts
	 * at 0, so before any setter runs getCount reads the unset coin list and reports 0 rows.
	 */
	private int type = 0;
	/**
	 * Medal images for ranks 1 to 3, indexed by rank minus one.
	 */
	private Integer[] userHotRank = new Integer[] { R.drawable.fans_level1,
			R.drawable.fans_level2, R.drawable.fans_level3 };

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public SquareRankStarAdpater(Context context) {
		this.mcontext = context;
	}

	public void setSendCoinList(ArrayList<SquareSendCoinUserItem> list) {
		this.type = 0;
		this.sendCoinUsers = list;
		notifyDataSetChanged();
	}

	public void setTakeBeanList(ArrayList<SquareTakeBeanUserItem> list) {
		this.type = 1;
		this.starUsers = list;
		notifyDataSetChanged();
	}

	public void setYoungStarList(ArrayList<SquareRookiesUserItem> list) {
		this.type = 2;
		this.youngStarUsers = list;
		notifyDataSetChanged();
	}

	/**
	 * Receives taps on each row's follow button, whose tag holds the row position.
	 */
	private OnClickListener onClickListener;

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Counts only the list that matches type; a list that was never set, or was set to null,
	 * counts as zero rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (type == 0) {
			if (sendCoinUsers != null) {
				count = sendCoinUsers.size();
			}
		} else if (type == 1) {
			if (starUsers != null) {
				count = starUsers.size();
			}
		} else if (type == 2) {
			if (youngStarUsers != null) {
				count = youngStarUsers.size();
			}
		}

		return count;
	}

	/**
	 * Rows expose no item or id; clicks carry a position or uid tag instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its child views are looked up once; the holder is then kept in
		// the row's tag so recycled rows can reuse it.
		final PluteViewHolder viewholder;
		if (convertView == null) {
			viewholder = new PluteViewHolder();
			convertView = View.inflate(mcontext, R.layout.activity_square_start_item, null);
			viewholder.square_plute_rank_rl = (RelativeLayout) convertView
					.findViewById(R.id.square_plute_rank_rl);
			viewholder.avatar_iv = (ImageView) convertView
					.findViewById(R.id.friends_plute_head);
			viewholder.isauth_iv = (ImageView) convertView
					.findViewById(R.id.iv_isauth);
			viewholder.name_tv = (TextView) convertView
					.findViewById(R.id.plute_user_name_nick);
			viewholder.userhonorlevel = (ImageView) convertView
					.findViewById(R.id.plute_userhonorlevel);
			viewholder.luck_money = (TextView) convertView
					.findViewById(R.id.plute_money);
			viewholder.luck_money_right = (TextView) convertView
					.findViewById(R.id.plute_money_right);
			viewholder.right_iv = (ImageView) convertView.findViewById(R.id.plute_list_item_right_iv);
			viewholder.rank_iv = (ImageView) convertView
					.findViewById(R.id.item_plute_rank_iv);
			viewholder.rank_tv = (TextView) convertView.findViewById(R.id.item_plute_rank_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (PluteViewHolder) convertView.getTag();
		}

		TutuUsers userinfo = null;
		int ranknum = 0;
		String nickname_bottom_str = "";
		// These are reset before the branches because a recycled row may still carry visibility
		// set by another mode; types 0 and 1 then show the right-hand amount and hide the follow
		// button.
		viewholder.luck_money_right.setVisibility(View.GONE);
		viewholder.right_iv.setVisibility(View.VISIBLE);
		if (type == 0) {
			userinfo = sendCoinUsers.get(position).getUserinfo();
			ranknum = sendCoinUsers.get(position).getRanknum();
			// The trailing space keeps the number apart from the icon drawn on its right, so 120
			// becomes "120 ".
			nickname_bottom_str = sendCoinUsers.get(position).getCoinnum() + " ";
			viewholder.luck_money.setVisibility(View.GONE);
			
			viewholder.luck_money_right.setVisibility(View.VISIBLE);
			viewholder.luck_money_right.setText(nickname_bottom_str);
			Drawable img_right = mcontext.getResources().getDrawable(R.drawable.my_tubi_iv_small);
			// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
			// set to its natural size first.
			img_right.setBounds(0, 0, img_right.getMinimumWidth(), img_right.getMinimumHeight());
			viewholder.luck_money_right.setCompoundDrawables(null, null, img_right, null);
			
			viewholder.right_iv.setVisibility(View.GONE);
		} else if (type == 1) {
			userinfo = starUsers.get(position).getUserinfo();
			ranknum = starUsers.get(position).getRanknum();
			nickname_bottom_str = starUsers.get(position).getBeannum() + " ";
			viewholder.luck_money.setVisibility(View.GONE);
			
			viewholder.luck_money_right.setVisibility(View.VISIBLE);
			viewholder.luck_money_right.setText(nickname_bottom_str);
			Drawable img_right = mcontext.getResources().getDrawable(R.drawable.live_dialog_tudou);
			img_right.setBounds(0, 0, img_right.getMinimumWidth(), img_right.getMinimumHeight());
			viewholder.luck_money_right.setCompoundDrawables(null, null, img_right, null);
			
			viewholder.right_iv.setVisibility(View.GONE);
		} else if (type == 2) {
			userinfo = youngStarUsers.get(position).getUserinfo();
			ranknum = youngStarUsers.get(position).getRanknum();
			// Newcomers show their signature instead of an amount, in the left-hand text view with
			// any compound icon cleared.
			nickname_bottom_str = userinfo.getSign();
			
			viewholder.luck_money.setCompoundDrawables(null, null, null, null);
			viewholder.luck_money.setVisibility(View.VISIBLE);
		}
		
		// Types 0 and 1 hide this view, so this text only shows up for type 2.
		viewholder.luck_money.setText(nickname_bottom_str);

		// Ranks below 4 get a medal image, so rank 2 shows userHotRank[1]; higher ranks are
		// printed as text.
		if (ranknum < 4) {
			viewholder.rank_tv.setVisibility(View.GONE);
			viewholder.rank_iv.setVisibility(View.VISIBLE);
			viewholder.rank_iv.setImageResource(userHotRank[ranknum - 1]);
		} else {
			viewholder.rank_tv.setVisibility(View.VISIBLE);
			viewholder.rank_iv.setVisibility(View.GONE);
			viewholder.rank_tv.setText(ranknum + "");
		}

		// In coin mode, a name over 9 characters is cut to 6 characters plus "..." when the amount
		// text is longer than 6 characters, and to 8 otherwise. In the other modes, names over 10
		// characters are cut to 9. For example, a 12-character name beside "500 " becomes 8
		// characters plus "...".
		String nickname = userinfo.getNickname();
		if(nickname.length() > 9 && type == 0){
			if(nickname_bottom_str != null && nickname_bottom_str.length() > 6){
				nickname = nickname.substring(0, 6) + "...";
			}else{
				nickname = nickname.substring(0, 8) + "...";
			}
		}else if (nickname.length() > 10) {
			nickname = nickname.substring(0, 9) + "...";
		}
		viewholder.name_tv.setText(nickname);

		if (userinfo.getIsvip() == 1) {
			viewholder.name_tv.setTextColor(mcontext.getResources().getColor(
					R.color.vip_nickname_text_color));
		} else {
			viewholder.name_tv.setTextColor(mcontext.getResources().getColor(
					R.color.setting_title_text_color));
		}
		// startPersonalActivity reads this uid back when the name or the avatar is tapped.
		viewholder.name_tv.setTag(userinfo.getUid());
		viewholder.name_tv.setOnClickListener(this);

		viewholder.isauth_iv.setVisibility(View.VISIBLE);
		// "1" and "2" pick a badge; any other value hides it.
		if (userinfo.getIsauth() != null
				&& "1".equals(userinfo.getIsauth())) {
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
		} else if (userinfo.getIsauth() != null
				&& "2".equals(userinfo.getIsauth())) {
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
		} else {
			viewholder.isauth_iv.setVisibility(View.GONE);
		}

		// The honour level image shows only in coin mode, and only when the level is not below 1;
		// its image is loaded from a URL built from the level number.
		if (userinfo.getUserhonorlevel() != null
				&& userinfo.getUserhonorlevel() < 1) {
			viewholder.userhonorlevel.setVisibility(View.GONE);
		} else if (type == 1 || type == 2) {
			viewholder.userhonorlevel.setVisibility(View.GONE);
		} else {
			viewholder.userhonorlevel.setVisibility(View.VISIBLE);
			String level_url = ImageUtils.getLevelUrl(userinfo
					.getUserhonorlevel() + "");
			ImageLoader.getInstance().displayImage(level_url,
					viewholder.userhonorlevel, Constant.LEVEL_OPTIONS);
		}
		// The URL combines the uid and the avatar time, so a new avatar time gives a new URL.
		String url = ImageUtils.getAvatarUrl(userinfo.getUid(), userinfo.getAvatartime());
		ImageLoader.getInstance().displayImage(url, viewholder.avatar_iv, Constant.AVATAR_OPTIONS);

		viewholder.avatar_iv.setTag(userinfo.getUid());
		viewholder.avatar_iv.setOnClickListener(this);

		// A null relation counts as 0, and a non-numeric one makes parseInt throw. Values 0 and 1
		// share the follow image; any other unknown value makes the button INVISIBLE, which keeps
		// its space in the row.
		int followType = 0;
		if (userinfo.getRelation() != null) {
			followType = Integer.parseInt(userinfo.getRelation());
		}
		switch (followType) {
		case 0:
		case 1:
			viewholder.right_iv.setBackgroundResource(R.drawable.fans_follow_me_button);
			break;
		case 2:// 我关注
			viewholder.right_iv.setBackgroundResource(R.drawable.fans_i_follow_button);
			break;
		case 3:// 互相关注
			viewholder.right_iv.setBackgroundResource(R.drawable.fans_2_follow_button);
			break;
		default:
			viewholder.right_iv.setVisibility(View.INVISIBLE);
			break;
		}
		viewholder.right_iv.setTag(position);
		viewholder.right_iv.setOnClickListener(onClickListener);

		return convertView;
	}

	/**
	 * 格式化顯示數字
	 * 
	 * @param value 待格式化數字
	 */
	public String getCountString(float value) {
		// Values below 10000 return the float's own string, so 9500 gives "9500.0". Larger values
		// are divided by 10000 and rounded half-up to one decimal inside the wan string; 12345
		// gives 1.2345 and then "1.2".
		String results = "";
		if (value < 10000) {
			if (value == 10000) {
				results = mcontext.getString(R.string.wan, value);
			} else {
				float result = value;
				results += result;
			}
		} else {
			float result = value / 10000;
			DecimalFormat decimalFormat = new DecimalFormat("0.0");
			decimalFormat.setRoundingMode(RoundingMode.HALF_UP);// 四舍五入
			results = mcontext.getString(R.string.wan,
					decimalFormat.format(result));
		}
		return results;
	}

	/**
	 * Caches one row's child views and is stored in the row's tag.
	 */
	class PluteViewHolder {
		ImageView avatar_iv;
		ImageView isauth_iv;
		TextView name_tv;
		ImageView userhonorlevel;
		TextView luck_money;
		TextView luck_money_right;
		ImageView right_iv;
		ImageView relation_iv_fans;
		ImageView rank_iv;
		ImageView level_iv;
		TextView rank_tv;
		RelativeLayout square_plute_rank_rl;
	}

	/**
	 * Only avatar and name taps are handled, matched by view id; both views carry the uid tag set
	 * in getView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_plute_head:
		case R.id.plute_user_name_nick:
			startPersonalActivity(v);
			break;
		default:
			break;
		}
	}

	/**
	 * A null tag leaves the tap ignored. Otherwise the profile screen starts with the uid under
	 * "user_id", followed by the slide transition and a sound. overridePendingTransition must run
	 * after startActivity to apply to that launch.
	 */
	private void startPersonalActivity(View view) {
		String uid = (String) view.getTag();
		if (null != uid) {
			Intent intent = new Intent();
			intent.setClass(mcontext, PersonalNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", uid);
			intent.putExtras(bundle);
			mcontext.startActivity(intent);
			animationForNew();
			PlaySound.getInstance(mcontext).toPlay(R.raw.open);
		}
	}

	/**
	 * Casting the context to Activity throws ClassCastException if the adapter was built with any
	 * other context.
	 */
	private void animationForNew() {
		((Activity) mcontext).overridePendingTransition(
				R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
	}
}
