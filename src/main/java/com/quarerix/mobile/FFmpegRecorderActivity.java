package com.quarerix.mobile;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.utils.CamParaUtil;
import com.quarerix.mobile.utils.DisplayUtil;
import com.quarerix.mobile.utils.RecoderUtil;
import com.quarerix.mobile.utils.VideoToTopicUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * 拍摄小视频: records a short video with the camera and the microphone; the video then becomes a
 * new topic (VideoToTopicUtil opens TopicNewActivity). Local videos are picked in
 * AllVideoListActivity instead.
 */
public class FFmpegRecorderActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	/** 最长录制时间 */
	private static final int MAX_RECORD_TIME = 10 * 1000;
	/** 最短录制时间 */
	private static final int MIN_RECORD_TIME = 3 * 1000;
	private static final int VIDEO_WIDTH = 640;
	private static final int VIDEO_HEIGHT = 480;

	private String mDefaultText;
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	private int cameraSelection = 0;
	private int mCameraId = -1;
	private boolean hasFlushFeature = false;
	private boolean isFlashOn = false;
	private boolean isRecording = false;
	private long mStartTime;
	/** 录好的视频 */
	private String mVideoPath;

	private ProgressBar mProgressBar;
	private TextView mFlushTv;
	private View mSwitchCameraIv, mStartIv, mStopIv, mDeleteIv, mOkIv, mChooseIv;

	private Handler mHandler = new Handler();
	private Runnable mProgressRunnable = new Runnable() {
		@Override
		public void run() {
			long time = SystemClock.uptimeMillis() - mStartTime;
			mProgressBar.setProgress((int) time);
			if (time >= MAX_RECORD_TIME) {
				stopRecording();
			} else {
				mHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder);
		mDefaultText = getIntent().getStringExtra("mDefaultText");
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_surfaceview);
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
		mProgressBar = (ProgressBar) findViewById(R.id.recorder_progress);
		mProgressBar.setMax(MAX_RECORD_TIME);
		mFlushTv = (TextView) findViewById(R.id.recoder_switch_flush_iv);
		mSwitchCameraIv = findViewById(R.id.recoder_switch_carmera_iv);
		mStartIv = findViewById(R.id.recoder_menu_iv);
		mStopIv = findViewById(R.id.stop_recoder_menu_iv);
		mDeleteIv = findViewById(R.id.delete_video_iv);
		mOkIv = findViewById(R.id.ok_video_iv);
		mChooseIv = findViewById(R.id.choose_pic_2_video_iv);
		int[] ids = { R.id.recoder_close_iv, R.id.recoder_switch_flush_iv, R.id.recoder_switch_carmera_iv, R.id.recoder_menu_iv,
				R.id.stop_recoder_menu_iv, R.id.delete_video_iv, R.id.ok_video_iv, R.id.choose_pic_2_video_iv };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		hasFlushFeature = getPackageManager().hasSystemFeature("android.hardware.camera.flash");
		mFlushTv.setVisibility(hasFlushFeature ? View.VISIBLE : View.GONE);
		mSwitchCameraIv.setVisibility(getPackageManager().hasSystemFeature("android.hardware.camera.front") ? View.VISIBLE : View.GONE);
		showButtons();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCamera == null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isRecording) {
			stopRecording();
		}
		releaseCamera();
	}

	/** Opens the camera facing cameraSelection (0 back, 1 front) and starts its preview. */
	private void openCamera() {
		mCameraId = -1;
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraSelection) {
				mCameraId = i;
			}
		}
		try {
			mCamera = mCameraId >= 0 ? Camera.open(mCameraId) : Camera.open();
		} catch (RuntimeException e) {
			DebugUtils.exception(e);
			mCamera = null;
			Toast.makeText(this, R.string.recoder_error, Toast.LENGTH_SHORT).show();
			return;
		}
		isFlashOn = false;
		mFlushTv.setText(R.string.camera_open_tip);
		mFlushTv.setVisibility(hasFlushFeature && cameraSelection == 0 ? View.VISIBLE : View.GONE);
		Parameters params = mCamera.getParameters();
		List<Size> sizes = params.getSupportedPreviewSizes();
		if (sizes != null && sizes.size() > 0) {
			Size size = CamParaUtil.getInstance().getPropPreviewSize(sizes, DisplayUtil.getScreenRate(this), DisplayUtil.getScreenMetrics(this).y);
			params.setPreviewSize(size.width, size.height);
		}
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
			params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		}
		mCamera.setParameters(params);
		mCamera.setDisplayOrientation(90);
		startPreview();
	}

	private void startPreview() {
		if (mCamera == null) {
			return;
		}
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			DebugUtils.exception(e);
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startRecording() {
		if (mCamera == null || isRecording) {
			return;
		}
		CameraInfo info = new CameraInfo();
		if (mCameraId >= 0) {
			Camera.getCameraInfo(mCameraId, info);
		}
		mCamera.unlock();
		mVideoPath = RecoderUtil.createFinalPath(this);
		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
		mMediaRecorder.setVideoEncodingBitRate(1024 * 1024);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setOrientationHint(info.orientation);
		mMediaRecorder.setMaxDuration(MAX_RECORD_TIME + 1000);
		mMediaRecorder.setOutputFile(mVideoPath);
		mMediaRecorder.setPreviewDisplay(mHolder.getSurface());
		try {
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			DebugUtils.exception(e);
			releaseRecorder();
			new File(mVideoPath).delete();
			mVideoPath = null;
			Toast.makeText(this, R.string.recoder_error, Toast.LENGTH_SHORT).show();
			return;
		}
		isRecording = true;
		mStartTime = SystemClock.uptimeMillis();
		mHandler.post(mProgressRunnable);
		showButtons();
	}

	/** Ends the recording; one shorter than MIN_RECORD_TIME is dropped. */
	private void stopRecording() {
		mHandler.removeCallbacks(mProgressRunnable);
		isRecording = false;
		long time = SystemClock.uptimeMillis() - mStartTime;
		boolean ok = true;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before anything was written
			DebugUtils.exception(e);
			ok = false;
		}
		releaseRecorder();
		if (!ok || time < MIN_RECORD_TIME) {
			deleteVideo();
			Toast.makeText(this, R.string.video_too_short, Toast.LENGTH_SHORT).show();
		}
		showButtons();
	}

	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			mCamera.lock();
		}
	}

	private void deleteVideo() {
		if (mVideoPath != null) {
			new File(mVideoPath).delete();
			mVideoPath = null;
		}
		mProgressBar.setProgress(0);
	}

	/** Before: start, local videos, camera switch; while recording: stop; after: delete or use. */
	private void showButtons() {
		boolean done = !isRecording && mVideoPath != null;
		boolean ready = !isRecording && mVideoPath == null;
		mStartIv.setVisibility(ready ? View.VISIBLE : View.GONE);
		mChooseIv.setVisibility(ready ? View.VISIBLE : View.GONE);
		mStopIv.setVisibility(isRecording ? View.VISIBLE : View.GONE);
		mDeleteIv.setVisibility(done ? View.VISIBLE : View.GONE);
		mOkIv.setVisibility(done ? View.VISIBLE : View.GONE);
		mSwitchCameraIv.setEnabled(ready);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recoder_close_iv:
			finish();
			break;
		case R.id.recoder_switch_flush_iv:
			if (mCamera != null) {
				isFlashOn = !isFlashOn;
				mFlushTv.setText(isFlashOn ? R.string.camera_close_tip : R.string.camera_open_tip);
				Parameters params = mCamera.getParameters();
				params.setFlashMode(isFlashOn ? Parameters.FLASH_MODE_TORCH : Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(params);
			}
			break;
		case R.id.recoder_switch_carmera_iv:
			if (!isRecording && mVideoPath == null) {
				cameraSelection = cameraSelection == 0 ? 1 : 0;
				releaseCamera();
				openCamera();
				if (mCamera == null) {
					cameraSelection = cameraSelection == 0 ? 1 : 0;
					openCamera();
				}
			}
			break;
		case R.id.recoder_menu_iv:
			startRecording();
			break;
		case R.id.stop_recoder_menu_iv:
			if (isRecording) {
				stopRecording();
			}
			break;
		case R.id.delete_video_iv:
			deleteVideo();
			showButtons();
			break;
		case R.id.ok_video_iv:
			// VideoToTopicUtil takes the cover, opens TopicNewActivity and closes this screen
			releaseCamera();
			new VideoToTopicUtil(this, mDefaultText, mVideoPath).toTopic();
			break;
		case R.id.choose_pic_2_video_iv:
			// the local videos go back to a new recorder
			Intent intent = new Intent(this, AllVideoListActivity.class);
			if (mDefaultText != null) {
				intent.putExtra("mDefaultText", mDefaultText);
			}
			startActivityForNew(intent);
			superFinish();
			break;
		default:
			break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
