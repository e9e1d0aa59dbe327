/*
 * Signs a user in with a phone number and password. The button sends the trimmed phone and the
 * password unchanged through loginRequest. On success, the returned UserInfo becomes the
 * application's current user, the live sign request is made, the user is stored through
 * GreenDaoUtils, several of its fields go to shared preferences, and the screen closes. Only the
 * success callback is overridden here.
 */
package com.quarerix.mobile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.utils.GreenDaoUtils;

/**
 * Sign-in with phone number and password. The answer's cookies stay in the app's cookie store as
 * the session; the user becomes the app's current user (kept in the database for the next start)
 * and the screen closes. A refused sign-in
 * shows the server's message.
 */
public class LoginActivity extends BaseActivity {

    private EditText mPhoneEt;
    private EditText mPasswordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mPhoneEt = getViewById(R.id.activity_login_et_phone);
        mPasswordEt = getViewById(R.id.activity_login_et_password);
        findViewById(R.id.activity_login_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone is trimmed, so leading or trailing spaces in a password are sent
                // as typed.
                login(mPhoneEt.getText().toString().trim(), mPasswordEt.getText().toString());
            }
        });
    }

    private void login(String phone, String password) {
        QGHttpRequest.getInstance().loginRequest(this, phone, password, new QGHttpHandler<UserInfo>(this) {
            @Override
            public void onGetDataSuccess(UserInfo data) {
                MyApplication.getInstance().setUserinfo(data);
                MyApplication.getInstance().getLiveSignRequest(true);
                GreenDaoUtils.updateCurrentUser(LoginActivity.this, data);
                SharedPreferences.Editor edit = getSharedPreferences(Constant.PREFENCES_NAME, MODE_PRIVATE).edit();
                edit.putString(Constant.UID, data.getUid());
                edit.putString(Constant.AVATAR_TIME_PERFERENCE, data.getAvatartime());
                edit.putString(Constant.NICK_NAME_PERFERENCE, data.getNickname());
                edit.putString(Constant.LOCATION_STATUS, data.getLocationstatus());
                edit.putString(Constant.LOGIN_TYPE, data.getLogintype());
                // Concatenating with "" stores each bind flag as its string form, e.g. 1 becomes
                // "1", since every value here is written with putString.
                edit.putString(Constant.IS_BIND_QQ, data.getIsbind_qq() + "");
                edit.putString(Constant.IS_BIND_WEIBO, data.getIsbind_weibo() + "");
                edit.putString(Constant.IS_BIND_PHONE, data.getIsbind_phone() + "");
                // commit() writes synchronously, so the preferences are saved before finish()
                // closes the screen.
                edit.commit();
                finish();
            }
        });
    }
}
