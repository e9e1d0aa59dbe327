/*
 * Shows the signed-in user's coin balance above a list of coin packages and starts a payment
 * screen for the tapped package. onCreate builds views in initView, then fetches packages with
 * getdata into the list shared with the adapter and click handler. When the payment screen,
 * started with request code 0, returns RESULT_OK, getWalletData refetches the wallet and redraws
 * the balance. The back icon and back key both leave with RESULT_OK.
 */
package com.quarerix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.XListView;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.SelectBuyTuBiAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.BuyTuBiModel;
import com.quarerix.mobile.model.WalletModel;

import java.util.ArrayList;

public class MyTuBiActivity extends BaseActivity implements View.OnClickListener{

	private XListView listView;
	private RelativeLayout container_rl;
	private View header_view;
	private TextView my_tu_bi_tv;
	private SelectBuyTuBiAdapter adapter;
	private ArrayList<BuyTuBiModel> list;
	
	private TutuUsers mSelfUserinfo; // 我自己的信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_charge);
		initView();
		// initView finishes the activity when no user is stored, before the adapter and list
		// exist, so getdata must be skipped here.
		if (isFinishing()) {
			return;
		}
		getdata();
	}

	private void initView() {
		
		findViewById(R.id.title_back_iv).setOnClickListener(this);
		findViewById(R.id.title_tv_next).setOnClickListener(this);
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		listView = (XListView) findViewById(R.id.select_charge_tubi_listview);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		header_view = View.inflate(this, R.layout.activity_select_charge_header, null);
		my_tu_bi_tv = (TextView) header_view.findViewById(R.id.select_charge_tubi_tv);
		listView.addHeaderView(header_view);
		if (MyApplication.getInstance().getUserinfo() == null) {
			finish();
			return;
		}
		mSelfUserinfo = MyApplication.getInstance().getUserinfo();
		// A null coin count shows as 0; for 120 coins the label reads 120 followed by the suffix
		// string, shrunk two steps by the nested small tags.
		String my_tubi_str = (mSelfUserinfo.getCoinnum() == null ? 0 : mSelfUserinfo.getCoinnum())+"<small><small>"+getResources().getString(R.string.tv_topic_detail_redpaket_num_end)+"</small></small>";
		my_tu_bi_tv.setText(Html.fromHtml(my_tubi_str));
		adapter = new SelectBuyTuBiAdapter(MyTuBiActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// the first two positions are list headers
				if (pos >= 2) {
					// Turns the list position into an index into list: position 2 selects
					// list.get(0).
					pos = pos - 2;
					if(pos < 0){
						pos = 0;
					}
					Intent intent = new Intent(MyTuBiActivity.this, SelectPaymentActivity.class);
					// The VIP price wins when nonzero: moneynum 6 with vipmoneynum 5 sends amount
					// "5", while moneynum 6 with vipmoneynum 0 sends "6".
					int money = list.get(pos).getMoneynum();
					if(list.get(pos).getVipmoneynum()!=0){
						money = list.get(pos).getVipmoneynum();
					}
					intent.putExtra("amount", money + "");
					intent.putExtra("coin", list.get(pos).getCoinnum() + "");
					intent.putExtra("fromMyself", true);
					startActivityForResult(intent, 0);
					animationForNew();
				}
			}
		});
		list = new ArrayList<BuyTuBiModel>();
	}
	
	private void getdata() {
		QGHttpRequest.getInstance().getCoinBuyList(this,new QGHttpHandler<ArrayList<BuyTuBiModel>>(MyTuBiActivity.this,container_rl) {

			@Override
			public void onGetDataSuccess(ArrayList<BuyTuBiModel> data) {
				// Null or empty responses change nothing; data is appended to the same list the
				// click handler indexes, so rows and positions stay aligned.
				if (data != null && data.size()>0) {
					list.addAll(data);
					adapter.setList(list);
				}
			}
			
		});
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_iv:
			setResult(Activity.RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	 @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
             super.onActivityResult(requestCode, resultCode, data);
             // Only a successful return from the payment request started with code 0 refetches the
             // wallet.
             if (resultCode== Activity.RESULT_OK && requestCode == 0) {
            	 getWalletData();
             }
     }
	 
	 private void getWalletData(){
			QGHttpRequest.getInstance().getMyWallet(this,new QGHttpHandler<WalletModel>(MyTuBiActivity.this,container_rl) {

				@Override
				public void onGetDataSuccess(WalletModel data) {
					if (data != null) {
						// Coins and beans go to the application-wide user info for other screens;
						// mSelfUserinfo gets the coin count, from which the label is rebuilt as in
						// initView.
						MyApplication.getInstance().getUserinfo().setCoinnum(data.getCoinnum());
						MyApplication.getInstance().getUserinfo().setBeannum(data.getBeannum());
						mSelfUserinfo.setCoinnum(data.getCoinnum());
						String my_tubi_str = (mSelfUserinfo.getCoinnum() == null ? 0 : mSelfUserinfo.getCoinnum())+
								"<small><small>"+getResources().getString(R.string.tv_topic_detail_redpaket_num_end)+"</small></small>";
						my_tu_bi_tv.setText(Html.fromHtml(my_tubi_str));
					}
				}
			});
		}
	 
	 @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 // Consumed on key release so the back key leaves with the same RESULT_OK as the back
		 // icon.
		 if (keyCode==KeyEvent.KEYCODE_BACK) {
			 setResult(Activity.RESULT_OK);
			finish();
			return true;
		 }
		return super.onKeyUp(keyCode, event);
	}
	 
}
