/*
 * Lists nearby posts with the poster's avatar and name, the distance and the post picture. getView
 * binds each row through a cached view holder. It stores the row's TopicInfo as the tag of both
 * clickable views, so the one shared onClick can read which post was tapped. onClick then picks
 * the profile screen or the detail screen by the view's id. setList swaps the whole list and
 * redraws.
 */
package com.quarerix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.NearbyPreson;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

import java.util.ArrayList;

/**
 * Posts near the user, one a row: the poster, how far away, the picture. The picture opens the
 * post, the avatar the poster's page.
 */
public class SquareNearbyAdapter extends BaseAdapter implements View.OnClickListener {

	private Context mContext;
	/**
	 * May be null; getCount then reports 0, while getItem and getView expect a non-null list.
	 */
	private ArrayList<NearbyPreson.NearbyTopicInfo> mList;

	public SquareNearbyAdapter(Context context, ArrayList<NearbyPreson.NearbyTopicInfo> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show on the
	 * next redraw.
	 */
	public void setList(ArrayList<NearbyPreson.NearbyTopicInfo> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			// The holder and the two click listeners are set up only for a freshly inflated row; a
			// reused row gets them back from its tag.
			convertView = View.inflate(mContext, R.layout.square_nearby_item, null);
			holder = new ViewHolder();
			holder.avatar_iv = (CircleImageView) convertView.findViewById(R.id.nearby_item_avatar_iv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.nearby_item_name_tv);
			holder.distance_tv = (TextView) convertView.findViewById(R.id.nearby_item_distance_tv);
			holder.pic_iv = (ImageView) convertView.findViewById(R.id.nearby_item_pic_iv);
			holder.avatar_iv.setOnClickListener(this);
			holder.pic_iv.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearbyPreson.NearbyTopicInfo item = mList.get(position);
		TopicInfo topic = item.getTopicinfo();
		if (topic.getUserinfo() != null) {
			ImageLoader.getInstance().displayImage(ImageUtils.getAvatarUrl(topic.getUserinfo().getUid(),
					topic.getUserinfo().getAvatartime()), holder.avatar_iv, Constant.AVATAR_OPTIONS);
			holder.name_tv.setText(topic.getUserinfo().getNickname());
		} else {
			// A null URI makes the loader show the options' empty-URI image in place of whatever
			// avatar the recycled row held; the name is cleared for the same reason.
			ImageLoader.getInstance().displayImage(null, holder.avatar_iv, Constant.AVATAR_OPTIONS);
			holder.name_tv.setText("");
		}
		// The distance value is passed unchanged as the format argument of the string resource.
		holder.distance_tv.setText(mContext.getString(R.string.square_distance_km, item.getDistance()));
		ImageLoader.getInstance().displayImage(topic.getContent(), holder.pic_iv, Constant.BIG_PICTURE_OPTIONS);
		// Tags are reset on every bind, because the listeners set at inflate time stay with the
		// view while the row's post changes.
		holder.avatar_iv.setTag(topic);
		holder.pic_iv.setTag(topic);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Depends on the tag set in getView. The avatar opens the poster's page with user_id, and
		// any other view using this listener (the picture) opens the post with topic_id.
		TopicInfo topic = (TopicInfo) v.getTag();
		Intent intent;
		if (v.getId() == R.id.nearby_item_avatar_iv) {
			intent = new Intent(mContext, PersonalNewActivity.class);
			intent.putExtra("user_id", topic.getUid());
		} else {
			intent = new Intent(mContext, TopicDetailActivity.class);
			intent.putExtra("topic_id", topic.getTopicid());
		}
		// The cast requires mContext to be an Activity.
		BaseActivity.startActivityForNew((Activity) mContext, intent);
	}

	private static class ViewHolder {
		CircleImageView avatar_iv;
		TextView name_tv;
		TextView distance_tv;
		ImageView pic_iv;
	}
}
