package com.quarerix.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quarerix.mobile.R;

/**
 * The app's dialog: a borderless sheet across the screen's width, at the bottom unless another
 * gravity is given. show(View) shows the view in it, showFullScreen(View) over the whole screen.
 */
public class BaseDialog extends Dialog {

	private int mGravity = Gravity.BOTTOM;
	private boolean mFullScreen;

	public BaseDialog(Context context) {
		this(context, Gravity.BOTTOM);
	}

	/**
	 * @param gravityOrTheme a Gravity value, or a theme's resource id (such as R.style.Transparent)
	 */
	public BaseDialog(Context context, int gravityOrTheme) {
		super(context, (gravityOrTheme >>> 24) != 0 ? gravityOrTheme : R.style.bottom_dialog);
		if ((gravityOrTheme >>> 24) == 0) {
			mGravity = gravityOrTheme;
		}
		if (mGravity == Gravity.BOTTOM) {
			getWindow().setWindowAnimations(R.style.DialogBottomAnim);
		}
	}

	public void show(View contentView) {
		mFullScreen = false;
		setView(contentView);
		show();
	}

	public void showFullScreen(View contentView) {
		mFullScreen = true;
		setView(contentView);
		show();
	}

	private void setView(View contentView) {
		// a view shown before in another dialog leaves it first
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		setContentView(contentView);
	}

	@Override
	protected void onStart() {
		super.onStart();
		getWindow().setGravity(mGravity);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				mFullScreen ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT);
	}
}
