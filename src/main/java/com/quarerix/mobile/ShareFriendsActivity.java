/*
 * Shows the signed-in user's friends, loaded from the local database, so one can be picked as the
 * target of a share or of an image sent from chat. Loading runs the entries through filledData to
 * assign index letters, then sortList orders them alphabetically and puts a short recent-contacts
 * block on top. The result becomes mFriendsList, which the adapter, the letter sidebar and the
 * search box all work from. The search box builds filterDateList, and search_date decides which of
 * the two lists a tap indexes. Tapping a friend either sends an image message through a C2C
 * conversation and opens the chat screen, or opens ShareDialogActivity with the share extras; a
 * broadcast rebuilds the list when remarks change.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.ShareFriendsAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.model.BaseMessage;
import com.quarerix.mobile.model.ImageMessage;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.utils.CharacterParser;
import com.quarerix.mobile.utils.FriendsComparator;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.view.ClearEditText;
import com.quarerix.mobile.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareFriendsActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Holds the most recently created instance so other screens can reach it through getObject; it
	 * is null until the first onCreate and again once that instance is destroyed.
	 */
	private static ShareFriendsActivity shareFriendsActivity;
	
	private PullToRefreshListView listview;
	private ShareFriendsAdapter adapter;
	private ProgressBar progressBar;
	private SideBar sideBar;
	private TextView dialog;
	private ClearEditText mClearEditText;
	protected View titleLayout;
	private TextView tvNofriends;
	
	private CharacterParser characterParser;
	private List<FriendsInfo> mFriendsList;

	private String my_uid;
	private String mStartuid;
	private static final String LEN = "50";
	private FriendsComparator friendsComparator;
	private String title;
	private String image_url;
	private String target_url;
	private String content;
	private TextView title_tv;
	private boolean from_chat;
	private String topicid;
	private String htid;
	private String httype;
	private boolean isFromWeb;

	/**根据输入框输入值的改变来过滤搜索*/
	private List<FriendsInfo> filterDateList;
	/**
	 * False after getFriendslist, so taps index mFriendsList; set true by every filterData call,
	 * including an empty query, so taps then index filterDateList.
	 */
	private boolean search_date = false;
	private RemarkBroadcastReceiver mRemarkBroadcastReceiver;
	private RelativeLayout container_rl;
	/**
	 * Size passed to the recent-contacts query on both the first load and each broadcast refresh.
	 */
	private int current_friends_size = 6;
	private FriendsInfo info = null;//当前选择的某一项
	private final int SEND_SECCESS = 0;
	private final int SEND_FAILER = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friends);
		
		// Extras are read before initView because from_chat picks the title text there.
		title = getIntent().getStringExtra("titile");
		content = getIntent().getStringExtra("content");
		image_url = getIntent().getStringExtra("imageurl");
		target_url = getIntent().getStringExtra("targeturl");
		topicid = getIntent().getStringExtra("topicid");
		htid = getIntent().getStringExtra("htid");
		httype = getIntent().getStringExtra("httype");
		from_chat = getIntent().getBooleanExtra("from_chat", false);
		isFromWeb = getIntent().getBooleanExtra("fromWeb", false);
		
		adapter = new ShareFriendsAdapter(this);
		// initView must run before getFriendslist, since it creates characterParser,
		// friendsComparator and mFriendsList, which loading needs.
		initView();
		
		my_uid = MyApplication.getInstance().getUserinfo().getUid();
		getFriendslist(my_uid,mStartuid,LEN,"up",true);
		shareFriendsActivity = this;
		
		//注册接收备注变化的广播接收器
        registerBroadCast(); 
	}
	

	/**
	 * Paired with unregisterReceiver in onDestroy.
	 */
	private void registerBroadCast() {
		mRemarkBroadcastReceiver = new RemarkBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quarerix.mobile.action.sync.ui");
		registerReceiver(mRemarkBroadcastReceiver, filter);
	}
	
	/**实现本地最新互动
	 * 
	 * @param recentFriendsList*/
	private void sortList(List<FriendsInfo> recentFriendsList){
		// The sort runs before the recent entries are inserted, so they stay on top whatever the
		// comparator would say about them.
		Collections.sort(mFriendsList, friendsComparator);
		//通过Gson来实现深度复制
		Gson gson= new Gson(); 

		//深度复制后
		String str =gson.toJson(recentFriendsList); 
		// The JSON round trip makes new objects, so overwriting their sort letters below leaves
		// the objects in recentFriendsList unchanged.
		List<FriendsInfo> currentList = gson.fromJson(str, new TypeToken<List<FriendsInfo>>(){}.getType()); 

		if (currentList!=null) {
			for (int i = 0; i < currentList.size(); i++) {
				FriendsInfo infoModel = currentList.get(i);
				infoModel.setSortLetters(getResources().getString(R.string.comment_user));// 占位
				// Inserting at i keeps the query order: with three recent entries they take
				// positions 0, 1 and 2, and the alphabetical list starts at 3, all three labelled
				// with the comment_user string.
				mFriendsList.add(i, infoModel);
			}
		}
	}
	
	/**实现字母的筛选 
	 * @param recentFriendsList */
	private List<FriendsInfo> filledData(List<FriendsInfo> dataList,List<FriendsInfo> recentFriendsList){
		List<FriendsInfo> mSortList = new ArrayList<>();
		for (int i = 0; i < dataList.size(); i++) {
			FriendsInfo sortModel = dataList.get(i);

			String pinyin = "";
			// The remark name wins over the nickname; if both are null or blank, pinyin stays
			// empty and the entry falls to "#".
			if (sortModel.getRemarkname() != null && !sortModel.getRemarkname().trim().equals("")) {
				pinyin = characterParser.getInitials(sortModel.getRemarkname());
			} else if (sortModel.getNickname() != null && !sortModel.getNickname().trim().equals("")) {
				pinyin = characterParser.getInitials(sortModel.getNickname());
			}

			String sortString = "";
			if(pinyin != null && !pinyin.equals("")){
				sortString = pinyin.substring(0, 1).toUpperCase();
			}
			//正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;
		
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Returns null before the first onCreate and after the current instance is destroyed, so
	 * callers must check.
	 */
	public static ShareFriendsActivity getObject() {
		return shareFriendsActivity;
	}
	
	public void finishSelf() {
		finish();
	}
	
	private void initView() {
		container_rl = (RelativeLayout) findViewById(R.id.main_pull_refresh_view);
		listview = (PullToRefreshListView) findViewById(R.id.share_friends_listview);
		progressBar = (ProgressBar) findViewById(R.id.share_friends_pb_loading);
		title_tv = (TextView) findViewById(R.id.share_friends_title);
		
		characterParser = CharacterParser.getInstance();
		friendsComparator = new FriendsComparator();
		
		if(from_chat) {
			title_tv.setText(getResources().getString(R.string.send_to));
		} else {
			title_tv.setText(getResources().getString(R.string.share_to));
		}
		listview.setAdapter(adapter);
		mFriendsList = new ArrayList<FriendsInfo>();
		
		findViewById(R.id.share_friends_back).setOnClickListener(this);
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no entry has that letter, so nothing scrolls; otherwise the list's
				// header rows are added so the right row is selected.
				if(position != -1){
					listview.getRefreshableView().setSelection(position + listview.getRefreshableView().getHeaderViewsCount());
				}
				
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
					// The click position counts the refreshable list's header row, so one is taken
					// off to index the data list.
					if (search_date) {
						info = filterDateList.get(position-1);
					} else {
						info = mFriendsList.get(position-1);
					}
					/**添加到本地数据库*/
				if (info != null) {
					// Stores the current time against this friend's uid before either branch runs,
					// so both sending and sharing record the contact.
					GreenDaoUtils.updateFriendInfo(ShareFriendsActivity.this,info.getUid(), ""+System.currentTimeMillis());
					
					TutuUsers my_userinfo = MyApplication.getInstance().getUserinfo();
					MemberInfo from = new MemberInfo(my_userinfo.getAvatartime(), my_userinfo.getNickname(), my_userinfo.getUid(), 
							my_userinfo.getIsauth(), ""+ my_userinfo.getRichlevel() ,""+my_userinfo.getIsvip());
					
					MemberInfo to = new MemberInfo(info.getAvatartime(), info.getNickname(), info.getUid(), 
							info.getIsauth(), ""+info.getUserhonorlevel(), ""+my_userinfo.getIsvip());
					// From chat the image at the application's image path is sent at once;
					// otherwise the choice goes to ShareDialogActivity.
					if(from_chat){
						progressBar.setVisibility(View.VISIBLE);
						String remark = info.getNickname();
						if (info.getRemarkname() != null && !info.getRemarkname().equals("")) {
							remark = info.getRemarkname();
						}
						
						ImageMessage imageMessage = new ImageMessage();
						imageMessage.setImgurl(MyApplication.getInstance().getImgPath());
						imageMessage.setMessageInfo(from, to);
						imageMessage.setType(1);
						sendMessage(imageMessage, info.getUid(), progressBar,remark,to);
					} else {
						Intent intent = new Intent(ShareFriendsActivity.this, ShareDialogActivity.class);
						//端到端传递
						String remark = info.getNickname();
						if(info.getRemarkname() != null && !info.getRemarkname().equals("")){
							remark = info.getRemarkname();
						}
						intent.putExtra("to_nickName", remark);
						intent.putExtra("avatartime", info.getAvatartime());
						intent.putExtra("isblock", ""+info.getIsblock());//是否拉黑对方uint,0没拉黑，1拉黑了
						intent.putExtra("isblockme", info.getIsblockme());
						intent.putExtra("to_uid",info.getUid());
						intent.putExtra("titile", title);
						intent.putExtra("content", content);
						intent.putExtra("imageurl", image_url);
						intent.putExtra("topicid", topicid);
						
						intent.putExtra("to", to);
						// With no htid and no httype only the target URL goes on, plus fromWeb
						// when a topic id exists; otherwise htid is passed and httype is mapped,
						// "huati" to "1" and "poi" to "2", with any other value sending no httype.
						if(htid == null && httype == null){
							if(topicid != null) {
								intent.putExtra("targeturl", target_url);
								intent.putExtra("fromWeb", isFromWeb);//判断是否来自webactivity
							} else {
								intent.putExtra("targeturl", target_url);
							}	
						} else {
							intent.putExtra("htid", htid);
							if (httype.equals("huati")) {
								intent.putExtra("httype", "1");
							} else if (httype.equals("poi")) {
								intent.putExtra("httype", "2");
							}
						}
						
						startActivity(intent);
						animationForBottom();
					}
				}
			}
		});
		// Pull-to-refresh is off; the list changes only through local loads, filtering and the
		// broadcast.
		listview.setMode(PullToRefreshBase.Mode.DISABLED);
		titleLayout = findViewById(R.id.title_layout);
		// Hidden here and again on every text change.
		titleLayout.setVisibility(View.GONE);
		tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
		
		/**根据输入框的变化过滤联系人列表*/
		mClearEditText = (ClearEditText)findViewById(R.id.filter_edit);
		
		// Text sits at the left while editing and is centred otherwise.
		mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){//有焦点
					mClearEditText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				} else {//无焦点
					mClearEditText.setGravity(Gravity.CENTER);
				}
			}
		});
		
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				titleLayout.setVisibility(View.GONE);
				//根据输入框内容变化去过滤数据列表
				filterData(s.toString());
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Builds the message, checks that sender and receiver info are present, then sends it in a C2C
	 * conversation with peer. Both callbacks close this screen and open TIMChatActivity with the
	 * same extras.
	 */
	private void sendMessage(BaseMessage message,final String peer, final ProgressBar bar,final String remark,final MemberInfo to) {
		message.buildMessage();
		// On this early return only a toast is shown; the screen stays open.
		if (message.getInfo() == null
				|| message.getInfo().getFrom() == null
				|| message.getInfo().getTo() == null) {
			Toast.makeText(ShareFriendsActivity.this, getString(R.string.send_err), Toast.LENGTH_SHORT).show();
			return;
		}
		
		TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
			
			@Override
			public void onError(int i, String s) {
				progressBar.setVisibility(View.GONE);
				ShareFriendsActivity.this.finish();
			
				Intent intent = new Intent(ShareFriendsActivity.this, TIMChatActivity.class);
				intent.putExtra("to", to);
				intent.putExtra("peer", peer);
				intent.putExtra("needtoclear", false);
				intent.putExtra("remark", remark);
				startActivity(intent);
				animationForNew();
			}
			
			@Override
			public void onSuccess(TIMMessage timMessage) {
				progressBar.setVisibility(View.GONE);
				ShareFriendsActivity.this.finish();
			
				Intent intent = new Intent(ShareFriendsActivity.this, TIMChatActivity.class);
				intent.putExtra("to", to);
				intent.putExtra("peer", peer);
				intent.putExtra("needtoclear", false);
				intent.putExtra("remark", remark);
				startActivity(intent);
				animationForNew();
			}
		});
	}
	/**
	 * 根据输入框的值来过滤数据，并更新ListView
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		filterDateList = new ArrayList<FriendsInfo>();
		
		// An empty query makes filterDateList the same object as mFriendsList, so tap positions
		// still match what is shown.
		if(TextUtils.isEmpty(filterStr)) {
			filterDateList = mFriendsList;
			tvNofriends.setVisibility(View.GONE);
		} else {
			filterDateList.clear();
			for(FriendsInfo sortModel : mFriendsList) {
				String name = sortModel.getNickname();
				String remarkname = sortModel.getRemarkname();
				String uid = sortModel.getUid();
				//昵称，备注名，uid，包含输入框的值的均过滤出来
				if((name != null && (name.indexOf(filterStr.toString()) != -1 || 
						characterParser.getInitials(name).startsWith(filterStr.toString()))) ||
						(remarkname != null && remarkname.indexOf(filterStr.toString()) != -1) ||
						uid.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(sortModel);
				}
			}
		}
		search_date = true;
		adapter.setUsersList(filterDateList);
		
		// The "no friends" label shows only when the filter leaves nothing.
		if (filterDateList.size() == 0) {
			tvNofriends.setVisibility(View.VISIBLE);
		} else {
			tvNofriends.setVisibility(View.GONE);
		}
	}
	private void getFriendslist(String user_id, String startuid, String len,	final String direction, boolean isloading){
		// Both lists come from the local database; the recent list is capped by
		// current_friends_size.
		List<FriendsInfo> tempFriendsList = GreenDaoUtils.getMyFriendInfo(this);
		List<FriendsInfo> recentFriendsList = GreenDaoUtils.getMyCommonFriendInfo(this, current_friends_size);
		// If the query gives null, the empty list from initView stays and the adapter is not
		// updated.
		if (tempFriendsList != null) {
			mFriendsList = filledData(tempFriendsList,recentFriendsList);
			sortList(recentFriendsList);
			search_date = false;
			adapter.setUsersList(mFriendsList);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_edit:
			mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			break;
		// Back closes the screen with the return animation.
		case R.id.share_friends_back:
			ShareFriendsActivity.this.finish();
			animationForOld();
			break;
		}
	}
	
	/**备注名变化广播监听*/
	class RemarkBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			List<FriendsInfo> listfriends = GreenDaoUtils.getMyFriendInfo(context);
			List<FriendsInfo> currentFriends = GreenDaoUtils.getMyCommonFriendInfo(context, current_friends_size);
			//修改了备注信息，需要重新排序
			mFriendsList.clear();
			mFriendsList.addAll(filledData(listfriends,currentFriends));
			sortList(currentFriends);
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRemarkBroadcastReceiver);
		// Cleared only if it still points here, so a newer instance that has already registered
		// itself is not dropped.
		if (shareFriendsActivity == this) {
			shareFriendsActivity = null;
		}
	}
	
	/**
	 * Runs on the thread that created the activity; the message code picks the outcome.
	 */
	Handler Uihandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Opens the chat with the last tapped friend's uid and display name (remark if set,
			// else nickname), then closes this screen.
			case SEND_SECCESS:
				if (info != null) {
					String remark = info.getNickname();// 和名字测试备注结合
					if (info.getRemarkname() != null && !info.getRemarkname().equals("")) {
						remark = info.getRemarkname();
					}
					Intent intent=new Intent(ShareFriendsActivity.this,TIMChatActivity.class);
					intent.putExtra("touid", info.getUid());
					intent.putExtra("nickname", remark);
					startActivity(intent);
				}
				progressBar.setVisibility(View.GONE);
				ShareFriendsActivity.this.finish();
				break;
			// Shows the error toast and hides progress but keeps the list open for another try.
			case SEND_FAILER:
				Toast.makeText(ShareFriendsActivity.this, getResources().getString(R.string.send_err),
						Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
				break;
			}
		}
	};
}
