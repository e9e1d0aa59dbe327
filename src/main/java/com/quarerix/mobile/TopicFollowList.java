/*
 * Shows the users who follow a topic or place, identified by the "htid" and "type" Intent extras.
 * The first page is requested with direction "up" from "0". Pulling at the end of the list asks
 * for the next page with direction "down", using the last loaded item's fid as the cursor. Each
 * returned page is appended to huaTiList and handed to the adapter, and the title shows the
 * server's follower count. Tapping a row opens that user's profile.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.adapter.TopicFollowAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HuaTiFollowItem;
import com.quarerix.mobile.model.HuaTiFollowModel;

import java.util.ArrayList;

public class TopicFollowList extends BaseActivity implements View.OnClickListener {

	private RelativeLayout container_rl;
	private TextView title_tv;

	private String htid;
	/**
	 * Replaced in onCreate by the "type" extra, so this default holds only until then.
	 */
	private String type = "topic";

	private PullToRefreshListView listView;
	/**
	 * Number of users requested per page.
	 */
	private int len = 50;
	/**
	 * Grows with every loaded page and is never cleared, so the adapter always gets the full list
	 * so far.
	 */
	private ArrayList<HuaTiFollowItem> huaTiList = new ArrayList<HuaTiFollowItem>();
	private HuaTiFollowModel model;

	private TopicFollowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_follow_list);
		htid = getIntent().getStringExtra("htid");
		type = getIntent().getStringExtra("type");
		initView();
		getData("up", "0");
	}

	private void initView() {
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		title_tv = (TextView) findViewById(R.id.topic_follow_title_tv);
		findViewById(R.id.topic_follow_title_iv_left).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.topic_follow_listview);
		adapter = new TopicFollowAdapter(this);
		listView.setAdapter(adapter);
		// Only pulling from the end is enabled, which is why onRefresh handles only that mode.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// 获取更多
					if (huaTiList != null && huaTiList.size() > 0) {
						// The fid of the last loaded item is the cursor for the next page. If the
						// list is empty, the first page is requested again.
						String startid = huaTiList.get(huaTiList.size() - 1).getFid();
						getData("down", startid);
					} else {
						getData("up", "0");
					}
				}
			}
		});

		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Row positions are offset by one from list indexes; for example, a tap at
				// position 3 opens item 2. Rows without a uid are ignored.
				int pos = arg2 - 1;
				if (pos > -1 && huaTiList.get(pos) != null && huaTiList.get(pos).getUid() != null) {
					Intent intent = new Intent(TopicFollowList.this,
							PersonalNewActivity.class);
					intent.putExtra("user_id", huaTiList.get(pos).getUid());
					TopicFollowList.this.startActivityForNew(intent);
				}
			}
		});
	}

	private void getData(String direction, String startfid) {
		QGHttpRequest.getInstance().getTopicFollowUsers(
				this,
				htid,
				direction,
				startfid,
				len,
				type,
				new QGHttpHandler<HuaTiFollowModel>(this, container_rl) {

					@Override
					public void onGetDataSuccess(HuaTiFollowModel data) {
						// A null or empty page leaves the list and the title unchanged.
						if (data != null) {
							model = data;
							if (data.getUserlist() != null && data.getUserlist().size() > 0) {
								huaTiList.addAll(data.getUserlist());
								adapter.setList(huaTiList);
								title_tv.setText(data.getUsercount() + "人关注");
							}
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						listView.onRefreshComplete();
					}

				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.topic_follow_title_iv_left:
			this.finish();
			break;

		default:
			break;
		}
	}

}
