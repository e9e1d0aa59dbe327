/*
 * Shows a user's profile page. onCreate decides whether the requested uid is the logged-in user
 * and builds one or two photo tabs from that. It then requests the profile from the server, and
 * initData fills the header views and the works/collects lists that the tab fragments read.
 * Pull-down refresh, a pending needToRefresh flag and some activity results all re-run the same
 * getPersonalInfo request, while pull-up asks the current tab's fragment for more. Like, friend,
 * chat, cover and avatar actions go through QGHttpRequest callbacks that update isLiked, isFriends
 * and mPersonalInfo, and a broadcast receiver registered in initView keeps block flags, the cover
 * and tab counts in step with other screens.
 */
package com.quarerix.mobile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshNotifyScrollView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.adapter.ViewPagerAdapterPersonal;
import com.quarerix.mobile.application.ActivityManager;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.application.MyContext;
import com.quarerix.mobile.auth.CookieParser;
import com.quarerix.mobile.base.BaseUploadFragmentActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.dao.RequestDao;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpHandlerAsyn;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.LikedModle;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.PersonalTabItem;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.model.UserHomeCover;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.utils.ContactsUtils;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.utils.QuickReturnUtils;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.CompatViewPager;
import com.quarerix.mobile.view.PersonalTabIndicatorView;
import com.quarerix.mobile.view.PicShowDlg;
import com.quarerix.mobile.view.TopTip;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.json.JSONException;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.UiUtils;

/**
 * @Description 个人主页
 */
public class PersonalActivity extends BaseUploadFragmentActivity
		implements View.OnTouchListener, BaseUploadFragmentActivity.IUploadCall {
	public static final String EXTRA_QUIT = "extra.quit";
	public static final String EXTRA_TAB = "tab";

	/**
	 * Intent extra key for the profile's uid, read in onCreate; startSettingActivity and
	 * startFriendsActivity reuse the same key for their own extras.
	 */
	public static final String PERSONAL_USER_ID = "user_id";
	/**
	 * Passed as the len argument, as a string, on every profile request this class makes.
	 */
	public static final String PERSONAL_WORKS_LEN = "21";

	/**
	 * Both codes are compared with resultCode, not requestCode, in onActivityResult, so any
	 * launched screen that returns 2 or 4 enters these branches.
	 */
	public static final int REMARK_NAME_RESULT = 2;
	public static final int TOPIC_DETAIL_RESULT = 4;

	/**
	 * Created in onCreate before any like request can be sent; it carries the like count from the
	 * network callbacks to the view updates.
	 */
	private PersonalHandler mPersonalHandler;
	/**
	 * Message what codes handled by PersonalHandler; arg1 of such a message is the like count
	 * returned by the server.
	 */
	public static final int MESSAGE_DISLIKE = 0x150;
	public static final int MESSAGE_LIKE = 0x151;

	/**
	 * Tab indexes, used both as positions in mPersonalTabs and as ViewPager page positions.
	 */
	public static final int FRAGMENT_ONE = 0;
	public static final int FRAGMENT_TWO = 1;
	/**
	 * Like state for another user's profile: dianzan uses it to choose between liking and
	 * cancelling, and it only changes inside a successful server callback.
	 */
	private boolean isLiked;
	/**
	 * Seeded from the profile in initData and then moved up or down by the broadcast receiver, so
	 * tab totals change without a reload.
	 */
	private int favnum;
	private int topicnum;

	private RelativeLayout container_rl;

	private String uid;
	/**
	 * Settled once in onCreate by comparing the logged-in uid with the requested one; supplyTabs,
	 * initData and most click handlers branch on it.
	 */
	private boolean isSelf = false;
	private boolean isFriends = false;
	/**
	 * Set by showNewsPoint/showChatsPoint so the dots are forced visible on the next initData,
	 * which then clears them again.
	 */
	private boolean show_news_point = false;
	private boolean show_chats_point = false;
	/**
	 * Set by needToRefresh; onResume consumes it and reloads the whole profile instead of only
	 * updating the red dots.
	 */
	private boolean need_to_refresh = false;

	private ImageView mNewsPoint;
	private ImageView mChatsPoint;

	private TextView mMyTutu;

	private CircleImageView mPersonalHead;

	private ScrollView mScrollView;

	private RelativeLayout mPrivateChat;

	// personal info
	private TextView mPersonalTitle;
	private TextView mPersonalProvince;
	private TextView mPersonalCity;
	private TextView mPersonalAge;
	private TextView personal_constellation;

	private TextView personal_dianzan_total;
	private ImageView personal_dianzan;

	private TextView tabview_texttab_total;
	private ImageView mPersonalSex;
	private RelativeLayout mSexAge;
	private TextView mPersonalIntroduce;
	private ImageView personal_userhonorlevel;

	private ImageView mTopRefreshView;
	/**
	 * Shared with the tab fragments through the getters below; initData clears and refills both
	 * lists on every load, and onActivityResult can replace either one.
	 */
	private List<TopicInfo> mWorksPicList;// this is all the works pictures
	private List<TopicInfo> mCollectsPicList;// this is all the collects
												// pictures
	private String mCover_url;

	private GestureDetector mGestureDetector;

	public UserInfo mPersonalInfo;
	private boolean fromNotifi;

	int xSpan;
	int ySpan;

	/**
	 * Indexed by honor level minus one, so levels 1 to 5 select these five drawables and any other
	 * level hides the badge.
	 */
	private Integer[] userhonorlevel = { R.drawable.userhonorlevel1,
			R.drawable.userhonorlevel2, R.drawable.userhonorlevel3,
			R.drawable.userhonorlevel4, R.drawable.userhonorlevel5 };
	/**
	 * Registered in initView through registerBroadCast and unregistered in onDestroy.
	 */
	private TopicBroadcastReceiver mTopicBroadcastReceiver;
	private List<TopicInfo> mDaoList;

	/****** add tab ******/
	protected PersonalTabIndicatorView mIndicator;

	protected CompatViewPager mViewPager;

	protected ArrayList<PersonalTabItem> mPersonalTabs = new ArrayList<PersonalTabItem>();
	protected ViewPagerAdapterPersonal mAdapterViewPager = null;
	protected int mCurrentTab = 0;
	protected int mLastTab = -1;
	private PullToRefreshNotifyScrollView mPullToRefreshView;

	private Animation translateAnimation;

	/**
	 * Runs the resize that onPageSelected posts with a delay: arg1 is the selected tab, and that
	 * tab's list size decides how many rows the pager must fit.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			int arg1 = msg.arg1;
			changePagerHeight(arg1, arg1 == FRAGMENT_ONE ? mWorksPicList.size()
					: mCollectsPicList.size());
		}

	};

	/**
	 * Tab clicks: the two fixed ids switch the indicator to the first or second tab, and any other
	 * id is ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			switch (view.getId()) {
			case 16776960:
				mIndicator.setCurrentTab(FRAGMENT_ONE);
				break;
			case 16776961:
				mIndicator.setCurrentTab(FRAGMENT_TWO);
				break;
			default:
				break;
			}
		}
	};

	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// The indicator is told first; the pager height is fixed 200 ms later by mHandler,
			// once the page change has settled.
			mIndicator.onSwitched(position);
			// resize the pager a little later for the newly selected tab
			Message msg = mHandler.obtainMessage();
			msg.arg1 = position;
			mHandler.sendMessageDelayed(msg, 200);
			mCurrentTab = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Turns page index plus pixel offset into one horizontal distance; e.g. position 1, a
			// 1080 px wide pager, no margin and a 200 px offset give 1 * (1080 + 0) + 200 = 1280.
			mIndicator.onScrolled((position
					* (mViewPager.getWidth() + mViewPager.getPageMargin()) + positionOffsetPixels));
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// mLastTab only catches up with mCurrentTab once the swipe comes to rest.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mLastTab = mCurrentTab;
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_personal);

		Intent intent = getIntent();
		// The extras bundle is read without a check, so the launching intent must carry extras;
		// tipid and fromNotifi may be absent.
		uid = intent.getExtras().getString(PERSONAL_USER_ID);
		tipid = intent.getExtras().getString("tipid");
		fromNotifi = intent.getExtras().getBoolean("fromNotifi", false);
		modifyPicture(this, true);
		// isSelf has to be settled here, before initView, because supplyTabs builds one or two
		// tabs from it.
		if (MyApplication.getInstance().getUserinfo() != null) {
			UserInfo user = MyApplication.getInstance().getUserinfo();
			if (user.getUid() != null && user.getUid().equals(uid)) {
				findViewById(R.id.personal_settings).setVisibility(View.VISIBLE);
				findViewById(R.id.personal_bottom_bar_self).setVisibility(
						View.VISIBLE);
				findViewById(R.id.personal_bottom_bar).setVisibility(View.GONE);
				isSelf = true;
			} else {
				// Another user's profile: the settings button becomes a "more" button that opens
				// RemarkUserActivity through onActionBar.
				isSelf = false;
				findViewById(R.id.personal_settings).setVisibility(View.VISIBLE);
				((ImageView) findViewById(R.id.personal_settings))
						.setImageResource(R.drawable.more_bt_personal);
				findViewById(R.id.personal_bottom_bar_self).setVisibility(View.GONE);
				findViewById(R.id.personal_bottom_bar).setVisibility(View.VISIBLE);
			}
		} else {
			// Not logged in: the tab indicator, settings and both bottom bars are hidden.
			isSelf = false;
			findViewById(R.id.tabview).setVisibility(View.GONE);
			findViewById(R.id.personal_settings).setVisibility(View.INVISIBLE);
			findViewById(R.id.personal_bottom_bar_self).setVisibility(View.GONE);
			findViewById(R.id.personal_bottom_bar).setVisibility(View.GONE);
		}
		// 初始化handler
		mPersonalHandler = new PersonalHandler();

		initView();

		addScrollListener();

		// First load of the profile; gettopiclist "1" and the fixed length are the same arguments
		// used by every later refresh.
		getPersonalInfo(isSelf, uid, "1", PERSONAL_WORKS_LEN, false);

		// Makes this instance reachable through getObject; a non-blank tipid is marked as read on
		// the server.
		personalActivity = this;
		if(tipid!=null&&!tipid.trim().equals(""))
		readTip(tipid);

	}

	/**
	 * Drives the top refresh icon from the pull gesture: it flies in on the first pull, rotates
	 * with the pull distance, spins and reloads on release, and flies out when the pull is
	 * cancelled.
	 */
	private void addScrollListener() {
		mPullToRefreshView.setOnRefreshListener3(new PullToRefreshBase.OnRefreshListener3() {

			@Override
			public void onStartRefresh(int scrollY) {
				if (mTopRefreshView.getVisibility() != View.VISIBLE) {
					mTopRefreshView.setVisibility(View.VISIBLE);
					TopTip.inFlyAnim(mTopRefreshView);
				}
				// Rotation follows scrollY directly, e.g. a 120 px pull turns the icon by 120
				// degrees.
				ViewHelper.setRotation(mTopRefreshView, scrollY);
			}

			@Override
			public void onRefresh(boolean isRefresh) {
				if (isRefresh) {
					// 刷新动画效果
					Animation loadAnimation = AnimationUtils.loadAnimation(
							PersonalActivity.this, R.anim.top_refresh_anim);
					mTopRefreshView.startAnimation(loadAnimation);
					PlaySound.getInstance(PersonalActivity.this).toPlay(
							R.raw.refresh);
					getPersonalInfo(isSelf, uid, "1", PERSONAL_WORKS_LEN,
							false);
				} else {
					if (mTopRefreshView.getVisibility() == View.VISIBLE) {
						TopTip.outFlyAnim(mTopRefreshView);
						mTopRefreshView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}

	/**
	 * Lets onResume scroll to the top only on the first resume, not every time the user comes
	 * back.
	 */
	private boolean isFrist = true;

	protected void onResume() {
		if (isFrist) {
			isFrist = false;
			mScrollView.scrollTo(0, 0);
		}

		// A flagged refresh reloads everything, and initData then sets the dots from fresh counts;
		// otherwise the dots are updated from the counts already cached.
		if (need_to_refresh) {
			DebugUtils.error("need news"
					+ MyApplication.getInstance().getNewsNum());
			DebugUtils.error("need chats"
					+ MyApplication.getInstance().getPrivateNum());
			need_to_refresh = false;
			getPersonalInfo(isSelf, uid, "1", PERSONAL_WORKS_LEN, false);
		} else {
			DebugUtils.error("old news:"
					+ MyApplication.getInstance().getNewsNum());
			DebugUtils.error("old chats:"
					+ MyApplication.getInstance().getPrivateNum());
			if (MyApplication.getInstance().getNewsNum() > 0) {
				if (mNewsPoint != null) {
					mNewsPoint.setVisibility(View.VISIBLE);
				}
			} else {
				if (mNewsPoint != null) {
					mNewsPoint.setVisibility(View.GONE);
				}
			}

			// The chat dot reads the unread count straight from the Rong client; without a client
			// the dot is hidden.
			if (MyContext.getInstance().getRongIMClient() != null
					&& MyContext.getInstance().getRongIMClient()
							.getTotalUnreadCount() > 0) {
				if (mChatsPoint != null) {
					mChatsPoint.setVisibility(View.VISIBLE);
				}
			} else {
				if (mChatsPoint != null) {
					mChatsPoint.setVisibility(View.GONE);
				}
			}
		}
		super.onResume();
	}

	/**
	 * Holds the last instance created in onCreate so other classes can reach it through getObject.
	 */
	private static PersonalActivity personalActivity;

	public static PersonalActivity getObject() {
		return personalActivity;
	}

	public void changeWall() {

	}

	/**
	 * Shows the news dot now if the views exist, and also flags it so the next initData shows it
	 * again.
	 */
	public void showNewsPoint() {
		show_news_point = true;
		if (mNewsPoint != null) {
			mNewsPoint.setVisibility(View.VISIBLE);
		}
	}

	public void showChatsPoint() {
		show_chats_point = true;
		if (mChatsPoint != null) {
			mChatsPoint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from outside when a friendship changes; it only acts when the uid matches the profile
	 * on screen, setting relation "3" with the add button hidden, or "1" with it shown.
	 */
	public void friendRelation(String uid, boolean isaddfriends) {
		if ((uid != null && mPersonalInfo != null)
				&& uid.equals(mPersonalInfo.getUid())) {
			if (isaddfriends) {
				mPersonalInfo.setRelation("3");
				isFriends = true;
				findViewById(R.id.personal_other_add)
						.setVisibility(View.GONE);
			} else {
				mPersonalInfo.setRelation("1");
				isFriends = false;
				findViewById(R.id.personal_other_add).setVisibility(
						View.VISIBLE);
			}
		}
	}

	/**
	 * Deferred instead of immediate: the reload happens on the next onResume.
	 */
	public void needToRefresh() {
		need_to_refresh = true;
	}

	public List<TopicInfo> getmWorksPicList() {
		return mWorksPicList;
	}

	public List<TopicInfo> getmCollectsPicList() {
		return mCollectsPicList;
	}

	public RelativeLayout getContainer_rl() {
		return container_rl;
	}

	public void setContainer_rl(RelativeLayout container_rl) {
		this.container_rl = container_rl;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isSelf() {
		return isSelf;
	}

	public void setSelf(boolean isSelf) {
		this.isSelf = isSelf;
	}

	public UserInfo getmPersonalInfo() {
		return mPersonalInfo;
	}

	public void setmPersonalInfo(UserInfo mPersonalInfo) {
		this.mPersonalInfo = mPersonalInfo;
	}

	/**
	 * The dialog and its content view are reused by the cover-picture choice opened from img_wall
	 * in onClick.
	 */
	private BaseDialog base_dialog;
	private View more_view;
	private ImageView img_wall;
	private ImageView img_feng;

	/**
	 * Looks up views, builds the tabs and pager, wires the indicator and prepares the cover
	 * dialog; it reads isSelf, so onCreate must have set it first.
	 */
	private void initView() {
		base_dialog = new BaseDialog(this);
		container_rl = (RelativeLayout) findViewById(R.id.main_pull_refresh_view);
		mNewsPoint = (ImageView) findViewById(R.id.personal_news_point);
		mChatsPoint = (ImageView) findViewById(R.id.personal_chats_red_point);

		mMyTutu = (TextView) findViewById(R.id.personal_my_tutu_actionbar);

		mPersonalHead = (CircleImageView) findViewById(R.id.personal_info_head);

		mPrivateChat = (RelativeLayout) findViewById(R.id.personal_private_chat);

		mPullToRefreshView = (PullToRefreshNotifyScrollView) findViewById(R.id.personl_pull_refresh_view);
		// Pull-to-refresh listener for both directions; addScrollListener adds a second listener
		// for the icon animation.
		mPullToRefreshView.setOnRefreshListener(mOnRefreshListener);
		mScrollView = mPullToRefreshView.getRefreshableView();
		// Colour 0 is fully transparent, so the pull header shows what lies behind it.
		mPullToRefreshView.getHeaderLayout().setBackgroundColor(0);
		mPersonalTitle = (TextView) findViewById(R.id.personal_title);
		mPersonalProvince = (TextView) findViewById(R.id.personal_province);
		mPersonalCity = (TextView) findViewById(R.id.personal_city);
		mPersonalAge = (TextView) findViewById(R.id.personal_age_text);
		personal_constellation = (TextView) findViewById(R.id.personal_constellation);
		personal_dianzan_total = (TextView) findViewById(R.id.personal_dianzan_total);
		personal_dianzan = (ImageView) findViewById(R.id.personal_dianzan);
		tabview_texttab_total = (TextView) findViewById(R.id.tabview_texttab_total);
		mPersonalSex = (ImageView) findViewById(R.id.personal_sex_icon);
		mSexAge = (RelativeLayout) findViewById(R.id.personal_sex_age);

		mPersonalIntroduce = (TextView) findViewById(R.id.personal_introduce);
		personal_userhonorlevel = (ImageView) findViewById(R.id.personal_userhonorlevel);
		mTopRefreshView = (ImageView) findViewById(R.id.personal_top_refresh);
		mWorksPicList = new ArrayList<TopicInfo>();
		mCollectsPicList = new ArrayList<TopicInfo>();
		// Only attached to the action bar, where a double tap scrolls the page back to the top.
		mGestureDetector = new GestureDetector(new GestureListener());
		findViewById(R.id.personal_action_bar).setOnTouchListener(this);

		// supplyTabs fills mPersonalTabs and returns the starting tab, which the adapter,
		// indicator and pager all use.
		mCurrentTab = supplyTabs(mPersonalTabs);
		mAdapterViewPager = new ViewPagerAdapterPersonal(this, getSupportFragmentManager(), mPersonalTabs);

		mViewPager = (CompatViewPager) findViewById(R.id.index_viewpager);

		img_wall = (ImageView) findViewById(R.id.img_wall);
		mPullToRefreshView.setImageView(img_wall);
		img_feng = (ImageView) findViewById(R.id.img_feng);

		mViewPager.setAdapter(mAdapterViewPager);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		// Keeps every tab page alive when it is off screen, so the fragments reached through
		// getObject stay attached.
		mViewPager.setOffscreenPageLimit(mPersonalTabs.size());

		mIndicator = (PersonalTabIndicatorView) findViewById(R.id.tabview);
		mIndicator.init(mCurrentTab, mPersonalTabs, mViewPager);

		mViewPager.setCurrentItem(mCurrentTab);
		mLastTab = mCurrentTab;

		// Self sees both tabs in the indicator; another user sees one tab and a plain text total
		// in their place.
		if (isSelf) {
			updateTabItemType(FRAGMENT_ONE, false, "全部");
			updateTabItemType(FRAGMENT_TWO, false, "全部");
			findViewById(R.id.tabview_texttab_relative)
					.setVisibility(View.GONE);
			mIndicator.setVisibility(View.VISIBLE);
		} else {
			updateTabItemType(FRAGMENT_ONE, false, "全部");
			findViewById(R.id.tabview_texttab_relative).setVisibility(
					View.VISIBLE);
			mIndicator.setVisibility(View.GONE);
		}
		// Initial height for an empty list: zero items still give the two-row minimum from
		// changePagerHeight.
		changePagerHeight(0, 0);
		setTabClickListener();
		registerBroadCast();
		// Inflated once here; each choice dismisses the dialog before opening wall images, the
		// camera or the gallery.
		more_view = View.inflate(this, R.layout.dlg_wall_layout,
				null);
		more_view.findViewById(R.id.system).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						base_dialog.dismiss();
						startWallImages();
					}
				});
		more_view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						base_dialog.dismiss();
						getPicFromCapture();
					}
				});
		more_view.findViewById(R.id.picture).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						base_dialog.dismiss();
						getPicFromContent();
					}
				});
		more_view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						base_dialog.dismiss();
					}
				});
		// Played on the avatar at the start of a pull-down refresh.
		translateAnimation = AnimationUtils.loadAnimation(this,R.anim.login_scale_animation2);
	}

	/**
	 * All eight actions go to the one receiver, which tells them apart by action string.
	 */
	private void registerBroadCast() {
		mTopicBroadcastReceiver = new TopicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quarerix.mobile.block_topic_action");
		filter.addAction("com.quarerix.mobile.unblock_topic_action");
		filter.addAction("com.quarerix.mobile.block_private_action");
		filter.addAction("com.quarerix.mobile.unblock_private_action");
		filter.addAction("com.quarerix.mobile.upload_wall");
		filter.addAction("com.quarerix.mobile.del_topic_action");
		filter.addAction("com.quarerix.mobile.del_fav_topic_action");
		filter.addAction("com.quarerix.mobile.add_fav_topic_action");
		registerReceiver(this.mTopicBroadcastReceiver, filter);
	}

	/**
	 * With changeType false only the indicator is told; with true the tab model keeps the new type
	 * as well.
	 */
	protected void updateTabItemType(int index, boolean changeType,
			String currentType) {
		PersonalTabItem t = mPersonalTabs.get(index);
		if (changeType) {
			t.currentType = currentType;
		}
		mIndicator.updateChildType(index, changeType, currentType);
	}

	/**
	 * Same pattern as updateTabItemType, applied to the count text shown beside the tab.
	 */
	protected void updateTabItemTotal(int index, boolean changeType,
			String total) {

		PersonalTabItem t = mPersonalTabs.get(index);
		if (changeType) {
			t.total = total;
		}
		mIndicator.updateChildTotal(index, changeType, total);
	}

	/**
	 * Matches supplyTabs: child FRAGMENT_TWO exists only when isSelf built two tabs.
	 */
	public void setTabClickListener() {
		if (isSelf) {
			mIndicator.getChildAt(FRAGMENT_ONE).setOnClickListener(
					clickListener);
			mIndicator.getChildAt(FRAGMENT_TWO).setOnClickListener(
					clickListener);
		} else {
			mIndicator.getChildAt(FRAGMENT_ONE).setOnClickListener(
					clickListener);
		}
	}

	private String tipid;

	/**
	 * Shows the top icon at a fixed 50 degree tilt as a loading sign, then sends the self or
	 * other-user request; both callbacks hide the icon again in onFinish.
	 */
	private void getPersonalInfo(final boolean isSelf, String user_id,
			String gettopiclist, String len, boolean isLoading) {
		if (mTopRefreshView.getVisibility() != View.VISIBLE) {
			mTopRefreshView.setVisibility(View.VISIBLE);
			TopTip.inFlyAnim(mTopRefreshView);
		}
		ViewHelper.setRotation(mTopRefreshView, 50);
		if (isSelf) {
			getSelfInfo(user_id, gettopiclist, len, isLoading);
		} else {
			getUserInfo(user_id, gettopiclist, len, isLoading);
		}

	}

	private void getSelfInfo(String user_id, String gettopiclist, String len,
			boolean isLoading) {
		QGHttpRequest qh = QGHttpRequest.getInstance();
		// Fetches the logged-in user's own profile; besides filling the page it replaces the
		// app-wide user info and the stored preferences.
		qh.getSelfInfoHttpRequest(this, user_id, gettopiclist, len,
				new QGHttpHandler<UserInfo>(PersonalActivity.this, isLoading,
						container_rl) {

					@Override
					public void onFinish() {
						// Runs after success or failure, so the pull state and top icon are always
						// reset.
						super.onFinish();
						mPullToRefreshView.onRefreshComplete();
						mTopRefreshView.clearAnimation();
						TopTip.outFlyAnim(mTopRefreshView);
						mTopRefreshView.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);

					}

					@Override
					public void onGetDataSuccess(UserInfo data) {
						// A null response leaves the page and the stored values unchanged.
						if (data != null) {
							mPersonalInfo = data;
							MyApplication.getInstance().setUserinfo(data);

							// Stores login-related fields in the "tutu" preferences; the bind
							// flags are turned into strings by appending "".
							SharedPreferences sp = getSharedPreferences(
									"tutu", 0);
							SharedPreferences.Editor edit = sp.edit();
							edit.putString("tutu_uid",mPersonalInfo.getUid());
							edit.putString("avatarTime",
									mPersonalInfo.getAvatartime());
							edit.putString("nickName",
									mPersonalInfo.getNickname());
							edit.putString("locationStatus",
									mPersonalInfo.getLocationstatus());
							edit.putString("logintype",
									mPersonalInfo.getLogintype());
							edit.putString("isbind_qq",
									mPersonalInfo.getIsbind_qq() + "");
							edit.putString("isbind_weibo",
									mPersonalInfo.getIsbind_weibo() + "");
							edit.putString("isbind_phone",
									mPersonalInfo.getIsbind_phone() + "");
							edit.commit();
							initData();
						}
					}
				});
	}

	private void getUserInfo(String user_id, String gettopiclist, String len,
			boolean isLoading) {
		QGHttpRequest qh = QGHttpRequest.getInstance();
		// Fetches another user's profile; unlike getSelfInfo it stores nothing beyond
		// mPersonalInfo.
		qh.getUserInfoHttpRequest(this, user_id, gettopiclist, len,
				new QGHttpHandler<UserInfo>(PersonalActivity.this, isLoading,
						container_rl) {
					@Override
					public void onFinish() {
						super.onFinish();
						mPullToRefreshView.onRefreshComplete();
						mTopRefreshView.clearAnimation();
						mTopRefreshView.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);

					}

					@Override
					public void onGetDataSuccess(UserInfo data) {
						if (data != null) {
							mPersonalInfo = data;
							initData();
						}
					}

				});
	}

	/**
	 * Rebuilds the whole page from mPersonalInfo; both lists are cleared first so a refresh does
	 * not append duplicates.
	 */
	private void initData() {
		mWorksPicList.clear();
		mCollectsPicList.clear();
		findViewById(R.id.personal_settings).setClickable(true);
		if (isSelf) {
			// Status "-2" sets status, which from then on makes onClick and the settings button do
			// nothing, and shows the img_feng overlay.
			if (mPersonalInfo.getStatus() != null
					&& mPersonalInfo.getStatus().equals("-2")) {
				status = true;
				img_feng.setVisibility(View.VISIBLE);
				PersonalWorksFragment.getObject().showEmtpyTipWithStatus(
						mPersonalInfo.getStatus());
			}

			findViewById(R.id.personal_edit).setVisibility(View.VISIBLE);
			personal_dianzan
					.setBackgroundResource(R.drawable.personal_praise_normal);
			// The server's count of new tips becomes the app-wide news count, which onResume and
			// readTip also read.
			MyApplication.getInstance().setNewsNum(
					mPersonalInfo.getNewtipscount());
            
			if (MyContext.getInstance().getRongIMClient() != null){
				MyApplication.getInstance().setPrivateNum(
						MyContext.getInstance().getRongIMClient()
						.getTotalUnreadCount());
			}
			

			// A dot requested through showNewsPoint/showChatsPoint is shown here, but the count
			// checks just below decide the final visibility.
			if (show_news_point) {
				show_news_point = false;
				mNewsPoint.setVisibility(View.VISIBLE);
			}
			if (show_chats_point) {
				show_chats_point = false;
				mChatsPoint.setVisibility(View.VISIBLE);
			}
			if (MyApplication.getInstance().getNewsNum() > 0) {
				if (mNewsPoint != null) {
					mNewsPoint.setVisibility(View.VISIBLE);
				}
			} else {
				if (mNewsPoint != null) {
					mNewsPoint.setVisibility(View.GONE);
				}
			}
			if (MyApplication.getInstance().getPrivateNum() > 0) {
				if (mChatsPoint != null) {
					mChatsPoint.setVisibility(View.VISIBLE);
				}
			} else {
				if (mChatsPoint != null) {
					mChatsPoint.setVisibility(View.GONE);
				}
			}

			updateTabItemTotal(FRAGMENT_ONE, true,
					"(" + mPersonalInfo.getTopicnum() + ")");
			updateTabItemTotal(FRAGMENT_TWO, true,
					"(" + mPersonalInfo.getFavnum() + ")");
			// The counts arrive as strings and are parsed so the broadcast receiver can adjust
			// them; a non-numeric value would throw here.
			topicnum = Integer.parseInt(mPersonalInfo.getTopicnum());
			favnum = Integer.parseInt(mPersonalInfo.getFavnum());

		} else {
			if (mPersonalInfo.getStatus() != null
					&& mPersonalInfo.getStatus().equals("-2")) {
				status = true;
				img_feng.setVisibility(View.VISIBLE);
				PersonalWorksFragment.getObject().showEmtpyTipWithStatus(
						mPersonalInfo.getStatus());

			}
			findViewById(R.id.personal_edit).setVisibility(View.GONE);
			mPrivateChat.setVisibility(View.VISIBLE);
			// isliked "1" means already liked, so the button shows the undo background.
			if (mPersonalInfo.getIsliked().equals("1")) {
				isLiked = true;
				personal_dianzan
						.setBackgroundResource(R.drawable.personal_unpraise_bg);
			} else {
				isLiked = false;
				personal_dianzan
						.setBackgroundResource(R.drawable.personal_praise_bg);
			}
			// Relations 0 and 1 count as not friends and 2 and 3 as friends; any other value
			// leaves isFriends as it was.
			switch (Integer.parseInt(mPersonalInfo.getRelation())) {
			case 0:
				isFriends = false;
				break;
			case 1:
				isFriends = false;
				break;
			case 2:
				isFriends = true;
				break;
			case 3:
				isFriends = true;
				break;
			}

			if (!isFriends) {
				findViewById(R.id.personal_other_add)
						.setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.personal_other_add).setVisibility(
						View.GONE);
			}

			// For another user the topic count is written into the text tab, since the indicator
			// is hidden.
			tabview_texttab_total.setText("("
					+ mPersonalInfo.getTopicnum() + ")");
		}
		personal_dianzan_total.setText(mPersonalInfo.getLikenum());
		mSexAge.setVisibility(View.VISIBLE);
		mMyTutu.setText(getResources().getString(
				R.string.personal_my_tutu_bar, mPersonalInfo.getUid()));
		mPersonalTitle.setText(mPersonalInfo.getNickname());
		mPersonalAge.setText(String.valueOf(mPersonalInfo.getAge()));
		if (mPersonalInfo.getConstellation()!=null&&!mPersonalInfo.getConstellation().equals("")) {
			personal_constellation.setVisibility(View.VISIBLE);
			personal_constellation.setText(mPersonalInfo.getConstellation());
			findViewById(R.id.personal_constellation_point).setVisibility(View.VISIBLE);
		}else{
			personal_constellation.setVisibility(View.INVISIBLE);
			findViewById(R.id.personal_constellation_point).setVisibility(View.INVISIBLE);
		}
		mPersonalCity.setText(mPersonalInfo.getCity());
		mPersonalProvince.setText(mPersonalInfo.getProvince());
		// With both city and province blank the city field shows the area instead.
		if(mPersonalInfo.getCity().trim().equals("")&&mPersonalInfo.getProvince().trim().equals("")){
			mPersonalCity.setText(mPersonalInfo.getArea());
		}
		// An unknown gender still shows the male icon but keeps the default background.
		switch (mPersonalInfo.getGender()) {
		case Constant.MALE:
			mSexAge.setBackgroundResource(R.drawable.personal_male_bg);
			mPersonalSex.setImageResource(R.drawable.male);
			break;
		case Constant.FEMALE:
			mSexAge.setBackgroundResource(R.drawable.personal_female_bg);
			mPersonalSex.setImageResource(R.drawable.female);
			break;
		default:
			mPersonalSex.setImageResource(R.drawable.male);
			break;
		}

		mPersonalIntroduce.setText(mPersonalInfo.getSign());

		// The avatar URL comes from uid, avatar time and the "/100" suffix.
		String avat_url = ImageUtils.getAvatarUrl(mPersonalInfo.getUid(),
				mPersonalInfo.getAvatartime(), "/100");
		ImageLoader.getInstance().displayImage(avat_url, mPersonalHead,
				Constant.AVATAR_OPTIONS);
		// The works fragment is asked to show its grid right after the server topics are added.
		if (mPersonalInfo.getTopiclist() != null) {
			mWorksPicList.addAll(mPersonalInfo.getTopiclist());// my
																// works
																// pictures
			PersonalWorksFragment.getObject().showGridview(mPersonalInfo.getUid());
		}
		if (mPersonalInfo.getFavlist() != null) {
			mCollectsPicList.addAll(mPersonalInfo.getFavlist());// my
																// collects
																// pictures
			PersonalCollectFragment.getObject().showGridview();
		}
		// For the own profile, topics stored locally for this uid are appended after the server
		// topics.
		if (isSelf) {
			RequestDao rdao = new RequestDao(this);
			mDaoList = rdao.getAllLocalTopics(uid);
			mWorksPicList.addAll(mDaoList);
		}
		// e.g. honor level 3 gives index 2, the third drawable; level 0 gives -1 and level 6 gives
		// 5, and both hide the badge.
		int nLevel = mPersonalInfo.getUserhonorlevel() - 1;
		if ( nLevel >= 0 && nLevel < userhonorlevel.length) {
			personal_userhonorlevel.setVisibility(View.VISIBLE);
			personal_userhonorlevel.setImageResource(userhonorlevel[mPersonalInfo.getUserhonorlevel() - 1]);
		} else {
			personal_userhonorlevel.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.personal_dianzan_relative).setVisibility(View.VISIBLE);
		
		// The cover is only loaded when a non-empty URL was returned; otherwise img_wall keeps
		// what it already shows.
		if (mPersonalInfo.getHomecoverurl() != null&&!"".equals(mPersonalInfo.getHomecoverurl())) {
			ImageLoader.getInstance().displayImage(
					mPersonalInfo.getHomecoverurl(), img_wall,
					Constant.WALL_PICTURE_OPTIONS);
		}

	}
	
	/**
	 * Lets other classes, such as the tab fragments, end a pull that they started.
	 */
	public void stopUpOrDown(){
		if(mPullToRefreshView != null) {
			mPullToRefreshView.onRefreshComplete();
		}
	}

	/**
	 * Set by initData for status "-2"; nothing shown in this class sets it back.
	 */
	private boolean status;

	/**
	 * Click handler for the page's views; every case is skipped while status is set.
	 */
	public void onClick(final View view) {
		if (status) {
			return;
		}

		switch (view.getId()) {
		case R.id.personal_private_chat:
			// The first chat entry also needs a nickname; the one below only needs the profile to
			// be loaded.
			if (mPersonalInfo != null && mPersonalInfo.getUid() != null && mPersonalInfo.getNickname() != null) {
				startPrivateChatActivity(mPersonalInfo.getUid(), mPersonalInfo.getNickname(), mPersonalInfo.getAvatartime());
			}
			break;
		case R.id.personal_other_add:// add or delete friends
			if (uid != null) {
				addOrDeleteFriends(uid, isFriends);
			}
			break;
		case R.id.personal_other_private_chat:
			if (mPersonalInfo != null) {
				startPrivateChatActivity(mPersonalInfo.getUid(), mPersonalInfo.getNickname(), mPersonalInfo.getAvatartime());
			}
			break;
		case R.id.personal_bottom_nearby:
			startSameCityFriendsActivity();
			break;
		case R.id.personal_bottom_friends:
			if (uid != null) {
				startFriendsActivity(uid);
			}
			break;
		case R.id.personal_bottom_chatslist:
			// Own profile: this button opens the conversation list; for another user it opens a
			// private chat with them.
			if (isSelf) {
				show_chats_point = false;
				startChatsActivity();
				break;
			}
			if (mPersonalInfo != null && mPersonalInfo.getUid() != null && mPersonalInfo.getNickname() != null) {
				startPrivateChatActivity(mPersonalInfo.getUid(), mPersonalInfo.getNickname(), mPersonalInfo.getAvatartime());
			}
			break;
		case R.id.personal_bottom_newslist:
			show_news_point = false;
			startNewsActivity();
			break;
		case R.id.img_wall:
			// Only the owner can change the cover: is_from_wall makes onPictureReady treat the
			// next picture as a cover.
			if (isSelf) {
				is_from_wall = true;
				if (!isFinishing()) {
					// more_view is reused, and a view cannot be added to a new parent while it
					// still has one, so it is detached from the old dialog first.
					if (more_view.getParent() != null) {
						ViewGroup vg = (ViewGroup) more_view.getParent();
						vg.removeView(more_view);
					}
					try {
						// A new dialog is built on each click; any exception from showing it is
						// swallowed.
						base_dialog = new BaseDialog(this);
						base_dialog.show(more_view);
					} catch (Exception e) {
					}
				}
			}
			break;
		case R.id.personal_dianzan_relative:
			if(!isSelf){
				// A fast double click is ignored, so one tap sends only one like or cancel.
				if(QuickReturnUtils.isFastDoubleClick()){
					
				}else{
			    startScaleAnim(personal_dianzan);
			    dianzan(uid, isLiked);
			    }
			}
			break;
		case R.id.personal_info_head:
			if (mPersonalInfo != null) {
				// The empty suffix asks for the full-size avatar, unlike the "/100" used in the
				// header.
				String avatarUrl = ImageUtils.getAvatarUrl(mPersonalInfo.getUid(),mPersonalInfo.getAvatartime(),"");
				// Clearing is_from_wall makes a picture picked from this dialog go to the avatar
				// upload in onPictureReady.
				is_from_wall = false;
				dialog = PicShowDlg.showPic(this, "", "", avatarUrl, true,isSelf);
			}
			break;
		case R.id.personal_edit://edit personal info
			startAccountManagerActivity();
			break;
		}
	}// onClick() end
	
	private void startSameCityFriendsActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SameCityFriendsActivity.class);

        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

	/**
	 * Action bar buttons: back finishes; settings opens SettingActivity for the owner or
	 * RemarkUserActivity for others, and does nothing while status is set.
	 */
	public void onActionBar(final View view) {
		switch (view.getId()) {
		case R.id.personal_back:
			doBack();
			break;
		case R.id.personal_settings:// settings
			if (status) {
				break;
			}
			if (isSelf) {
				startSettingActivity(0);
			} else {
				startRemarkUserActivity();
			}
			break;
		}
	}// onActionBar() end

	/**
	 * Passes the current nickname, block flags and relation so RemarkUserActivity can show them;
	 * its result comes back through onActivityResult.
	 */
	private void startRemarkUserActivity() {
		Intent i = new Intent(this, RemarkUserActivity.class);
		i.putExtra("uid", uid);
		if (mPersonalInfo != null) {
			i.putExtra("remark",
					mPersonalInfo.getNickname() );
			i.putExtra("messageBolck", mPersonalInfo.getIsblock());
			i.putExtra("topicBolck", mPersonalInfo.getTopicblock());
			i.putExtra("relation",mPersonalInfo.getRelation());
		}
		startActivityForResult(i, 0);
	}


	@Override
	public void finish() {
		super.finish();
		if (fromNotifi && ActivityManager.getScreenManager().getStack().size() == 1) {
			startHomeActivity();
		}
		
	}

	

    private void doBack() {
		finish();
	}

	/**
	 * 添加朋友
	 * 
	 * @param user_id
	 */
	private void addFriends(String user_id) {
		QGHttpRequest qgHttpRequest = QGHttpRequest.getInstance();
		qgHttpRequest.getAddFriendsRequest(this, user_id,
				new QGHttpHandler(PersonalActivity.this) {
					@Override
					public void onFinish() {

						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						super.onFailure(statusCode, headers, responseString, throwable);

					}

					@Override
					public void onGetDataSuccess(Object data) {
						// On success the add button is hidden, a tip is shown, and contacts are
						// told of relation "3" by broadcast.
						isFriends = true;
						findViewById(R.id.personal_other_add)
								.setVisibility(View.GONE);
						new TopTip();
						TopTip.show(
								PersonalActivity.this,
								container_rl,
								"加好友成功",
								"他已经是你的好友了",
								getResources().getColor(R.color.black_trans),
								getResources().getColor(R.color.white),
								getResources()
										.getColor(R.color.home_release_time_color));
						Intent i=new Intent("action.update.contacts");
						Bundle b=new Bundle();
					   b.putString("devicesId", ContactsUtils.getUDID(PersonalActivity.this));	
					   // The broadcast carries device id, own uid, the other uid and the new
					   // relation.
					   b.putString("my_tutu_id", MyApplication.getInstance().getUserinfo().getUid());
					   b.putString("tutuid", user_id);
					   b.putString("relation","3");
					   i.putExtras(b);
					   PersonalActivity.this.sendBroadcast(i);
					   mPersonalInfo.setRelation("3");

					}
				});
	}

	/**
	 * Cancels the like and posts MESSAGE_DISLIKE with the server's new count; isLiked is only
	 * cleared after the server confirms.
	 */
	private void cancleLiked(String user_id) {
		QGHttpRequest.getInstance().dislikePersonal(PersonalActivity.this,
				user_id, new QGHttpHandler<LikedModle>(PersonalActivity.this,
						false) {

					@Override
					public void onGetDataSuccess(LikedModle data) {
						isLiked = false;
						Message message = new Message();
						message.what = MESSAGE_DISLIKE;
						message.arg1 = data.getLikenum();
						mPersonalHandler.sendMessage(message);

					}

				});
	}

	/**
	 * Mirror of cancleLiked: sets isLiked and posts MESSAGE_LIKE with the new count.
	 */
	private void dianzanLiked(String user_id) {
		QGHttpRequest.getInstance().likePersonal(PersonalActivity.this,
				user_id, new QGHttpHandler<LikedModle>(PersonalActivity.this,
						false) {

					@Override
					public void onGetDataSuccess(LikedModle data) {
						isLiked = true;
						Message message = new Message();
						message.what = MESSAGE_LIKE;
						message.arg1 = data.getLikenum();
						mPersonalHandler.sendMessage(message);

					}

				});
	}

	/**
	 * 删除朋友
	 * 
	 * @param user_id
	 */
	private void delFriends(String user_id) {
		QGHttpRequest qgHttpRequest = QGHttpRequest.getInstance();
		qgHttpRequest.getDelFriendsRequest(this, user_id,
				new QGHttpHandler(PersonalActivity.this) {
					@Override
					public void onFinish() {

						super.onFinish();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {

						super.onFailure(statusCode, headers, responseString, throwable);

					}

					@Override
					public void onGetDataSuccess(Object data) {
						// On success the contacts screens are told of relation "1" by broadcast,
						// and the cached relation follows.
						isFriends = false;
						Intent i=new Intent("action.update.contacts");
						Bundle b=new Bundle();
					   b.putString("devicesId", ContactsUtils.getUDID(PersonalActivity.this));	
					   b.putString("my_tutu_id", MyApplication.getInstance().getUserinfo().getUid());
					   b.putString("tutuid", user_id);
					   b.putString("relation","1");
					   i.putExtras(b);
					   PersonalActivity.this.sendBroadcast(i);
					   mPersonalInfo.setRelation("1");
					}
				});
	}

	/**
	 * The isFriends passed in chooses the request: friends are removed, others are added.
	 */
	private void addOrDeleteFriends(String user_id, boolean isFriends) {
		if (isFriends) {
			delFriends(user_id);
		} else {
			addFriends(user_id);
		}
	}

	/**
	 * isLiked chooses the request: a liked profile is un-liked, any other is liked.
	 */
	private void dianzan(String user_id, boolean isLiked) {
		if (!isLiked) {
			dianzanLiked(user_id);
		} else {
			cancleLiked(user_id);
		}
	}

	private void startHomeActivity() {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);

		Bundle bundle = new Bundle();
		
		intent.putExtras(bundle);
		startActivityForNew(intent);
	}

	private void startPrivateChatActivity(String user_id, String user_name,
			String avatar_time) {
		Intent intent = new Intent();
		// Without a login the chat button opens the login screen instead of the chat.
		if (MyApplication.getInstance().isLogin()) {
			intent.setClass(this, TIMChatActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("peer", user_id);
			bundle.putSerializable("to", new MemberInfo(avatar_time, user_name, user_id, null, null, null));
			intent.putExtras(bundle);
		} else {
			intent.setClass(this, LoginActivity.class);
		}

		

		startActivityForNew(intent);
	}

	private void startAccountManagerActivity() {
		Intent intent = new Intent();
		intent.setClass(this, AccountManagerActivity.class);

		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivityForNew(intent);
	}

	private void startWallImages() {
		Intent intent = new Intent();
		intent.setClass(this, WallImagesActivity2.class);

		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivityForNew(intent);
	}

	private void startNewsActivity() {
		Intent intent = new Intent();
		intent.setClass(this, NewsListActivty.class);

		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivityForNew(intent);
	}

	private void startChatsActivity() {
		Intent intent = new Intent();
		
		intent.setClass(this, RCConversationActivity.class);
		
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivityForNew(intent);
	}

	private void startSettingActivity(int tag) {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);

		Bundle bundle = new Bundle();
		// The int tag is put under the uid key; SettingActivity reads it from there.
		bundle.putInt(PERSONAL_USER_ID, tag);
		intent.putExtras(bundle);
		startActivityForNew(intent);
	}

	private void startFriendsActivity(String user_id) {
		Intent intent = new Intent();
		intent.setClass(this, FriendsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(PERSONAL_USER_ID, user_id);
		bundle.putBoolean("isSelf", isSelf);
		intent.putExtras(bundle);
		startActivityForNew(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from the remark screen: a new remark replaces the shown nickname, and the block
		// flags are copied back; without a loaded profile the page reloads instead.
		if (resultCode == REMARK_NAME_RESULT) {
			String nickName = data.getStringExtra("remark");
			
			
			if (mPersonalInfo != null) {
				if (nickName != null) {
					mPersonalInfo.setNickname(nickName);
					mPersonalTitle.setText(nickName);
				}
				mPersonalInfo.setIsblock(data.getIntExtra("messageBolck", 0));
				mPersonalInfo.setTopicblock(data.getIntExtra("topicBolck", 0));
			} else {
				getPersonalInfo(isSelf, uid, "1", PERSONAL_WORKS_LEN, false);
			}
		} else if (resultCode == TOPIC_DETAIL_RESULT) {
			// Result from a topic detail screen: type 0 replaces the works list, any other type
			// the collects list, and the matching fragment redraws its grid.
			List<TopicInfo> topics = (List<TopicInfo>) data.getSerializableExtra("topics");
			int type = data.getIntExtra("type", 0);
			if (type == 0) {
				mWorksPicList.clear();
				mWorksPicList.addAll(topics);
				PersonalWorksFragment.getObject().showGridview(mPersonalInfo.getUid());
			} else {
				mCollectsPicList.clear();
				mCollectsPicList.addAll(topics);
				PersonalCollectFragment.getObject().showGridview();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Short shrink animation on the like button, played before the request is sent.
	 */
	private void startScaleAnim(ImageView favImg) {
		Animation anim = AnimationUtils.loadAnimation(PersonalActivity.this,
				R.anim.fav_scale_100to75);
		favImg.startAnimation(anim);
	}

	// override method
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the action bar go to the gesture detector, and its result decides whether the
		// touch is consumed.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Every callback returns true; onDown returning true is what lets the detector go on to report
	 * the double tap.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {// 双击事件
			if (mScrollView != null) {
				mScrollView.scrollTo(0, 0);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {// 单击事件
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {// 移动动作
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {// 抛的动作
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {// 接触屏幕的时候
			return true;
		}
	}// end class

	/**
	 * Pull from the top reloads the profile; pull from the bottom asks the current tab's fragment
	 * for its next page.
	 */
	private PullToRefreshBase.OnRefreshListener<ScrollView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ScrollView>() {
		@Override
		public void onRefresh(final PullToRefreshBase<ScrollView> refreshView) {
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				// 刷新动画效果
				PlaySound.getInstance(PersonalActivity.this).toPlay(
						R.raw.refresh);
				mPersonalHead.startAnimation(translateAnimation);
				getPersonalInfo(isSelf, uid, "1", PERSONAL_WORKS_LEN, false);
			} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				if (mCurrentTab == 0) {
					PersonalWorksFragment.getObject().getPersonalWorksDown();
				} else if (mCurrentTab == 1) {
					PersonalCollectFragment.getObject().getPersonalCollectDown();
				}
			}

		}
	};

	/**
	 * Applies like results on the main thread: the count text becomes msg.arg1, and the button
	 * background shows the new state.
	 */
	private class PersonalHandler extends Handler {
		public PersonalHandler() {

		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_DISLIKE:
				personal_dianzan_total.setText(msg.arg1 + "");
				personal_dianzan
						.setBackgroundResource(R.drawable.personal_praise_bg);
				break;
			case MESSAGE_LIKE:
				personal_dianzan_total.setText(msg.arg1 + "");
				personal_dianzan
						.setBackgroundResource(R.drawable.personal_unpraise_bg);
				break;

			}

		}
	}

	private boolean is_from_wall;
	private Dialog dialog;

	/**
	 * Upload callback for a picked picture: is_from_wall, set by the last click, decides whether
	 * it becomes the cover or the avatar.
	 */
	@Override
	public void onPictureReady(File file) {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (is_from_wall) {
			// The local file is shown at once, before the cover upload finishes.
			ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(), img_wall);
			updateUserHomeCover("custom", file, "");
		} else {
			// The avatar is previewed from the local file, then uploaded; success swaps in the
			// server URL with the new avatar time.
			ImageLoader.getInstance().displayImage("file://" + file.getAbsolutePath(),
					mPersonalHead, Constant.AVATAR_OPTIONS);
			QGHttpRequest.getInstance().setAvatarRequest(this, file,
					new QGHttpHandlerAsyn<UserInfo>(this) {
						@Override
						public void onGetDataSuccess(final UserInfo data) {

							String avatarTime = data.getAvatartime();
							String avatorUrl = ImageUtils
									.getAvatarUrl(MyApplication.getInstance()
											.getUserinfo().getUid(), avatarTime);
							ImageLoader.getInstance().displayImage(avatorUrl,
									mPersonalHead, Constant.AVATAR_OPTIONS);

							// The new avatar time is written to the app-wide user, the page's
							// profile and the "tutu" preferences, so later URL builds use it.
							MyApplication.getInstance().getUserinfo()
									.setAvatartime(data.getAvatartime());
							mPersonalInfo.setAvatartime(avatarTime);
							SharedPreferences sp = getSharedPreferences(
									"tutu", 0);

							SharedPreferences.Editor edit = sp.edit();

							edit.putString("avatarTime", avatarTime);

							edit.commit();

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBytes, Throwable throwable) {
							// On failure the header goes back to the avatar built from the avatar
							// time last stored in preferences, and a toast reports the failure.
							SharedPreferences sp = getSharedPreferences(
									"tutu", 0);
							String avatarTime = sp.getString("avatarTime", null);
							String oldAvatorUrl = ImageUtils
									.getAvatarUrl(MyApplication.getInstance()
											.getUserinfo().getUid(), avatarTime);
							ImageLoader.getInstance().displayImage(
									oldAvatorUrl, mPersonalHead,
									Constant.AVATAR_OPTIONS);

							Toast.makeText(PersonalActivity.this,
									"呜呜，网络出现问题，修改失败...", Toast.LENGTH_SHORT).show();

						}
					});
		}
	}

	private void updateUserHomeCover(String covertype, File coverfile,
			String syscoverurl) {
		// Sends the cover as a "custom" upload with the file; success only shows a toast, since
		// img_wall already shows the local picture.
		QGHttpRequest.getInstance().updateUserHomeCover(this, covertype,
				coverfile, syscoverurl,
				new QGHttpHandlerAsyn<UserHomeCover>(PersonalActivity.this,
						false) {
					@Override
					public void onGetDataSuccess(final UserHomeCover data) {
						Toast.makeText(PersonalActivity.this, "照片墙修改成功", Toast.LENGTH_SHORT).show();
						data.getUserhomecoverurl();

					}

				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances registerBroadCast in initView.
		unRegisterBrocast();
	}

	private void unRegisterBrocast() {
		unregisterReceiver(mTopicBroadcastReceiver);
	}

	/**
	 * Keeps the page in step with actions taken on other screens.
	 */
	class TopicBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if ("com.quarerix.mobile.block_topic_action".equals(intent.getAction())) {
				String uid = intent.getStringExtra("uid");
				// Block and unblock actions only touch the cached profile when their uid is the
				// one on screen, and only once a profile is loaded.
				if (mPersonalInfo != null && uid.equals(mPersonalInfo.getUid())) {
					mPersonalInfo.setTopicblock(1);

				}
			} else if ("com.quarerix.mobile.unblock_topic_action".equals(intent.getAction())) {
				String uid = intent.getStringExtra("uid");
				if (mPersonalInfo != null && uid.equals(mPersonalInfo.getUid())) {
					mPersonalInfo.setTopicblock(0);

				}
			} else if ("com.quarerix.mobile.block_private_action".equals(intent.getAction())) {
				String uid = intent.getStringExtra("uid");
				if (mPersonalInfo != null && uid.equals(mPersonalInfo.getUid())) {
					mPersonalInfo.setIsblock(Constant.IS_BLOCK);

				}
			} else if ("com.quarerix.mobile.unblock_private_action".equals(intent.getAction())) {
				String uid = intent.getStringExtra("uid");
				if (mPersonalInfo != null && uid.equals(mPersonalInfo.getUid())) {
					mPersonalInfo.setIsblock(Constant.UN_BLOCK);

				}
			} else if ("com.quarerix.mobile.upload_wall".equals(intent.getAction())) {
				// The new cover URL is kept in a field and loaded on the UI thread.
				mCover_url = intent.getExtras().getString("cover_url");

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ImageLoader.getInstance().displayImage(mCover_url,
								img_wall, Constant.WALL_PICTURE_OPTIONS);

					}
				});

			} else if ("com.quarerix.mobile.del_topic_action".equals(intent.getAction())) {
				// Topic and favourite counters move only on the own profile, where the indicator
				// tabs are shown; e.g. favnum 5 and one deleted favourite shows "(4)".
				if (isSelf) {
					topicnum--;
					updateTabItemTotal(FRAGMENT_ONE, true, "(" + topicnum + ")");
				}
			} else if ("com.quarerix.mobile.del_fav_topic_action".equals(intent.getAction())) {
				if (isSelf) {
					favnum--;
					updateTabItemTotal(FRAGMENT_TWO, true, "(" + favnum + ")");
				}
			} else if ("com.quarerix.mobile.add_fav_topic_action".equals(intent.getAction())) {
				if (isSelf) {
					favnum++;
					updateTabItemTotal(FRAGMENT_TWO, true, "(" + favnum + ")");
				}
			}
		}
	}

	/**
	 * Marks a tip as read on the server; on success the app news count drops by one but never
	 * below zero.
	 */
	private void readTip(String tip_id) {
		QGHttpRequest.getInstance().readTipRequest(MyApplication.getInstance(), tip_id, new QGHttpHandler<String>(this,false) {
			
			@Override
			public void onGetDataSuccess(String data) {
				if(MyApplication.getInstance().getNewsNum()>0){
					MyApplication.getInstance().setNewsNum(MyApplication.getInstance().getNewsNum()-1);
				}
			}
		});
	}
	
	//supply tabs depending on isSelf
	protected int supplyTabs(final List<PersonalTabItem> tabs) {	
		// Own profile gets the photo and favourites tabs, anyone else only the photo tab; the
		// first tab is always the starting one.
		if (isSelf) {
			tabs.add(new PersonalTabItem(FRAGMENT_ONE, "照片", R.drawable.personal_works_icon_normal, R.drawable.personal_works_icon_selected,PersonalWorksFragment.class));
			tabs.add(new PersonalTabItem(FRAGMENT_TWO, "收藏", R.drawable.personal_collect_icon_normal, R.drawable.personal_collect_icon_selected,PersonalCollectFragment.class));
		} else {
			tabs.add(new PersonalTabItem(FRAGMENT_ONE, "照片", R.drawable.personal_works_icon_normal, R.drawable.personal_works_icon_selected,PersonalWorksFragment.class));
		}
		return FRAGMENT_ONE;
	}
	
	/**
	 * Sizes the pager to fit a grid of three square cells per row, but only when type is the page
	 * now shown.
	 */
	public void changePagerHeight(final int type, final int len) {
		if( mViewPager != null ) {
			int currentItemPos = mViewPager.getCurrentItem();
			if (type == currentItemPos) {
				int width = UiUtils.getInstance(this).getmScreenWidth();
				int cellSize = width/3;
				// e.g. on a 1080 px wide screen each cell is 360 px; 7 items need 3 rows, giving
				// 1080 px, while 0 to 6 items keep the two-row minimum of 720 px.
				int rows = len % 3 == 0 ? len / 3 : len / 3 + 1;
				int newHeight = cellSize * Math.max(rows, 2);
				RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
				pagerParams.height = newHeight;
				mViewPager.setLayoutParams(pagerParams);
			}
		}
	}

	/**
	 * 保存activity会回收的数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the cookies as a JSON string together with the user info and the two photo files,
		// so a recreated activity can rebuild the session and a pending photo step.
		super.onSaveInstanceState(outState);
		String authToken = CookieParser.parseCookies2Json(MyApplication
				.getInstance().getCookieStore());
		outState.putSerializable("userinfo", MyApplication.getInstance()
				.getUserinfo());
		
		outState.putString("authToken", authToken);
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
		outState.putSerializable("mCropPhotoFile", mCropPhotoFile);

	}

	/**
	 * 重新恢复activity回收的数据
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the photo files and gives the cookies and user info back to MyApplication; a
		// JSON error is only logged, and the session is then not recovered.
		try {
			UserInfo userinfo = (UserInfo) savedInstanceState
					.getSerializable("userinfo");
			String authToken = savedInstanceState.getString("authToken");
			
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
            mCropPhotoFile = (File) savedInstanceState.getSerializable("mCropPhotoFile");
			CookieStore cookieStore = CookieParser
					.pareseJson2Cookies(authToken);
			MyApplication.getInstance().recoverData(cookieStore, userinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	
}
