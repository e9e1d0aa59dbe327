/*
 * Lists candidate locations, each with a name, an address and a mark on the selected one. setList
 * swaps in a new list and refreshes, and getView recycles rows through a holder kept in the view
 * tag.
 */
package com.quarerix.mobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.model.MyLocationModel;

import java.util.ArrayList;

public class MyLocationAdapter extends BaseAdapter {

	private Context mcontext;
	private ArrayList<MyLocationModel> list=new ArrayList<MyLocationModel>();
	public MyLocationAdapter(Context mcontext) {
		super();
		this.mcontext = mcontext;

	}
	public void setList(ArrayList<MyLocationModel> list1){
		// The list is stored, not copied, so later changes to list1 appear on the next refresh; a
		// null list makes getCount return 0.
		this.list=list1;
		notifyDataSetChanged();
	}
	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final MyLocationModel item=list.get(position);
		ViewHolder viewholder;
		// A recycled view is reused only if it contains this layout's root id; otherwise a fresh
		// row is inflated.
		if (convertView != null && convertView.findViewById(R.id.my_loacation_item_rl) != null) {
			viewholder = (ViewHolder) convertView.getTag();
		}else {
			viewholder=new ViewHolder();
			convertView = View.inflate(mcontext, R.layout.activity_my_loaction_item,null);
			viewholder.title_tv=(TextView) convertView.findViewById(R.id.my_loacation_item_tv_title);
			viewholder.content_tv=(TextView) convertView.findViewById(R.id.my_loacation_item_tv_content);
			viewholder.select_iv=(ImageView) convertView.findViewById(R.id.my_loacation_item_iv_select);
			convertView.setTag(viewholder);
		}
		// The name and address both come from the item's poninfo.
		viewholder.title_tv.setText(item.getPoninfo().name);
		viewholder.content_tv.setText(item.getPoninfo().address);
		if(item.isSelect()){
			viewholder.select_iv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the mark's space, so the row layout stays the same
			// whether selected or not.
			viewholder.select_iv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	private static class ViewHolder {
		TextView title_tv,content_tv;
		ImageView select_iv;
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}
	@Override
	public Object getItem(int arg0) {
		return null;
	}
	@Override
	public long getItemId(int arg0) {
		return 0;
	}
}
