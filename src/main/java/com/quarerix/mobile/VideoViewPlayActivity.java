/*
 * Shows a small video player for a list of topics passed in the intent, filling it with the first
 * topic. For its lifetime the activity registers itself with the shared download client as an
 * observer. It forwards progress events whose URL matches the first topic's video to the player.
 * It pauses playback in onPause and closes itself on any resume after the first.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.download.video.DownLoadClientImpl;
import com.quarerix.mobile.download.video.DownLoadObserver;
import com.quarerix.mobile.download.video.VideoDownloader;
import com.quarerix.mobile.model.VideoDownLoad;
import com.quarerix.mobile.view.LowVideoView;

import java.util.ArrayList;

public class VideoViewPlayActivity extends BaseActivity implements View.OnClickListener, DownLoadObserver<VideoDownLoad> {

    private ViewGroup mVideoViewRl;
    private LowVideoView mLowVideoView;
    private View closeVideoViewBtn;
    private ArrayList<TopicInfo> mTopicInfos;
    /**
     * True only until the first onResume; every later resume closes the activity instead of
     * showing it again.
     */
    private boolean isFrist=true;
    private VideoDownloader mDownloader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base
        // class's onCreate runs.
        setContentView(R.layout.layout_play_video_low);
        super.onCreate(savedInstanceState);
        DownLoadClientImpl.getInstance().registerObserver(this);
        // May be null if the extra is absent; each later use checks for null and emptiness before
        // reading the first topic.
        mTopicInfos = (ArrayList<TopicInfo>) getIntent().getSerializableExtra("topics");

        // Exposed to the download client through getDownloader; built with a null first argument
        // and the same topic list.
        mDownloader =new VideoDownloader(null, mTopicInfos);

        openLowVideoView();
    }

    /**
     * Open a small player
     */
    public void openLowVideoView() {
        mLowVideoView = (LowVideoView) findViewById(R.id.video_view_low);
        closeVideoViewBtn = findViewById(R.id.img_close_video);
        closeVideoViewBtn.setOnClickListener(this);
        if (mTopicInfos!= null && mTopicInfos.size() >0) {
            mLowVideoView.fillData(0,mTopicInfos.get(0));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_close_video:
                finish();
                break;

            default:
                break;
        }
    }

    public static void startVideoViewPlayActivity(Context context,TopicInfo topicInfo){
        Intent intent=new Intent(context,VideoViewPlayActivity.class);
        // An ArrayList is used so the single topic can travel as a Serializable extra under the
        // "topics" key that onCreate reads.
        ArrayList<TopicInfo> topics=new ArrayList<>(1);
        topics.add(topicInfo);
        intent.putExtra("topics", topics);
        context.startActivity(intent);
    }


    @Override
    public void notifyData(VideoDownLoad t) {
        // Events for other downloads are ignored; only the first topic's URL is compared, matching
        // the topic that openLowVideoView loaded.
        if (mTopicInfos != null && mTopicInfos.size()> 0 && t.getUrl().equals(mTopicInfos.get(0).getVideourl())) {
            mLowVideoView.updateVideoProgress(t.getProgress(),t.getStatus(),t.getName());
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the singleton client stops calling back into
        // a destroyed activity.
        DownLoadClientImpl.getInstance().unregisterObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isFrist){
            isFrist=false;
        }else {
            finish();
        }
    }

    @Override
    public VideoDownloader getDownloader() {
        return mDownloader;
    }

    @Override
    protected void onPause() {
        if (mLowVideoView != null) {
            mLowVideoView.pause();
        }
        super.onPause();
    }

}
