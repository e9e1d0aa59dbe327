/*
 * Shows two pages of emotion images, a picture grid and a word grid, in a swipeable pager with two
 * tabs, and hands the tapped item back to the calling screen. onCreate first finds the views, then
 * attaches listeners, then builds the pages, and only after that loads the lists and gives them to
 * the grid adapters. Tabs and pager stay in step: a tab click moves the pager, and a swipe clicks
 * the matching tab. Tapping an item, pressing close or pressing back all finish the screen with
 * the same animation.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.quarerix.mobile.adapter.CommentPicAdapter;
import com.quarerix.mobile.adapter.CommentWordAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.utils.CommentPicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentEmotionActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ViewPager viewpager;
	/**
	 * Index 0 holds the picture-grid page and index 1 the word-grid page, matching tab 1 and tab
	 * 2.
	 */
	private ArrayList<View> mViews;
	private GridView picGrid, wordGrid;
	private RelativeLayout rl_emotion_1, rl_emotion_2;
	private CommentPicAdapter commentPic;
	private CommentWordAdapter commentWord;

	/**
	 * Each ids list runs parallel to its names list, so a grid position picks the same index in
	 * both; only the ids go to the adapters.
	 */
	private List<Integer> picIdsList;
	private List<String> picNameList;
	private List<Integer> wordIdsList;
	private List<String> wordNameList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_emotion_page);

		// Listeners need the fields set by initView, and setCurrentItem needs the pager adapter
		// that initViewData installs.
		initView();
		initViewListener();
		initViewData();
		viewpager.setCurrentItem(0);
		// Grids already sit inside pager pages, so their adapters can be set after the pager is
		// built.
		initData();
		initAdapter();
	}

	private void initView() {
		rl_emotion_1 = (RelativeLayout) findViewById(R.id.rl_emotion_1);
		rl_emotion_2 = (RelativeLayout) findViewById(R.id.rl_emotion_2);
		// Starts with tab 1 selected to match page 0.
		rl_emotion_1.setSelected(true);
		rl_emotion_2.setSelected(false);
		findViewById(R.id.iv_close_emotion).setOnClickListener(this);

		viewpager = (ViewPager) findViewById(R.id.viewpager);
	}

	private void initViewListener() {
		rl_emotion_1.setOnClickListener(this);
		rl_emotion_2.setOnClickListener(this);

		viewpager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	private void initViewData() {
		/*
		 * 初始化显示的页面
		 */
		mViews = new ArrayList<View>();
		View v = getLayoutInflater().inflate(R.layout.comment_pic_gridview,
				null);
		picGrid = (GridView) v.findViewById(R.id.gv_comment_pic);
		picGrid.setOnItemClickListener(this);
		View v1 = getLayoutInflater().inflate(R.layout.comment_word_gridview,
				null);
		wordGrid = (GridView) v1.findViewById(R.id.gv_comment_word);
		wordGrid.setOnItemClickListener(this);

		mViews.add(v);
		mViews.add(v1);
		viewpager.setAdapter(new MyPagerAdapter());
	}

	private void initData() {
		// Arrays.asList returns fixed-size lists that read straight through to the CommentPicUtils
		// arrays.
		picIdsList = Arrays.asList(CommentPicUtils.emotion01);
		picNameList = Arrays.asList(CommentPicUtils.emotionName01);
		wordIdsList = Arrays.asList(CommentPicUtils.emotion02);
		wordNameList = Arrays.asList(CommentPicUtils.emotionName02);
	}

	private void initAdapter() {
		commentPic = new CommentPicAdapter(this);
		commentPic.setList(picIdsList);
		picGrid.setAdapter(commentPic);

		commentWord = new CommentWordAdapter(this);
		commentWord.setList(wordIdsList);
		wordGrid.setAdapter(commentWord);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// If the click came from neither grid, both extras stay null, no bitmap is added, and
		// RESULT_OK is still returned.
		Integer resId = null;
		String emotionName = null;
		if (parent == picGrid) {
			resId = picIdsList.get(position);
			emotionName = picNameList.get(position);
		} else if (parent == wordGrid) {
			resId = wordIdsList.get(position);
			emotionName = wordNameList.get(position);
		}
		intent.putExtra("emotionID", resId);
		intent.putExtra("emotionNAME", emotionName);
		// FilterAndStickerActivity reads the chosen sticker as a bitmap under "reslutImage".
		if (resId != null) {
			// The sticker is a square whose side is the action bar height in pixels; for 48 px the
			// drawable is scaled into a 48 by 48 ARGB bitmap through setBounds.
			int size = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
			Bitmap sticker = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			Drawable drawable = getResources().getDrawable(resId);
			drawable.setBounds(0, 0, size, size);
			drawable.draw(new Canvas(sticker));
			intent.putExtra("reslutImage", sticker);
		}
		setResult(RESULT_OK, intent);
		finish();
		animationForOTop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_emotion:
			finish();
			animationForOTop();
			break;
		// Each tab moves the pager to its page and selects only itself.
		case R.id.rl_emotion_1:
			viewpager.setCurrentItem(0);
			rl_emotion_1.setSelected(true);
			rl_emotion_2.setSelected(false);
			break;
		case R.id.rl_emotion_2:
			viewpager.setCurrentItem(1);
			rl_emotion_1.setSelected(false);
			rl_emotion_2.setSelected(true);
			break;
		}
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// performClick runs onClick, which sets the page the pager already shows; selecting
			// the current page again does not fire onPageSelected, so the two listeners do not
			// loop.
			if (position == 0) {
				rl_emotion_1.performClick();
			} else if (position == 1) {
				rl_emotion_2.performClick();
			}
		}
	}

	/**
	 * Serves the two ready-made views from mViews. Each view is added when instantiated and
	 * removed when destroyed, and the view itself is the page key, hence the identity check in
	 * isViewFromObject.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mViews.get(arg1));
			return mViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns no saved state, so nothing about the pages is kept across restarts.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back behaves like the close button and returns true so the key goes no further.
		case KeyEvent.KEYCODE_BACK:
			finish();
			animationForOTop();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

}
