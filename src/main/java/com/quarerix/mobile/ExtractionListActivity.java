/*
 * Shows a paged list of extract items fetched through QGHttpRequest.getExtractList, asking for up
 * to len items in the "down" direction from a start id. The first request starts at "0" with
 * isloading true; later pages come from pull-up load-more, starting at the last shown item's eid.
 * Each successful page is appended to the shared list and handed to the adapter. Load-more stays
 * enabled only while pages come back full.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.XListView;
import com.quarerix.mobile.adapter.ExtractionListAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.ExtractListItem;

import java.util.ArrayList;

public class ExtractionListActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private ArrayList<ExtractListItem> list;
	private ExtractionListAdapter adapter;
	private RelativeLayout container_rl;
	private XListView listView;
	/**
	 * Page size, sent as a string and compared with each returned page's size.
	 */
	private int len=50;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_extraction_list);
		initView();
		getdata("0", "down", true);
	}
	
	private void initView() {
		list=new ArrayList<ExtractListItem>();
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		listView=(XListView) findViewById(R.id.extraction_listview);
		// Load-more is off until a full first page arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		adapter=new ExtractionListAdapter(this);
		listView.setAdapter(adapter);
	}

	private void getdata(final String starteid, final String direction,final boolean isloading) {
		QGHttpRequest.getInstance().getExtractList(ExtractionListActivity.this, starteid, direction, "" + len, new QGHttpHandler<ArrayList<ExtractListItem>>(this,isloading,container_rl) {

			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the load-more footer in onFinish, whatever onGetDataSuccess decided.
				listView.stopLoadMore();
			}

			@Override
			public void onGetDataSuccess(ArrayList<ExtractListItem> data) {
				if (data != null && data.size() > 0) {
					list.addAll(data);
					adapter.setList(list);
					// a full page means more items may follow
					if (data.size() == len) {
						listView.setPullLoadEnable(true);
					} else {
						// For example, 30 items against len 50 marks the last page.
						listView.setPullLoadEnable(false);
					}
				} else {
					listView.setPullLoadEnable(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		String startid = "0";
		if (list != null && list.size() > 0) {
			// With an empty list this stays "0", the same start as the first request.
			startid = list.get(list.size()-1).getEid();
		}
		getdata(startid, "down", false);
	}

}
