/*
 * Fills the rows of a coin-sending ranking from one of two lists, chosen by whichever setter was
 * called last. Each row shows a rank badge or number, an honor-level icon, the avatar, a display
 * name coloured for VIP users, an auth badge and the coin count. Avatar clicks go to the listener
 * given through setOnClickListener, with the row's item as the view's tag. Rows are recycled
 * through ViewHolder, so getView sets every visible state again on each bind.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.AVSendCoinItem;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

import java.util.ArrayList;

public class AVSendCoinAdapter extends ArrayListAdapter<AVSendCoinItem> {

    /**
     * Badge drawables for ranks 1 to 3, read at index rank minus 1.
     */
    private Integer[] userHotRank = { R.drawable.fans_level1, R.drawable.fans_level2, R.drawable.fans_level3 };

    private View.OnClickListener mOnClickListener;

    private ArrayList<AVSendCoinItem> mSingleSendCoinUsers;

    private ArrayList<AVSendCoinItem> mAllSendCoinUsers;

    /**
     * 0 selects mSingleSendCoinUsers and 1 selects mAllSendCoinUsers, in both getCount and
     * getView.
     */
    private int type = 0;

    public AVSendCoinAdapter(Context context) {
        super(context);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Switches to the single-send list and redraws; the all-send list is kept but not shown until
     * setAllSendList is called again.
     */
    public void setSingleSendList(ArrayList<AVSendCoinItem> singleSendCoinUsers) {
        type = 0;
        mSingleSendCoinUsers = singleSendCoinUsers;
        notifyDataSetChanged();
    }

    public void setAllSendList(ArrayList<AVSendCoinItem> allSendCoinUsers) {
        type = 1;
        mAllSendCoinUsers = allSendCoinUsers;
        notifyDataSetChanged();
    }

    /**
     * A list that is still null gives zero rows, so getView never runs before its list is set.
     */
    @Override
    public int getCount() {
        if (type == 0) {
            return mSingleSendCoinUsers == null ? 0 : mSingleSendCoinUsers.size();
        }

        return mAllSendCoinUsers == null ? 0 : mAllSendCoinUsers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AVSendCoinItem item;
        if (type == 0) {
            item = mSingleSendCoinUsers.get(position);
        } else {
            item = mAllSendCoinUsers.get(position);
        }

        ViewHolder viewholder;
        // A fresh row is inflated and its child views cached in the tag; a recycled row reuses the
        // cached holder.
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.activity_qav_tucoin_top_item, null);
            viewholder.user_head = (CircleImageView) convertView.findViewById(R.id.send_coin_item_user_head);
            viewholder.user_name = (TextView) convertView.findViewById(R.id.send_coin_item_name_nick);
            viewholder.level_iv = (ImageView) convertView.findViewById(R.id.send_coin_item_userhonorlevel);
            viewholder.iv_isauth = (ImageView) convertView.findViewById(R.id.send_coin_item_iv_isauth);
            viewholder.tucoin_tv = (TextView) convertView.findViewById(R.id.send_coin_item_coin_num_tv);
            viewholder.rank_iv = (ImageView) convertView.findViewById(R.id.send_coin_item_rank_iv);
            viewholder.rank_tv = (TextView) convertView.findViewById(R.id.send_coin_item_rank_tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // Rank
        if (item.getRanknum() < 4) {
            viewholder.rank_tv.setVisibility(View.GONE);
            viewholder.rank_iv.setVisibility(View.VISIBLE);
            viewholder.rank_iv.setImageResource(userHotRank[item.getRanknum() - 1]);
        } else {
            viewholder.rank_tv.setVisibility(View.VISIBLE);
            viewholder.rank_iv.setVisibility(View.GONE);
            viewholder.rank_tv.setText("" + item.getRanknum());
        }

        // 用户等级
        if (item.getUserinfo().getUserhonorlevel() == null || item.getUserinfo().getUserhonorlevel() < 1) {
            viewholder.level_iv.setVisibility(View.GONE);
        } else {
            viewholder.level_iv.setVisibility(View.VISIBLE);
            String level_url = ImageUtils.getLevelUrl("" + item.getUserinfo().getUserhonorlevel());
            ImageLoader.getInstance().displayImage(level_url, viewholder.level_iv, Constant.LEVEL_OPTIONS);
        }

        // 用户头像
        String avatarUrl = ImageUtils.getAvatarUrl(item.getUserinfo().getUid(), item.getUserinfo().getAvatartime());
        ImageLoader.getInstance().displayImage(avatarUrl, viewholder.user_head, Constant.AVATAR_OPTIONS);
        // The listener can read the clicked row's item back through the view's tag.
        viewholder.user_head.setTag(item);
        viewholder.user_head.setOnClickListener(mOnClickListener);

        // 用户呢称
        String nick = item.getUserinfo().getNickname();
        // A non-empty remark name replaces the nickname.
        if (item.getUserinfo().getRemarkname() != null && !item.getUserinfo().getRemarkname().equals("")) {
            nick = item.getUserinfo().getRemarkname();
        }
        // Names longer than 9 characters keep their first 8 plus an ellipsis: a 12-character name
        // shows 8 characters and "...", while a 9-character name is shown whole.
        if (nick != null && nick.length() > 9) {
            nick = nick.substring(0, 8) + "...";
        }
        viewholder.user_name.setText(nick);

        // VIP呢称颜色变化
        if (item.getUserinfo().getIsvip() == 1) {
            viewholder.user_name.setTextColor(mContext.getResources().getColor(R.color.vip_nickname_text_color));
        } else {
            viewholder.user_name.setTextColor(mContext.getResources().getColor(R.color.setting_title_text_color));
        }

        // 认证/达人标识
        viewholder.iv_isauth.setVisibility(View.VISIBLE);
        if (item.getUserinfo().getIsauth() != null && Integer.parseInt(item.getUserinfo().getIsauth()) == 1) {
            viewholder.iv_isauth.setBackgroundResource(R.drawable.personal_isauth);
        } else if (item.getUserinfo().getIsauth() != null && Integer.parseInt(item.getUserinfo().getIsauth()) == 2) {
            viewholder.iv_isauth.setBackgroundResource(R.drawable.personal_daren);
        } else {
            viewholder.iv_isauth.setVisibility(View.GONE);
        }

        // The trailing space is part of the shown text.
        viewholder.tucoin_tv.setText(item.getCoinnum() + " ");

        return convertView;
    }

    /**
     * Caches one row's child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        CircleImageView user_head;
        ImageView iv_isauth;
        ImageView level_iv;
        TextView user_name;
        TextView tucoin_tv;
        ImageView rank_iv;
        TextView rank_tv;
    }
}
