package com.quarerix.mobile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarerix.mobile.base.BaseActivity;

/**
 * 账号管理: the account the profile saved on its last load (prefs "tutu"): id, nickname, how the
 * user signs in and which of phone, QQ and Weibo are bound.
 */
public class AccountManagerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_manager);
		SharedPreferences sp = getSharedPreferences("tutu", 0);
		((TextView) findViewById(R.id.account_uid)).setText(sp.getString("tutu_uid", ""));
		((TextView) findViewById(R.id.account_nickname)).setText(sp.getString("nickName", ""));
		((TextView) findViewById(R.id.account_logintype)).setText(sp.getString("logintype", ""));
		showBind(R.id.tv_bind_phone_text, sp.getString("isbind_phone", "0"));
		showBind(R.id.account_bind_qq, sp.getString("isbind_qq", "0"));
		showBind(R.id.account_bind_weibo, sp.getString("isbind_weibo", "0"));
	}

	private void showBind(int id, String bound) {
		((TextView) findViewById(id)).setText("1".equals(bound) ? R.string.profile_bound : R.string.profile_not_bound);
	}

	public void onActionBar(View view) {
		finish();
	}
}
