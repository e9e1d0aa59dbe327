/*
 * Shows the avatars of live-room members, one per member, with a badge for the member's
 * authentication state. Rows are recycled through a holder kept in the view tag, and each bind
 * reloads the avatar and resets the badge. The listener from setListener receives avatar taps, and
 * the tapped member is stored in the avatar's tag.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.model.LiveMemberModel;
import com.quarerix.mobile.utils.ImageUtils;

public class LiveMemberListAdapter extends ArrayListAdapter<LiveMemberModel> {
    private Context mContext;
    View member_view;
    LiveMemberModel currentMember;
    private View.OnClickListener mOnClickListener;
    private boolean m_creater = false;
    public LiveMemberListAdapter(Context context, boolean is_creater) {
        super(context);
        this.mContext = context;
        this.m_creater = is_creater;
    }

	 public void setListener(View.OnClickListener onClickListener) {
	        this.mOnClickListener = onClickListener;
	 }
	@Override
	public int getCount() {
		// mList comes from the parent adapter; a null list counts as empty.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LiveMemberModel item = mList.get(position);
		ViewHolder viewholder;

		if (convertView != null) {
			// A recycled row already carries its holder in the tag, so its views are not looked up
			// again.
			viewholder = (ViewHolder) convertView.getTag();
		} else {
			viewholder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.activity_qav_member_item, null);
			viewholder.avatar_iv = (ImageView) convertView.findViewById(R.id.qav_member_item_avatar_iv);
			viewholder.isauth_iv=(ImageView) convertView.findViewById(R.id.iv_isauth);
			convertView.setTag(viewholder);
		}
		// 加载头像
		String avat_url = "";
		// The URL is built from the member's uid and avatar time, plus a "/80" argument.
		avat_url = ImageUtils.getAvatarUrl(item.getUserinfo().getUid(), item.getUserinfo()
				.getAvatartime(),"/80");
		ImageLoader.getInstance().displayImage(avat_url,
				viewholder.avatar_iv);

		viewholder.avatar_iv.setOnClickListener(mOnClickListener);
		// The listener can read the member back from the clicked view's tag.
		viewholder.avatar_iv.setTag(item);
		
		// Shown first because a recycled row may have been hidden for a previous member.
		viewholder.isauth_iv.setVisibility(View.VISIBLE);
		// An isauth value of "1" and one of "2" pick two different badges; null, empty or any
		// other number hides the badge.
		if(item.getUserinfo().getIsauth()!=null&&!"".equals(item.getUserinfo().getIsauth()) &&Integer.parseInt(item.getUserinfo().getIsauth())==1){
			
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
		}else if(item.getUserinfo().getIsauth()!=null&&!"".equals(item.getUserinfo().getIsauth()) &&Integer.parseInt(item.getUserinfo().getIsauth())==2){
			
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
		}else{
			viewholder.isauth_iv.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private static class ViewHolder {
		ImageView avatar_iv,isauth_iv;
	}
}
