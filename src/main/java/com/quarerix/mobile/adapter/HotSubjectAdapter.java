package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.model.SubjectInfo;

import java.util.List;

/**
 * Rows of #topics to pick, shown as "#text". The item id is the position, which the picker
 * uses as the index into its list.
 */
public class HotSubjectAdapter extends BaseAdapter {

	private Context mContext;
	private List<SubjectInfo> list;

	public HotSubjectAdapter(Context context, List<SubjectInfo> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(mContext);
			int padding = mContext.getResources().getDimensionPixelSize(R.dimen.theme_icon_margin);
			textView.setPadding(padding, padding, padding, padding);
		}
		textView.setText("#" + list.get(position).getHttext());
		return textView;
	}
}
