/*
 * Adapts a list of users into header cells that each show an avatar, an authentication badge and a
 * name. Each cell is built once with a cached holder and then reused. Every cell's tap goes to the
 * single listener the caller supplied, which can find the tapped user in the view tag stored under
 * square_star_pos. The list and context come from the ArrayListAdapter base class.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

public class SquareStarHeaderAdapter extends ArrayListAdapter<TutuUsers> {

	public SquareStarHeaderAdapter(Context context) {
		super(context);
	}

	/**
	 * One listener is shared by every cell, and getView attaches whichever listener is current
	 * when the row is bound.
	 */
	private View.OnClickListener mOncliClickListener;
	public void setOnClick(View.OnClickListener oncliClickListener) {
		this.mOncliClickListener = oncliClickListener;
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.activity_square_fragment_header_superstar_item, null);
			viewholder.avatar_iv = (CircleImageView) convertView
					.findViewById(R.id.square_super_star_item_avatar_iv);
			viewholder.isauth_iv = (ImageView) convertView
					.findViewById(R.id.square_super_star_item_avatar_isauth_iv);
			viewholder.name_tv = (TextView) convertView
					.findViewById(R.id.square_super_star_item_name_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Visibility is reset first because a recycled cell may have hidden the badge; "1" and "2"
		// pick a badge, and any other value hides it.
		viewholder.isauth_iv.setVisibility(View.VISIBLE);
		if (mList.get(position).getIsauth() != null
				&& mList.get(position).getIsauth().equals("1")) {
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
		} else if (mList.get(position).getIsauth() != null
				&& mList.get(position).getIsauth().equals("2")) {
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
		} else {
			viewholder.isauth_iv.setVisibility(View.GONE);
		}
		String url = ImageUtils.getAvatarUrl(mList.get(position).getUid(),mList.get(position).getAvatartime());
		ImageLoader.getInstance().displayImage(url,viewholder.avatar_iv,Constant.AVATAR_OPTIONS);
		
		// A non-empty remark name is shown in place of the nickname.
		String remarkname = mList.get(position).getRemarkname();
		if (remarkname != null && !remarkname.equals("")) {
			viewholder.name_tv.setText(remarkname);
		} else {
			viewholder.name_tv.setText(mList.get(position).getNickname());
		}

		if (mList.get(position).getIsvip() == 1) {
			viewholder.name_tv.setTextColor(mContext.getResources().getColor(
					R.color.vip_nickname_text_color));
		} else {
			viewholder.name_tv.setTextColor(mContext.getResources().getColor(
					R.color.setting_title_text_color));
		}
		
		// A keyed tag is used because the plain tag already holds the ViewHolder.
		convertView.setTag(R.id.square_star_pos,mList.get(position));
		convertView.setOnClickListener(mOncliClickListener);
		return convertView;
	}

	private static class ViewHolder {
		CircleImageView avatar_iv;
		ImageView isauth_iv;
		TextView name_tv;
	}

}
