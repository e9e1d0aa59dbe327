package com.quarerix.mobile.view;

import android.content.Context;

/**
 * The progress shown over the whole screen while a video or a post is being made; the back key
 * does not close it, the screen does when the work ends.
 */
public class MakeVideoDialog extends BaseDialog {

	public MakeVideoDialog(Context context, int gravity) {
		super(context, gravity);
		setCancelable(false);
	}
}
