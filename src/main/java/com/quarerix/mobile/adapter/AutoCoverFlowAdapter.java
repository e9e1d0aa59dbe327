package com.quarerix.mobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

import java.util.List;

/**
 * 评论头像: the avatars of a topic's comments in the cover flow under its picture. Item 0 is an
 * empty place (no comment shown), comment n is item n + 1, and the last item is the spinner shown
 * while the next page of comments loads (while isDown).
 */
@SuppressWarnings("deprecation")
public class AutoCoverFlowAdapter extends BaseAdapter {

	public static Gallery.LayoutParams mNormalLayoutParams;
	public static Gallery.LayoutParams mSelectedLayoutParams;

	private Context mContext;
	private List<Comment> mCommentList;
	/** More comments may follow the last one. */
	private boolean mIsDown = true;

	public AutoCoverFlowAdapter(Context context, List<Comment> commentList) {
		mContext = context;
		mCommentList = commentList;
		int size = context.getResources().getDimensionPixelSize(R.dimen.home_comment_avatar_size);
		mNormalLayoutParams = new Gallery.LayoutParams(size, size);
		mSelectedLayoutParams = new Gallery.LayoutParams(size * 3 / 2, size * 3 / 2);
	}

	public boolean isDown() {
		return mIsDown;
	}

	public void setDown(boolean isDown) {
		mIsDown = isDown;
	}

	@Override
	public int getCount() {
		return mCommentList.size() + 2;
	}

	@Override
	public Comment getItem(int position) {
		return position > 0 && position <= mCommentList.size() ? mCommentList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = getItem(position);
		if (comment == null) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(mNormalLayoutParams));
			// The spinner stays hidden until a page is asked for.
			imageView.setVisibility(View.INVISIBLE);
			return imageView;
		}
		CircleImageView avatar = new CircleImageView(mContext);
		avatar.setLayoutParams(mNormalLayoutParams);
		String url = comment.getIskana() == 1 ? null : ImageUtils.getAvatarUrl(comment.getUid(), comment.getAvatartime());
		ImageLoader.getInstance().displayImage(url, avatar, Constant.AVATAR_OPTIONS);
		return avatar;
	}
}
