/*
 * Binds followed entries to list rows. Each row shows a follow button, an unread marker and a
 * title: restype 1 is a topic and restype 2 is a business area, which gets a location icon. Below
 * that come post, view and follow counts and a single row of topic images. The owner passes data
 * through setList and one shared click listener through setItemClickListener. The follow button
 * and the whole row both use that listener and store the row position under the key
 * my_location_convertview, so the listener reads that tag to find the item. Tapping an image opens
 * ThemeActivity for that image's topic.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.ThemeActivity;
import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.model.PersonalFollowItem;

import java.util.ArrayList;

import shouji.gexing.framework.utils.UiUtils;

public class PersonalFollowAdapter extends BaseAdapter {
	/**
	 * Public and swapped out whole by setList. getCount treats null as empty, but getView indexes
	 * it directly.
	 */
	public ArrayList<PersonalFollowItem> list = new ArrayList<PersonalFollowItem>();
	public Context mcontext;
	private View.OnClickListener onClickListener; // item条目的点击事件
	
	public PersonalFollowAdapter(Context mcontext) {
		super();
		this.mcontext = mcontext;
	}

	/**
	 * 设置item条目的点击事件
	 * @param listener
	 */
	public void setItemClickListener(View.OnClickListener listener){
		this.onClickListener = listener;
	}
	
	/**
	 * 设置集合中的数据
	 * @param followlist
	 */
	public void setList(ArrayList<PersonalFollowItem> followlist){
		// Keeps the caller's list reference, so later changes to that list appear on the next
		// refresh.
		this.list = followlist;
        notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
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
		ViewHolder viewholder;
		
		final PersonalFollowItem item = list.get(position);
		
		// The title lookup also rejects a recycled view that lacks this row's layout, so a foreign
		// tag is never cast to ViewHolder.
		if (convertView == null || convertView.findViewById(R.id.fragment_follow_item_title_tv) == null) {
			viewholder = new ViewHolder();
			
			convertView = View.inflate(mcontext, R.layout.fragment_personal_follow_item, null);
			viewholder.follow_bt = (Button) convertView.findViewById(R.id.fragment_follow_item_bt);
			viewholder.news_iv = (ImageView) convertView.findViewById(R.id.fragment_follow_item_news_iv);
			viewholder.title_tv = (TextView) convertView.findViewById(R.id.fragment_follow_item_title_tv);
			viewholder.topic_gv = (GridView) convertView.findViewById(R.id.fragment_follow_item_gridview);
			
			viewholder.tiezi_num_tv = (TextView) convertView.findViewById(R.id.fragment_follow_item_tv_tiezi_num);
			viewholder.look_num_tv = (TextView) convertView.findViewById(R.id.fragment_follow_item_tv_look_num);
			viewholder.look_num_ll = (LinearLayout) convertView.findViewById(R.id.fragment_follow_item_ll_look_num);
			viewholder.follow_num_tv = (TextView) convertView.findViewById(R.id.fragment_follow_item_tv_follow_num);
			viewholder.follow_num_ll = (LinearLayout) convertView.findViewById(R.id.fragment_follow_item_ll_follow_num);
			
			// The ViewHolder uses the default tag slot. The keyed tag set below uses its own slot,
			// so the two coexist.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// 设置和点击关注按钮
		if (item.getIsfollow() == 0) {
			viewholder.follow_bt.setText(mcontext.getResources().getString(R.string.follow_tip));
			viewholder.follow_bt.setTextColor(mcontext.getResources().getColor(R.color.chat_text_color));
			viewholder.follow_bt.setBackgroundResource(R.drawable.follow_before_round_border);
		} else if(item.getIsfollow() == 1){
			viewholder.follow_bt.setText(mcontext.getResources().getString(R.string.follow_ok_tip));
			viewholder.follow_bt.setTextColor(mcontext.getResources().getColor(R.color.personal_follow_text_color));
			viewholder.follow_bt.setBackgroundResource(R.drawable.follow_round_border);
		}
		
		// Padding is set after setBackgroundResource because a background drawable may replace the
		// view's padding.
		int padding_left = UiUtils.sp2px(10.0F, mcontext);
		int padding = UiUtils.sp2px(5.0F, mcontext);
		
		viewholder.follow_bt.setPadding(padding_left, padding, padding_left, padding);
		viewholder.follow_bt.setOnClickListener(onClickListener);
		// Lets the shared listener tell which row's button was pressed.
		viewholder.follow_bt.setTag(R.id.my_location_convertview, position);
		
		// 判断消息是否已读
		if (item.getIsread() == 0) {
			viewholder.news_iv.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the marker's space, so the title does not shift between read and
			// unread rows.
			viewholder.news_iv.setVisibility(View.INVISIBLE);
		}
		
		Drawable drawable_left=mcontext.getResources().getDrawable(R.drawable.follow_location); //定位标记
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size.
		drawable_left.setBounds(0, 0, drawable_left.getMinimumWidth(),drawable_left.getMinimumHeight());
		
		//设置商圈或者是话题
		if (item.getRestype() == 1) {
			viewholder.title_tv.setText(item.getTitle());
			viewholder.title_tv.setCompoundDrawables(null, null, null, null);
		} else if (item.getRestype() == 2) {
			viewholder.title_tv.setText(" " + item.getTitle());
			viewholder.title_tv.setCompoundDrawables(drawable_left, null, null, null);
		}
		
		// 判断帖子条数
		if (item.getTopiccount() != 0 && item.getTopiccount() > 0) {
			viewholder.tiezi_num_tv.setText(item.getTopiccount() + mcontext.getResources().getString(R.string.topic_counts));
			viewholder.tiezi_num_tv.setVisibility(View.VISIBLE);
		} else {
			viewholder.tiezi_num_tv.setVisibility(View.GONE);
		}
		
		// 判断浏览量
		if (item.getViewhumancount() != null) {
			viewholder.look_num_tv.setText(item.getViewhumancount() + mcontext.getResources().getString(R.string.view_counts));
			viewholder.look_num_ll.setVisibility(View.VISIBLE);
		} else {
			viewholder.look_num_ll.setVisibility(View.GONE);
		}
		
		// 判断关注数
		if (item.getUsercount() != 0 && item.getUsercount() > 0) {
			viewholder.follow_num_tv.setText(item.getUsercount() + mcontext.getResources().getString(R.string.follow_counts));
			viewholder.follow_num_ll.setVisibility(View.VISIBLE);
		} else {
			viewholder.follow_num_ll.setVisibility(View.GONE);
		}
		
		/*将话题展示为一行图片*/
		//实例话图片的适配器
		PersonalFollowTopicImageAdapter topicImageAdapter = new PersonalFollowTopicImageAdapter(mcontext, item.getTopiclist());
		//提取图片条数
		final int images = topicImageAdapter.getCount();
		//设置单个图片的尺寸
		int item_widt = mcontext.getResources().getInteger(R.integer.personal_follow_item_pic_widt_gv);
		int image_padding=20;
		
		//设置gridview的宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((item_widt + image_padding) * images, LinearLayout.LayoutParams.WRAP_CONTENT);
		viewholder.topic_gv.setLayoutParams(params);
		//设置单个图片的宽度
		viewholder.topic_gv.setColumnWidth(item_widt);
		//设置水平间隔
		viewholder.topic_gv.setHorizontalSpacing(image_padding);
		//设置垂直间隔
		viewholder.topic_gv.setVerticalSpacing(0);
		//设置拉伸模式
		viewholder.topic_gv.setStretchMode(GridView.STRETCH_SPACING);
		//设置总共的列数
		viewholder.topic_gv.setNumColumns(images);
		
		viewholder.topic_gv.setAdapter(topicImageAdapter);
		
		// item is final so this listener captures the bound row's item. Here position is the
		// tapped image's index, not the row's.
		viewholder.topic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					HuaTi huati=new HuaTi();
					huati.setHuatitext(item.getTitle());
					huati.setTopicid(item.getResid());
					int restype =item.getRestype();
					// Restype 1 sets type true (topic) and 2 sets false (business area). Other
					// values leave HuaTi's default.
					if (restype ==1) {     //话题  true
						huati.setType(true);  
					} else if (restype== 2) {   //商圈   false
						huati.setType(false);
					}
					
					Intent intenttopic = new Intent(mcontext, ThemeActivity.class);
					intenttopic.putExtra("huati", huati);
					// The image index maps straight into getTopiclist, because the grid's adapter
					// was built from that same list.
					intenttopic.putExtra("topicid", item.getTopiclist().get(position).getTopicid());
					mcontext.startActivity(intenttopic);
			}
		});
		// A tap on the row goes to the same listener as the follow button, with the row position
		// in the keyed tag.
		convertView.setOnClickListener(onClickListener);
		convertView.setTag(R.id.my_location_convertview, position);
		return convertView;
	}


	private static class ViewHolder {
		Button follow_bt;
		ImageView news_iv;
		TextView title_tv;
		GridView topic_gv;
		TextView tiezi_num_tv;    //话题的帖子数
		TextView look_num_tv;    //话题的浏览量
		LinearLayout look_num_ll;    //浏览量布局
		TextView follow_num_tv;     //话题的关注数
		LinearLayout follow_num_ll;    //关注数布局
	}
}
