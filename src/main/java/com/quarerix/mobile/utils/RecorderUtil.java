/*
 * Records microphone audio as AMR narrowband to a new timestamped file in the app cache.
 * startRecording sets up and starts a MediaRecorder. stopRecording stops and releases it and
 * stores the length in whole seconds. getFilePath and getTimeInterval then read the result.
 */
package com.quarerix.mobile.utils;

import android.media.MediaRecorder;

import com.quarerix.mobile.application.MyApplication;

import java.io.File;
import java.io.IOException;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * 私聊语音录制: each recording goes to a new file in the app's cache.
 */
public class RecorderUtil {

	private MediaRecorder mRecorder;
	private String mFilePath;
	private long mStartTime;
	/** Length of the last recording, in seconds. */
	private long mTimeInterval;

	public void startRecording() {
		mFilePath = new File(MyApplication.getInstance().getCacheDir(),
				"voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mFilePath);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			DebugUtils.exception(e);
			mRecorder.release();
			mRecorder = null;
			// When the start fails, the path and length are cleared so callers see no recording. A
			// later stopRecording then returns early, because mRecorder is null.
			mFilePath = null;
			mTimeInterval = 0;
		}
		mStartTime = System.currentTimeMillis();
	}

	public void stopRecording() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stopped right after the start: nothing was recorded
			DebugUtils.exception(e);
		}
		mRecorder.release();
		mRecorder = null;
		// Integer division truncates, so a 2.9 second recording gives 2.
		mTimeInterval = (System.currentTimeMillis() - mStartTime) / 1000;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public long getTimeInterval() {
		return mTimeInterval;
	}
}
