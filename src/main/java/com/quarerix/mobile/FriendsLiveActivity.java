/*
 * Shows friends' live streams and their past live history in one pull-to-refresh list, with an
 * empty-state panel when both are empty. onCreate builds the views, registers a broadcast receiver
 * and requests the "friend" live list. A successful response stores the live and history lists in
 * fields, and refreshView then picks which panel is visible. The receiver edits those same fields
 * in place (follow relation, nickname, or a live list reloaded from the local store) and pushes
 * them back to the adapter. The receiver is registered from initView and unregistered in
 * onDestroy.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.HomeFriendsLiveAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.avsdk.control.Constants;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HomeLiveItem;
import com.quarerix.mobile.model.HomeLiveModel;
import com.quarerix.mobile.utils.GreenDaoUtils;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.NetUtils;

public class FriendsLiveActivity extends BaseActivity implements OnClickListener{
	
	private PullToRefreshListView listView;
	private HomeFriendsLiveAdapter adapter;
	/**
	 * Set by onClick when the live mark is tapped, then read by startAVActivity to choose the room
	 * to enter.
	 */
	private TopicInfo mTopicinfo;
	private List<HomeLiveItem> liveItemList;
	private List<TopicInfo> livedList;
	private HomeLiveModel livelist;
	private RelativeLayout container_rl,empty_rl;
	private TutuUsers mSelfUserInfo;
	private ArrayList<TutuUsers> friends_users = new ArrayList<TutuUsers>();
	private TopicBroadcastReceiver mTopicBroadcastReceiver;
	private TextView empty_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends_live);

		// This is kept so that startAVActivity can clear the creator flag on it before entering a
		// room.
		mSelfUserInfo = MyApplication.getInstance().getUserinfo();

		initView();
		// True marks the first load: it goes to QGHttpHandler as its loading flag, and refreshView
		// uses it to attach the adapter.
		getdata(true);
	}
	
	private void initView() {
		liveItemList = new ArrayList<HomeLiveItem>();
		container_rl = (RelativeLayout)findViewById(R.id.container_rl);
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.friends_live_listview);
		empty_rl = (RelativeLayout)findViewById(R.id.friends_live_empty_rl);
		empty_tv = (TextView) findViewById(R.id.tv_emtpy_tip);
		empty_tv.setText(getResources().getString(R.string.home_live_empty));
		adapter = new HomeFriendsLiveAdapter(this);
		adapter.setClickListener(this);
		
		listView.setMode(Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(listView.getCurrentMode() == Mode.PULL_FROM_START) {
					// Pull refreshes pass false, so refreshView reuses the adapter that is already
					// attached instead of setting it again.
					getdata(false);
				}
			}

		});
		registerBroadCast();
	}
	
	public void startAVActivity() {
		if (mTopicinfo != null) {
			// Both this cached user and the application's current user are flagged as non-creator,
			// so the live room opens with the user as a viewer.
			mSelfUserInfo.setCreater(false);
			MyApplication.getInstance().getUserinfo().setCreater(false);

			if (Constants.isNetworkAvailable(this)) {
				// A topic without a uid opens nothing and shows no message.
				if (mTopicinfo.getUid() != null) {
					Intent enter_intent = new Intent(this, AvActivity.class);
					enter_intent.putExtra("intent_topic_info", mTopicinfo);
					startActivity(enter_intent);
				}
			} else {
				Toast.makeText(this, getString(R.string.empty_news_tips_net),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void getdata(final boolean isloading) {
		
		// The handler receives container_rl and the loading flag, so the loading display is tied
		// to that container.
		QGHttpRequest.getInstance().getAllLiveList(this,"friend", new QGHttpHandler<HomeLiveModel>(this, isloading, container_rl) {

			@Override
			public void onGetDataSuccess(HomeLiveModel data) {
				// A null response leaves the previous lists and views unchanged, but onFinish
				// still ends the refresh.
				if(data != null ){
					livelist = data;
					liveItemList = data.getLivelist();
					livedList = data.getFriendlivehistory();
					refreshView(isloading);
				}
					
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Without this the pull-to-refresh header would keep spinning after the request
				// ends.
				listView.onRefreshComplete();
			}
	
		});
	}
	
	private void refreshView(boolean isloading){
		// Null lists count as empty. For example, 2 live items and 3 history items give 5 and show
		// the list, while two null lists give 0 and show the empty panel.
		int total_num = 0;
		if(liveItemList == null){
			if(livedList == null ){
				total_num = 0;
			}else{
				total_num = livedList.size();
			}
		}else{
			if(livedList == null ){
				total_num = liveItemList.size();
			} else{
				total_num = liveItemList.size() + livedList.size();
			}
			
		}
		if(total_num == 0){
			empty_rl.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			empty_rl.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.setList(liveItemList,livedList);
			// The adapter is attached on the first load, or on a later update if none is attached
			// yet; otherwise updates pass false and reuse the attached adapter through setList.
			if(isloading || listView.getRefreshableView().getAdapter() == null){
				listView.setAdapter(adapter);
			 }
		
			}
		}
	
    private void registerBroadCast() {
    	mTopicBroadcastReceiver = new TopicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quarerix.mobile.modify_markname_action");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.quarerix.mobile.follow_user_action");
		filter.addAction("com.quarerix.mobile.unfollow_user_action");
		filter.addAction("com.quarerix.mobile.home_live_topicinfo_update_action");
		// Because of the permission argument, only senders holding that permission can deliver
		// these actions to the receiver.
		registerReceiver(mTopicBroadcastReceiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
    }
    
    private void unRegisterBrocast() {
    	unregisterReceiver(mTopicBroadcastReceiver);
    }
    
    class TopicBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent
                    .getAction())) {
                final String SYSTEM_REASON = "reason";
                final String SYSTEM_HOME_KEY = "homekey";
                String reason = intent.getStringExtra(SYSTEM_REASON);
                // A close-system-dialogs broadcast whose reason is the home key sets a global flag
                // in MyApplication.
                if ((reason != null) && (SYSTEM_HOME_KEY.equals(reason))) {
                	MyApplication.getInstance().setClick_home(true);
                }
            } else if ("com.quarerix.mobile.modify_markname_action".equals(intent.getAction())) {
                String uid = intent.getStringExtra("uid");
                String rename = intent.getStringExtra("remark");
                modifyMarkName(uid,rename);
            }else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            	notifyNetStatus();
            }else if ("com.quarerix.mobile.follow_user_action".equals(intent.getAction()) || "com.quarerix.mobile.unfollow_user_action".equals(intent.getAction())) {
				// The loop does not stop at the first match, so every live item whose owner has
				// this uid gets the new relation. History items are not touched, and the
				// one-argument setList is used.
				String uid = intent.getStringExtra("to_uid");
				String relation = intent.getStringExtra("relation");
				if (liveItemList != null && liveItemList != null && liveItemList.size() > 0) {
					 boolean isFound = false;
					 for (int i = 0 ;i<liveItemList.size(); i++) {
						 TopicInfo topicInfo = liveItemList.get(i).getTopicinfo();
						 if (topicInfo != null) {
							 TutuUsers users = topicInfo.getUserinfo();
							 if (users != null && users.getUid().equals(uid)) {
								 users.setRelation(relation);
								 isFound = true;
							 }
						 }
					 }
					 if (isFound) {
						 adapter.setList(liveItemList);
					 }
				}
			}else if("com.quarerix.mobile.home_live_topicinfo_update_action".equals(intent.getAction())){
            	DebugUtils.error("HOME_LIVE_TOPICINFO_UPDATE_ACTION--------friends----------");
            	// Only the live list is replaced, with data from the local GreenDao store, while
            	// the history list is kept. Passing false keeps the attached adapter.
            	liveItemList = GreenDaoUtils.getFriendsLiveTopicInfo(FriendsLiveActivity.this);
            	refreshView(false);
            }
        }
    }
	
	private void modifyMarkName(String uid,String rename){
		// the server may return no live list
		if (liveItemList == null) {
			return;
		}
		int listSize = liveItemList.size();
		// The scan runs from the end and breaks on the first hit, so only the last matching item
		// in the list is renamed.
		for (int i = listSize - 1; i >= 0; i--) {
			if (uid.equals(liveItemList.get(i).getTopicinfo().getUid())) {
				liveItemList.get(i).getTopicinfo().getUserinfo().setNickname(rename);
				adapter.setList(liveItemList);
				break;
			}
		}
	}
	
	private void notifyNetStatus() {
		// Constant.netWorkStatus is set to 1 on Wi-Fi, 0 on any other connection, and -1 when
		// there is no network.
		if (NetUtils.checkNet(this)) {// 检测网络
			if (NetUtils.getWifi(this)) {
				Constant.netWorkStatus = 1;
			} else {
				Constant.netWorkStatus = 0;
			}
		} else {
			Constant.netWorkStatus = -1;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_left:
			finish();
			break;
		case R.id.iv_user_icon:
		case R.id.tv_user_name:
		case R.id.live_iv_user_icon:
			// The adapter's click targets carry their TopicInfo as the view tag; a view without a
			// tag is ignored.
			TopicInfo topicinfo = (TopicInfo) v.getTag();
			if(topicinfo != null)
				startPersonalActivity(topicinfo.getUid());
			break;
		case R.id.img_topic_live_mark:
			// The tagged topic is stored in the field before startAVActivity runs, because that
			// method reads it from the field rather than taking it as a parameter.
			mTopicinfo = (TopicInfo) v.getTag();
			if (mTopicinfo != null ) {
				startAVActivity();
			}
			break;
		default:
			break;
		}
	}
	
	private void startPersonalActivity(String user_id){
		Intent intent = new Intent();  
        intent.setClass(FriendsLiveActivity.this, PersonalNewActivity.class);   
        Bundle bundle = new Bundle();  
        // The profile screen receives the target uid under the "user_id" key of the extras bundle.
        bundle.putString("user_id", user_id);  
        intent.putExtras(bundle);  
        startActivityForNew(intent); 
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registerReceiver call made during onCreate, so the receiver stays
		// active for the activity's whole lifetime.
		unRegisterBrocast();
	}
	
}
