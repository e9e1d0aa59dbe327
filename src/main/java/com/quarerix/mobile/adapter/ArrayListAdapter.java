package com.quarerix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.BaseAdapter;

import com.quarerix.mobile.base.BaseActivity;

import java.util.List;

/**
 * Base of the list adapters over one list of items; subclasses make the rows (getView).
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList;

    public ArrayListAdapter(Context context) {
        mContext = context;
    }

    public ArrayListAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /** Shows the list (the same object, not a copy). */
    public void setList(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The page transition after a screen was started from a row. */
    protected void animationForNew() {
        BaseActivity.animationForNew((Activity) mContext);
    }
}
