/*
 * Lays out a flat list of topics as rows of three thumbnails, so row p shows items 3p, 3p+1 and
 * 3p+2 and the last row may hold one or two. getCount sizes the list by rows, and getView binds a
 * recycled row through its ViewHolder. Each thumbnail carries its TopicInfo as a view tag, and the
 * adapter itself is the click listener that reads that tag back in onClick. The click then opens
 * the topic's detail screen through the hosting SquareActivity.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.SquareActivity;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.constant.Constant;

import java.util.List;

public class SquareNewTopicImageAdapter extends ArrayListAdapter<TopicInfo> implements
        View.OnClickListener {

    public SquareNewTopicImageAdapter(Context context, List<TopicInfo> list) {
        super(context, list);
    }

    public SquareNewTopicImageAdapter(Context context) {
        super(context);
    }

    /**
     * Replaces the backing list outright and refreshes the view; getCount and getView read mList
     * directly, so the new list drives the next layout pass.
     */
    @Override
    public void setList(List<TopicInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Rows are the item count divided by three, rounded up: 7 topics give 7/3 = 2 plus 1 for
        // the remainder, so 3 rows, while 6 topics give exactly 2.
        return mList == null ? 0 : mList.size() % 3 == 0 ? mList.size() / 3
                : mList.size() / 3 + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because position is below ceil(size/3), index 3*position is always inside the list, so
        // the left slot needs no bounds check; the middle and right slots stay null past the end.
        TopicInfo topic_Info_left = mList.get(position * 3);
        TopicInfo topic_info_middle = null;
        if (position * 3 + 1 < mList.size()) {
            topic_info_middle = mList.get(position * 3 + 1);
        }
        TopicInfo topic_info_right = null;
        if (position * 3 + 2 < mList.size()) {
            topic_info_right = mList.get(position * 3 + 2);
        }
        ViewHolder viewHolder = null;
        // Lookups run only when a row is first inflated; recycled rows reuse the holder stored in
        // the tag.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.square_new_topic_item, null);
            viewHolder = new ViewHolder();
            viewHolder.topic_rl_1 = (RelativeLayout) convertView.findViewById(R.id.square_new_topic_item_rl1);
            viewHolder.topic_rl_2 = (RelativeLayout) convertView.findViewById(R.id.square_new_topic_item_rl2);
            viewHolder.topic_rl_3 = (RelativeLayout) convertView.findViewById(R.id.square_new_topic_item_rl3);
            viewHolder.topic_iv_1 = (ImageView) convertView.findViewById(R.id.square_new_topic_item_iv1);
            viewHolder.topic_iv_2 = (ImageView) convertView.findViewById(R.id.square_new_topic_item_iv2);
            viewHolder.topic_iv_3 = (ImageView) convertView.findViewById(R.id.square_new_topic_item_iv3);
            viewHolder.red_iv_1 = (ImageView) convertView.findViewById(R.id.square_new_topic_item1_pic_redpacket);
            viewHolder.red_iv_2 = (ImageView) convertView.findViewById(R.id.square_new_topic_item2_pic_redpacket);
            viewHolder.red_iv_3 = (ImageView) convertView.findViewById(R.id.square_new_topic_item3_pic_redpacket);
            viewHolder.video_iv_1 = (ImageView) convertView.findViewById(R.id.square_new_topic_item1_pic_check);
            viewHolder.video_iv_2 = (ImageView) convertView.findViewById(R.id.square_new_topic_item2_pic_check);
            viewHolder.video_iv_3 = (ImageView) convertView.findViewById(R.id.square_new_topic_item3_pic_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The left cell's layout is not shown or hidden here, since every row has at least one
        // topic.
        ImageLoader.getInstance().displayImage(topic_Info_left.getContent(),
                viewHolder.topic_iv_1, Constant.SMALL_PICTURE_OPTIONS_GRAY);
        // The image's tag holds the TopicInfo that onClick reads back, and the click listener is
        // this adapter.
        viewHolder.topic_iv_1.setOnClickListener(this);
        viewHolder.topic_iv_1.setTag(topic_Info_left);
        // Every branch sets visibility explicitly because a recycled row keeps the overlays of
        // whatever topic it showed before; a null type hides the video overlay.
        if (topic_Info_left.getType() != null) {
            if (topic_Info_left.getType() == 5) { //视频
                viewHolder.video_iv_1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.video_iv_1.setVisibility(View.GONE);
            }
        } else {
            viewHolder.video_iv_1.setVisibility(View.GONE);
        }
        // Only the string "1" shows the red-packet marker; null or any other value hides it.
        if (topic_Info_left.getIsredpacket() != null && "1".equals(topic_Info_left.getIsredpacket())) {
            viewHolder.red_iv_1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.red_iv_1.setVisibility(View.GONE);
        }

        // A missing middle or right topic hides its whole cell, which a recycled row must do so
        // that it does not show a stale image from a fuller row.
        if (topic_info_middle != null) {
            viewHolder.topic_rl_2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topic_info_middle.getContent(),
                    viewHolder.topic_iv_2, Constant.SMALL_PICTURE_OPTIONS_GRAY);
            viewHolder.topic_iv_2.setOnClickListener(this);
            viewHolder.topic_iv_2.setTag(topic_info_middle);
            if (topic_info_middle.getType() != null) {
                if (topic_info_middle.getType() == 5) { //视频
                    viewHolder.video_iv_2.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.video_iv_2.setVisibility(View.GONE);
                }
            } else {
                viewHolder.video_iv_2.setVisibility(View.GONE);
            }
            if (topic_info_middle.getIsredpacket() != null && "1".equals(topic_info_middle.getIsredpacket())) {
                viewHolder.red_iv_2.setVisibility(View.VISIBLE);
            } else {
                viewHolder.red_iv_2.setVisibility(View.GONE);
            }
        } else {
            viewHolder.topic_rl_2.setVisibility(View.GONE);
        }

        if (topic_info_right != null) {
            viewHolder.topic_rl_3.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(topic_info_right.getContent(),
                    viewHolder.topic_iv_3, Constant.SMALL_PICTURE_OPTIONS_GRAY);
            viewHolder.topic_iv_3.setOnClickListener(this);
            viewHolder.topic_iv_3.setTag(topic_info_right);
            if (topic_info_right.getType() != null) {
                if (topic_info_right.getType() == 5) { //视频
                    viewHolder.video_iv_3.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.video_iv_3.setVisibility(View.GONE);
                }
            } else {
                viewHolder.video_iv_3.setVisibility(View.GONE);
            }
            if (topic_info_right.getIsredpacket() != null && "1".equals(topic_info_right.getIsredpacket())) {
                viewHolder.red_iv_3.setVisibility(View.VISIBLE);
            } else {
                viewHolder.red_iv_3.setVisibility(View.GONE);
            }
        } else {
            viewHolder.topic_rl_3.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * One listener serves all three thumbnails, told apart by view id; other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.square_new_topic_item_iv1:
            case R.id.square_new_topic_item_iv2:
            case R.id.square_new_topic_item_iv3:
                TopicInfo topic_info = (TopicInfo) v.getTag();
                // A view bound by getView always carries a TopicInfo tag; the null check covers a
                // matching view that never got one.
                if (topic_info != null) {
                    startTopicDetailActivity(topic_info.getTopicid());
                }
                break;
            default:
                break;
        }

    }

    /**
     * The cast requires mContext to be a SquareActivity, and the topic id travels as the
     * "topic_id" extra.
     */
    private void startTopicDetailActivity(String topic_id) {
        Intent intent = new Intent(mContext, TopicDetailActivity.class);
        intent.putExtra("topic_id", topic_id);
        ((SquareActivity) mContext).startActivityForNew(intent);
    }

    /**
     * Holds the three cells, each with its container, its image, its red-packet marker and its
     * video marker, found once per inflated row.
     */
    public class ViewHolder {
        RelativeLayout topic_rl_1;
        RelativeLayout topic_rl_2;
        RelativeLayout topic_rl_3;
        ImageView topic_iv_1;
        ImageView topic_iv_2;
        ImageView topic_iv_3;
        ImageView red_iv_1;
        ImageView red_iv_2;
        ImageView red_iv_3;
        ImageView video_iv_1;
        ImageView video_iv_2;
        ImageView video_iv_3;
    }

}
