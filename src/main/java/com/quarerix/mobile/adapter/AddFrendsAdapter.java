/*
 * Binds a list of users into rows showing avatar, display name, verification badge, gender and
 * age, honor level, description, a follow toggle and up to three topic thumbnails, and handles
 * clicks on those rows. getView inflates or recycles a row through ViewHolder, fills it from the
 * TutuUsers at that position, and tags the follow button and thumbnails with the row position so
 * the one shared onClick can find the user again. A follow click either adds a follow at once or
 * opens a confirmation dialog whose submit button carries the row's follow view and position back
 * to onClick, which then removes the follow. Both network callbacks write the returned relation
 * into the user and swap the follow icon. The context must be a SearchActivity, because it is cast
 * to one for screen metrics and for navigation.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.SearchActivity;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AddFrendsAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Held by reference, not copied; the follow callbacks mutate these users through setRelation,
	 * so later binds and clicks see the new relation.
	 */
	private ArrayList<TutuUsers> mList;
	/**
	 * Only the most recently shown confirmation dialog; onClick dismisses it for either dialog
	 * button.
	 */
	private BaseDialog dialog = null;

	public AddFrendsAdapter(Context context, ArrayList<TutuUsers> list) {
		mContext = context;
		mList = list;
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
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

		// A new row is inflated and its thumbnails are sized once here, so recycled rows keep the
		// sizes they were given.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.add_frends_item, null);
			round_avatar_iv = (CircleImageView) convertView
					.findViewById(R.id.round_avatar_iv);
			title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			sex_age_rl = (RelativeLayout) convertView
					.findViewById(R.id.sex_age_rl);
			_sex_icon_iv = (ImageView) convertView
					.findViewById(R.id._sex_icon_iv);
			age_text_tv = (TextView) convertView.findViewById(R.id.age_text_tv);
			follow_user_iv = (ImageView) convertView
					.findViewById(R.id.follow_user_iv);
			img_iv_01 = (ImageView) convertView.findViewById(R.id.img_iv_01);
			img_iv_02 = (ImageView) convertView.findViewById(R.id.img_iv_02);
			img_iv_03 = (ImageView) convertView.findViewById(R.id.img_iv_03);
			level_iv = (ImageView) convertView.findViewById(R.id.level_iv);
			iv_isauth = (ImageView) convertView.findViewById(R.id.iv_isauth);

			DisplayMetrics dm = new DisplayMetrics();
			((SearchActivity) mContext).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			int screenWidth = dm.widthPixels;
			// The screen width loses four margin gaps and is split into three square tiles, e.g.
			// 1080 px wide with a 10 px margin gives (1080 - 40) / 3 = 346 px per tile.
			int img_item_width = (screenWidth - mContext.getResources()
					.getDimensionPixelOffset(R.dimen.music_cover_margin2) * 4) / 3;
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(img_item_width,
					img_item_width);
			// Only the first two tiles get a right margin, so the third uses its own params
			// without one.
			linearParams.rightMargin = mContext.getResources()
					.getDimensionPixelOffset(R.dimen.music_cover_margin2);
			img_iv_01.setLayoutParams(linearParams);
			img_iv_02.setLayoutParams(linearParams);
			LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(img_item_width,
					img_item_width);
			img_iv_03.setLayoutParams(linearParams2);

			ViewHolder holder = new ViewHolder();
			holder.round_avatar_iv = round_avatar_iv;
			holder.title_tv = title_tv;
			holder.sex_age_rl = sex_age_rl;
			holder._sex_icon_iv = _sex_icon_iv;
			holder.age_text_tv = age_text_tv;
			holder.content_tv = content_tv;
			holder.follow_user_iv = follow_user_iv;
			holder.img_iv_01 = img_iv_01;
			holder.img_iv_02 = img_iv_02;
			holder.img_iv_03 = img_iv_03;
			holder.level_iv = level_iv;
			holder.iv_isauth = iv_isauth;
			// The holder is stored as the row's tag so the else branch can skip the findViewById
			// lookups on recycled rows.
			convertView.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			round_avatar_iv = holder.round_avatar_iv;
			title_tv = holder.title_tv;
			sex_age_rl = holder.sex_age_rl;
			_sex_icon_iv = holder._sex_icon_iv;
			age_text_tv = holder.age_text_tv;
			content_tv = holder.content_tv;
			follow_user_iv = holder.follow_user_iv;
			img_iv_01 = holder.img_iv_01;
			img_iv_02 = holder.img_iv_02;
			img_iv_03 = holder.img_iv_03;
			level_iv = holder.level_iv;
			iv_isauth = holder.iv_isauth;
		}

		TutuUsers tUser = mList.get(position);
		String remarkName = tUser.getRemarkname();
		// A non-empty remark name replaces the nickname; null and "" both fall back to the
		// nickname.
		if (remarkName == null || remarkName.equals("")) {
			// 用户昵称
			title_tv.setText(tUser.getNickname());
		} else {
			title_tv.setText(remarkName);
		}

		if (tUser.getIsvip() == 1) {
			title_tv.setTextColor(mContext.getResources().getColor(
					R.color.vip_nickname_text_color));
		} else {
			title_tv.setTextColor(mContext.getResources().getColor(
					R.color.topic_username_color));
		}

		// The badge is made visible first, because a recycled row may still have it set to GONE
		// from an earlier user.
		iv_isauth.setVisibility(View.VISIBLE);
		if (tUser.getIsauth() != null
				&& "1".equals(tUser.getIsauth())) { // 个人认证标签
			iv_isauth.setBackgroundResource(R.drawable.personal_isauth);
		} else if (tUser.getIsauth() != null
				&& "2".equals(tUser.getIsauth())) { // 达人认证标签
			iv_isauth.setBackgroundResource(R.drawable.personal_daren);
		} else {
			iv_isauth.setVisibility(View.GONE);
		}

		content_tv.setText(tUser.getDescinfo());

		// Only gender 1 gets the male icon and background; every other value, including 0, gets
		// the female styling.
		int sex = tUser.getGender();
		if (sex == 1) {
			_sex_icon_iv.setImageResource(R.drawable.male);
			sex_age_rl.setBackgroundResource(R.drawable.personal_male_bg);
		} else {
			_sex_icon_iv.setImageResource(R.drawable.female);
			sex_age_rl.setBackgroundResource(R.drawable.personal_female_bg);
		}
		age_text_tv.setText("" + tUser.getAge());

		// The relation string has to parse as an integer; 2 and 3 are both treated as already
		// followed, which onClick checks the same way.
		int relation = Integer.parseInt(tUser.getRelation());
		if (relation == 2 || relation == 3) {
			follow_user_iv.setImageResource(R.drawable.has_follow_user_bg);
		} else {
			follow_user_iv.setImageResource(R.drawable.follow_user);
		}
		// A level of zero or below hides the icon with INVISIBLE, so the row keeps its space;
		// otherwise the icon URL is built from the level number.
		if (tUser.getUserhonorlevel() <= 0) {
			level_iv.setVisibility(View.INVISIBLE);
		} else {
			level_iv.setVisibility(View.VISIBLE);
			String level_url = ImageUtils.getLevelUrl(""
					+ tUser.getUserhonorlevel());
			ImageLoader.getInstance().displayImage(level_url, level_iv,
					Constant.LEVEL_OPTIONS);
		}

		String avatar_url = ImageUtils.getAvatarUrl(tUser.getUid(),
				tUser.getAvatartime());
		mImageLoader.displayImage(avatar_url, round_avatar_iv,
				Constant.AVATAR_OPTIONS);

		List<TopicInfo> topicInfos = tUser.getTopiclist();

		// With a null or empty topic list, all three tiles show the placeholder.
		if (topicInfos == null || topicInfos.size() == 0) {
			img_iv_01.setImageResource(R.drawable.default_avatar_bg);
			img_iv_02.setImageResource(R.drawable.default_avatar_bg);
			img_iv_03.setImageResource(R.drawable.default_avatar_bg);
		} else {
			int t_size = topicInfos.size();
			// Each index maps to one tile; tiles past the list size get the placeholder, e.g. with
			// 2 topics tiles one and two load topic images and tile three shows the placeholder.
			for (int i = 0; i < 3; i++) {
				if (i == 0) {
					if (i < t_size) {
						mImageLoader.displayImage(topicInfos.get(i)
								.getContent(), img_iv_01,
								Constant.SMALL_PICTURE_OPTIONS_GRAY);
					} else {
						img_iv_01.setImageResource(R.drawable.default_avatar_bg);
					}
				} else if (i == 1) {
					if (i < t_size) {
						mImageLoader.displayImage(topicInfos.get(i)
								.getContent(), img_iv_02,
								Constant.SMALL_PICTURE_OPTIONS_GRAY);
					} else {
						img_iv_02.setImageResource(R.drawable.default_avatar_bg);
					}
				} else if (i == 2) {
					if (i < t_size) {
						mImageLoader.displayImage(topicInfos.get(i)
								.getContent(), img_iv_03,
								Constant.SMALL_PICTURE_OPTIONS_GRAY);
					} else {
						img_iv_03.setImageResource(R.drawable.default_avatar_bg);
					}
				}
			}
		}

		// The tags are refreshed on every bind because a reused view may have been tagged with
		// another position.
		follow_user_iv.setTag(position);
		img_iv_01.setTag(position);
		img_iv_02.setTag(position);
		img_iv_03.setTag(position);

		follow_user_iv.setOnClickListener(this);
		img_iv_01.setOnClickListener(this);
		img_iv_02.setOnClickListener(this);
		img_iv_03.setOnClickListener(this);

		return convertView;
	}

	static class ViewHolder {
		CircleImageView round_avatar_iv;
		TextView title_tv;
		RelativeLayout sex_age_rl;
		ImageView _sex_icon_iv;
		TextView age_text_tv;
		TextView content_tv;
		ImageView follow_user_iv;
		ImageView img_iv_01;
		ImageView img_iv_02;
		ImageView img_iv_03;
		ImageView level_iv;
		ImageView iv_isauth;
	}

	/**
	 * One listener serves both the row views and the dialog buttons, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.follow_user_iv:
			// The tag is the row position set in getView.
			int pos = (Integer) v.getTag();
			int relation = Integer.parseInt(mList.get(pos).getRelation());
			if (relation == 2 || relation == 3) {
				showCancelFollowDialog(pos, v);
			} else {
				addFollowUser(pos, v);
			}

			break;
		case R.id.img_iv_01:
			jump2DetailPage(0, v);
			break;
		case R.id.img_iv_02:
			jump2DetailPage(1, v);
			break;
		case R.id.img_iv_03:
			jump2DetailPage(2, v);
			break;
		case R.id.pop_tv_submit:
			if (dialog != null) {
				dialog.dismiss();
			}
			// The keyed tags come from showCancelFollowDialog: the cancel-id key holds the row's
			// follow ImageView and the submit-id key holds the row position.
			ImageView imageView = (ImageView) v.getTag(R.id.pop_tv_cancel);
			int index = (Integer) v.getTag(R.id.pop_tv_submit);
			delFollowUser(index, imageView);
			break;
		case R.id.pop_tv_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Here pos is the tile index (0 to 2) while the view's tag is the row position; navigation
	 * happens only when the user has more than pos topics, so placeholder tiles do nothing.
	 */
	private void jump2DetailPage(int pos, View v) {
		int i = (Integer) v.getTag();
		TutuUsers tu = mList.get(i);
		List<TopicInfo> arrayList = tu.getTopiclist();
		if (arrayList != null && arrayList.size() > pos) {
			TopicInfo topicInfo = arrayList.get(pos);
			String topicid = topicInfo.getTopicid();
			Intent intent_topic_detail = new Intent(mContext,
					TopicDetailActivity.class);
			intent_topic_detail.putExtra("topic_id", topicid);
			((SearchActivity) mContext).startActivityForNew(intent_topic_detail);
		}
	}

	/**
	 * On success the server's returned string becomes the user's relation and the clicked follow
	 * view gets the followed icon.
	 */
	private void addFollowUser(final int pos, final View v) {
		final TutuUsers user = mList.get(pos);
		String userId = user.getUid();
		QGHttpRequest.getInstance().addFollowRequest(mContext, userId,
				new QGHttpHandler<String>(mContext) {
					@Override
					public void onGetDataSuccess(String data) {
						user.setRelation(data);
						((ImageView) v)
								.setImageResource(R.drawable.has_follow_user_bg);
					}
				});
	}

	/**
	 * Mirrors addFollowUser with the unfollow request and the plain follow icon; it is reached
	 * only from the dialog's submit button.
	 */
	private void delFollowUser(final int pos, final View v) {
		final TutuUsers user = mList.get(pos);
		String userId = user.getUid();
		QGHttpRequest.getInstance().delFollowRequest(mContext, userId,
				new QGHttpHandler<String>(mContext) {
					@Override
					public void onGetDataSuccess(String data) {
						user.setRelation(data);
						((ImageView) v)
								.setImageResource(R.drawable.follow_user);
					}
				});
	}

	/**
	 * 取消关注对话框
	 * 
	 * @param view
	 */

	public void showCancelFollowDialog(int pos, View view) {

		// The dialog body is inflated fresh on each call, and this adapter handles both of its
		// buttons through onClick.
		View cancelFollwView = View.inflate(mContext,
				R.layout.dialog_base_layout, null);
		((TextView) cancelFollwView.findViewById(R.id.tv_tip_title))
				.setText(mContext.getResources().getString(
						R.string.sure_cancel_follow));

		View pop_tv_cancle = cancelFollwView.findViewById(R.id.pop_tv_cancel);
		pop_tv_cancle.setOnClickListener(this);
		View pop_tv_submit = cancelFollwView.findViewById(R.id.pop_tv_submit);
		pop_tv_submit.setOnClickListener(this);

		// The follow view and position ride on the submit button as keyed tags, because onClick
		// receives only the clicked view.
		pop_tv_submit.setTag(R.id.pop_tv_cancel, view);
		pop_tv_submit.setTag(R.id.pop_tv_submit, pos);

		// A new dialog replaces the field on each call, so a dismiss from onClick reaches only the
		// latest one.
		dialog = new BaseDialog(mContext);
		dialog.show(cancelFollwView);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		});
	}

}
