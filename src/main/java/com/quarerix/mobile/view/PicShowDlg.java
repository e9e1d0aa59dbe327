package com.quarerix.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture over the whole screen; a tap closes it.
 */
public class PicShowDlg {

	public static Dialog showPortrait(Activity activity, String url) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageLoader.getInstance().displayImage(url, imageView);
		dialog.setContentView(imageView);
		dialog.show();
		return dialog;
	}

	/** A picture of a private chat. */
	public static Dialog showChatPic(Activity activity, String title, String content, String url, boolean isSelf) {
		return showPortrait(activity, url);
	}
}
