package com.quarerix.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quarerix.greendao.ApplyInfo;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.GreenDaoUtils;

import java.util.List;

/**
 * The app's background service, started at boot and for each sync broadcast
 * (BootBroadcastReceiver hands on the broadcast's action): it keeps the app's process running,
 * and so its IM login and push receiver, while no screen is open. The system starts it again when
 * it had to stop it. Each start syncs the signed-in user's local tables with the server: friends
 * and follows, friend requests, own info and own topics, each since its last sync; the screens
 * reload on the "sync.ui" broadcast that GreenDaoUtils sends.
 */
public class TutuService extends Service {

	/** A sync answer: what changed since the time sent, and the server's time to send next. */
	static class Changes<T> {
		String updatetime;
		List<T> list;
		T userinfo;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		boolean friends = Constant.ACTION_SYNC_SELF_FRIENDS.equals(action);
		boolean apply = Constant.ACTION_SYNC_FRIENDS_APPLY.equals(action);
		boolean read = Constant.ACTION_READ_APPLY.equals(action);
		boolean contacts = "action.update.contacts".equals(action);
		boolean info = Constant.ACTION_SYNC_SELF_INFO.equals(action);
		boolean topic = Constant.ACTION_SYNC_SELF_TOPIC.equals(action);
		// Boot, sync.all or a restart by the system: everything.
		boolean all = !(friends || apply || read || contacts || info || topic);
		if (MyApplication.getInstance().isLogin()) {
			if (read) {
				readApply();
			} else if (all || friends || apply) {
				syncApply();
			}
			if (all || friends || contacts) {
				syncFriends();
			}
			if (all || info) {
				syncInfo();
			}
			if (all || topic) {
				syncTopics();
			}
		}
		return START_STICKY;
	}

	private void syncFriends() {
		QGHttpRequest.getInstance().syncSelfFriendList(this, GreenDaoUtils.getSyncTime(this, "friends"),
				new QGHttpHandler<Changes<FriendsInfo>>(this, false) {
					@Override
					public void onGetDataSuccess(Changes<FriendsInfo> data) {
						GreenDaoUtils.updateFriendInfo(TutuService.this, data.list, data.updatetime);
						GreenDaoUtils.updateTablesTimeInfo(TutuService.this, null, null, data.updatetime);
					}
				});
	}

	private void syncApply() {
		QGHttpRequest.getInstance().syncFriendsApply(this, GreenDaoUtils.getLocalApplyNewTime(this),
				new QGHttpHandler<List<ApplyInfo>>(this, false) {
					@Override
					public void onGetDataSuccess(List<ApplyInfo> data) {
						GreenDaoUtils.insertApply(TutuService.this, data);
					}
				});
	}

	/** The apply screen was seen: its requests are read, on the server and here. */
	private void readApply() {
		QGHttpRequest.getInstance().readFriendsApply(this, new QGHttpHandler<String>(this, false) {
			@Override
			public void onGetDataSuccess(String data) {
				GreenDaoUtils.setMyApplyRead(TutuService.this);
				syncApply();
			}
		});
	}

	private void syncInfo() {
		QGHttpRequest.getInstance().syncSelfInfo(this, GreenDaoUtils.getSyncTime(this, "self"),
				new QGHttpHandler<Changes<TutuUsers>>(this, false) {
					@Override
					public void onGetDataSuccess(Changes<TutuUsers> data) {
						GreenDaoUtils.updateCurrentUser(TutuService.this, data.userinfo);
						GreenDaoUtils.updateTablesTimeInfo(TutuService.this, data.updatetime, null, null);
					}
				});
	}

	private void syncTopics() {
		QGHttpRequest.getInstance().syncSelfTopicList(this, GreenDaoUtils.getSyncTime(this, "topic"),
				new QGHttpHandler<Changes<TopicInfo>>(this, false) {
					@Override
					public void onGetDataSuccess(Changes<TopicInfo> data) {
						for (TopicInfo topic : data.list) {
							topic.setLocallisttype("publishlist");
						}
						GreenDaoUtils.updateTopicsInfo(TutuService.this, data.list);
						GreenDaoUtils.updateTablesTimeInfo(TutuService.this, null, data.updatetime, null);
					}
				});
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
