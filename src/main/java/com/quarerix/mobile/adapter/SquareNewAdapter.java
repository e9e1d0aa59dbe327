/*
 * Adapts a flat list of square items into list rows that each show two posts side by side, item 2n
 * on the left and item 2n+1 on the right. The list can be replaced through the constructor or
 * setList, and getCount and getView then read it by doubling the row position. getView fills the
 * left and right halves the same way: poster identity (a placeholder when the topic is flagged by
 * getIskana as "1"), auth and level badges, the red packet mark, the post image, the video mark
 * and the like count. Clicks on name, avatar, image and like views either go to the shared onClick
 * switch or to per-bind listeners that open the poster's profile. The detail, profile and login
 * screens are started from mContext, so mContext must be an Activity.
 */
package com.quarerix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.LoginActivity;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.SquareNewItem;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.SquareMore;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * @Description: 广场列表的适配器，每行显示左右两条
 */
public class SquareNewAdapter extends BaseAdapter implements OnClickListener {
    /**
     * Used to inflate rows, read strings, start activities and apply transitions; the casts in
     * animationForNew and startLoginActivity throw ClassCastException unless this is an Activity.
     */
    private Context mContext;
    /**
     * Flat list of posts; two consecutive entries make up one row, so its indexes are twice the
     * row positions. May be null, in which case getCount reports no rows.
     */
    private ArrayList<SquareNewItem> squareNewItems;

    /**
     * Stores the list by reference without copying, so later changes to it only show after
     * notifyDataSetChanged.
     */
    public SquareNewAdapter(Context context, ArrayList<SquareNewItem> squareNewItems) {
        mContext = context;
        this.squareNewItems = squareNewItems;
    }

    /**
     * Swaps in a new list and asks the list view to rebind, which calls getCount and getView
     * again.
     */
    public void setList(ArrayList<SquareNewItem> squareNewItems) {
        this.squareNewItems = squareNewItems;
        notifyDataSetChanged();
    }

    /**
     * Rounds the item count up to whole rows: 5 items give 5 / 2 + 1 = 3 rows, 4 items give 2, and
     * a null list gives 0.
     */
    @Override
    public int getCount() { // 每次返回页面相当于一条，所以双列的需要除以2
        return squareNewItems == null ? 0 : squareNewItems.size() % 2 == 0 ? squareNewItems.size() / 2 : squareNewItems.size() / 2 + 1;
    }

    /**
     * Indexes the flat list directly with the row position, so for row 1 it returns item 1 rather
     * than the pair at items 2 and 3 that getView shows.
     */
    @Override
    public Object getItem(int position) {
        return squareNewItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Binds row position to the pair of items at position * 2 and position * 2 + 1, reusing
     * convertView's ViewHolder when one is given. Each half is shown or hidden and every badge's
     * visibility is set on each pass, because a recycled row still holds the values of the row it
     * last showed.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // 首先取出左右两条item的数据
        SquareNewItem square_left = squareNewItems.get(position * 2);
        // Stays null when the list has an odd size and this is the last row: with 5 items, row 2
        // reads index 4 on the left, and index 5 is not less than 5, so the right half is hidden
        // at the bottom of the method.
        SquareNewItem square_right = null;
        if (position * 2 + 1 >= squareNewItems.size()) {
        }else{
            square_right = squareNewItems.get(position * 2 + 1);
        }

        // Only a new row is inflated and searched with findViewById; the holder is stored as the
        // tag so later recycled binds skip those lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.square_new_item, null);
            // 左边
            viewHolder.rl_new_left = (LinearLayout) convertView.findViewById(R.id.rl_new_left);
            viewHolder.iv_new_icon_left = (CircleImageView) convertView.findViewById(R.id.iv_new_icon_left);
            viewHolder.iv_auth_left = (ImageView) convertView.findViewById(R.id.iv_auth_left);
            viewHolder.iv_level_left = (ImageView) convertView.findViewById(R.id.iv_level_left);
            viewHolder.tv_name_left = (TextView) convertView.findViewById(R.id.tv_name_left);
            viewHolder.iv_image_left = (ImageView) convertView.findViewById(R.id.iv_image_left);// 贴子图片
            viewHolder.iv_video_mark_left = (ImageView) convertView.findViewById(R.id.iv_video_mark_left);// 视频标记
            viewHolder.tv_new_zan_left = (TextView) convertView.findViewById(R.id.tv_new_zan_left);
            viewHolder.iv_zan_left = (ImageView) convertView.findViewById(R.id.iv_zan_left);
            viewHolder.iv_left_redpacket = (ImageView) convertView.findViewById(R.id.left_redpacket);

            // 右边
            viewHolder.rl_new_right = (LinearLayout) convertView.findViewById(R.id.rl_new_right);
            viewHolder.iv_new_icon_right = (CircleImageView) convertView.findViewById(R.id.iv_new_icon_right);
            viewHolder.iv_auth_right = (ImageView) convertView.findViewById(R.id.iv_auth_right);
            viewHolder.iv_level_right = (ImageView) convertView.findViewById(R.id.iv_level_right);
            viewHolder.tv_name_right = (TextView) convertView.findViewById(R.id.tv_name_right);
            viewHolder.iv_image_right = (ImageView) convertView.findViewById(R.id.iv_image_right);
            viewHolder.iv_video_mark_right = (ImageView) convertView.findViewById(R.id.iv_video_mark_right);
            viewHolder.tv_new_zan_right = (TextView) convertView.findViewById(R.id.tv_new_zan_right);
            viewHolder.iv_zan_right = (ImageView) convertView.findViewById(R.id.iv_zan_right);
            viewHolder.iv_right_redpacket = (ImageView) convertView.findViewById(R.id.right_redpacket);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row: reuse the holder built when this view was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The left item is only null if the list itself holds a null entry, since index position *
        // 2 is always below the size for any row that getCount reports.
        if (square_left != null) {
            viewHolder.rl_new_left.setVisibility(View.VISIBLE);
            // Reset before the red packet check below, which only runs for named posts whose flag
            // is not empty, so a recycled row never keeps an earlier post's mark.
            viewHolder.iv_left_redpacket.setVisibility(View.INVISIBLE);
            // A topic whose getIskana is "1" hides its poster: a placeholder name and icon are
            // shown, the badges are hidden, and both clicks go to onClick, which only shows a
            // toast instead of opening a profile.
            if (square_left.getTopicinfo() != null && "1".equals(square_left.getTopicinfo().getIskana())) {
                viewHolder.tv_name_left.setText(mContext.getString(R.string.no_name_tip));
                viewHolder.iv_new_icon_left.setImageResource(R.drawable.topic_no_name);
                viewHolder.iv_new_icon_left.setTag(square_left);
                viewHolder.iv_new_icon_left.setOnClickListener(this);
                viewHolder.tv_name_left.setOnClickListener(this);
                viewHolder.iv_level_left.setVisibility(View.INVISIBLE); //将级别图标设为不可见
                viewHolder.iv_auth_left.setVisibility(View.INVISIBLE); //将认证图标设为不可见
            } else {
                // The avatar URL is built from the user id and avatar time, and the image loader
                // fills the icon asynchronously with the avatar display options.
                String avatorUrl = ImageUtils.getAvatarUrl(square_left.getUid(), square_left.getAvatartime());
                ImageLoader.getInstance().displayImage(avatorUrl, viewHolder.iv_new_icon_left, Constant.AVATAR_OPTIONS);
                viewHolder.iv_new_icon_left.setTag(square_left);
                // A fresh listener is set on each bind, replacing the shared one the placeholder
                // branch may have left on a recycled view; it reads the SquareNewItem tag set just
                // above.
                viewHolder.iv_new_icon_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onlickViewShowLeft(v);
                    }
                });
                String isAuth = square_left.getIsauth();//判断认证官方认证还是达人认证
                viewHolder.iv_auth_left.setVisibility(View.VISIBLE);
                if (isAuth != null && "1".equals(isAuth)) {
                    viewHolder.iv_auth_left.setBackgroundResource(R.drawable.square_auth); //官方认证
                } else if (isAuth != null && "2".equals(isAuth)) {
                    viewHolder.iv_auth_left.setBackgroundResource(R.drawable.square_daren); //达人认证
                } else {
                    viewHolder.iv_auth_left.setVisibility(View.INVISIBLE);
                }
                int level = square_left.getUserhonorlevel();
                viewHolder.tv_name_left.setText(square_left.getNickname());
                // A level of zero or below has no icon; higher levels load an icon whose URL comes
                // from the level number as text, e.g. level 3 passes "3".
                if (level <= 0) {
                    viewHolder.iv_level_left.setVisibility(View.INVISIBLE); //将级别图标设为不可见
                } else {
                    viewHolder.iv_level_left.setVisibility(View.VISIBLE);
                    String level_url = ImageUtils.getLevelUrl(level + "");//获取等级图标地址
                    ImageLoader.getInstance().displayImage(level_url, viewHolder.iv_level_left, Constant.LEVEL_OPTIONS);
                }
                //判断是否是有惊喜的帖子（是否有红包）
                if (square_left.getTopicinfo() != null&&!square_left.getTopicinfo().getIsredpacket().equals("")) {
                    // The mark shows for any flag other than "0" and empty, so "1" or any other
                    // value makes it visible.
                    if (square_left.getTopicinfo().getIsredpacket().equals("0")) {//没有红包
                        viewHolder.iv_left_redpacket.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.iv_left_redpacket.setVisibility(View.VISIBLE);
                    }
                }
                viewHolder.tv_name_left.setTag(square_left);
                viewHolder.tv_name_left.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onlickViewShowLeft(v);
                    }
                });
            }

            // The post image, video mark and like controls are bound for both named and
            // placeholder posters; a null topic leaves them as they were.
            TopicInfo topicInfo = square_left.getTopicinfo();
            if (topicInfo != null) {
                ImageLoader.getInstance().displayImage(topicInfo.getContent(), viewHolder.iv_image_left, Constant.SMALL_PICTURE_OPTIONS_WHITE);

                int type = topicInfo.getType();
                // Only type 5 shows the video mark; any other type hides it.
                if (type == 5) {// 5是视频
                    viewHolder.iv_video_mark_left.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_video_mark_left.setVisibility(View.INVISIBLE);
                }

                String likeNum = getCountString(topicInfo.getLikenum());
                // A like count of 0 shows only the like label; otherwise the short count comes
                // first, e.g. 12345 likes give the getCountString result for 12345 followed by the
                // label.
                viewHolder.tv_new_zan_left.setText(topicInfo.getLikenum() == 0 ? mContext.getString(R.string.home_zan_tip) : likeNum + mContext.getString(R.string.home_zan_tip));
                // The selected state drives the liked look of the button, and is on only when
                // getIslike is 1.
                viewHolder.iv_zan_left.setSelected(topicInfo.getIslike() == 1);
                // The TopicInfo tag is what onClick reads for the like and image cases, and the
                // same object is passed on when a like is sent.
                viewHolder.iv_zan_left.setTag(topicInfo);
                viewHolder.iv_zan_left.setOnClickListener(this);
                viewHolder.iv_image_left.setTag(topicInfo);
                viewHolder.iv_image_left.setOnClickListener(this);
            }
        } else {
            // INVISIBLE rather than GONE keeps the half's space, so the two columns keep their
            // widths.
            viewHolder.rl_new_left.setVisibility(View.INVISIBLE);
        }
        // Null for the last row of an odd-sized list; the right half is then hidden in the else
        // below.
        if (square_right != null) {
            viewHolder.rl_new_right.setVisibility(View.VISIBLE);
            viewHolder.iv_right_redpacket.setVisibility(View.INVISIBLE);
            // Unlike the left branch, this one does not set a tag on the icon, so the view keeps
            // whatever tag it last had; the shared onClick only shows a toast here, so no tag is
            // read.
            if (square_right.getTopicinfo() != null && "1".equals(square_right.getTopicinfo().getIskana())) {
                viewHolder.tv_name_right.setText(mContext.getString(R.string.no_name_tip));
                viewHolder.iv_new_icon_right.setImageResource(R.drawable.topic_no_name);
                viewHolder.iv_new_icon_right.setOnClickListener(this);
                viewHolder.tv_name_right.setOnClickListener(this);
                viewHolder.iv_level_right.setVisibility(View.INVISIBLE); //将级别图标设为不可见
                viewHolder.iv_auth_right.setVisibility(View.INVISIBLE); //将认证图标设为不可见
            } else {
                String avatorUrl = ImageUtils.getAvatarUrl(square_right.getUid(), square_right.getAvatartime());
                ImageLoader.getInstance().displayImage(avatorUrl, viewHolder.iv_new_icon_right, Constant.AVATAR_OPTIONS);
                viewHolder.iv_new_icon_right.setTag(square_right);
                String isAuth = square_right.getIsauth();//判断认证官方认证还是达人认证
                viewHolder.iv_auth_right.setVisibility(View.VISIBLE);
                if (isAuth != null && "1".equals(isAuth)) {
                    viewHolder.iv_auth_right.setBackgroundResource(R.drawable.square_auth); //官方认证
                } else if (isAuth != null && "2".equals(isAuth)) {
                    viewHolder.iv_auth_right.setBackgroundResource(R.drawable.square_daren); //达人认证
                } else {
                    viewHolder.iv_auth_right.setVisibility(View.INVISIBLE);
                }
                int level = square_right.getUserhonorlevel();
                if (level <= 0) {
                    viewHolder.iv_level_right.setVisibility(View.INVISIBLE); //将级别图标设为不可见
                } else {
                    viewHolder.iv_level_right.setVisibility(View.VISIBLE);
                    String level_url = ImageUtils.getLevelUrl(level + "");//获取等级图标地址
                    ImageLoader.getInstance().displayImage(level_url, viewHolder.iv_level_right, Constant.LEVEL_OPTIONS);
                }
                //判断是否是有惊喜的帖子（是否有红包）
                if (square_right.getTopicinfo() != null&&!square_right.getTopicinfo().getIsredpacket().equals("")) {
                    if (square_right.getTopicinfo().getIsredpacket().equals("0")) {//没有红包
                        viewHolder.iv_right_redpacket.setVisibility(View.INVISIBLE);
                    } else {
                        viewHolder.iv_right_redpacket.setVisibility(View.VISIBLE);
                    }
                }
                viewHolder.tv_name_right.setText(square_right.getNickname());
                // Both the icon and the name open the poster's profile through
                // onlickViewShowRight, which reads the SquareNewItem tag from the clicked view.
                viewHolder.iv_new_icon_right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onlickViewShowRight(v);
                    }
                });
                viewHolder.tv_name_right.setTag(square_right);
                viewHolder.tv_name_right.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onlickViewShowRight(v);
                    }
                });
            }

            // Same binding as the left half, with the right-side view ids that onClick tells
            // apart.
            TopicInfo topicInfo = square_right.getTopicinfo();
            if (topicInfo != null) {
                ImageLoader.getInstance().displayImage(topicInfo.getContent(), viewHolder.iv_image_right, Constant.SMALL_PICTURE_OPTIONS_WHITE);
                int type = topicInfo.getType();
                if (type == 5) {// 5是视频
                    viewHolder.iv_video_mark_right.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_video_mark_right.setVisibility(View.INVISIBLE);
                }
                String likeNum = getCountString(topicInfo.getLikenum());
                viewHolder.tv_new_zan_right.setText(topicInfo.getLikenum() == 0 ? mContext.getString(R.string.home_zan_tip) : likeNum + mContext.getString(R.string.home_zan_tip));
                viewHolder.iv_zan_right.setSelected(topicInfo.getIslike() == 1);
                viewHolder.iv_zan_right.setTag(topicInfo);
                viewHolder.iv_zan_right.setOnClickListener(this);

                viewHolder.iv_image_right.setTag(topicInfo);
                viewHolder.iv_image_right.setOnClickListener(this);
            }
        } else {
            viewHolder.rl_new_right.setVisibility(View.INVISIBLE);
        }

        // The same view object is returned whether inflated or recycled, with its holder already
        // in the tag.
        return convertView;
    }

    /**
     * Caches the views of one row, ten for each half, so getView finds them once per inflated row.
     */
    public class ViewHolder {
        LinearLayout rl_new_left;    // 左
        CircleImageView iv_new_icon_left;// 圆形头像
        ImageView iv_level_left;// 等级
        ImageView iv_auth_left;// 认证
        TextView tv_name_left;// 名字
        ImageView iv_image_left;// 贴子图片
        TextView tv_new_zan_left;// 赞个数
        ImageView iv_zan_left;// 赞按钮
        ImageView iv_video_mark_left;// 视频标识
        ImageView iv_left_redpacket;// 是否有惊赏

        LinearLayout rl_new_right;    // 右
        CircleImageView iv_new_icon_right;// 圆形头像
        ImageView iv_level_right;// 等级
        ImageView iv_auth_right;// 认证
        TextView tv_name_right;// 名字
        ImageView iv_image_right;// 贴子图片
        TextView tv_new_zan_right;// 赞个数
        ImageView iv_zan_right;// 赞按钮
        ImageView iv_video_mark_right;// 视频标识
        ImageView iv_right_redpacket;// 是否有惊赏
    }

    /**
     * Handles the views that got this adapter as listener, telling them apart by view id. The four
     * name and icon ids only reach here from the placeholder branch, because the named branch
     * replaces the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_name_left:
            case R.id.iv_new_icon_left:
                // Both sides show the same toast; the poster's profile is never opened from here.
                Toast.makeText(mContext, mContext.getString(R.string.theme_isname_tip), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_name_right:
            case R.id.iv_new_icon_right:
                Toast.makeText(mContext, mContext.getString(R.string.theme_isname_tip), Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_image_left://左边贴子
                TopicInfo topicLeft = (TopicInfo) v.getTag();
                // Opens the post detail only when the tag holds a TopicInfo with a non-empty topic
                // id, passed as the topic_id extra.
                if (topicLeft != null && !topicLeft.getTopicid().equals("")) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic_id", topicLeft.getTopicid());
                    mContext.startActivity(intent);
                    // Must run right after startActivity so the transition applies to the detail
                    // screen being opened.
                    animationForNew();
                }
                break;
            case R.id.iv_image_right://右边贴子
                TopicInfo topicRight = (TopicInfo) v.getTag();
                if (topicRight != null && !topicRight.getTopicid().equals("")) {
                    Intent intent = new Intent(mContext, TopicDetailActivity.class);
                    intent.putExtra("topic_id", topicRight.getTopicid());
                    mContext.startActivity(intent);
                    animationForNew();
                }
                break;
            case R.id.iv_zan_right: // 右
                TopicInfo topic_right = (TopicInfo) v.getTag();
                // The count text is looked up in the like button's direct parent, so the layout
                // must keep tv_new_zan_right in the same parent as iv_zan_right.
                TextView tv_new_zan_right = (TextView) ((View) v.getParent()).findViewById(R.id.tv_new_zan_right);
                // A signed-out user is sent to the login screen and no like is sent.
                if (MyApplication.getInstance().isLogin() == false) {
                    startLoginActivity(mContext);
                } else {
                    // Returns without any feedback when the tag is null or the post's uid equals
                    // the signed-in user's uid.
                    if (topic_right == null || topic_right.getUid().equals(MyApplication.getInstance().getUserinfo().getUid())) {    // 不能赞自己发的贴子
                        return;
                    }
                    // The count view, the button and the topic are handed over together, so
                    // SquareMore can update the shown count and the button along with the topic.
                    SquareMore.favSquareTopic(mContext, tv_new_zan_right, (ImageView) v, topic_right);
                }
                break;
            case R.id.iv_zan_left: // 左
                TopicInfo topic_left = (TopicInfo) v.getTag();
                // The left count is found the same way through the left button's parent.
                TextView tv_new_zan_left = (TextView) ((View) v.getParent()).findViewById(R.id.tv_new_zan_left);
                if (MyApplication.getInstance().isLogin() == false) {
                    startLoginActivity(mContext);
                } else {
                    if (topic_left == null || topic_left.getUid().equals(MyApplication.getInstance().getUserinfo().getUid())) {    // 不能赞自己发的贴子
                        return;
                    }
                    SquareMore.favSquareTopic(mContext, tv_new_zan_left, (ImageView) v, topic_left);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @Description: 当点击某个贴子后，贴子详情页面切换时以动画的形式出现
     */
    private void animationForNew() {
        ((Activity) mContext).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }

    /**
     * 获得String格式的数量，将万以上的转化为以万为单位
     */
    public String getCountString(int count) {
        // Counts below 10000 are shown as plain digits; larger ones are divided by 10000 and given
        // one decimal place inside the R.string.wan format.
        String countStr;
        if (count < 10000) {
            countStr = count + "";
        } else {
            // Division by a double literal keeps the fraction: 12345 gives 1.2345 rather than 1.
            double result = count / 10000d;
            DecimalFormat df = new DecimalFormat("0.0");
            // HALF_UP rounding lets 99960, which gives 9.996, print as "10.0", while 12345 prints
            // as "1.2".
            df.setRoundingMode(RoundingMode.HALF_UP);
            // The formatted number is passed as the argument of the wan string resource, which
            // supplies the unit text around it.
            countStr = mContext.getString(R.string.wan, df.format(result));
        }
        return countStr;
    }

    /**
     * 点击头像或名字，打开该用户的个人主页
     */
    private void onlickViewShowLeft(View v) {
        // Reads the SquareNewItem that getView put in the tag, and only starts the profile screen
        // for a non-empty uid, passed as the user_id extra.
        SquareNewItem square_left = (SquareNewItem) v.getTag();    // 获取点中条目的 对象
        if (square_left != null && !square_left.getUid().equals("")) {
            Intent intent = new Intent(mContext, PersonalNewActivity.class);
            intent.putExtra("user_id", square_left.getUid());
            mContext.startActivity(intent);
            animationForNew();
        }
    }

    /**
     * Same as onlickViewShowLeft, for the views of the right half.
     */
    private void onlickViewShowRight(View v) {
        SquareNewItem square_right = (SquareNewItem) v.getTag();
        if (square_right != null && !square_right.getUid().equals("")) {
            Intent intent = new Intent(mContext, PersonalNewActivity.class);
            intent.putExtra("user_id", square_right.getUid());
            mContext.startActivity(intent);
            animationForNew();
        }
    }

    /**
     * 启动登录界面
     *
     * @param context
     */
    public static void startLoginActivity(Context context) {
        // Static so callers outside this adapter can use it; the context passed in must be an
        // Activity, since the transition call casts it.
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // The transition is applied right after startActivity so the login screen slides in like
        // the detail and profile screens.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }

}
