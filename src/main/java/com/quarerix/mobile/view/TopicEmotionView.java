/*
 * A four-column grid whose adapter loads each name in the list as a picture at
 * TOPIC_DOWNLOAD_EMOTION plus that name. A tap hides the given panel and sends that same address
 * as a comment through the hosting TopicDetailActivity. Both the adapter and the click read the
 * stored list reference, so later changes to that list show through.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.ConstantURL;

import java.util.List;

/**
 * One page of a comment emotion set in the post detail: a tapped emotion is sent as a comment
 * (the picture's address) and the emotion panel closes.
 */
public class TopicEmotionView extends GridView implements AdapterView.OnItemClickListener {

	private final RelativeLayout emotionBottom;
	private final List<String> emotions;

	public TopicEmotionView(Context context, RelativeLayout emotionBottom, List<String> emotions) {
		super(context);
		this.emotionBottom = emotionBottom;
		this.emotions = emotions;
		setNumColumns(4);
		setOnItemClickListener(this);
		setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// A null list shows an empty grid.
				return TopicEmotionView.this.emotions == null ? 0 : TopicEmotionView.this.emotions.size();
			}

			@Override
			public Object getItem(int position) {
				return TopicEmotionView.this.emotions.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled cells are reused as they are; only new ones get the square size,
				// action_bar_height on each side.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(getContext());
					int size = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
					imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				}
				ImageLoader.getInstance().displayImage(ConstantURL.TOPIC_DOWNLOAD_EMOTION + getItem(position), imageView,
						Constant.SMALL_PICTURE_OPTIONS);
				return imageView;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The panel hides before the comment is sent; the context must be a TopicDetailActivity
		// for the cast below.
		emotionBottom.setVisibility(View.GONE);
		((TopicDetailActivity) getContext()).sendComment(null, ConstantURL.TOPIC_DOWNLOAD_EMOTION + emotions.get(position));
	}
}
