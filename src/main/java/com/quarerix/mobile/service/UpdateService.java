/*
 * Downloads an update package through the system DownloadManager when started as a service.
 * onHandleIntent runs initDownManager on the IntentService worker thread, which resolves one
 * redirect on the version info's apkdownurl. It records the file name in the CheckVersion
 * preferences so CheckVersion can find and install an earlier download, deletes any file of that
 * name, then enqueues the download into the app's external Downloads directory.
 */
package com.quarerix.mobile.service;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.utils.CheckVersion;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Custom Version update
 *
 *
 */
public class UpdateService extends IntentService {

	private DownloadManager manager;

	public UpdateService(){
		super(UpdateService.class.getSimpleName());
	}



	private void initDownManager() {
		manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// Read from the application's version info; the blocking redirect lookup below is allowed
		// here because it runs off the main thread.
		final String apkdownurl = MyApplication.getInstance().getVersionInfo().getApkdownurl();
		// resolve a redirect to the final download address
		String apkurl = redirect(apkdownurl);
		// An empty result means redirect hit an IOException, so nothing is downloaded.
		if ("".equals(apkurl)) {
			return;
		}

		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(apkurl));

		// set up the allowed mobile network type
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);

		// setNotificationVisibility exists only from API level 11.
		if (Build.VERSION.SDK_INT >= 11) {
			down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		}

		down.setVisibleInDownloadsUi(true);


		// Default name, replaced by the text after the last slash; a URL ending in /dl/v2.apk
		// gives v2.apk.
		String apkName = "app.apk";
		if (null != apkurl){
			int idx =  apkurl.lastIndexOf("/");
			if (idx != -1){
				apkName = apkurl.substring(idx+1);
			}
		}
		SharedPreferences sp = getSharedPreferences(CheckVersion.SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(CheckVersion.SP_NEW_APK_NAME, apkName);
		editor.apply();
		if (null != apkName && apkName.length()>0){
			String fullPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ File.separator+apkName;
			File file = new File(fullPath);
			if (file.exists()){
				file.delete();
			}
		}
		down.setDestinationInExternalFilesDir(this,Environment.DIRECTORY_DOWNLOADS, apkName);
		manager.enqueue(down);
	}

	/**
	 * Returns the redirect target of the URL, the URL itself if it is not redirected,
	 * or an empty string on a network error
	 *
	 * @return
	 */
	private static String redirect(String url) {
		String res = "";
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			conn = (HttpURLConnection) u.openConnection();
			// Redirects are not followed, so a 3xx answer exposes its Location header, which is
			// returned as the target; any other status returns the input URL.
			conn.setInstanceFollowRedirects(false);
			int respCode = conn.getResponseCode();
			if (respCode / 100 == 3) {
				String location = conn.getHeaderField("Location");
				return location;
			} else {
				return url;
			}
		} catch (IOException e) {

		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return res;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		initDownManager();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
