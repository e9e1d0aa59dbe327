/*
 * Keeps one shared MediaPlayer. play first releases any current player, then prepares and starts a
 * new one from the stream's file descriptor. Completion, a failure or an explicit stop each
 * release the player and notify the listener.
 */
package com.quarerix.mobile.utils;

import android.media.MediaPlayer;

import java.io.FileInputStream;
import java.io.IOException;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * 语音播放: one voice message plays at a time; the listener hears when it stops.
 */
public class MediaUtil {

	public interface EventListener {
		void onStop();
	}

	private static MediaUtil instance;
	private MediaPlayer mPlayer;
	private EventListener mEventListener;

	public static synchronized MediaUtil getInstance() {
		if (instance == null) {
			instance = new MediaUtil();
		}
		return instance;
	}

	public void setEventListener(EventListener eventListener) {
		mEventListener = eventListener;
	}

	public void play(FileInputStream inputStream) {
		// Stopping the previous player here also fires onStop for it, before the new one starts.
		stop();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		try {
			mPlayer.setDataSource(inputStream.getFD());
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException | RuntimeException e) {
			DebugUtils.exception(e);
			stop();
		}
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.release();
			// Clearing the field makes a second stop do nothing, so onStop fires at most once per
			// player.
			mPlayer = null;
			if (mEventListener != null) {
				mEventListener.onStop();
			}
		}
	}
}
