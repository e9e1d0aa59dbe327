/*
 * Reads this app's package details through PackageManager, and launches other apps or opens URLs.
 * The public getters share two private lookups, getPi for PackageInfo and getAppInfo for
 * ApplicationInfo. Both are keyed on context.getPackageName() with flags 0. Most getters catch
 * NameNotFoundException and return a fallback instead: 0, an empty string or null.
 */
package shouji.gexing.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * 获取程序的版本号等包信息
 * 
 */
public class ContextUtils {

	/**
	 * 返回指定包名程序的上下文
	 * 
	 * @param context
	 * @param packageName
	 * @return 找不到该包时返回null
	 */
	public static Context getContext(Context context, String packageName) {
		Context c = null;
		try {
			// CONTEXT_IGNORE_SECURITY lets a context be created for another installed package; if
			// the package is not installed, the caught exception leaves c null.
			c = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
		} catch (NameNotFoundException e) {
		}
		return c;
	}

	public static int getVersion(Context context) {
		int version = 0;
		try {
			// Falls back to 0 both for a null context and for a failed lookup; this check also
			// keeps getPi's null return from being dereferenced.
			if (context != null) {
				PackageInfo pi = getPi(context);
				version = pi.versionCode;
			}
		} catch (NameNotFoundException e) {
		}
		return version;
	}

	public static String getVersionName(Context context) {
		String version = "";
		try {
			// Returns an empty string for a null context or a failed lookup, otherwise the
			// versionName from PackageInfo as it is.
			if (context == null) {
				return "";
			}
			PackageInfo pi = getPi(context);
			version = pi.versionName;
		} catch (NameNotFoundException e) {
		}
		return version;
	}

	private static PackageManager getPm(Context context) {
		return context.getPackageManager();
	}

	private static PackageInfo getPi(Context context) throws NameNotFoundException {
		// Shared lookup of this app's own PackageInfo; a null context gives null, so callers must
		// check before reading fields.
		if (context == null) {
			return null;
		}
		PackageManager pm = getPm(context);
		return pm.getPackageInfo(context.getPackageName(), 0);
	}

	public static String getPackageName(Context context) {
		String packageName = null;
		try {
			// Unlike the other getters, a failed lookup prints the stack trace and returns null.
			packageName = getPi(context).packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	private static ApplicationInfo getAppInfo(Context context) throws NameNotFoundException {
		// Has no null guard, so the context passed in must not be null.
		PackageManager pm = getPm(context);
		return pm.getApplicationInfo(context.getPackageName(), 0);
	}

	public static String getVersionStr(Context context) {
		if (context == null) {
			return "";
		}
		String versionName = "";
		// Gives the versionCode as a decimal string, e.g. versionCode 12 becomes "12"; a failed
		// lookup yields "0".
		int version = getVersion(context);
		versionName = version + "";
		return versionName;
	}

	public static void startApp(Context context, String packageName) {
		PackageManager pm = getPm(context);
		Intent startApp;
		// getLaunchIntentForPackage returns null when the package is absent or has no launcher
		// activity, and then nothing is started.
		startApp = pm.getLaunchIntentForPackage(packageName);
		if (startApp != null) {
			context.startActivity(startApp);
		}
	}

	public static void loadApp(Context context, String downloadURL) {
		// Null or empty URLs are ignored; otherwise ACTION_VIEW lets whichever app handles the URI
		// open it, e.g. a browser for an http link.
		if (downloadURL != null && !downloadURL.equals("")) {
			Uri uri = Uri.parse(downloadURL);
			Intent downloader = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(downloader);
		}
	}

	public static String getAppLabel(Context context) {
		String appLabel = "";
		try {
			// loadLabel resolves the label through PackageManager; on a failed lookup the empty
			// string stays.
			appLabel = getAppInfo(context).loadLabel(getPm(context)).toString();
		} catch (NameNotFoundException e) {
		}
		return appLabel;
	}

	public static Drawable getAppIcon(Context context) {
		Drawable icon = null;
		try {
			// Null is returned when this app's ApplicationInfo cannot be found.
			icon = getAppInfo(context).loadIcon(getPm(context));
		} catch (NameNotFoundException e) {
		}
		return icon;
	}
}
