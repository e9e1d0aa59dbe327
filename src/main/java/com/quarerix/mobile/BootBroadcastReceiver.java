package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Starts TutuService for every broadcast this receiver gets, whatever its action, and hands
		// it that action: the sync it asks for.
		Intent updateService = new Intent(context,TutuService.class);
		updateService.setAction(intent.getAction());
		context.startService(updateService);
	}

}
