/*
 * Shows the feed for one topic or place (POI), built from the HuaTi passed in the launching
 * Intent, with two ThemeDetailFragment lists, hot and newest, sharing one container. onCreate adds
 * only one of them: the newest list when a "topicid" extra is present, otherwise the hot list.
 * switchFragment adds the other one the first time it is needed, then hides and shows them, and
 * isHotFragment records which one is on screen. Broadcasts go to both fragments, while activity
 * results go only to the visible one. The publish button opens a media chooser when the user is
 * logged in and a login prompt otherwise; going back sets a result with the topic id and follow
 * state.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.greendao.ThemeInfoList;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseUploadFragmentActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.TopTip;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 话题主页
 */
public class ThemeActivity extends BaseUploadFragmentActivity implements
		View.OnClickListener {

	// 是否显示热门话题列表页面
	private boolean isHotFragment = true;
	// 标题
	private String themeTitile;
	// 当前页面fragment
	private FragmentManager fragmentManager;
	// 话题详情列表热门页面
	private ThemeDetailFragment hotFragment;
	// 话题详情列表最新页面
	private ThemeDetailFragment newestFragment;
	/**
	 * Loading indicator. Its background must be an AnimationDrawable, because showLoadingView
	 * casts it to one.
	 */
	private ImageView progerss_iv;
	/**
	 * Set by showLoadingView and stopped by hideLoadingView.
	 */
	AnimationDrawable animationDrawable;

	// 发布相关
	private BaseDialog mDialog, logindialog;
	/**
	 * Inflated on the first showPublishTopicDialog call and reused after that.
	 */
	private View mTakePicDialogView;
	/**
	 * Content of logindialog; its submit and cancel buttons are routed to onClick.
	 */
	private View loginView;
	// 话题
	private LinearLayout mTheme_publish_ll;

	// 如果themeType为true，根据话题id加载，反之根据poi id加载
	private boolean themeType = true;
	/**
	 * Only one of themeId and poiId is set, depending on themeType. The other stays null but is
	 * still put into every fragment Bundle.
	 */
	private String themeId;
	private String poiId;

	/**
	 * Comes from the Intent extra "huati" and supplies the mode, the title and the id.
	 */
	private HuaTi huati;

	TutuUsers users = null;
	
	private RelativeLayout container_rl;
	TextView mTitleTextView;

	/**
	 * When true and no TabMainActivity instance exists, backAction opens TabMainActivity before
	 * finishing.
	 */
	private boolean fromNotifi = false;

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Dropping the saved fragment state stops the support FragmentManager from recreating
			// old fragments. That way the fragment added below is the only one in the container,
			// and the hot and newest fields refer to what is actually shown.
			savedInstanceState.remove("android:support:fragments");
		}

		super.onCreate(savedInstanceState);
		MyApplication app = (MyApplication) getApplication();
		// Logged-in user captured once at creation.
		this.users = app.getUserinfo();
		setContentView(R.layout.activity_theme);

		progerss_iv = (ImageView) this.findViewById(R.id.progerss_iv);
		mTitleTextView = (TextView) this.findViewById(R.id.theme_title_tv);

		// Must run after progerss_iv is looked up, since showLoadingView does nothing when it is
		// null.
		showLoadingView();

		// 话题
		mTheme_publish_ll = (LinearLayout) findViewById(R.id.theme_publish_ll);
		mTheme_publish_ll.setOnClickListener(this);

		huati = (HuaTi) getIntent().getSerializableExtra("huati");
		fromNotifi = getIntent().getBooleanExtra("fromNotifi", false);
		// 话题模型
		if (huati != null) {
			// themeType keeps its default of true unless a HuaTi is supplied.
			themeType = huati.isType();
			themeTitile = huati.getHuatitext();
		}

		if (themeType) {
			themeId = huati.getTopicid();
			mTitleTextView.setText(themeTitile);
		} else {
			// In place mode the id goes to poiId. The two leading spaces leave a gap before the
			// place flag, which is drawn as the left compound drawable.
			poiId = huati.getTopicid();
			mTitleTextView.setText("  " + themeTitile);
			Drawable drawable = getResources().getDrawable(
					R.drawable.poi_theme_flag);
			// setCompoundDrawables uses the drawable's own bounds, so they are set here to its
			// minimum size; without this the flag would not be drawn.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mTitleTextView.setCompoundDrawables(drawable, null, null, null);
		}

		// A non-null "topicid" extra means the screen opens straight on the newest list, and that
		// id is passed to the fragment.
		mTopicID = getIntent().getStringExtra("topicid");
		// 如果是话题点击通知打开直接加载最新页面
		if (mTopicID != null) {
			newestFragment = new ThemeDetailFragment();
			Bundle newestBundle = new Bundle();
			newestBundle.putString("themeTitile", themeTitile);
			newestBundle.putBoolean("themeType", themeType);
			newestBundle.putString("themeId", themeId);
			newestBundle.putString("poiId", poiId);
			newestBundle.putBoolean("isHot", false);
			newestBundle.putString("mTopicID", mTopicID);
			newestFragment.setArguments(newestBundle);
			fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment_container, newestFragment)
					.commit();
			// Marks newest as current, so that onActivityResult and switchFragment treat it as the
			// visible fragment.
			isHotFragment = false;
		} else {
			hotFragment = new ThemeDetailFragment();
			Bundle hotBundle = new Bundle();
			hotBundle.putString("themeTitile", themeTitile);
			hotBundle.putBoolean("themeType", themeType);
			hotBundle.putString("themeId", themeId);
			hotBundle.putString("poiId", poiId);
			hotBundle.putBoolean("isHot", true);
			hotBundle.putString("mTopicID", null);
			hotFragment.setArguments(hotBundle);
			fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			fragmentTransaction.add(R.id.fragment_container, hotFragment)
					.commit();
			isHotFragment = true;
		}

		// Registers the picture callback before any publish action can run.
		initDialog();
		registerBroadCast();
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		// Login prompt shown by onClick when the publish button is tapped while logged out.
		logindialog = new BaseDialog(this);
		loginView = View.inflate(this, R.layout.dialog_login_base_layout, null);
		((TextView) loginView.findViewById(R.id.tv_tip_title)).setText(this
				.getResources().getString(R.string.login_tutu));
		loginView.findViewById(R.id.pop_login_tv_cancel).setOnClickListener(
				this);
		loginView.findViewById(R.id.pop_login_tv_submit).setOnClickListener(
				this);
	}

	// 初始化发布相关dialog
	private void initDialog() {
		mDialog = new BaseDialog(this);
		// modifyPicture delivers the compressed picture to the callback. The file is kept in the
		// application's themeFile, and its path is handed to the filter screen.
		modifyPicture(new IUploadCall() {

			@Override
			public void onPictureReady(File compressed) {
				MyApplication.getInstance().themeFile = compressed;
				Intent intent = new Intent(ThemeActivity.this,
						FilterAndStickerActivity.class);
				intent.putExtra("imageUrl", MyApplication.getInstance().themeFile
						.getAbsolutePath());

				// Default caption text is given only for topics, never for places.
				if (themeType)
					intent.putExtra("mDefaultText", themeTitile);

				startActivityForNew(intent);
			}
		}, true);
	}

	public void hideLoadingView() {
		// The visibility check makes repeated calls cheap: once the view is GONE, nothing is
		// stopped again.
		if (progerss_iv != null && progerss_iv.getVisibility() != View.GONE) {
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			progerss_iv.setVisibility(View.GONE);
		}
	}

	public void showLoadingView() {
		if (progerss_iv != null) {
			progerss_iv.setVisibility(View.VISIBLE);
			// Throws ClassCastException if the layout gives this view a background that is not an
			// animation.
			animationDrawable = (AnimationDrawable) progerss_iv.getBackground();
			animationDrawable.start();
		}
	}

	private ThemeTopicBroadcastReceiver mTopicBroadcastReceiver;

	/**
	 * Listens for the app's topic, like, favourite, follow and remark actions, plus connectivity
	 * changes and system dialog closing. Only senders holding the permission given here can
	 * deliver to it. It is unregistered in onDestroy.
	 */
	private void registerBroadCast() {
		mTopicBroadcastReceiver = new ThemeTopicBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quarerix.mobile.del_topic_action");
		intentFilter.addAction("com.quarerix.mobile.block_topic_action");
		intentFilter.addAction("com.quarerix.mobile.modify_markname_action");
		intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("com.quarerix.mobile.zan_topic_action");
		intentFilter.addAction("com.quarerix.mobile.add_fav_topic_action");
		intentFilter.addAction("com.quarerix.mobile.del_fav_topic_action");
		intentFilter.addAction("com.quarerix.mobile.follow_user_action");
		intentFilter.addAction("com.quarerix.mobile.unfollow_user_action");

		registerReceiver(mTopicBroadcastReceiver, intentFilter, Manifest.permission.INTERNAL_BROADCAST, null);
	}

	/**
	 * Forwards each broadcast to both fragments, including the hidden one, so both lists stay up
	 * to date.
	 */
	class ThemeTopicBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (hotFragment != null)
				hotFragment.onReceive(context, intent);

			if (newestFragment != null)
				newestFragment.onReceive(context, intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the fragment currently shown receives the result, as chosen by isHotFragment.
		if (isHotFragment) {
			if (hotFragment != null)
				hotFragment.onActivityResult(requestCode, resultCode, data);
		} else {
			if (newestFragment != null)
				newestFragment.onActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public ThemeInfoList getThemeInfoList() {
		return themeInfoList;
	}

	public void setThemeInfoList(ThemeInfoList themeInfoList) {
		this.themeInfoList = themeInfoList;
	}

	/**
	 * Set through setThemeInfoList and read by fillHeaderData; stays null until set.
	 */
	private ThemeInfoList themeInfoList;
	
	// topic id 点击话题通知打开界面
	private String mTopicID = null;
	
	/**
	 * Sets the title from the loaded info: "#" plus the id text for a topic, or the id text with
	 * the flag for a place. It then gives the header data to the other list: with isHot true only
	 * newestFragment gets it, and with false only hotFragment. Nothing happens while themeInfoList
	 * is null.
	 */
	public void fillHeaderData(boolean isHot) {
		if (themeInfoList != null) {
			String idText = themeInfoList.getIdtext();
			if (themeType) {
				mTitleTextView.setText("#" + idText);
			} else {
				mTitleTextView.setText("  " + idText);
				Drawable drawable = getResources().getDrawable(
						R.drawable.poi_theme_flag);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				mTitleTextView.setCompoundDrawables(drawable, null, null, null);
			}

			if (isHot) {
				if (newestFragment != null)
					newestFragment.fillHeaderData(themeInfoList);
			} else {
				if (hotFragment != null)
					hotFragment.fillHeaderData(themeInfoList);
			}
		}
	}

	// 切换页面
	public void switchFragment() {
		// isHotFragment is true only after hotFragment was added, so hotFragment is non-null in
		// this branch; the same holds for newestFragment in the else branch.
		if (isHotFragment) {// 最热
			isHotFragment = false;
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			if (newestFragment == null) {
				newestFragment = new ThemeDetailFragment();
				Bundle newestBundle = new Bundle();
				newestBundle.putString("themeTitile", themeTitile);
				newestBundle.putBoolean("themeType", themeType);
				newestBundle.putString("themeId", themeId);
				newestBundle.putString("poiId", poiId);
				newestBundle.putBoolean("isHot", false);
				newestBundle.putString("mTopicID", null);
				newestFragment.setArguments(newestBundle);
				// A newly created fragment is added in the same transaction that shows it.
				fragmentTransaction.add(R.id.fragment_container, newestFragment);
			}

			// 获取最热页面滑动到那个位置
			int headerTop = hotFragment.getHeaderTop();
			// Hiding and showing fragments does not move them through pause and resume, so these
			// callbacks are called directly on the outgoing and incoming lists.
			hotFragment.onPause();
			fragmentTransaction.hide(hotFragment);
			fragmentTransaction.show(newestFragment);
			fragmentTransaction.commit();
			newestFragment.onResume();
			newestFragment.scrollXListView(headerTop);

		} else {// 最新
			isHotFragment = true;
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			if (hotFragment == null) {
				hotFragment = new ThemeDetailFragment();
				Bundle hotBundle = new Bundle();
				hotBundle.putString("themeTitile", themeTitile);
				hotBundle.putBoolean("themeType", themeType);
				hotBundle.putString("themeId", themeId);
				hotBundle.putString("poiId", poiId);
				hotBundle.putBoolean("isHot", true);
				hotBundle.putString("mTopicID", null);
				hotFragment.setArguments(hotBundle);
				fragmentTransaction.add(R.id.fragment_container, hotFragment);
			}
			// 获取最新页面滑动到那个位置
			int headerTop = newestFragment.getHeaderTop();
			newestFragment.onPause();
			fragmentTransaction.hide(newestFragment);
			fragmentTransaction.show(hotFragment);
			fragmentTransaction.commit();
			hotFragment.onResume();
			hotFragment.scrollXListView(headerTop);
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves the header buttons, the login prompt and the media chooser. The
		// chooser buttons dismiss mDialog before acting.
		switch (v.getId()) {
		case R.id.theme_activity_back_iv:
			backAction();
			break;
		case R.id.theme_share_iv:
			shareTheme();
			break;
		case R.id.theme_publish_ll:
			// Logged-in users hear the camera sound and get the chooser; everyone else gets the
			// login prompt.
			if (MyApplication.getInstance().isLogin()) {
				PlaySound.getInstance(this).toPlay(R.raw.camera);
				showPublishTopicDialog();
			} else {
				logindialog.show(loginView);
			}
			break;
		case R.id.pop_login_tv_submit:
			startActivityForNew(new Intent(this, LoginActivity.class));
			logindialog.dismiss();
			break;
		case R.id.pop_login_tv_cancel:
			logindialog.dismiss();
			break;
		case R.id.photo_pop_tv_cancel:
			mDialog.dismiss();
			break;
		case R.id.photo_pop_tv_capture:
			mDialog.dismiss();
			getPicFromCapture();
			break;
		case R.id.photo_pop_tv_album:
			mDialog.dismiss();
			// Album picks go through ChooImg2VideoActivity with is_take_photo set to true.
			Intent intent1 = new Intent(this, ChooImg2VideoActivity.class);
			intent1.putExtra("is_take_photo", true);
			if (themeType)
				intent1.putExtra("mDefaultText", themeTitile);
			startActivityForNew(intent1);
			break;
		case R.id.take_small_video:
			mDialog.dismiss();
			Intent intent = new Intent(this, FFmpegRecorderActivity.class);
			if (themeType)
				intent.putExtra("mDefaultText", themeTitile);

			startActivityForNew(intent);
			break;
		case R.id.photo_pop_tv_live:
			mDialog.dismiss();
			checkCanLive();
			break;
		}
	}

	/**
	 * Asks the server whether live streaming is allowed. On success it opens the live preparation
	 * screen with the optional "jionroomsystemmsg" text, which is empty when the field is missing
	 * or the body does not parse. On failure it shows the response text in a top tip over
	 * container_rl.
	 */
	private void checkCanLive() {
		QGHttpRequest.getInstance().checkCanLive(this,
				new QGHttpHandler<String>(this) {

					@Override
					public void onGetDataSuccess(String data) {

						String jionroomsystemmsg = "";

						try {
							JSONObject json = new JSONObject(data);
							if (json.has("jionroomsystemmsg"))
								jionroomsystemmsg = json
										.getString("jionroomsystemmsg");
						} catch (Exception e) {

						}

						Intent intent = new Intent(ThemeActivity.this,
								AvPrepareLiveActivity.class);
						intent.putExtra("intent_jion_room_system_msg",
								jionroomsystemmsg);
						ThemeActivity.this.startActivity(intent);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						TopTip.show(
								ThemeActivity.this,
								ThemeActivity.this.container_rl,
								ThemeActivity.this.getResources().getString(
										R.string.err_tips), responseString,
								-1);
					}

				});
	}

	@Override
	protected void onResume() {
		// Closes the chooser if it is still open when returning from a capture or picker screen.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		super.onResume();
	}

	/**
	 * 显示发布图片和话题dialog
	 */
	private final void showPublishTopicDialog() {
		// Built once. The live row and the "hongbao" view are hidden, and the video item's right
		// margin is cleared so it sits in the freed space.
		if (mTakePicDialogView == null) {
			mTakePicDialogView = View.inflate(this,
					R.layout.dialog_take_photo, null);
			// 屏蔽直播按钮
			mTakePicDialogView.findViewById(R.id.photo_pop_live_rl)
					.setVisibility(View.GONE);
			mTakePicDialogView.findViewById(R.id.hongbao).setVisibility(
					View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTakePicDialogView
					.findViewById(R.id.photo_pop_video_rl).getLayoutParams();
			// 调整上传视频图标位置
			params.rightMargin = 0;
			mTakePicDialogView.findViewById(R.id.photo_pop_tv_live)
					.setOnClickListener(this);

			mTakePicDialogView.findViewById(R.id.photo_pop_tv_capture)
					.setOnClickListener(this);
			mTakePicDialogView.findViewById(R.id.photo_pop_tv_album)
					.setOnClickListener(this);
			mTakePicDialogView.findViewById(R.id.photo_pop_tv_cancel)
					.setOnClickListener(this);
			mTakePicDialogView.findViewById(R.id.take_small_video)
					.setOnClickListener(this);
		}
		mDialog.show(mTakePicDialogView);
	}

	// 显示发表话题按钮
	public void showPublishButton() {
		// Fades the button in over 1000 ms. Calls made while it is already visible do nothing, so
		// the animation is not restarted.
		if (mTheme_publish_ll.getVisibility() != View.VISIBLE) {
			mTheme_publish_ll.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0, 1);
			anim.setDuration(1000);
			mTheme_publish_ll.startAnimation(anim);
		}
	}

	// 隐藏发表话题按钮
	public void hiddenPublishButton() {
		// Uses INVISIBLE rather than GONE, so the button keeps its layout space while faded out.
		if (mTheme_publish_ll.getVisibility() != View.INVISIBLE) {
			mTheme_publish_ll.setVisibility(View.INVISIBLE);
			AlphaAnimation anim = new AlphaAnimation(1, 0);
			anim.setDuration(1000);
			mTheme_publish_ll.startAnimation(anim);
		}
	}

	// 分享当前话题
	private void shareTheme() {
		// Prefers the hot list and shares its first item; if that list has no item, nothing is
		// shared. The newest list branch leaves out publish_nickname and does not show the layer
		// mask.
		if (hotFragment != null) {
			TopicInfo ti = hotFragment.getHotFirstItemData();
			String htId = hotFragment.getThemeID();

			if (ti != null) {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("title", themeTitile);
				intent.putExtra("content", ti.getDesc());
				intent.putExtra("publish_nickname", ti.getUserinfo()
						.getNickname());
				intent.putExtra("url", ti.getContent());

				// A topic is shared under the fragment's theme id, a place under poiId.
				if (themeType) {
					intent.putExtra("htid", htId);
					intent.putExtra("httype", "huati");
				} else {
					intent.putExtra("htid", poiId);
					intent.putExtra("httype", "poi");
				}
				intent.putExtra("topicid", ti.getTopicid());
				startActivity(intent);
				hotFragment.showLayerMask();
				overridePendingTransition(R.anim.main_translatey100to0,
						R.anim.main_translatey0tof100);
			}
		} else if (newestFragment != null) {
			TopicInfo ti = newestFragment.getHotFirstItemData();
			String htId = newestFragment.getThemeID();

			if (ti != null) {
				Intent intent = new Intent(this, ShareActivity.class);
				intent.putExtra("title", themeTitile);
				intent.putExtra("content", ti.getDesc());
				intent.putExtra("url", ti.getContent());

				if (themeType) {
					intent.putExtra("htid", htId);
					intent.putExtra("httype", "huati");
				} else {
					intent.putExtra("htid", poiId);
					intent.putExtra("httype", "poi");
				}
				intent.putExtra("topicid", ti.getTopicid());
				startActivity(intent);
				overridePendingTransition(R.anim.main_translatey100to0,
						R.anim.main_translatey0tof100);
			}
		}
	}

	/**
	 * 点击返回按钮
	 */
	private void backAction() {
		// The result must be set before finish, or the caller would not receive it.
		setResult();

		// A notification launch with no main tab screen alive goes to TabMainActivity, so going
		// back does not leave the app.
		if (fromNotifi && TabMainActivity.getInstance() == null) {
			Intent mIntent = new Intent(this, TabMainActivity.class);
			startActivity(mIntent);
			overridePendingTransition(R.anim.main_translatex100to0,
					R.anim.main_translatex0tof100);
			this.finish();
		} else {
			this.finish();
			overridePendingTransition(R.anim.main_translatexf100to0,
					R.anim.main_translatex0to100);
		}
	}

	/**
	 * 设置返回结果
	 */
	private void setResult() {
		// 返回是否取消关注话题和当前话题id
		String themeID = null;
		boolean isFollow = false;
		// Takes the id and follow state from the hot list first, and from the newest list only
		// when the hot list has no id.
		if (hotFragment != null) {
			themeID = hotFragment.getThemeID();
			isFollow = hotFragment.isFollow();
		}

		if (themeID == null && newestFragment != null) {
			themeID = newestFragment.getThemeID();
			isFollow = newestFragment.isFollow();
		}

		// When neither fragment has an id, no result is set and the caller gets the default.
		if (themeID != null) {
			Intent mIntent = new Intent();
			mIntent.putExtra("isFollow", isFollow);
			mIntent.putExtra("themeID", themeID);
			this.setResult(RESULT_CODE, mIntent);
		}
	}

	/**
	 * Result code for the Intent built in setResult, which carries "isFollow" and "themeID".
	 */
	public static final int RESULT_CODE = 10000;

	@Override
	public void onBackPressed() {
		// backAction runs before the default handling, so that the result it sets goes with the
		// finish; it also routes notification launches and plays the exit animation.
		backAction();
		super.onBackPressed();
	}

	/**
	 * Returns true while the hot list is the one shown.
	 */
	public boolean getCurrentFragment() {
		return isHotFragment;
	}

	@Override
	protected void onDestroy() {
		// Matches the registration made in onCreate.
		unregisterReceiver(mTopicBroadcastReceiver);
		super.onDestroy();
	}

	/**
	 * For a topic, the given themeId is passed; for a place, the poiId field is used instead. The
	 * "topic" or "poi" type tells TopicFollowList which list to request.
	 */
	public void jump2FollowUsers(String themeId) {
		Intent intent = new Intent();
		intent.setClass(this, TopicFollowList.class);
		if (themeType) {
			intent.putExtra("htid", themeId);
			intent.putExtra("type", "topic");
		} else {
			intent.putExtra("htid", poiId);
			intent.putExtra("type", "poi");
		}
		startActivity(intent);
		overridePendingTransition(R.anim.main_translatex100to0,
				R.anim.main_translatex0tof100);
	}
}
