/*
 * Shows the income amount passed in the live_income extra followed by a small suffix string. The
 * extract button opens the cash-out screen in income mode, and the back icon closes this screen.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.quarerix.mobile.base.BaseActivity;

public class MyIncomeActivity extends BaseActivity implements OnClickListener {
	private TextView live_income_tv;

	private String live_income;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_income);
		live_income = getIntent().getStringExtra("live_income");
		findViewById(R.id.activity_live_income_back_iv).setOnClickListener(this);
		findViewById(R.id.activity_live_income_extract_bt).setOnClickListener(this);
		live_income_tv = (TextView) findViewById(R.id.activity_live_income_mmoney_tv);
		// The nested small tags shrink the suffix twice relative to the amount. If the extra is
		// missing, string concatenation renders the word null.
		live_income_tv.setText(Html.fromHtml(live_income+"<small><small>"+getResources().getString(R.string.money_end)+"</small></small>"));
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_live_income_back_iv:
			finish();
			break;
		case R.id.activity_live_income_extract_bt:// 获取提现信息
			Intent intent = new Intent(this,MyINcomeExtractActivity.class);
			// from_type 0 makes the cash-out screen use the income balance and the income submit
			// request.
			intent.putExtra("from_type", 0);
			startActivityForNew(intent);
			break;
		default:
			break;
		}
	}
}
