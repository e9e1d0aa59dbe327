/*
 * Fills one activity_fans_item row per FansUser from the inherited list, looking every view up
 * again on each call. Rows share one click listener, and the tag on the avatar and the button is
 * the row position, so the listener resolves the user through the same list. Letter heads rely on
 * getPositionForSection, and the button's look follows relation.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.FansUser;
import com.quarerix.mobile.utils.ImageUtils;

import java.util.List;

/**
 * 粉丝/关注列表: avatar, name (remark first), sign, follow time and the follow button drawn
 * from the relation ("0"/"1" follow, "2" I follow, "3" both); with labels on, the A-Z letter
 * heads the first row of each letter. The avatar and the button carry the row position as tag.
 */
public class FansAdapter extends ArrayListAdapter<FansUser> {
	private View.OnClickListener mOnClickListener;
	private boolean mLableVisible;
	private boolean mRightVisible = true;

	public FansAdapter(Context context, List<FansUser> list, View.OnClickListener listener) {
		super(context, list);
		mOnClickListener = listener;
	}

	/**
	 * Keeps the caller's list object itself and redraws.
	 */
	public void setList(List<FansUser> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/** lable: the A-Z letters; right: the follow button. */
	public void setLableVisible(boolean lable, boolean right) {
		mLableVisible = lable;
		mRightVisible = right;
		notifyDataSetChanged();
	}

	/** The first row whose letter is section, or -1. */
	public int getPositionForSection(char section) {
		// A linear scan from the top returns the earliest row with that letter, so the heads mark
		// letter groups only when the list is sorted by letter; each call may walk the whole list,
		// once per row drawn.
		for (int i = 0; i < mList.size(); i++) {
			String letter = mList.get(i).getSortLetters();
			if (letter != null && letter.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.activity_fans_item, null);
		}
		FansUser user = mList.get(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.friends_user_head);
		ImageLoader.getInstance().displayImage(ImageUtils.getAvatarUrl(user.getUid(), user.getAvatartime()),
				head, Constant.AVATAR_OPTIONS);
		head.setTag(position);
		head.setOnClickListener(mOnClickListener);
		// A remark of only spaces counts as none, so the nickname shows.
		String name = user.getRemarkname() != null && !user.getRemarkname().trim().equals("")
				? user.getRemarkname() : user.getNickname();
		((TextView) convertView.findViewById(R.id.friends_user_name_nick)).setText(name);
		((TextView) convertView.findViewById(R.id.friends_introduce)).setText(user.getSign());
		((TextView) convertView.findViewById(R.id.nearby_time)).setText(user.getFollowtime());

		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		String letter = user.getSortLetters();
		// A row heads its letter when the scan finds it first: with letters A, A, B, rows 0 and 2
		// show a head and row 1 does not.
		boolean first = letter != null && getPositionForSection(letter.toUpperCase().charAt(0)) == position;
		catalog.setVisibility(mLableVisible && first ? View.VISIBLE : View.GONE);
		catalog.setText(letter);

		ImageView right = (ImageView) convertView.findViewById(R.id.fans_item_right_iv);
		right.setTag(position);
		right.setOnClickListener(mOnClickListener);
		// The signed-in user's own row never shows the follow button.
		boolean me = MyApplication.getInstance().getUserinfo() != null
				&& MyApplication.getInstance().getUserinfo().getUid().equals(user.getUid());
		right.setVisibility(mRightVisible && !me ? View.VISIBLE : View.GONE);
		// A null relation is read as "0", and any value other than "2" or "3" gets the follow-me
		// button.
		String relation = user.getRelation() == null ? "0" : user.getRelation();
		if (relation.equals("2")) {
			right.setBackgroundResource(R.drawable.fans_i_follow_button);
		} else if (relation.equals("3")) {
			right.setBackgroundResource(R.drawable.fans_2_follow_button);
		} else {
			right.setBackgroundResource(R.drawable.fans_follow_me_button);
		}
		return convertView;
	}
}
