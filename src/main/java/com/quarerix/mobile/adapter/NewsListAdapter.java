/*
 * Draws each TipsModel of the inherited list as a tips_list_item row: the actor's avatar, a
 * sentence picked by actionText and filled with the actor's nickname, a relative time and an
 * unread dot. The list starts unset and arrives through setList; until then the base's getCount
 * shows no rows. addtime is in seconds and is multiplied by 1000L to make the Date.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.TipsModel;
import com.quarerix.mobile.utils.ImageUtils;

import java.util.Date;

import shouji.gexing.framework.utils.TimeUtils;

/**
 * 动态列表: who did what (comment, like, friend add, follow, comment like) and when; the dot marks
 * an unread tip. The avatar carries the row position as tag for the click listener.
 */
public class NewsListAdapter extends ArrayListAdapter<TipsModel> {
	private View.OnClickListener mOnClickListener;

	public NewsListAdapter(Context context, View.OnClickListener onClickListener) {
		super(context);
		mOnClickListener = onClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.tips_list_item, null);
		}
		TipsModel tip = mList.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.tips_list_item_iv_avatar);
		ImageLoader.getInstance().displayImage(ImageUtils.getAvatarUrl(tip.getActionuid(), tip.getAvatartime()),
				avatar, Constant.AVATAR_OPTIONS);
		avatar.setTag(position);
		avatar.setOnClickListener(mOnClickListener);
		// A read value of 0 means unread; INVISIBLE rather than GONE keeps the row's layout the
		// same whether or not the dot shows.
		convertView.findViewById(R.id.tips_list_item_iv_news)
				.setVisibility(tip.getRead() == 0 ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.tips_list_item_tv_name))
				.setText(mContext.getString(actionText(tip.getAction()), tip.getNickname()));
		((TextView) convertView.findViewById(R.id.tips_list_item_tv_time)).setText(
				TimeUtils.getShowTimeString(mContext, new Date(tip.getAddtime() * 1000L)));
		return convertView;
	}

	/**
	 * Maps the action code to a string resource whose format takes the nickname; an unknown or
	 * null action gets the tip_other text.
	 */
	private int actionText(String action) {
		if (Constant.XG_TYPE_COMMENT.equals(action)) {
			return R.string.tip_comment;
		} else if (Constant.XG_TYPE_ZAN.equals(action)) {
			return R.string.tip_like;
		} else if (Constant.XG_TYPE_ADD_FRIENDS.equals(action)) {
			return R.string.tip_add_friend;
		} else if (Constant.XG_TYPE_LIKE_USER.equals(action)) {
			return R.string.tip_like_user;
		} else if (Constant.XG_TYPE_LIKE_COMMENT.equals(action)) {
			return R.string.tip_like_comment;
		}
		return R.string.tip_other;
	}
}
