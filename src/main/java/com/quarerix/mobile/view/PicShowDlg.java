package com.quarerix.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.base.BaseUploadFragmentActivity;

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

	/** An avatar; the own one is changed by a tap: the gallery opens and the screen gets the new picture. */
	public static Dialog showPic(final Activity activity, String title, String text, String url,
			boolean cancelable, boolean isSelf) {
		final Dialog dialog = showPortrait(activity, url);
		if (isSelf && activity instanceof BaseUploadFragmentActivity) {
			((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							((BaseUploadFragmentActivity) activity).getPicFromContent();
						}
					});
		}
		return dialog;
	}
}
