/*
 * Feeds a sticky-header grid of wall pictures, where rows whose models share a section value share
 * a header, and at most one cell shows a check mark. checkedPosition, -1 for none, picks the
 * marked cell. setCheckedPosition also writes the choice into each model's isused flag and
 * redraws, while setChecked only moves the index. getView stores the marked cell's check ImageView
 * in oldView for callers.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.SystemWall;
import com.quarerix.mobile.view.StickyGridView.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class StickyGridViewAdapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {
	private List<SystemWall> mPicList;
	private Context mContext;
	/**
	 * Index of the checked picture, or -1 when none; getView compares it with each position.
	 */
	private int checkedPosition = -1;
	private ImageView oldView;
	private LayoutInflater mInflater;
	private GridView mGridView;

	public int getCheckedPosition() {
		return checkedPosition;
	}

	/**
	 * Sets the chosen model to "1" and every other to "0"; a position outside the list leaves all
	 * of them "0". The redraw then moves the mark.
	 */
	public void setCheckedPosition(int checkedPosition) {
		this.checkedPosition = checkedPosition;
		for (int i = 0; i < mPicList.size(); i++) {
			if (i == checkedPosition) {
				mPicList.get(i).setIsused("1");
			} else {
				mPicList.get(i).setIsused("0");
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Only the index changes: the isused flags stay as they are and nothing redraws until the next
	 * refresh.
	 */
	public void setChecked(int checkedPosition) {
		this.checkedPosition = checkedPosition;
	}

	public ImageView getOldView() {
		return oldView;
	}

	public void setOldView(ImageView oldView) {
		this.oldView = oldView;
	}

	public StickyGridViewAdapter(Context context, List<SystemWall> list, GridView gridView) {
		mContext = context;
		mPicList = list;
		mInflater = LayoutInflater.from(context);
		this.mGridView = gridView;
	}

	public int getCount() {
		return mPicList.size();
	}

	public Object getItem(int position) {
		return mPicList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_wall_image, null);
			viewHolder.wall_pic = (ImageView) convertView.findViewById(R.id.wall_pic);
			viewHolder.wall_checked = (ImageView) convertView.findViewById(R.id.wall_pic_check);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The position tag lets a click handler on the check view find its cell.
		viewHolder.wall_checked.setTag(position);
		if (checkedPosition == position) {
			viewHolder.wall_checked.setVisibility(View.VISIBLE);
			// Because views are recycled, this holds the check view of the checked cell drawn most
			// recently.
			setOldView(viewHolder.wall_checked);
			checkedPosition = position;
		} else {
			viewHolder.wall_checked.setVisibility(View.INVISIBLE);
		}
		ImageLoader.getInstance().displayImage(mPicList.get(position).getPicurl(), viewHolder.wall_pic ,Constant.SMALL_PICTURE_OPTIONS);

		return convertView;
	}

	private static class ViewHolder {
		ImageView wall_pic;
		ImageView wall_checked;

	}
	@Override
	public long getHeaderId(int position) {
		// Rows whose models report the same section get the same header id and are grouped under
		// one header.
		return mPicList.get(position).getSection();
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup parent) {
		HeaderViewHolder mHeaderHolder;
		if (convertView == null) {
			mHeaderHolder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.header, parent, false);
			mHeaderHolder.mTextView = (TextView) convertView
					.findViewById(R.id.header);
			convertView.setTag(mHeaderHolder);
		} else {
			mHeaderHolder = (HeaderViewHolder) convertView.getTag();
		}
		
		// The header text is the title name of the model at the given position.
		mHeaderHolder.mTextView.setText(mPicList.get(position).getTitlename());
	 
		return convertView;
	}

	public static class HeaderViewHolder {
		public TextView mTextView;
	}
}
