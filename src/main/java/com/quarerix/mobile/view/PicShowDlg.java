package com.quarerix.mobile.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.R;
import com.quarerix.mobile.base.BaseUploadFragmentActivity;
import com.quarerix.mobile.constant.Constant;

/**
 * Shows a picture over the whole screen; a tap on it closes it. On one's own avatar, buttons
 * under it take a new one from the camera or the album (the screen's BaseUploadFragmentActivity
 * picker, which then closes the dialog).
 */
public class PicShowDlg {

	/**
	 * @param title, text shown under the picture when not empty
	 * @param isAvatar the picture is an avatar (its placeholder shows while it loads)
	 * @param isSelf the avatar is the user's own, so it can be replaced
	 */
	public static Dialog showPic(final Activity activity, String title, String text, String url, boolean isAvatar,
			boolean isSelf) {
		LinearLayout bottom = new LinearLayout(activity);
		bottom.setId(R.id.layout_image_zoom_bottom);
		bottom.setOrientation(LinearLayout.VERTICAL);
		addText(bottom, title, null);
		addText(bottom, text, null);
		if (isSelf && activity instanceof BaseUploadFragmentActivity) {
			addText(bottom, activity.getString(R.string.pic_show_capture), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseUploadFragmentActivity) activity).getPicFromCapture();
				}
			});
			addText(bottom, activity.getString(R.string.pic_show_album), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseUploadFragmentActivity) activity).getPicFromContent();
				}
			});
		}
		Dialog dialog = create(activity, url, isAvatar, bottom);
		dialog.show();
		return dialog;
	}

	public static Dialog showChatPic(Activity activity, String title, String text, String url, boolean isAvatar) {
		return showPic(activity, title, text, url, isAvatar, false);
	}

	public static Dialog showPortrait(Activity activity, String url) {
		Dialog dialog = create(activity, url, false, null);
		dialog.show();
		return dialog;
	}

	/** The picture over the screen, with the bottom view (if any) at its foot. */
	private static Dialog create(Activity activity, String url, boolean isAvatar, View bottom) {
		final Dialog dialog = new Dialog(activity, R.style.Transparent);
		FrameLayout layout = new FrameLayout(activity);
		layout.setBackgroundColor(Color.BLACK);
		ImageView image = new ImageView(activity);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (bottom != null) {
			layout.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		dialog.setContentView(layout);
		ImageLoader.getInstance().displayImage(url, image,
				isAvatar ? Constant.AVATAR_OPTIONS : Constant.BIG_PICTURE_OPTIONS);
		return dialog;
	}

	private static void addText(LinearLayout bottom, String text, View.OnClickListener listener) {
		if (text == null || text.length() == 0) {
			return;
		}
		TextView view = new TextView(bottom.getContext());
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (12 * bottom.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setOnClickListener(listener);
		bottom.addView(view);
	}
}
