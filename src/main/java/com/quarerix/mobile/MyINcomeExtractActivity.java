/*
 * Lets the user request a cash-out of either income or red-packet balance, with the mode chosen by
 * the from_type intent extra. On create it loads ExtractInfo from the server, shows the available
 * amount as styled text and pre-fills any stored account, name and phone. The code button requests
 * an SMS code and, once the server accepts it, locks itself behind a 60-second countdown. The
 * submit button calls checkSendConditon, which copies the form into package fields and validates
 * it, and only then posts the request for the current mode. On success it shows a toast and closes
 * the screen.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.ExtractInfo;
import com.quarerix.mobile.view.TopTip;

import shouji.gexing.framework.utils.StringUtils;

public class MyINcomeExtractActivity extends BaseActivity implements
		OnClickListener {
	private RelativeLayout container_rl;
	private TextView can_extract_tv;
	/**
	 * Server reply kept for checkSendConditon. It stays null until the load succeeds, and while it
	 * is null every submit is rejected without a message.
	 */
	private ExtractInfo info;
	/**
	 * 0 selects the income balance and sendUserExtraction, while 1 selects the red-packet balance,
	 * title, hint and sendRedExtraction. Any other value shows income labels, but submit then
	 * sends nothing.
	 */
	private int from_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income_extract);
		from_type = getIntent().getIntExtra("from_type", 0);
		initView();
		getdata();
	}

	private void initView() {
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		can_extract_tv = (TextView) findViewById(R.id.my_tudou_extract_money_tv);
		extract_hint_tv = (TextView) findViewById(R.id.extract_hint_tv);
		title_tv = (TextView) findViewById(R.id.extraction_title_tv);
		money_et = (EditText) findViewById(R.id.my_tudou_enter_money_et);
		ali_account_et = (EditText) findViewById(R.id.my_tudou_ali_account_et);
		real_name_et = (EditText) findViewById(R.id.my_tudou_ali_real_name_et);
		phone_et = (EditText) findViewById(R.id.my_tudou_ali_phone_et);
		verify_code_et = (EditText) findViewById(R.id.my_tudou_ali_verfity_code_et);
		send_vertify_code_tv = (TextView) findViewById(R.id.my_tudou_ali_get_verfity_code_tv);
		send_vertify_code_tv.setOnClickListener(this);
		findViewById(R.id.extraction_back_iv).setOnClickListener(this);
		findViewById(R.id.extraction_title_right_tv).setOnClickListener(this);
		findViewById(R.id.my_tudou_sure_bt).setOnClickListener(this);
		// All five inputs share one listener that hides the hint while a field has focus and
		// restores it on blur.
		money_et.setOnFocusChangeListener(onFocusAutoClearHintListener);
		ali_account_et.setOnFocusChangeListener(onFocusAutoClearHintListener);
		real_name_et.setOnFocusChangeListener(onFocusAutoClearHintListener);
		phone_et.setOnFocusChangeListener(onFocusAutoClearHintListener);
		verify_code_et.setOnFocusChangeListener(onFocusAutoClearHintListener);
		money_et.setFocusable(true);

		if (from_type == 1) {
			title_tv.setText(getResources().getString(R.string.my_redpacket));
			extract_hint_tv.setText(getResources().getString(
					R.string.enter_extract_momey_redpacket_hint));
		}
	}

	private void getdata() {
		QGHttpRequest.getInstance().getExtraInfo(this,
				new QGHttpHandler<ExtractInfo>(this, container_rl) {
					@Override
					public void onGetDataSuccess(ExtractInfo data) {
						// A null reply leaves info null, so the form stays unfilled and
						// checkSendConditon rejects every submit.
						if (data != null) {
							info = data;
							initData(data);
						}
					}
				});
	}

	private void initData(ExtractInfo data) {
		String can_extract_str_brfore = getResources().getString(
				R.string.live_income);
		float money = data.getMaxmoney();
		if (from_type == 1) {
			can_extract_str_brfore = getResources().getString(
					R.string.my_redpacket);
			money = data.getMaxredmoney();
		}
		// The amount is appended as a float, so a balance of 12.5 renders as 12.5 and 10 renders
		// as 10.0. Html.fromHtml turns the surrounding bold, enlarged, coloured markup into styled
		// text.
		String can_extract_str = can_extract_str_brfore
				+ getResources().getString(R.string.can_ectract)
				+ "<font color='#ffc43d' ><b><big> " + money
				+ "</big></b></font> "
				+ getResources().getString(R.string.red_packet_total_amount_end);
		can_extract_tv.setText(Html.fromHtml(can_extract_str));

		// Only non-null, non-empty stored values overwrite a field. Missing ones leave the field
		// as the user left it.
		if (data.getExtrinfo() != null) {
			if (data.getExtrinfo().getAlipayuser() != null
					&& !data.getExtrinfo().getAlipayuser().equals("")) {
				ali_account_et.setText(data.getExtrinfo().getAlipayuser());
			}
			if (data.getExtrinfo().getUsername() != null
					&& !data.getExtrinfo().getUsername().equals("")) {
				real_name_et.setText(data.getExtrinfo().getUsername());
				// A stored real name is locked against editing, while a stored account or phone
				// stays editable.
				real_name_et.setFocusable(false);
				real_name_et.setEnabled(false);
			}
			if (data.getExtrinfo().getPhone() != null
					&& !data.getExtrinfo().getPhone().equals("")) {
				phone_et.setText(data.getExtrinfo().getPhone());
			}

		}
	}

	private void getPhoneCode(String phone) {
		QGHttpRequest.getInstance().getPhoneCode(this, phone,
				new QGHttpHandler<String>(this) {
					@Override
					public void onGetDataSuccess(String data) {
						// The countdown starts only after the server accepts the request, so a
						// failed request leaves the button clickable.
						timer.start();
					}
				});
	}

	private void sendExtractionApply(String extrnum, String alipayuser,
			String phone, String username, String phonecode) {
		QGHttpRequest.getInstance().sendUserExtraction(this, extrnum,
				alipayuser, phone, username, phonecode,
				new QGHttpHandler<String>(this, container_rl) {
					@Override
					public void onGetDataSuccess(String data) {
						verify_code_et.setText("");
						Toast.makeText(
								MyINcomeExtractActivity.this,
								getResources().getString(
										R.string.extract_apply_success),
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	private void sendRedExtractionApply(String extrnum, String alipayuser,
			String phone, String username, String phonecode) {
		QGHttpRequest.getInstance().sendRedExtraction(this, extrnum,
				alipayuser, phone, username, phonecode,
				new QGHttpHandler<String>(this, container_rl) {
					@Override
					public void onGetDataSuccess(String data) {
						verify_code_et.setText("");
						Toast.makeText(
								MyINcomeExtractActivity.this,
								getResources().getString(
										R.string.extract_apply_success),
								Toast.LENGTH_SHORT).show();
						// The red-packet path reports RESULT_OK to the caller before closing. The
						// income path finishes without setting a result.
						setResult(RESULT_OK);
						finish();
					}
				});
	}

	private void startExtrctListActivity() {
		Intent intent = new Intent(this, ExtractionListActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.extraction_back_iv:
			this.finish();
			break;
		case R.id.extraction_title_right_tv:
			startExtrctListActivity();
			break;
		case R.id.my_tudou_ali_get_verfity_code_tv:
			// Spaces are removed only for this length check, and exactly 11 characters are
			// required. For example, 11 digits typed with spaces pass, while 10 digits make the
			// field shake.
			String phoneNum = phone_et.getText().toString().replace(" ", "");
			if (StringUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
				phone_et.startAnimation(shakeAnimation(4));
			} else {
				// The request receives the field text as typed, spaces included.
				getPhoneCode(phone_et.getText().toString());
			}
			break;
		case R.id.my_tudou_sure_bt:
			// If from_type is neither 0 nor 1, a form that passes validation sends nothing.
			if (checkSendConditon()) {
				if (from_type == 0) {
					sendExtractionApply(extrnum, alipayuser, phone_num,
							username, phonecode);
				} else if (from_type == 1) {
					sendRedExtractionApply(extrnum, alipayuser, phone_num,
							username, phonecode);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * checkSendConditon refills these with the raw field text on every submit attempt, and onClick
	 * reads them right after it returns true.
	 */
	String extrnum;
	String alipayuser;
	String phone_num;
	String username;
	String phonecode;

	/**
	 * Checks run in order and the first one that fails shows its message and returns false. The
	 * limit of 10 applies to the available balance for the current mode, not to the typed amount.
	 * The phone length is counted here with spaces removed.
	 */
	private boolean checkSendConditon() {
		// The fields are captured before the info check, so these values always reflect the latest
		// attempt even when validation stops early.
		extrnum = money_et.getText().toString();
		alipayuser = ali_account_et.getText().toString();
		phone_num = phone_et.getText().toString();
		username = real_name_et.getText().toString();
		phonecode = verify_code_et.getText().toString();
		if (info == null) {
			return false;
		}
		float money = info.getMaxmoney();
		if (from_type == 1) {
			money = info.getMaxredmoney();
		}
		if (money < 10) {
			TopTip.show(this, container_rl,
					getResources().getString(R.string.err_tips),
					getResources().getString(R.string.extract_small_num),
					Color.WHITE);
			return false;
		}
		else if (StringUtils.isEmpty(phone_num.replace(" ", "")) || phone_num.replace(" ", "").length() != 11) {
			phone_et.startAnimation(shakeAnimation(4));
			return false;
		} else if (alipayuser.equals("")) {
			TopTip.show(
					this,
					container_rl,
					getResources().getString(R.string.err_tips),
					getResources()
							.getString(R.string.extract_alipay_account_null),
					Color.WHITE);
			return false;
		} else if (username.equals("")) {
			TopTip.show(
					this,
					container_rl,
					getResources().getString(R.string.err_tips),
					getResources()
							.getString(R.string.extract_alipay_account_null),
					Color.WHITE);
			return false;
		} else if (phonecode.equals("")) {
			TopTip.show(
					this,
					container_rl,
					getResources().getString(R.string.err_tips),
					getResources().getString(R.string.extract_alipay_vertify_null),
					Color.WHITE);
			return false;
		}
		return true;
	}

	private EditText money_et;
	private TextView extract_hint_tv;
	private TextView title_tv;
	
	private EditText ali_account_et;
	private EditText real_name_et;
	private EditText phone_et;
	private EditText verify_code_et;
	private TextView send_vertify_code_tv;

	/**
	 * Each field must have a hint when it first gains focus. The original hint is parked in the
	 * view's tag so that losing focus can put it back.
	 */
	public OnFocusChangeListener onFocusAutoClearHintListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText textView = (EditText) v;
			if (hasFocus) {
				String str = textView.getHint().toString();
				textView.setTag(str);
				// The hint is swapped for a placeholder drawn in a transparent colour, so the
				// field looks empty while focused.
				textView.setHint("1");
				textView.setHintTextColor(getResources().getColor(
						R.color.transparent));
				textView.setCursorVisible(true);
			} else {
				textView.setHint(textView.getTag().toString());
				textView.setHintTextColor(getResources().getColor(
						R.color.login_et_hint_text_color));
			}
		}
	};
	/**	 * 读秒	 */
	CountDownTimer timer = new CountDownTimer(60000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds left, so 45300 ms gives 45 followed by the
			// suffix string.
			send_vertify_code_tv.setText(millisUntilFinished / 1000
					+ getResources().getString(
							R.string.tudou_send_vertify_code_end));
			send_vertify_code_tv.setTextColor(getResources().getColor(
					R.color.setting_text_color));
			send_vertify_code_tv
					.setBackgroundResource(R.drawable.round_border_get_verify_code_check);
			// The click listener is cleared on every tick, so no second code can be requested
			// during the 60 seconds. onFinish attaches the activity again as the listener.
			send_vertify_code_tv.setOnClickListener(null);
		}

		@Override
		public void onFinish() {
			send_vertify_code_tv.setText(getResources().getString(
					R.string.tudou_get_verfity_code));
			send_vertify_code_tv.setTextColor(getResources().getColor(
					R.color.login_register_tv_color));
			send_vertify_code_tv
					.setBackgroundResource(R.drawable.round_border_get_verify_code);
			send_vertify_code_tv.setOnClickListener(MyINcomeExtractActivity.this);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown runs on while the screen is paused, so its onFinish gives the code button
		// back; it stops only with the screen.
		if (timer != null) {
			timer.cancel();
		}
	}
}
