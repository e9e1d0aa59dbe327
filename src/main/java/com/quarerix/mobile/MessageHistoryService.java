/*
 * Imports the server's saved private messages for the user in the "tutu_id" extra into the IM
 * client's private conversations, each with its own target and sender. A progress broadcast
 * follows each insert. When all are in, the server is told the export has ended, and only then are
 * the flags saved and 100 sent. Each failure broadcasts -100 and stops the start that began the
 * import.
 */
package com.quarerix.mobile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HistoryStringMessage;

import org.apache.http.Header;

import java.util.ArrayList;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import shouji.gexing.framework.utils.SpUtils;

/**
 * 导入历史私信: the user's ("tutu_id") earlier private messages, which the server keeps, go into the
 * private-message store of the device. The progress goes out as "action.service.message.down"
 * ("down": percent, -100 when the import failed); a finished import is remembered
 * ("import_history"), so it is not done again.
 */
public class MessageHistoryService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// With no user id there is nothing to import, so the start stops at once, and
		// START_NOT_STICKY keeps the system from starting it again.
		final String uid = intent == null ? null : intent.getStringExtra("tutu_id");
		if (uid == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		QGHttpRequest.getInstance().getExportMsgData(this, new QGHttpHandler<ArrayList<HistoryStringMessage>>(this, false) {
			@Override
			public void onGetDataSuccess(final ArrayList<HistoryStringMessage> data) {
				final int size = data == null ? 0 : data.size();
				for (int i = 0; i < size; i++) {
					HistoryStringMessage message = data.get(i);
					RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message.getTarget_id(),
							message.getSender_id(), new TextMessage(message.getContent()));
					// Progress stops at 99 until the server confirms the end of the export. For
					// example, size 3 gives 33, 66 and 99. size is at least 1 inside the loop, so
					// the division never takes zero.
					sendProgress((i + 1) * 99 / size);
				}
				// The end of the export is requested even when no messages came, and size is then
				// 0.
				QGHttpRequest.getInstance().endExportMessage(MessageHistoryService.this, new QGHttpHandler<String>(MessageHistoryService.this, false) {
					@Override
					public void onGetDataSuccess(String result) {
						SpUtils.saveToLocal(MessageHistoryService.this, "import_history", uid, "1");
						// Records whether anything was imported: "1" when at least one message
						// came, "0" for an empty export.
						SpUtils.saveToLocal(MessageHistoryService.this, "hase_message_import", uid, size > 0 ? "1" : "0");
						sendProgress(100);
						// stopSelf(startId) stops the service only if no later start has come in
						// since this one.
						stopSelf(startId);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						failed(startId);
					}
				});
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				failed(startId);
			}
		});
		return START_NOT_STICKY;
	}

	private void failed(int startId) {
		sendProgress(-100);
		stopSelf(startId);
	}

	private void sendProgress(int percent) {
		Intent intent = new Intent("action.service.message.down");
		intent.putExtra("down", percent);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
