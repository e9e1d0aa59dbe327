/*
 * Shows the wallet's coin count, income and red-packet amount, and routes taps to the coin,
 * income, red-packet and help screens. Balances are fetched in onResume, so they reload each time
 * the screen returns to the front, including after a top-up on MyTuBiActivity. A successful fetch
 * stores the model in walletModel and copies the coin and bean counts into the application-wide
 * user info.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.WalletModel;
import com.quarerix.mobile.utils.WalletUtil;

/**
 * 我的-钱包
 */

public class MyWalletActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tubi_tv;
	private TextView tudou_tv;
	private TextView redpacket_tv;
	private RelativeLayout container_rl;
	/**
	 * Holds the last successful wallet response; it stays null until the first fetch returns data,
	 * which keeps the income row inert until then.
	 */
	private WalletModel walletModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		findViewById(R.id.rl_my_tudou).setOnClickListener(this);
		findViewById(R.id.rl_my_tubi).setOnClickListener(this);
		findViewById(R.id.rl_my_redpacket).setOnClickListener(this);
		findViewById(R.id.wallet_back_iv).setOnClickListener(this);
		findViewById(R.id.my_wallet_question_tv).setOnClickListener(this);
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		tubi_tv = (TextView) findViewById(R.id.wallet_my_tubi_tv);
		tudou_tv = (TextView) findViewById(R.id.wallet_my_tudou_tv);
		redpacket_tv = (TextView) findViewById(R.id.wallet_my_redpacket_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getdata();
	}

	private void getdata() {
		QGHttpRequest.getInstance().getMyWallet(this,
				new QGHttpHandler<WalletModel>(MyWalletActivity.this,
						container_rl) {

					@Override
					public void onGetDataSuccess(WalletModel data) {
						// A null response leaves the labels and walletModel as they were.
						if (data != null) {
							walletModel = data;
							MyApplication.getInstance().getUserinfo()
									.setCoinnum(data.getCoinnum());
							MyApplication.getInstance().getUserinfo()
									.setBeannum(data.getBeannum());
							tubi_tv.setText(data.getCoinnum()
									+ getResources().getString(
											R.string.live_present_num_end));

							// Money amounts are prefixed with the currency sign string and
							// formatted by WalletUtil.getMoney2DecimalPoint, while the coin count
							// above is shown raw with a suffix string.
							tudou_tv.setText(getResources().getString(
									R.string.money_sign)
									+ WalletUtil.getMoney2DecimalPoint(data
											.getIncomemoney()));
							redpacket_tv.setText(getResources().getString(
									R.string.money_sign)
									+ WalletUtil.getMoney2DecimalPoint(data
											.getRedpacketmoney()));
						}
					}
				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wallet_back_iv:
			finish();
			break;
		case R.id.rl_my_tubi:
			Intent intent = new Intent(MyWalletActivity.this,
					MyTuBiActivity.class);
			startActivityForNew(intent);
			break;
		case R.id.rl_my_tudou:
			if (walletModel != null) {
				Intent intent1 = new Intent(MyWalletActivity.this,
						MyIncomeActivity.class);
				// The income screen receives the already formatted income string, the same text
				// shown in tudou_tv.
				intent1.putExtra(
						"live_income",
						WalletUtil.getMoney2DecimalPoint(walletModel
								.getIncomemoney()));
				startActivityForNew(intent1);

			}
			break;
		case R.id.rl_my_redpacket:
			Intent intent2 = new Intent(MyWalletActivity.this,
					MyRedPacketActivity.class);
			startActivityForNew(intent2);
			break;
		case R.id.my_wallet_question_tv:
			Intent intent3 = new Intent(MyWalletActivity.this,
					WebViewActivity.class);
			// The help page opens in WebViewActivity, which gets its address under the web_url
			// key.
			intent3.putExtra("web_url", "http://api.walletapp.example/static/question.html");
			startActivityForNew(intent3);
			break;
		default:
		}
	}
}
