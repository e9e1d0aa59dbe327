package com.quarerix.mobile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.Comment;

import java.util.List;

/**
 * The picture of a post in the home lists, with the comment chosen in the avatar flow shown on it
 * as a bubble where it was left (locationx, locationy: parts of the picture's width and height).
 * Children, in the order of LowVideoView: 0 the video's surface (the list's AutoCoverFlowHelper
 * plays on it), 1 the picture, 2 the loading progress, 3 the comment layer holding the bubble. A post's picture is square unless a height is given
 * (the live tiles). A tap opens the post, replying to the bubble's comment when the bubble was
 * tapped; with a fragment set the post opens from it, so the fragment hears the result.
 */
public class CommentImageView extends FrameLayout {

	public TopicInfo mTopicInfo;
	private int mListPosition;
	private boolean mIsLive;
	private int mHeight;
	private Fragment mFragment;
	private Comment mComment;

	private final SurfaceView mVideoView;
	private final ImageView mPicView;
	private final RoundProgressBar mProgressBar;
	private final FrameLayout mCommentLayer;
	private final TextView mCommentView;
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;

	public CommentImageView(Context context) {
		this(context, null);
	}

	public CommentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mVideoView = new SurfaceView(context);
		mPicView = new ImageView(context);
		mPicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mProgressBar = new RoundProgressBar(context);
		mCommentLayer = new FrameLayout(context);
		mCommentView = new TextView(context);
		mCommentView.setTextColor(Color.WHITE);
		mCommentView.setBackgroundColor(0x99000000);
		int padding = (int) (6 * getResources().getDisplayMetrics().density);
		mCommentView.setPadding(padding, padding, padding, padding);
		mCommentLayer.addView(mCommentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mPicView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		int progressSize = padding * 8;
		addView(mProgressBar, new LayoutParams(progressSize, progressSize, android.view.Gravity.CENTER));
		addView(mCommentLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

	public void fillData(int position, TopicInfo topicInfo) {
		fillData(position, topicInfo, false, 0);
	}

	public void fillData(int position, TopicInfo topicInfo, boolean isLive) {
		fillData(position, topicInfo, isLive, 0);
	}

	/**
	 * @param isLive a live room's tile: the picture only
	 * @param height the tile's height in px, 0 for a square picture
	 */
	public void fillData(int position, TopicInfo topicInfo, boolean isLive, int height) {
		mTopicInfo = topicInfo;
		mListPosition = position;
		mIsLive = isLive;
		mHeight = height;
		hideComment();
		mPicView.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.INVISIBLE);
		requestLayout();
		ImageLoader.getInstance().displayImage(topicInfo.getContent(), mPicView, Constant.BIG_PICTURE_OPTIONS,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mProgressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mProgressBar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						mProgressBar.setVisibility(View.INVISIBLE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						if (total > 0) {
							mProgressBar.setProgress((int) (current * 100L / total));
						}
					}
				});
	}

	/** Shows comment index of the post (this view's post when topicInfo is null) at its place. */
	public void nextComment(int index, TopicInfo topicInfo) {
		if (topicInfo != null) {
			mTopicInfo = topicInfo;
		}
		List<Comment> comments = mTopicInfo == null ? null : mTopicInfo.getCommentlist();
		if (mIsLive || comments == null || index < 0 || index >= comments.size()) {
			hideComment();
			return;
		}
		mComment = comments.get(index);
		mCommentView.setText(mComment.getContent());
		mCommentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		LayoutParams lp = (LayoutParams) mCommentView.getLayoutParams();
		lp.leftMargin = place(mComment.getLocationx(), getWidth(), mCommentView.getMeasuredWidth());
		lp.topMargin = place(mComment.getLocationy(), getHeight(), mCommentView.getMeasuredHeight());
		mCommentView.setLayoutParams(lp);
		mCommentView.setVisibility(View.VISIBLE);
		AlphaAnimation show = new AlphaAnimation(0, 1);
		show.setDuration(300);
		mCommentView.startAnimation(show);
	}

	public void hideComment() {
		mComment = null;
		mCommentView.clearAnimation();
		mCommentView.setVisibility(View.INVISIBLE);
	}

	/** The offset of a part of the size (such as "0.5"), kept inside the view; 0 when unreadable. */
	private static int place(String part, int size, int bubble) {
		float value = 0;
		try {
			value = Float.parseFloat(part);
		} catch (Exception e) {
			// no place given: the bubble stays at the edge
		}
		return Math.max(0, Math.min((int) (value * size), size - bubble));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = mHeight > 0 ? mHeight : width;
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mIsLive || mTopicInfo == null || mTopicInfo.getTopicid() == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) < mTouchSlop && Math.abs(event.getY() - mDownY) < mTouchSlop) {
				boolean onBubble = mComment != null && event.getX() >= mCommentView.getLeft()
						&& event.getX() <= mCommentView.getRight() && event.getY() >= mCommentView.getTop()
						&& event.getY() <= mCommentView.getBottom();
				openTopic(onBubble ? mComment : null);
			}
			break;
		}
		return true;
	}

	private void openTopic(Comment comment) {
		if (mFragment == null) {
			TopicMore.clickTopicIntent(getContext(), mTopicInfo, mListPosition, comment, 0);
			return;
		}
		Intent intent = new Intent(getContext(), TopicDetailActivity.class);
		intent.putExtra(TopicDetailActivity.TOPIC_ID, mTopicInfo.getTopicid());
		intent.putExtra(TopicDetailActivity.LIST_POS, mListPosition);
		intent.putExtra("comment", comment);
		mFragment.startActivityForResult(intent, 0);
	}
}
