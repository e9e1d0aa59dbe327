// Stand-in for the QQ connect SDK (com.tencent.tauth.Tencent): no QQ sign-in is done here, so there
// is never a QQ session to end.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void logout(Context context) {
    }
}
