/*
 * Decides whether the installed app is older than the server's version info and prompts for an
 * update. check compares the installed versionName against the forced version first and the
 * current version second, so a forced prompt wins. showUpdateDialog first tries to install a
 * package that UpdateService downloaded earlier, whose file name UpdateService stores under
 * SP_NAME and SP_NEW_APK_NAME. Otherwise it shows a non-cancelable dialog whose positive button
 * starts UpdateService. A forced dialog closes the host activity on refusal or on the back key.
 */
package com.quarerix.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.receiver.DownloadCompleteReceiver;
import com.quarerix.mobile.service.UpdateService;

import java.io.File;

/**
 * Custom application version detection
 *
 *
 */
public class CheckVersion {

	public static final String SP_NAME = "CheckVersion";

	public static final String SP_NEW_APK_NAME = "new_apk_name";

	/**
	 * Host activity used for package lookups, toasts and dialogs; it is finished when a forced
	 * update is declined.
	 */
	private Activity context;

	public CheckVersion(Activity context) {
		this.context = context;
	}

	/**
	 * App version update
	 *
	 * @param showtoast
	 */
	public void check(boolean showtoast) {

		// Prompts only when version info is loaded and autoupdate equals 1; otherwise it behaves
		// as if the app were already up to date.
		if (MyApplication.getInstance().versionInfo != null && MyApplication.getInstance().versionInfo.getAutoupdate()
				== 1) {

			if (canUpdate(MyApplication.getInstance().versionInfo.getForceupdateversion())) {

				showUpdateDialog(
						MyApplication.getInstance().versionInfo.getNowversion(),
						MyApplication.getInstance().versionInfo.getVertiondesc(),
						true);

			} else if (canUpdate(MyApplication.getInstance().versionInfo.getNowversion())) {

				showUpdateDialog(
						MyApplication.getInstance().versionInfo.getNowversion(),
						MyApplication.getInstance().versionInfo.getVertiondesc(),
						false);
			} else {
				if (showtoast) {

					Toast.makeText(context, context.getString(R.string.already_new_version),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {

			if (showtoast) {

				Toast.makeText(context, context.getString(R.string.already_new_version),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Whether can be updated
	 *
	 * @param new_version_name
	 * @return
	 */
	public boolean canUpdate(String new_version_name) {

		// Any failure, such as a non-numeric version string, leaves the result false.
		boolean result = false;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String current_version_name = info.versionName.replace(".", "");
			String newVersion = new_version_name.replace(".", "");
			// Dots are stripped and both strings are right-padded with zeros to five digits before
			// the numeric comparison. Installed 1.2.3 becomes 12300 and 1.3 becomes 13000, so 1.3
			// counts as newer. Longer strings are not cut.
			for (int i = current_version_name.length(); i < 5; i++) {
				current_version_name = current_version_name + "0";
			}
			for (int i = newVersion.length(); i < 5; i++) {
				newVersion = newVersion + "0";
			}

			if (Integer.parseInt(current_version_name) < Integer.parseInt(newVersion)) {

				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Prompt information
	 */
	private void showUpdateDialog(String new_version_name, String new_version_des,
								  final boolean isforce) {

		final PackageManager pm = context.getPackageManager();
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String apkName = sp.getString(SP_NEW_APK_NAME, "");
		// A download left from an earlier run is installed directly, with no dialog, only when
		// both its versionCode and its padded versionName exceed the installed ones; otherwise the
		// stored name is cleared.
		if (apkName.length()>0){
			String fullPath =context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)+ File.separator+apkName;
			final File apkFile = new File(fullPath);
			if (apkFile.exists()){
				PackageInfo info = pm.getPackageArchiveInfo(fullPath, 0);
				if (info != null) {
					try {
						PackageInfo thiPackageInfo = pm.getPackageInfo(context.getPackageName(), 0);
						int newVersionCode = info.versionCode;
						int versionCode = thiPackageInfo.versionCode;
						int newVersionName = getVersionName(info);
						int versionName = getVersionName(thiPackageInfo);
						if (newVersionCode > versionCode && newVersionName > versionName) {
							DownloadCompleteReceiver.installAPK(context, apkFile);
							return;
						}else {
							SharedPreferences.Editor editor = sp.edit();
							editor.remove(SP_NEW_APK_NAME);
							editor.apply();
						}
					}catch (Exception e){
						SharedPreferences.Editor editor = sp.edit();
						editor.remove(SP_NEW_APK_NAME);
						editor.apply();
					}
				}
			}
		}

		String title = context.getString(R.string.version_update_title);
		if (isforce) {
			title = context.getString(R.string.version_update_foece_title) + title;
		}
		// Both buttons dismiss the dialog, so declining an optional update just closes it.
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setIcon(R.drawable.app_logo)
				.setTitle(title + new_version_name)
				.setMessage(new_version_des)
				.setCancelable(false)
				//The update
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download starts only when external storage is mounted, since
						// UpdateService writes to the external files directory.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							Intent i = new Intent(context, UpdateService.class);
							context.startService(i);
						} else {
							Toast.makeText(context, "SD卡不可用，请插入SD卡",
									Toast.LENGTH_SHORT).show();
						}
					}
				})

				.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (isforce) {

							context.finish();
						}
					}
				}).show();
		if (isforce) {
			// Because the dialog is not cancelable, the back key would otherwise do nothing; here
			// it finishes the activity and the key event is consumed.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					boolean flag = false;
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							context.finish();
							flag = true;
							break;
					}
					return flag;
				}
			});

			dialog.setCanceledOnTouchOutside(false);

		}
	}


	/**
	 * Works like canUpdate but pads to eight digits and returns the number, so 2.1.0 gives
	 * 21000000. A non-numeric name throws, and showUpdateDialog catches that.
	 */
	private int getVersionName(PackageInfo info) {
		String versionName = info.versionName.replace(".", "");
		for (int i = versionName.length(); i < 8; i++) {
			versionName = versionName + "0";
		}
		return Integer.valueOf(versionName);
	}
}
