/*
 * Shows a toast of the given text for the given length, such as LENGTH_LONG.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast of the app's text.
 */
public class ToastView {

	public static final int LENGTH_LONG = Toast.LENGTH_LONG;

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
