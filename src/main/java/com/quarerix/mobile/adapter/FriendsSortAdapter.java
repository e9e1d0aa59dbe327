/*
 * Binds a list of FriendsInfo records to list rows showing avatar, display name, signature, age,
 * honor badge, block mark and gender, and groups rows under letter headers through SectionIndexer.
 * A row's section is the character code of its first sort letter. getView asks
 * getPositionForSection for the first row of that section, shows the letter only on that row, and
 * draws a divider line on the others. Rows are recycled through a ViewHolder kept in the view's
 * tag. updateListView swaps the list and redraws.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

import java.util.List;

public class FriendsSortAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<FriendsInfo> mFriendList = null;
	private View.OnClickListener mListener;
	private SwipeMenuListView mSwipeMenuListView;
	public int mCurrentPosition;
	/**
	 * Badge drawables indexed by honor level minus one, so levels 1 to 5 map to entries 0 to 4.
	 */
	private Integer[] userhonorlevel = new Integer[] {R.drawable.userhonorlevel1, R.drawable.userhonorlevel2,
			R.drawable.userhonorlevel3, R.drawable.userhonorlevel4, R.drawable.userhonorlevel5 }; 

	public FriendsSortAdapter(Context mContext, List<FriendsInfo> list) {
		this.mContext = mContext;
		this.mFriendList = list;

	}

	public FriendsSortAdapter(Context mContext, List<FriendsInfo> mUsers, SwipeMenuListView mSwipeMenuListView) {
		this.mContext = mContext;
		this.mFriendList = mUsers;
		this.mSwipeMenuListView = mSwipeMenuListView;
	}

	public void createMenu(SwipeMenu menu) {
		 
	}

	/** Taps on a friend's avatar (tagged with the uid) go to the listener. */
	public void setListener(View.OnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Keeps the given list reference instead of copying it, then notifyDataSetChanged makes the
	 * list view call getCount and getView again.
	 */
	public void updateListView(List<FriendsInfo> list) {
		this.mFriendList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.mFriendList.size();
	}

	public Object getItem(int position) {
		return mFriendList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled rows keep their earlier state. The block icon and gender views change only when
	 * their field is non-null, so a null field leaves whatever an earlier row set.
	 */
	public View getView(final int position, View view, ViewGroup arg2) {
		final FriendsInfo friends = mFriendList.get(position);
		final ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.activity_friends_sort_item, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.nearby = view.findViewById(R.id.nearby);
			viewHolder.sex_age = (RelativeLayout) view.findViewById(R.id.friends_sex_age);
			viewHolder.user_head = (CircleImageView) view.findViewById(R.id.friends_user_head);
			viewHolder.user_name = (TextView) view.findViewById(R.id.friends_user_name_nick);
			viewHolder.user_introduce = (TextView) view.findViewById(R.id.friends_introduce);
			viewHolder.user_sex = (ImageView) view.findViewById(R.id.friends_sex_icon);
			viewHolder.user_age = (TextView) view.findViewById(R.id.friends_age_text);
			viewHolder.user_is_block = (ImageView) view.findViewById(R.id.friends_is_block);
			viewHolder.friends_userhonorlevel = (ImageView) view.findViewById(R.id.friends_userhonorlevel);
			viewHolder.user_nearby = (TextView) view.findViewById(R.id.nearby_distance);
			viewHolder.user_lasttime = (TextView) view.findViewById(R.id.nearby_time);
			viewHolder.top_line = (ImageView) view.findViewById(R.id.top_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		FriendsInfo userInfo = mFriendList.get(position);
		String avatarUrl = ImageUtils.getAvatarUrl(userInfo.getUid(), userInfo.getAvatartime());
		ImageLoader.getInstance().displayImage(avatarUrl, viewHolder.user_head, Constant.AVATAR_OPTIONS);
		// The uid tag lets the one shared click listener tell which friend's avatar was tapped.
		viewHolder.user_head.setTag(userInfo.getUid());
		viewHolder.user_head.setOnClickListener(mListener);

		// A remark name that is null or only whitespace falls back to the nickname; a remark such
		// as "  Bo " is shown untrimmed.
		if (userInfo.getRemarkname() != null && !userInfo.getRemarkname().trim().equals("")) {
			viewHolder.user_name.setText(userInfo.getRemarkname());
		} else {
			String nick = userInfo.getNickname();
			viewHolder.user_name.setText(nick);
		}

		viewHolder.user_introduce.setText(userInfo.getSign());
		viewHolder.user_age.setText(String.valueOf(userInfo.getAge()));

		// For sort letters "A", "A", "B" at positions 0 to 2, the sections are 'A', 'A', 'B' and
		// getPositionForSection gives 0, 0, 2, so rows 0 and 2 show a letter header and row 1
		// shows the top line instead.
		final int section = getSectionForPosition(position);

		// 根据position获取首字母的ASCII值
		if (position == getPositionForSection(section)) {

			// 将首字母显示出来
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(friends.getSortLetters());
			viewHolder.top_line.setVisibility(View.GONE);
		} else {
			// 隐藏
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.top_line.setVisibility(View.VISIBLE);
		}

		if (userInfo.getUserhonorlevel() != null) {
			// Level 3 becomes index 2 and shows userhonorlevel3; a level outside 1 to 5, or a null
			// level, hides the badge but keeps its space.
			int level = userInfo.getUserhonorlevel() - 1;
			if (level < 0 || level >= userhonorlevel.length) {
				viewHolder.friends_userhonorlevel.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.friends_userhonorlevel.setVisibility(View.VISIBLE);
				viewHolder.friends_userhonorlevel.setImageResource(userhonorlevel[level]);
			}
		} else {
			viewHolder.friends_userhonorlevel.setVisibility(View.INVISIBLE);
		}

		if (userInfo.getIsblock() != null) {
			if (1 == userInfo.getIsblock()) {
				viewHolder.user_is_block.setVisibility(View.VISIBLE);
			} else {
				viewHolder.user_is_block.setVisibility(View.GONE);
			}
		}

		if (userInfo.getGender() != null) {
			// Gender 1 gets the male style and 2 the female style; any other non-null value also
			// gets the male style.
			switch (userInfo.getGender()) {
			case 1:
				viewHolder.sex_age.setBackgroundResource(R.drawable.personal_male_bg);
				viewHolder.user_sex.setImageResource(R.drawable.male);
				break;
			case 2:
				viewHolder.sex_age.setBackgroundResource(R.drawable.personal_female_bg);
				viewHolder.user_sex.setImageResource(R.drawable.female);
				break;
			 
			default:
				viewHolder.sex_age.setBackgroundResource(R.drawable.personal_male_bg);
				viewHolder.user_sex.setImageResource(R.drawable.male);
				break;
			}
		}
		// Distance, last-seen time and the nearby container are hidden on every row, including
		// recycled ones.
		viewHolder.user_nearby.setVisibility(View.GONE);
		viewHolder.user_lasttime.setVisibility(View.GONE);
		viewHolder.nearby.setVisibility(View.GONE);
		return view;

	}

	private static class ViewHolder {
		TextView tvLetter;
		View nearby;
		RelativeLayout sex_age;
		CircleImageView user_head;
		TextView user_name;
		TextView user_introduce;
		ImageView user_sex;
		TextView user_age;
		ImageView user_is_block;
		ImageView friends_userhonorlevel;
		TextView user_nearby;
		TextView user_lasttime;
		ImageView top_line;

	}

	/**
	 * Returns the first sort letter's char code as it is, without upper-casing; the sort letters
	 * must be non-empty.
	 */
	public int getSectionForPosition(int position) {
		return mFriendList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans the list for the first row whose upper-cased first sort letter equals the section code
	 * and returns -1 when no row matches; getView runs this scan for every row it binds.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mFriendList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Upper-cases the first character after trimming and keeps it only if it is A to Z: " bob"
	 * gives "B", "7up" gives "#"; the string needs a non-whitespace character.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}

}
