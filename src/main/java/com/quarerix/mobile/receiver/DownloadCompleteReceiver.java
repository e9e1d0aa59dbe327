/*
 * When the download manager reports a finished download, this reads the APK name that CheckVersion
 * stored in shared preferences. It finds that file in the app's external Downloads folder, and if
 * both checks pass it opens the system package installer on it.
 */
package com.quarerix.mobile.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.quarerix.mobile.utils.CheckVersion;

import java.io.File;

/**
 * 新版本下载完成: the APK that UpdateService had DownloadManager fetch is handed to the installer.
 */
public class DownloadCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
			String apkName = context.getSharedPreferences(CheckVersion.SP_NAME, Context.MODE_PRIVATE)
					.getString(CheckVersion.SP_NEW_APK_NAME, "");
			File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
			// With an empty name the File points at the Downloads folder itself, which exists, so
			// the length check is needed as well as exists().
			if (apkName.length() > 0 && apk.exists()) {
				installAPK(context, apk);
			}
		}
	}

	/** Opens the system installer on the APK. */
	public static void installAPK(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
