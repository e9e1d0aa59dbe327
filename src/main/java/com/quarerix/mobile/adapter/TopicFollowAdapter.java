/*
 * Binds a list of user records to list rows: each row shows an avatar and a level badge loaded by
 * ImageLoader from URLs built by ImageUtils, a display name, a verification badge, an add time, a
 * signature and an age chip styled by gender. The caller supplies data through setList, which
 * swaps the list reference and triggers a redraw. getView then reads the record at the given
 * position and fills a ViewHolder kept in the row's tag, so recycled rows skip the findViewById
 * lookups.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.HuaTiFollowItem;
import com.quarerix.mobile.utils.ImageUtils;

import java.util.ArrayList;

public class TopicFollowAdapter extends BaseAdapter {
   /**
    * Starts empty so getCount returns 0 before setList is called; setList may replace it with
    * null, which getCount also treats as empty.
    */
   private ArrayList<HuaTiFollowItem> list =new ArrayList<HuaTiFollowItem>();
    private Context mContext;
	public TopicFollowAdapter(Context mcontext) {
		mContext=mcontext;
	}
	/**
	 * Keeps the caller's list object itself, so later changes to it appear on the next redraw;
	 * notifyDataSetChanged makes the list view query getCount and getView again.
	 */
	public void setList(ArrayList<HuaTiFollowItem> list){
		this.list=list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HuaTiFollowItem item=list.get(position);
		ViewHolder viewholder;
        // A recycled view without the avatar ImageView is not reused and a new row is inflated
        // instead, so the tag read in the else branch is always a ViewHolder set here.
        if (convertView == null ||convertView.findViewById(R.id.friends_user_head)==null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.activity_topic_follow_list_item, null);
            viewholder.avatar_iv=(ImageView)convertView.findViewById(R.id.friends_user_head);
            viewholder.level_iv=(ImageView)convertView.findViewById(R.id.friends_userhonorlevel);
            viewholder.isauth_iv=(ImageView)convertView.findViewById(R.id.iv_isauth);
            viewholder.name_tv=(TextView)convertView.findViewById(R.id.follow_tv_name);
            viewholder.time_tv=(TextView)convertView.findViewById(R.id.follow_tv_time);
            viewholder.age_tv=(TextView)convertView.findViewById(R.id.friends_age_text);
            viewholder.sex_iv=(ImageView)convertView.findViewById(R.id.friends_sex_icon);
            viewholder.sex_age_rl=(RelativeLayout)convertView.findViewById(R.id.friends_sex_age);
            viewholder.introduce_tv=(TextView)convertView.findViewById(R.id.follow_tv_introduce);
            convertView.setTag(viewholder);
        } else {
            viewholder=(ViewHolder)convertView.getTag();
        }

        // The level arrives as a string; zero or negative hides the badge, while a positive value
        // such as 3 is turned back into "3" to build the badge URL. INVISIBLE rather than GONE
        // keeps the badge's space, so the row layout does not shift.
        if (item.getUserhonorlevel() != null) {
	   		int level = Integer.parseInt(item.getUserhonorlevel());
	    	if(level<=0){
	    		viewholder.level_iv.setVisibility(View.INVISIBLE);
	    	}else{
	    	viewholder.level_iv.setVisibility(View.VISIBLE);
	    	String level_url = ImageUtils.getLevelUrl(level + "");
	    	ImageLoader.getInstance().displayImage(level_url,viewholder.level_iv, Constant.LEVEL_OPTIONS);
	    	}
		}else{
			viewholder.level_iv.setVisibility(View.INVISIBLE);
		}
    	    	
      	String avat_url = ImageUtils.getAvatarUrl(item.getUid(),item.getAvatartime(), "/100");
      	ImageLoader.getInstance().displayImage(avat_url,viewholder. avatar_iv, Constant.AVATAR_OPTIONS);
      	String name=item.getNickname();
      	// A non-empty remark name overrides the nickname; null or "" falls back to the nickname.
      	if(item.getRemarkname()!=null&&!item.getRemarkname().equals("")){
      		name=item.getRemarkname();
      	}
      	// Visibility is reset first because a recycled row may have had the badge hidden; "1" and
      	// "2" pick the two badge drawables, and any other value, including null, hides it with
      	// GONE.
      	viewholder.isauth_iv.setVisibility(View.VISIBLE);
		if (item.getIsauth()!=null&&"1".equals(item.getIsauth())) {
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
		} else if (item.getIsauth()!=null&&"2".equals(item.getIsauth())) {
			viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
		} else {
			viewholder.isauth_iv.setVisibility(View.GONE);

		}
		viewholder.name_tv.setText(name);
		viewholder.time_tv.setText(item.getAddtime());
		viewholder.introduce_tv.setText(item.getSign());
		viewholder.age_tv.setText(item.getAge());
		// Gender 1 uses the male background and icon, 2 the female ones, and any other value falls
		// back to the male style, so every row sets both views.
		switch (item.getGender()) {
		case 1:
			viewholder.sex_age_rl.setBackgroundResource(R.drawable.personal_male_bg);
			viewholder.sex_iv.setImageResource(R.drawable.male);
			break;
		case 2:
			viewholder.sex_age_rl.setBackgroundResource(R.drawable.personal_female_bg);
			viewholder.sex_iv.setImageResource(R.drawable.female);
			break;
		default:
			viewholder.sex_age_rl.setBackgroundResource(R.drawable.personal_male_bg);
			viewholder.sex_iv.setImageResource(R.drawable.male);
				break;
			}
		return convertView;
	}

	/**
	 * Holds one row's child views so getView looks them up only once per inflated row.
	 */
	private static class ViewHolder{
		ImageView avatar_iv;
		ImageView level_iv;
		ImageView isauth_iv;
		TextView name_tv;
		TextView time_tv;
		TextView age_tv;
		ImageView sex_iv;
		RelativeLayout sex_age_rl;
		TextView introduce_tv;
	}

}
