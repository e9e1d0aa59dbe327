/*
 * Binds a flat list of liked square items to a list view two items per row, so list row p shows
 * items 2p and 2p+1 side by side. getCount and getView share that mapping, and each bound item is
 * stored as a view tag. A single click handler reads that tag back and acts on it. Tapping a like
 * counter requires a logged-in user and then passes the item to SquareMore.favSquareWall. Tapping
 * a cover or avatar opens PersonalNewActivity for that item's user, with a slide transition
 * applied right after the launch.
 */
package com.quarerix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.LoginActivity;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.SquareZanItem;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.SquareMore;

import java.util.ArrayList;

/**
 * Shows liked square items two per row.
 */
public class SquareZanAdapter extends BaseAdapter implements View.OnClickListener{

    /**
     * Used both to inflate rows and to start activities; the activity transitions cast it to
     * Activity, so it must be one.
     */
    private Context                mContext;

    /**
     * Flat item list that the adapter indexes in pairs; null is allowed and yields zero rows.
     */
    private ArrayList<SquareZanItem> mList;

    private boolean               type;

    /**
     * Keeps the given list reference itself, so later edits to it need notifyDataSetChanged to
     * show up.
     */
    public SquareZanAdapter(Context context, ArrayList<SquareZanItem> items) {
        mContext = context;
        mList = items;
    }

    /**
     * Swaps in a new list and triggers a rebind of the visible rows.
     */
    public void setList(ArrayList<SquareZanItem> items) {
        mList = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        } else {
            // Row count is the item count divided by two and rounded up. For example, 5 items give
            // 5 / 2 + 1 = 3 rows, and the last row has only a left item.
            return mList.size() % 2 ==0 ? mList.size() / 2 : mList.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row position p maps to list index 2p for the left half. The right half exists only while
        // 2p+1 is within the list. With 5 items, row 2 takes index 4 on the left, and index 5 is
        // not less than 5, so the right stays null.
        SquareZanItem square_left=mList.get(position*2);
        SquareZanItem square_right=null;
        if (position*2+1<mList.size()) {
            square_right=mList.get(position*2+1);
        }
        ViewHolder viewHolder;
        // Inflates and looks up the child views only for a new row; recycled rows reuse the cached
        // ViewHolder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.square_zan_item, null);
            //左侧
            viewHolder.rl_zan_left=(LinearLayout)convertView.findViewById(R.id.rl_zan_left);
            viewHolder.iv_zan_bg_left=(ImageView) convertView.findViewById(R.id.iv_zan_bg_left);
            viewHolder.iv_zan_icon_left=(CircleImageView)convertView.findViewById(R.id.iv_zan_icon_left);
            viewHolder.iv_auth_left=(ImageView)convertView.findViewById(R.id.iv_auth_left);
            viewHolder.tv_zan_username_left=(TextView)convertView.findViewById(R.id.tv_zan_username_left);
            viewHolder.tv_zan_left=(TextView)convertView.findViewById(R.id.tv_zan_left);
            //右侧
            viewHolder.rl_zan_right=(LinearLayout)convertView.findViewById(R.id.rl_zan_right);
            viewHolder.iv_zan_bg_right=(ImageView) convertView.findViewById(R.id.iv_zan_bg_right);
            viewHolder.iv_zan_icon_right=(CircleImageView)convertView.findViewById(R.id.iv_zan_icon_right);
            viewHolder.iv_auth_right=(ImageView)convertView.findViewById(R.id.iv_auth_right);
            viewHolder.tv_zan_username_right=(TextView)convertView.findViewById(R.id.tv_zan_username_right);
            viewHolder.tv_zan_right=(TextView)convertView.findViewById(R.id.tv_zan_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The left half is hidden only when the list holds a null at index 2p.
        if (square_left!=null) {
            // A recycled row may have had this half hidden, so visibility is reset on every bind.
            viewHolder.rl_zan_left.setVisibility(View.VISIBLE);
            //背景
            String homeCover=square_left.getHomecoverurl();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(homeCover, viewHolder.iv_zan_bg_left,
                    Constant.SMALL_PICTURE_OPTIONS_WHITE);
            //头像
            String avatorUrl = ImageUtils.getAvatarUrl(square_left.getUid(),
                    square_left.getAvatartime());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatorUrl, viewHolder.iv_zan_icon_left,
                    Constant.AVATAR_OPTIONS);
            String isAuth = square_left.getIsauth();
            // Made visible first because a recycled row may carry INVISIBLE from an earlier item.
            // The branches then pick "1" for the auth badge, "2" for the other badge, and hide it
            // for any other value or null.
            viewHolder.iv_auth_left.setVisibility(View.VISIBLE);
            if (isAuth != null && "1".equals(isAuth)) {
                viewHolder.iv_auth_left.setBackgroundResource(R.drawable.square_auth);
            } else if (isAuth != null && "2".equals(isAuth)) {
                viewHolder.iv_auth_left.setBackgroundResource(R.drawable.square_daren);
            }else{
                viewHolder.iv_auth_left.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_zan_username_left.setText(square_left.getNickname());
            viewHolder.tv_zan_left.setText(square_left.getLikenum());
            // Selected state mirrors whether the item is liked (isliked == 1), so the counter can
            // show a liked look.
            viewHolder.tv_zan_left.setSelected(square_left.getIsliked()==1);
            // Tags are rewritten on every bind so that a recycled view reports the item currently
            // shown, not the one it was first bound to.
            viewHolder.tv_zan_left.setTag(square_left);
            viewHolder.tv_zan_left.setOnClickListener(this);
            viewHolder.iv_zan_bg_left.setTag(square_left);
            viewHolder.iv_zan_bg_left.setOnClickListener(this);
            viewHolder.iv_zan_icon_left.setTag(square_left);
            viewHolder.iv_zan_icon_left.setOnClickListener(this);
        }else {
            viewHolder.rl_zan_left.setVisibility(View.INVISIBLE);
        }
        // Null for the last row when the item count is odd, which leaves the right half invisible
        // but still taking its space.
        if (square_right!=null) {
            viewHolder.rl_zan_right.setVisibility(View.VISIBLE);
            //背景
            String homeCover=square_right.getHomecoverurl();
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(homeCover, viewHolder.iv_zan_bg_right,
                    Constant.SMALL_PICTURE_OPTIONS_WHITE);
            //头像
            String avatorUrl = ImageUtils.getAvatarUrl(square_right.getUid(),
                    square_right.getAvatartime());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(avatorUrl, viewHolder.iv_zan_icon_right,
                    Constant.AVATAR_OPTIONS);
            String isAuth = square_right.getIsauth();
            // Same reset-then-choose rule as the left badge, needed because of row recycling.
            viewHolder.iv_auth_right.setVisibility(View.VISIBLE);
            if (isAuth != null && "1".equals(isAuth)) {
                viewHolder.iv_auth_right.setBackgroundResource(R.drawable.square_auth);
            } else if (isAuth != null && "2".equals(isAuth)) {
                viewHolder.iv_auth_right.setBackgroundResource(R.drawable.square_daren);
            }else{
                viewHolder.iv_auth_right.setVisibility(View.INVISIBLE);
            }
            viewHolder.tv_zan_username_right.setText(square_right.getNickname());
            viewHolder.tv_zan_right.setText(square_right.getLikenum());
            viewHolder.tv_zan_right.setSelected(square_right.getIsliked()==1);
            // The right-side views get the same tag and listener wiring as the left side, with the
            // right item.
            viewHolder.tv_zan_right.setTag(square_right);
            viewHolder.tv_zan_right.setOnClickListener(this);
            viewHolder.iv_zan_bg_right.setTag(square_right);
            viewHolder.iv_zan_bg_right.setOnClickListener(this);
            viewHolder.iv_zan_icon_right.setTag(square_right);
            viewHolder.iv_zan_icon_right.setOnClickListener(this);
        }else{
            viewHolder.rl_zan_right.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; every branch recovers its item from the tag set in
        // getView.
        switch (v.getId()) {
            case R.id.tv_zan_left:
                SquareZanItem square_left=(SquareZanItem) v.getTag();
                // Guests are sent to the login screen instead, and the like request is not made.
                if (!MyApplication.getInstance().isLogin()) {
                    startLoginActivity(mContext);
                    return;
                }
                // The like request goes through only when the item has a uid that differs from the
                // logged-in user's uid. Tapping your own item, or one without a uid, does nothing.
                if (square_left.getUid()!=null&&!MyApplication.getInstance().getUserinfo().getUid().equals(square_left.getUid())) {
                    SquareMore.favSquareWall(mContext, (TextView)v, square_left);
                }
                break;
            case R.id.tv_zan_right:
                SquareZanItem square_right=(SquareZanItem) v.getTag();
                if (!MyApplication.getInstance().isLogin()) {
                    startLoginActivity(mContext);
                    return;
                }
                if (square_right.getUid()!=null&&!MyApplication.getInstance().getUserinfo().getUid().equals(square_right.getUid())) {
                    SquareMore.favSquareWall(mContext, (TextView)v, square_right);
                }
                break;
            // Avatar and cover taps open the profile screen with no login check, passing the
            // item's uid as "user_id".
            case R.id.iv_zan_icon_right:
            case R.id.iv_zan_bg_right:
                SquareZanItem fond_right=(SquareZanItem) v.getTag();
                Intent intent_right = new Intent(mContext,
                        PersonalNewActivity.class);
                intent_right.putExtra(
                        "user_id",
                        fond_right.getUid());
                mContext.startActivity(intent_right);
                // Called right after startActivity so the slide animation applies to this
                // transition.
                animationForNew();
                break;
            case R.id.iv_zan_icon_left:
            case R.id.iv_zan_bg_left:
                SquareZanItem fond_left=(SquareZanItem) v.getTag();
                Intent intent_left = new Intent(mContext,
                        PersonalNewActivity.class);
                intent_left.putExtra(
                        "user_id",
                        fond_left.getUid());
                mContext.startActivity(intent_left);
                animationForNew();
                break;
            default:
                break;
        }
    }

    /**
     * Caches the twelve child views of one inflated row so that binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder {
        /**
         * Containers for each half, hidden when that half has no item.
         */
        LinearLayout rl_zan_left;
        LinearLayout rl_zan_right;
        ImageView   iv_zan_bg_left;
        ImageView   iv_zan_bg_right;
        CircleImageView   iv_zan_icon_left;
        CircleImageView   iv_zan_icon_right;
        ImageView iv_auth_left;
        ImageView iv_auth_right;
        TextView             tv_zan_username_left;
        TextView             tv_zan_username_right;
        /**
         * Like counters; they are the click targets that trigger the like request.
         */
        TextView             tv_zan_left;
        TextView             tv_zan_right;
    }

    /**
     * Launches the login screen with the same slide transition as profile launches. The context
     * must be an Activity because of the cast below.
     */
    public static void startLoginActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }
    /**
     * Applies the slide transition to the activity most recently started from mContext.
     */
    private void animationForNew() {
        ((Activity) mContext).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }
}
