/*
 * Drives the home feed screen: a pull-to-refresh list of topics fetched page by page, an
 * auto-playing cover flow that follows the scroll position, and an avatar header that tracks the
 * topic in view. Topics and comments that the user publishes are added to the list at once as
 * local placeholders, then uploaded; mLocalTopicMap maps each placeholder's local id to its index
 * in mTopicList so the server copy can replace it later. Server deletions, blocks, remark-name
 * edits, network changes and history-import progress arrive through one broadcast receiver and
 * edit the same list. Every list mutation is followed by an adapter notify, and index shifts are
 * mirrored into mLocalTopicMap.
 */
package com.quarerix.mobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.XListView;
import com.handmark.pulltorefresh.library.QuickReturnType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.adapter.HomeFollowAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.application.MyContext;
import com.quarerix.mobile.auth.CookieParser;
import com.quarerix.mobile.base.BaseUploadActivity;
import com.quarerix.mobile.base.ITopicDisplay;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.dao.RequestDao;
import com.quarerix.mobile.download.video.DownLoadClientImpl;
import com.quarerix.mobile.download.video.DownLoadObserver;
import com.quarerix.mobile.download.video.VideoDownloader;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpHandlerAsyn;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.CheckImport;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.model.CommentList;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.model.TopicInfoList;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.model.VideoDownLoad;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.utils.VideoUtils;
import com.quarerix.mobile.view.AutoCoverFlowHelper;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.QuickReturnListViewOnScrollListener;
import com.quarerix.mobile.view.RoundProgressBar;
import com.quarerix.mobile.view.TipPop;
import com.quarerix.mobile.view.ToastView;
import com.quarerix.mobile.view.TopicMore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.json.JSONException;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.NetUtils;
import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.StringUtils;
import shouji.gexing.framework.utils.UiUtils;

public class HomeActivity extends BaseUploadActivity implements View.OnClickListener,
       BaseUploadActivity.IUploadCall, XListView.IXListViewListener,View.OnTouchListener, AutoCoverFlowHelper.OnScrollListPosListener,
       PopupWindow.OnDismissListener,ITopicDisplay,DownLoadObserver<VideoDownLoad>
{

	/**
	 * Result codes are matched against resultCode, not requestCode, in onActivityResult.
	 */
	public static final int ADD_COMMENT_RESULT = 9;
	public static final int ADD_TOPIC_RESULT = 10;
	public static final int FAV_RESULT = 15;
	public static final int IS_BLOCK_RESULT = 16;
	public static final String GET_WORKS_ID = "works_id";

	/**
	 * 当前头像图片
	 */
	private CircleImageView mCurrentAvator;

	private RelativeLayout mTitleBarRl;
	private XListView mTopicLv;
	private ImageView mTakePhotoImg;
	private ImageView mPersonInfoImg;
	private CircleImageView mRealPersonInfoImg;
	private HomeFollowAdapter mHomeAdapter;
	private AutoCoverFlowHelper mFlowHelper;

	private List<TopicInfo> mTopicList;
	/**
	 * 存储本地上传的Topic使用localRequestId作为key
	 */
	private HashMap<String, Integer> mLocalTopicMap;
	private RequestDao mRequestDao;
	private TopicBroadcastReceiver mTopicBroadcastReceiver;
	private GestureDetector mGestureDetector;
	private BaseDialog mDialog;
	private BaseDialog mDialogDown;
	private DownHandler mDownHandler;

	private TipPop mDelCommentTipPop;

	/*
	 * 分页相关字段
	 */
	public static final String REQUEST_SIZE = "17";
	/**
	 * Page size as an int; backTop uses it as the jump threshold, so long scrolls animate over at
	 * most 17 rows.
	 */
	private final int mScrollableItems = Integer.parseInt(REQUEST_SIZE);
	/**
	 * 判断请求是否完成
	 */
	private boolean mIsFinishRequest = true;
	private SharedPreferences sp;

	/* 新消息提示点 */
	private ImageView mNewPointImg;

	private MediaPlayer mMediaPlayer;
	// 当前滑动图片的位置
	private int mCurrentPosition = -1;
	private long mExitTime = 0;

	/**
	 * 是否暂停
	 */
	private boolean mIsPause;
	/**
	 * onPause 计数, 超过3次时刷新本地视图
	 */
	private int uploadLocalView;
	public static RongIMClient mRongIMClient;

	/**
	 * Last created instance, handed out by getIntance; onDestroy clears it only if it still points
	 * at this activity, so a newer instance is not wiped.
	 */
	private static HomeActivity mSelf;
	private View mTakePicDialogView;
	/**
	 * 公用View 举报 取消收藏 屏蔽用户
	 */
	private View mMoreView;
	private View mDelCommentDialogView;

	/**
	 * Set when a comment delete succeeds so the next popup dismissal skips resuming the auto flow.
	 */
	private boolean mIsDelCommentFinish;

	private VideoDownloader mDownloader;

	private QuickReturnListViewOnScrollListener scrollListener;



	public static HomeActivity getIntance()
	{
		return mSelf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mSelf = this;
		setContentView(R.layout.activity_home);
		// The handler must exist before initView registers the broadcast receiver, which posts
		// download progress to it.
		mDownHandler = new DownHandler();
		initView();
		initData();
		startContactsService();
		// Runs after initView because a successful check shows mDialogDown, built in initDialog.
		checkisExportmessage();
	}

	private void initView()
	{
		mTakePhotoImg = (ImageView) getViewById(R.id.img_take_photo);
		mPersonInfoImg = (ImageView) getViewById(R.id.img_person_info);
		mTopicLv = (XListView) getViewById(R.id.lv_pic_list);
		mTitleBarRl = (RelativeLayout) getViewById(R.id.home_action_bar);

		mCurrentAvator = (CircleImageView) getViewById(R.id.circleimg_current_show_avatar);
		mRealPersonInfoImg = (CircleImageView) getViewById(R.id.img_real_person_info);
		// This preference file supplies the uid, avatar time and nickname read in loadPersonAvatar
		// and when building local comments.
		sp = getSharedPreferences("tutu", MODE_PRIVATE);
		loadPersonAvatar();

		mNewPointImg = (ImageView) getViewById(R.id.personal_news_point);

		mTopicList = new ArrayList<TopicInfo>();
		// The adapter shares mTopicList by reference, so every add or remove below must be
		// followed by a notify call.
		mHomeAdapter = new HomeFollowAdapter(this, mTopicLv, mTopicList);
		mHomeAdapter.setOnClickListener(this);
		mTopicLv.setAdapter(mHomeAdapter);
		// Load-more stays off until the first refresh returns topics; requestData turns it on.
		mTopicLv.setPullLoadEnable(false);
		mTopicLv.setPullRefreshEnable(true);
		mTopicLv.setXListViewListener(this);

		mFlowHelper = new AutoCoverFlowHelper(this, mTopicLv);
		mFlowHelper.setOnScrollListPosListener(this);

		/*
		 * 1. 获取网络状态
		 */
		notifyNetStatus();

		initMediaPalyer();

		addListViewListener();

		mTakePhotoImg.setOnClickListener(this);

		mGestureDetector = new GestureDetector(new GestureListener());
		mTitleBarRl.setOnTouchListener(this);
		initDialog();

		registerBroadCast();
		
		// The downloader also gets the shared list, so it sees the same entries the adapter shows.
		mDownloader = new VideoDownloader(this,mTopicList);
		DownLoadClientImpl impl = DownLoadClientImpl.getInstance();
		// Registers for download progress; onDestroy unregisters, and notifyData receives the
		// updates.
		impl.registerObserver(this);
	}

	private void initMediaPalyer()
	{
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Looping keeps the current clip replaying; the completion listener moves the flow to the
		// next topic.
		mMediaPlayer.setLooping(true);
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				mFlowHelper.startAutoFlow(mCurrentPosition + 1, true, true);
			}
		});

		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				MobclickAgent.onEvent(HomeActivity.this, "media_player_error");
				mFlowHelper.pauseVideoPlay(true);
				// Returning true marks the error handled, so the player does not go on to call the
				// completion listener.
				return true;
			}
		});
	}


	/**
	 * Publishes a global status: 1 for Wi-Fi, 0 for another connected network, -1 for no
	 * connection; also rerun on every connectivity broadcast.
	 */
	private void notifyNetStatus()
	{
		if (NetUtils.checkNet(this))
		{
			if (NetUtils.getWifi(this))
			{

				Constant.netWorkStatus = 1;
			} else
			{
				Constant.netWorkStatus = 0;
			}
		} else
		{
			Constant.netWorkStatus = -1;
		}
	}


	/**
	 * Shows the signed-in user's avatar only when the app reports a login and a uid is stored;
	 * otherwise the placeholder image is shown and the real avatar hidden.
	 */
	final void loadPersonAvatar()
	{
		if (MyApplication.getInstance().isLogin())
		{
			String uid = sp.getString("tutu_uid", null);
			if (uid != null)
			{
				mPersonInfoImg.setVisibility(View.INVISIBLE);
				mRealPersonInfoImg.setVisibility(View.VISIBLE);
				String avatarTime = sp.getString("avatarTime", "");
				// avatarTime is part of the URL, so a changed avatar time produces a new URL and
				// bypasses the cached image.
				String avatarUrl = ImageUtils.getAvatarUrl(uid, avatarTime);

				ImageLoader.getInstance().displayImage(avatarUrl, mRealPersonInfoImg, Constant.AVATAR_OPTIONS);
				return;
			}
		}

		mPersonInfoImg.setVisibility(View.VISIBLE);
		mRealPersonInfoImg.setVisibility(View.INVISIBLE);

	}

	private void initData()
	{
		mLocalTopicMap = new HashMap<String, Integer>();
		mRequestDao = new RequestDao(this);

		// Seeds the header avatar's tag with the first topic's uid so a tap on it opens that user.
		if (mTopicList.size() > 0)
		{
			mCurrentAvator.setTag(mTopicList.get(0).getUid());
		}

		checkVersionUsable();
	}
    
    String update_url="";

	@Override
	public void onClick(View v)
	{
		// One listener for the activity's own buttons and for the buttons inside the dialogs it
		// inflates lazily.
		switch (v.getId())
		{
			case R.id.home_action_bar:
			{
				backTop();
			}
				break;
			case R.id.fl_real_person_info:
			{
				seePersonalInfo();
			}
				break;
			case R.id.img_take_photo:
			{
				takeTopic();
			}
				break;
			case R.id.circleimg_current_show_avatar:
			{
				// The tag holds the uid of the topic currently shown, set by changeAvatar; no tag
				// means no topic yet, so nothing opens.
				if (v.getTag() != null)
				{
					startPersonalActivity(v.getTag().toString());
				}
			}
				break;
			case R.id.share_tv_cancel:
			case R.id.photo_pop_tv_cancel:
			{
				mDialog.dismiss();
			}
				break;
			case R.id.pop_tv_submit:
			{
				delComment(v);
			}
				break;
			case R.id.pop_tv_cancel:
			{
				mDialog.dismiss();
				if (mDelCommentTipPop != null)
				{
					mDelCommentTipPop.dismiss();
				}
			}
				break;
			case R.id.photo_pop_tv_capture:
			{
				// 直接调用系统相机
				mDialog.dismiss();
				getPicFromCapture();
			}
				break;
			case R.id.photo_pop_tv_album:
			{
				mDialog.dismiss();
				Intent intent = new Intent(this, ChooImg2VideoActivity.class);
				intent.putExtra("is_take_photo", true);
				startActivityForNew(intent);
			}
				break;

			case R.id.take_small_video:
			{
				mDialog.dismiss();
				startRecoderActivity();
			}
				break;
			case R.id.share_tv_block:
			{
				blockTopic();
			}
				break;
			case R.id.share_tv_report:
			{
				reportTopic();
			}
				break;
			case R.id.share_tv_fav:
			{
				takeFav();
			}
				break;
			case R.id.tv_home_more:
			case R.id.tv_topic_more:
			{

				showMoreDialog(v);
			}
				break;
		}
	}

	private void reportTopic()
	{
		// mMoreView carries the TopicInfo copied in showMoreDialog, so these actions always act on
		// the topic whose menu was opened last.
		TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
		TopicMore.reportTopic(this, mDialog, topicInfo.getTopicid());
	}

	private void takeFav()
	{
		TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
		TopicMore.takeFav(this, mDialog, topicInfo);
	}

	private void blockTopic()
	{
		TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
		TopicMore.blockTopic(this, mDialog, topicInfo.getUid());
	}

	private void delComment(View v)
	{
		mDialog.dismiss();
		// Expects the parent of the clicked button to carry the Object[] set by
		// onDelCommentListener: list index, topic id, comment index, comment id.
		final Object[] params = (Object[]) ((View) v.getParent()).getTag();
		final int listPos = (int) params[0];
		String topicId = (String) params[1];
		final int commentPos = (int) params[2];
		String commentId = (String) params[3];

		QGHttpRequest.getInstance().delCommentRequest(this, topicId, commentId, new QGHttpHandler<String>(HomeActivity.this)
		{
			@Override
			public void onGetDataSuccess(String data)
			{
				// Marks the delete as finished so onDismiss does not resume the auto flow when the
				// popup closes.
				mIsDelCommentFinish = true;
				if (mDelCommentTipPop != null)
				{
					mDelCommentTipPop.dismiss();
				}
				TopicInfo topicInfo = mTopicList.get(listPos);
				// The local count and comment list are edited directly rather than refetched; the
				// captured indices assume the list has not shifted since the popup opened.
				topicInfo.setTotalcomment(topicInfo.getTotalcomment() - 1);
				topicInfo.getCommentlist().remove(commentPos);
				mHomeAdapter.notifyCommentPos(listPos, commentPos, null);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				if (mDelCommentTipPop != null)
				{
					mDelCommentTipPop.dismiss();
				}
				Toast.makeText(HomeActivity.this, getString(R.string.network_error_tip), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void seePersonalInfo()
	{
		if (MyApplication.getInstance().isLogin())// 是否登录
		{
			UserInfo user = MyApplication.getInstance().getUserinfo();
			if (user.getUid() != null)
			{
				startPersonalActivity(MyApplication.getInstance().getUserinfo().getUid());
				PlaySound.getInstance(this).toPlay(R.raw.open);
			}
		} else
		{
			startLoginActivity();
		}
	}

	private void takeTopic()
	{
		if (MyApplication.getInstance().isLogin())// 是否登录
		{
			PlaySound.getInstance(this).toPlay(R.raw.camera);
			showPublishTopicDialog();
		} else
		{
			startLoginActivity();
		}
	}

	/**
	 * 请求首页Topic列表
	 * 
	 * @param direction
	 *            "up" 为刷新, "down" 为加载更多
	 * @param startTopicId
	 * @param endTopicId
	 */
	private void requestData(final String direction, String startTopicId, String endTopicId)
	{
		// A second call while a request is in flight is dropped silently, not queued.
		if (mIsFinishRequest)
		{
			mIsFinishRequest = false;
			QGHttpRequest.getInstance().getHomeListRequest(this,startTopicId,endTopicId,REQUEST_SIZE, direction,null, new QGHttpHandler<TopicInfoList>(HomeActivity.this)
			{
				@Override
				public void onGetDataSuccess(TopicInfoList data)
				{
					if (data != null)
					{
						// Server-side deletions are removed before new topics are merged, so
						// indices computed below refer to the cleaned list.
						filterTopics(data);
						List<TopicInfo> topics = data.getList();
						int requestSize = topics.size();
						if (requestSize > 0)
						{
							// Auto flow stops before the list changes so it does not keep playing
							// against stale positions.
							mFlowHelper.stopAutoFlow();
							if ("up".equals(direction))
							{
								// Refresh results go on top. Example: 5 new topics onto 10
								// existing gives 15 entries; local placeholders move down 5, and
								// since 15 > 5 the view is re-anchored to keep the old first topic
								// in place.
								mTopicList.addAll(0, data.getList());
								moveUploadingTopicPos(requestSize);
								if (mTopicList.size() > 0)
								{
									mTopicLv.setPullLoadEnable(true);
									if (mTopicList.size() > requestSize)
									{
										locationSelectedPos(requestSize);
									} else
									{
										mHomeAdapter.notifyDataSetChanged();
									}

								}
							} else
							{
								mTopicList.addAll(topics);
								mHomeAdapter.notifyDataSetChanged();
							}

						}
						// The badge counts unread private messages from the IM client, when one
						// exists, plus the server's new-tips count.
						int private_num = 0;
						if(MyContext.getInstance().getRongIMClient() != null){
							private_num = MyContext.getInstance().getRongIMClient().getTotalUnreadCount();
						}
						changeNewPoint(private_num, data.getNewtipscount());
					}
				}

				@Override
				public void onFinish()
				{
					// Runs on success and failure alike, so the spinners stop and the in-flight
					// flag always resets.
					onRefreshComplete();
					mIsFinishRequest = true;
					super.onFinish();
				}
			});
		}
	}

	/**
	 * Each id in the server's delete list is removed from the feed through deleteTopic, which also
	 * fixes mLocalTopicMap.
	 */
	private void filterTopics(TopicInfoList data)
	{
		List<String> deleteList = data.getDeletelist();
		if (data.getDeletelist() != null)
		{
			int size = deleteList.size();
			if (size > 0)
			{
				for (int i = 0; i < size; i++)
				{
					deleteTopic(deleteList.get(i));
				}
			}
		}
	}

	/*
	 * 1. 刷新之后需要重新定位位置
	 */
	private void locationSelectedPos(int requestSize)
	{
		// Pauses the quick-return header while the selection jumps so the title bar does not slide
		// in response.
		scrollListener.setHeaderStopWork(true);
		
		View v = mTopicLv.getChildAt(1);
		int i;
		if (v == null)
		{
			// The anchor offset is a quarter of the screen width, plus the current top of child 1
			// when one is laid out.
			i = UiUtils.getInstance(this).getmScreenWidth() / 4;
		} else
		{
			i = UiUtils.getInstance(this).getmScreenWidth() / 4 + v.getTop();
		}
		mHomeAdapter.notifyDataSetChanged();
		// The +1 accounts for the one-row offset between list positions and mTopicList indices, as
		// in onScrollPos; with 5 new topics the old first topic, now index 5, is list position 6.
		mTopicLv.setSelectionFromTop(requestSize + 1, i);
		scrollListener.setHeaderStopWork(false);
	}


	/**
	 * Shifts every local placeholder index by the number of topics prepended above it, keeping the
	 * map aligned with mTopicList.
	 */
	private void moveUploadingTopicPos(int moveSize)
	{
		Iterator<Map.Entry<String, Integer>> iter = mLocalTopicMap.entrySet().iterator();
		Map.Entry<String, Integer> entry;
		while (iter.hasNext())
		{
			entry = iter.next();
			entry.setValue(entry.getValue() + moveSize);
		}
	}

	private void initDialog()
	{
		// Configures the inherited photo picker; the two dialogs are built once and reused for
		// every popup on this screen.
		modifyPicture(this, true);
		mDialog = new BaseDialog(this);
		mDialogDown = new BaseDialog(this, R.style.Transparent);

	}

	private View mDownLoadingView;
	private RoundProgressBar mRoundProgressBar;
	private TextView mDownTextView;

	private void showDelCommentDialog()
	{
		// Built lazily once; later calls reuse the same view and popup, and only the tag set by
		// the caller changes.
		if (mDelCommentDialogView == null)
		{
			mDelCommentDialogView = View.inflate(this, R.layout.dialog_base_layout, null);
			((TextView) mDelCommentDialogView.findViewById(R.id.tv_tip_title)).setText(getResources().getString(R.string.topic_del_comment));
			mDelCommentDialogView.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);
			mDelCommentDialogView.findViewById(R.id.pop_tv_submit).setOnClickListener(this);
			// 删除Comment的PopWindow
			mDelCommentTipPop = new TipPop(this, new String[] { "删除" }, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mDialog.show(mDelCommentDialogView);
				}
			}, this);
		}
	}
	
	
	private final void showDownloadHistoryPrivateDialog()
	{

	    	// Inflated once and reused; DownHandler updates the progress bar and text it holds.
	    	if(mDownLoadingView==null)
	    	{
	    	   mDownLoadingView = View.inflate(this, R.layout.dialog_down_histroy, null);
	           mRoundProgressBar = (RoundProgressBar)mDownLoadingView.findViewById(R.id.downloading);
	           mDownTextView= (TextView)mDownLoadingView.findViewById(R.id.progress);
	    	}
	    	
            mDialogDown.showFullScreen(mDownLoadingView);
	}

	private final void showPublishTopicDialog()
	{
		// Inflated once; every option's click returns to onClick, which first dismisses mDialog.
		if (mTakePicDialogView == null)
		{
			mTakePicDialogView = View.inflate(this, R.layout.dialog_take_photo, null);
			mTakePicDialogView.findViewById(R.id.photo_pop_tv_capture).setOnClickListener(this);
			mTakePicDialogView.findViewById(R.id.photo_pop_tv_album).setOnClickListener(this);
			mTakePicDialogView.findViewById(R.id.photo_pop_tv_cancel).setOnClickListener(this);
			mTakePicDialogView.findViewById(R.id.take_small_video).setOnClickListener(this);
		}
		mDialog.show(mTakePicDialogView);
	}

	private final void showMoreDialog(View moreView)
	{
		if (mMoreView == null)
		{
			mMoreView = View.inflate(this, R.layout.dialog_topic_more, null);
			mMoreView.findViewById(R.id.share_tv_block).setOnClickListener(this);
			mMoreView.findViewById(R.id.share_tv_report).setOnClickListener(this);
			mMoreView.findViewById(R.id.share_tv_fav).setOnClickListener(this);
			mMoreView.findViewById(R.id.share_tv_cancel).setOnClickListener(this);
		}
		// The favourite label reads 取消收藏 when isfav is 1 and 收藏 otherwise, matching the action
		// takeFav will perform.
		TopicInfo topicInfo = (TopicInfo) moreView.getTag();
		if (topicInfo != null)
		{
			((TextView) mMoreView.findViewById(R.id.share_tv_fav)).setText(topicInfo.getIsfav() == 1 ? "取消收藏" : "收藏");
		}
		// The tapped view's tag is copied onto the shared menu view so report, favourite and block
		// act on this topic.
		mMoreView.setTag(moreView.getTag());
		mDialog.show(mMoreView);
	}

	@Override
	public void onPictureReady(File file)
	{
		// The picked file is passed through the application object, not the intent;
		// CommentActivity is started with the theme flag.
		MyApplication.getInstance().themeFile = file;
		Intent intent = new Intent(this, CommentActivity.class);
		intent.putExtra("theme", true);
		startActivityForNew(intent);
	}

	/*
	 * 启动个人中心Activity
	 */
	private void startPersonalActivity(String uid)
	{
		Intent intent = new Intent();
		intent.setClass(this, PersonalActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("user_id", uid);
		intent.putExtras(bundle);
		startActivityForNew(intent);
	}

	/*
	 * 启动登陆Activity
	 */
	private void startLoginActivity()
	{
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivityForNew(intent);
	}

	private void addListViewListener()
	{
		final int h = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
		// Quick-return header: the title bar slides up by the action-bar height as the list
		// scrolls.
		scrollListener = new QuickReturnListViewOnScrollListener(QuickReturnType.HEADER, mTitleBarRl, -h, null, 0)
		{

			@Override
			protected void onRealScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Every real scroll asks the flow helper to recompute which visible item should
				// auto-play.
				mFlowHelper.startAutoFlow(visibleItemCount);
			}
		};
		scrollListener.setCanSlideInIdleScrollState(true);
		mTopicLv.setOnScrollListener(scrollListener);
	}

	private void changeAvatar(int currentPos)
	{
		// Ignores positions past the end, which can occur right after a deletion.
		if (currentPos < mTopicList.size())
		{
			TopicInfo topicInfo = mTopicList.get(currentPos);
			String avatorUrl = ImageUtils.getAvatarUrl(topicInfo.getUid(), topicInfo.getUserinfo().getAvatartime());
			mCurrentAvator.setTag(topicInfo.getUid());
			ImageLoader.getInstance().displayImage(avatorUrl, mCurrentAvator, Constant.AVATAR_OPTIONS);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mIsPause = true;
		if (uploadLocalView >= 3)
		{
			mHomeAdapter.uploadLocalViews();
			uploadLocalView = 0;
		} else
		{
			uploadLocalView++;
		}

		// Playback and video downloads pause with the activity; onResume resumes both.
		mFlowHelper.pauseVideoPlay();
		if(mDownloader != null){
			mDownloader.pauseVideo();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mIsPause = false;

        // Any popup left open is closed when the screen comes back.
        if(null !=mDialog && mDialog.isShowing())
        {  
		   mDialog.dismiss();
        }
 
		loadPersonAvatar();
		changeNewPoint();
		if(mDownloader != null){
			mDownloader.resumeVideo();
		}
		// Restarts the flow at the current topic, using the same +1 list offset as other
		// startAutoFlow calls.
		mFlowHelper.startAutoFlow(mCurrentPosition + 1, true, true);
	}

	@Override
	protected void onDestroy()
	{

		// The receiver and download observer registered in initView are released here, before the
		// superclass teardown.
		unRegisterBrocast();
		mFlowHelper.releaseMediaPlay();

		DownLoadClientImpl impl = DownLoadClientImpl.getInstance();
		impl.unregisterObserver(this);
		if (mSelf == this)
		{
			mSelf = null;
		}
		super.onDestroy();
	}

	@Override
	public void finish()
	{
		superFinish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Any landscape change is immediately forced back to portrait.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The cookie store is saved as JSON next to the user info so that, after the process is
		// recreated, onRestoreInstanceState can rebuild the login session.
		String authToken = CookieParser.parseCookies2Json(MyApplication.getInstance().getCookieStore());
		outState.putSerializable("userinfo", MyApplication.getInstance().getUserinfo());
		outState.putString("authToken", authToken);

		// The in-progress capture and crop files are kept so a camera result can still be found
		// after recreation.
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
		outState.putSerializable("mCropPhotoFile", mCropPhotoFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		try
		{
			UserInfo userinfo = (UserInfo) savedInstanceState.getSerializable("userinfo");
			String authToken = savedInstanceState.getString("authToken");
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
			mCropPhotoFile = (File) savedInstanceState.getSerializable("mCropPhotoFile");
			
			// Rebuilds cookies from the saved JSON and hands them to the application with the
			// user; a JSON parse failure is only logged, leaving the session unrestored.
			CookieStore store = CookieParser.pareseJson2Cookies(authToken);
			MyApplication.getInstance().recoverData(store, userinfo);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh()
	{
		request(true);
	}

	@Override
	public void onLoadMore()
	{
		request(false);
	}

	private void request(boolean up)
	{
		PlaySound.getInstance(this).toPlay(R.raw.refresh);
		// 本地数据不参与更新
		String startTopicId = null;
		String endTopicId = null;
		// Builds the two boundary ids from the current list; with an empty list both stay null.
		if (mTopicList.size() > 0)
		{
			for (int i = 0; mTopicList.size() > i; i++)
			{
				// Skips local placeholders. Example: a placeholder at index 0 and server topics
				// from index 1 make startTopicId the id at index 1.
				if (mLocalTopicMap.size() == 0 || !mLocalTopicMap.containsValue(i))
				{
					startTopicId = mTopicList.get(i).getTopicid();
					break;
				}
			}

			endTopicId = mTopicList.get(mTopicList.size() - 1).getTopicid();
		}

		if (up)
		{
			requestData("up", startTopicId, endTopicId);
		} else
		{
			// Load-more passes the last topic's id as the first argument and the first non-local
			// topic's id as the second.
			requestData("down", endTopicId, startTopicId);
		}
	}

	/*
	 * 处理发布Topic的新Intent
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Publishing can return through a new intent with this action as well as through
		// onActivityResult.
		if ("com.quarerix.mobile.add_topic_action".equals(intent.getAction()))
		{
			uploadTopic(intent);
		}
	}

	private void onRefreshComplete()
	{
		mTopicLv.stopRefresh();
		mTopicLv.stopLoadMore();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dispatch is on resultCode; any code not listed falls through to the superclass, which
		// handles picker results.
		switch (resultCode)
		{
			case TopicDetailPagerActivity.TOPIC_DETAIL_RESULT:
			{
				updateTopicData(data);
			}
				break;
			case ADD_COMMENT_RESULT:
			{
				uploadComment(data);
			}
				break;
			case ADD_TOPIC_RESULT:
			{
				uploadTopic(data);
			}
				break;
			case FAV_RESULT:
				// A missing index defaults to 0, and the size check skips indices no longer in the
				// list.
				int listPosition = data.getIntExtra("listPos", 0);
				int isFav = data.getIntExtra("isFav", 0);
				
				if(mTopicList.size() > listPosition){
					mTopicList.get(listPosition).setIsfav(isFav);
				}
				break;
			default:
			{
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/*
	 * 评论详情成功返回来的数据
	 */
	private void updateTopicData(Intent data)
	{
		@SuppressWarnings("unchecked")
		ArrayList<TopicInfo> topicInfos = (ArrayList<TopicInfo>) data.getSerializableExtra("topics");
		if (topicInfos != null && topicInfos.size() > 0)
		{
			// The adapter records the row that opened the detail page; -1 means no row, so nothing
			// is updated.
			int clickPos = mHomeAdapter.mClickListPosition;
			if(clickPos != -1 && topicInfos.size() > 0){
				TopicInfo backTopicInfo = topicInfos.get(0);
				// Only the first returned topic is used; its comments, like and favourite flags,
				// comment total and views are copied into the existing entry instead of replacing
				// it.
				TopicInfo topicInfo = mTopicList.get(clickPos);
				if (backTopicInfo != null)
				{
					List<Comment> comments = topicInfo.getCommentlist();
					comments.clear();
					comments.addAll(backTopicInfo.getCommentlist());
					topicInfo.setLikenum(backTopicInfo.getLikenum());
					topicInfo.setIslike(backTopicInfo.getIslike());
					topicInfo.setIsfav(backTopicInfo.getIsfav());
					topicInfo.setTotalcomment(backTopicInfo.getTotalcomment());
					topicInfo.setViews(backTopicInfo.getViews());

					mHomeAdapter.updateTopic(clickPos);
				}
			}
		}
	}

	/*
	 * 响应评论页面的评论, 绑定Tag
	 */
	private void uploadComment(Intent data)
	{
		if (MyApplication.getInstance().getUserinfo() != null)
		{
			String uid = MyApplication.getInstance().getUserinfo().getUid();
			// The array order is topic id, content, reply comment id, x, y, text frame; indices 0
			// to 5 are read directly.
			final String[] commentParams = data.getStringArrayExtra("commentParams");

			int listPos = data.getIntExtra("listPosition", 0);
			int invideotime = data.getIntExtra("invideotime", 0);

			final Comment comment = new Comment();
			comment.setUid(uid);
			// The local comment id is uid plus the current time in milliseconds, unique per user
			// as long as two comments are not made in the same millisecond.
			comment.setCommentid(uid + System.currentTimeMillis());
			comment.setTopicId(commentParams[0]);
			comment.setLocationx(commentParams[3]);
			comment.setLocationy(commentParams[4]);
			comment.setTxtframe(commentParams[5]);
			comment.setReplyCommentId(commentParams[2]);
			comment.setContent(commentParams[1]);
			comment.setInvideotime(invideotime);
			comment.setNickname(sp.getString("nickName", "我"));
			comment.setAvatartime(sp.getString("avatarTime", ""));

			final TopicInfo topicInfo = mTopicList.get(listPos);

			List<Comment> comList = topicInfo.getCommentlist();
			// The comment is shown right away, before the server answers; the server path later
			// replaces or rolls it back.
			topicInfo.setTotalcomment(topicInfo.getTotalcomment() + 1);
			comList.add(comment);

			/*
			 * 更新界面
			 */
			mHomeAdapter.notifyLastCommentPos(listPos);

			/*
			 * 更新Server
			 */
			uploadComment(commentParams, comment, topicInfo, listPos);
		}
	}

	/*
	 * 响应照片发布返回的数据
	 */
	private void uploadTopic(Intent data)
	{
		if (MyApplication.getInstance().getUserinfo() != null)
		{
			String uid = MyApplication.getInstance().getUserinfo().getUid();
			UploadTopic uploadTopic = (UploadTopic) data.getSerializableExtra("uploadTopic");

			// 先在本地创建Topic
			final TopicInfo topic = new TopicInfo();
			topic.setUid(uid);
			String localTopicId = uid + System.currentTimeMillis();
			topic.setType(uploadTopic.getType());
			topic.setLocalRequestId(localTopicId);
			topic.setContent("file:///" + uploadTopic.getPicFile());
			topic.setAddtime(System.currentTimeMillis() + "");
			topic.setUserinfo(MyApplication.getInstance().getUserinfo());
			topic.setCommentlist(new ArrayList<Comment>());
			// Video
			if (uploadTopic.getType() == 5)
			{
				topic.setVideourl("file:///" + uploadTopic.getVideoFile());
				topic.setVideotimes(uploadTopic.getVideoTime());
			}
			topic.setEmptycommenttxt(getResources().getString(R.string.upload_topic_tips));

			// The new placeholder is recorded at index 0 because it is inserted at the head of
			// mTopicList below.
			mLocalTopicMap.put(topic.getLocalRequestId(), 0);

			// 新增的第一个Comment
			Comment commentInfo = null;
			String uploadCommentContent = uploadTopic.getCommentContent();
			// A non-empty caption becomes the topic's first comment, linked to the placeholder by
			// the local topic id.
			if (uploadCommentContent != null && !"".equals(uploadCommentContent))
			{
				topic.setTotalcomment(1);

				List<Comment> comments = topic.getCommentlist();
				commentInfo = new Comment();
				commentInfo.setUid(uid);
				commentInfo.setNickname(sp.getString("nickName", "我"));
				commentInfo.setAvatartime(sp.getString("avatarTime", ""));
				commentInfo.setCommentid(uid + System.currentTimeMillis());
				commentInfo.setContent(uploadCommentContent);
				commentInfo.setLocationx(uploadTopic.getCommentLocationX());
				commentInfo.setLocationy(uploadTopic.getCommentLocationY());
				commentInfo.setTxtframe(uploadTopic.getCommentTxtframe());
				commentInfo.setLocalTopicId(localTopicId);
				comments.add(commentInfo);
			}

			mTopicList.add(0, topic);

			mHomeAdapter.notifyDataSetChanged();

			// Scrolls to the top and starts the flow on the new topic, list position 1.
			backTop();

			mFlowHelper.startAutoFlow(1, true, false);
			// The placeholder is persisted before the upload starts, and removed again from
			// storage only on success.
			mRequestDao.addLocalTopic(topic);
			uploadTopic(uploadTopic, topic, commentInfo);
		}
	}

	/*
	 * 上传 Comment到 服务器
	 */
	private void uploadComment(final String[] commentParams, final Comment comment, final TopicInfo topicInfo, final int listPos)
	{
		// Offline, the comment is stored for a later retry and no request is made.
		if (!NetUtils.checkNet(this))
		{
			mRequestDao.insertComment(comment);
		} else
		{
			MobclickAgent.onEvent(this, "send_comment_total_num");

			QGHttpRequest.getInstance().addComment(this, commentParams[0], commentParams[1], commentParams[2], commentParams[3],
					commentParams[4], commentParams[5], comment.getInvideotime(), new QGHttpHandler<CommentList>(HomeActivity.this)
					{
						@Override
						public void onGetDataSuccess(CommentList data)
						{
							MobclickAgent.onEvent(HomeActivity.this, "send_comment_success_num");
							if (data != null)
							{
								topicInfo.setUserComment(true);
								List<Comment> commentList = topicInfo.getCommentlist();
								// On success the server's list and total replace the optimistic
								// local ones, so the placeholder comment disappears in favour of
								// the server copy.
								topicInfo.setTotalcomment(Integer.parseInt(data.getTotal()));
								commentList.clear();
							
								commentList.addAll(data.getCommentlist());
								mHomeAdapter.notifyLastCommentPos(listPos);

							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
						{
							MobclickAgent.onEvent(HomeActivity.this, "send_comment_err_num");

							// For these two status codes the message is shown and the optimistic
							// comment is rolled back, taking the last list entry on the assumption
							// it is still the one added; other failures store it for retry.
							if (statusCode == 100019 || statusCode == 100020)
							{
								Toast.makeText(HomeActivity.this, responseString, Toast.LENGTH_SHORT).show();
								topicInfo.setUserComment(true);
								List<Comment> commentList = topicInfo.getCommentlist();

								topicInfo.setTotalcomment(topicInfo.getTotalcomment() - 1);
								commentList.remove(commentList.size() - 1);
								mHomeAdapter.notifyLastCommentPos(listPos);
							} else
							{
								mRequestDao.insertComment(comment);
							}

						}
					});
		}
	}

	private void uploadTopic(final UploadTopic uploadTopic, final TopicInfo topic, final Comment comment)
	{
		// Only offline with a caption takes this path; offline without a caption still goes on to
		// attempt the upload.
		if (!NetUtils.checkNet(this) && comment != null)
		{
			mRequestDao.insertComment(comment);
			String localTopicId = topic.getLocalRequestId();
			// Unboxes the map's index directly; a placeholder missing from the map would throw
			// here.
			int pos = mLocalTopicMap.get(localTopicId);
			TopicInfo topicInfo = mTopicList.get(pos);
			topicInfo.setEmptycommenttxt(getString(R.string.upload_topic_failure_tip));
			mHomeAdapter.notifyDataSetChanged();
		} else
		{
			final File uploadPicFile = new File(uploadTopic.getPicFile());
			File uploadVideoFile = null;
			final String videoFilePath = uploadTopic.getVideoFile();
			if (videoFilePath != null)
			{
				uploadVideoFile = new File(videoFilePath);
			}

			MobclickAgent.onEvent(HomeActivity.this, "send_topic_total_num");
			QGHttpRequest.getInstance().addTopicRequest(HomeActivity.this, uploadTopic.getType(), uploadPicFile, uploadVideoFile,
					uploadTopic.getVideoTime(), uploadTopic.getCommentContent(), uploadTopic.getCommentLocationX(),
					uploadTopic.getCommentLocationY(), uploadTopic.getCommentTxtframe(), new QGHttpHandlerAsyn<TopicInfo>(HomeActivity.this)
					{
						@Override
						public void onGetDataSuccess(TopicInfo data)
						{
							MobclickAgent.onEvent(HomeActivity.this, "send_topic_success_num");

							if (data != null)
							{
								// 更新SD缓存
								if (data.getVideourl() != null && videoFilePath != null)
								{
									File videoFile = new File(videoFilePath);
									VideoUtils.renameAndMoveFile(HomeActivity.this, videoFile, data.getVideourl());
								}

								String localTopicId = topic.getLocalRequestId();
								// The index is re-read at callback time because refreshes and
								// deletions may have moved the placeholder since the upload began.
								Integer pos = mLocalTopicMap.get(localTopicId);
								if (pos != null)
								{
									mTopicList.set(pos, data);
								}
								// 刷新
								mHomeAdapter.notifyDataSetChanged();
								// The finished topic is announced to other components, then the
								// placeholder is dropped from storage and from the map, and the
								// local picture file is deleted.
								RequestService.sendUploadTopicSuccessBrocat(HomeActivity.this, localTopicId, data);

								mRequestDao.removeLocalTopic(localTopicId);
								mLocalTopicMap.remove(localTopicId);
								if (uploadPicFile.exists())
								{
									uploadPicFile.delete();
								}
							} else
							{
								String localTopicId = topic.getLocalRequestId();
								Integer pos = mLocalTopicMap.get(localTopicId);
								// Without returned data the placeholder stays but its upload hint
								// is cleared; the bounds check guards a list that has shrunk.
								if (pos != null && mTopicList.size() > pos && pos >= 0)
								{
									mTopicList.get(pos).setEmptycommenttxt(null);
									mHomeAdapter.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
						{
							super.onFailure(statusCode, headers, responseString, throwable);
							MobclickAgent.onEvent(HomeActivity.this, "send_topic_err_num");

							// The same two status codes as the comment path mark the placeholder
							// with an error hint; other failures only store the first comment for
							// retry.
							if (statusCode == 100019 || statusCode == 100020)
							{
								Toast.makeText(HomeActivity.this, responseString, Toast.LENGTH_SHORT).show();

								String localTopicId = topic.getLocalRequestId();
								Integer pos = mLocalTopicMap.get(localTopicId);
								if (pos != null)
								{
									TopicInfo topicInfo = mTopicList.get(pos);
									topicInfo.setEmptycommenttxt(HomeActivity.this.getString(R.string.upload_topic_error_tip));
								}
								mHomeAdapter.notifyDataSetChanged();
							} else
							{
								if (comment != null)
								{
									mRequestDao.insertComment(comment);
								}
							}
						}
					});
		}
	}

	/*
	 * 改变外侧提示图标
	 */
	private void changeNewPoint(int newMessageCount, int newTipsCount)
	{
		// Stores both counts on the application so changeNewPoint() can rebuild the badge on
		// resume; the dot shows when their sum is non-zero.
		MyApplication app = MyApplication.getInstance();
		app.setNewsNum(newTipsCount);
		app.setPrivateNum(newMessageCount);

		int totalCount = newMessageCount + newTipsCount;
		mNewPointImg.setVisibility((totalCount == 0) ? View.GONE : View.VISIBLE);
	}

	private void changeNewPoint()
	{
		MyApplication app = MyApplication.getInstance();
		int totalCount = app.getNewsNum() + app.getPrivateNum();
		mNewPointImg.setVisibility((totalCount == 0) ? View.GONE : View.VISIBLE);
	}

	public void showPoint()
	{
		mNewPointImg.setVisibility(View.VISIBLE);
	}

	/*
	 * 事件分发
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Title-bar touches go only to the gesture detector; onDown returns true so later events
		// of the gesture, including the double tap, reach it.
		return mGestureDetector.onTouchEvent(event);
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			backTop();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e)
		{
			return true;
		}
	}

	/*
	 * 点击Title事件分发
	 */
	private void backTop()
	{
		int firstVisiblePosition = mTopicLv.getFirstVisiblePosition();
        // Near the top it scrolls smoothly; deeper down it first jumps to row 17 so the animation
        // covers at most 17 rows. Example: first visible 40 jumps to 17, then animates to 0.
        if(firstVisiblePosition < mScrollableItems)
        {
		  mTopicLv.smoothScrollToPosition(0);
        }
        else
        {
          mTopicLv.setSelection(mScrollableItems);
          mTopicLv.smoothScrollToPosition(0);

        }
		mTopicLv.clearFocus();
	}
	
	
	
	

	/**
	 * Starts the history download service only while the per-user import flag is not "1"; the
	 * default "0" means not yet imported.
	 */
	private void startGetHistory()
	{
		UserInfo user = MyApplication.getInstance().getUserinfo();
		if(user !=null && user.getUid() != null){
		String need = SpUtils.getFromLocal(this, "import_history", ""+user.getUid(),"0" );
		DebugUtils.error("debug", "---------------------checkNeedHistory:need:"+ need);
		if(need == null || !need.equals("1"))
		{
	        //下载服务
			DebugUtils.error("debug", "---------------------startGetHistory");
			Intent intent = new Intent(HomeActivity.this,MessageHistoryService.class);
			Bundle bundle=new Bundle();
			 bundle.putString("tutu_id", user.getUid());
		    intent.putExtras(bundle);
			startService(intent);
		}
			
		}
	}
	
	
	/**
	 * Asks the server whether history must be imported, skipped once the per-user flag is "1". A
	 * failed answer sets the flag so the check is not repeated; a successful one shows the
	 * progress dialog and starts the service.
	 */
	public void checkisExportmessage()
	{
		UserInfo user = MyApplication.getInstance().getUserinfo();

		if(user != null && user.getUid() != null){
		String need = SpUtils.getFromLocal(this, "import_history", ""+user.getUid(),"0" );
		DebugUtils.error("debug", "home---------------------checkNeedHistory:need:"+ need);
		if(need == null || !need.equals("1"))
		{
		QGHttpRequest.getInstance().getNeedHistory(this, new QGHttpHandler<CheckImport>(this)
		{
	
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				UserInfo user = MyApplication.getInstance().getUserinfo();
				if(user != null && user.getUid() != null){
					SpUtils.saveToLocal(HomeActivity.this, "import_history", ""+user.getUid(),"1");
					if(mDialogDown.isShowing())
					{
						mDialogDown.dismiss();
					}
				}
			}
			
			@Override
			public void onGetDataSuccess(CheckImport data) {	
	    		showDownloadHistoryPrivateDialog();
	    		startGetHistory();
			}
		});
		}
		}
	}
	
	

	
	/**
	 * Starts the contacts service for a signed-in user with a uid; nothing runs otherwise.
	 */
	private void startContactsService()
	{
		UserInfo user = MyApplication.getInstance().getUserinfo();
		if(user !=null && user.getUid() != null){
				//下载服务
				Intent intent = new Intent(HomeActivity.this,ContactsService.class);
				Bundle bundle=new Bundle();
				bundle.putString("tutu_id", user.getUid());
			    intent.putExtras(bundle);
				startService(intent);			
			}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Back must be pressed twice within 2000 ms: a press at 10000 ms shows the hint and
			// records it, and a second press at 11500 ms gives 1500, so the IM client is closed
			// and the process exits.
			if ((System.currentTimeMillis() - mExitTime) > 2000)
			{ // System.currentTimeMillis()无论何时调用，肯定大于2000
				Toast.makeText(getApplicationContext(), "再按一次退出Tutu", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else
			{
				MyApplication.getInstance().existRongIMClient();
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs download-progress updates on the main thread. 100 completes and closes the dialog, -100
	 * reports failure and closes it, and any other value moves the bar only forward.
	 */
	class DownHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case DOWN_MESSAGE:
				{
					RoundProgressBar roundProgressBar = mRoundProgressBar;
					int p = msg.arg1;
					 if (p==100) {
						 roundProgressBar.setProgress(100);
						 mDownTextView.setText("100%");
						 mDialogDown.dismiss();
					 }
					 else if(p==-100)
					 {
						 ToastView.showToast(HomeActivity.this, "历史数据导入失败，下次启动重新导入", ToastView.LENGTH_LONG);
						 mDialogDown.dismiss();
					 }
					 
					 // Only larger values are applied: at 40, a later 30 is ignored and 55 is
					 // shown as 55%.
					 int currentPro =roundProgressBar.getProgress();
					 
					 if(currentPro<p)
					 {
					     roundProgressBar.setProgress(p);
					     mDownTextView.setText(p+"%");
					 }
				}
					break;

			}
		}
	}
	
	public static final int DOWN_MESSAGE = 336;

	private void registerBroadCast()
	{
		mTopicBroadcastReceiver = new TopicBroadcastReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quarerix.mobile.del_topic_action");
		filter.addAction("com.quarerix.mobile.block_topic_action");
		filter.addAction("com.quarerix.mobile.modify_markname_action");
		filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("action.service.message.down");
		// Registered with a permission, so only senders holding INTERNAL_BROADCAST reach it,
		// including for system actions.
		registerReceiver(mTopicBroadcastReceiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
	}

	private void unRegisterBrocast()
	{
		unregisterReceiver(mTopicBroadcastReceiver);
	}

	/**
	 * 广播消息接收者
	 */
	class TopicBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// A server topic id is checked first; the local id is used only when no server id is
			// sent.
			if ("com.quarerix.mobile.del_topic_action".equals(intent.getAction()))
			{
				String topicId = intent.getStringExtra("topicId");
				String localTopicId = intent.getStringExtra("localTopicId");
				if (topicId != null)
				{
					deleteTopic(topicId);
				} else if (localTopicId != null)
				{
					deleteLocalTopic(localTopicId);
				}
				mHomeAdapter.notifyDataSetChanged();
			} else if ("com.quarerix.mobile.block_topic_action".equals(intent.getAction()))
			{
				String uid = intent.getStringExtra("uid");
				deleteBlockUserTopic(uid);
			} else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()))
			{
				String SYSTEM_REASON = "reason";
				String SYSTEM_HOME_KEY = "homekey";
				String reason = intent.getStringExtra(SYSTEM_REASON);
				// Records only the home-key reason; other reasons for closing system dialogs are
				// ignored.
				if (reason != null && SYSTEM_HOME_KEY.equals(reason))
				{
					MyApplication.getInstance().setClick_home(true);
				}
			} else if ("com.quarerix.mobile.modify_markname_action".equals(intent.getAction()))
			{
				// 修改备注名
				String uid = intent.getStringExtra("uid");
				String rename = intent.getStringExtra("remark");
				modifyMarkName(uid, rename);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
			{
				notifyNetStatus();
			}else if ("action.service.message.down".equals(intent.getAction())){
				// Forwards the import progress to DownHandler as DOWN_MESSAGE with the percentage
				// in arg1.
				int progress = intent.getExtras().getInt("down");
				Message message = new Message();
				message.what = DOWN_MESSAGE;
				message.arg1 = progress;
				mDownHandler.sendMessage(message);
			}
		}
	}

	private void deleteLocalTopic(String localTopicId)
	{
		int listSize = mTopicList.size();
		// Removes the first match found scanning from the end, drops its map entry, and shifts
		// every placeholder index above the removed one down by one.
		for (int i = listSize - 1; i >= 0; i--)
		{
			if (localTopicId.equals(mTopicList.get(i).getLocalRequestId()))
			{
				mTopicList.remove(i);
				mLocalTopicMap.remove(localTopicId);
				mHomeAdapter.notifyDataSetChanged();

				Map.Entry<String, Integer> entry;
				for (Iterator<Map.Entry<String, Integer>> iter = mLocalTopicMap.entrySet().iterator(); iter.hasNext();)
				{
					entry = iter.next();
					if (entry.getValue() > i)
					{
						entry.setValue(entry.getValue() - 1);
					}
				}
				break;
			}
		}

		// Refreshes the header avatar only for positions above 0 that still exist after the
		// removal.
		if (mCurrentPosition > 0 && mTopicList.size() > mCurrentPosition)
		{
			changeAvatar(mCurrentPosition);
		}
		mHomeAdapter.notifyDataSetChanged();
	}

	private void deleteTopic(String topicId)
	{
		int listSize = mTopicList.size();
		// Removes the last server topic with this id; map entries at the removed index are dropped
		// and those above it are shifted down one.
		for (int i = listSize - 1; i >= 0; i--)
		{
			if (topicId.equals(mTopicList.get(i).getTopicid()))
			{
				mTopicList.remove(i);
				mHomeAdapter.notifyDataSetChanged();

				Map.Entry<String, Integer> entry;
				for (Iterator<Map.Entry<String, Integer>> iter = mLocalTopicMap.entrySet().iterator(); iter.hasNext();)
				{
					entry = iter.next();
					if (entry.getValue() > i)
					{
						entry.setValue(entry.getValue() - 1);
					} else if (entry.getValue() == i)
					{
						iter.remove();
					}
				}
				break;
			}
		}

		if (mCurrentPosition > 0 && mTopicList.size() > mCurrentPosition)
		{
			changeAvatar(mCurrentPosition);
		}
	}

	/*
	 * 修改备注名
	 */
	private void modifyMarkName(String uid, String rename)
	{
		int listSize = mTopicList.size();
		// Updates every topic by this user, not only the first, since one user can own many rows.
		for (int i = listSize - 1; i >= 0; i--)
		{
			if (uid.equals(mTopicList.get(i).getUid()))
			{
				mTopicList.get(i).getUserinfo().setRemarkname(rename);
				mHomeAdapter.notifyDataSetChanged();
			}
		}
	}

	private void deleteBlockUserTopic(String uid)
	{
		// Removes all of the user's topics; iterating from the end keeps the remaining indices
		// valid during removal.
		int listSize = mTopicList.size();
		for (int i = listSize - 1; i >= 0; i--)
		{
			if (uid.equals(mTopicList.get(i).getUid()))
			{
				mTopicList.remove(i);
				mHomeAdapter.notifyDataSetChanged();
			}
		}
	}

	private void checkVersionUsable()
	{
		// The minimum version comes from remote config params; an empty or unparseable value
		// leaves it at 0, which never blocks.
		String min_version = MobclickAgent.getConfigParams(getApplicationContext(), "min_version");
		update_url = MobclickAgent.getConfigParams(getApplicationContext(), "update_url");

		if(null==update_url || update_url.trim().equals("")){
			update_url = "http://app.example/down";
		}
		
		int min_version_code = 0;

		if (!StringUtils.isEmpty(min_version))
		{
			try
			{
				min_version_code = Integer.valueOf(min_version);
			}catch (NumberFormatException e){
				e.printStackTrace();
			}

		}

		int version_code = 0;
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			version_code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		
		// Example: a minimum of "12" and an installed versionCode of 10 shows a dialog that exits
		// or opens the update URL; otherwise the normal update check runs.
		if (version_code < min_version_code)
		{
			
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("应用版本过低")
					.setMessage("您当前的应用版本过低，无法继续使用，请升级到最新版本！").setNegativeButton("取消", new DialogInterface.OnClickListener()
					{

						public void onClick(DialogInterface dialog, int whichButton)
						{
							finish();
						}
					}).setPositiveButton("升级", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							// 打开升级地址
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(update_url);
							intent.setData(content_url);
							startActivity(intent);
							finish();
						}
					}).show();

			// Back on the blocking dialog closes the activity, and outside touches are disabled,
			// so the dialog can only be left by its buttons or back.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
				{
					boolean flag = false;
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_BACK:
							finish();
							flag = true;
							break;
						default:
							break;
					}
					return flag;
				}
			});
			dialog.setCanceledOnTouchOutside(false);
		} else
		{
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
		}
	}


	/*
	 * 滑动到新位置时更新当前头像
	 */
	@Override
	public void onScrollPos(ListView parent, int pos)
	{
		// Shifts the flow's list position down by one to get the mTopicList index; the first row
		// gives -1 and is ignored.
		pos -= 1;
		if (pos >= 0)
		{
			changeAvatar(pos);
			mCurrentPosition = pos;
		}
	}
	/*
	 * 删除评论, 通过点击删除的方式
	 */
	@Override
	public void onDelCommentListener(View commentView, int listPos, String topicId, int commentPos, String commentId, boolean isHasframe)
	{
		PlaySound.getInstance(this).toPlay(R.raw.delete);
		// Packs the comment's identity in the order delComment unpacks it, and tags the confirm
		// view before the popup is shown.
		final Object[] delCommentParams = { listPos, topicId, commentPos, commentId };
		showDelCommentDialog();
		mDelCommentDialogView.setTag(delCommentParams);
		// When the comment has a frame, the popup is offset by the white border width.
		mDelCommentTipPop.show(commentView, isHasframe ? getResources().getDimensionPixelOffset(R.dimen.white_broder_width) : 0);
	}

	@Override
	public AutoCoverFlowHelper getFlowHelper()
	{
		return mFlowHelper;
	}

	@Override
	public void onDismiss()
	{
		// Resumes the auto flow unless a comment delete just finished; in that case the flag is
		// consumed and reset.
		if (!mIsDelCommentFinish)
		{
			// 单独处理
			mFlowHelper.resumeAutoFlow();
		} else
		{
			mIsDelCommentFinish = false;
		}
	}

	@Override
	public MediaPlayer getMediaPlayer()
	{
		return mMediaPlayer;
	}

	@Override
	public void notifyData(VideoDownLoad t)
	{
		// Progress is applied only when the download's URL matches the video of the topic
		// currently in view.
		if(mCurrentPosition>=0 && mTopicList.size()>mCurrentPosition)
		{
			TopicInfo topicInfo = mTopicList.get(mCurrentPosition);
			if(topicInfo!=null && t.getUrl().equals(topicInfo.getVideourl())){
				mFlowHelper.updateVideoProgress(t.getProgress(),t.getStatus(),t.getName());
			}
		}
	}

	@Override
	public VideoDownloader getDownloader()
	{
		return mDownloader;
	}

	@Override
	public int getBlockTopic()
	{
		return 0;
	}

	@Override
	public void showLayerMask()
	{
		// An empty, content-sized view shown in the shared dialog acts as a mask over the screen.
		View view = new View(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mDialog.show(view);
		
	}

	@Override
	public boolean isPause()
	{
		return mIsPause;
	}

	@Override
	public int getDownloadPos()
	{
		return mCurrentPosition;
	}

	@Override
	public View getConvertView()
	{
		return null;
	}


}
