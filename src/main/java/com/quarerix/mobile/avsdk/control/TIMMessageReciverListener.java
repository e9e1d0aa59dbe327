/*
 * Looks up a system IM user id over HTTP, then sets up a two-way exchange with that user over a
 * one-to-one IM conversation. It sends a "pong" custom message naming the logged-in user, and
 * sends it again after every batch of incoming messages. Incoming "livelist" custom messages from
 * the system user are parsed on a worker thread, and their live items are stored through GreenDao.
 * The call order is getInsatance, then getSysIMUid, which calls MessageListener, which builds the
 * conversation and message that sendMessage needs.
 */
package com.quarerix.mobile.avsdk.control;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HomeLiveItem;
import com.quarerix.mobile.model.HomeLiveModelIM;
import com.quarerix.mobile.utils.GreenDaoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TIMMessageReciverListener {

	private static Context mContext;
	public static TIMMessageReciverListener messageListener;
	private final String IM_TYPE_PONG = "pong";// IM消息类型，pong请求
	private final String IM_TYPE_LIVE = "livelist";// IM消息类型，推送直播间信息
	private String servier_uid = "666";
	private TIMConversation conversation;
	private TIMMessage message;
	private TIMCustomElem custom_elem;
	private TIMMessageListener imListener;
	int err_time = 0;


	/**
	 * Every call replaces the shared static context, even when the instance already exists, so
	 * later HTTP and database calls use the most recent caller's context.
	 */
	public static TIMMessageReciverListener getInsatance(Context context) {
		mContext = context;
		if (messageListener == null) {
			messageListener = new TIMMessageReciverListener();
		}
		return messageListener;
	}

	// 获取系统IM UID
	public void getSysIMUid() {
		QGHttpRequest.getInstance().getSystemImUid(mContext,
				new QGHttpHandler<String>(mContext) {


					@Override
					public void onGetDataSuccess(String data) {
						try {
							JSONObject job = new JSONObject(data);
							servier_uid = job.getString("systemimuid");
							// The listener and the first pong are set up only when the server
							// returns a non-empty uid, and only for a user still logged in (the
							// pong names the user).
							if (servier_uid != null && !servier_uid.equals("") && MyApplication.getInstance().isLogin()) {
								MessageListener();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * The pong message is built on each call, but the listener is registered only once because
	 * imListener is checked first, so repeat calls just refresh and resend the message.
	 */
	public void MessageListener() {
		conversation = TIMManager.getInstance().getConversation(
				TIMConversationType.C2C, servier_uid);
		IMPongInfo liveinfo = new IMPongInfo();
		liveinfo.setUid(MyApplication.getInstance().getUserinfo().getUid());
		liveinfo.setType("pong");
		String user_str = new Gson().toJson(liveinfo);
		custom_elem = new TIMCustomElem();
		custom_elem.setData(user_str.getBytes());
		message = new TIMMessage();
		message.addElement(custom_elem);

		sendMessage();
		if (imListener == null) {
		imListener = new TIMMessageListener() {

			// Only the first message's timestamp is checked, in seconds times 1000 plus 300000 ms;
			// for example, a timestamp of 1000 s is handled only while the clock reads under
			// 1300000 ms. A pong is sent back in either case.
			@Override
			public boolean onNewMessages(List<TIMMessage> arg0) {
				// 只处理5分钟内的消息
				if (arg0.get(0).timestamp() * 1000l + 300000l > System
						.currentTimeMillis()) {
					initData(arg0);
				}
				sendMessage();
				return false;
			}

		};
		TIMManager.getInstance().addMessageListener(imListener);
		}
	}

	public void sendMessage() {
		// Nothing is sent before MessageListener has built the conversation and message, or while
		// the app is in the background.
		if (conversation != null && message != null
				&& MyApplication.getInstance().isApp_is_front()) {
			conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {

				@Override
				public void onSuccess(TIMMessage e) {
					err_time = 0;
				}

				@Override
				public void onError(int i, String s) {
					// err_time counts consecutive failures, so one run of failures gets at most
					// three attempts; after that, sends are not retried until one succeeds and
					// resets the count.
					err_time++;
					if (err_time < 3) {
						sendMessage();
					}
				}
			});

		}
	}

	/**
	 * The receipt time is taken before the thread starts, so all items in one batch share the same
	 * expiry base.
	 */
	private void initData(final List<TIMMessage> messages) {
		final List<HomeLiveItem> homeLiveItems = new ArrayList<HomeLiveItem>();
		final long current_time = System.currentTimeMillis();
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < messages.size(); i++) {
					// Only the first element of each message is examined, and only messages from
					// the system user are used.
					if (messages.get(i).getSender()
							.equals(servier_uid)
							&& messages.get(i).getElement(0).getType()
							.equals(TIMElemType.Custom)) {
						Gson gson = new Gson();
						TIMCustomElem custom_elem = (TIMCustomElem) messages.get(i)
								.getElement(0);
						String str = new String(custom_elem.getData());
						if(str != null){
							HomeLiveModelIM ImHomeLiveModel = gson.fromJson(str,
									HomeLiveModelIM.class);
							if (ImHomeLiveModel != null
									&& ImHomeLiveModel.getType().equals(IM_TYPE_LIVE)) {
								for (int j = 0; j < ImHomeLiveModel.getData()
										.getLivelist().size(); j++) {
									HomeLiveItem item = ImHomeLiveModel.getData()
											.getLivelist().get(j);
									// The stored expiry is an absolute time: expirestime in
									// seconds is added to the receipt time, so 60 becomes
									// current_time plus 60000 ms.
									item.setExprisetime(current_time
											+ ImHomeLiveModel.getData()
											.getExpirestime() * 1000);
									homeLiveItems.add(item);
								}
							}
						}
					}
				}
				// Items from the whole batch are inserted in one call, and only when at least one
				// item was found.
				if (homeLiveItems.size() > 0) {
					GreenDaoUtils.insertLiveInfo(mContext, homeLiveItems);
				}
			}
		}).start();
	}
	/**
	 * data is never set here, and Gson omits null fields by default, so the sent JSON carries only
	 * uid and type.
	 */
	public class IMPongInfo {
		private String uid;
		private String type;
		private String data;

		public String getUid() {
			return uid;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	}
}
