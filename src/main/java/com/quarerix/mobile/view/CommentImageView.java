package com.quarerix.mobile.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.utils.ImageUtils;

import java.util.List;

/**
 * 话题图片与评论: a topic's picture with its comments shown one at a time over it, each at the
 * place on the picture where it was left (locationx/locationy, fractions of the picture).
 * Children: 0 the picture, 1 the video mark, 2 the commenter's avatar, 3 the comment text.
 */
public class CommentImageView extends RelativeLayout {

	public TopicInfo mTopicInfo;
	private Fragment mFragment;
	private ImageView mPictureIv;
	private ImageView mVideoMarkIv;
	private CircleImageView mAvatarIv;
	private TextView mCommentTv;

	public CommentImageView(Context context) {
		this(context, null);
	}

	public CommentImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPictureIv = new ImageView(context);
		mPictureIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mPictureIv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mVideoMarkIv = new ImageView(context);
		mVideoMarkIv.setImageResource(R.drawable.topic_video_mark);
		LayoutParams markParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		markParams.addRule(CENTER_IN_PARENT);
		addView(mVideoMarkIv, markParams);

		int avatarSize = getResources().getDimensionPixelSize(R.dimen.home_comment_avatar_size);
		mAvatarIv = new CircleImageView(context);
		addView(mAvatarIv, new LayoutParams(avatarSize, avatarSize));

		mCommentTv = new TextView(context);
		mCommentTv.setBackgroundResource(R.drawable.topic_detail_comment_bg);
		mCommentTv.setTextColor(getResources().getColor(R.color.white));
		mCommentTv.setMaxLines(2);
		addView(mCommentTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		hideComment();
	}

	/** The fragment showing this view (a topic page), which opens the topic's detail page. */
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
	 * Shows the topic's picture (a live room's cover when isLive; a live room has no comments).
	 * A height above 0 sets the view's height; otherwise the picture is square.
	 */
	public void fillData(int position, TopicInfo topicInfo, boolean isLive, int height) {
		mTopicInfo = topicInfo;
		if (height > 0) {
			getLayoutParams().height = height;
		}
		ImageLoader.getInstance().displayImage(topicInfo.getContent(), mPictureIv, Constant.BIG_PICTURE_OPTIONS);
		Integer type = topicInfo.getType();
		mVideoMarkIv.setVisibility(!isLive && type != null && type == 5 ? View.VISIBLE : View.GONE);
		hideComment();
	}

	/** Shows the comment at index of the topic's comment list over the picture. */
	public void nextComment(int index, TopicInfo topicInfo) {
		if (topicInfo == null) {
			topicInfo = mTopicInfo;
		}
		List<Comment> comments = topicInfo == null ? null : topicInfo.getCommentlist();
		if (comments == null || index < 0 || index >= comments.size()) {
			hideComment();
			return;
		}
		Comment comment = comments.get(index);
		mCommentTv.setText(comment.getContent());
		ImageLoader.getInstance().displayImage(ImageUtils.getAvatarUrl(comment.getUid(), comment.getAvatartime()),
				mAvatarIv, Constant.AVATAR_OPTIONS);
		// The comment's place on the picture; a comment without one sits at the top left.
		int left = (int) (fraction(comment.getLocationx()) * getWidth());
		int top = (int) (fraction(comment.getLocationy()) * getHeight());
		((LayoutParams) mAvatarIv.getLayoutParams()).setMargins(left, top, 0, 0);
		((LayoutParams) mCommentTv.getLayoutParams()).setMargins(left + mAvatarIv.getLayoutParams().width, top, 0, 0);
		mAvatarIv.setVisibility(View.VISIBLE);
		mCommentTv.setVisibility(View.VISIBLE);
		requestLayout();
	}

	public void hideComment() {
		mAvatarIv.setVisibility(View.INVISIBLE);
		mCommentTv.setVisibility(View.INVISIBLE);
	}

	private static float fraction(String value) {
		try {
			return Math.max(0f, Math.min(1f, Float.parseFloat(value)));
		} catch (Exception e) {
			return 0f;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
