package com.quarerix.mobile;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * 通讯录: sends the phone numbers of the device's contacts to the server, which keeps them for
 * the user ("tutu_id") to find those of them who use the app.
 */
public class ContactsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		StringBuilder numbers = new StringBuilder();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				numbers.append(numbers.length() > 0 ? "," : "").append(cursor.getString(0).replace(" ", ""));
			}
		} catch (SecurityException e) {
			DebugUtils.error("contacts not readable: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (numbers.length() == 0) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		QGHttpRequest.getInstance().uploadContacts(this, numbers.toString(), new QGHttpHandler<String>(this, false) {
			@Override
			public void onGetDataSuccess(String data) {
			}

			@Override
			public void onFinish() {
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}
}
