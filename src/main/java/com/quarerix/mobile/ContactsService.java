package com.quarerix.mobile;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.ContactsUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * 上传通讯录: the phone's contacts go to the server for the user ("tutu_id"), which matches them
 * with the people who use the app.
 */
public class ContactsService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (intent == null || intent.getStringExtra("tutu_id") == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		QGHttpRequest.getInstance().uploadContacts(this, ContactsUtils.getUDID(this), readContacts().toString(),
				new QGHttpHandler<String>(this, false) {
					@Override
					public void onGetDataSuccess(String data) {
						stopSelf(startId);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						stopSelf(startId);
					}
				});
		return START_NOT_STICKY;
	}

	/** [{local_id, phonenumber}] of the phone numbers in the contacts. */
	private JSONArray readContacts() {
		JSONArray contacts = new JSONArray();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER },
					null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				JSONObject contact = new JSONObject();
				contact.put("local_id", cursor.getString(0));
				contact.put("phonenumber", cursor.getString(1).replaceAll("[^0-9+]", ""));
				contacts.put(contact);
			}
		} catch (SecurityException | JSONException e) {
			DebugUtils.error("contacts: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contacts;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
