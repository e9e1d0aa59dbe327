/*
 * Builds the rows of a friend-request list from ApplyMsgInfo records, each row a single line of
 * text. The list comes from the two-argument constructor or setUsersList, and setNickName supplies
 * the label for requests the current user did not send. getView reuses recycled rows through a
 * ViewHolder kept as the view tag. It then prefixes each message with either the phone_me_tip
 * string or that nickname, separated by a semicolon.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quarerix.greendao.ApplyMsgInfo;
import com.quarerix.mobile.R;

import java.util.List;

/**
 * 我的好友申请列表Adpter
 * 
 * @ClassName: ApplyNewsAdpter
 */
public class ApplyNewsAdpter extends BaseAdapter {
    
    private Context mContext;
    /**
     * Label for rows whose isme is not "1"; it stays "name" until setNickName is called.
     */
    private String friends_name = "name";
    private ViewHolder viewholder;
    private List<ApplyMsgInfo> mApplyList;
    
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }
    
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    
    /**
     * Leaves mApplyList null, so setUsersList must run before the adapter is shown, or getCount
     * will throw.
     */
    public ApplyNewsAdpter(Context context) {
        this.mContext = context;
    }
    
    public ApplyNewsAdpter(Context context, List<ApplyMsgInfo> mApplys) {
        this.mContext = context;
        this.mApplyList = mApplys;
    }
    
    /**
     * 设置参数
     * 
     */
    public void setNickName(String name) {
        // Does not notify the adapter, so rows already drawn keep the old label until they are
        // redrawn.
        this.friends_name = name;
    }
    
    /**
     * 设置列表
     * 
     */
    
    public void setUsersList(List<ApplyMsgInfo> mApplys) {
        this.mApplyList = mApplys;
        // Tells the attached list view to re-query getCount and rebuild the visible rows.
        notifyDataSetChanged();
    }
    
    public int getCount() {
        return mApplyList.size();
    }
    
    public Object getItem(int position) {
        // Returns the position index itself, not the ApplyMsgInfo at that position.
        return position;
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        viewholder = null;
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_apply_news_item, null);
            viewholder.apply_friend_news = (TextView) convertView
                    .findViewById(R.id.apply_friend_news);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // An isme of "1" gives, for example, "<phone_me_tip>;hello"; any other value gives
        // "<friends_name>;hello".
        if (mApplyList.get(position).getIsme().equals("1")) {
            viewholder.apply_friend_news.setText(mContext.getString(R.string.phone_me_tip)
                    + ";" + mApplyList.get(position).getApplymsg());
        } else {
            viewholder.apply_friend_news.setText(friends_name + ";" + mApplyList.get(position).getApplymsg());
        }
        return convertView;
    }
    
    private static class ViewHolder {
        TextView apply_friend_news;
    }
}
