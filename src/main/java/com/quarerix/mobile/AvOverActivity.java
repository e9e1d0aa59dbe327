/*
 * Shows the summary after a live broadcast ends, using a topic passed in the intent under
 * "intent_topic_info". onCreate reads the topic id and the host uid, then requests the live
 * statistics, which fill the viewer count, coin count and duration once they arrive. Clicks close
 * the screen, open the coin ranking, follow the host so the next broadcast is announced, or open a
 * share dialog for the same topic.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.TopicLiveInfo;
import com.quarerix.mobile.view.LiveShareDialog;

/**
 * 直播结束界面
 */
public class AvOverActivity extends BaseActivity implements View.OnClickListener {
	public static String TAG = "GameOverActivity";
	private TextView mViewerCountTextView;
	private TextView tu_dou_tv;
	private TextView live_time_tv;
	public final static int ERROR_INTERNET = 0;
	public final static int SHOW_LIVE_INFO = 1;
	private String topicid;
	private int roomNum;//主播的UID
	private Button notice_bt;
	private TopicInfo topicInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qav_over);
		// The extra must be present. Its topic id and uid are read straight away.
		topicInfo = (TopicInfo) getIntent().getSerializableExtra("intent_topic_info");
		topicid = topicInfo.getTopicid();
		// The host uid must be numeric here. It is stored as an int and turned back into a string
		// for the follow request.
		roomNum = Integer.parseInt(topicInfo.getUid());
		initView();
		// Views are looked up before the request is sent, because the success callback writes into
		// them.
		getLiveInfo();
	}

	private void initView() {
		mViewerCountTextView = (TextView) findViewById(R.id.qav_over_viewercount);
		tu_dou_tv = (TextView) findViewById(R.id.qav_over_tu_dou_tv);
		live_time_tv = (TextView) findViewById(R.id.qav_over_live_time_tv);
		notice_bt = (Button) findViewById(R.id.qav_over_next_notice_bt);
		notice_bt.setOnClickListener(this);
		tu_dou_tv.setOnClickListener(this);
		findViewById(R.id.qav_over_finish_iv).setOnClickListener(this);
		findViewById(R.id.qav_over_live_share).setOnClickListener(this);
	}

	/**
	 * 从接口获取直播结束显示数据
	 */
	public void getLiveInfo(){
		// A null result leaves the views with their layout defaults.
		QGHttpRequest.getInstance().getTopicLiveInfo(AvOverActivity.this,
				topicid, new QGHttpHandler<TopicLiveInfo>(AvOverActivity.this){

					@Override
					public void onGetDataSuccess(
							TopicLiveInfo data) {
						if(data == null){
							return;
						}
						initViewData(data);
					}
				});
	}

	/**
	 * 初始化直播结束界面控件数据
	 * @param data
     */
	private void initViewData(TopicLiveInfo data) {
		// The viewer count is followed directly by a resource suffix. The duration is prefixed by
		// a resource label and a space.
		mViewerCountTextView.setText(data.getViewernum() + getResources().getString(R.string.live_person_look));
		tu_dou_tv.setText(data.getBeannum() + " ");
		live_time_tv.setText(getResources().getString(R.string.live_duration) + " " + data.getLivetimes());
		//仅在relation为0或1时显示“下次开播设置提醒”按钮
		if (data.getRelation() == 0 || data.getRelation() == 1){
			notice_bt.setVisibility(View.VISIBLE);
		}else{
			notice_bt.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.qav_over_finish_iv:
				finish();
				break;
			case R.id.qav_over_tu_dou_tv:
				// The ranking screen receives both the topic id and the host uid from the topic in
				// the intent.
				Intent coin_intent = new Intent(this, AVTuCoinTopActivity.class);
				coin_intent.putExtra("topicid", topicInfo.getTopicid());
				coin_intent.putExtra("liveuid", topicInfo.getUid());
				startActivity(coin_intent);
				break;
			case R.id.qav_over_next_notice_bt:
				// Follows the host by the uid parsed in onCreate.
				addFollow(roomNum + "");
				break;
			case R.id.qav_over_live_share:
				LiveShareDialog liveShareDialog = new LiveShareDialog(AvOverActivity.this, topicInfo);
				liveShareDialog.show();
				break;
		}
	}

	/**
	 * 添加关注的请求，并更改下次开播设置的按钮文字
	 * @param userid
     */
	private void addFollow(String userid) {
		// The handler is built with a false flag, and only success gets custom handling.
		QGHttpRequest.getInstance().addFollowRequest(AvOverActivity.this, userid, new QGHttpHandler<String>(AvOverActivity.this, false) {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onGetDataSuccess(String data) {
				// On success only the button text changes; the button stays visible and clickable.
				notice_bt.setText(getResources().getString(R.string.live_next_notice_set_success));
			}
		});
	}
}
