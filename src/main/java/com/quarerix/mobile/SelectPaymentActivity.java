/*
 * Lets the user pick a payment channel, starts a payment and then routes the result. onCreate
 * reads the order details from the launching Intent, and initView shows only the channels that the
 * MobclickAgent online config enables, preselecting one of them. The confirm button chooses one of
 * three server requests by the fromMyself and from_member flags, and each success handler hands
 * the returned charge string to WXPayEntryActivity, whose pay_result comes back in
 * onActivityResult. Back navigation and a failed payment both open a continue/cancel dialog whose
 * cancel path ends in goToHome, which either returns RESULT_OK to the caller or reopens the home
 * tab.
 */
package com.quarerix.mobile;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.TopTip;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付页面
 */
public class SelectPaymentActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout ali_rl;
	private RelativeLayout wx_rl;
	private RelativeLayout container_rl;
	private View back_view;
	private TextView dialog_title_tv;
	private ImageView ali_iv;
	private ImageView wx_iv;
	/**
	 * Stays null when config enables neither channel, and then the confirm button does nothing; it
	 * is also used to build the per-channel success event name.
	 */
	private String channel = null; // 支付类型
	private String topicid, amount, coin;
	private String wx_isvisible, ali_isvisible;
	private int totalnum, month;
	private boolean fromMyself = false;
	/**
	 * Set true by back navigation and by a cancelled payment, and false after a failed one; it is
	 * read only when the dialog's cancel button is pressed, to decide whether the abandon event is
	 * logged.
	 */
	private boolean abandon_pay = false;
	private boolean from_member = false;
	private boolean isFromAngpao = false;

	/**
	 * Replaced by a fresh instance on every dialogShow call, so dismiss in onClick acts on the
	 * dialog shown most recently.
	 */
	private BaseDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_payment);
		topicid = getIntent().getStringExtra("topicid");
		// Missing extras fall back to 1 for totalnum and month; totalnum is later sent as a string
		// by getCharge.
		totalnum = getIntent().getIntExtra("totalnum", 1);
		amount = getIntent().getStringExtra("amount");
		coin = getIntent().getStringExtra("coin");
		fromMyself = getIntent().getBooleanExtra("fromMyself", false);
		from_member = getIntent().getBooleanExtra("from_member", false);
		month = getIntent().getIntExtra("month", 1);
		isFromAngpao = getIntent().getBooleanExtra("isFromAngpao", false);
		initView();

		MobclickAgent.onEvent(this, "redpack_pay");
	}

	private void initView() {
		// Each config value is compared with the literal "true", so a missing or differently
		// spelled value hides that channel.
		MobclickAgent.updateOnlineConfig(this);
		wx_isvisible = MobclickAgent.getConfigParams(this, "pay_wx_visible");// 是否显示微信支付
		ali_isvisible = MobclickAgent.getConfigParams(this, "pay_ali_visible");// 是否显示支付宝支付
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		ali_iv = (ImageView) findViewById(R.id.img_choice_ali);
		wx_iv = (ImageView) findViewById(R.id.img_choice_wx);
		wx_rl = (RelativeLayout) findViewById(R.id.rl_pay_wx);
		ali_rl = (RelativeLayout) findViewById(R.id.rl_pay_ali);
		if ("true".equals(ali_isvisible)) {
			ali_rl.setVisibility(View.VISIBLE);
			channel = "alipay";
		} else {
			ali_rl.setVisibility(View.GONE);
		}
		// Alipay takes precedence: with both flags "true", channel is alipay and the wx check mark
		// stays hidden; only with ali hidden and wx shown does channel become wx and its check
		// mark appear.
		if ("true".equals(wx_isvisible)) {
			wx_rl.setVisibility(View.VISIBLE);
			if (channel == null) {
				wx_iv.setVisibility(View.VISIBLE);
				channel = "wx";
			}
		} else {
			wx_rl.setVisibility(View.GONE);
		}

		findViewById(R.id.title_back_iv).setOnClickListener(this);
		findViewById(R.id.select_payment_sure_tv).setOnClickListener(this);
		ali_rl.setOnClickListener(this);
		wx_rl.setOnClickListener(this);
		// Gives dialog a non-null value before any dismiss can run; dialogShow replaces it later.
		dialog = new BaseDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_iv:
			// Marks the exit as deliberate so that cancelling the dialog logs the abandon event.
			abandon_pay = true;
			if(fromMyself){
				dialogShow(getResources().getString(R.string.select_pay_cancel_title));
			}else{
				dialogShow(getResources().getString(R.string.select_pay_back_title));
			}
			break;
		case R.id.rl_pay_ali:
			channel = "alipay";
			ali_iv.setVisibility(View.VISIBLE);
			wx_iv.setVisibility(View.GONE);
			break;
		case R.id.rl_pay_wx:
			channel = "wx";
			ali_iv.setVisibility(View.GONE);
			wx_iv.setVisibility(View.VISIBLE);
			break;
		case R.id.select_payment_sure_tv:
			// A tap with no channel selected is ignored; fromMyself is tested before from_member,
			// so when both are set the getChargeTubi request is used.
			if (channel != null) {
				if(fromMyself){
					getChargeTubi();
				}else 
				if(from_member){
					getVipCharge();
				}else{
					getCharge();
				}
				
			}
			break;
		// Continue button of the dialog built in dialogShow; it requests a new charge through
		// getCharge.
		case R.id.dialog_pay_continue:
			dialog.dismiss();
			getCharge();
			break;
		case R.id.dialog_pay_cancel:
			dialog.dismiss();
			// abandon_pay tells a back press or cancelled payment apart from a failed payment,
			// which resets it to false.
			if (abandon_pay) {
				MobclickAgent.onEvent(this, "redpack_abandon_at");
			}
			goToHome();
			break;
		default:
			break;
		}
	}

	private void dialogShow(String title) {
		// The view is inflated anew on each call and this activity is set as the click listener of
		// both buttons, so continue and cancel come back through onClick.
		back_view = View.inflate(this, R.layout.dialog_pay_back, null);
		dialog_title_tv = (TextView) back_view.findViewById(R.id.dialog_pauy_title_tv);
		back_view.findViewById(R.id.dialog_pay_continue).setOnClickListener(this);
		back_view.findViewById(R.id.dialog_pay_cancel).setOnClickListener(this);

		dialog_title_tv.setText(title);
		dialog = new BaseDialog(this);
		dialog.show(back_view);
	}

	/**
	 * Sends the channel, amount, topic id and totalnum; on success the returned string is put in
	 * the charge extra, and the payment screen's answer arrives in onActivityResult with request
	 * code 0.
	 */
	private void getCharge() {
		QGHttpRequest.getInstance().getPayCharge(this, channel, amount, topicid, "" + totalnum,
				new QGHttpHandler<String>(this) {

					@Override
					public void onGetDataSuccess(String data) {
						Intent intent = new Intent();
						String packageName = getPackageName();
						// The class name is built from the runtime package name, so it resolves to
						// wxapi.WXPayEntryActivity inside whatever package the app runs as.
						ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
						startActivityForResult(intent, 0);
					}
				});
	}
	
	/**
	 * Same launch as getCharge, but the request carries amount and coin instead of topic data.
	 */
	private void getChargeTubi() {
		QGHttpRequest.getInstance().livePayCharge(this, channel, amount, coin,
				new QGHttpHandler<String>(this) {

					@Override
					public void onGetDataSuccess(String data) {
						Intent intent = new Intent();
						String packageName = getPackageName();
						ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
						startActivityForResult(intent, 0);
					}
				});
	}
	
	/**
	 * The request is built from month and channel only; the launch matches getCharge.
	 */
	private void getVipCharge() {
		QGHttpRequest.getInstance().getVipCharge(this, month, channel,
				new QGHttpHandler<String>(this) {

					@Override
					public void onGetDataSuccess(String data) {
						Intent intent = new Intent();
						String packageName = getPackageName();
						ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
						intent.setComponent(componentName);
						intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
						startActivityForResult(intent, 0);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK is handled; any other result leaves the page as it
		// is.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String result = data.getStringExtra("pay_result");
			// Payment succeeded
			if (result != null && result.equals("success")) {
				MobclickAgent.onEvent(this, "redpack_pay_success");
				// The event name is built from the channel, e.g. channel wx gives
				// redpack_pay_wx_success.
				MobclickAgent.onEvent(this, "redpack_pay_" + channel + "_success");
				TopTip.show(this, container_rl, getResources().getString(R.string.select_pay_success_tips) , null, getResources().getColor(R.color.comment_emotion_tab_normal));
				// goToHome runs 3000 ms later so the success tip stays on screen; the Handler is
				// created on the main thread here.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						goToHome();
					}
				}, 3000);
			} else if (result != null && result.equals("cancel")) {
				// Payment was cancelled
				MobclickAgent.onEvent(this, "redpack_abandon_at");
				// After a cancel no dialog is shown, so the user stays on this page and can
				// confirm again.
				abandon_pay = true;
			} else {
				MobclickAgent.onEvent(this, "redpack_pay_fail");
				abandon_pay = false;
				// Any result other than success or cancel, null included, logs a failure and shows
				// the error dialog.
				dialogShow(getResources().getString(R.string.select_pay_err_title));
			}
		}
	}

	private void goToHome() {
		// Callers flagged fromMyself or from_member get RESULT_OK and this page closes; otherwise
		// a topic sync broadcast is sent and the home tab is reopened.
		if (fromMyself || from_member) {
			setResult(RESULT_OK);
			finish();
		} else {
			Intent intent = new Intent();
			intent.setAction("com.quarerix.mobile.action.sync.topic");
			sendBroadcast(intent);
			Intent goIntent = new Intent();
			goIntent.setClass(this, TabMainActivity.class);
			goIntent.setAction("com.quarerix.mobile.redpackage_home_follow_action");
			goIntent.putExtra("tag", TabMainActivity.TAB_HOME);
			// Topic extras are copied from the static instance of the activity that started the
			// flow, only when that instance and its uploadTopic exist and the sync value is not
			// -1.
			if (isFromAngpao) {
				if (AngPaoActivity.getInstance() != null) {
					if (AngPaoActivity.getInstance().uploadTopic != null && AngPaoActivity.getInstance().uploadTopic.getSync() != -1) {
						goIntent.putExtra("picPath", AngPaoActivity.getInstance().uploadTopic.getPicFile());
						goIntent.putExtra("themeSync", AngPaoActivity.getInstance().uploadTopic.getSync());
						goIntent.putExtra("intent_topic_info", AngPaoActivity.getInstance().topicInfo);
					}
				}
			} else {
				if (TopicNewActivity.getInstance() != null) {
					if (TopicNewActivity.getInstance().uploadTopic != null
							&& TopicNewActivity.getInstance().uploadTopic.getSync() != -1) {
						goIntent.putExtra("picPath", TopicNewActivity.getInstance().uploadTopic.getPicFile());
						goIntent.putExtra("themeSync", TopicNewActivity.getInstance().uploadTopic.getSync());
						goIntent.putExtra("intent_topic_info", TopicNewActivity.getInstance().topicInfo);
					}
				}
			}
			// CLEAR_TOP brings an existing TabMainActivity forward and removes the activities
			// above it.
			goIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			goIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForNew(goIntent);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = true;
		// The back key is consumed without calling super, so the page closes only through the
		// dialog or goToHome.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			abandon_pay = true;
			if (fromMyself || from_member) {
				dialogShow(getResources().getString(R.string.select_pay_cancel_title));
			} else {
				dialogShow(getResources().getString(R.string.select_pay_back_title));
			}
		} else {
			isDown = super.onKeyDown(keyCode, event);
		}
		return isDown;
	}

}
