package com.quarerix.mobile.xg.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.quarerix.mobile.AvActivity;
import com.quarerix.mobile.FansActivity;
import com.quarerix.mobile.NewsListActivty;
import com.quarerix.mobile.PersonalNewActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TIMChatActivity;
import com.quarerix.mobile.TabMainActivity;
import com.quarerix.mobile.ThemeActivity;
import com.quarerix.mobile.TopicDetailActivity;
import com.quarerix.mobile.WebViewActivity;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.HuaTi;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.ContextUtils;
import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.GetPopPackageName;

public class MiMessageReceiver extends PushMessageReceiver {
    private String mRegId;
    private String mAlias;
    private String mAccount;
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    	DebugUtils.error("onNotificationMessageArrived--miPush----");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    	try {
			String content = message.getContent();
			String popActivityName = GetPopPackageName.getTopActiivtyName(context);
			String localPackagename = ContextUtils.getPackageName(context);
			if (content == null || content.length() == 0)
				return;
			JSONObject jsonObject = new JSONObject(content);
			String type = jsonObject.getString("action");
			int tips_nums = 0;
			// A tipid without tipcount makes getInt throw, and the catch below then drops the
			// whole click, including navigation.
			if(jsonObject.has("tipid")){
				tips_nums = jsonObject.getInt("tipcount");
			}
			if (type.equals(Constant.XG_TYPE_COMMENT)) {// 话题评论
				postStartActivity(context, message);
				showPoint(context, 0, tips_nums);
			} else if (type.equals(Constant.XG_TYPE_PRIVAT_CHAT)) {// 私聊
				// With the chat screen already on top, no screen is opened, but the private unread
				// badge is still refreshed.
				if (popActivityName.equals(localPackagename + ".TIMChatActivity")) {
				} else {
					postStartActivity(context, message);
				}
				showPoint(context, 1, tips_nums);
			} else if (type.equals(Constant.XG_TYPE_SYS_TOPIC_DETAIL)) {// 系统通知话题详情
				postStartActivity(context, message);
			} else if (type.equals(Constant.XG_TYPE_SYS_HTTP)) {// 系统消息http协议
				postStartActivity(context, message);
			} else if (type.equals(Constant.XG_TYPE_TOPIC_AT)) {// @你
				postStartActivity(context, message);
				showPoint(context, 0, tips_nums);
			} else if (type.equals(Constant.XG_TYPE_SYS_TO_USER_HOME)) {// 系统通知主页详情
				postStartActivity(context, message);
				showPoint(context, 0, tips_nums);
			} else if (type.equals(Constant.XG_TYPE_SYS_HUATI)) {// 系统通知话题列表
				postStartActivity(context, message);
				showPoint(context, 0, tips_nums);
			} else if (type.equals(Constant.XG_TYPE_FOLLOW_ME)) {// 关注
				postStartActivity(context, message);
				showPoint(context, 0, tips_nums);
			} else if (type.equals(Constant.XG_TYPE_PUBLISHLIVE)) {// 开播提醒
				if (popActivityName.equals(localPackagename + ".AvActivity")) {
				} else {
					postStartActivity(context, message);
				}
			} 

		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    }
	private void postStartActivity(Context context, MiPushMessage miMessage) {
		Message msg = new Message();
		// 2 is the handler's "start the activity for this notification" case; 0 and 1 are used by
		// showPoint.
		msg.what = 2;
		// The handler keeps only one pending message. It launches whichever message was set last
		// when the what=2 message is handled, not the one passed with this call.
		MyApplication.getHandler().setMessage(miMessage);
		MyApplication.getHandler().sendMessage(msg);
	}
    
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded; failed commands leave the cached
            // fields unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // After registering, it subscribes to a topic named after the app's version name.
                MiPushClient.subscribe(context,ContextUtils.getVersionName(context), null);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } 
        
    }
    
	/**
	 * A tag of 0 stores tips_num as the general news count. A tag of 1 ignores tips_num, and the
	 * handler recounts unread messages from TIM conversations.
	 */
	private void showPoint(Context context, int tag, int tips_num) {
		Message msg = Message.obtain();
		msg.what = tag;
		msg.arg1 = tips_num;
		MyApplication.getHandler().sendMessage(msg);
	}
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    	
    }

	public static class ReciverHandler extends Handler {
    	private Context mContaxt;
    	private MiPushMessage miMessage;
    	public static ReciverHandler handler;
    	
    	public ReciverHandler(Context c){
    		this.mContaxt = c;
    	}
    	
    	public void setMessage(MiPushMessage miMessage){
    		this.miMessage = miMessage;
    	}
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case 0://更新通知消息
    			int tips_num = msg.arg1;
    			MyApplication.getInstance().setNewsNum(tips_num);
    			if(TabMainActivity.getInstance()!=null){
    				TabMainActivity.getInstance().showUnReadPoint();
    			}
				if(NewsListActivty.getObject()!=null){
					NewsListActivty.getObject().torefesh();
				}
    			break;
    		case 1://更新私聊消息
    			int arg1 = msg.arg1;
				// The private count is recomputed only when a TIM manager exists; otherwise the
				// stored count is left unchanged.
				if(TIMManager.getInstance()!=null){
					int unreadNUm = checkUnreadNum();
					MyApplication.getInstance().setPrivateNum(unreadNUm);
					if(TabMainActivity.getInstance()!=null){
						TabMainActivity.getInstance().showUnReadPoint();
					}
				}
				break;
			case 2://启动通知对应的activity
				startActivity(mContaxt, miMessage);
				break;
			default:
				break;
			}
    	}
    };
    
    /**
     * Sums unread messages across C2C conversations only, so group conversations never count; it
     * returns 0 when there are none.
     */
    public static int checkUnreadNum() {
		int unreadNum = 0;
		long cnt = TIMManager.getInstance().getConversationCount();
		for (long i = 0; i < cnt; i++) {
			TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
			if (conversation.getType() == TIMConversationType.C2C) {
				unreadNum += conversation.getUnreadMessageNum();
			}
		}
		return unreadNum;
	}
    private static void startActivity(Context context, MiPushMessage message) {
    	try {
			// Logged-out users get no navigation from a click.
			if (MyApplication.getInstance().isLogin()) {// 判断用户是否在登录状态
				String popActivityName = GetPopPackageName.getTopActiivtyName(context);
				String localPackagename = ContextUtils.getPackageName(context);
				String content = message.getContent();
				JSONObject jsonObject = new JSONObject(content);
				String type = jsonObject.getString("action");
				String actionuid = "";
				String actionid = "";
				String routeid = "";
				String tipid = "";
				if (jsonObject.has("tipid"))
					tipid = jsonObject.getString("tipid");
				if (jsonObject.has("routeid"))
					routeid = jsonObject.getString("routeid");
				if (jsonObject.has("actionuid"))
					actionuid = jsonObject.getString("actionuid");
				if (jsonObject.has("actionid"))
					actionid = jsonObject.getString("actionid");
				Intent nIntent = new Intent();
				// tipid is passed only when the payload has a non-empty one; the other fields
				// default to "" when absent.
				if (tipid != null && !tipid.equals("")) {
					nIntent.putExtra("tipid", tipid);
				}
				nIntent.putExtra("fromNotifi", true);
				// An action not listed here leaves the intent without a target class, so the
				// launch fails and the outer catch swallows it.
				if (type.equals(Constant.XG_TYPE_COMMENT)) {// 话题评论
					nIntent.setClass(context, TopicDetailActivity.class);
					nIntent.putExtra("topic_id", routeid);
					nIntent.putExtra("comment_id", actionid);
				} else if (type.equals(Constant.XG_TYPE_PRIVAT_CHAT)) {// 私聊
					nIntent.setClass(context, TIMChatActivity.class);
					nIntent.putExtra("peer", actionuid);
				} else if (type.equals(Constant.XG_TYPE_SYS_TOPIC_DETAIL)) {// 系统通知话题详情
					nIntent.setClass(context, TopicDetailActivity.class);
					nIntent.putExtra("topic_id", routeid);
				} else if (type.equals(Constant.XG_TYPE_SYS_HTTP)) {// 系统消息http协议
					nIntent.setClass(context, WebViewActivity.class);
					nIntent.putExtra("web_url", routeid);
					nIntent.putExtra("fromWeb", true);
				} else if (type.equals(Constant.XG_TYPE_TOPIC_AT)) {// @消息话题详情
					nIntent.setClass(context, TopicDetailActivity.class);
					nIntent.putExtra("topic_id", routeid);
				} else if (type.equals(Constant.XG_TYPE_SYS_TO_USER_HOME)) {// 系统通知主页详情
					nIntent.setClass(context, PersonalNewActivity.class);
					nIntent.putExtra("user_id", routeid);
				} else if (type.equals(Constant.XG_TYPE_SYS_HUATI)) {// 系统通知话题列表
					nIntent.setClass(context, ThemeActivity.class);
					HuaTi huati = new HuaTi();
					huati.setHuatitext(routeid);
					huati.setType(true);
					nIntent.putExtra("huati", huati);
				} else if (type.equals(Constant.XG_TYPE_FOLLOW_ME)) {
					nIntent.setClass(context, FansActivity.class);
					if (MyApplication.getInstance().getUserinfo() != null) {
						nIntent.putExtra("to_uid", MyApplication.getInstance().getUserinfo().getUid());
					}
				} else if (type.equals(Constant.XG_TYPE_PUBLISHLIVE)) {// 开播提醒
					// When one of this app's screens is on top, it opens the live screen directly;
					// otherwise it goes through the main tab screen, which receives the topic id.
					if (popActivityName.startsWith(localPackagename)) {
						nIntent.setClass(context, AvActivity.class);
						nIntent.putExtra("topicid", routeid);// 话题ID
						nIntent.putExtra("fromNotice", true);
					} else {
						nIntent.setClass(context, TabMainActivity.class);
						nIntent.putExtra("topicid", routeid);// 话题ID
						nIntent.putExtra("fromLive", true);
					}
				}
				// NEW_TASK is required because the context may not be an Activity. CLEAR_TOP
				// reuses an existing instance of the target, dropping the screens above it.
				nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(nIntent);
			}
		} catch (Exception e) {
		}
	}
    
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    	String string = "收到消息＝＝＝＝＝＝＝miPush＝＝＝＝＝＝:"+message.toString();
    	DebugUtils.error(string);
    	
    	try {
    		String push_message = message.getContent();
    		String popActivityName = GetPopPackageName.getTopActiivtyName(context);
    	    String localPackagename = ContextUtils.getPackageName(context);
			if (push_message == null || push_message.length() == 0)
				return;
			JSONObject jsonObject = new JSONObject(push_message);
			String type = jsonObject.getString("action");
			int tips_nums = 0;
			if (jsonObject.has("tipid")) {
				tips_nums = jsonObject.getInt("tipcount");
			}
			// Only private-chat pass-through messages are handled; every other action is ignored.
			if (type.equals(Constant.XG_TYPE_PRIVAT_CHAT)) {// 私聊
				// No notification is shown while the chat screen is on top, but the unread badge
				// is still updated.
				if (popActivityName.equals(localPackagename + ".TIMChatActivity")) {

				} else {
					sendNotification(context, message);
				}
				showPoint(context, 1, tips_nums);
			}
		} catch (Exception e) {
		}
    	
    }
    private void sendNotification(Context context, MiPushMessage message) {
		try {
			if (MyApplication.getInstance().isLogin()) {// 判断用户是否在登录状态
				NotificationManager nm = (NotificationManager) context.getSystemService(
						android.content.Context.NOTIFICATION_SERVICE);
				String content = message.getContent();
				JSONObject jsonObject = new JSONObject(content);
				String type = jsonObject.getString("action");
				String actionuid = "";
				String tipid = "";
				String msgtitle = "";
				String msgcontent = "";
				if (jsonObject.has("tipid"))
					tipid = jsonObject.getString("tipid");
				if (jsonObject.has("msgtitle"))
					msgtitle = jsonObject.getString("msgtitle");
				if (jsonObject.has("msgcontent"))
					msgcontent = jsonObject.getString("msgcontent");
				if (jsonObject.has("actionuid"))
					actionuid = jsonObject.getString("actionuid");
				Intent nIntent = new Intent();
				if (tipid != null && !tipid.equals("")) {
					nIntent.putExtra("tipid", tipid);
				}
				nIntent.putExtra("fromNotifi", true);
				if (type.equals(Constant.XG_TYPE_PRIVAT_CHAT)) {// 私聊
					nIntent.setClass(context, TIMChatActivity.class);
					nIntent.putExtra("peer", actionuid);
				} 
				nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The same id serves as the PendingIntent request code and the notification id. A
				// new private-chat message therefore replaces the previous one instead of
				// stacking.
				int notify_id = Constant.XG_NOTIFY_DEFAULT_TYPE;
				if (type.equals(Constant.XG_TYPE_PRIVAT_CHAT)) {
					notify_id = Constant.XG_NOTIFY_PRIVAT_CHAT_TYPE;
				}
				// UPDATE_CURRENT swaps in the latest extras (peer, tipid) for that request code.
				// ONE_SHOT lets the intent fire only once.
				PendingIntent pIntent = PendingIntent.getActivity(context, notify_id, nIntent,
						PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				Notification notification = builder.setContentIntent(pIntent).setSmallIcon(R.drawable.app_logo)// 设置通知小ICON
						.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentTitle(msgtitle)// 设置通知标题
						.setContentText(msgcontent)// 消息内容
						.build(); // 获取构建好的Notification
				SharedPreferences sp = context.getSharedPreferences("Tutu_preference", Context.MODE_PRIVATE);
				// Sound is on unless the user has stored false.
				boolean mIsPaly = sp.getBoolean("sound_open", true);
				if(mIsPaly){
					notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/2131099653");
				}
				nm.notify(notify_id, notification);
			}
		} catch (Exception e) {
		}
	}
}
