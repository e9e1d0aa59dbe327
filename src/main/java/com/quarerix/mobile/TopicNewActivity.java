/*
 * Composes a new post for a picture or video that arrives in the intent as an UploadTopic. The
 * writer can add text, @-mentions, #subjects, a place, one share target and an optional red packet
 * before sending. On open, the post is handed to RequestService, which stores its files and
 * reports the stored keys, or a failure, through a broadcast receiver that writes them into the
 * same UploadTopic. On send, a post without a red packet goes to TabMainActivity. A red packet
 * post instead waits on a background thread for the keys, posts the topic itself and then opens
 * payment. The share choice and a one-time tips flag are kept per user in local preferences, and
 * each picker's answer comes back through onActivityResult.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandlerAsyn;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.receiver.SendTopicBroadcastReceiver;
import com.quarerix.mobile.utils.VideoUtils;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.KeyboardRelativeLayout;
import com.quarerix.mobile.view.MakeVideoDialog;
import com.quarerix.mobile.view.PicShowDlg;
import com.quarerix.mobile.view.TopTip;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

import shouji.gexing.framework.utils.NetUtils;
import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.StringUtils;
import shouji.gexing.framework.utils.UiUtils;

/**
 * The uploadTopic instance is shared state: the receiver, the pickers, the share buttons, the
 * image loader callback and the send path all write into it, and views are bound in initView
 * before initData runs.
 */
public class TopicNewActivity extends BaseActivity implements View.OnClickListener,
		KeyboardRelativeLayout.IOnKeyboardStateChangedListener {

	/**
	 * currentSync holds one of these codes, 0 until a target is chosen or -1 once the chosen
	 * target is tapped off; the same value is saved under SHARE_TO_PLATFORM for the user.
	 */
	public static final int TOPIC_SYNC_SWITCH_QQ = 1;
	public static final int TOPIC_SYNC_SWITCH_SINA = 2;
	public static final int TOPIC_SYNC_SWITCH_WEIXIN = 3;
	public static final int TOPIC_SYNC_SWITCH_FACEBOOK = 4;
	public static final int TOPIC_SYNC_SWITCH_TWITTER = 5;
	/**
	 * These are compared with the result code, not the request code, in onActivityResult, so each
	 * picker must return its matching value as its result code.
	 */
	public static final int REQUEST_CODE_USER = 336;
	public static final int REQUEST_CODE_SUBJECT = 337;
	public static final int REQUEST_CODE_LOCATION = 338;
	public static final String TOPIC_NEW_TIPS = "topic_new_is_tips";
	public static final String SHARE_TO_PLATFORM = "share_to_platform";
	/**
	 * Set in onCreate and returned by getInstance; it stays null until the first onCreate.
	 */
	private static TopicNewActivity topicNewActivity;
	private String upload_html_text;
	public TopicInfo topicInfo;
	public UploadTopic uploadTopic;
	/**
	 * Mirrored into uploadTopic through setSync by switchSyncIcon.
	 */
	private int currentSync = 0;
	/**
	 * default_syn is the preference default for a user who has never sent, and cancel_Sync is the
	 * value stored after sharing was turned off; initData treats only the former as unset.
	 */
	private int default_syn = 0;
	private int cancel_Sync = -1;
	private ImageView topic_image;
	private ImageView topic_image_theme;
	private TextView mSyncFaceBook;
	private TextView mSyncTwitter;
	private TextView mSyncQQ;
	private TextView mSyncSina;
	private TextView mSyncWeixin;
	private BaseDialog dialog;
	private View more_view;
	private TextView locationText;
	private ImageView locationView;
	private ImageView locationRight;
	private InputMethodManager mInputMethodManager;
	private String mVideoPath;
	private String mAudioPath;
	private String mDefaultText;
	private boolean hasMusic = false;
	private ArrayList<String> mCoverFilePathList;
	/**
	 * An index into mCoverFilePathList taken from the intent, or -1 when the extra is absent; it
	 * is read only for type 5 posts.
	 */
	private int mSelectedCoverId = -1;
	private KeyboardRelativeLayout container_rl;
	private EditText mEditText;
	private String lastSubjectStr;
	/**
	 * True when a picker was opened by typing '@' or '#', so treatNameText removes the typed '@'
	 * before inserting the mention; the buttons set it false so nothing is removed.
	 */
	private boolean isInput = true;
	private String atStr;
	private String lastNameStr;
	private boolean isNext = false;
	private ArrayList<String> atList = new ArrayList<String>();
	private ArrayList<String> atnameList = new ArrayList<String>();
	private ArrayList<String> atReplaceList = new ArrayList<String>();
	/**
	 * The friends currently mentioned; it is passed to the friend picker, merged with the picker's
	 * result, and pruned by goAt of names no longer in the text.
	 */
	ArrayList<FriendsInfo> at_friends_list;
	private ScrollView topi_new_sv;
	private TutuUsers user;
	private String publish_syn_qzon;
	private String publish_syn_circle;
	private String publish_syn_sina;
	private String publish_syn_facebook;
	private String publish_syn_twitter;
	private LinearLayout red_packet_num_amount_ll;
	private ImageView red_packet_shouqi_iv;
	private EditText red_packet_num_et;
	private EditText red_packet_amount_et;
	/**
	 * Only checkRedPacket sets this true, when both count and amount pass every limit; the send
	 * path takes the payment route only then.
	 */
	boolean is_redpacket = false;
	/**
	 * totalmoney is in fen and totalnum is the packet count, each the last value that parsed; an
	 * empty field or a parse error keeps the previous value.
	 */
	float totalmoney = (float) 0.0;
	int totalnum = 0;
	private TextView red_packet_title_tv;
	private LinearLayout foreign_ll;
	private LinearLayout china_ll;
	private SendTopicBroadcastReceiver receiver;
	/** Set when the upload service could not store the post's files. */
	private volatile boolean uploadFailed;


	/**
	 * Returns the activity stored by the most recent onCreate.
	 */
	public static TopicNewActivity getInstance() {
		return topicNewActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_new);
		topicNewActivity = TopicNewActivity.this;
		// initView must run first, because initData calls switchSyncIcon and the image loader, and
		// both use the bound views.
		initView();
		initData();
		initBroadcastReceiver();
	}

	private void initBroadcastReceiver() {
		// sendOK writes the stored keys into the shared uploadTopic, where the red packet wait
		// loop and uploadTopicInfo read them. A null videoKey, as for a picture post, leaves the
		// video key as it was.
		receiver = new SendTopicBroadcastReceiver() {

			@Override
			public void sendOK(String picKey, String videoKey) {
				if (videoKey == null) {
					uploadTopic.setOssPicUri(picKey);
				} else {
					uploadTopic.setOssPicUri(picKey);
					uploadTopic.setOssVideoUri(videoKey);
				}
			}

			@Override
			public void sendFail() {
				// Ends the wait loop in uploadTopic, and makes a later send show the error tip
				// instead of handing the post on.
				uploadFailed = true;
			}
		};
		// Both action strings must match what the upload service broadcasts, or neither callback
		// runs.
		IntentFilter filter = new IntentFilter();
		filter.addAction("SendTopicBroadcastReceiver_OK");
		filter.addAction(SendTopicBroadcastReceiver.SEND_FAIL);
		registerReceiver(receiver, filter);
	}

	private void initView() {
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		container_rl = (KeyboardRelativeLayout) findViewById(R.id.topic_new_root);
		topic_image = (ImageView) findViewById(R.id.topic_image);
		topic_image_theme = (ImageView) findViewById(R.id.topic_image_theme);
		mSyncQQ = (TextView) findViewById(R.id.topic_new_sync_qq);
		mSyncSina = (TextView) findViewById(R.id.topic_new_sync_sina);
		mSyncWeixin = (TextView) findViewById(R.id.topic_new_sync_weixin);
		mSyncFaceBook = (TextView) findViewById(R.id.topic_new_sync_facebook);
		mSyncTwitter = (TextView) findViewById(R.id.topic_new_sync_twitter);
		mEditText = (EditText) findViewById(R.id.topic_new_text);
		locationRight = (ImageView) findViewById(R.id.topic_new_location_right);
		locationView = (ImageView) findViewById(R.id.topic_new_location_image);
		locationText = (TextView) findViewById(R.id.topic_new_location_text);
		// The filter opens the friend or subject picker when '@' or '#' is typed into the post
		// text.
		mEditText.setFilters(new InputFilter[] { new MyInputFilter() });
		foreign_ll = (LinearLayout) findViewById(R.id.upload_topic_foreign_share_ll);
		china_ll = (LinearLayout) findViewById(R.id.upload_topic_china_share_ll);
		foreign_ll.setVisibility(View.GONE);
		china_ll.setVisibility(View.VISIBLE);
		// Built once here and shown by onResume the first time a user opens the composer; a tap on
		// its layout dismisses it.
		dialog = new BaseDialog(this, Gravity.TOP);
		more_view = getLayoutInflater().inflate(R.layout.dialog_topic_new_tips_layout, null);
		more_view.findViewById(R.id.topic_new_tips_rl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		container_rl.setOnKeyboardStateChangedListener(this);
		topi_new_sv = (ScrollView) findViewById(R.id.topic_new_scrollview);
		red_packet_num_amount_ll = (LinearLayout) findViewById(R.id.new_topic_red_bottom_ll);
		red_packet_title_tv = (TextView) findViewById(R.id.new_topic_title_tv);
		red_packet_shouqi_iv = (ImageView) findViewById(R.id.topic_new_red_packet_right_iv);
		red_packet_num_et = (EditText) findViewById(R.id.new_topic_red_packet_num_et);
		red_packet_amount_et = (EditText) findViewById(R.id.new_topic_red_packet_amount_et);
		red_packet_shouqi_iv.setOnClickListener(this);
		// Both red packet fields rerun checkRedPacket after every edit, so the title look and
		// is_redpacket are re-evaluated on each keystroke.
		red_packet_num_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				checkRedPacket();

			}
		});
		red_packet_amount_et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

				checkRedPacket();

			}
		});
		container_rl.setOnClickListener(this);
	}

	/**
	 * Parses both fields, resets the title to its normal look, and accepts the packet only for a
	 * count above 0 up to 50 and a total above 0 up to 20000 fen with at least 10 fen per packet.
	 * For example, 5 packets and 0.3 entered give 30 fen, or 6 per packet, so the shortfall tip
	 * shows; 5 packets and 1 entered give 100 fen, or 20 each, so the success look is set. A count
	 * or total over its limit shows its own tip, and the normal look stays.
	 */
	private void checkRedPacket() {

		if (!"".equals(red_packet_num_et.getText().toString().trim())) {
			try {
				totalnum = Integer.parseInt(red_packet_num_et.getText().toString());
			} catch (Exception e) {
				TopTip.show(TopicNewActivity.this, container_rl , getResources().getString(R.string.err_tips),
						getResources().getString(R.string.red_paket_num_format_err_tips), -1);
			}
		}

		if (!"".equals(red_packet_amount_et.getText().toString().trim())) {
			try {
				// amount is entered in yuan and kept in fen
				totalmoney = Float.parseFloat(red_packet_amount_et.getText().toString()) * 100;
			} catch (NumberFormatException e) {
				TopTip.show(TopicNewActivity.this, container_rl , getResources().getString(R.string.err_tips),
						getResources().getString(R.string.red_paket_amount_format_err_tips), -1);
			}
		}

		// The normal look is applied first, so every path that misses the success branch leaves it
		// in place.
		Drawable draw_edit = getResources().getDrawable(R.drawable.topic_new_red_normal);
		draw_edit.setBounds(0, 0, draw_edit.getMinimumWidth(), draw_edit.getMinimumHeight());
		red_packet_title_tv.setCompoundDrawables(draw_edit, null, null, null);
		red_packet_title_tv.setText(getResources().getString(R.string.red_packet_topic));
		is_redpacket = false;

		if (totalnum > 50) {
			TopTip.show(TopicNewActivity.this, container_rl, getResources().getString(R.string.err_tips),
					getResources().getString(R.string.red_paket_num_err_tips), -1);
		}

		if (totalmoney > 20000) {
			TopTip.show(TopicNewActivity.this, container_rl, getResources().getString(R.string.err_tips),
					getResources().getString(R.string.red_paket_amount_err_tips), -1);
		}

		if (totalnum <= 50 && totalnum > 0 && totalmoney <= 20000 && totalmoney > 0) {

			if (totalmoney / totalnum < 10) {

				TopTip.show(TopicNewActivity.this, container_rl, getResources().getString(R.string.err_tips),
						getResources().getString(R.string.red_paket_amount_lack), -1);

			} else {

				Drawable draw_success = getResources().getDrawable(R.drawable.topic_new_red_enter_success);
				draw_success.setBounds(0, 0, draw_success.getMinimumWidth(), draw_success.getMinimumHeight());
				red_packet_title_tv.setCompoundDrawables(draw_success, null, null, null);
				red_packet_title_tv.setText(getResources().getString(R.string.red_packet_topic_success));
				is_redpacket = true;
			}
		} else {

			Drawable draw_nomal = getResources().getDrawable(R.drawable.topic_new_red_normal);
			draw_nomal.setBounds(0, 0, draw_nomal.getMinimumWidth(), draw_nomal.getMinimumHeight());
			red_packet_title_tv.setCompoundDrawables(draw_nomal, null, null, null);
			red_packet_title_tv.setText(getResources().getString(R.string.red_packet_topic));
			is_redpacket = false;

		}
	}

	/**
	 * Reads the post and its type 5 extras, starts storing the files, then picks the share target.
	 * A saved choice is restored, while a user with no saved choice gets one from the online
	 * config flags. Later flags override earlier ones: in China a true sina flag beats circle,
	 * which beats qzon, and elsewhere facebook beats twitter. Without a logged-in user the screen
	 * is finished.
	 */
	private void initData() {
		Intent mIntent = getIntent();
		if (mIntent != null) {
			uploadTopic = (UploadTopic) mIntent.getSerializableExtra("uploadTopic");
			mDefaultText = mIntent.getStringExtra("mDefaultText");
			if (uploadTopic != null && uploadTopic.getType() == 5) {
				hasMusic = mIntent.getBooleanExtra("hasMusic", false);
				mCoverFilePathList = mIntent
						.getStringArrayListExtra("videoCovers");
				mSelectedCoverId = mIntent.getIntExtra("selectedCoverId", -1);
			}
		}
		// Starts RequestService with the post; its outcome comes back through the receiver
		// registered in onCreate.
		uploadTopicFile(uploadTopic);
		user = MyApplication.getInstance().getUserinfo();
		
		if (user != null) {
			int temp_sync = SpUtils.getFromLocal(TopicNewActivity.this, SHARE_TO_PLATFORM, user.getUid(), default_syn);
			// Only a user with no saved choice gets the online default, so a user who turned
			// sharing off (-1) keeps it off.
			if (temp_sync != cancel_Sync && temp_sync == default_syn) {
				MobclickAgent.updateOnlineConfig(this);
				publish_syn_qzon = MobclickAgent.getConfigParams(this, "publish_syn_qzon");
				publish_syn_circle = MobclickAgent.getConfigParams(this, "publish_syn_circle");
				publish_syn_sina = MobclickAgent.getConfigParams(this, "publish_syn_sina");
				publish_syn_twitter = MobclickAgent.getConfigParams(this, "publish_syn_twitter");
				publish_syn_facebook = MobclickAgent.getConfigParams(this, "publish_syn_facebook");
				if (MyApplication.getInstance().ischina) {
					if (publish_syn_qzon != null && publish_syn_qzon.equals("true")) {
						temp_sync = 1;
					}
					if (publish_syn_circle != null && publish_syn_circle.equals("true")) {
						temp_sync = 3;
					}
					if (publish_syn_sina != null && publish_syn_sina.equals("true")) {
						temp_sync = 2;
					}
				} else {
					if (publish_syn_twitter != null && publish_syn_twitter.equals("true")) {
						temp_sync = 5;
					}
					if (publish_syn_facebook != null && publish_syn_facebook.equals("true")) {
						temp_sync = 4;
					}
				}
			}
			// Codes 0 and -1 match no case in switchSyncIcon, so no button is checked for them. A
			// code from 1 to 5 checks its button, because currentSync is still 0 and so differs
			// from it.
			switchSyncIcon(temp_sync);
		} else {
			finish();
		}
		// On load, the callback writes the decoded bitmap's dimensions onto uploadTopic, and
		// uploadTopicInfo later sends them as pic_width and pic_height.
		ImageLoader.getInstance().displayImage("file:/" + uploadTopic.getPicFile(), topic_image, Constant.SMALL_PICTURE_OPTIONS, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String s, View view) {

			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
				int pic_width =  loadedImage.getHeight();
				int pic_height = loadedImage.getWidth();
				uploadTopic.setPic_width(pic_width);
				uploadTopic.setPic_height(pic_height);
			}

			@Override
			public void onLoadingCancelled(String s, View view) {

			}
		});
		if (uploadTopic.getType() == 5) {
			topic_image_theme.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Without a network connection the service is not started. A null post still starts it, only
	 * without the 'info' extra.
	 */
	private void uploadTopicFile(final UploadTopic uploadTopic) {
		if (NetUtils.checkNet(this)) {
			Intent i = new Intent(this, RequestService.class);
			if (uploadTopic != null){
				i.putExtra("info", uploadTopic);
			}
			startService(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Adds the default text as a subject only while the editor is empty, so returning from a
		// picker does not add it again. For example, 'cats' becomes '#cats' followed by four
		// spaces: the two added here plus the two that actionText appends.
		if (mDefaultText != null && mDefaultText.length() != 0
				&& StringUtils.isEmpty(mEditText.getText().toString())) {
			actionText(mDefaultText + "  ");
		}
		mEditText.requestFocus();
		if (user != null) {
			// The tips dialog shows once per user, because the flag is saved under the user's uid
			// right after it is shown.
			boolean is_tips  = SpUtils.getFromLocal(TopicNewActivity.this, TOPIC_NEW_TIPS, user.getUid(), false);
			if (!is_tips) {
				dialog.show(more_view);
				SpUtils.saveToLocal(TopicNewActivity.this, TOPIC_NEW_TIPS, user.getUid(), true);
			}
		}
	}

	/**
	 * The id and text are stored on uploadTopic even when they are null, and a null pointText
	 * returns the label, colour and icons to the no-place state.
	 */
	private void setTopicLocation(String pointId, String pointText) {
		uploadTopic.setPointId(pointId);
		uploadTopic.setPointText(pointText);
		if(pointText != null){
			locationText.setText(pointText);
			locationText.setTextColor(getResources().getColor(R.color.theme_location_click_color));
			locationRight.setImageResource(R.drawable.location_del);
			locationView.setImageResource(R.drawable.location_has);
		}else{
			locationText.setText(getResources().getString(R.string.topic_new_location));
			locationText.setTextColor(getResources().getColor(R.color.comment_reply_color));
			locationRight.setImageResource(R.drawable.icon_to_right);
			locationView.setImageResource(R.drawable.location_null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String id;
		// In the branches below, data must be non-null, since each one reads extras from it.
		switch (resultCode) {
		case REQUEST_CODE_USER:

			ArrayList<FriendsInfo> temp_at_friends_list = ((ArrayList<FriendsInfo>)data.getSerializableExtra("showname"));
			
			// Already mentioned friends are dropped by uid and the rest are appended, so only new
			// names get inserted below; for example, with A mentioned and A and B returned, only
			// '@B ' is inserted.
			if (at_friends_list != null && at_friends_list.size() > 0) {
				
				// drop friends that were already mentioned
				for (int i = temp_at_friends_list.size() - 1; i > -1; i--) {
					String temp_uid = temp_at_friends_list.get(i).getUid();
					for (int j = 0; j < at_friends_list.size(); j++) {
						String at_uid = at_friends_list.get(j).getUid();
						if (at_uid.equals(temp_uid)) {
							temp_at_friends_list.remove(i);
						}
					}
				}
				
				at_friends_list.addAll(temp_at_friends_list);
				
			} else {
				// When nothing is mentioned yet, the returned list itself becomes at_friends_list,
				// and every friend in it is inserted.
				at_friends_list = temp_at_friends_list;
			}

			for (int i = 0; i < temp_at_friends_list.size(); i++) {
				treatNameText(temp_at_friends_list.get(i).getNickname());
			}
			
			break;
		case REQUEST_CODE_SUBJECT:
			// '#name ' already starts with '#', so actionText adds no second '#' and appends
			// '#name' followed by three spaces.
			id = "#" + data.getStringExtra("subjectname") + " ";
			actionText(id);
			break;
		case REQUEST_CODE_LOCATION:
			id = data.getStringExtra("pointid");
			String text = data.getStringExtra("pointtext");
			setTopicLocation(id , text);
			break;
		default:
			break;
		}
	}


	private void treatNameText(String text) {

		String tmpNameStr = "@" + text + " ";
		String tmpNameRStr = "<atuser>" + text + "</atuser>";

		// A name that is already recorded is not added again, which keeps atnameList and
		// atReplaceList the same length and in step.
		if ((atnameList != null) && (!atnameList.contains(tmpNameStr))) {
			atnameList.add(tmpNameStr);
			atReplaceList.add(tmpNameRStr);
		}
		if ((atList != null) && (!atList.contains(tmpNameStr))) {
			atList.add(tmpNameStr);
			// atStr joins each new mention in order, so '@A ' followed by '@B ' gives '@A @B '.
			if (atStr == null) {
				atStr = tmpNameStr;
			} else {
				atStr = atStr + tmpNameStr;
			}
		}

		lastNameStr = tmpNameStr;

		// The insertion point is the selection start at the time of the call; when the typed '@'
		// is removed, it moves back one so that the mention takes the '@''s place.
		int curIndex = mEditText.getSelectionStart();
		SpannableString ss = new SpannableString(lastNameStr);
		// the mention is shown as a single image so it is edited as one unit
		final Bitmap bmp = getNameBitmap(lastNameStr);
		ss.setSpan(new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM) {
			@Override
			public Drawable getDrawable() {
				BitmapDrawable drawable = new BitmapDrawable(getResources(),bmp);
				drawable.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
				return drawable;
			}
		}, 0, lastNameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// replace the typed "@" that opened the friend picker
		if (curIndex >= 1 && isInput == true) {
			mEditText.getText().replace(curIndex - 1, curIndex, "");
			curIndex = curIndex - 1;
		}

		mEditText.getText().insert(curIndex, ss);

	}


	/**
	 * Appends a coloured subject at the end of the text and moves the cursor after it. The
	 * argument must be non-empty, since its first character is read. For example, 'cats' becomes
	 * '#cats' plus two spaces. Nothing is appended if the current text already contains the
	 * argument, including any trailing spaces the caller passed.
	 */
	private void actionText(String tmpSubjectStr) {
		if (!tmpSubjectStr.substring(0, 1).equals("#")) {
			tmpSubjectStr = "#" + tmpSubjectStr;
		}
		lastSubjectStr = tmpSubjectStr + "  ";
		SpannableString ss = new SpannableString(lastSubjectStr);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.action_bar_bg)), 0, lastSubjectStr.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		String val;
		if (!StringUtils.isEmpty(mEditText.getText().toString())){
			val = mEditText.getText().toString();
			if (val.contains(tmpSubjectStr)){
				return;
			}
		}
		mEditText.append(ss);
		mEditText.setSelection(mEditText.getText().toString().length());
	}

	public void onActionBar(View v) {
		switch (v.getId()) {
		case R.id.topic_back_iv:
			finish();
			break;
		case R.id.topic_make_iv:
			checkInputMethod();

			isNext = true;

			// Mentions sit in the text as plain '@name ' behind their image spans, so a string
			// replace finds them; for example, 'hi @Ann ' becomes 'hi <atuser>Ann</atuser>',
			// losing the trailing space.
			upload_html_text = mEditText.getText().toString();

			for (int i = 0; i < atnameList.size(); i++) {
				upload_html_text = upload_html_text.replace(atnameList.get(i), atReplaceList.get(i));
			}

			TutuUsers user = MyApplication.getInstance().getUserinfo();
			if (user != null) {
				// The share choice is saved before validation, so it is restored next time even
				// when this send stops at a red packet error.
				SpUtils.saveToLocal(TopicNewActivity.this, SHARE_TO_PLATFORM, user.getUid(), currentSync);
			}
			// A true result means checkAngPao has already shown a tip, and nothing is sent.
			if (!checkAngPao()){
					if (upload_html_text != null){
						uploadTopic.setTopicDesc(upload_html_text);
				}
				// A new progress dialog is shown unless one is already showing. The failure paths
				// dismiss it, and after the hand-off to the main page onDestroy dismisses it.
				if (makeVideoDialog == null ||
						makeVideoDialog != null && !makeVideoDialog.isShowing()) {
					showDialog();
				}
				// A red packet post is posted and paid for here; otherwise, unless storing the
				// files has already failed, the post is handed to the main page.
				if (is_redpacket) {
					uploadTopic(uploadTopic , totalmoney , totalnum);
				} else if (uploadFailed) {
					showUploadFailed();
				} else {
					startBack2MainPage();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * The send progress dialog: showDialog creates a new one each time, and it is dismissed on
	 * failure or in onDestroy.
	 */
	MakeVideoDialog makeVideoDialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The stored keys may come while a picker (@, #, place) is in front, so the receiver
		// stays registered until the composer is gone.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (makeVideoDialog != null) {
			makeVideoDialog.dismiss();
			makeVideoDialog = null;
		}
	}

	/**
	 * Places the animation box at the action bar height plus half of the screen width minus the
	 * box height. For a 1080 px screen width, a 150 px action bar and a 200 px box, the top margin
	 * is 150 + 440 = 590.
	 */
	private void showDialog() {
		makeVideoDialog = new MakeVideoDialog(this, Gravity.CENTER);
		View view;
		ImageView imageView;
		view = LayoutInflater.from(this).inflate(R.layout.make_video_progress, null);
		imageView = (ImageView) view.findViewById(R.id.make_video_progress_iv);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.mvlayout_ll);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.make_video_progress_width),
				getResources().getDimensionPixelOffset(R.dimen.make_video_progress_height));
		layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_height) + (UiUtils
				.getInstance(this).getmScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.make_video_progress_height)) / 2;
		linearLayout.setLayoutParams(layoutParams);
		// The layout's image must hold an AnimationDrawable, or this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
		makeVideoDialog.showFullScreen(view);
	}

	/**
	 * Empty or non-numeric text counts as 0, so checkAngPao treats it the same as a missing count.
	 */
	private int parseIntOrZero(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// returns true when the red packet input is incomplete or invalid
	private boolean checkAngPao(){

		// Only the first matching tip is shown, checked in this order: an amount without a valid
		// count, a count without an amount, and then both entered but rejected by checkRedPacket.
		// With both fields empty it passes, and the post goes without a red packet.
		boolean has_err = true;
		if (!red_packet_amount_et.getText().toString().equals("")
				&& (red_packet_num_et.getText().toString().equals("") || parseIntOrZero(red_packet_num_et.getText().toString())==0)){
			TopTip.show(TopicNewActivity.this, container_rl, getResources().getString(R.string.err_tips),
					getResources().getString(R.string.please_enter_redpacket_num),
					-1);
		} else if (!red_packet_num_et.getText().toString().equals("")
				&& (red_packet_amount_et.getText().toString().equals("") || Float.parseFloat(red_packet_amount_et.getText().toString())==0)){
			TopTip.show(TopicNewActivity.this, container_rl, getResources().getString(R.string.err_tips),
					getResources().getString(R.string.please_enter_redpacket_amount),
					-1);
		} else if (!red_packet_amount_et.getText().toString().equals("") && !red_packet_num_et.getText().toString().equals("") && !is_redpacket){
			TopTip.show(TopicNewActivity.this, container_rl, getResources().getString(R.string.err_tips),
					getResources().getString(R.string.red_paket_amount_lack),
					-1);
		} else {
			has_err = false;
		}

		return has_err;
	}

	/**
	 * Hides the keyboard through the first of the three fields that can take focus; this tests
	 * focusability, not current focus. All three fields are in one window, so any of their tokens
	 * addresses the same keyboard.
	 */
	private void checkInputMethod() {
		if (mInputMethodManager.isActive()) {
			if (red_packet_amount_et.isFocusable()) {
				mInputMethodManager.hideSoftInputFromWindow(red_packet_amount_et.getWindowToken(), 0);
			} else if (red_packet_num_et.isFocusable()) {
				mInputMethodManager.hideSoftInputFromWindow(red_packet_num_et.getWindowToken(), 0);
			} else if (mEditText.isFocusable()) {
				mInputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
			}
		}
	}

	/**
	 * The current place is passed so the picker can show it; its answer is handled by the
	 * REQUEST_CODE_LOCATION branch, which onActivityResult selects by result code.
	 */
	private void startLocationActivity() {
		Intent intent = new Intent(TopicNewActivity.this, MyLocationActivity.class);
		intent.putExtra("pointid", uploadTopic.getPointId());
		intent.putExtra("pointtext", uploadTopic.getPointText());
		startActivityForResult(intent, REQUEST_CODE_USER);
		overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
	}

	/** The post's files could not be stored: it is not sent, and the writer is told. */
	private void showUploadFailed() {
		if (makeVideoDialog != null) {
			makeVideoDialog.dismiss();
		}
		TopTip.show(this, container_rl, getResources().getString(R.string.err_tips),
				getResources().getString(R.string.error_network_tip), -1);
	}

	/**
	 * Hands the post to TabMainActivity's home tab with the add-topic action and closes the
	 * composer. The description, and whatever keys have arrived so far, travel with it; this path
	 * posts nothing itself.
	 */
	private void startBack2MainPage() {
		Intent homeIntent = new Intent(TopicNewActivity.this, TabMainActivity.class);
		homeIntent.putExtra("tag", TabMainActivity.TAB_HOME);
		homeIntent.putExtra("uploadTopic", uploadTopic);
		homeIntent.setAction("com.quarerix.mobile.add_topic_action");
		startActivity(homeIntent);
		overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_new_ll:
			checkInputMethod();
			break;
		case R.id.topic_image_frame:
			// Type 1 is previewed as a picture, and any other type is played from its local video
			// file.
			if (uploadTopic.getType() == 1) {
				PicShowDlg.showPortrait(this, "file:/" + uploadTopic.getPicFile());
			} else {
				Intent intent = new Intent(TopicNewActivity.this, JustPlayVideo.class);
				intent.putExtra("video_url", uploadTopic.getVideoFile());
				startActivity(intent);
			}
			break;
		case R.id.at_user_bg:
			// Pickers opened from the buttons clear isInput, so no character before the cursor is
			// removed when the result is inserted.
			isInput = false;
			goAt();
			break;
		case R.id.at_subject_bg:
			isInput = false;
			goSub();
			break;
		case R.id.topic_new_location:
			startLocationActivity();
			break;
		case R.id.topic_new_location_right:
			// Clears the place only when a non-blank one is set; otherwise the tap does nothing.
			if (uploadTopic.getPointText() != null && !uploadTopic.getPointText().trim().equals("")) {
				setTopicLocation(null , null);
			}
			break;
		case R.id.topic_new_sync_qq:
			switchSyncIcon(TOPIC_SYNC_SWITCH_QQ);
			break;
		case R.id.topic_new_sync_weixin:
			switchSyncIcon(TOPIC_SYNC_SWITCH_WEIXIN);
			break;
		case R.id.topic_new_sync_sina:
			switchSyncIcon(TOPIC_SYNC_SWITCH_SINA);
			break;
		case R.id.topic_new_sync_facebook:
			switchSyncIcon(TOPIC_SYNC_SWITCH_FACEBOOK);
			break;
		case R.id.topic_new_sync_twitter:
			switchSyncIcon(TOPIC_SYNC_SWITCH_TWITTER);
			break;
		case R.id.topic_new_red_packet_right_rl:
			// Toggles the red packet input row and swaps the arrow icon to match.
			if (red_packet_num_amount_ll.getVisibility() == View.VISIBLE) {
				red_packet_num_amount_ll.setVisibility(View.GONE);
				red_packet_shouqi_iv.setImageResource(R.drawable.topic_new_shouqi);
			} else {
				red_packet_num_amount_ll.setVisibility(View.VISIBLE);
				red_packet_shouqi_iv.setImageResource(R.drawable.topic_new_zhankai);

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping the selected target deselects it and stores -1. Tapping another target selects it
	 * and unchecks the rest of its group: QQ, SINA and WEIXIN, or FACEBOOK and TWITTER. Each
	 * change is copied to uploadTopic through setSync, and codes outside 1 to 5 change nothing.
	 */
	private void switchSyncIcon(int sync) {
		switch (sync) {
		case TOPIC_SYNC_SWITCH_QQ:
			if (currentSync == TOPIC_SYNC_SWITCH_QQ) {
				mSyncQQ.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.qq_zone_unchecked), null, null);
				mSyncQQ.setTextColor(getResources().getColor(R.color.theme_send_normal));
				currentSync = -1;
				uploadTopic.setSync(currentSync);
			} else {
				mSyncQQ.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
						.getDrawable(R.drawable.qq_zone_checked), null, null);
				mSyncQQ.setTextColor(getResources().getColor(R.color.theme_send_click));
				mSyncSina.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.sina_unchecked), null, null);
				mSyncSina.setTextColor(getResources().getColor(R.color.theme_send_normal));
				mSyncWeixin.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.weixin_unchecked), null, null);
				mSyncWeixin.setTextColor(getResources().getColor(R.color.theme_send_normal));
				currentSync = sync;
				uploadTopic.setSync(currentSync);
			}
			break;
		case TOPIC_SYNC_SWITCH_SINA:
			if (currentSync == TOPIC_SYNC_SWITCH_SINA) {
				mSyncSina.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.sina_unchecked), null, null);
				mSyncSina.setTextColor(getResources().getColor(R.color.theme_send_normal));
				currentSync = -1;
				uploadTopic.setSync(currentSync);
			} else {
				mSyncQQ.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.qq_zone_unchecked), null, null);
				mSyncQQ.setTextColor(getResources().getColor(R.color.theme_send_normal));
				mSyncSina.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.sina_checked), null, null);
				mSyncSina.setTextColor(getResources().getColor(R.color.theme_send_click));
				mSyncWeixin.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.weixin_unchecked), null, null);
				mSyncWeixin.setTextColor(getResources().getColor(R.color.theme_send_normal));
				currentSync = sync;
				uploadTopic.setSync(currentSync);
			}
			break;
		case TOPIC_SYNC_SWITCH_WEIXIN:
			if (currentSync == TOPIC_SYNC_SWITCH_WEIXIN) {
				mSyncWeixin.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.weixin_unchecked), null, null);
				mSyncWeixin.setTextColor(getResources().getColor(R.color.theme_send_normal));
				currentSync = -1;
				uploadTopic.setSync(currentSync);
			} else {
				mSyncQQ.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.qq_zone_unchecked), null, null);
				mSyncQQ.setTextColor(getResources().getColor(R.color.theme_send_normal));
				mSyncSina.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.sina_unchecked), null, null);
				mSyncSina.setTextColor(getResources().getColor(R.color.theme_send_normal));
				mSyncWeixin.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.weixin_checked), null, null);
				mSyncWeixin.setTextColor(getResources().getColor(R.color.theme_send_click));
				currentSync = sync;
				uploadTopic.setSync(currentSync);
			}
			break;
		case TOPIC_SYNC_SWITCH_FACEBOOK:
			if (currentSync == TOPIC_SYNC_SWITCH_FACEBOOK) {
				mSyncFaceBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.facebook_uncheck), null, null);
				mSyncFaceBook.setTextColor(getResources().getColor(R.color.theme_send_normal));
				currentSync = -1;
				uploadTopic.setSync(currentSync);
			} else {
				mSyncFaceBook.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.facebook_check), null, null);
				mSyncFaceBook.setTextColor(getResources().getColor(R.color.theme_send_click));
				mSyncTwitter.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.twitter_uncheck), null, null);
				mSyncTwitter.setTextColor(getResources().getColor(R.color.theme_send_normal));
				currentSync = sync;
				uploadTopic.setSync(currentSync);
			}
			break;
		case TOPIC_SYNC_SWITCH_TWITTER:
			if (currentSync == TOPIC_SYNC_SWITCH_TWITTER) {
				mSyncTwitter.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.twitter_uncheck), null, null);
				mSyncTwitter.setTextColor(getResources().getColor(R.color.theme_send_normal));
				currentSync = -1;
				uploadTopic.setSync(currentSync);
			} else {
				mSyncFaceBook.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(
						R.drawable.facebook_uncheck), null, null);
				mSyncFaceBook.setTextColor(getResources().getColor(R.color.theme_send_normal));
				mSyncTwitter.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.twitter_check), null, null);
				mSyncTwitter.setTextColor(getResources().getColor(R.color.theme_send_click));
				currentSync = sync;
				uploadTopic.setSync(currentSync);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pruning before opening the picker lets a deleted mention be chosen again, and means the
	 * picker receives only names still in the text.
	 */
	private void goAt() {

		// forget mentioned friends whose names were removed from the text
		String edittet_text = mEditText.getText().toString();
		if (at_friends_list != null) {
			for (int i = at_friends_list.size() - 1; i > -1; i--) {
				String tmpNameStr = "@" + at_friends_list.get(i).getNickname() + " ";
				if (!edittet_text.contains(tmpNameStr)) {
					at_friends_list.remove(i);
				}
			}
		}

		Intent intent = new Intent(TopicNewActivity.this, NotifySomeoneActivity.class);
		intent.putExtra("showname",at_friends_list);
		startActivityForResult(intent, REQUEST_CODE_USER);
	}

	private void goSub() {
		Intent subIntent = new Intent(TopicNewActivity.this, HotSubjectActivity.class);
		startActivityForResult(subIntent, REQUEST_CODE_SUBJECT);
	}

	/**
	 * Counts non-overlapping occurrences recursively: 'aa' in 'aaaa' gives 2. subStr must be
	 * non-empty, because an empty one is found at index 0 every time and mainStr never shrinks.
	 */
	public int stringNumbers(String subStr, String mainStr) {
		if (mainStr.indexOf(subStr) == -1)
			return 0;
		return 1 + stringNumbers(subStr, mainStr.substring(mainStr.indexOf(subStr) + subStr.length()));
	}

	/**
	 * The same count done with a loop: 'ab' in 'abcab' gives 2. str2 must be non-empty for the
	 * loop to end.
	 */
	public static int countStr(String str1, String str2) {
		int counter = 0;
		if (str1.indexOf(str2) == -1) {
			return 0;
		} else if (str1.indexOf(str2) != -1) {
			while ((str1.indexOf(str2)) != -1) {
				++counter;
				str1 = str1.substring(str1.indexOf(str2) + str2.length());
			}
			return counter;
		}
		return counter;
	}

	/**
	 * Draws the text in the theme colour onto a bitmap that is exactly as tall as its glyph bounds
	 * and as wide as its advance, for use as a mention image.
	 */
	private Bitmap getNameBitmap(String str) {

		String text = "" ;
		text += str;

		Paint p =new Paint();
		p.setColor(getResources().getColor(R.color.action_bar_bg));
		p.setAntiAlias(true);
		// The size is 17 sp, converted to pixels for the screen density.
		float textSize = UiUtils.sp2px(17,this);
		p.setTextSize(textSize);
		Rect rect =new Rect();
		p.getTextBounds(text,0,text.length(),rect);
		
		Log.e("mEditText.width()","========="+mEditText.getMeasuredWidth());
		Log.e("mEditText.width()","========="+mEditText.getWidth());

		int strWidth = (int) p.measureText(text);

		// A zero width cannot be turned into a bitmap, so str must be non-empty; mentions always
		// contain at least '@ '.
		Bitmap bmp = Bitmap.createBitmap(strWidth, rect.height(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bmp);
		// getTextBounds gives a negative top measured from the baseline, so a baseline at height
		// minus bottom puts the glyph tops at y 0. For example, with top -20 and bottom 5, the
		// height is 25 and the baseline is 20.
		canvas.drawText(text,rect.left,rect.height()-rect.bottom,p);

		return bmp;
	}

	/**
	 * Waits off the main thread until the receiver has stored the needed keys, then posts the
	 * topic with the red packet values back on the main thread.
	 */
	private void uploadTopic(final UploadTopic uploadTopic , final float totalmoney, final int totalnum) {
		final String picPath = uploadTopic.getPicFile();
		final File uploadPicFile = new File(picPath);


		final String videoFilePath =  uploadTopic.getVideoFile();


		new AsyncTask<Boolean , Integer , Boolean>(){

			@Override
			protected Boolean doInBackground(Boolean... params) {

				// wait until the upload service has reported the stored file keys, or a failure
				boolean deadLoop = true;
				// uploadFailed is volatile, so a sendFail on the main thread ends this loop, which
				// checks again without pausing. A type 5 post needs both keys and a type 1 post
				// needs the picture key; for any other type, only a failure ends it.
				while (deadLoop && !uploadFailed){
					if (uploadTopic.getType() == 5){
						if (uploadTopic.getOssPicUri() != null && !uploadTopic.getOssPicUri().equals("")
								&& uploadTopic.getOssVideoUri() != null && !uploadTopic.getOssVideoUri().equals("") ){
							deadLoop = false;
						}
					}
					if (uploadTopic.getType() == 1){
						if (uploadTopic.getOssPicUri() != null && !uploadTopic.getOssPicUri().equals("") ){
							deadLoop = false;
						}
					}
				}

				return true;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				// A failure reported while waiting dismisses the dialog and shows the network tip
				// instead of posting.
				if (uploadFailed) {
					showUploadFailed();
					return;
				}

				uploadTopicInfo(uploadTopic , totalmoney , totalnum , uploadPicFile , videoFilePath);

			}
		}.execute();
	}

	/**
	 * Sends the stored keys and the post's metadata, with the picture dimensions as strings. On
	 * success it tidies up the local files and opens payment; on failure it dismisses the dialog,
	 * logs the failure and shows a tip.
	 */
	private void uploadTopicInfo(UploadTopic uploadTopic, final float totalmoney, final int totalnum, final File uploadPicFile, final String videoFilePath) {
		MobclickAgent.onEvent(this, "send_topic_total_num");
		QGHttpRequest.getInstance().addTopicRequestNew(this,
				uploadTopic.getType(),
				uploadTopic.getOssPicUri(),
				uploadTopic.getOssVideoUri(),
				uploadTopic.getVideoTime(),
				uploadTopic.getTopicDesc(),
				uploadTopic.getPointId(),
				uploadTopic.getPointText(),
				uploadTopic.getIsName(),
				uploadTopic.getPic_width() + "",
				uploadTopic.getPic_height() + "",
				new QGHttpHandlerAsyn<TopicInfo>(this) {
					@Override
					public void onGetDataSuccess(TopicInfo data) {
						MobclickAgent.onEvent(TopicNewActivity.this, "send_topic_success_num");
						// A null body still logs the success event but does nothing further.
						if (data != null) {
							topicInfo = data;
							// Before payment opens, the local video is renamed after the server's
							// video url through VideoUtils, and the local picture file is deleted.
							if (data.getVideourl() != null && (videoFilePath != null)) {
								File videoFile = new File(videoFilePath);
								VideoUtils.renameAndMoveFile(TopicNewActivity.this, videoFile, data.getVideourl());
							}
							if (uploadPicFile.exists()) {
								uploadPicFile.delete();
							}
							startPayActivity(data.getTopicid() , totalmoney , totalnum);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

						super.onFailure(statusCode, headers, responseString, throwable);
						if (makeVideoDialog != null) {
							makeVideoDialog.dismiss();
						}
						MobclickAgent.onEvent(TopicNewActivity.this, "send_topic_err_num");

						// Failures are counted by the first digit of the status code: 404 logs
						// 'send_topic_4xx_err_num', and a status of 0 logs
						// 'send_topic_0xx_err_num'.
						String err_code = statusCode + "";
						if (err_code != null && err_code.length() > 0) {
							err_code = err_code.substring(0, 1);
							MobclickAgent.onEvent(TopicNewActivity.this, "send_topic_" + err_code + "xx_err_num");
						}
						// The tip shows the response body, or the exception's message when there
						// is no body.
						String err_res = responseString;
						if (responseString == null && throwable != null && throwable.getMessage() != null){
							err_res = throwable.getMessage() ;
						}

						TopTip.show(TopicNewActivity.this, container_rl, TopicNewActivity.this.getResources().getString(R.string.err_tips), err_res, -1);

					}

				});
	}

	/**
	 * totalmoney is in fen and is cut to an int before being sent as text, so 250.7 becomes '250'.
	 */
	private void startPayActivity(String topicid, float totalmoney , int totalnum){
		Intent intent = new Intent(TopicNewActivity.this, SelectPaymentActivity.class);
		int paramMoney = (int) totalmoney ;

		intent.putExtra("amount",paramMoney+"") ;
		intent.putExtra("topicid", topicid) ;
		intent.putExtra("totalnum", totalnum) ;
		startActivity(intent);
	}


	/**
	 * isShowKeyboard lets each keyboard appearance scroll at most once. A hide (-2) re-arms it,
	 * and the next show (-3) scrolls by topic_new_scroll only when the focus is outside the post
	 * text.
	 */
	@Override
	public void onKeyboardStateChanged(int state) {
		switch (state) {

		case -3:
			// keyboard shown
			if (isShowKeyboard && !mEditText.hasFocus()) {
				isShowKeyboard = false;
				topi_new_sv.smoothScrollBy(0, getResources().getInteger(R.integer.topic_new_scroll));
			}
			break;
		case -2:
			// keyboard hidden
			isShowKeyboard = true;
			break;
		default:
			break;
		}
	}

	private boolean isShowKeyboard = true;

	// typing "@" opens the friend picker, "#" opens the subject picker
	private class MyInputFilter implements InputFilter {
		/**
		 * Runs before each change to the post text is applied, and opens a picker only when the
		 * inserted text is exactly one '@' or '#', half-width or full-width. Longer inserts, such
		 * as mentions and subjects, do not reopen a picker. The source is returned unchanged, so
		 * the typed character stays in the text; treatNameText later removes a typed '@'.
		 */
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source.toString().equalsIgnoreCase("@") || source.toString().equalsIgnoreCase("\uff20")) {
				isInput = true;
				goAt();
			}
			if (source.toString().equalsIgnoreCase("#") || source.toString().equalsIgnoreCase("\uff03")) {
				isInput = true;
				goSub();
			}
			return source;
		}
	}

}
