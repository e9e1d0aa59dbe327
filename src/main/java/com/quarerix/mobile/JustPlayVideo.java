/*
 * Plays the video named by the "video_url" intent extra inside a square container as wide as the
 * screen. On API 14 and above it adds a VideoPlayTextureView and starts playback after a short
 * delay. Below API 14 it adds a QingGuoVideoView and loads the extra as a local file URI. A click
 * on the video_root view pauses whichever player was created and closes the activity.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.view.QingGuoVideoView;
import com.quarerix.mobile.view.VideoPlayTextureView;

import java.io.File;

public class JustPlayVideo extends BaseActivity{
	private boolean mIsNewVersion;
	VideoPlayTextureView mNewVideoView;
	QingGuoVideoView mQingGuoVideoView;
	RelativeLayout viewRl;
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_video);
		// This flag picks which player branch runs and is set once per activity instance.
		mIsNewVersion = Build.VERSION.SDK_INT >= 14;
		viewRl = (RelativeLayout)findViewById(R.id.video_rl);
		DisplayMetrics dm = new DisplayMetrics();  
		  getWindowManager().getDefaultDisplay().getMetrics(dm);  
		  RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewRl.getLayoutParams();
		  layoutParams.width = dm.widthPixels;
		  // Height is set from the width, so the container is square: a screen 1080 px wide gives
		  // a 1080 by 1080 area.
		  layoutParams.height = dm.widthPixels;
		  viewRl.setLayoutParams(layoutParams);
		  viewRl.setGravity(Gravity.CENTER);
		if (mIsNewVersion) {
			mNewVideoView = new VideoPlayTextureView(this);
			LayoutParams layoutParam = new LayoutParams(dm.widthPixels,dm.widthPixels);
			viewRl.addView(mNewVideoView,layoutParam);
			// Give the texture view time to be laid out before starting playback
			mNewVideoView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = getIntent();
					mNewVideoView.setMediaPlayer(new MediaPlayer());
					// The extra is passed on as a plain string here, while the other branch treats
					// it as a file path.
					mNewVideoView.prepare(intent.getStringExtra("video_url"));
					mNewVideoView.play();
				}
			}, 800);
		} else {
			Intent intent = getIntent();
			mQingGuoVideoView = new QingGuoVideoView(this);
			LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewRl.addView(mQingGuoVideoView, layoutParam);
			mQingGuoVideoView.setVideoType(0);
			// If the extra is missing, the File constructor receives null and throws
			// NullPointerException.
			mQingGuoVideoView.setVideoURI(Uri.fromFile(new File(intent.getStringExtra("video_url"))));
			mQingGuoVideoView.start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.video_root:
			// Only one of the two views is ever assigned, so this check selects the player that
			// onCreate built.
			if (mNewVideoView != null) {
				mNewVideoView.pause();
			} else {
				if (mQingGuoVideoView != null) {
					mQingGuoVideoView.pause();
				}
			}
			finish();
			break;
		default:
			break;
		}
		
	}
}
