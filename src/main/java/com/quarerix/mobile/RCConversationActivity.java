/*
 * Shows the signed-in user's private conversations, splitting the messaging client's list into
 * followed contacts and a stranger group reached through a header row. Each resume starts a
 * background load of conversations. When both import flags are still "0", onCreate also asks the
 * server about older messages, and a pair of flags makes whichever of the two finishes last run
 * initData. initData sorts conversations by the relation stored in the local friends database,
 * gives only the followed list to the adapter, and uses per-user preference flags to choose
 * between the list, an import prompt and an empty tip. The title tracks the connection state and,
 * after an error, becomes a tap target that reconnects.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.ConversationListAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.application.MyContext;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.dao.RmDao;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HistoryStringMessage;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.MessageRelationModel;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.PlaySound;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.UiUtils;

public class RCConversationActivity extends BaseActivity implements
		View.OnClickListener {
 
	private TextView title_tv, tv_stranger_num;
	private Drawable refreshDrawable;
	private ConversationListAdapter mAdapter;
	private SwipeMenuListView listview;
	private View mEmptyView;
	private LinearLayout import_ll;
	private TutuUsers userInfo;
	private RelativeLayout headerview_rl;
	private View header_view;
	private String needToImport;
	/**
	 * followRelationList holds conversations whose friend relation is 2 or 3. strangerRelationList
	 * holds every other listed conversation, including targets with no friend record. Both are
	 * rebuilt on each initData pass.
	 */
	private List<MessageRelationModel> followRelationList,strangerRelationList;
	private String has_message_import;
	private String uid;
	/**
	 * Set by the background task and read again in hasMessageDate's onFinish, so a late server
	 * reply reuses the list that was already loaded.
	 */
	private List<Conversation> conversationList;
	/**
	 * Handle returned by getInstance so other screens can reach the live screen. It is null before
	 * onCreate and after this instance's onDestroy.
	 */
	private static RCConversationActivity rCConversationActivity;
	/**
	 * Comma-separated stranger target IDs, for example "a,b", passed to StrangerChatActivity.
	 */
	private String stranger_uid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_list);
		initUI();
		rCConversationActivity=this;
		sendBroadcastSysFriends();
		TutuUsers user = MyApplication.getInstance().getUserinfo();
		if (user != null && user.getUid() != null) {
			uid = user.getUid();
			needToImport = SpUtils.getFromLocal(this,
					"import_history", uid, "0");
			has_message_import = SpUtils.getFromLocal(this,
					"hase_message_import", uid, "0");
			// Read only here. initData compares this in-memory value with 4, while the incremented
			// count goes only to storage, so a new count takes effect from the next onCreate.
			header_visible_count = SpUtils
					.getFromLocal(this, "header_visible_count", uid,
							0);
			already_delete=SpUtils.getFromLocal(this, "already_delete", uid, false);
		} else {
			// finish() does not leave onCreate. uid and the flags stay null, so the check below
			// sets has_request and no server request is made.
			finish();
		}
		
		// Any value other than "0" in either flag skips the server check, so the local load alone
		// can trigger initData.
		if (needToImport == null || !needToImport.equals("0")
				|| has_message_import == null || !has_message_import.equals("0")) {
			has_request=true;
		} else {
			if (RmDao.getInstance() != null) {
				HistoryStringMessage historyMessage = RmDao.getInstance().getOldMessage();
				String targetUid="",getUid="",sendUid = "",sendTime="";
				if(historyMessage!=null){
					targetUid=historyMessage.getTarget_id();
					sendUid = historyMessage.getSender_id();
					sendTime = historyMessage.getSend_time();
					if(targetUid!=null&&sendUid!=null){
						// When the oldest message's target equals its sender, the current user is
						// sent as the other party; otherwise the target is. With no history
						// message, all values go out as empty strings.
						if(targetUid.equals(sendUid)){
							getUid=uid;
						}else{
							getUid=targetUid;
						}
					}
				}
				hasMessageDate(sendUid,getUid, sendTime);
			}
		}
	}

	/**
	 * 同步关系表
	 */
	public void sendBroadcastSysFriends() {
		Intent intent=new Intent("com.quarerix.mobile.action.sync.friends");
		sendBroadcast(intent);
	}
	
	public static RCConversationActivity getInstance(){
		return rCConversationActivity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only while this instance is the registered one, so destroying an older copy
		// after a newer onCreate keeps the newer handle.
		if (rCConversationActivity == this) {
			rCConversationActivity = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		userInfo = MyApplication.getInstance().getUserinfo();
        refresh();
	}
	
	
	/**
	 * Reloads only while the client reports connected; otherwise nothing is fetched and the title
	 * stays as refreshTitile left it.
	 */
	public void refresh(){
		if (MyApplication.getInstance().isRc_is_connect()) {
			title_tv.setText(getResources().getString(R.string.receive_ing));
			title_tv.setCompoundDrawables(null, null, null, null);
			new asyntask().execute();
		}
	}
	
	private boolean is_from_strange=false;

	/**
	 * The flag is consumed by strangerUnreadMessage after the next load, which then makes an open
	 * StrangerChatActivity rebuild its list.
	 */
	public void refresh(boolean isFromStrange) {
		is_from_strange=isFromStrange;
		refresh();
	}

	/**
	 * 是否有更早的消息
	 * 
	 * @param sendUid
	 * @param otherUid
	 * @param time
	 */
	private void hasMessageDate(String sendUid, String otherUid, String time) {
		// The outcome is stored under hase_message_import: "1" on success and "2" on a failure
		// with the status code checked below. Other failures leave it unchanged.
		QGHttpRequest.getInstance().hasMsgDate(this, sendUid,otherUid, time,
				new QGHttpHandler<String>(this, false) {
					@Override
					public void onGetDataSuccess(String result) {
						SpUtils.saveToLocal(RCConversationActivity.this,
								"hase_message_import", uid + "", "1");
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
						if (statusCode == 109106) {
							SpUtils.saveToLocal(RCConversationActivity.this,
									"hase_message_import", uid + "", "2");
						}
					}
					
					// onFinish runs after success or failure. If the local load has already
					// finished, its stored list is processed here; otherwise onPostExecute does
					// it, because has_request is now true.
					@Override
					public void onFinish() {
						super.onFinish();
						has_request=true;
						if (has_local) {
							initData(conversationList);
						}
					}
				});
	}
	
	
	/**
	 * Join flags. has_request is set when the server check ends or is skipped, and has_local is
	 * set when the conversation load ends; initData runs from whichever side sets its flag second.
	 * Neither flag is ever reset, so later resumes go straight to initData.
	 */
	private boolean has_request=false,has_local=false;
	private void initData(List<Conversation> allConversationList){
		
		// A null list (failed load) and an empty list both lead to the empty tip.
		if(allConversationList!=null&&allConversationList.size()>0){
			// 有会话列表
			followRelationList = new ArrayList<MessageRelationModel>();
			strangerRelationList=new ArrayList<MessageRelationModel>();
			stranger_uid="";
			for (int i = 0; i < allConversationList.size(); i++) {
				// Conversations with these two target IDs are never listed and are removed from
				// the client's private conversations on each pass.
				if (!"999".equals(allConversationList.get(i).getTargetId()) && !"998".equals(allConversationList.get(i).getTargetId())) {
					FriendsInfo user = GreenDaoUtils.getFriendInfo(this, allConversationList.get(i).getTargetId());
					// A target with no local friend record is grouped as a stranger with null
					// friend info.
					if(user==null){
						stranger_uid+=allConversationList.get(i).getTargetId()+",";
						MessageRelationModel strangerModel=new MessageRelationModel();
						strangerModel.setConversatin(allConversationList.get(i));
						strangerModel.setFriendsInfo(user);
						strangerRelationList.add(strangerModel);
						continue;
					}
					// A missing relation counts as 0, which puts the conversation in the stranger
					// group.
					Integer relation = user.getRelation();
					if (relation == null) {
						relation = 0;
					}
					if (relation == 2 || relation == 3) {
						MessageRelationModel rmodel = new MessageRelationModel();
						rmodel.setConversatin(allConversationList.get(i));
						rmodel.setFriendsInfo(user);
						followRelationList.add(rmodel);
					} else {
						stranger_uid+=allConversationList.get(i).getTargetId()+",";
						MessageRelationModel strangerModel=new MessageRelationModel();
						strangerModel.setConversatin(allConversationList.get(i));
						strangerModel.setFriendsInfo(user);
						strangerRelationList.add(strangerModel);
					}

				} else {
					MyContext
							.getInstance()
							.mRongIMClient
							.removeConversation(
									Conversation.ConversationType.PRIVATE,
									allConversationList.get(i).getTargetId());
				}
			}
			// Drops the trailing comma, so "a,b," becomes "a,b".
			if(stranger_uid!=null&&stranger_uid.endsWith(",")){
				stranger_uid=stranger_uid.substring(0,stranger_uid.length()-1);
			}
			if (followRelationList.size() > 0||strangerRelationList.size() > 0) {
				// The flags are read again because hasMessageDate may have written them since
				// onCreate.
				needToImport = SpUtils.getFromLocal(RCConversationActivity.this,
						"import_history", uid, "0");
				has_message_import = SpUtils.getFromLocal(RCConversationActivity.this,
						"hase_message_import", uid, "0");
				already_delete=SpUtils.getFromLocal(this, "already_delete", uid, false);
				// The import header shows only when import_history is "0", hase_message_import is
				// "1", the user has not dismissed it, and the count loaded in onCreate is below 4.
				if (needToImport.equals("0")&&has_message_import.equals("1")&&(!already_delete)&&header_visible_count<4) {
					headerview_rl.setVisibility(View.VISIBLE);
					// add_header_count limits the stored increment to once per activity instance,
					// however often initData runs.
					if(!add_header_count){
						SpUtils.saveToLocal(RCConversationActivity.this, "header_visible_count", uid, header_visible_count+1);
					}
					has_header=true;
					add_header_count=true;
				}else{
					headerview_rl.setVisibility(View.GONE);
					has_header=false;
				}
				if(import_ll.getVisibility()==View.VISIBLE){
					import_ll.setVisibility(View.GONE);
				}
				if(listview.getVisibility()!=View.VISIBLE){
					listview.setVisibility(View.VISIBLE);
				}
				// Only followed conversations reach the adapter; strangers appear on this screen
				// only as the header badge count.
				mAdapter.setList(followRelationList);
			} else {
				// This branch is reached when every conversation had one of the two excluded IDs.
				showEmtpyTip(getResources().getString(R.string.empty_private_tip));
			}
			refreshTitile();
			strangerUnreadMessage();
		}else{
			showEmtpyTip(getResources().getString(R.string.empty_private_tip));
		}
		
	}

	/**
	 * Sums unread counts over strangers. For example, strangers with 3 and 0 unread show "3"; a
	 * zero total hides the badge but keeps its space.
	 */
	private void strangerUnreadMessage() {
		int unReadMsg=0;
		if(strangerRelationList!=null&&strangerRelationList.size()>0){
			// The stranger list is handed to the application only when it has entries.
			MyApplication.getInstance().setStrangerRelationList(strangerRelationList);
			for(int i=0;i<strangerRelationList.size();i++){
				MessageRelationModel r=strangerRelationList.get(i);
				if(r!=null&&r.getConversatin()!=null){
					unReadMsg+=r.getConversatin().getUnreadMessageCount();
				}
			}
		}
		if(unReadMsg>0){
			tv_stranger_num.setText(unReadMsg+"");
			tv_stranger_num.setVisibility(View.VISIBLE);
		}else{
			tv_stranger_num.setVisibility(View.INVISIBLE);
		}
		if(is_from_strange){
			is_from_strange=false;
			if(StrangerChatActivity.getObject()!=null){
				StrangerChatActivity.getObject().initConversationList();
			}
		}
	}

	private void showEmtpyTip(String tip) {
		refreshTitile();
		has_message_import = SpUtils.getFromLocal(this,
				"hase_message_import", uid, "0");
		// The import prompt replaces the empty tip only when import_history is "0" and
		// hase_message_import is "1". Any other combination shows the empty view with the given
		// tip.
		if(needToImport == null|| !needToImport.equals("0")|| has_message_import == null|| !has_message_import.equals("1") ){
			listview.setVisibility(View.INVISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);
			((TextView)mEmptyView.findViewById(R.id.tv_emtpy_tip)).setText(tip);
		}else{
			import_ll.setVisibility(View.VISIBLE);
			listview.setVisibility(View.INVISIBLE);
		}
		
	}

	

	/**
	 * Loads the client's conversation list off the main thread. A missing client or an exception
	 * leaves the result null, which initData treats as empty.
	 */
	private class asyntask extends AsyncTask<Integer, Integer, List<Conversation>> {

		@Override
		protected List<Conversation> doInBackground(Integer... params) {
			conversationList = null;
			if (MyContext.getInstance().mRongIMClient != null) {				
				try {				
					conversationList = MyContext.getInstance().mRongIMClient.getConversationList();
				} catch (Exception e) {	
					e.printStackTrace();
				}
			}
			
			return conversationList;
		}

		@Override
		protected void onPostExecute(List<Conversation> allConversationList) {
			super.onPostExecute(allConversationList);
			// Set even when the load returned null, so a later server reply still calls initData.
			has_local=true;
			if(has_request){
				initData(allConversationList);
			}
		}
	}
	
	boolean has_header=false;
	int header_visible_count = 0;
	boolean already_delete=false;
	boolean add_header_count = false;
	/**
	 * Builds one red delete item, 80dp wide, for each swipeable row. Its index 0 is the case the
	 * menu listeners handle.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "open" item
			SwipeMenuItem openItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			openItem.setBackground(new ColorDrawable(Color.rgb(
					255, 0, 0)));
			// set item width
			openItem.setWidth(UiUtils.getInstance(RCConversationActivity.this).DipToPixels(80));
			// set item title
			openItem.setTitle(getResources().getString(R.string.delete));
			// set item title fontsize
			openItem.setTitleSize(18);
			// set item title font color
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);
		}
	};
	/**
	 * Handles avatar taps inside a row. The cast requires the tapped view's tag to be that row's
	 * MessageRelationModel.
	 */
	View.OnClickListener  itemClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			MessageRelationModel conversation =(MessageRelationModel) v.getTag();
			switch (v.getId()) {
			case R.id.private_list_item_iv_avatar://点击头像
				Intent intent2 = new Intent(RCConversationActivity.this,PersonalNewActivity.class);
				intent2.putExtra("user_id",conversation.getConversatin().getTargetId());
				startActivityForNew(intent2);
				break;
			}
		}
	};

	private void initUI() {
		title_tv = (TextView) findViewById(R.id.title_tv_text);
		refreshTitile();
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		header_view=View.inflate(this, R.layout.head_rc_conversation, null);
		header_view.findViewById(R.id.rl_stranger).setOnClickListener(this);
		tv_stranger_num= (TextView) header_view.findViewById(R.id.tv_stranger_num);
		headerview_rl=(RelativeLayout) header_view.findViewById(R.id.convertion_chat_import_rl);
		header_view.findViewById(R.id.convertion_chat_import_rl).setOnClickListener(this);
		header_view.findViewById(R.id.convertion_chat_delete_iv).setOnClickListener(this);
		listview = (SwipeMenuListView) findViewById(R.id.activity_private_list_lv);
		//加载view
		mAdapter = new ConversationListAdapter(this,itemClick);
		listview.setMenuCreator(creator);
		//header
		listview.addHeaderView(header_view, null, true);
		listview.setAdapter(mAdapter);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		mEmptyView = findViewById(R.id.rl_empty_tip);
		mEmptyView.setVisibility(View.INVISIBLE);
		import_ll = (LinearLayout) findViewById(R.id.chat_private_list_import_ll);
		findViewById(R.id.chat_private_list_import_bt).setOnClickListener(this);
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// delete
					PlaySound.getInstance(RCConversationActivity.this).toPlay(R.raw.delete);
					break;
				}
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
				// Maps the list position to an index into followRelationList. Positions 0 and 1
				// both end as -1 and are ignored, 2 becomes 0, and 3 becomes 1.
				if (position>1) {
					position = position - 1;
				}else{
					position=0;
				}
				position--;
				if(position>-1&&followRelationList!=null&&followRelationList.size()>0&&position<followRelationList.size()){
					final MessageRelationModel model = followRelationList.get(position);
					String uid = model.getConversatin().getTargetId();
					Intent intent1 = new Intent(RCConversationActivity.this, TIMChatActivity.class);
					intent1.putExtra("peer", uid);
					if (model.getFriendsInfo() != null) {
						String nickname = model.getFriendsInfo().getNickname();
						// A non-empty remark name replaces the nickname in the "remark" extra, but
						// the MemberInfo still carries the nickname.
						if (model.getFriendsInfo().getRemarkname() != null&& !model.getFriendsInfo().getRemarkname().equals(""))
							nickname = model.getFriendsInfo().getRemarkname();
						intent1.putExtra("remark", nickname);
						intent1.putExtra("to", new MemberInfo(model.getFriendsInfo().getAvatartime(), model.getFriendsInfo().getNickname(), uid, model.getFriendsInfo().getIsauth(), null, null));
						intent1.putExtra("isblock", model.getFriendsInfo().getIsblock());
						intent1.putExtra("isblockme", model.getFriendsInfo().getIsblockme());
						intent1.putExtra("topicblock",model.getFriendsInfo().getTopicblock()); // 用户发送消息权限
						intent1.putExtra("relation",model.getFriendsInfo().getRelation());
						intent1.putExtra("canchat",model.getFriendsInfo().getCanchat());
						intent1.putExtra("isAuth", model.getFriendsInfo().getIsauth());
					}else{
						intent1.putExtra("remark", model.getConversatin().getConversationTitle());
					}
					
					// Hides the tapped row's unread badge directly. The child index is the list
					// index minus the first visible position plus one; for example, index 2 with
					// first visible 1 gives child 2.
					if (model.getConversatin().getUnreadMessageCount() != 0) {
						
						int currentPos = position- listview.getFirstVisiblePosition();
						View currentView = listview.getChildAt(currentPos+1);
						if(currentView!=null){
							TextView uncount_tv = (TextView) currentView.findViewById(R.id.private_list_item_tv_news_count);
							if(uncount_tv!=null){
								uncount_tv.setVisibility(View.INVISIBLE);
							}
						}
					}
					startActivityForNew(intent1);
				}
			}
		});

		// Clears the conversation's messages and removes it from the client, then drops it from
		// followRelationList and rebinds the adapter. Here the menu position is used directly as
		// the list index.
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu,int index) {
				switch (index) {
				case 0:
					// delete
					if(followRelationList!=null&&followRelationList.size()>0&&position<followRelationList.size()){
						String uid = followRelationList.get(position).getConversatin().getTargetId();
						PlaySound.getInstance(RCConversationActivity.this).toPlay(R.raw.delete);
						MyContext.getInstance().mRongIMClient.clearMessages(Conversation.ConversationType.PRIVATE,
								uid);
						MyContext.getInstance().mRongIMClient.removeConversation(Conversation.ConversationType.PRIVATE,
								uid);
						followRelationList.remove(position);
						mAdapter.setList(followRelationList);
					}
					break;
				}
			}
		});

	}
	

	/**
	 * Picks one of three title states: connected, error, or connecting. Only the error state adds
	 * an icon and a click handler.
	 */
	public void refreshTitile() {
		if (MyApplication.getInstance().isRc_is_connect()) {
			title_tv.setText(getResources().getString(R.string.private_chat));
			title_tv.setCompoundDrawables(null, null, null, null);
			title_tv.setOnClickListener(null);
		} else if (MyApplication.getInstance().isRc_is_error()) {
			title_tv.setText(getResources().getString(R.string.connect_err));
			refreshDrawable = getResources().getDrawable(
					R.drawable.chat_refresh);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size; without bounds the icon would not be visible.
			refreshDrawable.setBounds(0, 0,
					refreshDrawable.getMinimumWidth(),
					refreshDrawable.getMinimumHeight());
			title_tv.setCompoundDrawables(null, null, refreshDrawable, null);
			// Title taps reach onClick's reconnect branch only in this error state.
			title_tv.setOnClickListener(this);
		} else {
			title_tv.setText(getResources().getString(R.string.connect_ing));
			title_tv.setCompoundDrawables(null, null, null, null);
			title_tv.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_left:
			finish();
			break;
		case R.id.title_tv_text:
			// Starts a reconnect and shows the connecting text at once. The title is set again by
			// refreshTitile on the next refresh or initData.
			MyContext.getInstance().connectRongyun();
			title_tv.setText(getResources().getString(R.string.connect_ing));
			title_tv.setCompoundDrawables(null, null, null, null);
			break;
		case R.id.convertion_chat_import_rl:
		case R.id.chat_private_list_import_bt:
			Intent intent = new Intent(this, SettingPrivateActivity.class);
			intent.putExtra("import", true);
			startActivity(intent);
			break;
		case R.id.convertion_chat_delete_iv:
			headerview_rl.setVisibility(View.GONE);
			// Stores the dismissal so that initData, in this session and later ones, keeps the
			// import header hidden.
			already_delete=SpUtils.saveToLocal(this,"already_delete", uid, true);
			has_header=false;
			break;
		case R.id.rl_stranger:
			Intent intent_s = new Intent(RCConversationActivity.this, StrangerChatActivity.class);
			// Sends the comma-joined IDs from the last initData pass. The value is an empty string
			// before any conversations have loaded.
			intent_s.putExtra("stranger_uid",stranger_uid);
			startActivityForNew(intent_s);
			break;
		default:
			break;
		}
	}

	

}
