package com.quarerix.mobile.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组标题的格子: only its adapter contract is used (a header per group of items)
 */
public class StickyGridView {

	public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
		long getHeaderId(int position);

		View getHeaderView(int position, View convertView, ViewGroup parent);
	}
}
