/*
 * Shows a grid of videos as square tiles, each with a thumbnail, a formatted duration and a
 * selection overlay. The constructor starts one background thread that makes a thumbnail for each
 * video in turn with ThumbnailUtils and stores it in a map keyed by file path. After each
 * thumbnail it posts to a Handler on the thread that created the adapter, which calls
 * notifyDataSetChanged so the grid redraws. getView reads the map under the same lock as the
 * writer, so a tile whose thumbnail is not ready yet shows no image until a later redraw.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.model.Video;

import java.util.HashMap;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private Context vContext;
    private List<Video> videoList;
    /**
     * Thumbnail cache shared between the worker thread and the thread that runs getView; every
     * access is synchronized on the map itself.
     */
    private HashMap<String, Bitmap> images;

    public VideoAdapter(Context c, List<Video> list) {
        this.vContext = c;
        this.videoList = list;
        images = new HashMap<String, Bitmap>();

        // Field initializers, including handler, run before this constructor body, so the handler
        // exists before the worker thread can send to it.
        getImageByThumbnailUtils();
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        ImageView videoImageView;
        TextView durationTV;
        RelativeLayout mainLayout;
        ImageView selectdStatusIV;
        View backView;

        if (convertView == null) {

            convertView = LayoutInflater.from(vContext).inflate(R.layout.video_grid_item, null);
            videoImageView = (ImageView) convertView.findViewById(R.id.video_iv);

            mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_rl);
            //适配屏幕变化，与页面间距根据不同的分辨率改变
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            WindowManager mWindowManager = (WindowManager) vContext.getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
            int mScreenWidth = mDisplayMetrics.widthPixels;
            // Splits the screen width minus five margins into four equal squares: for a 1080-pixel
            // screen and a 10-pixel margin, (1080 - 50) / 4 = 257 pixels, used for both width and
            // height.
            int width = (mScreenWidth - (vContext.getResources().getDimensionPixelSize(R.dimen.video_margin) * 5)) / 4;
            mainLayout.getLayoutParams().width = width;
            mainLayout.getLayoutParams().height = width;
            durationTV = (TextView) convertView.findViewById(R.id.tv_video_time);
            backView = convertView.findViewById(R.id.selected_back_view);
            selectdStatusIV = (ImageView) convertView.findViewById(R.id.selected_status_iv);

            holder = new ViewHolder();

            holder.durationTV = durationTV;
            holder.videoImageView = videoImageView;
            holder.mainLayout = mainLayout;
            holder.backView = backView;
            holder.selectdStatusIV = selectdStatusIV;

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

            videoImageView = holder.videoImageView;
            durationTV = holder.durationTV;
            mainLayout = holder.mainLayout;
            backView = holder.backView;
            selectdStatusIV = holder.selectdStatusIV;
        }
        Video video = videoList.get(position);
        // Both overlay views are set in each branch because rows are recycled and would otherwise
        // keep an earlier item's selection state.
        if (video.isSelected()) {
            backView.setVisibility(View.VISIBLE);
            selectdStatusIV.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.INVISIBLE);
            selectdStatusIV.setVisibility(View.INVISIBLE);
        }

        durationTV.setText(parseTime(video.getDuration()));
        // getImage returns null while the thumbnail is still being made, which clears any bitmap
        // left over from a recycled row.
        videoImageView.setImageBitmap(getImage(video.getFilePath()));

        return convertView;
    }

    private Bitmap getImage(String filePath) {
        Bitmap bitmap = null;
        synchronized (images) {
            if (images.containsKey(filePath)) {
                bitmap = images.get(filePath);
            }
        }
        return bitmap;
    }

    static class ViewHolder {
        ImageView videoImageView;
        TextView durationTV;
        View backView;
        ImageView selectdStatusIV;
        RelativeLayout mainLayout;
    }

    /**
     * Walks the list on a new thread so thumbnail decoding stays off the caller's thread; an
     * exception for one file is printed and the loop moves on to the next. createVideoThumbnail
     * returns null when it cannot make a thumbnail, and that null is stored and later shown as no
     * image.
     */
    private void getImageByThumbnailUtils() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                Bitmap bitmap;
                for (int i = 0; i < videoList.size(); i++) {
                    try {
                        bitmap = ThumbnailUtils.createVideoThumbnail(videoList.get(i).getFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                        synchronized (images) {
                            images.put(videoList.get(i).getFilePath(), bitmap);
                        }
                        // The message number is the index, but handleMessage ignores it and
                        // redraws the whole grid.
                        handler.sendEmptyMessage(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructed the adapter, and notifyDataSetChanged runs there rather than on the worker.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            notifyDataSetChanged();
        }

        ;
    };

    /**
     * Turns milliseconds into two-digit fields: 3725000 gives 1 h, 2 min, 5 s and returns
     * "01:02:05", while 65000 gives an hour of "00", so the hour is dropped and it returns
     * "01:05". Hours of 100 or more print with all their digits.
     */
    private String parseTime(long time) {
        long hour = 0;
        long minute = 0;
        long second = 0;

        hour = time / (60 * 60 * 1000);

        minute = (time - hour * 60 * 60 * 1000) / (60 * 1000);

        second = (time - hour * 60 * 60 * 1000 - minute * 1000 * 60) / 1000;

        if (second >= 60) {
            minute = minute + second / 60;
            second %= 60;
        }

        if (minute >= 60) {
            hour = hour + minute / 60;
            minute %= 60;
        }

        String sh = hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour);
        String sm = minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute);
        String ss = second < 10 ? "0" + String.valueOf(second) : String.valueOf(second);

        String finalString = "00".equals(sh) ? sm + ":" + ss : sh + ":" + sm + ":" + ss;
        return finalString;

    }
}
