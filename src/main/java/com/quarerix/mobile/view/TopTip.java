package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarerix.mobile.R;

/**
 * A banner that slides down at the top of a container with a title and an optional second line,
 * stays a moment and slides away. Also the fly-in and fly-out of the pull-to-refresh icon.
 */
public class TopTip {

	/** How long the banner stays, in ms. */
	private static final int SHOW_TIME = 2000;
	private static final int ANIM_TIME = 300;

	/**
	 * @param bgColor the banner's colour; -1 gives the default R.color.top_tip_bg
	 */
	public static void show(Context context, ViewGroup container, String title, String subTitle, int bgColor) {
		show(context, container, title, subTitle, bgColor, Color.BLACK, Color.DKGRAY, 0);
	}

	/** @param marginTop the banner's distance from the container's top, in px */
	public static void show(Context context, ViewGroup container, String title, String subTitle, int bgColor,
			int marginTop) {
		show(context, container, title, subTitle, bgColor, Color.BLACK, Color.DKGRAY, marginTop);
	}

	public static void show(Context context, ViewGroup container, String title, String subTitle, int bgColor,
			int titleColor, int subTitleColor) {
		show(context, container, title, subTitle, bgColor, titleColor, subTitleColor, 0);
	}

	private static void show(Context context, final ViewGroup container, String title, String subTitle,
			int bgColor, int titleColor, int subTitleColor, int marginTop) {
		if (container == null) {
			return;
		}
		View old = container.findViewById(R.id.ll_top_tip);
		if (old != null && old.getParent() == container) {
			container.removeView(old);
		}
		final LinearLayout tip = new LinearLayout(context);
		tip.setId(R.id.ll_top_tip);
		tip.setOrientation(LinearLayout.VERTICAL);
		tip.setGravity(Gravity.CENTER);
		tip.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.top_tip_height));
		tip.setBackgroundColor(bgColor == -1 ? context.getResources().getColor(R.color.top_tip_bg) : bgColor);
		TextView titleView = new TextView(context);
		titleView.setId(R.id.tv_top_tip_title);
		titleView.setText(title);
		titleView.setTextColor(titleColor);
		tip.addView(titleView);
		if (subTitle != null && subTitle.length() > 0) {
			TextView textView = new TextView(context);
			textView.setId(R.id.tv_top_tip_text);
			textView.setText(subTitle);
			textView.setTextColor(subTitleColor);
			tip.addView(textView);
		}
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = marginTop;
		container.addView(tip, lp);
		tip.startAnimation(fly(-1, 0));
		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				tip.startAnimation(fly(0, -1));
				container.postDelayed(new Runnable() {
					@Override
					public void run() {
						container.removeView(tip);
					}
				}, ANIM_TIME);
			}
		}, SHOW_TIME);
	}

	public static void inFlyAnim(ImageView view) {
		view.startAnimation(fly(-1, 0));
	}

	public static void outFlyAnim(ImageView view) {
		view.startAnimation(fly(0, -1));
	}

	/** A move between two offsets counted in the view's own heights (-1 is just above its place). */
	private static TranslateAnimation fly(float fromY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromY,
				TranslateAnimation.RELATIVE_TO_SELF, toY);
		anim.setDuration(ANIM_TIME);
		anim.setFillAfter(true);
		return anim;
	}
}
