package com.quarerix.mobile.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.base.ITopicDisplay;
import com.quarerix.mobile.utils.VideoUtils;

import java.io.File;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * Runs the topic in view of a list of topics (or the one topic of a detail screen): its comment
 * flow moves on to the next comment every few seconds, and a video topic plays its video, with
 * the screen's player, once the video is on the device.
 */
public class AutoCoverFlowHelper {

	/** The list's topic in view changed; pos counts the list's headers. */
	public interface OnScrollListPosListener {
		void onScrollPos(ListView parent, int pos);
	}

	/** Time each comment of the flow stays shown. */
	private static final long FLOW_INTERVAL = 3000;

	private Context mContext;
	private ListView mListView;
	private ITopicDisplay mDisplay;
	/** The list shows which of its topics is in view (the home feed does). */
	private boolean mIsNotifyPos = true;
	private OnScrollListPosListener mOnScrollListPosListener;
	private Handler mHandler = new Handler();
	/** The topic in view, a list position counting the headers. */
	private int mCurrentPos = -1;
	/** The user stopped the comment flow (HomeFollowAdapter's switch). */
	private boolean mIsCommentStopped;
	private boolean mIsVideoPlaying;

	private Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			View row = getRowView();
			AutoCoverFlow flow = row == null ? null : (AutoCoverFlow) row.findViewById(R.id.fancyCoverFlow);
			// The last item of the flow is the loading spinner: the flow stops at the last comment.
			if (flow != null && flow.getVisibility() == View.VISIBLE
					&& flow.getSelectedItemPosition() + 1 < flow.getCount() - 1) {
				flow.setSelection(flow.getSelectedItemPosition() + 1, true);
				mHandler.postDelayed(this, FLOW_INTERVAL);
			}
		}
	};

	public AutoCoverFlowHelper(Context context, ListView listView) {
		this(context, listView, (ITopicDisplay) context);
	}

	public AutoCoverFlowHelper(Context context, ListView listView, boolean isNotifyPos) {
		this(context, listView, (ITopicDisplay) context);
		mIsNotifyPos = isNotifyPos;
	}

	public AutoCoverFlowHelper(Context context, ListView listView, ITopicDisplay display) {
		mContext = context;
		mListView = listView;
		mDisplay = display;
	}

	/** A detail screen: its one topic is the display's row. */
	public AutoCoverFlowHelper(Context context, boolean isNotifyPos) {
		this(context, null, (ITopicDisplay) context);
		mIsNotifyPos = isNotifyPos;
	}

	public void setOnScrollListPosListener(OnScrollListPosListener listener) {
		mOnScrollListPosListener = listener;
	}

	/** The list scrolled: the middle one of its visible rows is the topic in view. */
	public void startAutoFlow(int visibleItemCount) {
		if (mListView == null || visibleItemCount <= 0) {
			return;
		}
		int pos = mListView.getFirstVisiblePosition() + visibleItemCount / 2;
		if (pos != mCurrentPos) {
			if (mIsNotifyPos && mOnScrollListPosListener != null) {
				mOnScrollListPosListener.onScrollPos(mListView, pos);
			}
			startAutoFlow(pos, true, true);
		}
	}

	/**
	 * Runs the topic at pos (a list position counting the headers; 0 on a detail screen): its
	 * comment flow, from the first comment when fromStart, and its video when playVideo.
	 */
	public void startAutoFlow(int pos, boolean playVideo, boolean fromStart) {
		if (pos != mCurrentPos) {
			pauseVideoPlay();
		}
		mCurrentPos = pos;
		mHandler.removeCallbacks(mFlowRunnable);
		View row = getRowView();
		if (row == null) {
			return;
		}
		AutoCoverFlow flow = (AutoCoverFlow) row.findViewById(R.id.fancyCoverFlow);
		if (fromStart && flow != null && flow.getCount() > 0) {
			flow.setSelection(0);
		}
		if (!mIsCommentStopped) {
			mHandler.postDelayed(mFlowRunnable, FLOW_INTERVAL);
		}
		if (playVideo && !mDisplay.isPause()) {
			playVideo(row, null);
		}
	}

	public void stopAutoFlow() {
		mHandler.removeCallbacks(mFlowRunnable);
		pauseVideoPlay();
	}

	/** Goes on with the topic in view after a pause (a dialog over the list closed). */
	public void resumeAutoFlow() {
		if (mCurrentPos >= 0) {
			startAutoFlow(mCurrentPos, true, false);
		}
	}

	public void StopCommentShow() {
		mIsCommentStopped = true;
		mHandler.removeCallbacks(mFlowRunnable);
	}

	public void resumeCommentShow() {
		mIsCommentStopped = false;
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, FLOW_INTERVAL);
	}

	public void pauseVideoPlay() {
		pauseVideoPlay(false);
	}

	/** Stops the video; after a player error the player is reset for the next one. */
	public void pauseVideoPlay(boolean isError) {
		MediaPlayer player = mDisplay.getMediaPlayer();
		if (player == null) {
			return;
		}
		if (isError) {
			player.reset();
		} else if (mIsVideoPlaying && player.isPlaying()) {
			player.pause();
		}
		mIsVideoPlaying = false;
	}

	public void releaseMediaPlay() {
		mHandler.removeCallbacks(mFlowRunnable);
		MediaPlayer player = mDisplay.getMediaPlayer();
		if (player != null) {
			player.release();
		}
		mIsVideoPlaying = false;
	}

	/** The download of a video moved on; status 9: the file fileName is complete and plays. */
	public void updateVideoProgress(int progress, int status, String fileName) {
		if (status == 9 && !mIsVideoPlaying && !mDisplay.isPause()) {
			View row = getRowView();
			if (row != null) {
				playVideo(row, null);
			}
		}
	}

	private View getRowView() {
		if (mListView == null) {
			return mDisplay.getConvertView();
		}
		return mListView.getChildAt(mCurrentPos - mListView.getFirstVisiblePosition());
	}

	/**
	 * Plays the video of the row's topic (from path, or from its file on the device) on the
	 * surface of the row's picture; a video not on the device yet is asked of the downloader.
	 */
	private void playVideo(View row, String path) {
		// The row's topic, as its adapter tags the "more" button with it.
		View more = row.findViewById(R.id.tv_home_more);
		TopicInfo topicInfo = more == null ? null : (TopicInfo) more.getTag();
		if (topicInfo == null || topicInfo.getType() == null || topicInfo.getType() != 5
				|| topicInfo.getVideourl() == null) {
			return;
		}
		if (path == null) {
			String url = topicInfo.getVideourl();
			path = url.startsWith("file:///") ? url.substring(7) : VideoUtils.getVideoAbsoluteFileNameByUrl(mContext, url);
		}
		if (!new File(path).exists()) {
			if (mDisplay.getDownloader() != null) {
				mDisplay.getDownloader().downoadVieo();
			}
			return;
		}
		MediaPlayer player = mDisplay.getMediaPlayer();
		try {
			player.reset();
			player.setDataSource(path);
			View surface = ((ViewGroup) row.findViewById(R.id.toastView_topic)).getChildAt(0);
			if (surface instanceof SurfaceView) {
				player.setDisplay(((SurfaceView) surface).getHolder());
			}
			player.prepare();
			player.start();
			mIsVideoPlaying = true;
		} catch (Exception e) {
			DebugUtils.error("video not played: " + path + " " + e);
			pauseVideoPlay(true);
		}
	}
}
