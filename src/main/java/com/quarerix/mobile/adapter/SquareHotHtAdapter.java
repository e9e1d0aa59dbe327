/*
 * Feeds one list with rows of three kinds, chosen by listType: 0 for hot topics with a grid of
 * topic pictures, 1 for ranked hot users and 2 for a fans ranking. Each setList overload stores a
 * list, sets listType and calls notifyDataSetChanged, and getCount and getView then read only the
 * list of that type. Each type inflates its own layout, so a recycled row is reused only when it
 * holds the layout of the current type. Clickable child views get their row position as a tag and
 * all share the listener given to setOnClickListener.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.ThemeActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.model.SquareFans;
import com.quarerix.mobile.model.SquareHotHtListModel;
import com.quarerix.mobile.model.SquareStar;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.ScrollGridView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * One list adapter that shows hot topics, hot users or the fans ranking, depending on listType.
 */
public class SquareHotHtAdapter extends BaseAdapter {
    /**
     * Divisor for getCountString: counts at or above it are shown in units of this size with one
     * decimal.
     */
    private static final int COUNT_PER_WAN = 10000;

    /**
     * Cached child views of a hot-topic row, stored as the row's tag so a recycled row skips the
     * findViewById calls.
     */
    private static class ViewHolder {
        LinearLayout total_ll;
        TextView title_tv;
        ScrollGridView topic_gv;
        TextView tiezi_num_tv;

    }

    /**
     * Cached child views of a hot-user row; relation_iv is the follow-state button that gets the
     * row position as its tag.
     */
    private static class UserViewHolder {
        RelativeLayout item_rl;
        TextView rank_tv;
        TextView name_tv;
        TextView sigh_tv;
        ImageView rank_iv;
        ImageView avatar_iv;
        ImageView isauth_iv;
        ImageView level_iv;
        ImageView relation_iv;
    }

    /**
     * Cached child views of a fans row, plus the row's original backgrounds so a highlighted row
     * can be put back to normal when recycled.
     */
    private static class FansListViewHolder {
        RelativeLayout item_rl;

        TextView rank_tv;

        TextView name_tv;

        TextView sigh_tv;

        ImageView rank_iv;

        ImageView avatar_iv;

        ImageView isauth_iv;

        ImageView level_iv;

        ImageView relation_iv_fans;

        ImageView fans_icon;

        TextView fans_count;

        LinearLayout fanslis_ll;

        /**
         * Background of item_rl as inflated, captured once before any highlight is applied.
         */
        Drawable item_rl_bg;

        Drawable fanslis_ll_bg;

        /**
         * Set once both backgrounds are saved, so later binds never capture a highlight colour as
         * the "original".
         */
        boolean bgSaved;
    }

    /**
     * Medal drawables for ranks 1 to 3, indexed by rank minus one: rank 1 uses index 0, rank 3
     * uses index 2.
     */
    private Integer[] userHotRank = new Integer[] { R.drawable.fans_level1,
            R.drawable.fans_level2, R.drawable.fans_level3 };

    /**
     * Only the context is set here; no list is bound until a setList call, so getCount returns 0
     * until then.
     */
    public SquareHotHtAdapter(Context ctx) {
        mcontext = ctx;
    }

    public Context mcontext;

    public ArrayList<SquareHotHtListModel> list;

    public ArrayList<SquareStar> user_list;

    public ArrayList<SquareFans> fans_list;

    /**
     * Selects the row kind: 0 topics, 1 hot users, 2 fans. Any other value makes getCount return
     * 0.
     */
    public int listType = 0;

    /**
     * Attached to child views during each bind, so it must be set before rows are shown; rows
     * bound earlier keep whatever listener was set then.
     */
    private View.OnClickListener onClickListener;

    /**
     * Keeps the caller's list object itself, not a copy, so later changes to it need another
     * notifyDataSetChanged. Always switches to type 0.
     */
    public void setList(ArrayList<SquareHotHtListModel> HtList) {
        this.list = HtList;
        listType = 0;
        this.notifyDataSetChanged();
    }

    /**
     * Meant for type 1; the type is taken from the caller, so passing another value makes getView
     * read a different, possibly unset, list.
     */
    public void setList(ArrayList<SquareStar> userList, int listType) {
        this.user_list = userList;
        this.listType = listType;
        this.notifyDataSetChanged();
    }

    /**
     * The third int is never read; it gives this overload a signature distinct from the
     * two-argument one, which would otherwise clash after generic erasure.
     */
    public void setList(ArrayList<SquareFans> fans_list, int listType, int unused) {
        this.fans_list = fans_list;
        this.listType = listType;
        this.notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onclickListener) {
        this.onClickListener = onclickListener;
    }

    @Override
    public int getCount() {
        // Each type counts only its own list, and a list not yet set gives 0 rows instead of a
        // null dereference.
        if (listType == 1) {
            return user_list != null ? user_list.size() : 0;
        }
        if (listType == 2) {
            return fans_list != null ? fans_list.size() : 0;
        }
        if (listType == 0) {
            return list != null ? list.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        // Always null, and getItemId below always 0; rows are reached only through the position
        // tags set in getView.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Types 1 and 2 go to their own builders; everything else builds a topic row, which only
        // happens for type 0 because getCount returns 0 for other values.
        if (listType == 1) {
            return getUserView(position, convertView, parent);
        } else if (listType == 2) {
            return getFansListview(position, convertView, parent);
        } else {
            final SquareHotHtListModel item = list.get(position);
            ViewHolder viewholder;
            // A recycled row may come from a user or fans layout bound earlier in the same list;
            // the check for the title view makes sure only a topic layout is reused, otherwise a
            // fresh one is inflated.
            if (convertView != null
                    && convertView.findViewById(R.id.square_hot_ht_title_tv) != null) {
                viewholder = (ViewHolder) convertView.getTag();
            } else {
                viewholder = new ViewHolder();
                convertView = View.inflate(mcontext,
                        R.layout.activity_square_hotht_item, null);

                viewholder.total_ll = (LinearLayout) convertView
                        .findViewById(R.id.square_hot_total_ll);
                viewholder.title_tv = (TextView) convertView
                        .findViewById(R.id.square_hot_ht_title_tv);
                viewholder.topic_gv = (ScrollGridView) convertView
                        .findViewById(R.id.square_hot_ht_item_gridview);

                viewholder.tiezi_num_tv = (TextView) convertView
                        .findViewById(R.id.square_hot_ht_tiezi_num);

                convertView.setTag(viewholder);
            }

            viewholder.title_tv.setText(item.getIdstext());
            // The count is joined directly to a string resource, e.g. 25 with the resource text
            // gives "25" followed by that text.
            viewholder.tiezi_num_tv.setText(item.getTopiccount()
                    + mcontext.getResources().getString(R.string.topic_counts));
            viewholder.tiezi_num_tv.setVisibility(View.VISIBLE);
            // A new grid adapter is made on every bind, so a recycled row always shows the current
            // item's topic pictures.
            PersonalFollowTopicImageAdapter topicAdapter = new PersonalFollowTopicImageAdapter(
                    mcontext, item.getTopiclist());
            viewholder.topic_gv.setAdapter(topicAdapter);
            viewholder.topic_gv
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        // Here position is the index of the tapped cell in the grid, not the list
                        // row, and picks the topic id from this item's topic list.
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                View view, int position, long id) {
                            // The topic is rebuilt from the row item: its text and id, with type
                            // set to true, and is passed to ThemeActivity together with the tapped
                            // topic's id.
                            HuaTi huati = new HuaTi();
                            huati.setHuatitext(item.getIdstext());
                            huati.setTopicid(item.getIds());
                            huati.setType(true);
                            Intent intent = new Intent(mcontext,
                                    ThemeActivity.class);
                            intent.putExtra("huati", huati);
                            intent.putExtra("topicid",
                                    item.getTopiclist().get(position).getTopicid());
                            mcontext.startActivity(intent);
                        }
                    });

            // Only the whole-row layout carries the row position; taps on grid cells are handled
            // by the item listener above instead.
            viewholder.total_ll.setTag(position);
            viewholder.total_ll.setOnClickListener(onClickListener);
            return convertView;
        }
    }

    /**
     * Counts below 10000 are returned as plain digits; larger counts are divided by 10000 and
     * formatted with one decimal.
     */
    public String getCountString(int count) {
        // 计数不超过1W
        if (count < COUNT_PER_WAN) {
            return count + "";
        }

        // 计数大于1W
        double wan = count / (double) COUNT_PER_WAN;

        // Worked example: 12345 gives 1.2345, formatted as "1.2"; 19960 gives 1.996, which HALF_UP
        // rounds to "2.0". The result fills the placeholder of the wan string resource.
        DecimalFormat df = new java.text.DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);
        String str = df.format(wan);
        return mcontext.getString(R.string.wan, str);
    }

    /**
     * Builds a fans-ranking row: highlight for the signed-in user, medal or number for the rank,
     * avatar, shortened name, fan count, badge and follow button.
     */
    private View getFansListview(int position, View convertView,
            ViewGroup parent) {
        final SquareFans item = fans_list.get(position);
        FansListViewHolder viewholder;
        // Reuse needs both the fans layout and a FansListViewHolder tag; a matching layout with
        // any other tag is discarded and a new row is inflated and wired up.
        if (convertView != null
                && convertView.findViewById(R.id.square_fans_user_item_rl) != null) {
            Object tag = convertView.getTag();
            if (tag instanceof FansListViewHolder) {
                viewholder = (FansListViewHolder) tag;
            } else {
                viewholder = new FansListViewHolder();
                convertView = View.inflate(mcontext,
                        R.layout.activity_square_fans_item, null);
                viewholder.item_rl = (RelativeLayout) convertView
                        .findViewById(R.id.square_fans_user_item_rl);
                viewholder.fanslis_ll = (LinearLayout) convertView
                        .findViewById(R.id.fanslist_info_ll);
                viewholder.rank_tv = (TextView) convertView
                        .findViewById(R.id.item_fans_rank_tv);
                viewholder.name_tv = (TextView) convertView
                        .findViewById(R.id.friends_user_name_nick);
                viewholder.sigh_tv = (TextView) convertView
                        .findViewById(R.id.fanslist_introduce);
                viewholder.rank_iv = (ImageView) convertView
                        .findViewById(R.id.item_fans_rank_iv);
                viewholder.avatar_iv = (ImageView) convertView
                        .findViewById(R.id.friends_fans_head);
                viewholder.isauth_iv = (ImageView) convertView
                        .findViewById(R.id.iv_isauth);
                viewholder.level_iv = (ImageView) convertView
                        .findViewById(R.id.friends_userhonorlevel);
                viewholder.relation_iv_fans = (ImageView) convertView
                        .findViewById(R.id.fans_list_item_right_iv);
                viewholder.fans_icon = (ImageView) convertView
                        .findViewById(R.id.fans_icon);
                viewholder.fans_count = (TextView) convertView
                        .findViewById(R.id.fans_count);
                convertView.setTag(viewholder);
            }
        } else {
            // No usable recycled row: inflate the fans layout and cache its child views, as in the
            // branch above.
            viewholder = new FansListViewHolder();
            convertView = View.inflate(mcontext,
                    R.layout.activity_square_fans_item, null);
            viewholder.item_rl = (RelativeLayout) convertView
                    .findViewById(R.id.square_fans_user_item_rl);
            viewholder.fanslis_ll = (LinearLayout) convertView
                    .findViewById(R.id.fanslist_info_ll);
            viewholder.rank_tv = (TextView) convertView
                    .findViewById(R.id.item_fans_rank_tv);
            viewholder.name_tv = (TextView) convertView
                    .findViewById(R.id.friends_user_name_nick);
            viewholder.sigh_tv = (TextView) convertView
                    .findViewById(R.id.fanslist_introduce);
            viewholder.rank_iv = (ImageView) convertView
                    .findViewById(R.id.item_fans_rank_iv);
            viewholder.avatar_iv = (ImageView) convertView
                    .findViewById(R.id.friends_fans_head);
            viewholder.isauth_iv = (ImageView) convertView
                    .findViewById(R.id.iv_isauth);
            viewholder.level_iv = (ImageView) convertView
                    .findViewById(R.id.friends_userhonorlevel);
            viewholder.relation_iv_fans = (ImageView) convertView
                    .findViewById(R.id.fans_list_item_right_iv);
            viewholder.fans_icon = (ImageView) convertView
                    .findViewById(R.id.fans_icon);
            viewholder.fans_count = (TextView) convertView
                    .findViewById(R.id.fans_count);
            convertView.setTag(viewholder);
        }

        // Must run before the highlight below, since the first bind may be for the signed-in user
        // and would otherwise save the highlight colour.
        if (!viewholder.bgSaved) {
            viewholder.item_rl_bg = viewholder.item_rl.getBackground();
            viewholder.fanslis_ll_bg = viewholder.fanslis_ll.getBackground();
            viewholder.bgSaved = true;
        }
        // Rows whose uid equals the signed-in user's uid get the ranking highlight colour; with no
        // signed-in user no row is highlighted.
        if (MyApplication.getInstance().getUserinfo() != null
                && MyApplication.getInstance().getUserinfo().getUid()
                        .equals(item.getUid())) {
            viewholder.item_rl
                    .setBackgroundResource(R.color.square_ranking_bg_color);
            viewholder.fanslis_ll
                    .setBackgroundResource(R.color.square_ranking_bg_color);
        } else {
            // Put back the saved backgrounds because a recycled row may still show the highlight
            // from a previous user.
            viewholder.item_rl.setBackgroundDrawable(viewholder.item_rl_bg);
            viewholder.fanslis_ll.setBackgroundDrawable(viewholder.fanslis_ll_bg);
        }

        // Ranks 1 to 3 show a medal image and hide the number; rank 4 and above show the number as
        // text, e.g. rank 7 shows "7".
        if (item.getRanknum() < 4) {
            viewholder.rank_tv.setVisibility(View.GONE);
            viewholder.rank_iv.setVisibility(View.VISIBLE);
            viewholder.rank_iv
                    .setImageResource(userHotRank[item.getRanknum() - 1]);
        } else {
            viewholder.rank_tv.setVisibility(View.VISIBLE);
            viewholder.rank_iv.setVisibility(View.GONE);
            viewholder.rank_tv.setText(item.getRanknum() + "");
        }
        // Fans rows never show the honor level, even though the layout has the view.
        viewholder.level_iv.setVisibility(View.GONE);
        String avatarUrl = ImageUtils.getAvatarUrl(item.getUid(),
                item.getAvatartime());
        ImageLoader.getInstance().displayImage(avatarUrl,
                viewholder.avatar_iv, Constant.AVATAR_OPTIONS);
        // The avatar carries the row position so the shared listener can tell which fan was
        // tapped.
        viewholder.avatar_iv.setTag(position);
        viewholder.avatar_iv.setOnClickListener(onClickListener);
        String nick = item.getNickname();
        // A non-empty remark name replaces the nickname.
        if (item.getRemarkname() != null && !item.getRemarkname().equals("")) {
            nick = item.getRemarkname();
        }
        // Names longer than 7 characters keep the first 6 plus "...", e.g. "abcdefgh" becomes
        // "abcdef..."; a 7-character name is shown whole.
        if (nick.length() > 7) {
            nick = nick.substring(0, 6) + "...";
        }
        viewholder.name_tv.setText(nick);
        // Shows the fan count in the short form from getCountString, e.g. 12345 is shown with
        // "1.2".
        String fansnum = getCountString(item.getFansnum());
        viewholder.fans_count.setText(fansnum);
        viewholder.sigh_tv.setText(item.getSign());
        viewholder.fans_icon.setVisibility(View.VISIBLE);

        // Visibility is reset first because a recycled row may have been hidden by an earlier
        // bind. "1" and "2" pick a badge, and null or any other value hides it.
        viewholder.isauth_iv.setVisibility(View.VISIBLE);
        if (item.getIsauth() != null && "1".equals(item.getIsauth())) {// 认证用户
            viewholder.isauth_iv
                    .setBackgroundResource(R.drawable.personal_isauth);
        }
        // 认证大侠用户
        else if (item.getIsauth() != null
                && "2".equals(item.getIsauth())) {
            viewholder.isauth_iv
                    .setBackgroundResource(R.drawable.personal_daren);
        } else {
            viewholder.isauth_iv.setVisibility(View.GONE);
        }

        // Made visible first so a row hidden by the default case on an earlier bind shows again.
        viewholder.relation_iv_fans.setVisibility(View.VISIBLE);
        // Relation is a string here; "0" and "1" share the same button, and any other value hides
        // the button while keeping its space.
        switch (item.getRelation()) {// 0为未关注，1为关注我，2为我关注，3为互相关注
            case "0":
            case "1":
                viewholder.relation_iv_fans
                        .setBackgroundResource(R.drawable.fans_follow_me_button);
                break;
            case "2":
                viewholder.relation_iv_fans
                        .setBackgroundResource(R.drawable.fans_i_follow_button);
                break;
            case "3":
                viewholder.relation_iv_fans
                        .setBackgroundResource(R.drawable.fans_2_follow_button);
                break;
            default:
                viewholder.relation_iv_fans.setVisibility(View.INVISIBLE);
                break;
        }
        // The follow button carries the row position so the shared listener can find the fan.
        viewholder.relation_iv_fans.setTag(position);
        viewholder.relation_iv_fans.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * Builds a hot-user row in the same way as a fans row, but also shows the honor level and has
     * no highlight or fan count.
     */
    public View getUserView(int position, View convertView, ViewGroup parent) {
        final SquareStar item = user_list.get(position);
        UserViewHolder viewholder;
        // Reuses a recycled row only when it holds the hot-user layout; the tag is then cast
        // straight to UserViewHolder.
        if (convertView != null
                && convertView.findViewById(R.id.square_hotuser_rank_rl) != null) {
            viewholder = (UserViewHolder) convertView.getTag();
        } else {
            viewholder = new UserViewHolder();
            convertView = View.inflate(mcontext,
                    R.layout.activity_square_hot_user_item, null);
            viewholder.item_rl = (RelativeLayout) convertView
                    .findViewById(R.id.square_hot_user_item_rl);
            viewholder.rank_tv = (TextView) convertView
                    .findViewById(R.id.item_rank_tv);
            viewholder.name_tv = (TextView) convertView
                    .findViewById(R.id.friends_user_name_nick);
            viewholder.sigh_tv = (TextView) convertView
                    .findViewById(R.id.friends_introduce);
            viewholder.rank_iv = (ImageView) convertView
                    .findViewById(R.id.item_rank_iv);
            viewholder.avatar_iv = (ImageView) convertView
                    .findViewById(R.id.friends_user_head);
            viewholder.isauth_iv = (ImageView) convertView
                    .findViewById(R.id.iv_isauth);
            viewholder.level_iv = (ImageView) convertView
                    .findViewById(R.id.friends_userhonorlevel);
            viewholder.relation_iv = (ImageView) convertView
                    .findViewById(R.id.fans_item_right_iv);
            convertView.setTag(viewholder);
        }

        if (MyApplication.getInstance().getUserinfo() != null) {
            if (MyApplication.getInstance().getUserinfo().getUid()
                    .equals(item.getUid())) {

            }
        }

        // Same medal rule as the fans rows: ranks 1 to 3 index userHotRank, higher ranks show
        // their number.
        if (item.getRanknum() < 4) {
            viewholder.rank_tv.setVisibility(View.GONE);
            viewholder.rank_iv.setVisibility(View.VISIBLE);
            viewholder.rank_iv
                    .setImageResource(userHotRank[item.getRanknum() - 1]);
        } else {
            viewholder.rank_tv.setVisibility(View.VISIBLE);
            viewholder.rank_iv.setVisibility(View.GONE);
            viewholder.rank_tv.setText(item.getRanknum() + "");
        }
        // The level string is parsed as an integer; values below 1 hide the level, while a null
        // level or a level of 1 or more shows it and loads the image from getLevelUrl.
        if (item.getUserhonorlevel() != null
                && Integer.parseInt(item.getUserhonorlevel()) < 1) {
            viewholder.level_iv.setVisibility(View.GONE);
        } else {
            viewholder.level_iv.setVisibility(View.VISIBLE);
            String level_url = ImageUtils.getLevelUrl(item.getUserhonorlevel());
            ImageLoader.getInstance().displayImage(level_url,
                    viewholder.level_iv, Constant.LEVEL_OPTIONS);
        }
        String avatarUrl = ImageUtils.getAvatarUrl(item.getUid(),
                item.getAvatartime());
        ImageLoader.getInstance().displayImage(avatarUrl,
                viewholder.avatar_iv, Constant.AVATAR_OPTIONS);
        viewholder.avatar_iv.setTag(position);
        viewholder.avatar_iv.setOnClickListener(onClickListener);
        // Remark name wins over nickname when non-empty; a null name here skips the shortening
        // instead of being cut.
        String nick = item.getNickname();
        if (item.getRemarkname() != null && !item.getRemarkname().equals("")) {
            nick = item.getRemarkname();
        }
        if (nick != null && nick.length() > 7) {
            nick = nick.substring(0, 6) + "...";
        }
        viewholder.name_tv.setText(nick);
        viewholder.sigh_tv.setText(item.getSign());

        // Same badge rule as the fans rows: "1" and "2" choose a badge and anything else hides the
        // view.
        viewholder.isauth_iv.setVisibility(View.VISIBLE);
        if (item.getIsauth() != null && "1".equals(item.getIsauth())) {// 认证用户
            viewholder.isauth_iv
                    .setBackgroundResource(R.drawable.personal_isauth);
        }
        // 认证大侠用户
        else if (item.getIsauth() != null
                && "2".equals(item.getIsauth())) {
            viewholder.isauth_iv
                    .setBackgroundResource(R.drawable.personal_daren);
        } else {
            viewholder.isauth_iv.setVisibility(View.GONE);
        }

        viewholder.relation_iv.setVisibility(View.VISIBLE);
        // Relation is an int here; 0 and 1 share the same button, and other values hide it without
        // collapsing the layout.
        switch (item.getRelation()) {// 0为未关注，1为关注我，2为我关注，3为互相关注
            case 0:
            case 1:
                viewholder.relation_iv
                        .setBackgroundResource(R.drawable.fans_follow_me_button);
                break;
            case 2:
                viewholder.relation_iv
                        .setBackgroundResource(R.drawable.fans_i_follow_button);
                break;
            case 3:
                viewholder.relation_iv
                        .setBackgroundResource(R.drawable.fans_2_follow_button);
                break;
            default:
                viewholder.relation_iv.setVisibility(View.INVISIBLE);
                break;
        }
        // The follow button carries the row position for the shared listener.
        viewholder.relation_iv.setTag(position);
        viewholder.relation_iv.setOnClickListener(onClickListener);
        return convertView;
    }
}
