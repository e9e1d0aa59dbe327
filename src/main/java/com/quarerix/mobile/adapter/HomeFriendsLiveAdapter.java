/*
 * Adapts two topic lists into one scrolling list: rows for friends who are live now, followed by
 * rows for finished lives. setList stores both lists, and getCount works out the row total and
 * caches the live count. getView uses that cached count to pick a layout for each position. It
 * fills live rows itself and hands the rest to getViewLived, which maps the position back into the
 * finished list. Avatar, name and live-mark taps go to the listener given to setClickListener,
 * while taps on a finished row are handled by this adapter's own onClick.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.AvOverActivity;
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

public class HomeFriendsLiveAdapter extends ArrayListAdapter<HomeLiveItem> implements View.OnClickListener {
	/**
	 * Receives taps on the avatar, the name and the live mark of live rows, and on the avatar of
	 * finished rows; each of these views carries its TopicInfo as tag so the listener can tell
	 * which topic was tapped.
	 */
	private View.OnClickListener					mOnClickListener;
	private List<HomeLiveItem>						mLiveing_list;

	private List<TopicInfo> mLived_list;
	/**
	 * Written only by getCount and read by getView and getViewLived, so row routing assumes
	 * getCount has run after the latest setList.
	 */
	private int m_Liveing_num;
	private int[] topic_vip_flower_id = {R.drawable.topic_vip_flower_1, R.drawable.topic_vip_flower_2, R.drawable.topic_vip_flower_3};

	public HomeFriendsLiveAdapter(Context context) {
		super(context);
	}

	public void setClickListener(View.OnClickListener onClickListener) {
		mOnClickListener = onClickListener;
	}

	/**
	 * Either list may be null; getCount treats a null list as empty, and notifyDataSetChanged
	 * makes the list ask for the count and rows again.
	 */
	public void setList(List<HomeLiveItem> live_list, List<TopicInfo> lived_list) {
		mLiveing_list = live_list;
		mLived_list = lived_list;
		notifyDataSetChanged();
		
	}

	@Override
	public int getCount() {
		// Example: 2 live and 3 finished give 5 rows; 0 live and 3 finished give 4 rows, the extra
		// one being the empty tip at position 0; two null lists give a single tip row.
		int total_num = 0;

		if (mLiveing_list == null) {
			m_Liveing_num = 0;

			if (mLived_list == null) {
				total_num = 0;
			} else {
				total_num = mLived_list.size();
			}
		} else {
			m_Liveing_num = mLiveing_list.size();

			if (mLived_list == null) {
				total_num = mLiveing_list.size();
			} else {
				total_num = mLiveing_list.size() + mLived_list.size();
			}
		}

		// an empty-tip row is shown when nobody is live
		if (m_Liveing_num == 0) {
			total_num++;
		}
		
		
		return total_num;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		ViewHolder holder;
		
		// With live rows, positions below their count are live topics; with none, position 0 is
		// the empty tip and every later position is a finished topic.
		if (position < m_Liveing_num || position == 0) {
		
			// Both layouts can come back as convertView, so the presence of this view id shows the
			// recycled view holds a ViewHolder rather than a ViewHolderLived; otherwise a fresh
			// live layout is inflated.
			if (itemView != null && itemView.findViewById(R.id.fragment_top_friends_live_news_rl) != null) {
				holder = (ViewHolder) itemView.getTag();
			} else {
				holder = new ViewHolder();
				itemView = View.inflate(mContext, R.layout.activity_home_live_item, null);
				holder.top_live_news_rl = (RelativeLayout) itemView.findViewById(R.id.fragment_top_friends_live_news_rl);
				holder.topic_rl = (RelativeLayout) itemView.findViewById(R.id.fragment_topic_rl);
				holder.empty_rl = (RelativeLayout) itemView.findViewById(R.id.friends_empty_rl);
				holder.empty_tv = (TextView) itemView.findViewById(R.id.tv_emtpy_tip);
				holder.user_head = (CircleImageView) itemView.findViewById(R.id.iv_user_icon);
				holder.user_follow_status = (ImageView) itemView.findViewById(R.id.iv_user_follow_status);
				holder.topic_vip_iv = (ImageView) itemView.findViewById(R.id.view_topic_vip_flower);
				holder.play_count_tv = (TextView) itemView.findViewById(R.id.tv_play_count);
				holder.user_name_tv = (TextView) itemView.findViewById(R.id.tv_user_name);
				holder.level_iv = (ImageView) itemView.findViewById(R.id.iv_user_level);
				holder.topic_time_tv = (TextView) itemView.findViewById(R.id.tv_topic_time);
				holder.topic_detail_tv = (TextView) itemView.findViewById(R.id.tv_topic_detail);
				holder.topic_location_tv = (TextView) itemView.findViewById(R.id.tv_topic_location);
				holder.topic_live_mark_tv = (TextView) itemView.findViewById(R.id.img_topic_live_mark);
				holder.topic_live_mark_finsh_tv = (TextView) itemView.findViewById(R.id.img_topic_live_mark_finish);
				holder.toastImageView = (CommentImageView) itemView.findViewById(R.id.toastView_topic);
				itemView.setTag(holder);
			}
			
			// The top news row is hidden in every case, so its click branch in onClick is not
			// reached from rows built here.
			holder.top_live_news_rl.setVisibility(View.GONE);
			TopicInfo item;
			
			// The tip shows only when the live list is empty or null; it swaps the topic block for
			// the empty block in the same layout.
			if (m_Liveing_num == 0) {
				holder.topic_rl.setVisibility(View.GONE);
				holder.empty_rl.setVisibility(View.VISIBLE);
				holder.empty_tv.setText(mContext.getResources().getString(R.string.home_live_empty));
			} else {
				holder.topic_rl.setVisibility(View.VISIBLE);
				holder.empty_rl.setVisibility(View.GONE);
				// Safe indexing here relies on position being below m_Liveing_num, since position
				// 0 only reaches this branch when at least one live row exists.
				item = mLiveing_list.get(position).getTopicinfo();
				holder.toastImageView.fillData(position, item, true);
				
				TutuUsers MyUsers = MyApplication.getInstance().getUserinfo();
				
				TutuUsers tutuUsers = item.getUserinfo();
				if (tutuUsers != null && !"".equals(tutuUsers)) {
					// The badge is hidden for the signed-in user's own topic; for others it
					// becomes the "1" or "2" badge, or is removed for any other value, including
					// null.
					if (MyUsers != null && MyUsers.getUid().equals(tutuUsers.getUid())) {
						holder.user_follow_status.setVisibility(View.INVISIBLE);
					} else {
						holder.user_follow_status.setVisibility(View.VISIBLE);
						
						String isauth = tutuUsers.getIsauth();
						
						if (isauth != null && isauth.equals("1")) {
							holder.user_follow_status.setVisibility(View.VISIBLE);
							holder.user_follow_status.setImageResource(R.drawable.personal_isauth);
						} else if (isauth != null && isauth.equals("2")) {
							holder.user_follow_status.setVisibility(View.VISIBLE);
							holder.user_follow_status.setImageResource(R.drawable.personal_daren);
						} else {
							holder.user_follow_status.setVisibility(View.GONE);
						}
					}
					
					String remarkName = tutuUsers.getRemarkname();
					
					if (remarkName != null && !"".equals(remarkName)) {
						holder.user_name_tv.setText(remarkName);
					} else {
						holder.user_name_tv.setText(tutuUsers.getNickname());
					}
					
					// A VIP gets the VIP name colour and a flower chosen by TopicVipRes from the
					// topic id; the else branch resets both because recycled rows keep the
					// previous user's state.
					if (tutuUsers.getIsvip() == 1) {
	                    holder.user_name_tv.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
	                    
	                    holder.topic_vip_iv.setVisibility(View.VISIBLE);
	                    holder.topic_vip_iv.setBackgroundResource(TopicVipRes.getResourceId(item.getTopicid()));
					} else {
						holder.user_name_tv.setTextColor(mContext.getResources().getColor(R.color.topic_username_color));
						holder.topic_vip_iv.setVisibility(View.GONE);
					}
					
					holder.user_name_tv.setTag(item);
					holder.user_name_tv.setOnClickListener(mOnClickListener);
					
					String avatorUrl = ImageUtils.getAvatarUrl(tutuUsers.getUid(), tutuUsers.getAvatartime());
					ImageLoader.getInstance().displayImage(avatorUrl, holder.user_head, Constant.AVATAR_OPTIONS);
					
					holder.user_head.setTag(item);
					holder.user_head.setOnClickListener(mOnClickListener);
					
					// A missing honour level is written back as 0 on the user object itself, so
					// later reads of that object see 0 instead of null.
					if (tutuUsers.getUserhonorlevel() == null) {
						tutuUsers.setUserhonorlevel(0);
					}
					
					int level = tutuUsers.getUserhonorlevel();
					
					if (level <= 0) {
						holder.level_iv.setVisibility(View.INVISIBLE);
					} else {
						holder.level_iv.setVisibility(View.VISIBLE);
						String level_url = ImageUtils.getLevelUrl(level + "");
						ImageLoader.getInstance().displayImage(level_url, holder.level_iv, Constant.LEVEL_OPTIONS);
					}
				}
				
				holder.topic_time_tv.setText(item.getFormattime());
				Integer views = item.getViews();
				
				// A null view count shows as "0" rather than "null".
				if (views == null) {
					holder.play_count_tv.setText("0");
				} else {
					holder.play_count_tv.setText("" + views);
				}
				
				if (item.getDesc() == null || item.getDesc().equals("")) {
					holder.topic_detail_tv.setVisibility(View.GONE);
				} else {
					holder.topic_detail_tv.setVisibility(View.VISIBLE);
					holder.topic_detail_tv.setText(item.getDesc());
				}
				
				String pointText = item.getPoitext();
				
				if (pointText == null || "".equals(pointText)) {
	    			holder.topic_location_tv.setVisibility(View.GONE);
	    		} else {
	    			holder.topic_location_tv.setText(pointText);
	    			holder.topic_location_tv.setVisibility(View.VISIBLE);
	    		}
				
				// Live rows always show the live mark and hide the finished mark; the mark carries
				// its topic for the external listener.
				holder.topic_live_mark_finsh_tv.setVisibility(View.GONE);
				holder.topic_live_mark_tv.setVisibility(View.VISIBLE);
				holder.topic_live_mark_tv.setOnClickListener(mOnClickListener);
				holder.topic_live_mark_tv.setTag(item);
			}
		} else {
			itemView = getViewLived(position, convertView, parent);
		}
		
		return itemView;
	}
	
	public View getViewLived(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		ViewHolderLived holder;
		
		// Checks for the avatar id that exists only in the finished-row layout, so a recycled live
		// row is never cast to ViewHolderLived.
		if (itemView != null && itemView.findViewById(R.id.live_iv_user_icon) != null) {
			holder = (ViewHolderLived) itemView.getTag();
		} else {
			holder = new ViewHolderLived();
			itemView = View.inflate(mContext, R.layout.activity_personal_live_item, null);
			holder.item_rl = (RelativeLayout) itemView.findViewById(R.id.rl_topic_item);
			holder.user_head = (CircleImageView) itemView.findViewById(R.id.live_iv_user_icon);
			holder.play_count_tv = (TextView) itemView.findViewById(R.id.tv_play_count);
			holder.user_name_tv = (TextView) itemView.findViewById(R.id.tv_user_name);
			holder.topic_time_tv = (TextView) itemView.findViewById(R.id.tv_topic_time);
			holder.topic_detail_tv = (TextView) itemView.findViewById(R.id.tv_topic_detail);
			holder.isauth_iv = (ImageView) itemView.findViewById(R.id.iv_isauth);
			itemView.setTag(holder);
		}
	
		// Subtracts the rows above this section: with 0 live, position 1 maps to index 0 because
		// of the tip row; with 2 live, position 2 maps to index 0.
		TopicInfo item = mLived_list.get(position - ((m_Liveing_num == 0) ? 1 : m_Liveing_num));
		TutuUsers tutuUsers = item.getUserinfo();
		
		if (tutuUsers != null && !"".equals(tutuUsers)) {
			String remarkName = tutuUsers.getRemarkname();
			
			if (remarkName != null && !"".equals(remarkName)) {
				holder.user_name_tv.setText(remarkName);
			} else {
				holder.user_name_tv.setText(tutuUsers.getNickname());
			}
			
			if (tutuUsers.getIsvip() == 1) {
				holder.user_name_tv.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
			} else {
				holder.user_name_tv.setTextColor(mContext.getResources().getColor(R.color.topic_username_color));
			}
			
			// Made visible first so a badge hidden for an earlier row reappears when the view is
			// reused.
			holder.isauth_iv.setVisibility(View.VISIBLE);
			
			String avatorUrl = ImageUtils.getAvatarUrl(tutuUsers.getUid(), tutuUsers.getAvatartime());
			ImageLoader.getInstance().displayImage(avatorUrl, holder.user_head, Constant.AVATAR_OPTIONS);
			
			holder.user_head.setTag(item);
			holder.user_head.setOnClickListener(mOnClickListener);
			
			// The value is parsed as an integer, so a non-empty non-numeric value makes parseInt
			// throw NumberFormatException; 1 and 2 pick the two badges, anything else hides it.
			if (tutuUsers.getIsauth() != null && !"".equals(tutuUsers.getIsauth()) && Integer.parseInt(tutuUsers.getIsauth()) == 1) {
				//普通认证
				holder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
			} else if (tutuUsers.getIsauth() != null && !"".equals(tutuUsers.getIsauth()) && Integer.parseInt(tutuUsers.getIsauth()) == 2) {
				//达人认证
				holder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
			} else {
				holder.isauth_iv.setVisibility(View.GONE);
			}
		}
		
		holder.topic_time_tv.setText(item.getFormattime());
		
		Integer views = item.getViews();
		
		if (views == null) {
			holder.play_count_tv.setText("0");
		} else {
			holder.play_count_tv.setText("" + views);
		}
		
		if (item.getDesc() == null || item.getDesc().equals("")) {
			holder.topic_detail_tv.setVisibility(View.GONE);
		} else {
			holder.topic_detail_tv.setVisibility(View.VISIBLE);
			holder.topic_detail_tv.setText(item.getDesc());
		}
		
		// The whole row carries its topic and uses this adapter as listener, so a tap goes through
		// the rl_topic_item case in onClick.
		holder.item_rl.setTag(item);
		holder.item_rl.setOnClickListener(this);
		
		return itemView;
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
    		TopicMore.followUser(mContext, (ImageView) v);
    		break;
		// Opens AvOverActivity with the tapped topic under the "intent_topic_info" extra, then
		// calls animationForNew; a row without a tag does nothing.
		case R.id.rl_topic_item:
			TopicInfo tutu_topic = (TopicInfo) v.getTag();
			
			if (tutu_topic != null) {
				intent = new Intent(mContext, AvOverActivity.class);
				intent.putExtra("intent_topic_info", tutu_topic);
				mContext.startActivity(intent);
				animationForNew();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Holds the views of the live-row layout, which also contains the empty-tip block, so one
	 * inflated view serves both live rows and the tip row.
	 */
	private static class ViewHolder {
		RelativeLayout				top_live_news_rl;
		public RelativeLayout topic_rl;
		public RelativeLayout empty_rl;
		TextView empty_tv;
		CircleImageView				user_head;
		ImageView user_follow_status;
		ImageView topic_vip_iv;
		TextView					play_count_tv;
		TextView					user_name_tv;
		TextView					topic_time_tv;
		TextView					topic_detail_tv;
		TextView topic_live_mark_tv;
		TextView topic_live_mark_finsh_tv;
		TextView topic_location_tv;
		ImageView level_iv;
		CommentImageView toastImageView;
	}
	
	/**
	 * Holds the views of the finished-row layout, which getViewLived fills and stores as the
	 * view's tag.
	 */
	private static class ViewHolderLived {
		RelativeLayout item_rl;
		CircleImageView				user_head;
		TextView					play_count_tv;
		TextView					user_name_tv;
		TextView					topic_time_tv;
		TextView					topic_detail_tv;
		ImageView isauth_iv;
	}
}
