/*
 * Settings screen with links to the notification and privacy pages and a logout behind a confirm
 * dialog. The dialog's view is built once, and its cancel and submit buttons use the same onClick
 * as the screen's rows. Submit dismisses the dialog and then logs out.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.application.MyContext;
import com.quarerix.mobile.auth.UserAuth;
import com.quarerix.mobile.avsdk.control.AVContextControl;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.view.BaseDialog;

/**
 * 设置: push notifications, privacy, and logging out (opened from the own profile).
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private BaseDialog dialog;
	private View logout_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		findViewById(R.id.rl_news_notification).setOnClickListener(this);
		findViewById(R.id.rl_private).setOnClickListener(this);
		findViewById(R.id.setting_logout_tv).setOnClickListener(this);
		dialog = new BaseDialog(this);
		// This one view is reused each time the logout dialog is shown.
		logout_view = View.inflate(this, R.layout.dialog_base_layout, null);
		((TextView) logout_view.findViewById(R.id.tv_tip_title)).setText(getResources().getString(R.string.setting_logout_tips));
		logout_view.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);
		logout_view.findViewById(R.id.pop_tv_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_tv_left:
			finish();
			break;
		case R.id.rl_news_notification:
			startActivityForNew(new Intent(this, SettingNewsNotification.class));
			break;
		case R.id.rl_private:
			startActivityForNew(new Intent(this, SettingPrivateActivity.class));
			break;
		case R.id.setting_logout_tv:
			dialog.show(logout_view);
			break;
		case R.id.pop_tv_cancel:
			dialog.dismiss();
			break;
		case R.id.pop_tv_submit:
			dialog.dismiss();
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Logs out as MyContext does when the account went offline: push and QQ off, the server's
	 * session ended, IM logged out; the identity is forgotten once the server answered (its cookie
	 * goes with the request), then the login screen opens.
	 */
	private void logout() {
		// The logout request and the identity reset use MyContext's context, not this activity.
		final Context context = MyContext.getInstance().mContext;
		if (MyApplication.getInstance().getUserinfo() != null) {
			MyApplication.getInstance().unregisterXiaoMI();
		}
		// QQ logout happens only when the user is logged in, getIsqqlogin is "0" and a Tencent
		// instance exists. Writing "0".equals keeps a null flag from throwing.
		if (MyApplication.getInstance().getUserinfo() != null && "0".equals(MyApplication.getInstance().getUserinfo().getIsqqlogin()) && MyApplication.getInstance().mTencent != null) {
			MyApplication.getInstance().mTencent.logout(MyApplication.getInstance());
		}
		QGHttpRequest.getInstance().logoutRequest(context, new QGHttpHandler<String>(context, false) {
			@Override
			public void onGetDataSuccess(String data) {
			}

			@Override
			public void onFinish() {
				// The IM logout comes before the identity is cleared. Then the login screen opens
				// and this screen closes.
				AVContextControl.getInstance().logout();
				UserAuth.getInstance().invinvalidateUserIdentity(context);
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				finish();
			}
		});
	}
}
