/*
 * Binds SquareStar entries to avatar items, each showing a circular avatar loaded through
 * ImageLoader, a nickname and an optional badge. The list passed to the constructor is stored as
 * given and read on every call. One click listener set through setOnClick is attached to every
 * row. Each row carries its position under the square_star_pos tag so that listener can find the
 * entry.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.SquareStar;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

import java.util.List;

public class SquareStarAdapter extends BaseAdapter{
	
	private Context mContext;
	private View.OnClickListener mOncliClickListener;
	
	private List<SquareStar> mPicList;
	
	public SquareStarAdapter(Context context,List<SquareStar> works){
		this.mContext = context;
		this.mPicList = works;
	}

	/**
	 * Rows pick up the listener when they are bound, so rows bound before this call keep the
	 * previous listener.
	 */
	public void setOnClick(View.OnClickListener onClickListener){
		this.mOncliClickListener = onClickListener;
	}
	@Override
	public int getCount() {
		return mPicList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids; no per-entry id is used.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// Recycled rows reuse the ViewHolder stored in their tag instead of looking their views up
		// again.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_square_fragment_header_superstar_item, null);
			viewholder.avatar_iv = (CircleImageView) convertView.findViewById(R.id.square_super_star_item_avatar_iv);
			viewholder.isauth_iv = (ImageView) convertView.findViewById(R.id.square_super_star_item_avatar_isauth_iv);
			viewholder.name_tv = (TextView) convertView.findViewById(R.id.square_super_star_item_name_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		//设置vip
		viewholder.isauth_iv.setVisibility(View.VISIBLE);
		if ((mPicList.get(position)).getIsauth() != null && (mPicList.get(position)).getIsauth().equals("1")) {
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
		} else if ((mPicList.get(position)).getIsauth() != null&& (mPicList.get(position)).getIsauth().equals("2")) {
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
		} else {
			viewholder.isauth_iv.setVisibility(View.GONE);
		}
				
		// 设置头像
		String avatarurl =  ImageUtils.getAvatarUrl((mPicList.get(position)).getUid(),(mPicList.get(position)).getAvatartime());
		ImageLoader.getInstance().displayImage(avatarurl, viewholder.avatar_iv, Constant.AVATAR_OPTIONS);
		viewholder.name_tv.setText((mPicList.get(position)).getNickname());
		// The position tag and listener are set again on every bind, so a recycled row always
		// reports its current entry.
		convertView.setTag(R.id.square_star_pos, position);
		convertView.setOnClickListener(mOncliClickListener);
		return convertView;
		
	}
	private static class ViewHolder {
		CircleImageView avatar_iv;
		ImageView isauth_iv;
		TextView name_tv;
	}
}
