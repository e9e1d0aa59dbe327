/*
 * Runs a one-to-one chat screen for the conversation whose id arrives in the "peer" Intent extra,
 * using the TIM messaging SDK. Setup builds a sender/recipient card (info), wires the views, loads
 * stored history in pages of 20 and registers a listener that appends incoming messages. Outgoing
 * text, voice and image messages all pass through sendMessage, which checks the canSend flag,
 * appends the row with a Sending status and updates that status from the SDK callback. Shared
 * state across methods is info, canSend with errerMsg, lastMessage (history paging anchor and
 * first-load marker) and the adapter; the listener must be removed in onDestroy.
 */
package com.quarerix.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.TIMChatAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.BaseMessage;
import com.quarerix.mobile.model.ImageMessage;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.MesageConversationModel;
import com.quarerix.mobile.model.MessageInfo;
import com.quarerix.mobile.model.RichContentMessage;
import com.quarerix.mobile.model.SoundMessage;
import com.quarerix.mobile.model.SystemMessage;
import com.quarerix.mobile.model.TextMessage;
import com.quarerix.mobile.utils.MediaUtil;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.utils.RecorderUtil;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.FaceView;
import com.quarerix.mobile.xg.receiver.PrivateMessageReceiver;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import shouji.gexing.framework.utils.FileUtils;

/**
 * Chat screen that also acts as the click handler for every view and dialog button registered in
 * initUI; onClick dispatches on view id.
 */
@SuppressLint("NewApi")
public class TIMChatActivity extends BaseActivity implements OnClickListener,
		OnTouchListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int CHAT_CAMERA = 0;
	private static final int CHAT_PHOTO = 1;
	private InputMethodManager mInputMethodManager;
	private PullToRefreshListView listview;
	private EditText et_chat_content;
	private TextView btn_send_chat;
	private ImageView iv_chat_add;
	private ImageView iv_chat_voice;
	private RelativeLayout rl_chat_picture;
	private AnimationDrawable frameAnimation;
	private RelativeLayout rl_chat_voice;
	private TextView tv_chat_camera;
	private TextView tv_chat_photo;

	public LinearLayout ll;
	private TextView block_tv;

	private ImageView iv_record_voice;
	private TextView tv_record_time;
	private TextView tv_record_tip;
	private TextView title_tv;
	private TextView block_topic_tv;
	private ImageView right_iv;
	/**
	 * Last visible list position taken when a finger scroll starts; a fling that ends with a lower
	 * position means the list moved toward older messages, which hides the keyboard.
	 */
	private int lvIndext; // listview滚动监听
	/**
	 * Absolute path of the file handed to the camera; onActivityResult builds the image message
	 * from this path, not from the result Intent.
	 */
	private String mCurrentCameraPath;
	public File mCurrentPhotoFile;
	private TIMChatAdapter mAdapter;
	/**
	 * True while the record button is pressed; updateVoiceView reads it to decide between starting
	 * and stopping the recorder.
	 */
	private boolean isHoldVoiceBtn = false;
	/**
	 * Paging anchor for older history: set from the first adapter row before a pull-to-refresh and
	 * to each non-deleted message as a page is read. Being null when a page arrives marks the
	 * first load, which scrolls to the bottom.
	 */
	private TIMMessage lastMessage;
	// 新建一个MediaPalyer对象
	private MediaPlayer MP = new MediaPlayer();
	// 新建一个录音对象
	private RecorderUtil recorder = new RecorderUtil();

	private ImageView face_iv;
	private LinearLayout face_ll;
	private BaseDialog dialog;
	/**
	 * "0" makes sendMessage show errerMsg instead of sending; a null value does not block. It
	 * starts as "0", so sending stays refused until init or the relation response sets another
	 * value.
	 */
	private String canSend = "0";
	private String errerMsg;
	/**
	 * Conversation id for every C2C call, the adapter and the report screen.
	 */
	private String peer = "";
	private String targetname;
	private View more_view;
	private View resend_view;
	private String title;
	private Drawable refreshDrawable;
	private TextView add_friends_tv;
	/**
	 * Sender/recipient card attached to each outgoing message; sendMessage refuses messages whose
	 * card lacks from or to.
	 */
	private MessageInfo info;
	private PrivateMessageReceiver listener;

	/**
	 * 照片存储路径
	 */
	private File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_chat);
		// Must run before initUI, because initUI calls refreshTitile, which shows the title set
		// here.
		buildMessageInfo(null);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initUI();
		// Read before the adapter and init are created, since both address the conversation by
		// this id.
		peer = getIntent().getStringExtra("peer");
		mAdapter = new TIMChatAdapter(this, peer);
		init();
		// Incoming messages for this peer are appended and the list is moved to its end.
		listener = new PrivateMessageReceiver(peer) {
			@Override
			public void onMessageReceived(BaseMessage message) {
				mAdapter.addMessage(message);
				mAdapter.notifyDataSetChanged();
				listview.getRefreshableView().setSelection(listview.getBottom());
			}
		};
		// The listener is registered on the global TIMManager, so it outlives this screen unless
		// onDestroy removes it.
		TIMManager.getInstance().addMessageListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this, later incoming messages would still reach the adapter of a destroyed
		// screen.
		TIMManager.getInstance().removeMessageListener(listener);
		MP.release();
	}

	/**
	 * 构建名片信息
	 *
	 * @param msg
	 */
	public void buildMessageInfo(MessageInfo msg) {
		// With no argument the card comes from the "info" extra; failing that it is built from the
		// logged-in user as sender and the "to" extra as recipient. A missing "to" extra returns
		// at once with info still null.
		if (msg == null) {
			info = (MessageInfo) getIntent().getSerializableExtra("info");
			if (info == null) {
				TutuUsers user = MyApplication.getInstance().getUserinfo();
				if (user != null) {
					// Rich level and VIP flag become strings by concatenation, so a rich level of
					// 3 is passed as "3".
					MemberInfo from = new MemberInfo(user.getAvatartime(),
							user.getNickname(), user.getUid(), user.getIsauth(),
							"" + user.getRichlevel(), "" + user.getIsvip());
					MemberInfo to = (MemberInfo) getIntent().getSerializableExtra("to");
					if (to == null) {
						return;
					}
					info = new MessageInfo(from, to);
				} else {
					// With no logged-in user the login screen is opened, info stays null and the
					// title below falls back to the empty string.
					startActivity(new Intent(this, LoginActivity.class));
				}
			}
		} else {
			info = msg;
		}
		// Title priority: the "remark" extra, then the recipient's nickname, then "".
		title = getIntent().getStringExtra("remark");
		if (title == null) {
			if (info != null && info.getTo() != null) {
				title = info.getTo().getNickname();
			} else {
				title = "";
			}
		}
	}

	/**
	 * Asks the server for the relation to uidlist (here the peer id). A non-empty answer replaces
	 * canSend and errerMsg and sets targetname to the first entry's remark name when non-empty,
	 * otherwise its nickname.
	 */
	private void getRelation(String uidlist) {
		QGHttpRequest.getInstance().getMessageRelation(this, uidlist,
				new QGHttpHandler<MesageConversationModel>(TIMChatActivity.this,
						false) {
					@Override
					public void onGetDataSuccess(MesageConversationModel result) {
						// A null or empty list leaves canSend and errerMsg untouched.
						if (result != null && result.getList().size() > 0) {
							canSend = result.getCansendmessage();
							errerMsg = result.getErrormsg();
							targetname = result.getList().get(0).getNickname();
							if (result.getList().get(0).getRemarkname() != null
									&& !result.getList().get(0).getRemarkname()
											.equals("")) {
								targetname = result.getList().get(0)
										.getRemarkname();
							} else {
								targetname = result.getList().get(0)
										.getNickname();
							}
						}
					}
				});
	}

	private void init() {
		// A null anchor requests the first page of history.
		getMessageData(null);
		getRelation(peer);
		// These values are set right after the relation request is made; a successful non-empty
		// relation response replaces them.
		TutuUsers userinfo = MyApplication.getInstance().getUserinfo();
		if (userinfo != null) {
			canSend = userinfo.getCansendmessage();
			errerMsg = userinfo.getErrormsg();
		}
	}

	private void initUI() {
		iv_chat_add = (ImageView) findViewById(R.id.iv_chat_add);
		iv_chat_add.setOnClickListener(this);
		iv_chat_voice = (ImageView) findViewById(R.id.iv_chat_voice);
		iv_chat_voice.setOnClickListener(this);
		rl_chat_picture = (RelativeLayout) findViewById(R.id.rl_chat_picture);
		tv_chat_camera = (TextView) findViewById(R.id.tv_chat_camera);
		tv_chat_camera.setOnClickListener(this);
		tv_chat_photo = (TextView) findViewById(R.id.tv_chat_photo);
		tv_chat_photo.setOnClickListener(this);
		rl_chat_voice = (RelativeLayout) findViewById(R.id.rl_chat_voice);
		iv_record_voice = (ImageView) findViewById(R.id.iv_record_voice);
		// The animation list is set as the background and read back as an AnimationDrawable so
		// updateVoiceView can start, stop and rewind it.
		iv_record_voice.setBackgroundResource(R.drawable.animation_recorder);
		frameAnimation = (AnimationDrawable) iv_record_voice.getBackground();
		// Press starts recording and release sends the clip; returning true consumes ACTION_DOWN,
		// which is what lets this view receive the matching ACTION_UP.
		iv_record_voice.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// 按下录音
					isHoldVoiceBtn = true;
					updateVoiceView();
					break;
				}
				// Treating CANCEL like UP stops the recorder when the gesture is taken over by a
				// parent view.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					// 放开停止录音
					isHoldVoiceBtn = false;
					updateVoiceView();
					break;
				}
				}
				return true;
			}
		});
		tv_record_time = (TextView) findViewById(R.id.tv_record_time);

		// The activity's onTouch returns false, so this listener lets touches on the voice panel
		// pass through.
		rl_chat_voice.setOnTouchListener(this);

		tv_record_tip = (TextView) findViewById(R.id.tv_record_tip);
		title_tv = (TextView) findViewById(R.id.title_tv_text);
		refreshTitile();
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		right_iv = (ImageView) findViewById(R.id.title_right_iv);
		right_iv.setOnClickListener(this);
		right_iv.setVisibility(View.VISIBLE);

		face_iv = (ImageView) findViewById(R.id.private_chat_iv_face);
		face_ll = (LinearLayout) findViewById(R.id.ll_face_page);

		et_chat_content = (EditText) findViewById(R.id.et_chat_content);
		et_chat_content.setOnClickListener(this);
		// Non-empty input shows the send button and hides the voice button; empty input reverses
		// it. btn_send_chat is looked up further down, which is fine because this only runs on
		// edits after setup.
		et_chat_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String content = s.toString();
				if (content.length() > 0) {
					btn_send_chat.setVisibility(View.VISIBLE);
					iv_chat_voice.setVisibility(View.GONE);
				} else {
					btn_send_chat.setVisibility(View.GONE);
					iv_chat_voice.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The face panel content is created with the input field it works on.
		face_ll.addView(new FaceView(this, et_chat_content));
		listview = (PullToRefreshListView) findViewById(R.id.private_chat_listview);
		btn_send_chat = (TextView) findViewById(R.id.btn_send_chat);
		ll = (LinearLayout) View.inflate(this, R.layout.private_chat_pop, null);
		ll.findViewById(R.id.chat_pop_tv_delete).setOnClickListener(this);
		face_iv.setOnClickListener(this);
		dialog = new BaseDialog(this);
		more_view = getLayoutInflater().inflate(
				R.layout.dialog_private_chat_selector, null);
		more_view.findViewById(R.id.dialog_private_chat_report)
				.setOnClickListener(this);
		more_view.findViewById(R.id.dialog_private_chat_cancel)
				.setOnClickListener(this);
		resend_view = getLayoutInflater().inflate(
				R.layout.dialog_private_chat_resend, null);
		resend_view.findViewById(R.id.dialog_private_chat_resend_send)
				.setOnClickListener(this);
		resend_view.findViewById(R.id.dialog_private_chat_resend_cancel)
				.setOnClickListener(this);
		block_tv = (TextView) more_view
				.findViewById(R.id.dialog_private_chat_block_chat);
		block_topic_tv = (TextView) more_view
				.findViewById(R.id.dialog_private_chat_block_topic);
		add_friends_tv = (TextView) more_view
				.findViewById(R.id.dialog_private_chat_add_friends);

		// 主动设置刷新模式
		listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Pulling from the top loads older history anchored at the first row's message. When there
		// are no rows or that row has no SDK message, the spinner is ended after 300 ms without
		// loading.
		listview.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
					if (mAdapter.getmList() != null
							&& mAdapter.getmList().size() > 0) {
						lastMessage = mAdapter.getmList().get(0).getMessage();
						// Normal transcript mode only auto-scrolls when already at the bottom, so
						// loading older rows does not jump the list to the end.
						listview.getRefreshableView()
								.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
						if (lastMessage == null) {
							listview.postDelayed(new Runnable() {
								@Override
								public void run() {
									listview.onRefreshComplete();
								}
							}, 300);
						} else {
							getMessageData(lastMessage);
						}
					} else {
						listview.postDelayed(new Runnable() {
							@Override
							public void run() {

								listview.onRefreshComplete();
							}
						}, 300);
					}
				}
			}
		});
		listview.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE: // 加载完毕空闲状态
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 手指滚动状态
					// Baseline for the fling check below.
					lvIndext = view.getLastVisiblePosition();
					break;
				case OnScrollListener.SCROLL_STATE_FLING: // 惯性滚动状态
					// Example: a touch scroll starting with position 30 visible that flings to 25
					// has moved toward older messages, so the keyboard is hidden.
					int scrolled = view.getLastVisiblePosition();
					if (scrolled < lvIndext) {
						mInputMethodManager.hideSoftInputFromWindow(
								et_chat_content.getWindowToken(), 0);
					}
					break;

				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

			}
		});

	}

	/**
	 * Held state starts the animation and the recorder; release stops both, rewinds the animation
	 * and sends the recording as a SoundMessage.
	 */
	protected void updateVoiceView() {
		if (isHoldVoiceBtn) {
			// 触发录音动画
			frameAnimation.start();
			// 开始录音
			recorder.startRecording();
		} else {
			// 停止录音
			frameAnimation.stop();
			// Frame 0 is selected so the idle icon is shown, not whichever frame the animation
			// stopped on.
			frameAnimation.selectDrawable(0);
			recorder.stopRecording();
			// No file path means nothing was recorded, so no message is built.
			if (recorder.getFilePath() == null) {
				return;
			}
			SoundMessage message = new SoundMessage();
			message.setDuration(recorder.getTimeInterval());
			message.setSoundurl(recorder.getFilePath());
			message.setMessageInfo(info);
			sendMessage(message);
		}
	}

	/**
	 * Sends a message to the peer after the canSend check, showing it at once with a Sending
	 * status that the SDK callback later turns into failed or the final status.
	 */
	private void sendMessage(BaseMessage message) {
		if (canSend != null && canSend.equals("0")) {
			Toast.makeText(this, errerMsg, Toast.LENGTH_SHORT).show();
		} else {
			// Type 1 marks an outgoing row, matching the isSelf() ? 1 : 0 rule used for history.
			message.setType(1);
			// The SDK message is built before the card check, so message.getMessage() is ready for
			// the send below.
			message.buildMessage();
			if (message.getInfo() == null
					|| message.getInfo().getFrom() == null
					|| message.getInfo().getTo() == null) {
				Toast.makeText(this, getString(R.string.send_err),
						Toast.LENGTH_SHORT).show();
			} else {
				// The row count before appending is the new row's index: with 12 rows the status
				// is stored for position 12 and the message becomes row 12.
				final int position_s = mAdapter.getCount();
				mAdapter.setSendTemp(position_s, TIMMessageStatus.Sending);
				mAdapter.addMessage(message);
				mAdapter.notifyDataSetChanged();
				// Clearing the input also makes the text watcher swap the send button back to the
				// voice button.
				et_chat_content.setText("");
				TIMManager.getInstance()
						.getConversation(TIMConversationType.C2C, peer)
						.sendMessage(message.getMessage(),
								new TIMValueCallBack<TIMMessage>() {
									@Override
									public void onError(int arg0, String arg1) {
										PlaySound.getInstance(
												TIMChatActivity.this).toPlay(
												R.raw.send_message);
										if (mAdapter != null) {
											// Failure is recorded at the index captured before
											// sending.
											mAdapter.setSendTemp(position_s,
													TIMMessageStatus.SendFail);
											mAdapter.notifyDataSetChanged();
										}
									}
									@Override
									public void onSuccess(TIMMessage arg0) {
										PlaySound.getInstance(
												TIMChatActivity.this).toPlay(
												R.raw.send_message);
										if (mAdapter != null) {
											// On success the row is located by message id; an id
											// that is not found (-1) leaves the statuses
											// unchanged.
											int position = mAdapter.getTargetMessagePosition(arg0.getMsgId());
											if (position != -1) {
												mAdapter.setSendTemp(position, arg0.status());
												mAdapter.notifyDataSetChanged();
											}
										}
									}
								});
			}
		}
	}

	/**
	 * Loads up to 20 stored messages with msg as the paging anchor (null for the first page),
	 * turns each into a typed message by its first element and hands them to the adapter.
	 */
	protected void getMessageData(final TIMMessage msg) {
		TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
		conversation.getLocalMessage(20, msg, new TIMValueCallBack<List<TIMMessage>>() {
			@Override
			public void onSuccess(List<TIMMessage> timMessages) {
				boolean needScroll = false;
				// Checked before the loop changes lastMessage, so only a load that began with no
				// anchor scrolls to the end.
				if (lastMessage == null) {
					needScroll = true;
				}
				for (TIMMessage timMessage: timMessages) {
					if (timMessage.status() == TIMMessageStatus.HasDeleted) {
						continue;
					}
					lastMessage = timMessage;
					// The first element decides the kind: text, image, sound or custom; messages
					// whose first element is none of these are not shown.
					TIMElem elem = timMessage.getElement(0);
					if (elem != null) {
						if (elem instanceof TIMTextElem) {
							TextMessage message = new TextMessage();
							message.setText(((TIMTextElem) elem).getText());
							addMessage(message, timMessage);
						} else if (elem instanceof TIMImageElem) {
							ImageMessage message = new ImageMessage();
							message.setImageElem((TIMImageElem) elem);
							addMessage(message, timMessage);
						} else if (elem instanceof TIMSoundElem) {
							SoundMessage message = new SoundMessage();
							message.setSoundElem((TIMSoundElem) elem);
							addMessage(message, timMessage);
						} else if (elem instanceof TIMCustomElem) {
							// Custom data is decoded with the default charset and must parse as a
							// JSON object; type "systemtext" yields a system notice from its
							// "text" field, anything else keeps the raw bytes as rich content.
							String json = new String(((TIMCustomElem) elem).getData());
							JsonParser jsonParser = new JsonParser();
							//将json串解析成JsonObject对象
							JsonObject jo = (JsonObject) jsonParser.parse(json);
							if (jo.has("type") && jo.get("type").getAsString().equals("systemtext")) {
								SystemMessage message = new SystemMessage();
								message.setText(jo.get("text").getAsString());
								addMessage(message, timMessage);
							} else {
								RichContentMessage message = new RichContentMessage();
								message.setEntity(((TIMCustomElem) elem).getData());
								addMessage(message, timMessage);
							}
						}
					}
				}
				// The adapter is attached again and refreshed after every page, then the pull
				// spinner is ended.
				listview.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				listview.onRefreshComplete();
				if (needScroll) {
					listview.getRefreshableView().setSelection(listview.getBottom());
				}
			}

			// Only messages with more than one element are kept, and element 1 must be a custom
			// element carrying the card data; others are dropped.
			private void addMessage(BaseMessage message, TIMMessage timMessage) {
				if (timMessage.getElementCount() != 1) {
					TIMElem elem = timMessage.getElement(1);
					TIMCustomElem customElem = null;
					if (elem instanceof TIMCustomElem) {
						customElem = (TIMCustomElem) elem;
					}
					if (customElem != null) {
						message.setMessageInfo(customElem.getData());
						message.setType(timMessage.isSelf() ? 1 : 0);
						if (info == null) {
							// When no card exists yet it is taken from this message: own messages
							// use their card as is, the peer's have from and to swapped, so from
							// is always the local user.
							buildMessageInfo(timMessage.isSelf() ? message.getInfo() : new MessageInfo(message.getInfo().getTo(), message.getInfo().getFrom()));
						}
						refreshTitile();
						message.bindTIMMessage(timMessage);
						mAdapter.initMessage(message);
					}
				}
			}

			@Override
			public void onError(int i, String s) {
				// A failed load still ends the pull spinner.
				listview.onRefreshComplete();
			}
		});
		// Marks the conversation read as soon as the load is requested, without waiting for its
		// result.
		conversation.setReadMessage();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks do nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHAT_CAMERA:
				if (mCurrentCameraPath != null && !mCurrentCameraPath.isEmpty()) {
					buildImageMessage(mCurrentCameraPath);
				}
				break;
			case CHAT_PHOTO:
				Uri uri = data.getData();
				// The gallery returns a content Uri, which is resolved to a file path first.
				String path = getPath(uri);
				if (path != null && !path.isEmpty()) {
					buildImageMessage(path);
				}
				break;
			}
		}
	}

	/**
	 * Resolves a Uri to a file path through the media DATA column. With no cursor the decoded Uri
	 * string is used; a query error returns "", which the caller skips.
	 */
	private String getPath(Uri uri) {
		String[] projection = { MediaColumns.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String path = "";
		if (cursor == null) {
			path = Uri.decode(uri.toString());
		} else {
			try {
				int columnIndex = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
				// Only the first row is read.
				cursor.moveToFirst();
				path = cursor.getString(columnIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Image messages carry the local file path and the current card before going through
	 * sendMessage.
	 */
	private void buildImageMessage(String path) {
		ImageMessage message = new ImageMessage();
		message.setImgurl(path);
		message.setMessageInfo(info);
		message.setType(1);
		sendMessage(message);
	}

	/**
	 * Shows the title with no drawables and no click action on the title view.
	 */
	public void refreshTitile() {
		title_tv.setText(title);
		title_tv.setCompoundDrawables(null, null, null,
				null);
		title_tv.setOnClickListener(null);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Returning false leaves the touch unconsumed for other handlers.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_left:
			// The back arrow closes an open face panel first and only finishes the screen when it
			// is already hidden.
			if (face_ll.getVisibility() == View.VISIBLE) {
				face_ll.setVisibility(View.GONE);
				face_iv.setImageDrawable(getResources().getDrawable(
						R.drawable.chat_emotion_bg));
			} else {
				finish();
			}
			break;
		case R.id.private_chat_iv_face:

			// Always-scroll mode keeps the newest messages visible while panels or the keyboard
			// resize the list.
			listview.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			iv_chat_add.setImageResource(R.drawable.chat_add_bg);
			iv_chat_voice.setImageResource(R.drawable.chat_voice_bg);
			// Toggles between the face panel and the keyboard, swapping the face icon to match.
			if (face_ll.getVisibility() == View.GONE) {
				face_ll.setVisibility(View.VISIBLE);
				face_iv.setImageResource(R.drawable.chat_keybord_bg);
				mInputMethodManager.hideSoftInputFromWindow(
						et_chat_content.getWindowToken(), 0);
			} else {
				face_ll.setVisibility(View.GONE);
				face_iv.setImageResource(R.drawable.chat_emotion_bg);
				mInputMethodManager.showSoftInput(et_chat_content, 0);
			}
			iv_chat_add.setImageResource(R.drawable.chat_add_bg);
			iv_chat_voice.setImageResource(R.drawable.chat_voice_bg);
			break;
		// Tapping the input closes every open panel, restores each panel's icon and shows the
		// keyboard.
		case R.id.et_chat_content:
			listview.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if (rl_chat_picture.getVisibility() == View.VISIBLE) {
				rl_chat_picture.setVisibility(View.GONE);
				iv_chat_add.setImageResource(R.drawable.chat_add_bg);
			}
			if (face_ll.getVisibility() == View.VISIBLE) {
				face_ll.setVisibility(View.GONE);
				face_iv.setImageResource(R.drawable.chat_emotion_bg);
			}
			if (rl_chat_voice.getVisibility() == View.VISIBLE) {
				rl_chat_voice.setVisibility(View.GONE);
				iv_chat_voice.setImageResource(R.drawable.chat_voice_bg);
			}
			mInputMethodManager.showSoftInput(et_chat_content, 0);
			break;
		case R.id.title_right_iv:
			// The overflow dialog offers report and cancel; both are handled further down.
			dialog.show(more_view);
			break;
		case R.id.iv_chat_add:
			listview.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			// Toggles the picture panel; opening it hides the keyboard and closes the voice and
			// face panels.
			if (rl_chat_picture.getVisibility() == View.VISIBLE) {
				mInputMethodManager.showSoftInput(et_chat_content, 0);
				rl_chat_picture.setVisibility(View.GONE);
				iv_chat_add.setImageResource(R.drawable.chat_add_bg);
			} else {
				mInputMethodManager.hideSoftInputFromWindow(
						et_chat_content.getWindowToken(), 0);
				iv_chat_add.setImageResource(R.drawable.chat_keybord_bg);
				iv_chat_voice.setImageResource(R.drawable.chat_voice_bg);
				face_iv.setImageResource(R.drawable.chat_emotion_bg);
				rl_chat_picture.setVisibility(View.VISIBLE);
				rl_chat_voice.setVisibility(View.GONE);
				face_ll.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_chat_voice:
			listview.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			// Toggles the voice panel; opening it hides the keyboard, closes the other panels and
			// shows the first recording frame.
			if (rl_chat_voice.getVisibility() == View.VISIBLE) {
				mInputMethodManager.showSoftInput(et_chat_content, 0);
				rl_chat_voice.setVisibility(View.GONE);
				iv_chat_voice.setImageResource(R.drawable.chat_voice_bg);
			} else {
				mInputMethodManager.hideSoftInputFromWindow(
						et_chat_content.getWindowToken(), 0);
				iv_chat_add.setImageResource(R.drawable.chat_add_bg);
				face_iv.setImageResource(R.drawable.chat_emotion_bg);
				iv_chat_voice.setImageResource(R.drawable.chat_keybord_bg);
				iv_record_voice
						.setImageResource(R.drawable.chat_voice_recording_1);
				rl_chat_voice.setVisibility(View.VISIBLE);
				rl_chat_picture.setVisibility(View.GONE);
				face_ll.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_chat_camera:
			// The photo folder is recomputed under FileUtils.getSavePath on every tap.
			PHOTO_DIR = new File(FileUtils.getSavePath(this, 1024 * 1024)
					+ "/DCIM/Camera");
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				iv_chat_add.setImageResource(R.drawable.chat_add_bg);
				rl_chat_picture.setVisibility(View.GONE);
				Date date = new Date(System.currentTimeMillis());
				// Quoting IMG makes it literal text, so names read IMG_ followed by date and time
				// digits, then Constant.IMAGE_EXTENSION.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"'IMG'_yyyyMMdd_HHmmss");
				String filename = dateFormat.format(date) + Constant.IMAGE_EXTENSION;
				// mkdirs creates every missing folder of the path. The absolute path is kept so
				// onActivityResult can find the file.
				PHOTO_DIR.mkdirs();
				mCurrentPhotoFile = new File(PHOTO_DIR, filename);
				mCurrentCameraPath = mCurrentPhotoFile.getAbsolutePath();
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mCurrentPhotoFile));
				// EXTRA_OUTPUT asks the camera to write to the chosen file; onActivityResult then
				// reads mCurrentCameraPath.
				startActivityForResult(getImageByCamera, CHAT_CAMERA);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.sd_disable),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_chat_photo:
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				iv_chat_add.setImageResource(R.drawable.chat_add_bg);
				rl_chat_picture.setVisibility(View.GONE);
				Intent getImage = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(getImage, CHAT_PHOTO);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.sd_disable),
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dialog_private_chat_report: {
			// The report screen receives the peer id as "uid".
			Intent intent = new Intent(this, ReportUserActivity.class);
			intent.putExtra("uid", peer);
			startActivity(intent);
			dialog.dismiss();
			break;
		}
		case R.id.dialog_private_chat_cancel:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes every open panel in one press and is consumed; only when no panel is open
		// does it stop MediaUtil playback and fall through to the default handling.
		boolean quit = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (rl_chat_picture.getVisibility() == View.VISIBLE) {
				rl_chat_picture.setVisibility(View.GONE);
				iv_chat_add.setImageResource(R.drawable.chat_add_bg);
				quit = false;
			}
			if (face_ll.getVisibility() == View.VISIBLE) {
				face_ll.setVisibility(View.GONE);
				face_iv.setImageResource(R.drawable.chat_emotion_bg);
				quit = false;
			}
			if (rl_chat_voice.getVisibility() == View.VISIBLE) {
				rl_chat_voice.setVisibility(View.GONE);
				iv_chat_voice.setImageResource(R.drawable.chat_voice_bg);
				quit = false;
			}
			if (quit) {
				MediaUtil.getInstance().stop();
				return super.onKeyDown(keyCode, event);
			} else {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onSendClick(View view) {
		// Whitespace-only input is ignored; otherwise the trimmed text is sent, so "  hi " goes
		// out as "hi".
		if (et_chat_content.getText().toString().trim().isEmpty()) {
			return;
		}
		TextMessage message = new TextMessage();
		message.setText(et_chat_content.getText().toString().trim());
		message.setMessageInfo(info);
		sendMessage(message);
	}
}
