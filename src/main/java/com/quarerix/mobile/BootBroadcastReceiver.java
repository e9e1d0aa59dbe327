package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Starts TutuService for every broadcast this receiver gets, whatever its action.
		Intent updateService = new Intent(context,TutuService.class);
		context.startService(updateService);
	}

}
