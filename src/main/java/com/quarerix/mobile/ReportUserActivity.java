/*
 * A form for reporting another user. It reads the target uid from the launching intent and offers
 * six tappable reason rows, a free-text field and a checkbox. The right title button gathers the
 * selected reason code, the text and a 1/0 checkbox flag, then passes them to
 * QGHttpRequest.reportUser. current_reason is shared state: it indexes both imageViews and
 * reasons, so the two arrays must stay in the same order. On success the activity returns
 * RESULT_OK to its caller and closes.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;

public class ReportUserActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox cb;
	private ImageView seqing_iv;
	private ImageView qizha_iv;
	private ImageView wuru_iv;
	private ImageView guanggao_iv;
	private ImageView zhengzhi_iv;
	private ImageView daotu_iv;
	private RelativeLayout container_rl;
	private EditText input_et;
	private String reasontype = "";
	private String userinput = "";
	private int isuploadmesage = 1;
	private String uid;
	private InputMethodManager mInputMethodManager;
	/**
	 * One image per reason row, filled by initView in the same order as reasons, so index i in
	 * both arrays refers to the same row.
	 */
	private ImageView[] imageViews = new ImageView[6];
	private String[] reasons = { "seqing", "qizha", "wuru", "guanggao",
			"zhengzhi", "daotu" };
	/**
	 * The starting selection is index 3, so submitting without tapping a row sends reasons[3],
	 * "guanggao". Which image is visible at start comes from the layout, not from here.
	 */
	private int current_reason = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		// getStringExtra returns null when the extra is missing, and that null would be passed on
		// to reportUser unchanged.
		uid = getIntent().getStringExtra("uid");
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();

	}

	private void initView() {
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		input_et = (EditText) findViewById(R.id.activity_report_et_reason);
		seqing_iv = (ImageView) findViewById(R.id.activity_report_iv_seqing);
		qizha_iv = (ImageView) findViewById(R.id.activity_report_iv_qizha);
		wuru_iv = (ImageView) findViewById(R.id.activity_report_iv_wuru);
		guanggao_iv = (ImageView) findViewById(R.id.activity_report_iv_guanggao);
		zhengzhi_iv = (ImageView) findViewById(R.id.activity_report_iv_zhengzhi);
		daotu_iv = (ImageView) findViewById(R.id.activity_report_iv_daotu);
		cb = (CheckBox) findViewById(R.id.activity_report_checkbox);
		imageViews[0] = seqing_iv;
		imageViews[1] = qizha_iv;
		imageViews[2] = wuru_iv;
		imageViews[3] = guanggao_iv;
		imageViews[4] = zhengzhi_iv;
		imageViews[5] = daotu_iv;
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		findViewById(R.id.title_tv_right).setOnClickListener(this);
		findViewById(R.id.activity_report_rl_seqing).setOnClickListener(this);
		findViewById(R.id.activity_report_rl_qizha).setOnClickListener(this);
		findViewById(R.id.activity_report_rl_wuru).setOnClickListener(this);
		findViewById(R.id.activity_report_rl_guanggao).setOnClickListener(this);
		findViewById(R.id.activity_report_rl_zhengzhi).setOnClickListener(this);
		findViewById(R.id.activity_report_rl_daotu).setOnClickListener(this);
		findViewById(R.id.activity_report_ll).setOnClickListener(this);
		input_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// Stops a scrolling parent from taking over drags that start inside the text
				// field, and gives touch handling back on ACTION_UP. Returning false still lets
				// the EditText handle the event itself.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				switch (ev.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_UP:
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					// 当按了完成按钮之后，隐藏软键盘，让键盘不挡EditText
					mInputMethodManager.hideSoftInputFromWindow(
							input_et.getWindowToken(), 0);
				}
				// Returning true consumes every editor action, not only IME_NULL and
				// IME_ACTION_DONE.
				return true;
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
			// Values are read at tap time, so a later edit followed by another tap sends the newer
			// text.
			userinput = input_et.getText().toString();
			reasontype = reasons[current_reason];
			// A checked box sends 1 and an unchecked box sends 0.
			if (cb.isChecked()) {
				isuploadmesage = 1;
			} else {
				isuploadmesage = 0;
			}
			reportUser(reasontype, userinput, isuploadmesage);
			break;
		// Tapping the surrounding layout dismisses the soft keyboard.
		case R.id.activity_report_ll:
			mInputMethodManager.hideSoftInputFromWindow(
					input_et.getWindowToken(), 0);
			break;
		case R.id.activity_report_rl_seqing:
			resetChecked(0);

			break;
		case R.id.activity_report_rl_qizha:
			resetChecked(1);
			break;
		case R.id.activity_report_rl_wuru:
			resetChecked(2);
			break;
		case R.id.activity_report_rl_guanggao:
			resetChecked(3);
			break;
		case R.id.activity_report_rl_zhengzhi:
			resetChecked(4);
			break;
		case R.id.activity_report_rl_daotu:
			resetChecked(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all six images and then shows only the one at pos, so exactly one row looks selected.
	 * pos comes only from the fixed values 0 to 5 in onClick.
	 */
	private void resetChecked(int pos) {
		current_reason = pos;
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[i].setVisibility(View.GONE);
		}
		imageViews[pos].setVisibility(View.VISIBLE);
	}

	private void reportUser(String reasontype, String userinput,
			int isuploadmesage) {
		// Only the success callback is overridden here. Any other outcome leaves this screen open.
		QGHttpRequest.getInstance().reportUser(this, uid, reasontype,
				userinput, isuploadmesage,
				new QGHttpHandler<String>(this, true, container_rl) {

					@Override
					public void onGetDataSuccess(String data) {
						setResult(RESULT_OK);
						finish();
					}
				});

	}
}
