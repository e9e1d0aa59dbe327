/*
 * Lists friend applications, one row per ApplyInfo, showing the friend's avatar and name, a source
 * note, a status button and a nested list of the application's messages. Each getView builds a
 * fresh ApplyNewsAdpter for the row's message list and picks the button text and style from the
 * numeric applystatus. An edit mode, switched by changeEdit, shows a check icon per row whose
 * state lives in each ApplyInfo's checked flag; changeApplyCheck flips it for one row and
 * changAllCheck sets it for all rows, and each of these calls notifyDataSetChanged so the list
 * redraws. The list must be set through a constructor or a setter before the adapter is asked for
 * its count.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.ApplyInfo;
import com.quarerix.greendao.ApplyMsgInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.ScrollListView;

import java.util.List;

public class ApplyFriendsAdpter extends BaseAdapter {
	private Context mContext;
	private List<ApplyInfo> mApplyList;
	/**
	 * Reassigned on every getView call, so it holds only the holder of the row bound most
	 * recently.
	 */
	private ViewHolder viewholder;
	/**
	 * Decides whether getView shows the per-row check icons.
	 */
	private boolean isEdit = false;

	public List<ApplyInfo> getmApplyList() {
		return mApplyList;
	}

	/**
	 * Replaces the list without notifying the view; setUsersList does the same and also redraws.
	 */
	public void setmApplyList(List<ApplyInfo> mApplyList) {
		this.mApplyList = mApplyList;
	}

	public ApplyFriendsAdpter(Context context) {
		this.mContext = context;
	}

	public ApplyFriendsAdpter(Context context, List<ApplyInfo> mApplys) {
		this.mContext = context;
		this.mApplyList = mApplys;
	}

	public void setUsersList(List<ApplyInfo> mApplys) {
		this.mApplyList = mApplys;
		notifyDataSetChanged();
	}

	/**
	 * Flips the checked flag in the ApplyInfo itself, so the state follows the data rather than
	 * the recycled row view.
	 */
	public void changeApplyCheck(int position) {
		ApplyInfo apply = getItem(position);
		apply.setChecked(!apply.isChecked());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mApplyList.size();
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public ApplyInfo getItem(int position) {
		return mApplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_apply_item, null);
			viewholder.apply_news_list_edit = (RelativeLayout) convertView
					.findViewById(R.id.apply_news_list_edit);
			viewholder.friends_user_head = (CircleImageView) convertView
					.findViewById(R.id.friends_user_head);
			viewholder.friends_check = (CircleImageView) convertView
					.findViewById(R.id.friends_check);
			viewholder.apply_friend_name = (TextView) convertView
					.findViewById(R.id.apply_friend_name);
			viewholder.apply_friend_from = (TextView) convertView
					.findViewById(R.id.apply_friend_from);
			viewholder.apply_friend_button = (Button) convertView
					.findViewById(R.id.apply_friend_button);
			viewholder.apply_news_list = (ScrollListView) convertView
					.findViewById(R.id.apply_news_list);
			viewholder.apply_news_edit = (Button) convertView
					.findViewById(R.id.apply_news_edit);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// A new inner adapter is created on every bind, so a recycled row always shows the
		// messages of its current application.
		final ApplyNewsAdpter applyNewsAdpter = new ApplyNewsAdpter(mContext,
				mApplyList.get(position).getApplymsglist());
		// A remark name counts only when it is not blank after trimming; otherwise the nickname
		// goes to the inner adapter, and the same rule sets the row title below.
		if ((mApplyList.get(position).getRemarkname() != null)
				&& (!mApplyList.get(position).getRemarkname().trim().equals(""))) {
			applyNewsAdpter
					.setNickName(mApplyList.get(position).getRemarkname());
		} else {
			applyNewsAdpter.setNickName(mApplyList.get(position).getNickname());
		}
		viewholder.friends_user_head.setTag(position);
		viewholder.apply_news_edit.setTag(position);
		viewholder.friends_check.setTag(position);
		viewholder.apply_friend_button.setTag(position);
		viewholder.apply_news_edit.setTag(position);
		viewholder.apply_news_list.setAdapter(applyNewsAdpter);
		// Tapping a message only hides the soft keyboard.
		viewholder.apply_news_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						InputMethodManager imm = (InputMethodManager) mContext
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

		// The message area is hidden when the inner adapter has no messages.
		if (applyNewsAdpter.getCount() == 0) {
			if (mApplyList.get(position).getApplymsglist() != null) {
			}
			if (mApplyList.get(position).getApplymsglist().size() == 0) {
			}
			viewholder.apply_news_list_edit.setVisibility(View.GONE);
		} else {
			viewholder.apply_news_list_edit.setVisibility(View.VISIBLE);
		}
		if ((mApplyList.get(position).getRemarkname() != null)
				&& (!mApplyList.get(position).getRemarkname().trim().equals(""))) {
			viewholder.apply_friend_name.setText(mApplyList.get(position)
					.getRemarkname());
		} else {
			viewholder.apply_friend_name.setText(mApplyList.get(position)
					.getNickname());
		}
		// Only applytype "1" shows the phone-contact note; applytype must not be null.
		if (mApplyList.get(position).getApplytype().equals("1")) {
			viewholder.apply_friend_from.setVisibility(View.VISIBLE);
			viewholder.apply_friend_from.setText(mContext
					.getString(R.string.phone_people_tip));
		} else {
			viewholder.apply_friend_from.setVisibility(View.GONE);
		}
		// The status must parse as an integer; each known value sets the button's background, text
		// and text color.
		switch (Integer.parseInt(mApplyList.get(position).getApplystatus())) {
		case 0:
			// Color 0 is fully transparent, so the button shows only its text.
			viewholder.apply_friend_button.setBackgroundColor(0);
			viewholder.apply_friend_button.setText(mContext
					.getString(R.string.phone_wait_tip));
			viewholder.apply_friend_button.setTextColor(mContext.getResources()
					.getColor(R.color.setting_text_color));
			break;
		case 1:
			// Status 1 hides the message area even when messages exist, overriding the choice made
			// above.
			viewholder.apply_news_list_edit.setVisibility(View.GONE);

			// The first message stored locally for this friend uid replaces the source note,
			// prefixed with the phone_me_tip string when that uid is the current user's and with
			// the friend's nickname otherwise.
			List<ApplyMsgInfo> applyMsgInfos = GreenDaoUtils.getMyApplyMsg(
					mContext, mApplyList.get(position).getFrienduid());
			if (applyMsgInfos.size() > 0) {
				if (mApplyList
						.get(position)
						.getFrienduid()
						.equals(MyApplication.getInstance().getUserinfo()
								.getUid())) {
					viewholder.apply_friend_from.setText(mContext
							.getString(R.string.phone_me_tip)
							+ ":"
							+ applyMsgInfos.get(0).getApplymsg());
				} else {
					viewholder.apply_friend_from.setText(mApplyList
							.get(position).getNickname()
							+ ":" + applyMsgInfos.get(0).getApplymsg());
				}

			}
			viewholder.apply_friend_button.setBackgroundColor(0);
			viewholder.apply_friend_button.setText(mContext
					.getString(R.string.phone_add_finish));
			viewholder.apply_friend_button.setTextColor(mContext.getResources()
					.getColor(R.color.setting_text_color));
			break;
		case 2:
			viewholder.apply_friend_button
					.setBackgroundResource(R.drawable.round_white_bg);
			viewholder.apply_friend_button.setTextColor(mContext.getResources()
					.getColorStateList(R.drawable.button_green_white));
			viewholder.apply_friend_button.setText(mContext
					.getString(R.string.phone_add_tip));
			break;
		case 3:
			viewholder.apply_friend_button
					.setBackgroundResource(R.drawable.round_green_bg);
			viewholder.apply_friend_button.setText(mContext
					.getString(R.string.phone_accept_tip));
			viewholder.apply_friend_button.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			break;
		// Any other status value changes only the button background.
		default:
			viewholder.apply_friend_button
					.setBackgroundResource(R.drawable.round_border_big);
			break;
		}
		// In edit mode the icon shows this application's checked flag; outside edit mode the check
		// is hidden entirely.
		if (isEdit) {
			viewholder.friends_check.setVisibility(View.VISIBLE);
			if (mApplyList.get(position).isChecked()) {
				viewholder.friends_check.setImageResource(R.drawable.check_yes);
			} else {
				viewholder.friends_check.setImageResource(R.drawable.check_no);
			}
		} else {
			viewholder.friends_check.setVisibility(View.GONE);
		}
		// The avatar URL is built from the friend uid and avatar time with the "/100" suffix
		// argument.
		String avat_url = ImageUtils.getAvatarUrl(mApplyList.get(position)
				.getFrienduid(), mApplyList.get(position).getAvatartime(),
				"/100");

		ImageLoader.getInstance().displayImage(avat_url,
				viewholder.friends_user_head, Constant.AVATAR_OPTIONS);
		return convertView;
	}

	public void changeEdit() {
		this.isEdit = (!this.isEdit);
		notifyDataSetChanged();
	}

	public boolean isEdit() {
		return this.isEdit;
	}

	/**
	 * Sets every application to the same checked value and then redraws once.
	 */
	public void changAllCheck(boolean checked) {
		for (int i = 0; i < this.mApplyList.size(); i++) {
			ApplyInfo apply = this.mApplyList.get(i);
			apply.setChecked(checked);
		}
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		public CircleImageView friends_user_head;
		public CircleImageView friends_check;
		public TextView apply_friend_name;
		public TextView apply_friend_from;
		public Button apply_friend_button;
		public ScrollListView apply_news_list;
		public RelativeLayout apply_news_list_edit;
		public Button apply_news_edit;
	}
}
