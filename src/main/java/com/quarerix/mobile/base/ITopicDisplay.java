package com.quarerix.mobile.base;

import android.media.MediaPlayer;
import android.view.View;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.download.video.VideoDownloader;
import com.quarerix.mobile.view.AutoCoverFlowHelper;

/**
 * A screen showing topics in the rows of HomeFollowAdapter: the helper that runs their comment
 * flows and videos, the player and downloader of those videos, its state, and what a long press
 * on a comment asks.
 */
public interface ITopicDisplay {

    AutoCoverFlowHelper getFlowHelper();

    /** The row of a screen showing one topic; null on screens with a list. */
    View getConvertView();

    MediaPlayer getMediaPlayer();

    VideoDownloader getDownloader();

    int getBlockTopic();

    /** Dims the screen behind a screen opened on top of it. */
    void showLayerMask();

    boolean isPause();

    /** The list position whose video is wanted first. */
    int getDownloadPos();

    /** A comment was long pressed to delete it. */
    default void onDelCommentListener(View commentView, int listPos, String topicId, int commentPos,
            String commentId, boolean isHasFrame, TopicInfo topicInfo) {
        onDelCommentListener(commentView, listPos, topicId, commentPos, commentId, isHasFrame);
    }

    /** The same without the topic, for the screens that don't need it. */
    default void onDelCommentListener(View commentView, int listPos, String topicId, int commentPos,
            String commentId, boolean isHasFrame) {
    }
}
