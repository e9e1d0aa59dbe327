/*
 * Binds a ranked fans list, one row per SquareFans entry, into a ListView. getView hands each row
 * to getFansListview, which reuses a holder when it can, highlights the signed-in user's own row,
 * and shows rank badges, avatar, a trimmed nickname, a fan count, badges and a follow-relation
 * button. The avatar and relation views carry the row position as a tag and share one external
 * click listener, so callers map clicks back to fans_list by position. setOnClickListener must be
 * called before rows are bound, since each row picks up the listener only when it is bound.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.SquareFans;
import com.quarerix.mobile.utils.ImageUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SquareRankFansAdapter extends BaseAdapter {
    public Context mcontext;
    public ArrayList<SquareFans> fans_list;
    /**
     * Badges for ranks 1 to 3, indexed by rank minus one.
     */
    private Integer[] userHotRank = {
            R.drawable.fans_level1, R.drawable.fans_level2, R.drawable.fans_level3
    };
    private View.OnClickListener onClickListener;

    public SquareRankFansAdapter(Context context) {
        mcontext = context;
    }

    public void setList(ArrayList<SquareFans> list) {
        fans_list = list;
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onclickListener) {
        onClickListener = onclickListener;
    }

    @Override
    public int getCount() {
        return fans_list == null ? 0 : fans_list.size();
    }

    /**
     * Returns no item and id 0; click handlers get the row from the position tag instead.
     */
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
        return getFansListview(position, convertView, parent);
    }

    /**
     * Counts under 10000 are shown as plain digits; larger ones are divided by 10000 and formatted
     * to one decimal, rounding half up, into the R.string.wan template. For example, 123456 gives
     * 12.3456 and then "12.3", and 99999 gives "10.0".
     */
    public String getCountString(int num) {
        String result = "";
        double tenThousand = 10000;
        double count = 0.0;
        if (num < tenThousand) {
            result = "" + num;
        } else {
            count = num / tenThousand; //转成萬
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            result = mcontext.getString(R.string.wan, df.format(count));
        }
        return result;
    }

    /**
     * 获取粉丝榜ListView
     */
    private View getFansListview(int position, View convertView, ViewGroup parent) {
        SquareFans tmpFansObj = fans_list.get(position);
        FansListViewHolder viewholder = null;
        // A recycled view is reused only if it has this layout's root and a FansListViewHolder
        // tag; anything else is discarded and a fresh row is inflated.
        if (convertView != null && convertView.findViewById(R.id.square_fans_user_item_rl) != null
                && convertView.getTag() instanceof FansListViewHolder) {
            viewholder = (FansListViewHolder) convertView.getTag();
        } else {
            viewholder = new FansListViewHolder();
            convertView = View.inflate(mcontext,
                    R.layout.activity_square_fans_item, null);
            // 获取排行视图
            viewholder.item_rl = (RelativeLayout) convertView.findViewById(R.id.square_fans_user_item_rl);
            viewholder.fanslis_ll = (LinearLayout) convertView.findViewById(R.id.fanslist_info_ll);
            viewholder.rank_tv = (TextView) convertView.findViewById(R.id.item_fans_rank_tv);
            viewholder.name_tv = (TextView) convertView.findViewById(R.id.friends_user_name_nick);
            viewholder.sigh_tv = (TextView) convertView.findViewById(R.id.fanslist_introduce);
            viewholder.rank_iv = (ImageView) convertView.findViewById(R.id.item_fans_rank_iv);
            viewholder.avatar_iv = (ImageView) convertView.findViewById(R.id.friends_fans_head);
            viewholder.isauth_iv = (ImageView) convertView.findViewById(R.id.iv_isauth);
            viewholder.level_iv = (ImageView) convertView.findViewById(R.id.friends_userhonorlevel);
            viewholder.relation_iv_fans = (ImageView) convertView.findViewById(R.id.fans_list_item_right_iv);
            viewholder.fans_icon = (ImageView) convertView.findViewById(R.id.fans_icon);
            viewholder.fans_count = (TextView) convertView.findViewById(R.id.fans_count);
            // The inflated backgrounds are kept so that a recycled row that was highlighted as the
            // current user can get its normal look back.
            viewholder.item_rl_bg = viewholder.item_rl.getBackground();
            viewholder.fanslis_ll_bg = viewholder.fanslis_ll.getBackground();
            convertView.setTag(viewholder);
        }
        // A row whose uid equals the signed-in user's uid gets the ranking highlight colour; with
        // no signed-in user, no row is highlighted.
        if (MyApplication.getInstance().getUserinfo() != null
                && MyApplication.getInstance().getUserinfo().getUid().equals(tmpFansObj.getUid())) {
            viewholder.item_rl.setBackgroundResource(R.color.square_ranking_bg_color);
            viewholder.fanslis_ll.setBackgroundResource(R.color.square_ranking_bg_color);
        } else {
            viewholder.item_rl.setBackgroundDrawable(viewholder.item_rl_bg);
            viewholder.fanslis_ll.setBackgroundDrawable(viewholder.fanslis_ll_bg);
        }
        // 粉丝排行
        if (tmpFansObj.getRanknum() < 4) {
            viewholder.rank_iv.setVisibility(View.VISIBLE);
            viewholder.rank_tv.setVisibility(View.GONE);
            // Ranks 1, 2 and 3 map to userHotRank[0], [1] and [2]; rank 4 and above fall to the
            // text branch, so rank 12 shows "12".
            viewholder.rank_iv.setImageResource(userHotRank[tmpFansObj.getRanknum() - 1]);
        } else {
            viewholder.rank_tv.setVisibility(View.VISIBLE);
            viewholder.rank_iv.setVisibility(View.GONE);
            viewholder.rank_tv.setText(tmpFansObj.getRanknum() + "");
        }

        // 用户等级
        viewholder.level_iv.setVisibility(View.GONE);

        // 用户头像
        String avatar = ImageUtils.getAvatarUrl(tmpFansObj.getUid(),
                tmpFansObj.getAvatartime());
        ImageLoader.getInstance().displayImage(avatar, viewholder.avatar_iv, Constant.AVATAR_OPTIONS);
        viewholder.avatar_iv.setTag(position);
        viewholder.avatar_iv.setOnClickListener(onClickListener);

        // Nickname
        String nickname = tmpFansObj.getNickname();
        // A non-empty remark name takes priority over the nickname.
        if (tmpFansObj.getRemarkname() != null && !tmpFansObj.getRemarkname().equals("")) {//判断是否有别名
            nickname = tmpFansObj.getRemarkname();
        }
        // Names of 8 or more characters keep their first 6 and gain "...", so an 8-character name
        // becomes 9 characters; a 7-character name is left as it is.
        if (nickname.length() > 7) {
            nickname = nickname.substring(0, 6) + "...";
        }
        viewholder.name_tv.setText(nickname);
        // VIP
        if (tmpFansObj.getIsvip() == 1) {
            viewholder.name_tv.setTextColor(mcontext.getResources().getColor(R.color.vip_nickname_text_color));
        } else {
            viewholder.name_tv.setTextColor(mcontext.getResources().getColor(R.color.setting_title_text_color));
        }
        // 粉丝人数
        String fansnum = getCountString(tmpFansObj.getFansnum());
        viewholder.fans_count.setText(fansnum);

        // 签名
        viewholder.sigh_tv.setText(tmpFansObj.getSign());
        // Visibility is set again on every bind because a recycled row may carry a hidden state
        // from an earlier row.
        viewholder.fans_icon.setVisibility(View.VISIBLE);
        //认证类型
        viewholder.isauth_iv.setVisibility(View.VISIBLE);
        // "1" and "2" choose between two badges, and null or any other value hides the badge shown
        // just above.
        if (tmpFansObj.getIsauth() != null && "1".equals(tmpFansObj.getIsauth())) {
            viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_isauth);
        } else if (tmpFansObj.getIsauth() != null && "2".equals(tmpFansObj.getIsauth())) {
            viewholder.isauth_iv.setBackgroundResource(R.drawable.personal_daren);
        } else {
            viewholder.isauth_iv.setVisibility(View.GONE);
        }
        viewholder.relation_iv_fans.setVisibility(View.VISIBLE);
        // A missing relation counts as 0, so it shows the same follow button as relation 1.
        int relation = tmpFansObj.getRelation() == null ? 0 : Integer.parseInt(tmpFansObj.getRelation());//关系
        switch (relation) {
            // <!--0我没有关注主播，主播也没有关注我-->
            // <!--1主播关注了我-->
            case 0:
            case 1:
                viewholder.relation_iv_fans.setBackgroundResource(R.drawable.fans_follow_me_button);
                break;
            case 2:
                // 我关注了主播，但是主播没有关注我
                viewholder.relation_iv_fans.setBackgroundResource(R.drawable.fans_i_follow_button);
                break;
            case 3:
                // 我关注了主播，主播也关注了我
                viewholder.relation_iv_fans.setBackgroundResource(R.drawable.fans_2_follow_button);
                break;
            // Values other than 0 to 3 make the button invisible while keeping its space in the
            // layout.
            default:
                viewholder.relation_iv_fans.setVisibility(View.INVISIBLE);
                break;
        }
        // The position tag lets the shared listener tell which fan's relation button was tapped.
        viewholder.relation_iv_fans.setTag(position);
        viewholder.relation_iv_fans.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * Besides the views, it keeps the two original background drawables restored for rows that are
     * not the current user's.
     */
    private static class FansListViewHolder {
        ImageView avatar_iv, rank_iv, level_iv, isauth_iv, fans_icon, relation_iv_fans;
        RelativeLayout item_rl;

        TextView name_tv, fans_count, sigh_tv, rank_tv;
        LinearLayout fanslis_ll;
        Drawable item_rl_bg, fanslis_ll_bg;
    }
}
