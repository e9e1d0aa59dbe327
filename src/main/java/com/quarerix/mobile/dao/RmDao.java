/*
 * Opens, read-only, a message database kept in the files folder under the signed-in user's uid,
 * and reads its newest message. The shared instance follows the current user: when the path
 * changes, the old database is closed and the new one opened.
 */
package com.quarerix.mobile.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.HistoryStringMessage;

import java.io.File;

/**
 * 旧版融云保存在本地的消息库（files/用户id/storage），导入历史消息时读取。
 */
public class RmDao {

	private static RmDao instance;
	private SQLiteDatabase mDb;

	private RmDao(SQLiteDatabase db) {
		mDb = db;
	}

	/** 未登录时返回 null; 没有旧消息库时也返回实例, 它没有旧消息 */
	public static synchronized RmDao getInstance() {
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		if (user == null) {
			return null;
		}
		File file = new File(MyApplication.getInstance().getFilesDir(), user.getUid() + "/storage");
		// The database is reopened when there is no instance, the instance holds no database, or
		// the user's path differs; a missing file is therefore looked for again on every call.
		if (instance == null || instance.mDb == null || !file.getPath().equals(instance.mDb.getPath())) {
			if (instance != null && instance.mDb != null) {
				instance.mDb.close();
			}
			instance = new RmDao(file.exists() ? SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY) : null);
		}
		return instance;
	}

	/** 最新的一条旧消息，没有时返回 null */
	public HistoryStringMessage getOldMessage() {
		if (mDb == null) {
			return null;
		}
		Cursor cursor = mDb.query("RCT_MESSAGE", new String[] { "target_id", "sender_id", "send_time" }, null, null,
				null, null, "send_time DESC", "1");
		HistoryStringMessage message = null;
		if (cursor.moveToNext()) {
			message = new HistoryStringMessage();
			message.setTarget_id(cursor.getString(0));
			message.setSender_id(cursor.getString(1));
			message.setSend_time(cursor.getString(2));
		}
		cursor.close();
		return message;
	}
}
