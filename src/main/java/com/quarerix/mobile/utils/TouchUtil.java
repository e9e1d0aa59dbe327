package com.quarerix.mobile.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Makes a small view easier to tap: its parent hands it the touches of a larger area around it.
 */
public class TouchUtil {

	public static void setDelegate(Activity activity, final View target) {
		final int extra = activity.getResources().getDimensionPixelSize(com.quarerix.mobile.R.dimen.home_comment_avatar_size) / 2;
		final View parent = (View) target.getParent();
		if (parent == null) {
			return;
		}
		// Once laid out, the target's bounds are known.
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				target.getHitRect(bounds);
				bounds.inset(-extra, -extra);
				parent.setTouchDelegate(new TouchDelegate(bounds, target));
			}
		});
	}
}
