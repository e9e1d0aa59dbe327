/*
 * Keeps topics and comments that have not reached the server in a small SQLite file. Each topic is
 * stored whole as Gson JSON under its local request id and owner uid. Comments sit in a second
 * table linked by that local id, and removeLocalTopic deletes both together. getTopic reshapes a
 * stored topic by copying the poster fields into a nested userinfo object and hotcommentlist into
 * commentlist.
 */
package com.quarerix.mobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarerix.mobile.model.Comment;
import com.quarerix.greendao.TopicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存还没有上传成功的动态和评论，动态以 localRequestId 为 key。
 */
public class RequestDao {

	private static final String DB_NAME = "request.db";
	private static final String TABLE_TOPIC = "local_topic";
	private static final String TABLE_COMMENT = "local_comment";

	private SQLiteOpenHelper mHelper;
	private Gson mGson = new Gson();

	public RequestDao(Context context) {
		// The helper is built on the application context; the file is created by onCreate on the
		// first getWritableDatabase or getReadableDatabase call.
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// localid is the primary key, so saving a topic whose id is already present
				// replaces its row instead of adding a second one.
				db.execSQL("CREATE TABLE " + TABLE_TOPIC + " (localid TEXT PRIMARY KEY, uid TEXT, topic TEXT)");
				db.execSQL("CREATE TABLE " + TABLE_COMMENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, localtopicid TEXT, comment TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** 保存本地发布的动态 */
	public void addLocalTopic(TopicInfo topic) {
		ContentValues values = new ContentValues();
		values.put("localid", topic.getLocalRequestId());
		values.put("uid", topic.getUid());
		values.put("topic", mGson.toJson(topic));
		mHelper.getWritableDatabase().replace(TABLE_TOPIC, null, values);
	}

	/** 某用户所有未上传的动态，新的在前（作为 greendao.TopicInfo，个人页的列表用它） */
	public List<com.quarerix.greendao.TopicInfo> getAllLocalTopics(String uid) {
		List<com.quarerix.greendao.TopicInfo> list = new ArrayList<com.quarerix.greendao.TopicInfo>();
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE_TOPIC, new String[] { "topic" }, "uid=?",
				new String[] { uid }, null, null, "rowid DESC");
		while (cursor.moveToNext()) {
			list.add(mGson.fromJson(cursor.getString(0), com.quarerix.greendao.TopicInfo.class));
		}
		cursor.close();
		return list;
	}

	/** 某条未上传的动态，作为 greendao.TopicInfo（发布人放进 userinfo，评论放进 commentlist）；没有时返回 null */
	public com.quarerix.greendao.TopicInfo getTopic(String localTopicId) {
		Cursor cursor = mHelper.getReadableDatabase().query(TABLE_TOPIC, new String[] { "topic" }, "localid=?",
				new String[] { localTopicId }, null, null, null);
		String topic = cursor.moveToNext() ? cursor.getString(0) : null;
		cursor.close();
		if (topic == null) {
			return null;
		}
		JsonObject json = new JsonParser().parse(topic).getAsJsonObject();
		JsonObject user = new JsonObject();
		// These fields are copied, not moved, so they also stay at the top level; a missing field
		// is stored as JSON null.
		user.add("uid", json.get("uid"));
		user.add("nickname", json.get("nickname"));
		user.add("avatartime", json.get("avatartime"));
		json.add("userinfo", user);
		json.add("commentlist", json.get("hotcommentlist"));
		return mGson.fromJson(json, com.quarerix.greendao.TopicInfo.class);
	}

	/** 保存没有发出去的评论 */
	public void insertComment(Comment comment) {
		ContentValues values = new ContentValues();
		values.put("localtopicid", comment.getLocalTopicId());
		values.put("comment", mGson.toJson(comment));
		// This is an insert, not a replace, so saving the same comment twice stores it twice.
		mHelper.getWritableDatabase().insert(TABLE_COMMENT, null, values);
	}

	/** 删除本地动态和它的评论 */
	public void removeLocalTopic(String localTopicId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.delete(TABLE_TOPIC, "localid=?", new String[] { localTopicId });
		// Comments are deleted by the same local id, so none outlive their topic.
		db.delete(TABLE_COMMENT, "localtopicid=?", new String[] { localTopicId });
	}
}
