package com.quarerix.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HistoryStringMessage;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import shouji.gexing.framework.utils.SpUtils;

/**
 * 导入聊天记录: takes the user's ("tutu_id") chat history from the server, page by page, into the
 * local message store. Each page tells HomeActivity how far it is (action.service.message.down,
 * "down": percent, -100 when it failed); once all is in, the server is told and the import is
 * marked done (SpUtils "import_history").
 */
public class MessageHistoryService extends Service {

	private static final int PAGE_SIZE = 50;

	private String mUid;
	private int mStartId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mUid = intent.getStringExtra("tutu_id");
		mStartId = 0;
		requestPage();
		return START_NOT_STICKY;
	}

	/** data: {"total": messages in all, "list": [messages after startid]}. */
	private void requestPage() {
		QGHttpRequest.getInstance().getExportMessage(this, String.valueOf(mStartId), PAGE_SIZE,
				new QGHttpHandler<String>(this, false) {
					@Override
					public void onGetDataSuccess(String data) {
						try {
							JSONObject page = new JSONObject(data);
							HistoryStringMessage[] messages = new Gson().fromJson(page.getString("list"),
									HistoryStringMessage[].class);
							for (HistoryStringMessage message : messages) {
								RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE,
										message.getTarget_id(), message.getSender_id(), new TextMessage(message.getContent()));
							}
							mStartId += messages.length;
							int total = page.getInt("total");
							if (messages.length == 0 || mStartId >= total) {
								finishImport();
							} else {
								sendProgress(mStartId * 100 / total);
								requestPage();
							}
						} catch (JSONException e) {
							failed();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						failed();
					}
				});
	}

	private void finishImport() {
		QGHttpRequest.getInstance().endExportMessage(this, new QGHttpHandler<String>(this, false) {
			@Override
			public void onGetDataSuccess(String data) {
				SpUtils.saveToLocal(MessageHistoryService.this, "import_history", mUid, "1");
				sendProgress(100);
				stopSelf();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				failed();
			}
		});
	}

	private void failed() {
		sendProgress(-100);
		stopSelf();
	}

	private void sendProgress(int percent) {
		Intent intent = new Intent("action.service.message.down");
		intent.putExtra("down", percent);
		sendBroadcast(intent);
	}
}
