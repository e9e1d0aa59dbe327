package com.quarerix.mobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The app's video player view. Video type 0 (the default) keeps the video's proportions inside
 * the view; any other type fills the whole view.
 */
public class QingGuoVideoView extends VideoView {

	private int mVideoType;

	public QingGuoVideoView(Context context) {
		super(context);
	}

	public QingGuoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoType(int videoType) {
		mVideoType = videoType;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mVideoType == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		}
	}
}
