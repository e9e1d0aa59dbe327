/*
 * Turns a video file into a new-topic screen. It reads the video's duration, size and rotation
 * with the native MediaEditor, then reopens the file at half resolution. One frame is grabbed on a
 * worker thread and saved as a PNG cover. The main-thread handler then destroys the editor, starts
 * TopicNewActivity with an UploadTopic and the cover paths, and finishes the caller 50 ms later.
 * The editor field is shared by all three stages, and context must be an Activity because it is
 * cast for finish and transitions.
 */
package com.quarerix.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.landedor.tutu.jni.MediaEditor;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TopicNewActivity;
import com.quarerix.mobile.model.UploadTopic;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class VideoToTopicUtil {

    private Context context;
    private MediaEditor mMediaEditor;
    /**
     * The editor's reported duration multiplied by 1000 and truncated. It is used both as the seek
     * range and as the topic length.
     */
    private int videoTime;
    private int imageWidth;
    private int imageHeight;
    /**
     * Nothing in this class assigns it, so it stays 0 and the first saved cover is chosen.
     */
    private int mSelectedCoverID;//缩略图编号
    private int rotation;
    /**
     * Filled on the worker thread and read on the main thread only after GET_COVER_LIST_SUCCESS
     * arrives.
     */
    private ArrayList<String> mCoverFilePathList = new ArrayList<String>();
    private String mDefaultText;
    private String videoPath;

    public VideoToTopicUtil(Context context, String mDefaultText, String videoPath) {
        this.context = context;
        this.mDefaultText = mDefaultText;
        this.videoPath = videoPath;
    }

    public void toTopic() {
        initVideoMessage();
        // Must follow initVideoMessage, which leaves the half-size editor in the field.
        getVideoCoverList(mMediaEditor);
    }

    private void initVideoMessage() {
        long time = System.currentTimeMillis();
        Log.e("thisi is time", getClass().getSimpleName() + "===" + time);
        mMediaEditor = new MediaEditor();

        // This first decoder, opened with zero sizes, only reads metadata. It is destroyed and
        // reopened at half size so frames come out at that size.
        mMediaEditor.startDecodeFile(videoPath, 0, 0, 0);
        videoTime = (int) (mMediaEditor.getDecodeFileDuration() * 1000);

        int width = mMediaEditor.getDecodeFileWidth();
        int height = mMediaEditor.getDecodeFileHeight();
        rotation = mMediaEditor.getDecodeFileRotation();

        // Integer halving, for example 1280x720 becomes 640x360, and an odd width of 641 becomes
        // 320.
        imageWidth = width / 2;
        imageHeight = height / 2;
        mMediaEditor.destroy();
        mMediaEditor = null;
        mMediaEditor = new MediaEditor();
        mMediaEditor.startDecodeFile(videoPath, imageWidth, imageHeight, 0);

        Log.e("thisi is time", getClass().getSimpleName() + "===" + (System.currentTimeMillis() - time));
    }

    private static final int GET_COVER_LIST_SUCCESS = 0;
    private static final int VIDEO_TO_TOPIC = 1;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so this object
     * must be created on a looper thread such as the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_COVER_LIST_SUCCESS) {
                mMediaEditor.destroy();
                mMediaEditor = null;
                videoToTopic();
            } else if (msg.what == VIDEO_TO_TOPIC) {
                ((Activity) context).finish();
            }
        }
    };

    /**
     * 获取视频封面列表
     *
     * @param mMediaEditor
     */
    public void getVideoCoverList(final MediaEditor mMediaEditor) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Four bytes per pixel, for example 640x360 needs 921,600 bytes and 230,400 ints.
                byte[] imgBuf = new byte[imageWidth * imageHeight * 4];
                int[] imgIBuf = new int[imageWidth * imageHeight];
                String dir = FileUtil.getSaveDir(context);
                int IMAGE_COUNT = 1;
                // With a single image, only the frame at position 0 is taken.
                final int timePos = videoTime / IMAGE_COUNT;
                for (int i = 0; i < IMAGE_COUNT; i++) {
                    try {
                        Bitmap bmp = null;

                        if (mMediaEditor == null) {
                            // Returning here skips the message below, so no topic screen opens.
                            return;
                        }
                        mMediaEditor.setDecodeVideoPos(i * timePos);
                        // A negative result skips this frame without saving a cover.
                        if ((mMediaEditor.getDecodeOneImage(imgBuf)) >= 0.0) {
                            for (int ii = 0; ii < imageWidth * imageHeight; ii++) {
                                // Decoder bytes are taken as R,G,B,A and packed as ARGB. Bytes
                                // 10,20,30,255 give 0xFF0A141E.
                                imgIBuf[ii] = (((imgBuf[ii * 4 + 3] & 0xFF) << 24)
                                        | ((imgBuf[ii * 4] & 0xFF) << 16)
                                        | ((imgBuf[ii * 4 + 1] & 0xFF) << 8) | (imgBuf[ii * 4 + 2] & 0xFF));
                            }

                            bmp = Bitmap.createBitmap(imgIBuf, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                            if (rotation != 0) {
                                bmp = BitmapUtils.getRotateBitmap(bmp, rotation);
                            }

                            String path = dir + "/" + System.currentTimeMillis() + "temp.png";
                            FileOutputStream out = new FileOutputStream(new File(path));
                            boolean saved;
                            try {
                                saved = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } finally {
                                out.close();
                            }
                            // A path is recorded only when compress reports success. The stream is
                            // closed either way.
                            if (saved) {
                                mCoverFilePathList.add(path);
                            }
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure stops the loop, but the message is still sent, so the topic
                        // opens with however many covers were saved, possibly none.
                        break;
                    }
                }
                mHandler.sendEmptyMessage(GET_COVER_LIST_SUCCESS);
            }
        }).start();
    }

    /**
     * 制作话题
     */
    protected void videoToTopic() {
        Intent intent2topicnew = new Intent(context, TopicNewActivity.class);
        UploadTopic topic = null;
        // With no saved cover, the topic gets an empty cover path.
        if (mCoverFilePathList.size() == 0) {
            topic = new UploadTopic(5, "", videoPath, videoTime, "", "", "", "");
        } else {
            topic = new UploadTopic(5, mCoverFilePathList.get(mSelectedCoverID), videoPath, videoTime, "", "", "",
                    "");
        }

        // These extras are what TopicNewActivity receives.
        intent2topicnew.putExtra("uploadTopic", topic);
        intent2topicnew.putExtra("hasMusic", false);
        intent2topicnew.putExtra("originalVideoPath", videoPath);
        intent2topicnew.putExtra("selectedCoverId", mSelectedCoverID);
        intent2topicnew.putStringArrayListExtra("videoCovers", mCoverFilePathList);
        intent2topicnew.setAction("com.quarerix.mobile.add_topic_action");
        if (mDefaultText != null) {
            intent2topicnew.putExtra("mDefaultText", mDefaultText);
        }
        context.startActivity(intent2topicnew);
        ((Activity) context).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
        // The caller finishes 50 ms after the new activity is started.
        mHandler.sendEmptyMessageDelayed(VIDEO_TO_TOPIC, 50);
    }


}
