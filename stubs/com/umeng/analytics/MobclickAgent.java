// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): events are only logged; the
// online config parameters are read from the app's res/raw/umeng_online_config (a properties file).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static Properties config;

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /** Reads the parameters again. */
    public static synchronized void updateOnlineConfig(Context context) {
        config = load(context);
    }

    /** The parameter's value, or null when the config has none. */
    public static synchronized String getConfigParams(Context context, String key) {
        if (config == null) {
            config = load(context);
        }
        return config.getProperty(key);
    }

    private static Properties load(Context context) {
        Properties properties = new Properties();
        int id = context.getResources().getIdentifier("umeng_online_config", "raw", context.getPackageName());
        if (id != 0) {
            try {
                InputStream in = context.getResources().openRawResource(id);
                properties.load(in);
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "online config not read", e);
            }
        }
        return properties;
    }
}
