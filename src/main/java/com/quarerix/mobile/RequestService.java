package com.quarerix.mobile;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.receiver.SendTopicBroadcastReceiver;
import com.quarerix.mobile.utils.ImageUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * Puts a new post's picture (and a video post's video) in the object store while its writer
 * composes the text, then broadcasts their keys (SendTopicBroadcastReceiver.SEND_OK, "picKey" and
 * "videoKey"), which the post is sent with, or SEND_FAIL when a file could not be stored.
 */
public class RequestService extends Service {

	public static final String ADD_TOPIC_FINISH_ACTION = "com.quarerix.mobile.add_topic_finish_action";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		UploadTopic uploadTopic = intent == null ? null : (UploadTopic) intent.getSerializableExtra("info");
		// Without a post or a logged-in user there is nothing to store.
		if (uploadTopic != null && MyApplication.getInstance().getUserinfo() != null) {
			final String uid = MyApplication.getInstance().getUserinfo().getUid();
			final String videoFile = uploadTopic.getType() == 5 ? uploadTopic.getVideoFile() : null;
			upload("tutupic", uploadTopic.getPicFile(), ImageUtils.getOssFileName(uid, "jpg"), new SaveCallback() {
				@Override
				public void onSuccess(final String picKey) {
					if (videoFile == null) {
						sendOK(picKey, null);
						return;
					}
					upload("tutuvideo", videoFile, ImageUtils.getOssFileName(uid, "mp4"), new SaveCallback() {
						@Override
						public void onSuccess(String videoKey) {
							sendOK(picKey, videoKey);
						}

						@Override
						public void onProgress(String objectKey, int byteCount, int totalSize) {
						}

						@Override
						public void onFailure(String objectKey, OSSException ossException) {
							DebugUtils.error("oss upload failure-------" + objectKey);
							sendBroadcast(new Intent(SendTopicBroadcastReceiver.SEND_FAIL));
						}
					});
				}

				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					DebugUtils.error("oss upload failure-------" + objectKey);
					sendBroadcast(new Intent(SendTopicBroadcastReceiver.SEND_FAIL));
				}
			});
		}
		return START_NOT_STICKY;
	}

	private void upload(String bucketName, String path, String objectKey, SaveCallback callback) {
		byte[] data = new byte[(int) new File(path).length()];
		try {
			DataInputStream inStream = new DataInputStream(new FileInputStream(path));
			try {
				inStream.readFully(data);
			} finally {
				inStream.close();
			}
		} catch (IOException e) {
			DebugUtils.error("upload file not read: " + path);
			callback.onFailure(objectKey, null);
			return;
		}
		OSSData ossData = MyApplication.ossService.getOssData(MyApplication.ossService.getOssBucket(bucketName), objectKey);
		ossData.setData(data, bucketName.equals("tutupic") ? "jpg" : "mp4");
		ossData.uploadInBackground(callback);
	}

	private void sendOK(String picKey, String videoKey) {
		Intent intent = new Intent(SendTopicBroadcastReceiver.SEND_OK);
		intent.putExtra("picKey", picKey);
		intent.putExtra("videoKey", videoKey);
		sendBroadcast(intent);
	}

	/**
	 * Tells the screens that a post is published: a detail showing the local post (localTopicId)
	 * shows the published one (TopicDetailActivity reads "localTopicId" and "topic").
	 */
	public static void sendUploadTopicSuccessBrocat(Context context, String localTopicId, TopicInfo topicInfo) {
		Intent intent = new Intent(ADD_TOPIC_FINISH_ACTION);
		intent.putExtra("localTopicId", localTopicId);
		intent.putExtra("topic", topicInfo);
		context.sendBroadcast(intent);
	}
}
