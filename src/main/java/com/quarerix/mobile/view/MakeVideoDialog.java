package com.quarerix.mobile.view;

import android.content.Context;

/**
 * The progress shown over the whole screen while a post or a video is being made: the app's
 * dialog (showFullScreen) at the given gravity.
 */
public class MakeVideoDialog extends BaseDialog {

	public MakeVideoDialog(Context context, int gravity) {
		super(context, gravity);
	}
}
