/*
 * Clears the signed-in identity from four stores that must agree: the HTTP cookie store, the
 * current-user row reached through GreenDaoUtils, the user held by MyApplication, and the sign-in
 * keys in the app's private preferences. One lazily made instance is shared.
 */
package com.quarerix.mobile.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.utils.GreenDaoUtils;

/**
 * The signed-in identity: the session cookies, the current user and the sign-in kept in the
 * preferences.
 */
public class UserAuth {

    private static UserAuth instance;

    /**
     * Synchronized so that two threads calling this for the first time at once still get the same
     * instance.
     */
    public static synchronized UserAuth getInstance() {
        if (instance == null) {
            instance = new UserAuth();
        }
        return instance;
    }

    /** Forgets who is signed in (logout, or the account signed in elsewhere). */
    public void invinvalidateUserIdentity(Context context) {
        MyApplication.getInstance().getCookieStore().clear();
        // With no current row, the database step is skipped and the other stores are still
        // cleared.
        TutuUsers current = GreenDaoUtils.getCurrentInfo(context);
        if (current != null) {
            GreenDaoUtils.outCurrentUser(context, current.getId());
        }
        MyApplication.getInstance().setUserinfo((UserInfo) null);
        SharedPreferences.Editor edit = context.getSharedPreferences(Constant.PREFENCES_NAME, Context.MODE_PRIVATE).edit();
        edit.remove(Constant.UID);
        edit.remove(Constant.TOKEN);
        edit.remove(Constant.NICK_NAME_PERFERENCE);
        edit.remove(Constant.AVATAR_TIME_PERFERENCE);
        edit.remove(Constant.LOGIN_TYPE);
        edit.remove(Constant.IS_BIND_PHONE);
        edit.remove(Constant.IS_BIND_QQ);
        edit.remove(Constant.IS_BIND_WEIBO);
        edit.remove(Constant.LOCATION_STATUS);
        edit.remove(Constant.RC_TOLEN);
        // commit writes synchronously and returns only after the preferences file has been
        // updated.
        edit.commit();
    }
}
