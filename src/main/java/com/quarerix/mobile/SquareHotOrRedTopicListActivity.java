/*
 * Shows a paged, pull-to-refresh list of topics of one of two kinds, red or hot, picked by the
 * "topicType" extra. Pages are fetched over HTTP into one shared topicInfos list that the adapter,
 * the video downloader, the download callback and the broadcast receiver all read and change. A
 * first load or a refresh passes an empty start id and replaces the list. Load-more passes the
 * last topic's id, plus the list key from the last hot response, and appends. onScrollPos keeps
 * mCurrentPosition on the focused item for video playback and download progress. The receiver,
 * registered in initView and unregistered in onDestroy, patches cached topics when deletes, likes,
 * favourites, blocks, renames or follows are broadcast.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.XListView;
import com.handmark.pulltorefresh.library.QuickReturnType;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.HomeFollowAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.base.ITopicDisplay;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.download.video.DownLoadClientImpl;
import com.quarerix.mobile.download.video.DownLoadObserver;
import com.quarerix.mobile.download.video.VideoDownloader;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.SquareHotTopicList;
import com.quarerix.mobile.model.VideoDownLoad;
import com.quarerix.mobile.view.AutoCoverFlowHelper;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.QuickReturnListViewOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import shouji.gexing.framework.utils.NetUtils;

/**
 * 热门、红包话题列表
 * 
 */

public class SquareHotOrRedTopicListActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, AutoCoverFlowHelper.OnScrollListPosListener,
		XListView.IXListViewListener, ITopicDisplay,
		DownLoadObserver<VideoDownLoad> {


	/**
	 * Plays video and runs the auto flow for the focused row. It is created in initView after the
	 * adapter and scroll listener, and released in onDestroy.
	 */
	private AutoCoverFlowHelper mFlowHelper;
	/**
	 * Index into topicInfos, not a list-view row. onScrollPos sets it by subtracting one from the
	 * row. It stays -1 until the first scroll callback, and notifyData ignores negative values.
	 */
	private int mCurrentPosition = -1;

	private HomeFollowAdapter mHomeAdapter;

	private TextView title_tv;

	private XListView listView;

	/**
	 * Created once in initView and never reassigned. Refresh and load-more clear or append in
	 * place, so every holder of this reference sees the same items.
	 */
	private ArrayList<TopicInfo> topicInfos;

	private RelativeLayout title_rl;

	private RelativeLayout container_rl;

	public static final String TOPIC_TYPE_RED = "red";

	public static final String TOPIC_TYPE_HOT = "hot";

	/**
	 * Taken from the "topicType" extra. If it is null or matches neither constant, nothing loads
	 * and refresh and load-more do nothing.
	 */
	private String type;

	/**
	 * Topic to jump to after the first load; see resetListviewPos.
	 */
	private String topicId;

	private GestureDetector mGestureDetector;
	/**
	 * 分享界面的mask
	 */
	private BaseDialog mDialog;

	private QuickReturnListViewOnScrollListener scrollListener;

	/**
	 * Page size, sent to the server as a string.
	 */
	private String len = "50"; // 每页条数

	private VideoDownloader mDownloader;

	private View loginView;

	private BaseDialog logindialog;

	private Handler mHandler;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_red_topic);
		type = getIntent().getStringExtra("topicType");
		topicId = getIntent().getStringExtra("topicId");

		// Must run before the loads, because the HTTP handlers and the title text use listView,
		// container_rl and title_tv.
		initView();

		if (type != null) {
			if (type.equals(TOPIC_TYPE_RED)) {
				getReddata("",true);
				title_tv.setText(getResources().getString(
						R.string.topic_is_redpaket));
			} else if (type.equals(TOPIC_TYPE_HOT)) {
				getHotdata("", "",true);
				title_tv.setText(getResources().getString(
						R.string.square_hot_topic));
			}
		}

	}

	private void initView() {
		// Created on the UI thread in onCreate, so backTop's delayed runnable runs there too.
		mHandler = new Handler();

		findViewById(R.id.title_tv_left).setOnClickListener(this);
		title_rl = (RelativeLayout) findViewById(R.id.title_rl);
		title_rl.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv_text);
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);

		topicInfos = new ArrayList<TopicInfo>();
		listView = (XListView) findViewById(R.id.topic_listview);
		listView.setPullRefreshEnable(true);
		// 第一次刷新之后 默认本次获取的没有下一页 需要下拉的时候再改为true
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		mHomeAdapter = new HomeFollowAdapter(this, listView, null);
		mHomeAdapter.setOnClickListener(this);
		listView.setAdapter(mHomeAdapter);
		addListViewListener();

		// The downloader is built on the shared topic list.
		mDownloader = new VideoDownloader(this, topicInfos);

		// Makes notifyData receive download progress. onDestroy removes this registration.
		DownLoadClientImpl.getInstance().registerObserver(this);

		mFlowHelper = new AutoCoverFlowHelper(this, listView, false);
		mFlowHelper.setOnScrollListPosListener(this);

		// Sets the global network status before any playback starts. Connectivity broadcasts
		// update it later.
		notifyNetStatus();
		initMediaPalyer();
		// onTouch feeds events to this detector; a double tap scrolls the list to the top.
		mGestureDetector = new GestureDetector(new GestureListener());
		registerBroadCast();

		logindialog = new BaseDialog(this);
		loginView = View.inflate(this, R.layout.dialog_login_base_layout, null);

		((TextView) loginView.findViewById(R.id.tv_tip_title))
				.setText(getResources().getString(R.string.login_tutu));
		loginView.findViewById(R.id.pop_login_tv_cancel).setOnClickListener(
				this);
		loginView.findViewById(R.id.pop_login_tv_submit).setOnClickListener(
				this);
		// Mask dialog that showLayerMask shows while sharing; onResume dismisses it.
		mDialog = new BaseDialog(this);

	}

	private boolean mIsPause;

	@Override
	protected void onResume() {
		super.onResume();
		// Other components read this flag through isPause().
		mIsPause = false;

		// Closes the mask left over from opening ShareActivity when the user comes back.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

		resumeVideoAndCommentFlow();
	}

	private void resumeVideoAndCommentFlow() {
		if (mDownloader != null) {
			mDownloader.resumeVideo();
		}

		if (mFlowHelper != null) {
			// Adds the header count back to turn the data index into a list row. For example,
			// before any scroll callback the index is -1, so with one header the helper gets row
			// 0.
			mFlowHelper.startAutoFlow(mCurrentPosition
					+ listView.getHeaderViewsCount(), true, true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsPause = true;
		// Not null-checked, because initView always creates mFlowHelper during onCreate.
		mFlowHelper.pauseVideoPlay();
		if (mDownloader != null) {
			mDownloader.pauseVideo();
		}
	}

	private void addListViewListener() {
		// The header height is used as a negative offset so the title bar slides fully off screen
		// when hidden.
		final int headerHeight = getResources().getDimensionPixelSize(
				R.dimen.action_bar_height);
		final int footerHeight = getResources().getDimensionPixelSize(
				R.dimen.home_foot_height);

		scrollListener = new QuickReturnListViewOnScrollListener(
				QuickReturnType.HEADER, title_rl, -headerHeight, null,
				footerHeight) {
			@Override
			protected void onRealScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Every real scroll restarts the auto flow, passing the number of visible rows.
				mFlowHelper.startAutoFlow(visibleItemCount);
			}


		};
		scrollListener.setCanSlideInIdleScrollState(true);
		listView.setOnScrollListener(scrollListener);

	}

	/**
	 * 获取红包话题
	 */
	private void getReddata(final String starttopicid, final boolean isshowDialog) {
		// An empty starttopicid asks for the first page. isshowDialog is true only for the load in
		// onCreate; it goes to the handler and also decides whether the list jumps to topicId.
		QGHttpRequest.getInstance().getRedPacketTopicList(this, starttopicid,
				len,
				new QGHttpHandler<ArrayList<TopicInfo>>(this, isshowDialog, container_rl) {
					@Override
					public void onGetDataSuccess(ArrayList<TopicInfo> data) {
						// A null or empty page leaves the list as it was, so a refresh that
						// returns nothing keeps the old items on screen.
						if (data != null && data.size() > 0) {
							// An empty start id means a first page or a refresh, so the list's
							// contents are replaced by the new page. Otherwise the page is appended, and setList
							// is always given the current reference.
							if (starttopicid.equals("")) {
								topicInfos.clear();
								topicInfos.addAll(data);
							} else {
								topicInfos.addAll(data);
							}
							mHomeAdapter.setData(topicInfos);

							resetListviewPos(isshowDialog);
						}
					}

					@Override
					public void onFinish() {
						// Re-enables load-more, which initView turned off until the first
						// response, and stops whichever refresh or load-more indicator is showing.
						super.onFinish();
						listView.setPullLoadEnable(true);
						listView.stopLoadMore();
						listView.stopRefresh();
					}

				});
	}

	private void resetListviewPos(boolean isshowDialog) {
		// Runs only after the first load, and only for a non-empty topicId. The row is the index
		// plus one, the same offset onScrollPos removes, so a match at index 3 selects row 4. If
		// the topic is not in the loaded page, the list stays where it is.
		if (isshowDialog && topicId != null && !topicId.equals("")) {
			for (int i = 0; i < topicInfos.size(); i++) {
				if (topicInfos.get(i).getTopicid().equals(topicId)) {
					listView.setSelection(i + 1);
					return;
				}
			}
		}
	}

	/**
	 * List key from the latest non-empty hot response, sent back on load-more. A refresh sends an
	 * empty key, and its response sets this again.
	 */
	private String mListkey = "";

	private void getHotdata(final String starttopicid, String listkey, final boolean isSHowdialog) {
		QGHttpRequest.getInstance().getHotTopicList(this, starttopicid,
				listkey, len,
				new QGHttpHandler<SquareHotTopicList>(this, isSHowdialog, container_rl) {

					@Override
					public void onGetDataSuccess(SquareHotTopicList data) {
						if (data != null && data.getTopiclist().size() > 0) {
							// Only updated when the page has topics, so an empty page keeps the
							// previous key.
							mListkey = data.getListkey();
							if (starttopicid.equals("")) {
								topicInfos.clear();
								topicInfos.addAll(data.getTopiclist());
							} else {
								topicInfos.addAll(data.getTopiclist());
							}
							mHomeAdapter.setData(topicInfos);
							resetListviewPos(isSHowdialog);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						listView.setPullLoadEnable(true);
						listView.stopLoadMore();
						listView.stopRefresh();
					}
				});
	}

	/**
	 * Global status: 1 on Wi-Fi, 0 on another connection, -1 with no network.
	 */
	private void notifyNetStatus() {
		if (NetUtils.checkNet(this)) {
			if (NetUtils.getWifi(this)) {
				Constant.netWorkStatus = 1;
			} else {
				Constant.netWorkStatus = 0;
			}

		} else {
			Constant.netWorkStatus = -1;
		}
	}

	private MediaPlayer mMediaPlayer;

	/**
	 * A single looping player on the music stream, handed to list items through getMediaPlayer.
	 */
	private void initMediaPalyer() {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setLooping(true);
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Asks the flow helper to start at mCurrentPosition + 1, the same one-row offset
				// that onScrollPos removes.
				mFlowHelper.startAutoFlow(mCurrentPosition + 1, true, true);
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Logs an analytics event and pauses playback. Returning true marks the error as
				// handled, so MediaPlayer does not call the completion listener afterwards.
				MobclickAgent.onEvent(SquareHotOrRedTopicListActivity.this,
						"media_player_error");
				mFlowHelper.pauseVideoPlay(true);
				return true;
			}
		});
	}

	/**
	 * A dynamically registered receiver runs on the main thread, so its changes to topicInfos
	 * don't overlap with adapter reads.
	 */
	class TopicBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if ("com.quarerix.mobile.del_topic_action".equals(intent.getAction())) {
				String topicId = intent.getStringExtra("topicId");
				intent.getStringExtra("localTopicId");
				// Removes the first match, if any, and always refreshes the adapter afterwards.
				if (topicId != null) {
					deleteTopic(topicId);
				}
				mHomeAdapter.notifyDataSetChanged();
			} else if ("com.quarerix.mobile.block_topic_action".equals(intent.getAction())) {
				String uid = intent.getStringExtra("uid");
				// Removes every loaded topic by the blocked user.
				deleteBlockUserTopic(uid);
			} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent
					.getAction())) {
				String SYSTEM_REASON = "reason";
				String SYSTEM_HOME_KEY = "homekey";

				// A close-system-dialogs broadcast whose reason is the home key sets an app-wide
				// flag.
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (reason != null) {
					if (SYSTEM_HOME_KEY.equals(reason)) {
						// 点击Home键
						MyApplication.getInstance().setClick_home(true);
					}
				}
			} else if ("com.quarerix.mobile.modify_markname_action".equals(intent
					.getAction())) {
				String uid = intent.getStringExtra("uid");
				String rename = intent.getStringExtra("remark");
				// Updates the nickname on every loaded topic by that user.
				modifyMarkName(uid, rename);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				// Updates the global network status whenever connectivity changes.
				notifyNetStatus();
			} else if ("com.quarerix.mobile.zan_topic_action".equals(intent
					.getAction())) {
				// 点赞状态广播接收
				String zan_topic_id = intent
						.getStringExtra("topic_zan_topicId");
				// The like status defaults to 0 if the extra is missing. Only the first topic with
				// a matching id is updated, then the method returns.
				int zan_status = intent.getIntExtra("topic_zan_status", 0);

				if (topicInfos != null && topicInfos != null
						&& topicInfos.size() > 0) {
					TopicInfo topicInfo;
					for (int i = 0; i < topicInfos.size(); i++) {
						topicInfo = topicInfos.get(i);
						if (null != topicInfo && !"".equals(topicInfo)) {
							if (topicInfo.getTopicid().equals(zan_topic_id)) {
								topicInfo.setIslike(zan_status);
								mHomeAdapter.notifyDataSetChanged();
								return;
							}
						}
					}
				}

			} else if ("com.quarerix.mobile.add_fav_topic_action"
					.equals(intent.getAction())) {
				// 收藏状态广播接收
				String topicId = intent.getStringExtra("topicId");
				if (topicInfos != null && topicInfos != null
						&& topicInfos.size() > 0) {
					TopicInfo topicInfo;
					for (int i = 0; i < topicInfos.size(); i++) {
						topicInfo = topicInfos.get(i);
						if (null != topicInfo
								&& topicInfo.getTopicid().equals(topicId)) {
							// Marks the first matching topic as favourited (1) and stops
							// searching.
							topicInfo.setIsfav(1);
							return;
						}
					}
				}
			} else if ("com.quarerix.mobile.del_fav_topic_action"
					.equals(intent.getAction())) {
				// 取消收藏状态广播接收
				String topicId = intent.getStringExtra("topicId");
				if (topicInfos != null && topicInfos != null
						&& topicInfos.size() > 0) {
					TopicInfo topicInfo;
					for (int i = 0; i < topicInfos.size(); i++) {
						topicInfo = topicInfos.get(i);
						if (null != topicInfo
								&& topicInfo.getTopicid().equals(topicId)) {
							// Clears the favourite flag (0) on the first match and refreshes the
							// list.
							topicInfo.setIsfav(0);
							mHomeAdapter.notifyDataSetChanged();
							return;
						}
					}
				}
			} else if ("com.quarerix.mobile.follow_user_action".equals(intent.getAction()) ||
					"com.quarerix.mobile.unfollow_user_action".equals(intent.getAction())) {
				String uid = intent.getStringExtra("to_uid");
				String relation = intent.getStringExtra("relation");
				if (topicInfos != null && topicInfos != null
						&& topicInfos.size() > 0) {
					boolean isFound = false;
					// Goes through the whole list, because one user can own several loaded topics.
					// Each match gets the new relation, and the adapter is refreshed once, only if
					// something matched.
					for (int i = 0; i < topicInfos.size(); i++) {
						TopicInfo topicInfo = topicInfos.get(i);
						if(null != topicInfo){
							TutuUsers users = topicInfo.getUserinfo();
							if(users != null && users.getUid().equals(uid)){
								users.setRelation(relation);
								isFound = true;
							}
						}
					}
					if(isFound){
						mHomeAdapter.notifyDataSetChanged();
					}
				}

			}
		}

	}

	private TopicBroadcastReceiver mTopicBroadcastReceiver;

	private void registerBroadCast() {
		mTopicBroadcastReceiver = new TopicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quarerix.mobile.del_topic_action");
		filter.addAction("com.quarerix.mobile.block_topic_action");
		filter.addAction("com.quarerix.mobile.modify_markname_action");
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.quarerix.mobile.zan_topic_action");
		filter.addAction("com.quarerix.mobile.add_fav_topic_action");
		filter.addAction("com.quarerix.mobile.del_fav_topic_action");
		filter.addAction("com.quarerix.mobile.follow_user_action");
		filter.addAction("com.quarerix.mobile.unfollow_user_action");
		// Only senders holding the named permission get their broadcasts delivered to this
		// receiver.
		registerReceiver(mTopicBroadcastReceiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
	}

	private void unRegisterBrocast() {
		// Called from onDestroy, paired with registerBroadCast in initView.
		unregisterReceiver(mTopicBroadcastReceiver);
	}

	private void deleteTopic(String topicId) {
		int listSize = topicInfos.size();

		// Searches from the end and stops at the first match, refreshing the adapter once.
		for (int i = listSize - 1; i >= 0; i--) {
			if (topicId.equals(topicInfos.get(i).getTopicid())) {
				topicInfos.remove(i);
				mHomeAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	private void deleteBlockUserTopic(String uid) {
		int listSize = topicInfos.size();

		// Walks backwards so each removal shifts only items already checked, which removes every
		// match without skipping any.
		for (int i = listSize - 1; i >= 0; i--) {
			if (uid.equals(topicInfos.get(i).getUid())) {
				topicInfos.remove(i);
				mHomeAdapter.notifyDataSetChanged();
			}
		}
	}

	private void modifyMarkName(String uid, String rename) {
		int listSize = topicInfos.size();

		for (int i = listSize - 1; i >= 0; i--) {
			if (uid.equals(topicInfos.get(i).getUid())) {
				// Compares the topic's uid but renames the nickname on its attached user info.
				topicInfos.get(i).getUserinfo().setNickname(rename);
				mHomeAdapter.notifyDataSetChanged();
			}
		}
	}

	private void backTop() {
		// Scrolls up as far as possible over 500 ms. The snap to row 0 at 600 ms makes sure the
		// list ends at the top even if the smooth scroll stops short.
		listView.smoothScrollBy(-Integer.MAX_VALUE, 500);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
			}
		}, 600L);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the title bar scrolls to the top.
		case R.id.title_rl:
			backTop();
			break;
		case R.id.title_tv_left:
			finish();
			break;
		case R.id.iv_user_icon:
			TopicInfo topic = (TopicInfo) v.getTag();
			if (topic != null) {
				// A null or empty iskana value opens the profile, "0" opens it too, and any other
				// number shows a tip instead.
				String isName = topic.getIskana();
				if(isName != null && !"".equals(isName)){
					if(Integer.valueOf(isName) == 0){
						startPersonalActivity(topic.getUid());
					}else{
						Toast.makeText(this, getString(R.string.theme_isname_tip), Toast.LENGTH_SHORT).show();
					}
				}else{
					startPersonalActivity(topic.getUid());
				}
			}
			break;
		case R.id.tv_home_more:
			TopicInfo topicInfo = (TopicInfo) v.getTag();
			if (topicInfo != null) {
				// Opens sharing for the tapped topic with request code 0, then shows the mask that
				// onResume dismisses.
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("title", "tutu");
				intent.putExtra("content", topicInfo.getDesc());
				intent.putExtra("topicid", topicInfo.getTopicid());
				intent.putExtra("topic_uid", topicInfo.getUid());
				intent.putExtra("url", topicInfo.getContent());
				intent.putExtra("uid", topicInfo.getUid());
				intent.putExtra("intent_topic_info", topicInfo);
				intent.putExtra("publish_nickname", topicInfo.getUserinfo()
						.getNickname());
				startActivityForResult(intent, 0);

				showLayerMask();
				animationForBottom();
			}
			break;
		}
	}

	/**
	 * 用户详情页面跳转
	 */
	private void startPersonalActivity(String uid) {
		Intent intent = new Intent();
		intent.setClass(this, PersonalNewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", uid);
		intent.putExtras(bundle);
		// Goes through BaseActivity's startActivityForNew rather than startActivity.
		startActivityForNew(intent);
	}

	@Override
	public void onRefresh() {
		// Passes false so a refresh shows no dialog and doesn't jump to topicId.
		if (type != null) {
			if (type.equals(TOPIC_TYPE_RED)) {
				getReddata("", false);
			} else if (type.equals(TOPIC_TYPE_HOT)) {
				getHotdata("", "", false);
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Starts after the last loaded topic. With an empty list the id stays empty, so the load
		// acts like a first page and replaces the list.
		String start_topic_id = "";
		if (type != null) {
			if (topicInfos != null && topicInfos.size() > 0) {
				start_topic_id = topicInfos.get(topicInfos.size() - 1)
						.getTopicid();
			}
			if (type.equals(TOPIC_TYPE_RED)) {
				getReddata(start_topic_id,false);
			} else if (type.equals(TOPIC_TYPE_HOT)) {
				getHotdata(start_topic_id, mListkey,false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the setup from initView: the receiver, the media play held by the flow helper,
		// and the download observer.
		super.onDestroy();
		unRegisterBrocast();
		mFlowHelper.releaseMediaPlay();

		DownLoadClientImpl.getInstance().unregisterObserver(this);
	}

	@Override
	public void notifyData(VideoDownLoad t) {
		// The bounds check covers the initial -1 and a list that has shrunk after deletions.
		// Progress is forwarded only when the download URL matches the focused topic's video.
		if (mCurrentPosition >= 0 && topicInfos.size() > mCurrentPosition) {
			TopicInfo topicInfo = topicInfos.get(mCurrentPosition);
			if (topicInfo != null) {
				if (t.getUrl().equals(topicInfo.getVideourl())) {
					mFlowHelper.updateVideoProgress(t.getProgress(),
							t.getStatus(), t.getName());
				}
			}
		}
	}

	@Override
	public void onDelCommentListener(View commentView, int listPos,
			String topicId, int commentPos, String commentId, boolean isHasframe, TopicInfo mTopicInfo) {

	}

	@Override
	public VideoDownloader getDownloader() {
		return mDownloader;
	}

	@Override
	public AutoCoverFlowHelper getFlowHelper() {
		return mFlowHelper;
	}


	/**
	 * Returns true from onDown so the detector keeps getting the rest of each gesture, which
	 * double-tap detection needs.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			backTop();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result decides whether the touch is consumed.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	@Override
	public int getBlockTopic() {
		// Always returns 0 for this screen.
		return 0;
	}

	@Override
	public void showLayerMask() {
		// Shows an empty view in the mask dialog, so only the dialog itself dims the screen.
		View view = new View(this);

		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show(view);

	}

	@Override
	public boolean isPause() {
		return mIsPause;
	}

	@Override
	public int getDownloadPos() {
		return mCurrentPosition;
	}

	@Override
	public View getConvertView() {
		// This screen has no convert view to offer and returns null.
		return null;
	}

	@Override
	public void onScrollPos(ListView parent, int pos) {
		// Turns a list row into a data index and clamps it at 0. For example, row 5 gives index 4,
		// and row 0 (the header) gives 0.
		int position = pos - 1;
		if (position >= 0) {
			mCurrentPosition = position;
		} else {
			mCurrentPosition = 0;
		}
	}


}
