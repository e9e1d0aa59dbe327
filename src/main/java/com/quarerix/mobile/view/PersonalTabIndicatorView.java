package com.quarerix.mobile.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.model.PersonalTabItem;

import java.util.ArrayList;

/**
 * The tabs over the personal page's pager: one child per tab (id TAB_ID_BASE + its index) with
 * the tab's icon, title, type and total, and under them a line with a triangle that follows the
 * pager's scroll. Colours and sizes come from R.styleable.personal_tab_indicatorview.
 */
public class PersonalTabIndicatorView extends LinearLayout {

	/** Tab i's child has the id TAB_ID_BASE + i. */
	public static final int TAB_ID_BASE = 0xFFFF00;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mTriangle = new Path();
	private final int mTitlePadding;
	private final int mNormalTextColor;
	private final int mSelectedTextColor;
	private final float mNormalTextSize;
	private final float mSelectedTextSize;
	private final float mFooterLineHeight;
	private final int mFooterColor;
	private final float mFooterTriangleHeight;
	private ArrayList<PersonalTabItem> mTabs = new ArrayList<PersonalTabItem>();
	private CompatViewPager mViewPager;
	private int mCurrentTab;
	/** The pager's scroll in px, from onScrolled. */
	private int mScroll;

	public PersonalTabIndicatorView(Context context) {
		this(context, null);
	}

	public PersonalTabIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.personal_tab_indicatorview);
		mTitlePadding = a.getDimensionPixelSize(R.styleable.personal_tab_indicatorview_titlePadding, (int) (8 * density));
		mNormalTextColor = a.getColor(R.styleable.personal_tab_indicatorview_normaltextColor, Color.GRAY);
		mSelectedTextColor = a.getColor(R.styleable.personal_tab_indicatorview_textColorSelected, Color.BLACK);
		mNormalTextSize = a.getDimension(R.styleable.personal_tab_indicatorview_textSizeNormal, 14 * density);
		mSelectedTextSize = a.getDimension(R.styleable.personal_tab_indicatorview_textSizeSelected, 14 * density);
		mFooterLineHeight = a.getDimension(R.styleable.personal_tab_indicatorview_footerLineHeight, density);
		mFooterColor = a.getColor(R.styleable.personal_tab_indicatorview_footerColor, Color.LTGRAY);
		mFooterTriangleHeight = a.getDimension(R.styleable.personal_tab_indicatorview_footerTriangleHeight, 6 * density);
		a.recycle();
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
	}

	public void init(int startPos, ArrayList<PersonalTabItem> tabs, CompatViewPager viewPager) {
		mTabs = tabs;
		mViewPager = viewPager;
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			LinearLayout tab = new LinearLayout(getContext());
			tab.setId(TAB_ID_BASE + i);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(mTitlePadding, mTitlePadding, mTitlePadding, mTitlePadding);
			tab.addView(new ImageView(getContext()));
			for (int t = 0; t < 3; t++) {
				tab.addView(new TextView(getContext()));
			}
			((TextView) tab.getChildAt(1)).setText(tabs.get(i).title);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		onSwitched(startPos);
	}

	/** @param scroll the pager's scroll: page times (page width + margin), plus the offset */
	public void onScrolled(int scroll) {
		mScroll = scroll;
		invalidate();
	}

	public void onSwitched(int position) {
		mCurrentTab = position;
		for (int i = 0; i < mTabs.size() && i < getChildCount(); i++) {
			LinearLayout tab = (LinearLayout) getChildAt(i);
			boolean selected = i == position;
			PersonalTabItem item = mTabs.get(i);
			((ImageView) tab.getChildAt(0)).setImageResource(selected ? item.iconSelectedRes : item.iconNormalRes);
			for (int t = 1; t < tab.getChildCount(); t++) {
				TextView text = (TextView) tab.getChildAt(t);
				text.setTextColor(selected ? mSelectedTextColor : mNormalTextColor);
				text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? mSelectedTextSize : mNormalTextSize);
			}
		}
		mScroll = mViewPager == null ? 0 : position * (mViewPager.getWidth() + mViewPager.getPageMargin());
		invalidate();
	}

	public void setCurrentTab(int index) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(index);
		}
		onSwitched(index);
	}

	/** Shows the tab's type (such as "all") when changeType, else hides it. */
	public void updateChildType(int index, boolean changeType, String currentType) {
		updateChildText(index, 2, changeType ? currentType : null);
	}

	/** Shows the tab's total (such as "(12)") when changeType, else hides it. */
	public void updateChildTotal(int index, boolean changeType, String total) {
		updateChildText(index, 3, changeType ? total : null);
	}

	private void updateChildText(int index, int child, String text) {
		if (index < getChildCount()) {
			TextView view = (TextView) ((LinearLayout) getChildAt(index)).getChildAt(child);
			view.setText(text);
			view.setVisibility(text == null ? GONE : VISIBLE);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0) {
			return;
		}
		float bottom = getHeight();
		mPaint.setColor(mFooterColor);
		canvas.drawRect(0, bottom - mFooterLineHeight, getWidth(), bottom, mPaint);
		float tabWidth = getWidth() / (float) getChildCount();
		int page = mViewPager == null ? 0 : mViewPager.getWidth() + mViewPager.getPageMargin();
		float centre = (page > 0 ? mScroll * tabWidth / page : mCurrentTab * tabWidth) + tabWidth / 2;
		mTriangle.reset();
		mTriangle.moveTo(centre - mFooterTriangleHeight, bottom - mFooterLineHeight);
		mTriangle.lineTo(centre, bottom - mFooterLineHeight - mFooterTriangleHeight);
		mTriangle.lineTo(centre + mFooterTriangleHeight, bottom - mFooterLineHeight);
		mTriangle.close();
		canvas.drawPath(mTriangle, mPaint);
	}
}
