/*
 * Shows a square item cell that first displays a topic's cover picture and then plays its video
 * looped on top of it. fillData binds the topic, sizes the cell and its picture and video
 * children, and starts the image load. When the image finishes, downloadVideo plays a local file
 * if one exists; otherwise updateVideoProgress, fed from outside, shows download progress and
 * starts playback once status 9 arrives. The isPlaying flag, set by playVideo and cleared by
 * fillData, keeps progress updates from touching a cell that is already playing. pause and resume
 * save and restore the playback position, and a short tap opens the topic.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.download.video.DownLoadObserver;
import com.quarerix.mobile.utils.VideoUtils;

import java.io.File;

import shouji.gexing.framework.utils.UiUtils;

public class LowVideoView extends FrameLayout {

    /**
     * True once playVideo has started a file; updateVideoProgress ignores calls while it is set.
     */
    private boolean isPlaying;

    private TopicInfo mTopicInfo;

    public int mImgLoadStatus;

    private int mDefaultPicWidth;

    private int listPosition;

    private VideoView mVideoView;

    private ImageView mPicView;

    private RoundProgressBar mProgressBar;

    private ProgressBar mVideoProgress;

    private int mTouchSlop;

    private int mClickTimeout;

    private float mFirstDownX;

    private float mFirstDownY;

    /**
     * Last tap position as fractions of the cell side, e.g. x=540 on a 1080-pixel side gives 0.5.
     */
    float[] point = new float[2];

    private int videoPosition;

    /**
     * Hides the cover picture; it is posted 150 ms after playback starts so the picture still
     * covers the video during those first 150 ms.
     */
    private final Runnable mHidePicRunnable = new Runnable() {

        @Override
        public void run() {
            mPicView.setVisibility(View.INVISIBLE);

        }
    };

    public LowVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mDefaultPicWidth = UiUtils.getInstance(context).getmScreenWidth();

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A touch counts as a tap only if it ends within the pressed-state duration plus the tap
        // timeout.
        mClickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
    }

    /**
     * Must run before any other method, since it fills the child view fields; the layout must hold
     * VideoView, ImageView, RoundProgressBar and ProgressBar at child indexes 0 to 3, in that
     * order.
     */
    public void fillData(int position, TopicInfo topicInfo) {

        measureLayoutParams();

        mTopicInfo = topicInfo;

        listPosition = position;

        mVideoView = (VideoView) getChildAt(0);
        mPicView = (ImageView) getChildAt(1);
        mProgressBar = (RoundProgressBar) getChildAt(2);
        mVideoProgress = (ProgressBar) getChildAt(3);

        // Resets every state a reused cell may carry from a previous topic.
        mVideoProgress.setVisibility(View.INVISIBLE);

        mVideoView.setVisibility(View.INVISIBLE);
        mPicView.setVisibility(View.VISIBLE);

        mPicView.setScaleType(ScaleType.FIT_XY);

        mProgressBar.setProgress(0);
        mVideoProgress.setProgress(0);

        isPlaying = false;

        mProgressBar.setVisibility(View.INVISIBLE);

        setVideoView();

        loadPicture();

    }

    private void measureLayoutParams() {
        // The cast requires this view's parent to be a FrameLayout; the cell becomes a square as
        // wide as the screen.
        FrameLayout.LayoutParams parentLp = (FrameLayout.LayoutParams) this.getLayoutParams();
        parentLp.height = mDefaultPicWidth;
        parentLp.width = mDefaultPicWidth;
        this.setLayoutParams(parentLp);
    }

    private void setVideoView() {
        mVideoView.getHolder().setFixedSize(480, 480);
        mVideoView.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                // Restarting on completion makes the video loop.
                mVideoView.start();

            }
        });

        measurePicView();
    }

    /**
     * Fits the topic's aspect ratio inside the square cell, sharing one size between picture and
     * video.
     */
    private void measurePicView() {

        LayoutParams picLayoutParam = (LayoutParams) mPicView.getLayoutParams();
        LayoutParams videoLayoutParam = (LayoutParams) mVideoView.getLayoutParams();

        int realHeight = 0;
        int realWidth = 0;
        int pictureHeight;
        int pictureWidth;

        try {
            realHeight = Integer.parseInt(mTopicInfo.getHeight());
            realWidth = Integer.parseInt(mTopicInfo.getWidth());
            // A zero, missing or unparsable size falls back to 640 by 640 and is written back to
            // the topic, so later reads see a square.
            if (realWidth == 0 || realHeight == 0) {
                realHeight = 640;
                realWidth = 640;

                mTopicInfo.setHeight("640");
                mTopicInfo.setWidth("640");
            }
        } catch (Exception e) {
            realHeight = 640;
            realWidth = 640;

            mTopicInfo.setHeight("640");
            mTopicInfo.setWidth("640");

        }

        // The longer side fills the cell; e.g. a 1080 cell and a 640 by 480 topic gives width 1080
        // and height 1080*480/640 = 810.
        if (realHeight >= realWidth) {
            pictureHeight = mDefaultPicWidth;
            pictureWidth = mDefaultPicWidth * realWidth / realHeight;

        } else {
            pictureWidth = mDefaultPicWidth;
            pictureHeight = mDefaultPicWidth * realHeight / realWidth;
        }

        videoLayoutParam.height = pictureHeight;
        videoLayoutParam.width = pictureWidth;
        videoLayoutParam.gravity = Gravity.CENTER;

        mVideoView.requestLayout();

        picLayoutParam.height = pictureHeight;
        picLayoutParam.width = pictureWidth;
        picLayoutParam.gravity = Gravity.CENTER;

        mPicView.setScaleType(ScaleType.FIT_XY);
        mPicView.requestLayout();
    }

    private void loadPicture() {
        // The image URI is the topic content; the video step only begins after this load succeeds.
        ImageLoader.getInstance().displayImage(mTopicInfo.getContent(), mPicView, Constant.BIG_PICTURE_OPTIONS,

        new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                super.onLoadingComplete(imageUri, view, loadedImage);

                mProgressBar.setVisibility(View.INVISIBLE);
                downloadVideo();

            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

                mProgressBar.setVisibility(View.VISIBLE);
                super.onLoadingStarted(imageUri, view);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                // A negative value is passed to the round progress bar when loading fails.
                mProgressBar.setProgress(-1);
                super.onLoadingFailed(imageUri, view, failReason);
            }

        }, new ImageLoadingProgressListener() {

            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // Multiplying by a long keeps current*100 from overflowing int on large images.
                mProgressBar.setProgress((int) (current * 100L / total));

            }
        });

    }

    /**
     * The context must implement DownLoadObserver or the cast throws.
     */
    private void downloadVideo() {
        ((DownLoadObserver) getContext()).getDownloader().downoadVieo();

        String videoUrl = mTopicInfo.getVideourl();

        // Only topics of type 5 with a video URL play.
        if (videoUrl != null && mTopicInfo.getType() == 5) {
            if (videoUrl.startsWith("file:///")) {
                String videoPath = videoUrl.substring(7);

                File localVideoFile = new File(videoPath);

                if (localVideoFile.exists())
                    playVideo(videoPath);
            } else {
                // A remote URL is mapped to its local file path; playVideo does nothing if that
                // file is not there yet, leaving playback to updateVideoProgress.
                String videoFilePath = VideoUtils.getVideoAbsoluteFileNameByUrl(getContext(), videoUrl);
                playVideo(videoFilePath);
            }

        }

    }

    private void playVideo(String videoPath) {

        File file = new File(videoPath);
        if (file.exists()) {

            // Set first so later progress callbacks no longer change this cell.
            isPlaying = true;

            mVideoProgress.setVisibility(View.INVISIBLE);

            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(videoPath);
            mVideoView.start();

            mPicView.postDelayed(mHidePicRunnable, 150);

        }

    }

    /**
     * Called from outside with download progress for this cell; status 9 makes it try to play the
     * named file.
     */
    public void updateVideoProgress(int progress, int status, String fileName) {

        if (!isPlaying) {
            mVideoProgress.setVisibility(View.VISIBLE);
            mVideoProgress.setProgress(progress);
            if (status == 9) {

                String videoFilePath = VideoUtils.getVideoFilePathByName(getContext(), fileName);

                playVideo(videoFilePath);

            }
        }

    }

    /**
     * Returning true consumes every event so that ACTION_UP is delivered here after ACTION_DOWN.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int actionId = event.getAction();
        float currentX = event.getX();
        float currentY = event.getY();

        switch (actionId) {
            case MotionEvent.ACTION_DOWN:
                mFirstDownX = currentX;
                mFirstDownY = currentY;

                break;
            case MotionEvent.ACTION_UP:

                float deltaX = Math.abs(currentX - mFirstDownX);
                float deltaY = Math.abs(currentY - mFirstDownY);
                float time = event.getEventTime() - event.getDownTime();

                // Movement under the touch slop on both axes and a short enough press count as a
                // tap, e.g. a 4-pixel drift within the timeout still opens the topic.
                if (deltaY < mTouchSlop && deltaX < mTouchSlop && time < mClickTimeout) {

                    if (mTopicInfo.getTopicid() != null) {

                        point[0] = currentX / mDefaultPicWidth;
                        point[1] = currentY / mDefaultPicWidth;

                        // The current playback position is passed along with the topic and list
                        // position.
                        TopicMore.clickTopicIntent(getContext(), mTopicInfo, listPosition, null, mVideoView.getCurrentPosition());
                    }

                }

                break;

            default:
                break;
        }

        return true;
    }

    public void pause() {

        mVideoView.pause();
        // The position is read after pausing so resume can seek back to it.
        videoPosition = mVideoView.getCurrentPosition();

        // Cancels a pending hide so the cover picture stays visible while paused.
        mPicView.removeCallbacks(mHidePicRunnable);
        mPicView.setVisibility(View.VISIBLE);
    }

    public void resume() {
        // Restarts from the saved position and hides the cover again 150 ms later.
        mVideoView.seekTo(videoPosition);
        mVideoView.start();

        mPicView.postDelayed(mHidePicRunnable, 150);
    }
}
