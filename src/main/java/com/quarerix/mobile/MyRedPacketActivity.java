/*
 * Shows the user's red packet flow under a header that holds the total amount and a cash-out
 * button, loading pages from the server by the id of the last loaded item. onCreate requests the
 * first page starting from "0". A pull at the end of the list asks for the next len items after
 * the last id in walletItems, and each successful response is appended and refreshes the total.
 * Tapping an item opens its detail screen by id, and an OK result from the cash-out screen clears
 * the list and reloads it from the start.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.adapter.WalletAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.RedPacketModel;
import com.quarerix.mobile.utils.WalletUtil;

import java.util.ArrayList;

public class MyRedPacketActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView listView;
    /**
     * Holds every page loaded so far; tapped rows index into it once the two leading rows are
     * subtracted.
     */
    private ArrayList<RedPacketModel.RedpacketItem> walletItems;
    private WalletAdapter adapter;
    private RedPacketModel walletModel;
    // 红包总额
    private TextView total_money_tv;
    //listview header界面
    private View header_view;

    private RelativeLayout container_rl;

    /**
     * Page size, sent as a string with each request.
     */
    private int len = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket);
        initView();
        // The first page starts from id "0".
        getdata("0", len + "", "down", "1");
    }

    private void initView() {
        walletItems = new ArrayList<RedPacketModel.RedpacketItem>();
        findViewById(R.id.wallet_back_iv).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.wallet_listview);
        container_rl  = (RelativeLayout)findViewById(R.id.container_rl);
        adapter = new WalletAdapter(this);
        header_view = View.inflate(this, R.layout.activity_redpacket_header, null);
        total_money_tv = (TextView) header_view.findViewById(R.id.wallet_header_total_mmoney_tv);
        Button cash_bt = (Button) header_view.findViewById(R.id.activity_cash_bt);
        cash_bt.setOnClickListener(this);
        listView.getRefreshableView().addHeaderView(header_view);
        // Only pulling from the end is enabled, so a refresh always means loading the next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                    // With nothing loaded there is no id to continue from, so the indicator is
                    // simply stopped.
                    if (walletItems != null && walletItems.size() > 0) {
                        getdata(walletItems.get(walletItems.size() - 1).getId(), len + "", "down", "1");
                    } else {
                        listView.onRefreshComplete();
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                int i;
    			// Two rows come before the items: the pull-to-refresh header and header_view, so
    			// pos 2 is item 0; a tap on those rows opens nothing. The size check ignores taps
    			// past the last item.
    			if(pos - 2 >= 0){
    				i = pos-2;
    			}else{
    				return;
    			}
                if (walletItems != null && i < walletItems.size()) {
                    Intent intent = new Intent(MyRedPacketActivity.this, MyRedPacketItemDetailActivity.class);
                    intent.putExtra("id", walletItems.get(i).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取钱包详情
     *
     * @param startid
     * @param len
     * @param direction
     * @param isgetmoney
     */
    private void getdata(String startid, final String len, String direction, String isgetmoney) {
        QGHttpRequest.getInstance().getUserWalletDetail(this, startid, len, direction, isgetmoney, new QGHttpHandler<RedPacketModel>(this, true, container_rl) {

            @Override
            public void onGetDataSuccess(RedPacketModel data) {
                if (data != null) {
                    walletModel = data;
                    if (walletItems != null) {
                        // Pages are appended without checking for items already present; the list
                        // starts over only through the clear in onActivityResult.
                        walletItems.addAll(data.getFlowlist());
                        adapter.setList(walletItems);
                    }
                    String totalmony = WalletUtil.getMoney2DecimalPoint(walletModel.getTotalmoney());
                    // The suffix string is wrapped in two nested small tags, so it renders smaller
                    // than the amount.
                    total_money_tv.setText(Html.fromHtml(totalmony + "<small><small>" + getResources().getString(R.string.money_end) + "</small></small>"));
                }
            }
            
            public void onFinish() {
            	// After the base handling, this stops the pull-to-refresh indicator that a pull at
            	// the end started.
            	super.onFinish();
            	 listView.onRefreshComplete();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_back_iv:
                finish();
                break;
            case R.id.activity_cash_bt:
                Intent intent = new Intent(MyRedPacketActivity.this,MyINcomeExtractActivity.class);
                // Request code 0 is the one onActivityResult checks to reload the list.
                intent.putExtra("from_type",1);
                startActivityForResult(intent,0);
                animationForNew();
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(resultCode == RESULT_OK)
    	{
    	switch(requestCode)
    	{
    	case 0:
    		// Clearing first stops the reloaded first page from being appended after the old
    		// items.
    		walletItems.clear();
            getdata("0", len + "", "down", "1");
            break;
    	}
    	}
    }
}
