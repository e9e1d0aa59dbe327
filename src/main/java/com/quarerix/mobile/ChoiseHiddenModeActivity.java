/*
 * Lets the user choose who sees their location. Each of the three rows sends its status to the
 * server. Only on success is the status saved to preferences and the check mark moved, so a failed
 * request leaves both the stored and the shown choice unchanged.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;

/**
 * 隐身模式: who sees the user's location: everyone, friends only, or nobody (the user's
 * locationstatus "1", "2", "0", kept by the server and in the "locationStatus" preference).
 */
public class ChoiseHiddenModeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout container_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choise_hidden_mode);
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		findViewById(R.id.rl_public_mode).setOnClickListener(this);
		findViewById(R.id.rl_friend_mode).setOnClickListener(this);
		findViewById(R.id.rl_private_mode).setOnClickListener(this);
		// "1" is used when nothing is saved yet, so the public row starts checked.
		showChoice(getSharedPreferences(Constant.PREFENCES_NAME, MODE_PRIVATE).getString(Constant.LOCATION_STATUS, "1"));
	}

	/**
	 * Exactly one mark is visible for "1", "2" or "0". Any other value hides all three.
	 */
	private void showChoice(String status) {
		findViewById(R.id.img_choice_public_mode).setVisibility("1".equals(status) ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.img_choice_friend_mode).setVisibility("2".equals(status) ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.img_choice_private_mode).setVisibility("0".equals(status) ? View.VISIBLE : View.INVISIBLE);
	}

	private void setMode(final String status) {
		QGHttpRequest.getInstance().setLocationStatus(this, status, new QGHttpHandler<String>(this, container_rl) {
			@Override
			public void onGetDataSuccess(String data) {
				// Written only after the server accepts, so the preference follows the server's
				// state.
				getSharedPreferences(Constant.PREFENCES_NAME, MODE_PRIVATE).edit().putString(Constant.LOCATION_STATUS, status).commit();
				showChoice(status);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_tv_left:
			finish();
			break;
		case R.id.rl_public_mode:
			setMode("1");
			break;
		case R.id.rl_friend_mode:
			setMode("2");
			break;
		case R.id.rl_private_mode:
			setMode("0");
			break;
		default:
			break;
		}
	}
}
