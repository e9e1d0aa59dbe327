/*
 * Static read and write helpers over the app's greenDAO tables: friends, per-table sync
 * timestamps, topics, the logged-in user, friend applications with their verification messages,
 * and live topics. Nearly every query is scoped to the logged-in user by matching a uid or
 * relation_uid column against MyApplication's current user, and most readers return null or an
 * empty list when no user with a uid is set. Most writers run on a new Thread, look up an existing
 * row and copy its id so insertOrReplace overwrites it rather than adding a second row, then
 * broadcast an intent so listening screens can refresh. The threaded writers return at once, and
 * that broadcast is the only sign that their work is done.
 */
package com.quarerix.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteFullException;

import com.google.gson.Gson;
import com.quarerix.greendao.ApplyInfo;
import com.quarerix.greendao.ApplyInfoDao;
import com.quarerix.greendao.ApplyMsgInfo;
import com.quarerix.greendao.ApplyMsgInfoDao;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.FriendsInfoDao;
import com.quarerix.greendao.LiveInfo;
import com.quarerix.greendao.LiveInfoDao;
import com.quarerix.greendao.TablesUpdateInfo;
import com.quarerix.greendao.TablesUpdateInfoDao;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TopicInfoDao;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.greendao.TutuUsersDao;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.HomeLiveItem;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * Holds no fields and keeps no state of its own; most members fetch their DAO from
 * MyApplication.getInstance().getDaoSession(context), and the current user comes from
 * MyApplication.getInstance().getUserinfo().
 */
public class GreenDaoUtils {
	
	
	/**
	 * 获取某好友信息
	 * */
	public static FriendsInfo getFriendInfo(final Context context,String friends_uid) {
		// Stays empty when no user with a uid is logged in, so the method then returns null.
		List<FriendsInfo> friendsInfo_list = new ArrayList<FriendsInfo>();
		FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
		QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			// A friend row is keyed by the pair (friend uid, owner uid in Relation_uid), so the
			// same friend uid can have one row per local account; only the current account's row
			// is matched.
			friendsInfo_list = qb.where(FriendsInfoDao.Properties.Uid.eq(friends_uid),FriendsInfoDao.Properties.Relation_uid.eq(self_uid)).list();
		}
		// Returns only the first match and null for none, so callers treat null as "no local row"
		// and insert a new one.
		return (friendsInfo_list!=null&&friendsInfo_list.size()>0)?friendsInfo_list.get(0):null;
	}
	/**
	 * 好友列表
	 * */
	public static List<FriendsInfo> getMyFriendInfo(final Context context) {
		// The result is empty, never null, when no user is logged in.
		List<FriendsInfo> friendsInfo_list = new ArrayList<FriendsInfo>();
		FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
		QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		if (user != null && user.getUid() != null) {
			// Keeps only rows whose Relation is RELATION_2 or RELATION_3, in the order greenDAO
			// returns them, which is unsorted.
			friendsInfo_list = qb.where(FriendsInfoDao.Properties.Relation_uid.eq(user.getUid()),qb.or(FriendsInfoDao.Properties.Relation.eq(Constant.RELATION_2),FriendsInfoDao.Properties.Relation.eq(Constant.RELATION_3))).list();
		}
		return friendsInfo_list;
	}
	
	/**
	 * 关注列表
	 * */
	public static List<FriendsInfo> getMyFollowInfo(final Context context) {
		List<FriendsInfo> friendsInfo_list = new ArrayList<FriendsInfo>();
		FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
		QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		if (user != null && user.getUid() != null) {
			// Uses the same filter as getMyFriendInfo but sorts newest first by Followtime, and by
			// Addtime where Followtime is equal.
			friendsInfo_list = qb.where(FriendsInfoDao.Properties.Relation_uid.eq(user.getUid()),qb.or(FriendsInfoDao.Properties.Relation.eq(Constant.RELATION_2),FriendsInfoDao.Properties.Relation.eq(Constant.RELATION_3))).orderDesc(FriendsInfoDao.Properties.Followtime,FriendsInfoDao.Properties.Addtime).list();
		}
		return friendsInfo_list;
	}

	
	
	
	/**
	 * 快捷聊天 排序
	 * */
	public static List<FriendsInfo> getMyCommonFriendInfo(final Context context,int num) {
		List<FriendsInfo> friendsInfo_list = new ArrayList<FriendsInfo>();
		// Stays null only if the query list were null; otherwise it becomes a view of the sorted
		// list.
		List<FriendsInfo> common_list = null;
		FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
		QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			// Relation.ge(RELATION_2) keeps every relation value at or above RELATION_2, and
			// sorting by Last_talk_time descending puts the most recently chatted friends first.
			friendsInfo_list = qb.where(FriendsInfoDao.Properties.Relation_uid.eq(self_uid),FriendsInfoDao.Properties.Relation.ge(Constant.RELATION_2)).orderDesc(FriendsInfoDao.Properties.Last_talk_time).list();
		}
		if (friendsInfo_list!=null) {
			// Clamps the count to the list size: with num = 5 and 3 rows this is subList(0, 3),
			// and with no user it is subList(0, 0). A negative num makes subList throw. The result
			// is a view backed by friendsInfo_list, not a separate list.
			common_list = friendsInfo_list.subList(0, ((num>friendsInfo_list.size())?friendsInfo_list.size():num));
		}
		return common_list;
	}
	
	
	/**
	 * 更新好友至数据库
	 * */
	public static void updateFriendInfo(final Context context,final String friends_uid,final String last_talktime) {
		// Runs off the calling thread; the method returns before the write happens.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
				FriendsInfo friend = getFriendInfo(context,friends_uid);
				// Only an existing friend row is touched; an unknown uid writes nothing, but the
				// broadcast below is still sent.
				if (friend != null) {
					friend.setLast_talk_time(last_talktime);
					// Needs a logged-in user here, since getUserinfo() is dereferenced without a
					// null check.
					friend.setRelation_uid(MyApplication.getInstance().getUserinfo().getUid());
					// The row came from the database with its id, so insertOrReplace overwrites
					// that row in place.
					friendsInfoDao.insertOrReplace(friend);
				}
				// The action string "com.quarerix.mobile.action.sync.ui" is shared by almost every
				// writer in this class, so one receiver can refresh after any of them.
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
	}
	
	/**
	 * 更新好友至数据库
	 * */
	public static void updateFriendInfo(final Context context,final FriendsInfo friend) {
		// A null friend is ignored, and no thread or broadcast follows.
		if (friend != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
						FriendsInfo friend_old = getFriendInfo(context,friend.getUid());
						if (friend_old != null) {
							// Copying the stored id makes insertOrReplace overwrite the existing
							// row for this (uid, owner) pair; without it a second row for the same
							// friend would be inserted.
							friend.setId(friend_old.getId());
						}
						// Stamps the current account as owner so later lookups scoped by
						// Relation_uid find this row.
						friend.setRelation_uid(MyApplication.getInstance().getUserinfo().getUid());
						friendsInfoDao.insertOrReplace(friend);
						final Intent intent = new Intent();
						intent.setAction("com.quarerix.mobile.action.sync.ui");
						if (context != null) {
							context.sendBroadcast(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		
	}
	
	/**
	 * 更新好友至数据库
	 * */
	public static void updateFriendInfo(final Context context,final List<FriendsInfo> friendList,String updateTime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
					// One lookup query per friend runs before the batch write; for a list of n
					// friends that is n queries plus one transaction.
					for (int i = 0; i < friendList.size(); i++) {
						FriendsInfo friend = getFriendInfo(context,friendList.get(i).getUid());
						if (friend != null) {
							friendList.get(i).setId(friend.getId());
						}
						friendList.get(i).setRelation_uid(MyApplication.getInstance().getUserinfo().getUid());
					}
					// Writes every entity in a single transaction; the true flag has greenDAO set
					// each entity's primary key after the insert, so entities that were new now
					// carry their row id.
					friendsInfoDao.insertOrReplaceInTx(friendList,true);
					final Intent intent = new Intent();
					intent.setAction("com.quarerix.mobile.action.sync.ui");
					if (context != null) {
						context.sendBroadcast(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	/**
	 * 删除好友至数据库
	 * */
	public static void delFriendInfo(final Context context,final FriendsInfo friend) {
		// Nothing happens for a null friend.
		if (friend != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
					FriendsInfo friend_old = getFriendInfo(context,friend.getUid());
					if (friend_old != null) {
						// Despite the name, no row is deleted: only the Relation of the stored row
						// is replaced with the passed friend's relation, so the friend drops out
						// of any query that filters on relation values.
						friend_old.setRelation(friend.getRelation());
						friendsInfoDao.insertOrReplace(friend_old);
						// The broadcast is sent only when a stored row existed; an unknown uid
						// changes nothing and notifies no one.
						final Intent intent = new Intent();
						intent.setAction("com.quarerix.mobile.action.sync.ui");
						if (context != null) {
							context.sendBroadcast(intent);
						}
					}
				}
			}).start();
		}
		
	}
	public static void delFriendInfo(final Context context,final String friend_uid,final Integer relation) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
				FriendsInfo friend_old = getFriendInfo(context,friend_uid);
				// An existing row keeps all its other fields and only takes the new relation
				// value.
				if (friend_old != null) {
					friend_old.setRelation(relation);
					friendsInfoDao.insertOrReplace(friend_old);
				} else {
					FriendsInfo friend = new FriendsInfo();
					friend.setUid(friend_uid);
					friend.setRelation_uid(MyApplication.getInstance().getUserinfo().getUid());
					friend.setRelation(relation);
					// updateFriendInfo starts its own thread, so the broadcast below can go out
					// before this stub is written.
					updateFriendInfo(context,friend);
				}
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
	}
	/**
	 * 删除好友至数据库
	 * */
	public static void delFriendInfo(final Context context,final List<FriendsInfo> friendList) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<FriendsInfo> del_list = new ArrayList<FriendsInfo>();
				FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
				// Splits the list: friends already stored have only their relation changed and are
				// collected for one batch write; unknown friends are inserted whole through
				// updateFriendInfo.
				for (int i = 0; i < friendList.size(); i++) {
					FriendsInfo friend = getFriendInfo(context,friendList.get(i).getUid());
					if (friend != null) {
						friend.setRelation(friendList.get(i).getRelation());
						del_list.add(friend);
					} else {
						// Each unknown friend starts a separate thread with its own broadcast;
						// those writes are not part of the transaction below.
						updateFriendInfo(context,friendList.get(i));
					}
				}
				// Runs even when del_list is empty, which writes nothing.
				friendsInfoDao.insertOrReplaceInTx(del_list,true);
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
	}
	
	/**
	 * 数据库表时间戳
	 * */
	public static TablesUpdateInfo getTablesUpdateInfo(final Context context) {
		List<TablesUpdateInfo> tablesUpdateInfo_list = new ArrayList<TablesUpdateInfo>();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		// The fresh object is what callers get when nothing is stored, so this method never
		// returns null; its uid then stays unset, which updateTablesTimeInfo checks.
		TablesUpdateInfo tablesUpdateInfo = new TablesUpdateInfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			TablesUpdateInfoDao tablesUpdateInfoDao = MyApplication.getInstance().getDaoSession(context).getTablesUpdateInfoDao();
			QueryBuilder<TablesUpdateInfo> queryBuilder = tablesUpdateInfoDao.queryBuilder();
			// There is one timestamp row per account, matched on Uid; only the first is used.
			tablesUpdateInfo_list = queryBuilder.where(TablesUpdateInfoDao.Properties.Uid.eq(self_uid)).list();
		}
		if (tablesUpdateInfo_list!=null&&tablesUpdateInfo_list.size()>0) {
			tablesUpdateInfo = tablesUpdateInfo_list.get(0);
		}
		return tablesUpdateInfo;
	}
	
	/**
	 * 更新时间戳
	 * @param context  上下文
	 * @param user_table  用户表
	 * @param topic_table 话题表
	 * @param friends_table 好友表
	 * */
	public static void updateTablesTimeInfo(final Context context,final String user_table,final String topic_table,final String friends_table) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TablesUpdateInfoDao tablesDao = MyApplication.getInstance().getDaoSession(context).getTablesUpdateInfoDao();
				TablesUpdateInfo tablesUpdateInfo = getTablesUpdateInfo(context);
				// A uid of null means no row was stored yet, so the new row is tied to the current
				// account before saving.
				if (tablesUpdateInfo.getUid() == null && MyApplication.getInstance().getUserinfo() != null) {
					TutuUsers users = MyApplication.getInstance().getUserinfo();
					if (users != null) {
						tablesUpdateInfo.setUid(users.getUid());
					}
				}
				if (tablesUpdateInfo != null) {
					// Null arguments leave that table's stored time unchanged; for example (null,
					// "t1", null) updates only the topic timestamp.
					if (user_table != null) {
						tablesUpdateInfo.setUser_table(user_table);
					}
					if (topic_table != null) {
						tablesUpdateInfo.setTopic_table(topic_table);
					}
					if (friends_table != null) {
						tablesUpdateInfo.setFriends_table(friends_table);
					}
					// Because an existing row keeps its id from getTablesUpdateInfo, this
					// overwrites it; a new object is inserted as the account's first row.
					tablesDao.insertOrReplace(tablesUpdateInfo);
				}
			}
		}).start();
	}
	
	/**
	 * 更新时间戳
	 * */
	public static void updateTablesTimeInfo(final Context context,final TablesUpdateInfo tablesUpdateInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TablesUpdateInfoDao tablesDao = MyApplication.getInstance().getDaoSession(context).getTablesUpdateInfoDao();
				TablesUpdateInfo tablesUpdateInfo_old = getTablesUpdateInfo(context);
				// The stored row's id is copied onto the caller's object so the write replaces the
				// account's row; when nothing is stored, the id comes from the fresh empty object.
				if (tablesUpdateInfo_old != null) {
					tablesUpdateInfo.setId(tablesUpdateInfo_old.getId());
				}
				tablesDao.insertOrReplace(tablesUpdateInfo);
			}
		}).start();
	}
	
	/**
	 * 根据ID 获取某一话题
	 * */
	public static TopicInfo getTopicInfo(final Context context,String topic_id,String locallisttype) {
		TopicInfo info = null;
		// Both keys must be non-null; otherwise null is returned without a query.
		if (topic_id != null && locallisttype != null) {
			TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
			List<TopicInfo> topicsInfo_list = new ArrayList<TopicInfo>();
			QueryBuilder<TopicInfo> queryBuilder = topicsInfoDao.queryBuilder();
			// A topic row is keyed by (topic id, owner uid, local list type), so the same topic
			// can sit once in each list. A logged-in user is required, since getUid() is called
			// without a null check.
			Query<TopicInfo> query = queryBuilder.where(TopicInfoDao.Properties.Topicid.eq(topic_id),TopicInfoDao.Properties.Uid.eq(MyApplication.getInstance().getUserinfo().getUid()),TopicInfoDao.Properties.Locallisttype.eq(locallisttype)).build();
			topicsInfo_list = query.list();
			if (topicsInfo_list!=null&&topicsInfo_list.size()>0) {
				info = topicsInfo_list.get(0);
			}
			
		}
		return info;
	}
	
	/**
	 * 获取我的话题
	 * @param context 上下文
	 * */
	public static List<TopicInfo> getMyTopicsInfo(final Context context,String locallisttype) {
		List<TopicInfo> topicsInfos_list = new ArrayList<TopicInfo>();
		TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
		QueryBuilder<TopicInfo> queryBuilder = topicsInfoDao.queryBuilder();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			// locallisttype must be non-null because equals is called on it.
			if (locallisttype.equals("publishlist")) {
				// For "publishlist": the user's own non-deleted rows in that list that are not
				// reposts (Fromrepost "0"), newest Createtime first.
				topicsInfos_list = queryBuilder.where(TopicInfoDao.Properties.Uid.eq(self_uid),TopicInfoDao.Properties.Locallisttype.eq(locallisttype),TopicInfoDao.Properties.Is_del.eq(Constant.IS_DEL_0),TopicInfoDao.Properties.Fromrepost.eq("0")).orderDesc(TopicInfoDao.Properties.Createtime).list();
			} else {
				// For any other list type: non-deleted rows that are either in that list or
				// reposts (Fromrepost "1"), so reposts appear in every list other than
				// publishlist.
				topicsInfos_list = queryBuilder.where(TopicInfoDao.Properties.Uid.eq(self_uid),TopicInfoDao.Properties.Is_del.eq(Constant.IS_DEL_0),queryBuilder.or(TopicInfoDao.Properties.Locallisttype.eq(locallisttype),TopicInfoDao.Properties.Fromrepost.eq("1"))).orderDesc(TopicInfoDao.Properties.Createtime).list();
			}
		}
		return topicsInfos_list;
	}
	
	/**
	 * 获取我的最新更新的话题
	 * @param context 上下文
	 * */
	public static String getNewTimeTopicList(final Context context) {
		List<TopicInfo> topicInfos = null;
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		TopicInfoDao topicInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
		QueryBuilder<TopicInfo> qb = topicInfoDao.queryBuilder();
		if (user != null && user.getUid() != null) {
			// Orders by Createtime but returns the Addtime of the first row, so the value is the
			// add time of the most recently created topic.
			topicInfos = qb.where(TopicInfoDao.Properties.Uid.eq(user.getUid())).orderDesc(TopicInfoDao.Properties.Createtime).list();
		}
		String addTime = null;
		if (topicInfos!=null&&topicInfos.size()>0) {
			addTime = topicInfos.get(0).getAddtime();
		}
		return addTime;
	}
	/**
	 * 获取我对应的最后的一个话题的时间
	 * @param context 上下文
	 * */
	public static String getLastTimeTopicList(final Context context) {
		List<TopicInfo> topicInfos = null;
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		TopicInfoDao topicInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
		QueryBuilder<TopicInfo> qb = topicInfoDao.queryBuilder();
		if (user != null && user.getUid() != null) {
			// Mirror of getNewTimeTopicList: ascending Createtime, so the first row is the oldest
			// created topic, and its Addtime is returned.
			topicInfos = qb.where(TopicInfoDao.Properties.Uid.eq(user.getUid())).orderAsc(TopicInfoDao.Properties.Createtime).list();
		}
		String addTime = null;
		if (topicInfos!=null&&topicInfos.size()>0) {
			addTime = topicInfos.get(0).getAddtime();
		}
		return addTime;
	}
	
	/**
	 * 更新话题信息至数据库
	 * */
	public static void updateTopicInfo(final Context context,final TopicInfo topicInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
				// Lookup uses the incoming topic's own list type, so the same topic id in another
				// list is a different row.
				TopicInfo topicsInfo_old = getTopicInfo(context,topicInfo.getTopicid(),topicInfo.getLocallisttype());
				if (topicsInfo_old != null) {
					// Reusing the id makes the insertOrReplace below overwrite the row rather than
					// add a duplicate.
					topicInfo.setId(topicsInfo_old.getId());
				}
				topicsInfoDao.insertOrReplace(topicInfo);
				
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
	}
	
	/**
	 * 更新话题信息至数据库-List
	 * */
	public static void updateTopicsInfo(final Context context,final List<TopicInfo> topicsInfoList) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
				// Each topic is looked up separately before the one-transaction batch write.
				for (int i = 0; i < topicsInfoList.size(); i++) {
					TopicInfo topicsInfo = getTopicInfo(context,topicsInfoList.get(i).getTopicid(),topicsInfoList.get(i).getLocallisttype());
					if (topicsInfo != null) {
						topicsInfoList.get(i).setId(topicsInfo.getId());
					}
					// Every saved topic is forced to the current owner, not deleted (IS_DEL_0) and
					// not a repost ("0"), whatever the incoming values were.
					topicsInfoList.get(i).setUid(MyApplication.getInstance().getUserinfo().getUid());
					topicsInfoList.get(i).setIs_del(Constant.IS_DEL_0);
					topicsInfoList.get(i).setFromrepost("0");
				}
				// The true flag writes the generated keys back onto the caller's entities.
				topicsInfoDao.insertOrReplaceInTx(topicsInfoList,true);
				
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
	}
	
	/**
	 * 将话题信息从数据库删除-不完全删除
	 * */
	public static void delTopicInfo(final Context context,final TopicInfo topicsInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
				TopicInfo topicsInfo_old = getTopicInfo(context,topicsInfo.getTopicid(),topicsInfo.getLocallisttype());
				// Soft delete: the row stays and is only flagged IS_DEL_1, which getMyTopicsInfo
				// filters out.
				if (topicsInfo_old != null) {
					topicsInfo_old.setIs_del(Constant.IS_DEL_1);
					topicsInfoDao.insertOrReplace(topicsInfo_old);
				}
				
				// The broadcast goes out even when no matching row was found.
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
		
	}
	public static void delTopicInfo(final Context context,final String topic_id,final String locallisttype) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
				// Same soft delete as the entity overload, addressed by topic id and list type.
				TopicInfo topicsInfo_old = getTopicInfo(context,topic_id,locallisttype);
				if (topicsInfo_old != null) {
					topicsInfo_old.setIs_del(Constant.IS_DEL_1);
					topicsInfoDao.insertOrReplace(topicsInfo_old);
				}
				
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
		
	}
	/**
	 * 将话题信息从数据库删除-不完全删除
	 * */
	public static void delTopicInfo(final Context context,final List<TopicInfo> topicsInfo) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<TopicInfo> del_list = new ArrayList<TopicInfo>();
				TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
				// Topics with no stored row are skipped, so only existing rows are flagged and
				// written in one transaction.
				for (int i = 0; i < topicsInfo.size(); i++) {
					TopicInfo topicsInfo_old = getTopicInfo(context,topicsInfo.get(i).getTopicid(),topicsInfo.get(i).getLocallisttype());
					if (topicsInfo_old != null) {
						topicsInfo_old.setIs_del(Constant.IS_DEL_1);
						del_list.add(topicsInfo_old);
					}
				}
				topicsInfoDao.insertOrReplaceInTx(del_list,true);
				
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
		
	}
	
	/**
	 * 获取当前登录用户
	 * */
	public static TutuUsers getCurrentInfo(final Context context) {
		List<TutuUsers> tutuUsers_list = new ArrayList<TutuUsers>();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		// Returns null when no user with a uid is logged in, even if user rows exist locally.
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			TutuUsersDao tutuUsersDao = MyApplication.getInstance().getDaoSession(context).getTutuUsersDao();
			QueryBuilder<TutuUsers> queryBuilder = tutuUsersDao.queryBuilder();
			tutuUsers_list = queryBuilder.where(TutuUsersDao.Properties.Uid.eq(self_uid)).list();
		}
		return (tutuUsers_list!=null&&tutuUsers_list.size()>0)?tutuUsers_list.get(0):null;
	}
	
	/**
	 * 更新当前登录用户
	 * */
	public static void updateCurrentUser(final Context context,final TutuUsers tutuUser) {
		// Runs on the caller's thread, unlike most writers here, so the database write has
		// finished when this returns.
		DebugUtils.error("sync-----user-------updateCurrentUser");
		TutuUsersDao tutuUsersDao = MyApplication.getInstance().getDaoSession(context).getTutuUsersDao();
		TutuUsers tutuUser_old = getCurrentInfo(context);
		// Either branch marks the incoming user as current (CURRENT_1); the difference is that an
		// existing row's id is reused so that row is overwritten.
		if (tutuUser_old != null) {
			tutuUser.setId(tutuUser_old.getId());
			tutuUser.setIs_current(Constant.CURRENT_1);
		} else {
			tutuUser.setIs_current(Constant.CURRENT_1);
		}
		tutuUsersDao.insertOrReplace(tutuUser);
		
		final Intent intent = new Intent();
		intent.setAction("com.quarerix.mobile.action.sync.ui");
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 退出登录--修改当前登录用户标识
	 * */
	public static void outCurrentUser(final Context context,final Long uid) {
		TutuUsersDao tutuUsersDao = MyApplication.getInstance().getDaoSession(context).getTutuUsersDao();
		// A stored row for the current uid is required; getCurrentInfo returns null otherwise and
		// the next line would throw.
		TutuUsers tutuUser_old = getCurrentInfo(context);
		tutuUser_old.setId(uid);
		// The row is kept and only marked CURRENT_0, on the caller's thread.
		tutuUser_old.setIs_current(Constant.CURRENT_0);
		tutuUsersDao.insertOrReplace(tutuUser_old);
		
		final Intent intent = new Intent();
		intent.setAction("com.quarerix.mobile.action.sync.ui");
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 获取最后同步时间
	 * */
	public static String getSyncTime(Context context,String table) {
		List<TablesUpdateInfo> tablesUpdateInfo = null;
		TablesUpdateInfoDao localupdatetime = MyApplication.getInstance().getDaoSession(context).getTablesUpdateInfoDao();
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		QueryBuilder<TablesUpdateInfo> qb = localupdatetime.queryBuilder();
		// The account's timestamp row is read on the caller's thread; none is read when no user is
		// logged in.
		if (user != null && user.getUid() != null) {
			tablesUpdateInfo = qb.where(TablesUpdateInfoDao.Properties.Uid.eq(user.getUid())).list();
		}
		String updateTime = null;
		if (tablesUpdateInfo != null && tablesUpdateInfo.size()>0) {
			// table must be non-null; the keys are "friends", "self" and "topic", and any other
			// key, or a missing row, returns null.
			if (table.equals("friends")) {
				updateTime = tablesUpdateInfo.get(0).getFriends_table();
			} else if (table.equals("self")) {
				updateTime = tablesUpdateInfo.get(0).getUser_table();
			} else if (table.equals("topic")) {
				updateTime = tablesUpdateInfo.get(0).getTopic_table();
			}
		}
		
		return updateTime;
	}
	
	/**
	 * 获取我的最新好友
	 * @param context 上下文
	 * */
	public static String getNewTimeFriendsList(Context context) {
		List<FriendsInfo> friendsInfos = null;
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
		QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
		if (user != null && user.getUid() != null) {
			// The first row sorted by Addtime descending holds the newest add time among the
			// account's friends, whatever their relation value.
			friendsInfos = qb.where(FriendsInfoDao.Properties.Relation_uid.eq(user.getUid())).orderDesc(FriendsInfoDao.Properties.Addtime).list();
		}
		String addTime = null;
		if (friendsInfos!=null&&friendsInfos.size()>0) {
			addTime = friendsInfos.get(0).getAddtime();
		}
		return addTime;
	}
	/**
	 * 获取我对应的最后的一个好友
	 * @param context 上下文
	 * */
	public static String getLastTimeFriendsList(Context context) {
		List<FriendsInfo> friendsInfos = null;
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(context).getFriendsInfoDao();
		QueryBuilder<FriendsInfo> qb = friendsInfoDao.queryBuilder();
		if (user != null && user.getUid() != null) {
			// Ascending Addtime, so the value returned is the oldest add time among the account's
			// friends.
			friendsInfos = qb.where(FriendsInfoDao.Properties.Relation_uid.eq(user.getUid())).orderAsc(FriendsInfoDao.Properties.Addtime).list();
		}
		String addTime = null;
		if (friendsInfos!=null&&friendsInfos.size()>0) {
			addTime = friendsInfos.get(0).getAddtime();
		}
		return addTime;
	}

	
	
	
	/**
	 * 获取本地某个列表最新话题
	 * @param context 上下文
	 * */
	public static String getNewTimeTopicList(final Context context,final String list_type) {
		List<TopicInfo> topicInfos = null;
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
		QueryBuilder<TopicInfo> qb = topicsInfoDao.queryBuilder();
		if (user != null && user.getUid() != null) {
			// A null list_type covers all of the user's topics, and "publishlist" covers only that
			// list; any other value runs no query and returns null.
			if (list_type == null) {
				topicInfos = qb.where(TopicInfoDao.Properties.Uid.eq(user.getUid())).orderDesc(TopicInfoDao.Properties.Createtime).list();
			} else if(list_type.equals("publishlist")) {
				topicInfos = qb.where(TopicInfoDao.Properties.Uid.eq(user.getUid()),TopicInfoDao.Properties.Locallisttype.eq(list_type)).orderDesc(TopicInfoDao.Properties.Createtime).list();
			}
		}
		String addTime = null;
		if (topicInfos!=null&&topicInfos.size()>0) {
			// Unlike the one-argument overload, this returns Createtime, the same column the rows
			// are sorted on.
			addTime = topicInfos.get(0).getCreatetime();
		}
		return addTime;
	}
	
	/**
	 * 获取本地某个列表最后一条话题
	 * @param context 上下文
	 * */
	public static String getLastTimeTopicList(final Context context,final String list_type) {
		List<TopicInfo> topicInfos = null;
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		TopicInfoDao topicsInfoDao = MyApplication.getInstance().getDaoSession(context).getTopicInfoDao();
		QueryBuilder<TopicInfo> qb = topicsInfoDao.queryBuilder();
		if (user != null && user.getUid() != null) {
			// The list_type rules match getNewTimeTopicList; the order is ascending, so this gives
			// the oldest Createtime.
			if (list_type == null) {
				topicInfos = qb.where(TopicInfoDao.Properties.Uid.eq(user.getUid())).orderAsc(TopicInfoDao.Properties.Createtime).list();
			} else if(list_type.equals("publishlist")) {
				topicInfos = qb.where(TopicInfoDao.Properties.Uid.eq(user.getUid()),TopicInfoDao.Properties.Locallisttype.eq(list_type)).orderAsc(TopicInfoDao.Properties.Createtime).list();
			}
		}
		String addTime = null;
		if (topicInfos!=null&&topicInfos.size()>0) {
			addTime = topicInfos.get(0).getCreatetime();
		}
		return addTime;
	}
	
	
	/**
	 * 删除某好友验证信息
	 * */
	public static void delApplyMsg(Context context,ApplyMsgInfoDao applyMsgInfoDao,String uid) {
		// Runs on the caller's thread with the DAO the caller passes in, and sends no broadcast; a
		// logged-in user is required.
		QueryBuilder<ApplyMsgInfo> queryBuilder = applyMsgInfoDao.queryBuilder();
		List<ApplyMsgInfo> applyMsgInfos = new ArrayList<ApplyMsgInfo>();
		// This overload matches messages on Friend_uid, as does the overload below.
		applyMsgInfos = queryBuilder.where(ApplyMsgInfoDao.Properties.Friend_uid.eq(uid),ApplyMsgInfoDao.Properties.Relation_uid.eq(MyApplication.getInstance().getUserinfo().getUid())).list();
		// Loads the matching entities and then deletes them in one transaction.
		applyMsgInfoDao.deleteInTx(applyMsgInfos);
	}
	public static void delApplyMsg(Context context,String uid) {
		ApplyMsgInfoDao applyMsgInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyMsgInfoDao();
		QueryBuilder<ApplyMsgInfo> queryBuilder = applyMsgInfoDao.queryBuilder();
		// The same rows as the overload above, but deleted by a single SQL DELETE.
		DeleteQuery<ApplyMsgInfo> deleteQuery = queryBuilder.where(ApplyMsgInfoDao.Properties.Friend_uid.eq(uid),ApplyMsgInfoDao.Properties.Relation_uid.eq(MyApplication.getInstance().getUserinfo().getUid())).buildDelete();
		// Deletes rows in the database without removing cached entity objects from greenDAO's
		// identity scope, so objects already loaded can still be held.
		deleteQuery.executeDeleteWithoutDetachingEntities();
		
		final Intent intent = new Intent();
		intent.setAction("com.quarerix.mobile.action.sync.ui");
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 彻底删除某好友申请记录
	 * */
	public static void delFriendsApply(Context context,String uid) {
		ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
		// Verification messages for this friend are removed first, then the application row
		// itself; both steps run on the caller's thread.
		delApplyMsg(context,uid);
		QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
		// Matches applications by Frienduid for the current account only.
		DeleteQuery<ApplyInfo> deleteQuery = queryBuilder.where(ApplyInfoDao.Properties.Frienduid.eq(uid),ApplyInfoDao.Properties.Relation_uid.eq(MyApplication.getInstance().getUserinfo().getUid())).buildDelete();
		deleteQuery.executeDeleteWithoutDetachingEntities();
		
		// Together with delApplyMsg this sends two broadcasts per call.
		final Intent intent = new Intent();
		intent.setAction("com.quarerix.mobile.action.sync.ui");
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
	public static void delFriendsApply(Context context,ApplyInfoDao applyInfoDao,String uid) {
		ApplyMsgInfoDao applyMsgInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyMsgInfoDao();
		// Variant that works through DAO objects: messages are loaded and deleted with the
		// passed-in message DAO, and applications through the given applyInfoDao.
		delApplyMsg(context,applyMsgInfoDao,uid);
		QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		applyInfos = queryBuilder.where(ApplyInfoDao.Properties.Frienduid.eq(uid),ApplyInfoDao.Properties.Relation_uid.eq(MyApplication.getInstance().getUserinfo().getUid())).list();
		applyInfoDao.deleteInTx(applyInfos);
		
		final Intent intent = new Intent();
		intent.setAction("com.quarerix.mobile.action.sync.ui");
		if (context != null) {
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * 批量删除好友申请记录状态变更
	 * */
	public static void delFriendsApply(final Context context,final List<String> uid,final boolean local) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
				// local true is a soft delete that flags IsDel "1" on stored applications, which
				// getMyDelFriendsApply then returns; local false removes the application and its
				// messages for good.
				if (local) {
					for (int i = 0; i < uid.size(); i++) {
						// getMyFriendsApply(context, uid) matches on Frienduid regardless of
						// IsDel, so an application already flagged deleted is written again
						// unchanged.
						ApplyInfo applyInfo = getMyFriendsApply(context,uid.get(i));
						if (applyInfo != null) {
							applyInfo.setIsDel("1");
							applyInfoDao.insertOrReplace(applyInfo);
						}
					}
				} else {
					for (int i = 0; i < uid.size(); i++) {
						// Each hard delete sends its own broadcasts, so n uids give 2n broadcasts
						// plus the final one below.
						delFriendsApply(context,uid.get(i));
					}
				}
				
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
		
	}
	
	/**
	 * 更新好友申请验证信息
	 * */
	public static void insertApplyMsg(final Context context,final List<ApplyMsgInfo> applyMsgInfos,final String uid) {
		final ApplyMsgInfoDao applyMsgInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyMsgInfoDao();
		// Old messages for this friend are deleted on the caller's thread before the worker
		// starts, so they are gone before the new list is written.
		delApplyMsg(context,applyMsgInfoDao,uid);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < applyMsgInfos.size(); i++) {
					ApplyMsgInfo applyMsgInfo = applyMsgInfos.get(i);
					// Each message is stamped with the friend uid and the current owner so the
					// scoped lookups in getMyApplyMsg find it.
					applyMsgInfo.setFriend_uid(uid);
					applyMsgInfo.setRelation_uid(MyApplication.getInstance().getUserinfo().getUid());
				}
				// The true flag writes the generated keys back onto the caller's message objects.
				applyMsgInfoDao.insertOrReplaceInTx(applyMsgInfos,true);
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
		
	}
	
	/**
	 * 更新我的好友申请
	 * */
	public static void insertApply(final Context context,final List<ApplyInfo> applyInfos) {
		final ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < applyInfos.size(); i++) {
					ApplyInfo applyInfo = applyInfos.get(i);
					// Clears any earlier application and messages for this friend on the worker
					// thread, so the plain insert below does not collide with an old row.
					delFriendsApply(context,applyInfo.getFrienduid());
					// A fresh application always starts as not deleted ("0").
					applyInfo.setIsDel("0");
					applyInfo.setRelation_uid(MyApplication.getInstance().getUserinfo().getUid());
					// Starts another thread for the messages after deleting the old ones on this
					// thread; the application insert below does not wait for it.
					insertApplyMsg(context,applyInfo.getApplymsglist(),applyInfo.getFrienduid());
					// insert, not insertOrReplace: this relies on the delete above having removed
					// the earlier row.
					applyInfoDao.insert(applyInfo);
				}
				
				final Intent intent = new Intent();
				intent.setAction("com.quarerix.mobile.action.sync.ui");
				if (context != null) {
					context.sendBroadcast(intent);
				}
			}
		}).start();
		
	}
	
	/**
	 * 获取我的有效的好友申请
	 * */
	public static List<ApplyInfo> getMyFriendsApply(Context context) {
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
		QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			// Keeps applications not flagged deleted, newest Uptime first.
			applyInfos = queryBuilder.where(ApplyInfoDao.Properties.IsDel.eq("0"),ApplyInfoDao.Properties.Relation_uid.eq(self_uid)).orderDesc(ApplyInfoDao.Properties.Uptime).list();
		}
		if (applyInfos != null && applyInfos.size()>0) {
			for (int i = 0; i < applyInfos.size(); i++) {
				// Runs one extra message query per application to attach its verification
				// messages.
				applyInfos.get(i).setApplymsglist(getMyApplyMsg(context, applyInfos.get(i).getFrienduid()));
			}
		}
		return applyInfos;
		
	}
	/**
	 * 获取我所有未读取的好友申请
	 * */
	public static List<ApplyInfo> getMyUnreadApply(Context context) {
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
		QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			// Unread means Isread "0"; the result is empty when no user is logged in.
			applyInfos = queryBuilder.where(ApplyInfoDao.Properties.Isread.eq("0"),ApplyInfoDao.Properties.Relation_uid.eq(self_uid)).list();
		}
		return applyInfos;
	}
	
	/**
	 * 设置我所有好友申请已读
	 * */
	public static void setMyApplyRead(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays empty when no user is logged in, in which case the batch write below has
				// nothing to save.
				List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
				ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
				QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
				TutuUsers users = MyApplication.getInstance().getUserinfo();
				if (users != null && users.getUid() != null) {
					String self_uid = MyApplication.getInstance().getUserinfo().getUid();
					applyInfos = queryBuilder.where(ApplyInfoDao.Properties.Isread.eq("0"),ApplyInfoDao.Properties.Relation_uid.eq(self_uid)).list();
				}
				if (applyInfos != null && applyInfos.size()>0) {
					for (int i = 0; i < applyInfos.size(); i++) {
						// Flags each unread application as read ("1") in memory; the transaction
						// below saves them all at once. Unlike most writers here, no broadcast is
						// sent.
						applyInfos.get(i).setIsread("1");
					}
				}
				applyInfoDao.insertOrReplaceInTx(applyInfos);
			}
		}).start();
		
	}
	
	/**
	 * 获取我的无效的好友申请
	 * */
	public static List<ApplyInfo> getMyDelFriendsApply(Context context) {
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
		QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			// Returns the applications soft-deleted with IsDel "1" by delFriendsApply with local
			// set to true.
			applyInfos = queryBuilder.where(ApplyInfoDao.Properties.IsDel.eq("1"),ApplyInfoDao.Properties.Relation_uid.eq(self_uid)).list();
		}
		return applyInfos;
		
	}
	/**
	 * 获取某指定的好友的好友申请
	 * */
	public static ApplyInfo getMyFriendsApply(Context context,String uid) {
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		ApplyInfo applyInfo = null;
		ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
		QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			// Matches by friend uid regardless of IsDel, so an application flagged deleted is
			// still returned.
			applyInfos = queryBuilder.where(ApplyInfoDao.Properties.Frienduid.eq(uid),ApplyInfoDao.Properties.Relation_uid.eq(self_uid)).list();
		}
		if (applyInfos != null && applyInfos.size()> 0) {
			applyInfo = applyInfos.get(0);
		}
		return applyInfo;
	}
	
	/**
	 * 获取某好友申请的验证消息
	 * */
	public static List<ApplyMsgInfo> getMyApplyMsg(Context context,String uid) {
		List<ApplyMsgInfo> applyInfos = new ArrayList<ApplyMsgInfo>();
		ApplyMsgInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyMsgInfoDao();
		QueryBuilder<ApplyMsgInfo> queryBuilder = applyInfoDao.queryBuilder();
		TutuUsers users = MyApplication.getInstance().getUserinfo();
		if (users != null && users.getUid() != null) {
			String self_uid = MyApplication.getInstance().getUserinfo().getUid();
			// Message rows are scoped by both friend uid and owner, matching how insertApplyMsg
			// stamps them.
			applyInfos = queryBuilder.where(ApplyMsgInfoDao.Properties.Friend_uid.eq(uid),ApplyMsgInfoDao.Properties.Relation_uid.eq(self_uid)).list();
		}
		return applyInfos;
	}
	
	/**
	 * 获取最新的申请列表记录的时间
	 * */
	public static String getLocalApplyNewTime(Context context) {
		String localNewTime = null;
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
		QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		if (user != null && user.getUid() != null) {
			// The first row by descending Uptime holds the newest update time; null is returned
			// when there are no rows or no user.
			applyInfos = queryBuilder.where(ApplyInfoDao.Properties.Relation_uid.eq(user.getUid())).orderDesc(ApplyInfoDao.Properties.Uptime).list();
		}
		if (applyInfos != null && applyInfos.size()>0) {
			localNewTime = applyInfos.get(0).getUptime();
		}
		return localNewTime;
	}
	
	/**
	 * 获取申请列表中最后的一条时间
	 * */
	public static String getLocalApplyLastTime(Context context) {
		String localLastTime = null;
		List<ApplyInfo> applyInfos = new ArrayList<ApplyInfo>();
		ApplyInfoDao applyInfoDao = MyApplication.getInstance().getDaoSession(context).getApplyInfoDao();
		QueryBuilder<ApplyInfo> queryBuilder = applyInfoDao.queryBuilder();
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		if (user != null && user.getUid() != null) {
			// Ascending Uptime, so this gives the oldest update time among the account's
			// applications.
			applyInfos = queryBuilder.where(ApplyInfoDao.Properties.Relation_uid.eq(user.getUid())).orderAsc(ApplyInfoDao.Properties.Uptime).list();
		}
		if (applyInfos != null && applyInfos.size()>0) {
			localLastTime = applyInfos.get(0).getUptime();
		}
		return localLastTime;
	}
	
	/**
	 * 插入实况话题数据
	 * */
	public static void insertLiveInfo(final Context context,final List<HomeLiveItem> homeLiveItems) {
		// Every failure, including a null topic or topic user inside an item, is printed and
		// swallowed, and then no broadcast is sent.
		try {
			LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
			ArrayList<LiveInfo> liveinfos = new ArrayList<LiveInfo>();
			// The whole topic object is stored as a JSON string, which getLiveTopicInfo turns back
			// into a TopicInfo.
			Gson gson = new Gson();
			for (int i = 0; i < homeLiveItems.size(); i++) {
				HomeLiveItem item  = homeLiveItems.get(i);
				LiveInfo info = new LiveInfo(item.getTopicinfo().getTopicid(), gson.toJson(item.getTopicinfo()), item.getSortvalue(),item.getTopicinfo().getUserinfo().getRelation(),item.getExprisetime(),item.getTopicinfo().getUid());
				// A stored row matching either the topic id or the topic owner's uid lends its id,
				// so a new live item from the same user overwrites that user's earlier row even
				// when the topic differs.
				LiveInfo info_exist = getOneLiveTopicInfo(context, info);
				if (info_exist != null) {
					info.setId(info_exist.getId());
				}
				liveinfos.add(info);
			}
			// Upserts all items in one transaction; the true flag writes generated keys back onto
			// the new LiveInfo objects.
			liveInfoDao.insertOrReplaceInTx(liveinfos,true);
			// Runs after the upsert, so items that arrive already expired are saved and then
			// removed at once.
			deleteExpriseLiveInfo(context); // 删除记录中过期的数据
			
			final Intent intent = new Intent();
			// Uses its own action, separate from the sync.ui action the other writers send, so
			// only live-topic listeners are notified.
			intent.setAction("com.quarerix.mobile.home_live_topicinfo_update_action");
			if (context != null) {
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除过期的实况话题
	 * */
	public static void deleteExpriseLiveInfo(final Context context) {
		try {
			LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
			QueryBuilder<LiveInfo> qb = liveInfoDao.queryBuilder();
			long current_sys = System.currentTimeMillis();
			// Expiry is compared with System.currentTimeMillis(), so Expirestime is read as epoch
			// milliseconds: a row expiring at 1000 is deleted once the clock reaches 1000 or
			// later.
			List<LiveInfo> exprise_liveInfo_list = qb.where(LiveInfoDao.Properties.Expirestime.le(current_sys)).list();
			liveInfoDao.deleteInTx(exprise_liveInfo_list);
		} catch (SQLiteFullException e) {
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取实况话题 - 某一（话题id或用户id）
	 * */
	public static LiveInfo getOneLiveTopicInfo(final Context context,final LiveInfo info) {
		LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
		QueryBuilder<LiveInfo> qb = liveInfoDao.queryBuilder();
		// OR match: the first row with the same topic id or the same uid is returned, and live
		// rows are not scoped to the logged-in account.
		List<LiveInfo> items = qb.where(qb.or(LiveInfoDao.Properties.Topicid.eq(info.getTopicid()),LiveInfoDao.Properties.Uid.eq(info.getUid()))).list();
		return (items!=null&&items.size()>0)?items.get(0):null;
	}
	
	/**
	 * 获取所有实况话题
	 * */
	public static List<HomeLiveItem> getLiveTopicInfo(final Context context) {
		// Expired rows are purged first so they never reach the caller.
		deleteExpriseLiveInfo(context); // 删除记录中过期的数据
		List<HomeLiveItem> home_liveInfo_list = new ArrayList<HomeLiveItem>();
		List<LiveInfo> liveInfo_list = new ArrayList<LiveInfo>();
		LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
		QueryBuilder<LiveInfo> qb = liveInfoDao.queryBuilder();
		// Highest Sort value first; every live row is returned regardless of account or relation.
		liveInfo_list = qb.orderDesc(LiveInfoDao.Properties.Sort).list();
		Gson gson = new Gson();
		for (int i = 0; i < liveInfo_list.size(); i++) {
			HomeLiveItem item = new HomeLiveItem();
			item.setSortvalue(liveInfo_list.get(i).getSort());
			// Rebuilds the TopicInfo from the JSON written by insertLiveInfo; the relation and uid
			// columns are not copied into the item.
			item.setTopicinfo(gson.fromJson(liveInfo_list.get(i).getTopicinfo(),TopicInfo.class));
			item.setExprisetime(liveInfo_list.get(i).getExpirestime());
			home_liveInfo_list.add(item);
		}
		return home_liveInfo_list;
	}
	
	/**
	 * 获取好友中实况话题
	 * */
	public static List<HomeLiveItem> getFriendsLiveTopicInfo(final Context context) {
		// Unlike getLiveTopicInfo, expired rows are not purged first, so they may be returned
		// until the next purge.
		List<HomeLiveItem> home_liveInfo_list = new ArrayList<HomeLiveItem>();
		List<LiveInfo> liveInfo_list = new ArrayList<LiveInfo>();
		LiveInfoDao liveInfoDao = MyApplication.getInstance().getDaoSession(context).getLiveInfoDao();
		QueryBuilder<LiveInfo> qb = liveInfoDao.queryBuilder();
		// Keeps rows whose stored Relation is RELATION_2 or RELATION_3, the same relation values
		// getMyFriendInfo treats as friends, sorted by Sort descending.
		liveInfo_list = qb.where(qb.or(LiveInfoDao.Properties.Relation.eq(Constant.RELATION_2),LiveInfoDao.Properties.Relation.eq(Constant.RELATION_3))).orderDesc(LiveInfoDao.Properties.Sort).list();
		Gson gson = new Gson();
		for (int i = 0; i < liveInfo_list.size(); i++) {
			HomeLiveItem item = new HomeLiveItem();
			item.setSortvalue(liveInfo_list.get(i).getSort());
			item.setTopicinfo(gson.fromJson(liveInfo_list.get(i).getTopicinfo(),TopicInfo.class));
			item.setExprisetime(liveInfo_list.get(i).getExpirestime());
			home_liveInfo_list.add(item);
		}
		return home_liveInfo_list;
	}
	
}
