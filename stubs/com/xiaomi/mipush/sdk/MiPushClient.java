// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk.MiPushClient): there is no push service here, so
// registering and subscribing reach nothing and no message ever arrives.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }
}
