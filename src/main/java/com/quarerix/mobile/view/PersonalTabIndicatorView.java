/*
 * Builds one equal-width child per PersonalTabItem in init, tints the selected tab in onSwitched,
 * and draws an underline whose place follows the pager's scroll. init must run before the other
 * methods, because it sets the tab list and the pager they read. onScrolled and onSwitched take
 * the pager's scroll and current page, and setCurrentTab asks the pager to switch pages.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.model.PersonalTabItem;

import java.util.ArrayList;

/**
 * 个人主页的标签栏: one child per tab (id 0xFFFF00 + index, icon, title, type, total) and a
 * footer line that follows the pager's scroll.
 */
public class PersonalTabIndicatorView extends LinearLayout {
	/**
	 * Child ids are this base plus the tab index, so each tab gets its own id.
	 */
	private static final int TAB_ID = 0xFFFF00;

	private ArrayList<PersonalTabItem> mTabs;
	private CompatViewPager mViewPager;
	private int mScrollX;
	private int mTextColorNormal;
	private int mTextColorSelected;
	private Paint mFooterPaint = new Paint();
	private float mFooterLineHeight;

	public PersonalTabIndicatorView(Context context) {
		this(context, null);
	}

	public PersonalTabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// LinearLayout skips onDraw by default; this turns it on so the footer line is drawn.
		setWillNotDraw(false);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.personal_tab_indicatorview);
		mTextColorNormal = a.getColor(R.styleable.personal_tab_indicatorview_normaltextColor, 0xFF888888);
		mTextColorSelected = a.getColor(R.styleable.personal_tab_indicatorview_textColorSelected, 0xFF333333);
		mFooterPaint.setColor(a.getColor(R.styleable.personal_tab_indicatorview_footerColor, 0xFF333333));
		mFooterLineHeight = a.getDimension(R.styleable.personal_tab_indicatorview_footerLineHeight, 4);
		a.recycle();
	}

	public void init(int startPos, ArrayList<PersonalTabItem> tabs, CompatViewPager viewPager) {
		// Clearing first lets init run again with a new tab list.
		removeAllViews();
		mTabs = tabs;
		mViewPager = viewPager;
		for (int i = 0; i < tabs.size(); i++) {
			View tab = View.inflate(getContext(), R.layout.personal_tab_indicator_item, null);
			tab.setId(TAB_ID + i);
			((TextView) tab.findViewById(R.id.personal_tab_title)).setText(tabs.get(i).title);
			// Zero width with weight 1 splits the bar equally, which onDraw's tab width relies on.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		onSwitched(startPos);
	}

	public void setCurrentTab(int index) {
		mViewPager.setCurrentItem(index);
	}

	/** The pager's scroll in pixels: the footer line moves with it. */
	public void onScrolled(int scrollX) {
		mScrollX = scrollX;
		invalidate();
	}

	public void onSwitched(int position) {
		// Child i matches tab i because init added them in list order.
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			PersonalTabItem item = mTabs.get(i);
			((ImageView) tab.findViewById(R.id.personal_tab_title_icon))
					.setImageResource(i == position ? item.iconSelectedRes : item.iconNormalRes);
			((TextView) tab.findViewById(R.id.personal_tab_title))
					.setTextColor(i == position ? mTextColorSelected : mTextColorNormal);
		}
		invalidate();
	}

	public void updateChildType(int index, boolean changeType, String currentType) {
		((TextView) getChildAt(index).findViewById(R.id.personal_tab_title_type)).setText(currentType);
	}

	public void updateChildTotal(int index, boolean changeType, String total) {
		((TextView) getChildAt(index).findViewById(R.id.item_total)).setText(total);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing before init, or before the pager is measured, where the division below
		// would be by zero.
		if (getChildCount() == 0 || mViewPager == null || mViewPager.getWidth() == 0) {
			return;
		}
		int tabWidth = getWidth() / getChildCount();
		// Scroll over one page stride gives the fractional page, times the tab width: a pager 1000
		// wide with no margin at scroll 1500 and three tabs on a 900 bar give 1.5 × 300 = 450,
		// halfway between the second and third tabs.
		float left = (float) mScrollX / (mViewPager.getWidth() + mViewPager.getPageMargin()) * tabWidth;
		canvas.drawRect(left, getHeight() - mFooterLineHeight, left + tabWidth, getHeight(), mFooterPaint);
	}
}
