/*
 * Renders each user as a list row (name, badge, gender and age, level icon, avatar and up to three
 * topic thumbnails) and sends every tap in the row to the one onClick. Row views carry their data
 * in tags: the avatar holds the user object, while the follow button and the thumbnails hold the
 * row position that onClick uses to read mList. A follow tap sends its request at once, but an
 * unfollow tap first opens a confirmation dialog whose submit view carries the position and the
 * follow button, and only the submit tap sends the request. The context is cast to BaseActivity
 * for screen size and to SquareSuperStarActivity for navigation, so it must be both.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.SquareSuperStarActivity;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.CircleImageView;

import java.util.List;

public class SquareSuperStarAdapter extends ArrayListAdapter<TutuUsers> implements View.OnClickListener
{
	private ImageLoader mImageLoader;
	
	/**
	 * Holds the latest unfollow confirmation so the submit and cancel taps can dismiss it; it
	 * stays null until the first prompt and is replaced on each one.
	 */
	private BaseDialog dialog = null;
	
	public SquareSuperStarAdapter(Context context)
	{
		super(context);
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.add_frends_item, null);
			
			holder.round_avatar_iv = (CircleImageView) convertView.findViewById(R.id.round_avatar_iv);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.sex_age_rl = (RelativeLayout) convertView.findViewById(R.id.sex_age_rl);
			holder._sex_icon_iv = (ImageView) convertView.findViewById(R.id._sex_icon_iv);
			holder.age_text_tv = (TextView) convertView.findViewById(R.id.age_text_tv);
			holder.follow_user_iv = (ImageView) convertView.findViewById(R.id.follow_user_iv);
			holder.img_iv_01 = (ImageView) convertView.findViewById(R.id.img_iv_01);
			holder.img_iv_02 = (ImageView) convertView.findViewById(R.id.img_iv_02);
			holder.img_iv_03 = (ImageView) convertView.findViewById(R.id.img_iv_03);
			holder.level_iv = (ImageView) convertView.findViewById(R.id.level_iv);
			holder.iv_isauth = (ImageView) convertView.findViewById(R.id.iv_isauth);
			
			// Thumbnail side is the screen width minus four margins, split three ways: a 1080 px
			// screen with a 20 px margin gives (1080 - 80) / 3 = 333 px squares.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((BaseActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int screenWidth = displaymetrics.widthPixels;
			
			int img_item_width = (screenWidth - mContext.getResources().getDimensionPixelOffset(R.dimen.music_cover_margin2) * 4) / 3;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(img_item_width, img_item_width);
			// Only the first two thumbnails get a right margin; the third gets separate params
			// without one, so the row ends flush.
			layoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.music_cover_margin2);
			holder.img_iv_01.setLayoutParams(layoutParams);
			holder.img_iv_02.setLayoutParams(layoutParams);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(img_item_width, img_item_width);
			holder.img_iv_03.setLayoutParams(layoutParams2);
			
			// The holder is stored in the row's tag so a recycled row skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 显示数据
		final TutuUsers userInfo = mList.get(position);
		
		// 设置昵称
		String remarkName = userInfo.getRemarkname();
		// A non-empty remark name wins over the nickname.
		if(remarkName != null && !remarkName.equals(""))
		{
			holder.title_tv.setText(remarkName);
		}else{
			holder.title_tv.setText(userInfo.getNickname());
		}

		if(userInfo.getIsvip() == 1){
			holder.title_tv.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
		}else{
			holder.title_tv.setTextColor(mContext.getResources().getColor(R.color.topic_username_color));
		}
		// Visibility is reset first because a recycled row may have been hidden for a previous
		// user.
		holder.iv_isauth.setVisibility(View.VISIBLE);
		// "1" and "2" pick a badge; any other value hides it.
		if(userInfo.getIsauth() != null && "1".equals(userInfo.getIsauth())){//认证用户
			holder.iv_isauth.setBackgroundResource(R.drawable.personal_isauth);
		}else if(userInfo.getIsauth() !=null && "2".equals(userInfo.getIsauth())){//达人
			holder.iv_isauth.setBackgroundResource(R.drawable.personal_daren);
		}else{
			holder.iv_isauth.setVisibility(View.GONE);
		}
		
		holder.content_tv.setText(userInfo.getSign());
		
		int sex = userInfo.getGender();
		// Any gender value other than 1 gets the female icon and background.
		if(sex == 1)
		{
			holder._sex_icon_iv.setImageResource(R.drawable.male);
			holder.sex_age_rl.setBackgroundResource(R.drawable.personal_male_bg);
		} 
		else
		{
			holder._sex_icon_iv.setImageResource(R.drawable.female);
			holder.sex_age_rl.setBackgroundResource(R.drawable.personal_female_bg);
		}
		holder.age_text_tv.setText(userInfo.getAge() + "");

		// Relation is stored as text and must hold an integer string, or parseInt throws; 2 and 3
		// both count as already followed.
		int relation = Integer.parseInt(userInfo.getRelation());
		if (relation == 2 || relation == 3) {//已经关注
			holder.follow_user_iv.setImageResource(R.drawable.has_follow_user_bg);
		} else {
			holder.follow_user_iv.setImageResource(R.drawable.follow_user);
		}
		
		// 是否显示等级
		int level = userInfo.getUserhonorlevel();
		// Level 0 or below hides the icon but keeps its space, since INVISIBLE is used rather than
		// GONE.
		if(level <= 0)
		{
			holder.level_iv.setVisibility(View.INVISIBLE);
		} else
		{
			holder.level_iv.setVisibility(View.VISIBLE);
			String level_url = ImageUtils.getLevelUrl(userInfo.getUserhonorlevel() + "");
			ImageLoader.getInstance().displayImage(level_url, holder.level_iv, Constant.LEVEL_OPTIONS);
		}
		
		mImageLoader.displayImage(ImageUtils.getAvatarUrl(userInfo.getUid(), userInfo.getAvatartime()), holder.round_avatar_iv, Constant.AVATAR_OPTIONS);
		
		holder.round_avatar_iv.setOnClickListener(this);
		// The avatar's tag holds the user itself, so onClick can open the profile without the
		// position.
		holder.round_avatar_iv.setTag(userInfo);
		
		// 显示图片
		List<TopicInfo> topicInfos = userInfo.getTopiclist();
		// With no topics, all three slots get the placeholder, so a recycled row shows no old
		// images.
		if(topicInfos == null || topicInfos.size() == 0)
		{
			holder.img_iv_01.setImageResource(R.drawable.default_avatar_bg);
			holder.img_iv_02.setImageResource(R.drawable.default_avatar_bg);
			holder.img_iv_03.setImageResource(R.drawable.default_avatar_bg);
		} else
		{
			int size = topicInfos.size();
			// Slot i shows topic i when it exists and the placeholder otherwise: with two topics,
			// slots 0 and 1 load images and slot 2 gets the placeholder.
			for(int i = 0; i < 3; i++)
			{
				if(i == 0)
				{
					if(i < size)
					{
						mImageLoader.displayImage(topicInfos.get(i).getContent(), holder.img_iv_01, Constant.SMALL_PICTURE_OPTIONS_GRAY);
					} else
					{
						holder.img_iv_01.setImageResource(R.drawable.default_avatar_bg);
					}
				} else if(i == 1)
				{
					if(i < size)
					{
						mImageLoader.displayImage(topicInfos.get(i).getContent(), holder.img_iv_02, Constant.SMALL_PICTURE_OPTIONS_GRAY);
					} else
					{
						holder.img_iv_02.setImageResource(R.drawable.default_avatar_bg);
					}
				} else if(i == 2)
				{
					if(i < size)
					{
						mImageLoader.displayImage(topicInfos.get(i).getContent(), holder.img_iv_03, Constant.SMALL_PICTURE_OPTIONS_GRAY);
					} else
					{
						holder.img_iv_03.setImageResource(R.drawable.default_avatar_bg);
					}
				}
			}
		}
		
		// Tags are set on every bind, not only when the row is created, so a recycled view points
		// at its current row.
		holder.follow_user_iv.setTag(position);
		
		holder.img_iv_01.setTag(position);
		holder.img_iv_02.setTag(position);
		holder.img_iv_03.setTag(position);
		
		holder.follow_user_iv.setOnClickListener(this);
		holder.img_iv_01.setOnClickListener(this);
		holder.img_iv_02.setOnClickListener(this);
		holder.img_iv_03.setOnClickListener(this);
		
		return convertView;
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.round_avatar_iv:
			TutuUsers user = (TutuUsers) v.getTag();
			if(user != null){
				startPersonalActivity(user.getUid());
			}
			break;
		case R.id.follow_user_iv:
			// The tag is the row position set in getView; the relation is read again here so the
			// choice uses any value stored by an earlier request.
			int pos = (Integer) v.getTag();
			// 关注
			int relation = Integer.parseInt(mList.get(pos).getRelation());
			
			//取消关注
			if(relation == 2 || relation == 3){
				showCancelFollowDialog(pos,v);
			}else{
				addFollowUser(pos, v);
			}
			break;
		case R.id.img_iv_01:
			jump2DetailPage(0,v);
			break;
		case R.id.img_iv_02:
			jump2DetailPage(1,v);
			break;
		case R.id.img_iv_03:
			jump2DetailPage(2,v);
			break;
		// The tag keyed by pop_tv_cancel holds the follow button and the tag keyed by
		// pop_tv_submit holds the row position, both set in showCancelFollowDialog.
		case R.id.pop_tv_submit:
			if (dialog != null) {
				dialog.dismiss();
			}
			ImageView imageView = (ImageView) v.getTag(R.id.pop_tv_cancel);
			int p = (Integer) v.getTag(R.id.pop_tv_submit);
			delFollowUser(p,imageView);
			break;
		case R.id.pop_tv_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;	
		}
	}

	/**
	 * Opens the profile screen, passing the uid under the "user_id" extra.
	 */
	private void startPersonalActivity(String user_id)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, PersonalNewActivity.class);
		
		Bundle bundle = new Bundle();
		bundle.putString("user_id", user_id);
		intent.putExtras(bundle);

		((SquareSuperStarActivity)mContext).startActivityForNew(intent);
	}
	
	/**
	 * pos is the thumbnail slot (0 to 2) and the row comes from the view's tag; a slot beyond the
	 * user's topic count starts nothing, so placeholder taps do nothing.
	 */
	private void jump2DetailPage(int pos, View v)
	{
		int i = (Integer) v.getTag();
		TutuUsers info = mList.get(i);
		List<TopicInfo> arrayList = info.getTopiclist();
		String topicid = null;
		if(arrayList != null && arrayList.size() > pos){
			TopicInfo topicInfo = arrayList.get(pos);
			topicid = topicInfo.getTopicid();
			
			Intent intent = new Intent(mContext, TopicDetailActivity.class);
			intent.putExtra("topic_id", topicid);
			((SquareSuperStarActivity)mContext).startActivityForNew(intent);
		}
	}
	/**
	 * 添加关注
	 * @param v
	 */
	private void addFollowUser(final int pos,final View v) {
		// On success, the string the server returns becomes the user's new relation, so later taps
		// and binds read it.
		final TutuUsers user = mList.get(pos);
		String userId = user.getUid();
		
		QGHttpRequest.getInstance().addFollowRequest(mContext, userId, new QGHttpHandler<String>(mContext) {
			@Override
			public void onGetDataSuccess(String data) {
				user.setRelation(data);
				// The button image changes only if the view's tag still equals pos, so a view
				// recycled to another row while the request ran is left alone.
				if (Integer.valueOf(pos).equals(v.getTag())) {
					((ImageView)v).setImageResource(R.drawable.has_follow_user_bg);
				}
			}
		});
	}
	
		/**
		 * 取消关注
		 * @param pos
		 */
		private void delFollowUser(final int pos,final View v) {
			// Mirror of addFollowUser: the returned string replaces the relation, and the button
			// goes back to the follow image only if the view still belongs to pos.
			final TutuUsers user = mList.get(pos);
			String userId = user.getUid();
			QGHttpRequest.getInstance().delFollowRequest(mContext, userId, new QGHttpHandler<String>(mContext) {
				@Override
				public void onGetDataSuccess(String data) {
					user.setRelation(data);
					if (Integer.valueOf(pos).equals(v.getTag())) {
						((ImageView)v).setImageResource(R.drawable.follow_user);
					}
				}
			});
		}
	
	/**
	 * Caches the row's child views; one instance lives in each inflated row's tag.
	 */
	static class ViewHolder
	{
		CircleImageView round_avatar_iv;
		TextView title_tv;
		TextView content_tv;
		RelativeLayout sex_age_rl;
		ImageView _sex_icon_iv;
		TextView age_text_tv;
		ImageView follow_user_iv;
		ImageView img_iv_01;
		ImageView img_iv_02;
		ImageView img_iv_03;
		ImageView level_iv;
		ImageView iv_isauth;
	}
	
	/**
	 * Builds the prompt from dialog_base_layout and wires both buttons to this adapter's onClick;
	 * the submit view carries the follow button and the position under id keys, which the submit
	 * case reads back.
	 */
	public void showCancelFollowDialog(int pos,View view) {
		View cancelFollowView = View.inflate(mContext, R.layout.dialog_base_layout, null);
		((TextView)cancelFollowView.findViewById(R.id.tv_tip_title)).setText(mContext.getResources().getString(R.string.sure_cancel_follow));
		View pop_tv_cancle = cancelFollowView.findViewById(R.id.pop_tv_cancel);
		pop_tv_cancle.setOnClickListener(this);
		View pop_tv_submit = cancelFollowView.findViewById(R.id.pop_tv_submit);
		pop_tv_submit.setOnClickListener(this);
		pop_tv_submit.setTag(R.id.pop_tv_cancel,view);
		pop_tv_submit.setTag(R.id.pop_tv_submit,pos);
		dialog = new BaseDialog(mContext);
		dialog.show(cancelFollowView);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	}
	
}
