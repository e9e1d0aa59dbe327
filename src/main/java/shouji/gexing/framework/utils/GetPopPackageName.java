package shouji.gexing.framework.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Which screen is on top.
 */
public class GetPopPackageName {

    /** The class name of the task's top activity, or "" when none is known. */
    public static String getTopActiivtyName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }
}
