/*
 * Lets the user send a friend request with a short message to the user whose "uid" and "nickname"
 * arrive as intent extras. On creation the message box is prefilled with one of four
 * string-resource templates picked at random, and a text watcher shows how many of the 20 allowed
 * characters remain. The right title button checks the message and passes it to addFriends. That
 * method sends the request through QGHttpRequest and, on success, stores the returned relation in
 * the local friend record via GreenDaoUtils. It then shows a tip and closes the screen one second
 * later.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.view.TopTip;

import java.util.Random;

import org.apache.http.Header;

/**
 * 添加好友
 * 
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backImg;

	private Handler mHandler = new Handler();
	private RelativeLayout rl_container;
	private TextView mSignLengthHintTv;
	private EditText signEt;
	/**
	 * Filled from four string resources in onCreate and indexed by the random pick.
	 */
	private String[] textModle = new String[4];
	/**
	 * Both come from intent extras; nickname is only used when no local record exists for uid.
	 */
	private String uid, nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends);
		textModle[0] = getResources()
				.getString(R.string.apply_add_friend_hint_1);
		textModle[1] = getResources()
				.getString(R.string.apply_add_friend_hint_2);
		textModle[2] = getResources()
				.getString(R.string.apply_add_friend_hint_3);
		textModle[3] = getResources()
				.getString(R.string.apply_add_friend_hint_4);
		uid = getIntent().getStringExtra("uid");
		nickname = getIntent().getStringExtra("nickname");
		backImg = (ImageView) findViewById(R.id.title_tv_left);
		signEt = (EditText) findViewById(R.id.et_modify_sign);

		mSignLengthHintTv = (TextView) findViewById(R.id.tv_sign_length_hint);
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
		signEt.requestFocus();
		// These error views are only used by initAnimation.
		err_tv = (TextView) findViewById(R.id.login_err_tv);
		err_ll = (LinearLayout) findViewById(R.id.login_ll_tv);
		backImg.setOnClickListener(this);

		int pos;
		Random rand = new Random();
		// nextInt(4) returns 0 to 3, which matches the four templates, so the guard below only
		// resets an out-of-range pick to 0.
		pos = rand.nextInt(4);
		if (pos >= textModle.length) {
			pos = 0;
		}
		String text = textModle[pos];
		signEt.setText(text);

		signEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows 20 minus the current length, so 23 characters display -3 in
				// red, while 20 or fewer use the normal color.
				mSignLengthHintTv.setText(""
						+ (20 - signEt.getText().toString().length()));
				if ((20 - signEt.getText().toString().length()) < 0) {
					mSignLengthHintTv.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					mSignLengthHintTv.setTextColor(getResources().getColor(
							R.color.chat_media_ziti_color));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_left:
			finish();
			break;
		case R.id.title_tv_right:
			// If the text is empty, the hint is sent instead; if the hint is empty too, an error
			// tip appears and str stays "", so the check below skips the request.
			String str = "";
			if (signEt.getText() == null
					|| "".equals(signEt.getText().toString())) {
				if (signEt.getHint() != null
						&& !signEt.getHint().toString().equals("")) {
					str = signEt.getHint().toString();
				} else {
					TopTip.show(
							this,
							rl_container,
							getResources().getString(R.string.err_tips),
							getResources().getString(
									R.string.please_enter_text),
							getResources().getColor(R.color.login_err_bg));

				}

			} else {
				str = signEt.getText().toString();
			}
			// The same 20-character limit as the counter applies, so 21 characters show a tip and
			// nothing is sent.
			if (str.length() > 20) {
				TopTip.show(
						this,
						rl_container,
						getResources().getString(R.string.err_tips),
						getResources().getString(R.string.please_enter_20_text),
						getResources().getColor(R.color.login_err_bg));
				return;
			}
			if (!str.equals("")) {
				addFriends(uid, str);
			}
			break;
		default:
			break;
		}
	}

	private LinearLayout err_ll;
	private TextView err_tv;

	/**
	 * user_id goes to the server, but the success callback looks up and saves the record by the
	 * uid field, which onClick passes in as the same value.
	 */
	private void addFriends(final String user_id, String msg) {

		// The handler is built with this activity, true and rl_container; onFinish and onFailure
		// only defer to QGHttpHandler.
		QGHttpRequest.getInstance().getAddFriendsRequest(this, user_id, msg,
				new QGHttpHandler<String>(AddFriendsActivity.this, true,
						rl_container) {

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
					}

					@Override
					public void onGetDataSuccess(String data) {
						FriendsInfo mInfo = GreenDaoUtils.getFriendInfo(
								AddFriendsActivity.this, uid);
						if (mInfo != null) {
							// data must be a decimal integer string, since parseInt throws
							// NumberFormatException before the try block is reached.
							mInfo.setRelation(Integer.parseInt(data));
							GreenDaoUtils.updateFriendInfo(
									AddFriendsActivity.this, mInfo);
						} else {
							// A new record holds uid, nickname and relation, and it is saved
							// through updateFriendInfo just like an existing one.
							FriendsInfo info = new FriendsInfo();
							info.setUid(uid);
							info.setNickname(nickname);
							info.setRelation(Integer.parseInt(data));
							GreenDaoUtils.updateFriendInfo(
									AddFriendsActivity.this, info);
						}
						// Any exception from showing the tip or posting the close is swallowed,
						// which leaves the activity open.
						try {
							// The tip has no detail text and color -1, and it is offset by the
							// action bar height.
							TopTip.show(AddFriendsActivity.this, rl_container,
									getString(R.string.send_add_friends_success_tip),
									null, -1, getResources()
											.getDimensionPixelOffset(
													R.dimen.action_bar_height));
							// The one-second delay keeps the success tip visible before finish.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									finish();										

								}
							}, 1000);
						} catch (Exception e) {
						}
					}
				});

	}

	/**
	 * The error bar slides in from three of its own heights above over 800 ms, and two seconds
	 * later it slides back out and is hidden. The thread only posts to mHandler, which was created
	 * with the activity, so both animations run on the main thread.
	 */
	private void initAnimation(String err_text) {
		err_ll.setVisibility(View.VISIBLE);
		err_tv.setText(err_text);
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -3f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(800);
		animation.setRepeatCount(0);
		err_ll.startAnimation(animation);

		final TranslateAnimation outanimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0f, Animation.RELATIVE_TO_SELF, -3f);
		outanimation.setDuration(800);
		outanimation.setRepeatCount(0);
		Thread t = new Thread() {
			public void run() {
				super.run();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						err_ll.startAnimation(outanimation);
						// GONE is set as soon as the out animation starts.
						err_ll.setVisibility(View.GONE);
					}
				}, 2 * 1000);
			}
		};
		t.start();
	}
}
