package com.quarerix.mobile.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * 描述:发送信息结果广播
 * 
 */
public abstract class SendTopicBroadcastReceiver extends BroadcastReceiver {

	public static final String SEND_OK = "SendTopicBroadcastReceiver_OK";

	/** A file of the post could not be stored. */
	public static final String SEND_FAIL = "SendTopicBroadcastReceiver_FAIL";

	public static final String SEND_TOPICRECEIVER = "com.quarerix.mobile.receiver.SendTopicBroadcastReceiver";


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null || action.equals("")) {
			return;
		}
		if (action.equals(SEND_OK)) {

			String picStringKeys = intent.getStringExtra("picKey");//封面
			String videoKey = intent.getStringExtra("videoKey");//视频
			sendOK(picStringKeys,videoKey);
		} else if (action.equals(SEND_FAIL)) {
			sendFail();
		}
	}

	/** The post waiting for its files is not sent. */
	public void sendFail() {
	}


	public abstract void sendOK(String picStringKeys, String videoKey);
}
