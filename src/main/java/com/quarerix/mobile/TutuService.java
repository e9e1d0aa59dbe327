package com.quarerix.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's background service, started at boot (BootBroadcastReceiver): it keeps the app's
 * process running, and so its IM login and push receiver, while no screen is open. The system
 * starts it again when it had to stop it.
 */
public class TutuService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
