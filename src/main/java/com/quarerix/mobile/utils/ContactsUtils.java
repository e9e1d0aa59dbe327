package com.quarerix.mobile.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 通讯录相关: the device id the contacts of this phone are kept under
 */
public class ContactsUtils {

	public static String getUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
