/*
 * Binds live topics into a list view with two row layouts: the first FULLSCREENLIVECOUNT rows show
 * one topic each at full width, and later rows pack two topics side by side. getCount turns the
 * item count into a row count, and getView builds or reuses a row, then fills it by position. Each
 * row's holder is stored as the row view's tag and copied into a shared field before the fill
 * helpers read it. When opened from home with a logged-in user, row 0 also shows a header with
 * friends' live avatars, drawn from the list given to setFriendLiveList. Taps on names, avatars
 * and live marks go to the listener from setClickListener, with the topic as the view's tag.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.FriendsLiveActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.HomeLiveItem;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.TopicVipRes;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.CommentImageView;
import com.quarerix.mobile.view.TopicMore;

import java.util.List;

import shouji.gexing.framework.utils.UiUtils;

public class HomeLiveAdapter extends ArrayListAdapter<HomeLiveItem> implements View.OnClickListener {

	/**
	 * Passed to each clickable view while a row is bound, so set it before rows are drawn; rows
	 * bound earlier keep whatever listener was set then.
	 */
	private View.OnClickListener mOnClickListener;
	private List<HomeLiveItem> mfriend_live_list;
	/**
	 * Reused for every bind of the header: slot 0 is the right avatar, slot 1 the middle and slot
	 * 2 the left.
	 */
	private ImageView[] avatar_ivs = new ImageView[3];
	/**
	 * Holds the holder of the full-width row being bound. The fill helpers read this field instead
	 * of taking a parameter, so it must be set from the row's tag first.
	 */
	private ViewHolder viewholder = null;
	/**
	 * Same role for two-item rows: initDataFirstItem and initDataSecondItem write through this
	 * field, so twoItemInitData sets it from the tag before calling them.
	 */
	private TwoItemViewHolder twoViewHolder=null;
	private int[] topic_vip_flower_id = {R.drawable.topic_vip_flower_1, R.drawable.topic_vip_flower_2, R.drawable.topic_vip_flower_3};

	/**
	 * Unboxed when row 0 is bound, so it must not be null; false keeps the friends header hidden.
	 */
	private Boolean is_from_home;
	private Context context;

	public HomeLiveAdapter(Context context, Boolean is_from_home) {
		super(context);
		this.context = context;
		this.is_from_home = is_from_home;
	}
	
	public void setClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	public void setIndexShowCount(int indextshowcount) {
		this.mIndexshowcount = indextshowcount;
	}

	/**
	 * Kept by reference, not copied. The header reads it each time row 0 is bound, so changes
	 * appear on the next redraw.
	 */
	public void setFriendLiveList(List<HomeLiveItem> friend_live_list) {
		this.mfriend_live_list = friend_live_list;
	}

	/**
	 * Returns rows, not items. initListSize maps items to rows, and the result is capped at
	 * Constant.MINDEXSHOWCOUNT. A null list gives 0 rows.
	 */
	@Override
	public int getCount() {
		int count;
		if (mList != null) {
			count = Math.min(initListSize(), Constant.MINDEXSHOWCOUNT);
		} else {
			count = 0;
		}
		return count;
	}
	
	/**
	 * The first FULLSCREENLIVECOUNT items get one row each, the rest are shown two per row.
	 */
	private int initListSize() {
		int i=0;
		if(mList.size()>Constant.FULLSCREENLIVECOUNT){
			int temp = mList.size()-Constant.FULLSCREENLIVECOUNT;
			// An odd remainder needs one extra row holding a single item. For example, if
			// FULLSCREENLIVECOUNT were 3 and the list held 8 items, temp is 5, which gives 3 + 2 +
			// 1 = 6 rows.
			if(temp%2!=0){
				i = Constant.FULLSCREENLIVECOUNT+temp/2+1;
			}else{
				i = Constant.FULLSCREENLIVECOUNT+temp/2;
			}
		}else{
			i = mList.size();
		}
		return i;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Rows before index FULLSCREENLIVECOUNT are type 0 (full width) and the rest are type 1.
		// This must match the row math in initListSize and twoItemInitData.
		return position>Constant.FULLSCREENLIVECOUNT-1?1:0;
	}
	
	@Override
	public int getViewTypeCount() {
		// With two types, the list only hands back a recycled view of the same type, which keeps
		// the getTag casts in the fill methods valid.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only newly inflated views get a holder; each holder constructor stores itself as the
		// view's tag. A recycled view already carries its holder.
		if (convertView == null) {
			if(getItemViewType(position)==0){
				convertView = View.inflate(mContext, R.layout.activity_home_live_item, null);
				viewholder=new ViewHolder(convertView);
			}else{
				convertView = View.inflate(mContext, R.layout.activity_home_live_two_item, null);
				twoViewHolder=new TwoItemViewHolder(convertView);
			}
		}
		
		// The fill methods reread the holder from the tag, because the view may be recycled and
		// the shared fields may point at another row.
		if(getItemViewType(position)==0){
			oneItemInitData(position, convertView);
		}else{
			twoItemInitData(position, convertView);
		}
		
		return convertView;
	}

	private void twoItemInitData(int position, View convertView) {
		twoViewHolder = (TwoItemViewHolder) convertView.getTag();
		// Index of the second item on this row. For example, with FULLSCREENLIVECOUNT of 3,
		// position 3 gives 2 + 1*2 = 4, so it shows items 3 and 4; position 4 gives 6, so it shows
		// items 5 and 6.
		int nowMaxIndex = Constant.FULLSCREENLIVECOUNT-1+(position-Constant.FULLSCREENLIVECOUNT+1)*2;
		initDataFirstItem(nowMaxIndex-1,mList.get(nowMaxIndex-1));
		// Hidden first, so a recycled row that showed two items does not keep a stale second item
		// when the list ends on an odd item. INVISIBLE keeps its space, so the first item stays
		// half width.
		twoViewHolder.secondItem.setVisibility(View.INVISIBLE);
		if(nowMaxIndex<mList.size()){
			initDataSecondItem(nowMaxIndex,mList.get(nowMaxIndex));
			twoViewHolder.secondItem.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mirrors initDataFirstItem on the right-hand views. The topic is read from mList at the same
	 * index as homeLiveItem, so both refer to one entry.
	 */
	private void initDataSecondItem(int nowMaxIndex, HomeLiveItem homeLiveItem) {
		TutuUsers tutuUsers = homeLiveItem.getTopicinfo().getUserinfo();

		TopicInfo topicInfo = mList.get(nowMaxIndex).getTopicinfo();
		twoViewHolder.tv_user_name2.setText(tutuUsers.getNickname());
		if (tutuUsers.getIsvip()==1){
			twoViewHolder.tv_user_name2.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
		}else{
			twoViewHolder.tv_user_name2.setTextColor(mContext.getResources().getColor(R.color.topic_username_color));
		}
		// A null view count is shown as 0.
		twoViewHolder.tv_play_count2.setText(""+(topicInfo.getViews()==null?0:topicInfo.getViews()));
		// Passes the height set in initHeightWidth, so the image fills the half-screen cell.
		twoViewHolder.toastView_topic2.fillData(nowMaxIndex, topicInfo, true, twoViewHolder.height);

		// The finished mark is always hidden and the live mark always shown. Both are reset on
		// every bind because views are recycled.
		twoViewHolder.img_topic_live_mark_finish2.setVisibility(View.GONE);
		twoViewHolder.topic_live_mark_tv2.setVisibility(View.VISIBLE);
		// The tag carries the topic, so the shared listener can tell which topic's mark or name
		// was tapped.
		twoViewHolder.topic_live_mark_tv2.setOnClickListener(mOnClickListener);
		twoViewHolder.topic_live_mark_tv2.setTag(topicInfo);
		
		twoViewHolder.tv_user_name2.setOnClickListener(mOnClickListener);
		twoViewHolder.tv_user_name2.setTag(topicInfo);
	}

	/**
	 * Fills the left-hand half. The first parameter is that item's own list index, despite its
	 * name.
	 */
	private void initDataFirstItem(int nowMaxIndex, HomeLiveItem homeLiveItem) {
		TutuUsers tutuUsers = homeLiveItem.getTopicinfo().getUserinfo();

		TopicInfo topicInfo = mList.get(nowMaxIndex).getTopicinfo();
		twoViewHolder.tv_user_name1.setText(tutuUsers.getNickname());
		if (tutuUsers.getIsvip()==1){
			twoViewHolder.tv_user_name1.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
		}else{
			twoViewHolder.tv_user_name1.setTextColor(mContext.getResources().getColor(R.color.topic_username_color));
		}
		twoViewHolder.tv_play_count1.setText(""+(topicInfo.getViews()==null?0:topicInfo.getViews()));
		twoViewHolder.toastView_topic1.fillData(nowMaxIndex, topicInfo, true, twoViewHolder.height);

		twoViewHolder.img_topic_live_mark_finish1.setVisibility(View.GONE);
		twoViewHolder.topic_live_mark_tv1.setVisibility(View.VISIBLE);
		twoViewHolder.topic_live_mark_tv1.setOnClickListener(mOnClickListener);
		twoViewHolder.topic_live_mark_tv1.setTag(topicInfo);
		
		twoViewHolder.tv_user_name1.setOnClickListener(mOnClickListener);
		twoViewHolder.tv_user_name1.setTag(topicInfo);
	}

	private void oneItemInitData(int position, View convertView) {
		viewholder = (ViewHolder) convertView.getTag();
		
		// Hidden first, so full-width views recycled into positions other than 0 never keep the
		// header.
		viewholder.top_live_news_rl.setVisibility(View.GONE);
		// The header needs all three: row 0, opened from home, and a logged-in user.
		if (position == 0 && is_from_home && MyApplication.getInstance().isLogin()) {
			viewholder.top_live_news_rl.setVisibility(View.VISIBLE);
			viewholder.top_live_news_rl.setOnClickListener(this);
			String new_end_str;
			if (mfriend_live_list != null && mfriend_live_list.size() > 0) {
				new_end_str = mContext.getResources().getString(R.string.home_live_follow_user_ing);
				viewholder.top_live_news_avatar_rl.setVisibility(View.VISIBLE);
				// Filled right to left, so with fewer friends the right-hand slots are used first.
				avatar_ivs[0] = viewholder.avatar_right;
				avatar_ivs[1] = viewholder.avatar_middle;
				avatar_ivs[2] = viewholder.avatar_left;
				int friend_live_size = mfriend_live_list.size();
				if (friend_live_size < 3) {
					switch (friend_live_size) {
					case 0:
						for (int i = 0; i < 3; i++) {
							avatar_ivs[i].setVisibility(View.GONE);
						}
						break;
					// With one friend, only the right avatar shows, using friend 0.
					case 1:
						avatar_ivs[0].setVisibility(View.VISIBLE);
						avatar_ivs[1].setVisibility(View.GONE);
						avatar_ivs[2].setVisibility(View.GONE);
						String avatarUrl = ImageUtils.getAvatarUrl(mfriend_live_list.get(0).getTopicinfo().getUserinfo().getUid(), mfriend_live_list.get(0).getTopicinfo()
								.getUserinfo().getAvatartime());
						ImageLoader.getInstance().displayImage(avatarUrl, avatar_ivs[0], Constant.AVATAR_OPTIONS);
						break;
					// With two friends, the right avatar shows friend 1 and the middle one shows
					// friend 0.
					case 2:
						avatar_ivs[0].setVisibility(View.VISIBLE);
						avatar_ivs[1].setVisibility(View.VISIBLE);
						avatar_ivs[2].setVisibility(View.GONE);
						String avatarUrl2 = ImageUtils.getAvatarUrl(mfriend_live_list.get(1).getTopicinfo().getUserinfo().getUid(), mfriend_live_list.get(1).getTopicinfo()
								.getUserinfo().getAvatartime());
						String avatarUrl3 = ImageUtils.getAvatarUrl(mfriend_live_list.get(0).getTopicinfo().getUserinfo().getUid(), mfriend_live_list.get(0).getTopicinfo()
								.getUserinfo().getAvatartime());
						ImageLoader.getInstance().displayImage(avatarUrl2, avatar_ivs[0], Constant.AVATAR_OPTIONS);
						ImageLoader.getInstance().displayImage(avatarUrl3, avatar_ivs[1], Constant.AVATAR_OPTIONS);
						break;
					}
				} else {
					// With three or more friends, slot i shows friend 2 - i, so right is friend 2,
					// middle is friend 1 and left is friend 0. Friends after the third are not
					// shown.
					for (int i = 0; i < 3; i++) {
						avatar_ivs[i].setVisibility(View.VISIBLE);
						String avatarUrl_2 = ImageUtils.getAvatarUrl(mfriend_live_list.get(2 - i).getTopicinfo().getUserinfo().getUid(), mfriend_live_list.get(2 - i).getTopicinfo()
								.getUserinfo().getAvatartime());
						ImageLoader.getInstance().displayImage(avatarUrl_2, avatar_ivs[i], Constant.AVATAR_OPTIONS);
					}

				}
			} else {
				new_end_str = mContext.getResources().getString(R.string.home_live_follow_user_recent);
				viewholder.top_live_news_avatar_rl.setVisibility(View.GONE);
			}
			// Builds two lines, the header title and then smaller grey text that is the "in
			// progress" string when friends are live or the "recent" string otherwise.
			// Html.fromHtml renders the font and small tags.
			String new_str = mContext.getResources().getString(R.string.home_live_follow_user) + "<br/><font color='#999999'><small>" + new_end_str + "</small></font>";
			viewholder.top_live_new_tv.setText(Html.fromHtml(new_str));
		}
		viewholder.fragment_topic_rl.setVisibility(View.VISIBLE);
		TopicInfo item = mList.get(position).getTopicinfo();
		// The full-width image uses the holder's height, which equals the screen width.
		viewholder.toastImageView.fillData(position, item, true, viewholder.height);

		TutuUsers MyUsers = MyApplication.getInstance().getUserinfo();
		TutuUsers tutuUsers = item.getUserinfo();
		if (tutuUsers != null && !"".equals(tutuUsers)) {
			// On the viewer's own topic the badge becomes INVISIBLE, keeping its space, instead of
			// showing authentication.
			if (MyUsers != null && MyUsers.getUid().equals(tutuUsers.getUid())) {
				viewholder.user_follow_status.setVisibility(View.INVISIBLE);
			} else {
				String isauth = tutuUsers.getIsauth();
				// isauth "1" and "2" choose the two badge images; any other value or null hides
				// the badge.
				if (isauth != null && isauth.equals("1")) {
					viewholder.user_follow_status.setVisibility(View.VISIBLE);
					viewholder.user_follow_status.setImageResource(R.drawable.personal_isauth);
				} else if (isauth != null && isauth.equals("2")) {
					viewholder.user_follow_status.setVisibility(View.VISIBLE);
					viewholder.user_follow_status.setImageResource(R.drawable.personal_daren);
				} else {
					viewholder.user_follow_status.setVisibility(View.GONE);
				}

			}
			String remarkName = tutuUsers.getRemarkname();
			// A non-empty remark name is shown in place of the nickname.
			if (remarkName != null && !"".equals(remarkName)) {
				viewholder.user_name_tv.setText(remarkName);
			} else {
				viewholder.user_name_tv.setText(tutuUsers.getNickname());
			}
			if (tutuUsers.getIsvip()==1){ //vip
			  viewholder.user_name_tv.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
			  viewholder.topic_vip_iv.setVisibility(View.VISIBLE);
			  // The flower image is chosen by TopicVipRes from the topic id.
			  viewholder.topic_vip_iv.setBackgroundResource(TopicVipRes.getResourceId(item.getTopicid()));
			}else{
			  viewholder.user_name_tv.setTextColor(mContext.getResources().getColor(R.color.topic_username_color));
			  viewholder.topic_vip_iv.setVisibility(View.GONE);
			}
			
			viewholder.user_name_tv.setTag(item);
			viewholder.user_name_tv.setOnClickListener(mOnClickListener);		
			String avatorUrl = ImageUtils.getAvatarUrl(tutuUsers.getUid(), tutuUsers.getAvatartime());
			ImageLoader.getInstance().displayImage(avatorUrl, viewholder.user_head, Constant.AVATAR_OPTIONS);
			viewholder.user_head.setTag(item);
			viewholder.user_head.setOnClickListener(mOnClickListener);

			// A missing level is written back to the user object as 0, so later reads see 0
			// instead of null.
			if (tutuUsers.getUserhonorlevel() == null) {
				tutuUsers.setUserhonorlevel(0);
			}
			int level = tutuUsers.getUserhonorlevel();
			// Levels of 0 or less hide the icon while keeping its space; higher levels load an
			// image from a URL built from the level number.
			if (level <= 0) {
				viewholder.level_iv.setVisibility(View.INVISIBLE);
			} else {
				viewholder.level_iv.setVisibility(View.VISIBLE);
				String level_url = ImageUtils.getLevelUrl(level + "");
				ImageLoader.getInstance().displayImage(level_url, viewholder.level_iv, Constant.LEVEL_OPTIONS);
			}
		}
		
		viewholder.topic_time_tv.setText(item.getFormattime());
		Integer views = item.getViews();
		if (views == null) {
			viewholder.play_count_tv.setText("0");
		} else {
			viewholder.play_count_tv.setText(views + "");
		}
		// An empty or null description hides the text view, so no blank line is left.
		if (item.getDesc() == null || item.getDesc().equals("")) {
			viewholder.topic_detail_tv.setVisibility(View.GONE);
		} else {
			viewholder.topic_detail_tv.setVisibility(View.VISIBLE);
			viewholder.topic_detail_tv.setText(item.getDesc());
		}
		String pointText = item.getPoitext();
		// The location line is hidden when there is no place text.
		if (pointText == null || "".equals(pointText)) {
			viewholder.topic_location_tv.setVisibility(View.GONE);
		} else {
			viewholder.topic_location_tv.setText(pointText);
			viewholder.topic_location_tv.setVisibility(View.VISIBLE);
		}		
		{
			// The finished mark is always hidden and the live mark always shown, reset on every
			// bind because the view may be recycled.
			viewholder.topic_live_mark_finsh_tv.setVisibility(View.GONE);
			viewholder.topic_live_mark_tv.setVisibility(View.VISIBLE);
			viewholder.topic_live_mark_tv.setOnClickListener(mOnClickListener);
			viewholder.topic_live_mark_tv.setTag(item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_top_friends_live_news_rl:
			Intent intent = new Intent(mContext, FriendsLiveActivity.class);
			mContext.startActivity(intent);
			animationForNew();
			break;

		case R.id.iv_user_follow_status:
			ImageView mFollowImageView = (ImageView) v;
			TopicMore.followUser(mContext,mFollowImageView);
			break;
		}
	}

	private int mIndexshowcount;
	
	/**
	 * Both halves come from the same sub-layout, so the same ids are looked up separately under
	 * firstItem and secondItem.
	 */
	private class TwoItemViewHolder{
		TextView tv_user_name1;
		TextView tv_user_name2;
		TextView tv_play_count1;
		TextView tv_play_count2;
		CommentImageView toastView_topic1;
		CommentImageView toastView_topic2;
		TextView img_topic_live_mark_finish1;
		TextView img_topic_live_mark_finish2;
		TextView topic_live_mark_tv1;
		TextView topic_live_mark_tv2;;
		View firstItem,secondItem;
		public int height;

		public TwoItemViewHolder(View convertView) {
			firstItem = convertView.findViewById(R.id.firstitem);
			secondItem = convertView.findViewById(R.id.seconditem);
			
			toastView_topic1 = (CommentImageView) firstItem.findViewById(R.id.toastView_topic);
			toastView_topic2 = (CommentImageView) secondItem.findViewById(R.id.toastView_topic);
			
			topic_live_mark_tv1 = (TextView) firstItem.findViewById(R.id.img_topic_live_mark);
			topic_live_mark_tv2 = (TextView) secondItem.findViewById(R.id.img_topic_live_mark);
			
			tv_user_name1 = (TextView) firstItem.findViewById(R.id.tv_user_name);
			tv_user_name2 = (TextView) secondItem.findViewById(R.id.tv_user_name);
			
			tv_play_count1 = (TextView) firstItem.findViewById(R.id.tv_play_count);
			tv_play_count2 = (TextView) secondItem.findViewById(R.id.tv_play_count);
			
			img_topic_live_mark_finish1 = (TextView) firstItem.findViewById(R.id.img_topic_live_mark_finish);	
			img_topic_live_mark_finish2 = (TextView) secondItem.findViewById(R.id.img_topic_live_mark_finish);
			
			initHeightWidth();
			// Stored as the tag so twoItemInitData can get the holder back from a recycled view.
			convertView.setTag(this);
		}

		private void initHeightWidth() {
            UiUtils uiutils = UiUtils.getInstance(context);
            int width = uiutils.getmScreenWidth();
            // Half the screen width minus the spacing margin, cut to int. For example, a
            // 1080-pixel width with a 12-pixel margin gives 528. The same height is applied to
            // both images and passed to fillData.
            height = (int) (width/2-context.getResources().getDimension(R.dimen.live_two_item_space_margin));
            toastView_topic1.getLayoutParams().height = height;
            toastView_topic2.getLayoutParams().height = height;
		}
		
	}

	/**
	 * Holds the views of a full-width row, including the friends header, which only row 0 can
	 * show.
	 */
	private class ViewHolder {
		RelativeLayout top_live_news_rl;
		RelativeLayout top_live_news_avatar_rl;
		TextView top_live_new_tv;
		ImageView avatar_right;
		ImageView avatar_middle;
		ImageView avatar_left;
		RelativeLayout fragment_topic_rl;
		CircleImageView user_head;
		ImageView user_follow_status;
		TextView play_count_tv;
		TextView user_name_tv;
		ImageView topic_vip_iv;
		ImageView level_iv;
		TextView topic_time_tv;
		TextView topic_detail_tv;
		TextView topic_location_tv;

		TextView topic_live_mark_tv;
		TextView topic_live_mark_finsh_tv;

		CommentImageView toastImageView;
		int height;

		public ViewHolder(View convertView) {
			top_live_news_rl = (RelativeLayout) convertView.findViewById(R.id.fragment_top_friends_live_news_rl);
			top_live_news_avatar_rl = (RelativeLayout) convertView.findViewById(R.id.fragment_top_friends_live_avatar_rl);
			top_live_new_tv = (TextView) convertView.findViewById(R.id.fragment_top_friends_live_news_tv);
			avatar_right = (ImageView) convertView.findViewById(R.id.fragment_top_friends_live_avatar_right);
			avatar_middle = (ImageView) convertView.findViewById(R.id.fragment_top_friends_live_avatar_middle);
			avatar_left = (ImageView) convertView.findViewById(R.id.fragment_top_friends_live_avatar_left);
			fragment_topic_rl = (RelativeLayout) convertView.findViewById(R.id.fragment_topic_rl);
			user_head = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
			user_follow_status = (ImageView) convertView.findViewById(R.id.iv_user_follow_status);
			play_count_tv = (TextView) convertView.findViewById(R.id.tv_play_count);
			user_name_tv = (TextView) convertView.findViewById(R.id.tv_user_name);
			topic_vip_iv = (ImageView) convertView.findViewById(R.id.view_topic_vip_flower);
			level_iv = (ImageView) convertView.findViewById(R.id.iv_user_level);
			topic_time_tv = (TextView) convertView.findViewById(R.id.tv_topic_time);
			topic_detail_tv = (TextView) convertView.findViewById(R.id.tv_topic_detail);
			topic_location_tv = (TextView) convertView.findViewById(R.id.tv_topic_location);
			topic_live_mark_tv = (TextView) convertView.findViewById(R.id.img_topic_live_mark);
			topic_live_mark_finsh_tv = (TextView) convertView.findViewById(R.id.img_topic_live_mark_finish);

			toastImageView = (CommentImageView) convertView.findViewById(R.id.toastView_topic);
			initHeight();

			convertView.setTag(this);
		}

		private void initHeight() {
            UiUtils uiutils = UiUtils.getInstance(context);
            // Sets the image height to the full screen width, so the full-width image is square.
            height = uiutils.getmScreenWidth();
            toastImageView.getLayoutParams().height = height;
		}
	}
}
