/*
 * Builds a paged gift picker: the gift list is cut into pages of eight, each shown by a
 * LivePresentItemView inside a ViewPager, with a row of dots marking the current page. The
 * constructor inflates the layout, computes the page count in initView, draws dots for page 0,
 * then attaches the adapter and a listener that redraws the dots on every page change. Selections
 * from any page are forwarded to the current activity when it is an AvActivity.
 */
package com.quarerix.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarerix.mobile.AvActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.ActivityManager;
import com.quarerix.mobile.model.GiftModel;

import java.util.ArrayList;
import java.util.List;

public class LivePresentView extends LinearLayout {

	private int page = 0;// 总页数
	private int column = 4;// 每页列数
	/**
	 * Computed once at field initialisation from column, giving 8; it matches the eight-cell
	 * padding in LivePresentItemView's adapter.
	 */
	private int pagesize = column * 2;// 每一页礼物数量
	private int total = 0;
	private ViewPager viewPager;
	private List<GiftModel> emotionPages;
	private LinearLayout dotList;
	private Context context;
	private ArrayList<GiftModel> emotions;

	/**
	 * This and the attribute constructor leave the pager, dots and gift list unset; only the list
	 * constructor builds a usable view.
	 */
	public LivePresentView(Context context) {
		super(context);
	}

	public LivePresentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LivePresentView(Context context, ArrayList<GiftModel> emotions) {
		super(context);
		this.context = context;
		this.emotions = emotions;
		((Activity) getContext()).getLayoutInflater().inflate(
				R.layout.activity_live_present_list, this);
		// initView must run before addDot and the adapter, since both read page and dotList that
		// it sets.
		initView();
		addDot(0);
		viewPager.setAdapter(new ImagePagerAdapter());

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				addDot(arg0);
			}
		});
	}

	/**
	 * 
	 * initView:界面初始化. <br/>
	 */
	private void initView() {
		dotList = (LinearLayout) findViewById(R.id.main_face_ll_dot);
		viewPager = (ViewPager) findViewById(R.id.faceViewpager);
		total = emotions.size();
		// Ceiling division: 13 gifts give 1 full page plus a partial one, so 2 pages; 16 give
		// exactly 2; 0 give 0.
		page = total % pagesize == 0 ? total / pagesize : total / pagesize + 1;
	}

	/**
	 * ImagePagerAdapter
	 */
	class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return page;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// Every page but the last takes a full slice of eight and the last ends at total, so
			// with 13 gifts page 0 holds items 0 to 7 and page 1 holds items 8 to 12.
			if (position < page - 1) {
				emotionPages = emotions.subList(pagesize * position,
						pagesize * (position + 1));
			} else {
				emotionPages = emotions.subList(pagesize * position, total);
			}
			LivePresentItemView emotionItemView = new LivePresentItemView(
					context, emotionPages,
					new LivePresentItemView.IFaceClickBack() {

						@Override
						public void selectItem(GiftModel biaoqingName, View view) {
						    // Looks up the current activity at tap time instead of holding a
						    // reference, and drops the selection when it is not an AvActivity.
						    Activity activity = ActivityManager.getScreenManager().currentActivity();
                            if (activity instanceof AvActivity) {
                                ((AvActivity) activity).refreshSelectPresent(biaoqingName, view);
                            }
						}
					}, column);

			((ViewPager) container).addView(emotionItemView);

			return emotionItemView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			LivePresentItemView view = (LivePresentItemView) object;
			((ViewPager) container).removeView(view);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (LivePresentItemView) object;
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state of its own across recreation.
			return null;
		}

		@Override
		public void restoreState(Parcelable p, ClassLoader loader) {
		}

	}

	/**
	 * 添加底部指示器
	 * 
	 * @param p
	 */
	private void addDot(int p) {
		// Out-of-range pages are ignored; with zero pages even page 0 fails this test, so no dots
		// are drawn.
		if (p < page) {
			// All dots are rebuilt on each call, with only the dot at index p highlighted.
			dotList.removeAllViews();
			for (int i = 0; i < page; i++) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(5, 5, 5, 5);
				iv.setLayoutParams(lp);
				if (p == i) {
					iv.setImageResource(R.drawable.face_dot_color);
				} else {
					iv.setImageResource(R.drawable.face_dot_gray);
				}
				dotList.addView(iv);
			}
		}
	}

}
