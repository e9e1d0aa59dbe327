/*
 * Shows one page of gifts as a grid and reports taps through an IFaceClickBack callback. The
 * grid's cell count is padded up to a multiple of eight so a partial page keeps its grid shape.
 * The constructor inflates the layout, stores the gift list and callback, then configures the grid
 * and attaches the adapter and the click listener. FaceAdapter and the listener both read the same
 * gift list, so it must be non-null before either runs. While binding position 0, the adapter also
 * fires the callback to preselect the first gift when the hosting AvActivity has no current
 * selection.
 */
package com.quarerix.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.AvActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.ActivityManager;
import com.quarerix.mobile.model.GiftModel;
import com.quarerix.mobile.utils.ImageUtils;

import java.util.List;

public class LivePresentItemView extends RelativeLayout {

    /**
     * 外部传进来的数据
     */
    private List<GiftModel> emotions;
    private Context context;
    private IFaceClickBack call;
    private ScrollGridView gv;

    /**
     * Layout-inflation constructor: it inflates nothing and leaves the grid, list and callback
     * unset, so only the four-argument constructor produces a working view.
     */
    public LivePresentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivePresentItemView(Context context, List<GiftModel> emotionNames,
                               IFaceClickBack iFaceClickBack, int column) {
        super(context);
        ((Activity) getContext()).getLayoutInflater().inflate(
                R.layout.activity_live_present_list_item, this);
        this.context = context;
        this.emotions = emotionNames;
        this.call = iFaceClickBack;
        this.gv = (ScrollGridView) findViewById(R.id.grapeGridview);
        gv.setNumColumns(column);
        gv.setHorizontalSpacing(0);
        gv.setVerticalSpacing(0);
        gv.setAdapter(new FaceAdapter());
        gv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        RegisterListener();
    }

    /**
     * 事件监听
     */
    private void RegisterListener() {
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter pads the grid with blank cells, so taps on those positions fall
                // outside the gift list and are ignored; with 5 gifts, taps on cells 5 to 7 do
                // nothing.
                if (position >= 0 && position < emotions.size()) {
                    GiftModel biaoqingName = emotions.get(position);
                    // Passes the tapped cell's container layout rather than the whole cell, so the
                    // receiver gets the same layout the automatic first-gift selection passes.
                    call.selectItem(biaoqingName, view.findViewById(R.id.live_present_item_ll));
                }
            }
        });
    }

    /**
     * 
     * Function: 设置礼物点击回调 <br/>
     */
    public interface IFaceClickBack {
        /**
         * Receives the chosen gift and the layout showing it; called both on taps and on the
         * automatic first-gift selection.
         */
        void selectItem(GiftModel biaoqingName, View view);
    }

    class FaceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Rounds the count up to the next multiple of eight, one page of the four-column,
            // two-row grid: 5 gifts give 8 cells, 8 give 8, 9 give 16, and an empty list stays at
            // 0.
            if (emotions == null) {
                return 0;
            } else {
                int number = emotions.size();
                if (number % 8 != 0) {
                    int offset = 8 - number % 8;
                    number = number + offset;
                }
                return number;
            }
        }

        @Override
        public Object getItem(int position) {
            if (emotions == null) {
                return null;
            } else {
                return emotions.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Recycled cells carry their holder in the tag, so the five child lookups run only
            // when a cell is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_live_bottom_send_present_item, null);
                viewHolder.item_ll = (LinearLayout) convertView.findViewById(R.id.live_present_item_ll);
                viewHolder.present_iv = (ImageView) convertView.findViewById(R.id.live_present_item_pic_iv);
                viewHolder.present_name_tv = (TextView) convertView.findViewById(R.id.live_present_item_name_tv);
                viewHolder.present_bi_tv = (TextView) convertView.findViewById(R.id.live_present_item_bi_tv);
                viewHolder.vip_iv = (ImageView) convertView.findViewById(R.id.live_present_item_vip_iv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Positions past the real gifts are padding cells; INVISIBLE rather than GONE keeps
            // them occupying their grid slot.
            if (position < emotions.size()) {
                viewHolder.item_ll.setVisibility(View.VISIBLE);
                // ImageUtils turns the picture name into a full URL, which the shared ImageLoader
                // loads into the cell.
                String present_url = ImageUtils.getPresentPicUrl(emotions.get(position).getPicname());
                ImageLoader.getInstance().displayImage(present_url, viewHolder.present_iv);
                // Concatenating with an empty string makes setText take a CharSequence, whatever
                // type the getters return.
                viewHolder.present_name_tv.setText(""+emotions.get(position).getShowname());
                viewHolder.present_bi_tv.setText(""+emotions.get(position).getCoinnum());
                // The VIP badge shows only when isvip equals 1; both branches set visibility
                // because a recycled cell keeps its previous state.
                if (emotions.get(position).getIsvip() == 1) {
                    viewHolder.vip_iv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.vip_iv.setVisibility(View.GONE);
                }

                // 默认选择第一个礼物
                AvActivity avActivity = (AvActivity)ActivityManager.getScreenManager().getActivity(AvActivity.class);
                // Preselects the first gift only when the AvActivity is found and has no current
                // selection, so later rebinds of position 0 stop firing once a selection exists.
                if (position == 0 && avActivity != null && avActivity.getCurrent_present_ll() == null) {
                    call.selectItem(emotions.get(position), viewHolder.item_ll);
                }
            } else {
                viewHolder.item_ll.setVisibility(View.INVISIBLE);
            }
            
            return convertView;
        }
    }
    
    private class ViewHolder {
    	LinearLayout item_ll;
    	ImageView present_iv;
    	TextView present_name_tv;
    	TextView present_bi_tv;
    	ImageView vip_iv;
    }
}
