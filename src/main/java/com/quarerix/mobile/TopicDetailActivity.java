/*
 * Shows one post with three paged lists beneath it: comments, likes and red-packet receivers. It
 * lets the user comment with emoticons and reply to, copy, delete or report comments, and it plays
 * the post's video while its row is on screen. onCreate wires the views, then requestTopicInfo
 * loads the post from the local store by local id or from the server. The three tab titles set
 * `type`, which makes onRefresh and onLoadMore page the matching list from its first or last flag.
 * A shared MediaPlayer and AutoCoverFlowHelper reach the adapters through ITopicDisplay. The flags
 * isPlay and isCheckPlayVideo decide when scrolling, the keyboard and the emoticon panel start or
 * pause playback, and new comments are shown at once before upload, then rolled back or queued
 * locally on failure.
 */
package com.quarerix.mobile;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.XListView;
import com.baoyz.swipemenulistview.XListView.IXListViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.QuickReturnType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.CommentAdpter;
import com.quarerix.mobile.adapter.HomeFollowAdapter;
import com.quarerix.mobile.adapter.TopicEmotionAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.base.ITopicDisplay;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.dao.RequestDao;
import com.quarerix.mobile.download.video.DownLoadClientImpl;
import com.quarerix.mobile.download.video.DownLoadObserver;
import com.quarerix.mobile.download.video.VideoDownloader;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.model.CommentEmotion;
import com.quarerix.mobile.model.NewCommentList;
import com.quarerix.mobile.model.TopicInfoList;
import com.quarerix.mobile.model.TopicReciveRedPacketModel;
import com.quarerix.mobile.model.TopicReciveRedPacketModel.TopicReciveItem;
import com.quarerix.mobile.model.TopicZanModel;
import com.quarerix.mobile.model.VideoDownLoad;
import com.quarerix.mobile.utils.CommentPicUtils;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.view.AutoCoverFlowHelper;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.KeyboardRelativeLayout;
import com.quarerix.mobile.view.KeyboardRelativeLayout.IOnKeyboardStateChangedListener;
import com.quarerix.mobile.view.QuickReturnListViewOnScrollListener;
import com.quarerix.mobile.view.TipPop;
import com.quarerix.mobile.view.TopTip;
import com.quarerix.mobile.view.TopicEmotionView;
import com.quarerix.mobile.view.TopicMore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.NetUtils;

/**
 * 话题详情，包括两种功能<br>
 * 1、查看单条话题的部分评论，以及该条话题的所有信息<br>
 * 2、接受点击通知时跳转的页面
 *
 */
public class TopicDetailActivity extends BaseActivity implements
        OnClickListener, ITopicDisplay, OnDismissListener,
        DownLoadObserver<VideoDownLoad>, IXListViewListener, OnTouchListener, IOnKeyboardStateChangedListener {
    /**
     * Message code handled by mHandler: it starts the flow helper and scrolls to a selected
     * comment. The same value is also passed to the HomeFollowAdapter constructor in
     * initHeaderView.
     */
    public static final int FLOW_SELECTED_WHAT = 2;
    /**
     * Intent extra keys. TOPIC_ID, COMMENT_ID and LOCAL_ID are read in onCreate and decide whether
     * requestTopicInfo loads from the local store or the server.
     */
    public static final String TOPIC_ID = "topic_id";
    public static final String COMMENT_ID = "comment_id";
    public static final String LOCAL_ID = "local_id";
    public static final String LIST_POS = "list_pos";
    /**
     * Set in onCreate and exposed through getInstance. onDestroy clears it only if it still points
     * at the instance being destroyed, so an older instance dying cannot clear a newer one.
     */
    private static TopicDetailActivity topicDetailActivity;
    private AutoCoverFlowHelper mFlowHelper;
    private BaseDialog mDialog;
    private XListView mCommentLv;
    private TextView mZanTitleView,mRecived_num,mRedpacketTitleView;
    private TextView mCommentTitleView;
    private View mCommentDetailView;
    private View redPacket_divider_view;
    private View mCommentTriangleView;
    private View mCommentDividerView;
    private View view_block;
    /**
     * Backing list of CommentAdpter, which receives this same instance. Server pages are inserted
     * at the front ("up") or appended ("down"), and findSelectedComment and the comment menus
     * index into it by adapter position.
     */
    private List<Comment> mNewComments;
    /**
     * Holds the displayed post at index 0; most methods here read only get(0). Its initial
     * capacity is 1.
     */
    private List<TopicInfo> mTopicList;
    private HomeFollowAdapter mTopicAdapter;
    private CommentAdpter mCommentAdpter;
    /**
     * Set only on a successful server load. When the post came from the local store it stays null,
     * and onRefresh then does nothing.
     */
    TopicInfo mTopicInfo;
    private MediaPlayer mMediaPlayer;
    private VideoDownloader mDownloader;
    private View mMoreView, mHeadView;
    private View mConvertView, mCommentFootView;
    private TipPop mCommentPop;
    private TipPop copyPop;
    private View mCommentPopView;
    private View delPop;
    /**
     * isPlay records whether the video is treated as playing. checkVideoInScreen, onResume and the
     * keyboard and back handlers read it to avoid starting or pausing twice.
     */
    private boolean mIsDelCommentFinish, mIsPause, isPlay;
    /**
     * Toggled between 0 and 1 by blockTopic, which alternates the block and unblock calls each
     * time it runs.
     */
    private int block;
    private QuickReturnListViewOnScrollListener mOnScrollListener;
    /**
     * Position backTop jumps to before animating to the top, so the smooth scroll never covers
     * more than this many rows.
     */
    private final int mScrollableItems = 17;
    /**
     * mTipId is a notification tip id sent to readTip. mLocalTopicId identifies a post stored
     * locally before upload.
     */
    private String mTopicId, mCommentId, mLocalTopicId, mTipId;
    private RequestDao mRequestDao;
    private CircleImageView avatorView;
    private ImageView backImg, delImg, delTopicImg, iv_topic_emotion;
    private EditText et_topic_comment;
    private InputMethodManager mInputMethodManager;
    private ArrayList<CommentEmotion> emotions;
    private GridView gv_emotion;
    private RelativeLayout rl_emotion_bottom;
    private LinearLayout ll_emotion_page;
    private TopicEmotionAdapter topicEmotionAdapter;
    /**
     * Comment being replied to. Null means a new comment goes to the post itself. It is cleared
     * when the list is touched, after sending, and when the keyboard closes with empty text.
     */
    private Comment replyComment = null;
    private TipPop delCommentPop;
    private RelativeLayout container_rl;
    private String topicUid = "";
    private boolean fromNotifi;
    /**
     * Cleared while the emoticon panel is being opened from its button. Scroll and keyboard-hide
     * callbacks then skip checkVideoInScreen, so layout changes do not restart the video.
     */
    private boolean isCheckPlayVideo = true;
    /**
     * Total and received counts from the red-packet info of the latest receiver page, shown in the
     * tab title and the received-count label.
     */
    private int total_num, recive_num;
    /**
     * Set to true in the long-click handler when the viewer is the post's author; it widens the
     * comment menu to include delete for other users' comments.
     */
    private boolean isSelf = false;
    /**
     * Selected tab: 0 comments, 1 likes, 2 red-packet receivers. onRefresh, onLoadMore and
     * refreshTitle switch on it.
     */
    private int type = 0;
    /**
     * Page size sent with like and receiver requests, as a string.
     */
    private int len = 50;
    /**
     * Like and receiver pages are inserted at the front for "up" and appended for "down"; their
     * first and last item flags anchor the next request.
     */
    private ArrayList<TopicZanModel.TopicZanItemModel> zan_list = new ArrayList<TopicZanModel.TopicZanItemModel>();
    private ArrayList<TopicReciveItem> recive_red_packet_list = new ArrayList<TopicReciveItem>();

    /**
     * Returns the live activity, or null before onCreate and after onDestroy of the current
     * instance.
     */
    public static TopicDetailActivity getInstance() {
        return topicDetailActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters below: extras are read before initEmotionView, because it checks
        // replyComment. initHeaderView needs mCommentLv found, and runs before setAdapter.
        // mRequestDao exists before requestTopicInfo uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        topicDetailActivity = this;
        // A comment passed by the caller opens the screen in reply mode; initEmotionView hands it
        // to setReplyCommentData.
        replyComment = (Comment) getIntent().getSerializableExtra("comment");
        topicUid = getIntent().getStringExtra("topicUid");
        mTopicId = getIntent().getStringExtra(TOPIC_ID);
        mCommentId = getIntent().getStringExtra(COMMENT_ID);
        mLocalTopicId = getIntent().getStringExtra(LOCAL_ID);
        mTipId = getIntent().getStringExtra("tipid");
        fromNotifi = getIntent().getBooleanExtra("fromNotifi", false);
        KeyboardRelativeLayout rl_topic_keyboard = (KeyboardRelativeLayout) findViewById(R.id.rl_topic_keyboard);
        rl_topic_keyboard.setOnKeyboardStateChangedListener(this);
        container_rl = (RelativeLayout) findViewById(R.id.container_rl);
        delTopicImg = (ImageView) findViewById(R.id.img_del_topic);
        backImg = (ImageView) findViewById(R.id.title_tv_left);
        delImg = (ImageView) findViewById(R.id.iv_topic_delete);
        avatorView = getViewById(R.id.circleimg_current_show_avatar);
        mCommentFootView = getViewById(R.id.rl_topic_detail_emotion);
        // The comment input bar stays hidden until a server load succeeds with a topic id.
        mCommentFootView.setVisibility(View.INVISIBLE);
        mHeadView = getViewById(R.id.title_rl);
        mCommentLv = (XListView) findViewById(R.id.lv_topic_list);
        // Detector fed from the title bar's touches through onTouch; only a double tap does
        // anything, scrolling the list to the top.
        mGestureDetector = new GestureDetector(new GestureListener());
        mNewComments = new ArrayList<Comment>();
        initHeaderView();
        initEmotionView();
        // The adapter shares mNewComments and receives the long-click listener field, which field
        // initialization has already assigned before onCreate runs.
        mCommentAdpter = new CommentAdpter(this, mNewComments, this,
                onLongClickListener);
        mCommentLv.setAdapter(mCommentAdpter);
        // Hidden until requestTopicInfo succeeds, so an empty list is not shown while loading or
        // after a failure.
        mCommentLv.setVisibility(View.INVISIBLE);
        backImg.setOnClickListener(this);
        delImg.setOnClickListener(this);
        avatorView.setOnClickListener(this);
        mCommentLv.setXListViewListener(this);
        // Any touch on the list hides the keyboard and emoticon panel and drops reply mode.
        // Returning false lets the list still scroll and handle the touch.
        mCommentLv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputMethodManager.hideSoftInputFromWindow(
                        et_topic_comment.getWindowToken(), 0);
                if (rl_emotion_bottom.getVisibility() == View.VISIBLE) {
                    rl_emotion_bottom.setVisibility(View.GONE);
                }
                et_topic_comment.setText("");
                et_topic_comment.setHint(getResources().getString(
                        R.string.topic_detail_send_hint));
                replyComment = null;
                return false;
            }
        });
        initScorllListViewListener();
        initPop();
        mRequestDao = new RequestDao(this);
        // readTip runs only for a non-blank tip id, as when the screen was opened from a
        // notification.
        if (mTipId != null && !mTipId.trim().equals("")) {
            readTip(mTipId);
        }
        // Title bar touches go to mGestureDetector through this activity's onTouch.
        mHeadView.setOnTouchListener(this);
        registerBoradcastReceiver();
        requestTopicInfo();
        requestEmotionData();
        initMediaPalyer();
        mDownloader = new VideoDownloader(this, mTopicList);
        // Registers for download progress delivered to notifyData; onDestroy unregisters it.
        DownLoadClientImpl.getInstance().registerObserver(this);
    }

    private void initEmotionView() {
        view_block = findViewById(R.id.view_block);
        // Overlay shown while the keyboard or emoticon panel is up. Touching it closes both, and
        // if the panel was open it re-enables video checks. It resets isPlay to false so
        // checkVideoInScreen can restart playback when the post row is visible.
        view_block.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputMethodManager.hideSoftInputFromWindow(
                        et_topic_comment.getWindowToken(), 0);
                if (rl_emotion_bottom.getVisibility() == View.VISIBLE) {
                    isCheckPlayVideo = true;
                    rl_emotion_bottom.setVisibility(View.GONE);
                    iv_topic_emotion.setSelected(false);
                    int firstPosition = mCommentLv.getFirstVisiblePosition();
                    isPlay = false;
                    checkVideoInScreen(mCommentLv, firstPosition);
                }
                et_topic_comment.setText("");
                et_topic_comment.setHint(getResources().getString(
                        R.string.topic_detail_send_hint));
                replyComment = null;
                return false;
            }
        });
        // Assigned here, before any touch can reach the list listener set up in onCreate that also
        // uses it.
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        iv_topic_emotion = (ImageView) findViewById(R.id.iv_topic_emotion);
        iv_topic_emotion.setOnClickListener(this);
        et_topic_comment = (EditText) findViewById(R.id.et_topic_comment);
        et_topic_comment.setOnClickListener(this);
        findViewById(R.id.iv_topic_send).setOnClickListener(this);
        findViewById(R.id.iv_add_emotion).setOnClickListener(this);
        ll_emotion_page = (LinearLayout) findViewById(R.id.ll_emotion_page);
        rl_emotion_bottom = (RelativeLayout) findViewById(R.id.rl_emotion_bottom);
        gv_emotion = (GridView) findViewById(R.id.gv_emotion);
        // A transparent selector hides the grid's default press highlight; the chosen tab is shown
        // by the adapter's selected position instead.
        gv_emotion.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_emotion.setOnItemClickListener(emotionTitleClick);
        topicEmotionAdapter = new TopicEmotionAdapter(this);
        // Tab 0 is preselected to match the first page, which requestEmotionData builds from
        // emotions.get(0).
        topicEmotionAdapter.setSelectedPosition(0);
        gv_emotion.setAdapter(topicEmotionAdapter);
        // Enters reply mode when onCreate received a "comment" extra.
        if (replyComment != null && !"".equals(replyComment)) {
            setReplyCommentData(replyComment);
        }
    }

    private void initHeaderView() {
        // Header inflated once and added to the list. mConvertView is the post row inside it, and
        // it is filled by calling mTopicAdapter.getView directly rather than through the list.
        mCommentDetailView = View.inflate(this, R.layout.head_topic_detail,
                null);
        mCommentTriangleView = mCommentDetailView
                .findViewById(R.id.img_topic_detail_comment_triangle);
        mCommentTitleView = (TextView) mCommentDetailView
                .findViewById(R.id.tv_topic_detail_comment_title);
        mZanTitleView = (TextView) mCommentDetailView
                .findViewById(R.id.tv_topic_detail_zan_title);
        mRedpacketTitleView = (TextView) mCommentDetailView.findViewById(R.id.tv_topic_detail_redpacket_title);
        mCommentDividerView = mCommentDetailView
                .findViewById(R.id.v_topic_detail_comment_divider);
        mConvertView = mCommentDetailView.findViewById(R.id.rl_topic_item);
        redPacket_divider_view = mCommentDetailView.findViewById(R.id.topic_detail_redpacket_divder_v);
        mRecived_num = (TextView) mCommentDetailView.findViewById(R.id.tv_topic_detail_redpacket_recived_num);
        mCommentTitleView.setOnClickListener(this);
        mZanTitleView.setOnClickListener(this);
        mRedpacketTitleView.setOnClickListener(this);
        // Capacity 1, since the screen holds one post.
        mTopicList = new ArrayList<TopicInfo>(1);
        // This adapter is never attached to a list. It renders the post into mConvertView and
        // receives the comment-change notifications.
        mTopicAdapter = new HomeFollowAdapter(this, mTopicList, false,
                FLOW_SELECTED_WHAT);
        mTopicAdapter.setOnClickListener(this);
        mFlowHelper = new AutoCoverFlowHelper(this, false);
        // Added before onCreate calls setAdapter, which older platform versions require for header
        // views.
        mCommentLv.addHeaderView(mCommentDetailView);
        // Colors the three tab titles for the initial type 0.
        refreshTitle();
    }

    private void initPop() {
        // delPop is one confirmation view reused for deleting the post and deleting a comment;
        // showDialog sets its title and the submit tag that onClick branches on.
        mDialog = new BaseDialog(this);
        delPop = getLayoutInflater().inflate(R.layout.dialog_base_layout, null);
        delPop.findViewById(R.id.pop_tv_submit).setOnClickListener(this);
        delPop.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);
        // One-item popup whose only entry opens the comment-deletion confirmation.
        delCommentPop = new TipPop(this, new String[] { getResources()
                .getString(R.string.delete) }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(true);
            }
        });
    }

    private void initMediaPalyer() {
        // One player is shared with the adapters through getMediaPlayer.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                getFlowHelper().startAutoFlow(0, true, true);
            }
        });
        // Logs an analytics event and pauses playback. Returning true marks the error as handled,
        // so the player does not also call the completion listener.
        mMediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                MobclickAgent.onEvent(TopicDetailActivity.this, "media_player_error");
                mFlowHelper.pauseVideoPlay(true);
                return true;
            }
        });
        // Marks playback as running once preparation finishes, so scroll checks will pause rather
        // than start it again.
        mMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                isPlay = true;
            }
        });
    }

    private void initScorllListViewListener() {
        // The title bar hides and returns with scrolling, using the footer height as its offset.
        int footHeight = getResources().getDimensionPixelSize(
                R.dimen.topic_detail_item_foot_height);
        mOnScrollListener = new QuickReturnListViewOnScrollListener(
                QuickReturnType.HEADER, mHeadView, -footHeight, null, footHeight) {
            @Override
            protected void onRealScroll(AbsListView listview,
                    int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Each real scroll checks whether the post's video is still on screen, except
                // while the emoticon panel is opening.
                if (isCheckPlayVideo) {
                    checkVideoInScreen(listview, firstVisibleItem);
                }
            }
        };
        mOnScrollListener.setCanSlideInIdleScrollState(true);
        mCommentLv.setOnScrollListener(mOnScrollListener);
    }

    /**
     * The menu view is inflated once and reused. Its tag is set to the post each time it is shown,
     * so blockTopic, reportTopic and takeFav read the post from it.
     */
    private final void showMoreDialog(View moreView) {
        if (mMoreView == null) {
            mMoreView = View
                    .inflate(this, R.layout.dialog_topic_more, null);
            mMoreView.findViewById(R.id.share_tv_block).setOnClickListener(
                    this);
            mMoreView.findViewById(R.id.share_tv_report).setOnClickListener(
                    this);
            mMoreView.findViewById(R.id.share_tv_fav).setOnClickListener(this);
            mMoreView.findViewById(R.id.share_tv_cancel).setOnClickListener(
                    this);
        }
        TopicInfo topicInfo = (TopicInfo) moreView.getTag();
        // The favorite label shows "cancel favorite" when isfav is 1 and "favorite" otherwise.
        if (topicInfo != null) {
            ((TextView) mMoreView.findViewById(R.id.share_tv_fav))
                    .setText(topicInfo.getIsfav() == 1 ? getResources()
                            .getString(R.string.cancel_fav) : getResources()
                            .getString(R.string.fav));
        }
        mMoreView.setTag(topicInfo);
        mDialog.show(mMoreView);
    }

    /**
     * Positions 0 and 1 are header rows, and position 1 is the post. getChildAt(1 -
     * firstVisibleItem) always picks that row: first visible 0 gives child 1, first visible 1
     * gives child 0. From position 2 on, the post is off screen and the video is paused.
     */
    private void checkVideoInScreen(AbsListView listview, int firstVisibleItem) {
        if (firstVisibleItem <= 1) {
            View convertView = ((ListView) listview).getChildAt(1 - firstVisibleItem);
            if (convertView != null) {
                int[] locations = new int[2];
                View commentView = convertView.findViewById(R.id.img_topic_switch_comment);
                // The screen y of the comment-switch icon decides: above 0 starts playback if it
                // is not playing, below 0 pauses it if it is. Exactly 0 changes nothing.
                commentView.getLocationOnScreen(locations);
                if (locations[1] > 0 && !isPlay && mFlowHelper != null) {
                    mFlowHelper.startAutoFlow(0, true, true);
                    isPlay = true;
                } else if (locations[1] < 0 && isPlay && mFlowHelper != null) {
                    mFlowHelper.pauseVideoPlay();
                    isPlay = false;
                }
            }
        } else {
            if (isPlay) {
                getFlowHelper().pauseVideoPlay();
                isPlay = false;
            }
        }
    }

    /**
     * Uses the local store only when there is no server id but there is a local id, and the post
     * is found there. Any other case goes to the server with mTopicId and mCommentId, which may be
     * null.
     */
    public void requestTopicInfo() {
        if (null == mTopicId && mLocalTopicId != null) {
            TopicInfo topicInfo = mRequestDao.getTopic(mLocalTopicId);
            if (null != topicInfo) {
                mTopicList.add(topicInfo);
                mTopicAdapter.notifyDataSetChanged();
                delImgVisibility();
                findSelectedComment();
                return;
            }
        }
        QGHttpRequest.getInstance().topicDetailRequest(
                TopicDetailActivity.this,
                mTopicId,
                mCommentId,
                new QGHttpHandler<TopicInfoList>(TopicDetailActivity.this, true, container_rl) {
                    @Override
                    public void onGetDataSuccess(TopicInfoList data) {
                        // Only the first post of the response is used.
                        mTopicInfo = data.getList().get(0);
                        // With no server id, a successful response still shows the deleted-post
                        // image and keeps the list and input bar hidden.
                        if (null == mTopicId) {
                            delTopicImg.setVisibility(View.VISIBLE);
                            mCommentLv.setVisibility(View.INVISIBLE);
                            mCommentFootView.setVisibility(View.INVISIBLE);
                        } else {
                            mCommentLv.setVisibility(View.VISIBLE);
                            mCommentFootView.setVisibility(View.VISIBLE);
                            String avatorUrl = ImageUtils.getAvatarUrl(
                                    mTopicInfo.getUid(), mTopicInfo
                                            .getUserinfo().getAvatartime());
                            avatorView.setTag(mTopicInfo.getUid());
                            ImageLoader.getInstance().displayImage(avatorUrl, avatorView, Constant.AVATAR_OPTIONS);
                            mCommentTitleView.setText(getResources().getString(R.string.tv_topic_detail_comment_title) + " " +
                                    mTopicInfo.getTotalcomment());
                            mZanTitleView.setText(getResources().getString(R.string.news_notification_zan) + " " +
                                    mTopicInfo.getLikenum());
                            // An isredpacket of "1" shows the receiver tab and fetches its first
                            // page. It uses flag "0" and notify false, so the counts fill in while
                            // the adapter keeps showing comments.
                            if (mTopicInfo.getIsredpacket() != null && !"".equals(mTopicInfo.getIsredpacket())) {
                                if (Integer.parseInt(mTopicInfo.getIsredpacket()) == 1) {
                                    redPacket_divider_view.setVisibility(View.VISIBLE);
                                    mRedpacketTitleView.setVisibility(View.VISIBLE);
                                    getTopicRedpacketList(mTopicInfo.getTopicid(), "0", "up", false);
                                } else {
                                    mRedpacketTitleView.setVisibility(View.GONE);
                                    redPacket_divider_view.setVisibility(View.GONE);
                                }
                            } else {
                                mRedpacketTitleView.setVisibility(View.GONE);
                                redPacket_divider_view.setVisibility(View.GONE);
                            }
                            // The post is added before getView(0, mConvertView, null) so the
                            // adapter can render index 0 into the header row.
                            mTopicList.add(mTopicInfo);
                            mNewComments.addAll(mTopicInfo.getCommentlist());
                            // Pull gestures are enabled only now that mTopicInfo is set, because
                            // onLoadMore reads it for the like and receiver tabs.
                            mCommentLv.setPullLoadEnable(true);
                            mCommentLv.setPullRefreshEnable(true);
                            mTopicAdapter.getView(0, mConvertView, null);
                            mCommentAdpter.notifyDataSetChanged();
                            delImgVisibility();
                            // Runs after the comments are copied in, so the search for mCommentId
                            // covers this first page.
                            findSelectedComment();
                            // Opened from a post's red packet: its receivers show first.
                            if (getIntent().getBooleanExtra("lookRedPacket", false)) {
                                refreshRedpack();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        // On failure the deleted-post image is shown and the list, input bar and
                        // delete icon are hidden.
                        delTopicImg.setVisibility(View.VISIBLE);
                        delImg.setVisibility(View.INVISIBLE);
                        mCommentLv.setVisibility(View.INVISIBLE);
                        mCommentFootView.setVisibility(View.INVISIBLE);
                    }
                });
    }

    private void requestEmotionData() {
        // The emoticon list is cached in preferences as raw JSON plus the resource time it was
        // fetched for.
        final SharedPreferences sp = getSharedPreferences("tutu",
                Context.MODE_PRIVATE);
        long before_time = sp.getLong("commentemotionbox_time", 0);
        String comment_emotion_str = sp.getString("commentemotionbox_str", "");
        // The emotion list is fetched again when no timestamp or cached JSON is stored, when the
        // application has no resource update time, or when the stored time is less than the
        // server's emotion-list time. Otherwise the cached JSON is used.
        if (before_time == 0
                || MyApplication.getInstance().resourcesupdatetime == null
                || comment_emotion_str.equals("")
                || (MyApplication.getInstance().resourcesupdatetime != null && before_time < MyApplication
                        .getInstance().resourcesupdatetime.getEmotionlist())) {
            QGHttpRequest.getInstance().getTopicEmotion(TopicDetailActivity.this, new QGHttpHandler<ArrayList<CommentEmotion>>(TopicDetailActivity.this) {
                        @Override
                        public void onResponse(String responseString) {
                            try {
                                JSONObject json = new JSONObject(responseString);
                                String datastr = json.getString("data");
                                sp.edit().putString("commentemotionbox_str", datastr).commit();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            super.onResponse(responseString);
                        }

                        @Override
                        public void onGetDataSuccess(
                                ArrayList<CommentEmotion> data) {
                            emotions = data;
                            // An empty or null result leaves the grid and page untouched.
                            if (emotions != null && emotions.size() > 0) {
                                int count = emotions.size();
                                int width = getResources()
                                        .getInteger(
                                                R.integer.comment_emotion_item_width);
                                int height = getResources()
                                        .getDimensionPixelSize(
                                                R.dimen.action_bar_height);
                                // The grid is exactly count × width wide with one column per
                                // group, so all group tabs sit in one scrollable row. For example,
                                // 4 groups with a width value of 60 give a 240-pixel-wide grid
                                // with 4 columns.
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        count * width, height);
                                gv_emotion.setLayoutParams(params);
                                gv_emotion.setColumnWidth(width);
                                gv_emotion.setHorizontalSpacing(10);
                                gv_emotion.setVerticalSpacing(10);
                                gv_emotion.setStretchMode(GridView.STRETCH_SPACING);
                                gv_emotion.setNumColumns(count);
                                topicEmotionAdapter.setList(emotions);
                                // The first group's page is shown, matching the preselected tab 0.
                                ll_emotion_page.addView(new TopicEmotionView(TopicDetailActivity.this,
                                            rl_emotion_bottom, emotions.get(0)
                                                    .getList()));
                            }
                        }
                    });
            // The fetch time is stored right after the request is issued, before any response. The
            // empty-string check above still forces a refetch when no JSON was saved.
            if (MyApplication.getInstance().resourcesupdatetime != null)
                sp.edit()
                        .putLong("commentemotionbox_time",
                                MyApplication.getInstance().resourcesupdatetime
                                        .getEmotionlist()).commit();
        } else {
            String comment_emotion_json_str = sp.getString(
                    "commentemotionbox_str", "");
            // The cached path parses the stored "data" string into the same list type, then builds
            // the same grid and first page as the network path.
            emotions = new Gson()
                    .fromJson(
                            comment_emotion_json_str,
                            new TypeToken<ArrayList<CommentEmotion>>() {
                            }.getType());
            if (emotions != null && emotions.size() > 0) {
                int count = emotions.size();
                int width = getResources().getInteger(
                        R.integer.comment_emotion_item_width);
                int height = getResources().getDimensionPixelSize(
                        R.dimen.action_bar_height);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        count * width, height);
                gv_emotion.setLayoutParams(params);
                gv_emotion.setColumnWidth(width);
                gv_emotion.setHorizontalSpacing(10);
                gv_emotion.setVerticalSpacing(10);
                gv_emotion.setStretchMode(GridView.STRETCH_SPACING);
                gv_emotion.setNumColumns(count);
                topicEmotionAdapter.setList(emotions);
                ll_emotion_page.addView(new TopicEmotionView(this,
                        rl_emotion_bottom,
                        emotions.get(0).getList()));
            }
        }
    }
    
    /**
     * "up" responses go to the front of zan_list and "down" responses to its end. Items arrive
     * len (50) per page.
     */
    public void getTopicLikeList(String topicid, String startlikeflag, final String direction,final boolean notify) {
    	QGHttpRequest.getInstance().getTopicLikeList(TopicDetailActivity.this, topicid, startlikeflag, direction, len + "",
                new QGHttpHandler<TopicZanModel>(TopicDetailActivity.this) {
                    @Override
                    public void onGetDataSuccess(TopicZanModel data) {
                        if (data != null) {
                        	if(direction.equals("up"))
                        		zan_list.addAll(0, data.getList());
                        	else
                        		zan_list.addAll(data.getList());
                        	if(notify)
                        		mCommentAdpter.setZanList(zan_list);
                        }
                    }
                    
                    public void onFinish() {
                        mCommentLv.stopLoadMore();
                        mCommentLv.stopRefresh();
                        super.onFinish();
                    };
                });
	}
    
    /**
     * Works like getTopicLikeList but for red-packet receivers. Each page also rewrites the tab
     * title with the total count and the label with the received count from redpacketinfo.
     */
    public void getTopicRedpacketList(String topicid, String startlikeflag, final String direction,final boolean notify) {
    	QGHttpRequest.getInstance().getTopicReciveList(TopicDetailActivity.this, 
    			topicid, startlikeflag, direction, len + "",new QGHttpHandler<TopicReciveRedPacketModel>(TopicDetailActivity.this) {
                    @Override
                    public void onGetDataSuccess(TopicReciveRedPacketModel data) {
                        if (data != null) {
                        	if(direction.equals("up"))
                        		recive_red_packet_list.addAll(0, data.getRecivelist());
                        	else
                        		recive_red_packet_list.addAll(data.getRecivelist());
                        	total_num = data.getRedpacketinfo().getTotalnum();
                        	recive_num = data.getRedpacketinfo().getRecivenum();
                        	mRedpacketTitleView.setText(getResources().getString(R.string.tv_topic_detail_redpaket_title) + " " +
                                    total_num);
                        	mRecived_num.setText(getResources().getString(R.string.tv_topic_detail_recive_redpaket) + recive_num +
                        			getResources().getString(R.string.tv_topic_detail_redpaket_num_end));
                        	if(notify)
                        		mCommentAdpter.setRedPaketList(recive_red_packet_list);
                        }
                    }
                    
                    public void onFinish() {
                        mCommentLv.stopLoadMore();
                        mCommentLv.stopRefresh();
                        super.onFinish();
                    };
                });
	}

    @Override
    public void onRefresh() {
        if (null != mTopicInfo) {
        	refreshTitle();
        	switch (type) {
			case 0:
				String startCommentId = null;
				 if (mNewComments != null && mNewComments.size() > 0) {
		                startCommentId = mNewComments.get(0).getCommentid();
		            }
				requestCommentData("up", startCommentId);
				break;
			case 1:
				String startlikeflag = "0";
				if(zan_list != null && zan_list.size() > 0)
					startlikeflag = zan_list.get(0).getLikeflag();
				getTopicLikeList(mTopicInfo.getTopicid(), startlikeflag, "up",true);
				break;
			case 2:
				String startReciveflag = "0";
				if(recive_red_packet_list != null && recive_red_packet_list.size() > 0)
					startReciveflag = recive_red_packet_list.get(0).getItemflag();
				getTopicRedpacketList(mTopicInfo.getTopicid(), startReciveflag, "up",true);
				break;
			default:
				break;
			}
        }
        
    }
    
    /**
     * The selected tab gets the title text color and the other two get the action-bar color.
     */
    private void refreshTitle(){
    	switch (type) {
		case 0:
			mCommentTitleView.setTextColor(getResources().getColor(R.color.setting_title_text_color));
        	mZanTitleView.setTextColor(getResources().getColor(R.color.action_bar_bg));
        	mRedpacketTitleView.setTextColor(getResources().getColor(R.color.action_bar_bg));
			break;
		case 1:
			mCommentTitleView.setTextColor(getResources().getColor(R.color.action_bar_bg));
        	mZanTitleView.setTextColor(getResources().getColor(R.color.setting_title_text_color));
        	mRedpacketTitleView.setTextColor(getResources().getColor(R.color.action_bar_bg));
			break;
		case 2:
			mCommentTitleView.setTextColor(getResources().getColor(R.color.action_bar_bg));
        	mZanTitleView.setTextColor(getResources().getColor(R.color.action_bar_bg));
        	mRedpacketTitleView.setTextColor(getResources().getColor(R.color.setting_title_text_color));
			break;
		default:
			break;
		}
    }

    @Override
    public void onLoadMore() {
        // 加载数据期间footer不再跟随列表滚动
        mOnScrollListener.setFooterStopWork(true);
        // Each tab pages "down" from the last item it holds; like and receiver lists fall back to
        // flag "0" when empty.
        switch (type) {
		case 0:
			String lastCommentId = null;
	        if (null != mNewComments && 0 < mNewComments.size()) {
	            // Walks back from the end, skipping comments whose id is null or empty. For
	            // example, ids [c5, c4, ""] give c4. If every id is empty, the value from index 0
	            // is sent.
	            for (int i = mNewComments.size() - 1; i >= 0; i--) {
	                lastCommentId = mNewComments.get(i).getCommentid();
	                if (lastCommentId == null || "".equals(lastCommentId)) {
	                    continue;
	                }
	                break;
	            }
	        }
	        requestCommentData("down", lastCommentId);
			break;
		case 1:
			String startlikeflag = "0";
			if(zan_list != null && zan_list.size() > 0)
				startlikeflag = zan_list.get(zan_list.size() - 1).getLikeflag();
			getTopicLikeList(mTopicInfo.getTopicid(), startlikeflag, "down",true);
			break;
		case 2:
			String startRedPacketflag = "0";
			if(recive_red_packet_list != null && recive_red_packet_list.size() > 0)
				startRedPacketflag = recive_red_packet_list.get(recive_red_packet_list.size() - 1).getItemflag();
			getTopicRedpacketList(mTopicInfo.getTopicid(), startRedPacketflag, "down",true);
			break;
		default:
			break;
		}
    }

    /**
     * 请求最新评论列表
     */
    private void requestCommentData(final String direction, String startCommentId) {

        // Pages of 30 comments. "down" appends, lets the footer follow scrolling again, and shows
        // the normal footer hint on an empty page. "up" prepends and shows a top tip with the
        // count, for example 3 new comments give the has-data message formatted with 3, or the
        // no-data message.
        QGHttpRequest.getInstance().newCommentListRequest(TopicDetailActivity.this,
                        mTopicInfo.getTopicid(), startCommentId, 30,
                        direction, new QGHttpHandler<NewCommentList>(TopicDetailActivity.this) {
                            @Override
                            public void onGetDataSuccess(NewCommentList data) {
                                if ("down".equals(direction)) {
                                    mNewComments.addAll(data.getCommentlist());
                                    mOnScrollListener.setFooterStopWork(false);
                                    if (data.getCommentlist().size()==0) {
                                    	mCommentLv.changeFooterHintNormalText(getResources()
														.getString(R.string.footer_hint_normal_text));
									}
								} else {
                                    mNewComments.addAll(0, data.getCommentlist());
                                    if (data.getCommentlist().size()==0) {
                                    	TopTip.show(
    											TopicDetailActivity.this,
    											container_rl,
    											getString(R.string.topic_detail_tip_no_data),
    											null,
    											-1,
    											getResources()
    													.getDimensionPixelOffset(
    															R.dimen.action_bar_height));
									}else {
										TopTip.show(
	    											TopicDetailActivity.this,
	    											container_rl,
	    											String.format(
	    													getString(R.string.topic_detail_tip_has_data),
	    													data.getCommentlist()
	    															.size()),
	    											null,
	    											-1,
	    											getResources()
	    													.getDimensionPixelOffset(
	    															R.dimen.action_bar_height));
									}
                                }
                                mCommentAdpter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFinish() {
                                // Both indicators are stopped because the same handler serves
                                // pull-down and load-more.
                                mCommentLv.stopLoadMore();
                                mCommentLv.stopRefresh();
                                super.onFinish();
                            }
                        });
    }

    @Override
    public void onClick(View v) {
        // One dispatcher for every clickable view, including adapter rows, the more dialog, the
        // comment popup and the confirmation view.
        switch (v.getId()) {
        case R.id.title_tv_left:
        	mInputMethodManager.hideSoftInputFromWindow(
                    et_topic_comment.getWindowToken(), 0);
            finish();
            break;
        case R.id.circleimg_current_show_avatar:
        case R.id.iv_user_icon:
        	startPersonalActivity(v);
            break;
        case R.id.share_tv_cancel:
            mDialog.dismiss();
            break;
        case R.id.iv_topic_delete:
            showDialog(false);
            break;
        case R.id.iv_topic_emotion:
            // Video checks are turned off before the keyboard is hidden, so the keyboard-hidden
            // callback neither restarts the video nor resets the text. The panel then toggles 300
            // ms later.
            isCheckPlayVideo = false;
            mInputMethodManager.hideSoftInputFromWindow(
                    et_topic_comment.getWindowToken(), 0);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (rl_emotion_bottom.getVisibility() == View.GONE) {
                        rl_emotion_bottom.setVisibility(View.VISIBLE);
                        iv_topic_emotion.setSelected(true);
                        mFlowHelper.pauseVideoPlay();
                        view_block.setVisibility(View.VISIBLE);
                    } else {
                        rl_emotion_bottom.setVisibility(View.GONE);
                        iv_topic_emotion.setSelected(false);
                        mInputMethodManager.showSoftInput(
                                et_topic_comment, 0);
                        mFlowHelper.pauseVideoPlay();
                        view_block.setVisibility(View.GONE);
                    }
                }
            }, 300);
            break;
        case R.id.et_topic_comment:
            // Tapping the input closes the panel and turns video checks back on before showing the
            // keyboard.
            if (rl_emotion_bottom.getVisibility() == View.VISIBLE) {
                rl_emotion_bottom.setVisibility(View.GONE);
                iv_topic_emotion.setSelected(false);
                isCheckPlayVideo = true;
            }
            mInputMethodManager.showSoftInput(et_topic_comment, 0);
            break;
        case R.id.iv_topic_send:
            view_block.setVisibility(View.GONE);
            mInputMethodManager.hideSoftInputFromWindow(
                    et_topic_comment.getWindowToken(), 0);
            if (rl_emotion_bottom.getVisibility() == View.VISIBLE) {
                rl_emotion_bottom.setVisibility(View.GONE);
                iv_topic_emotion.setSelected(false);
            }
            String commentContent = et_topic_comment.getText().toString()
                    .trim();
            // Empty or blank text only shows a toast; nothing is sent.
            if (commentContent == null || "".equals(commentContent)) {
                Toast.makeText(this, R.string.comment_content_null_tip,
                        Toast.LENGTH_SHORT).show();
                break;
            }
            // Each comment is sent with a frame name picked at random from
            // CommentPicUtils.inputName.
            String inputName = randomCommentInput();
            sendComment(inputName, commentContent);
            break;
        case R.id.pop_tv_submit:
            // The Boolean tag comes from showDialog: true means a comment deletion, false means
            // deleting the post.
            boolean isDelComment = (Boolean) v.getTag();
            if (isDelComment) {
                delHotComment(v);
            } else {
                delTopic();
            }
            break;
        case R.id.pop_tv_cancel:
            mDialog.dismiss();
            if (delCommentPop != null) {
                delCommentPop.dismiss();
            }
            break;
        // 点击"更多" 拉取所有功能。
        case R.id.share_tv_block:
            blockTopic();
            break;
        case R.id.share_tv_report:
            reportTopic();
            break;
        // 收藏或取消收藏
        case R.id.share_tv_fav:
            takeFav();
            break;
        case R.id.tv_topic_detail_comment_title:
        	// Switching tabs hands the adapter that tab's list and then fetches newer items
        	// through onRefresh.
        	type = 0;
        	mCommentAdpter.setCommentList(mNewComments);
        	onRefresh();
        	break;
        case R.id.tv_topic_detail_zan_title:
        	type = 1;
        	mCommentAdpter.setZanList(zan_list);
        	onRefresh();
        	break;
        case R.id.tv_topic_detail_redpacket_title:
        	type = 2;
        	mCommentAdpter.setRedPaketList(recive_red_packet_list);
        	onRefresh();
        	break;
        // 点击更多功能按钮(顶部和列表中)
        case R.id.tv_topic_more:
        case R.id.tv_home_more:
            // The tag holds the post whose details are passed to the share screen. showLayerMask
            // puts an empty view in mDialog, and onResume dismisses it on return.
            TopicInfo topicInfo = (TopicInfo) v.getTag();
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("title", "tutu");
            intent.putExtra("content", topicInfo.getDesc());
            intent.putExtra("topicid", topicInfo.getTopicid());
            intent.putExtra("topic_uid", topicInfo.getUid());
            intent.putExtra("url", topicInfo.getContent());
            intent.putExtra("uid", topicInfo.getUid());
            intent.putExtra("intent_topic_info", topicInfo);
            intent.putExtra("publish_nickname",
                    topicInfo.getUserinfo().getNickname());
            startActivityForResult(intent, 0);
            showLayerMask();
            animationForBottom();
            break;
        case R.id.tv_home_comment:
            // Scrolls to the tab row, switches to comments and refreshes them.
            backComment();
            type = 0;
            mCommentAdpter.setCommentList(mNewComments);
            onRefresh();
            break;
        // 评论更多按钮
        case R.id.img_comment_more:
            showCommentPop(v);
            break;
        // 评论右方布局 点击可回复
        case R.id.fl_comment_content:
        case R.id.tv_comment_content:
        case R.id.ll_reply_comment:
        	// The tag holds the comment to reply to. The hint shows the remark name if set,
        	// otherwise the nickname, or the anonymous text when iskana is non-zero.
        	replyComment = (Comment) v.getTag();
			if (replyComment != null && !"".equals(replyComment)) {
				String name;
				int isKana = replyComment.getIskana();
				if (isKana == 0) {
					String remarkname = replyComment.getUserinfo()
							.getRemarkname();
					if (remarkname != null && !"".equals(remarkname))
						name = remarkname;
					else
						name = replyComment.getUserinfo().getNickname();
				} else {
					name = getString(R.string.no_name_tip);
				}
				et_topic_comment.setFocusable(true);
				et_topic_comment.setFocusableInTouchMode(true);
		        et_topic_comment.requestFocus();
				et_topic_comment.setHint(getResources().getString(
						R.string.comment_reply_tip)
						+ name + ":");
				mInputMethodManager.showSoftInput(et_topic_comment, 0);
				if (rl_emotion_bottom.getVisibility() == View.VISIBLE) {
					rl_emotion_bottom.setVisibility(View.GONE);
				}
			}
            break;
        // 评论删除或者举报
        case R.id.tv_pop_comment_del:
            // The tag comes from showCommentPop: 1 for the viewer's own comment, which deletes it,
            // and 0 for others, which reports it.
            int tag = (Integer) v.getTag();
            if (tag == 1) {
                delNewComment();
            } else {
                reportComment();
            }
            break;
        // 评论回复
        case R.id.tv_pop_comment_comment:
            replyComment();
            break;
        default:
            break;
        }
    }
    
    /**
     * Scrolls to the tab row and selects the receiver tab. requestTopicInfo calls it when the
     * "lookRedPacket" extra is set.
     */
    public void refreshRedpack(){
    	backComment();
        type = 2;
        mCommentAdpter.setRedPaketList(recive_red_packet_list);
        onRefresh();
    }

    public void sendComment(String inputName, String comentContent) {
    	// The input is cleared only when a frame name was chosen. A logged-out user is sent to
    	// login without anything being queued.
    	view_block.setVisibility(View.GONE);
        if (inputName != null && !"".equals(inputName)) {
            iv_topic_emotion.setSelected(false);
            et_topic_comment.setText("");
        }
        if (MyApplication.getInstance().getUserinfo() == null) {
            startActivityForNew(new Intent(TopicDetailActivity.this,
                    LoginActivity.class));
        } else {
            TopicInfo topicInfo = mTopicList.get(0);
            if (topicInfo != null) {
                SharedPreferences sp = getSharedPreferences("tutu",
                        Context.MODE_PRIVATE);
                String uid = MyApplication.getInstance().getUserinfo().getUid();
                // The comment is built locally and shown before the upload. Its local id is the
                // user id followed by the current time in milliseconds, and its reply fields point
                // at replyComment or, without one, at the post's author.
                Comment comment = new Comment();
                comment.setUid(uid);
                comment.setLocalCommentId(uid + System.currentTimeMillis());
                comment.setTopicId(topicInfo.getTopicid());
                comment.setTxtframe(inputName);
                if (replyComment != null && !"".equals(replyComment)) {
                    comment.setReplyCommentId(replyComment.getCommentid());
                    comment.setTopicUid(replyComment.getUid());
                } else {
                    comment.setReplyCommentId("");
                    comment.setTopicUid(topicInfo.getUid());
                }
                comment.setContent(comentContent);
                TutuUsers user = new TutuUsers();
                user.setUid(uid);
                // Author name and avatar time come from preferences, with the "me" string as the
                // fallback name.
                user.setNickname(sp.getString("nickName",
                        getResources().getString(R.string.wo)));
                user.setAvatartime(sp.getString("avatarTime", ""));
                comment.setUserinfo(user);
                // Scrolls to position 1, the post row, where the new comment appears.
                mCommentLv.smoothScrollToPosition(1);
                // The count and the post's comment list are updated first. uploadComment undoes
                // both for its two rejection codes.
                topicInfo.setTotalcomment(topicInfo.getTotalcomment() + 1);
                List<Comment> hotComments = topicInfo.getCommentlist();
                if (hotComments == null) {
                    hotComments = new ArrayList<Comment>();
                }
                hotComments.add(comment);
                topicInfo.setCommentlist(hotComments);
                mTopicAdapter.notifyLastCommentPos(0, topicInfo);
                uploadComment(topicInfo.getTopicid(), inputName, comentContent,
                        comment, topicInfo);
                et_topic_comment.setText("");
                et_topic_comment.setHint(getResources().getString(
                        R.string.topic_detail_send_hint));
                replyComment = null;
            }
        }
    }

    private String randomCommentInput() {
        // nextInt(inputSize) returns 0 to inputSize - 1. An empty inputName array makes nextInt
        // throw IllegalArgumentException.
        String inputName = null;
        int inputSize = CommentPicUtils.inputName.length;
        Random random = new Random();
        int number = random.nextInt(inputSize);
        if (number >= 0 && number < inputSize) {
            inputName = CommentPicUtils.inputName[number];
        }
        return inputName;
    }

    private void reportTopic() {
        // mMoreView must already be inflated and tagged with the post by showMoreDialog before
        // these handlers run.
        TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
        TopicMore.reportTopic(this, mDialog, topicInfo.getTopicid());
    }

    private void takeFav() {
        TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
        TopicMore.takeFav(this, mDialog, topicInfo);
    }

    private void blockTopic() {
        TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
        // Which call runs depends only on the local toggle, which starts at 0 for each activity
        // instance, not on the server's block state.
        if (block == 0) {
            TopicMore.blockTopic(this, mDialog, topicInfo.getUid());
            block = 1;
        } else {
            TopicMore.unBlockTopic(this, mDialog, topicInfo.getUid());
            block = 0;
        }
    }

    private void delImgVisibility() {
        // The delete icon is shown only to a logged-in user whose uid equals the post's uid.
        String uid = mTopicList.get(0).getUid();
        if (uid != null && MyApplication.getInstance().isLogin()
                && uid.equals(MyApplication.getInstance().getUserinfo().getUid())) {
            delImg.setVisibility(View.VISIBLE);
        } else {
            delImg.setVisibility(View.INVISIBLE);
        }
    }

    private void findSelectedComment() {
        // When a comment id was passed, the post is flagged as commented by the user and the id is
        // looked up in mNewComments. The handler gets the index 200 ms later, and -1 means no
        // scroll.
        Message msg = mHandler.obtainMessage();
        msg.what = FLOW_SELECTED_WHAT;
        int selectPos = -1;
        if (mCommentId != null) {
            mTopicList.get(0).setUserComment(true);
            int commentSize = mNewComments.size();
            for (int i = 0; i < commentSize; i++) {
                if (mNewComments.get(i).getCommentid().equals(mCommentId)) {
                    selectPos = i;
                    break;
                }
            }
        }
        msg.arg1 = selectPos;
        mHandler.sendMessageDelayed(msg, 200L);
    }

    private void delTopic() {
        // A server post is deleted remotely, then removed from the local "publishlist" copy if
        // present. A local-only post is removed from the request store. Both paths broadcast the
        // deletion and close the screen.
        if (null != mTopicId) {
            QGHttpRequest.getInstance().delTopicRequest(
                    TopicDetailActivity.this, mTopicId,
                    new QGHttpHandler<String>(TopicDetailActivity.this) {
                        @Override
                        public void onGetDataSuccess(String data) {
                            TopicInfo topicInfo = GreenDaoUtils.getTopicInfo(
                                    TopicDetailActivity.this, mTopicId,
                                    "publishlist");
                            if (null != topicInfo) {
                                GreenDaoUtils.delTopicInfo(
                                        TopicDetailActivity.this, topicInfo);
                            }
                            sendBroadcast(mTopicId, false);
                            delTopicProcess();
                        }
                    });
        } else if (null != mLocalTopicId) {
            mRequestDao.removeLocalTopic(mLocalTopicId);
            sendBroadcast(mLocalTopicId, true);
            delTopicProcess();
        }
    }

    private void delTopicProcess() {
        mDialog.dismiss();
        Toast.makeText(this,
                getResources().getString(R.string.delete_topic_success),
                Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The deletion broadcast carries the id under "localTopicId" or "topicId", depending on which
     * kind of post was removed.
     */
    private void sendBroadcast(String topicId, boolean isLocal) {
        Intent intent = new Intent();
        intent.putExtra(isLocal ? "localTopicId" : "topicId", topicId);
        intent.setAction("com.quarerix.mobile.del_topic_action");
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPause exposes this flag to the adapters through ITopicDisplay.
        mIsPause = true;
        mFlowHelper.pauseVideoPlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
        // Dismisses a dialog left open, such as the mask shown before opening the share screen.
        // Playback is restarted only if it was running.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        AutoCoverFlowHelper helper = getFlowHelper();
        if (helper != null && isPlay) {
            helper.startAutoFlow(0, true, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 15 carries a list position and favorite flag. It is applied only when the
        // position is within mTopicList.
        switch (resultCode) {
        case 15:
            int listPosition = data.getIntExtra("listPos", 0);
            int isFav = data.getIntExtra("isFav", 0);
            if (mTopicList.size() > listPosition) {
                mTopicList.get(listPosition).setIsfav(isFav);
            }
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
            break;
        }
    }

    private void readTip(String tip_id) {
        // On success the app's unread count is decremented, never below 0.
        QGHttpRequest.getInstance().readTipRequest(MyApplication.getInstance(),
                tip_id, new QGHttpHandler<String>(TopicDetailActivity.this, false) {
                    @Override
                    public void onGetDataSuccess(String data) {
                        if (MyApplication.getInstance().getNewsNum() > 0) {
                            MyApplication.getInstance().setNewsNum(
                                    MyApplication.getInstance().getNewsNum() - 1);
                        }
                    }
                });
    }

    private void uploadComment(String topicId, String inputName,
            String commentContent, final Comment comment,
            final TopicInfo topicInfo) {
        // Without a network connection the comment is stored through mRequestDao instead of being
        // sent.
        if (!NetUtils.checkNet(this)) {
            mRequestDao.insertComment(comment);
        } else {
            MobclickAgent.onEvent(this, "send_comment_total_num");
            QGHttpRequest.getInstance().addComment(this, topicId,
                    commentContent, comment.getReplyCommentId(), inputName,
                    new QGHttpHandler<Comment>(this) {
                        @Override
                        public void onGetDataSuccess(Comment data) {
                            MobclickAgent.onEvent(TopicDetailActivity.this,
                                    "send_comment_success_num");
                            // On success the post is flagged as commented, and if the comment's
                            // target user is a stored friend, that friend's record is stamped with
                            // the current time.
                            if (null != data) {
                                topicInfo.setUserComment(true);
                                FriendsInfo friendsInfo = GreenDaoUtils
                                        .getFriendInfo(TopicDetailActivity.this,
                                                comment.getTopicUid());
                                if (null != friendsInfo) {
                                    GreenDaoUtils.updateFriendInfo(
                                            TopicDetailActivity.this,
                                            comment.getTopicUid(),
                                            "" + System.currentTimeMillis());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                String responseString, Throwable throwable) {
                            MobclickAgent.onEvent(TopicDetailActivity.this,
                                    "send_comment_err_num");
                            // These two status codes roll back the shown comment: the server text
                            // is toasted, the count drops by one and the last comment of the post
                            // is removed. Any other failure stores the comment locally instead.
                            if (statusCode == 100019 || statusCode == 100020) {
                                Toast.makeText(TopicDetailActivity.this,
                                        responseString, Toast.LENGTH_SHORT)
                                        .show();
                                topicInfo.setUserComment(true);
                                List<Comment> commentList = topicInfo
                                        .getCommentlist();
                                topicInfo
                                        .setTotalcomment(topicInfo.getTotalcomment() - 1);
                                topicInfo.getCommentlist().remove(
                                        commentList.size() - 1);
                                // A non-empty list refreshes only the last-comment position; an
                                // empty one redraws the whole adapter.
                                if (commentList.size() > 0) {
                                    mTopicAdapter.notifyLastCommentPos(0);
                                } else {
                                    mTopicAdapter.notifyDataSetChanged();
                                }
                            } else {
                                mRequestDao.insertComment(comment);
                            }
                        }
                    });
        }
    }

    @Override
    public void finish() {
        // Opened from a notification with no main tab activity alive, finishing opens the main
        // screen instead of leaving the app.
        if (fromNotifi && TabMainActivity.getInstance() == null) {
            Intent intent = new Intent(this, TabMainActivity.class);
            startActivity(intent);
        }
        // The adapter uploads its locally recorded views before the activity closes.
        mTopicAdapter.uploadLocalViews();
        super.finish();
    }
    
    private void startPersonalActivity(View view) {
        // The tag holds the post. A null or empty iskana, or "0", opens the author's profile; any
        // other value shows the anonymous-author toast.
        TopicInfo topicInfo=(TopicInfo) view.getTag();
        if (topicInfo!=null) {
            String isName = topicInfo.getIskana();
            if (isName != null && !"".equals(isName)) {
                if (Integer.valueOf(isName) == 0) {
                    Intent intent = new Intent();
                    intent.setClass(this, PersonalNewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id",
                            topicInfo.getUid());
                    intent.putExtras(bundle);
                    startActivityForNew(intent);
                    PlaySound.getInstance(TopicDetailActivity.this).toPlay(R.raw.open);
                } else {
                    Toast.makeText(this,
                            getString(R.string.theme_isname_tip), Toast.LENGTH_SHORT)
                            .show();
                }
            }else {
            	Intent intent = new Intent();
                intent.setClass(this, PersonalNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("user_id",
                        topicInfo.getUid());
                intent.putExtras(bundle);
                startActivityForNew(intent);
                PlaySound.getInstance(TopicDetailActivity.this).toPlay(R.raw.open);
            }
        }
    }

    private void clickComment() {
        // Logged-in users open the comment screen for post 0, with the image centered at point
        // (0.5, 0.5); others go to login.
        if (MyApplication.getInstance().isLogin()) {
            PlaySound.getInstance(this).toPlay(R.raw.comment);
            Intent intent = new Intent(this, CommentActivity.class);
            TopicInfo topicInfo = mTopicList.get(0);
            if (topicInfo != null) {
                intent.putExtra("topicId", topicInfo.getTopicid());
                intent.putExtra("listPosition", 0);
                intent.putExtra("picWidth", topicInfo.getWidth());
                intent.putExtra("picHeight", topicInfo.getHeight());
                intent.putExtra("imageUrl", topicInfo.getContent());
                intent.putExtra("point", new float[]{0.5f, 0.5f});
                startActivityForResult(intent, 0);
            }
        } else {
            TopicMore.startLoginActivity(this);
        }
    }

    public void registerBoradcastReceiver() {
        // Listens for finished post uploads so a locally queued post can be replaced by the server
        // copy; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quarerix.mobile.add_topic_finish_action");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver, the media player through the flow helper, and the download
        // observer before clearing the static instance.
        unregisterReceiver(mBroadcastReceiver);
        mFlowHelper.releaseMediaPlay();
        DownLoadClientImpl.getInstance().unregisterObserver(TopicDetailActivity.this);
        if (topicDetailActivity == this) {
            topicDetailActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public AutoCoverFlowHelper getFlowHelper() {
        return mFlowHelper;
    }

    public void showDialog(boolean isDelComment) {
        // Sets the title and the submit button's Boolean tag that onClick reads to choose between
        // deleting a comment and deleting the post.
        TextView tipTitle = (TextView) delPop.findViewById(R.id.tv_tip_title);
        tipTitle.setText(isDelComment ? getResources().getString(
                R.string.topic_del_comment) : getResources().getString(
                R.string.topic_detail_del_topic_tip));
        delPop.findViewById(R.id.pop_tv_submit).setTag(isDelComment);
        mDialog.show(delPop);
    }

    /**
     * 长按删除评论
     */
    @Override
    public void onDelCommentListener(View commentView, int listPos,
            String topicId, int commentPos, String commentId,
            boolean isHasFrame, TopicInfo topicInfo) {
        PlaySound.getInstance(TopicDetailActivity.this).toPlay(R.raw.delete);
        // The array order is listPos, topicId, commentPos, commentId. delHotComment(View) reads it
        // from the submit button's parent, so that parent must be delPop. The popup is offset by
        // the border width when the comment has a frame.
        Object[] delCommentParams = { listPos, topicId, commentPos, commentId };
        delPop.setTag(delCommentParams);
        delCommentPop.show(commentView,
                isHasFrame ? getResources().getDimensionPixelOffset(
                        R.dimen.white_broder_width) : 0);
    }

    /**
     * 无论热点评论还是最新评论，都会调用此方法删除评论
     * 
     * @param v
     */
    private void delHotComment(View v) {
        mDialog.dismiss();
        // Reads the parameters stored by onDelCommentListener. On success the post's count drops,
        // its comment at commentPos is removed, and the same id is removed from mNewComments.
        Object[] params = (Object[]) ((View) v.getParent()).getTag();
        final int listPos = (Integer) params[0];
        final String topicId = (String) params[1];
        final int commentPos = (Integer) params[2];
        final String commentId = (String) params[3];
        QGHttpRequest.getInstance().delCommentRequest(this, topicId, commentId,
                new QGHttpHandler<String>(TopicDetailActivity.this) {
                    @Override
                    public void onGetDataSuccess(String data) {
                        if (delCommentPop != null) {
                            delCommentPop.dismiss();
                        }
                        TopicInfo topicInfo = mTopicList.get(listPos);
                        topicInfo.setTotalcomment(topicInfo.getTotalcomment() - 1);
                        topicInfo.getCommentlist().remove(commentPos);
                        mTopicAdapter.notifyCommentPos(listPos, commentPos, null);
                        delNewComment(commentId);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                            String responseString, Throwable throwable) {
                        if (delCommentPop != null) {
                            delCommentPop.dismiss();
                        }
                        // On failure only the popup closes and a retry toast is shown; nothing is
                        // removed.
                        Toast.makeText(
                                TopicDetailActivity.this,
                                getResources().getString(
                                        R.string.qin_please_try),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDismiss() {
        // Closing a popup resumes the auto flow unless a comment deletion just finished, in which
        // case the flag is reset.
        if (!mIsDelCommentFinish) {
            mFlowHelper.resumeAutoFlow();
        } else {
            mIsDelCommentFinish = false;
        }
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public VideoDownloader getDownloader() {
        return mDownloader;
    }

    @Override
    public void notifyData(VideoDownLoad t) {
        // Download progress is forwarded only when its URL equals the displayed post's video URL.
        if (mTopicList.size() > 0) {
            TopicInfo topicInfo = mTopicList.get(0);
            if (topicInfo != null && t.getUrl().equals(topicInfo.getVideourl())) {
                getFlowHelper()
                        .updateVideoProgress(t.getProgress(), t.getStatus(), t.getName());
            }
        }
    }

    @Override
    public int getBlockTopic() {
        return 0;
    }

    /**
     * 弹出回复评论菜单，回复评论
     */
    private void replyComment() {
        // The popup's tag is the comment's adapter position, set by showCommentPop. The current
        // playback position is passed to the comment screen.
        int pos = (Integer) mCommentPopView.getTag();
        Comment comment = mNewComments.get(pos);
        if (comment != null) {
            TopicMore.clickTopicIntent(this, mTopicInfo, pos, comment,
                    mMediaPlayer.getCurrentPosition());
        }
        mCommentPop.dismiss();
    }

    /**
     * 弹出举报评论pop菜单，并回调到举报接口
     */
    private void reportComment() {
        // Reports the comment at the position stored on the popup and toasts on success.
        int pos = (Integer) mCommentPopView.getTag();
        Comment comment = mNewComments.get(pos);
        if (comment != null) {
            String commentId = comment.getCommentid();
            QGHttpRequest.getInstance().reportCommentRequest(this, commentId,
                    new QGHttpHandler<String>(TopicDetailActivity.this) {
                        @Override
                        public void onGetDataSuccess(String data) {
                            Toast.makeText(
                                    TopicDetailActivity.this,
                                    getResources().getString(
                                            R.string.report_success),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            mCommentPop.dismiss();
        }
    }

    /**
     * 评论菜单中点击删除后，删除评论
     */
    private void delNewComment() {
        // Deletes the comment at the popup's position. On success the id is removed from both
        // mNewComments and the post's comment list.
        final int pos = (Integer) mCommentPopView.getTag();
        Comment comment = mNewComments.get(pos);
        final String commentId = comment.getCommentid();
        QGHttpRequest.getInstance().delCommentRequest(TopicDetailActivity.this,
                mTopicInfo.getTopicid(), commentId,
                new QGHttpHandler<String>(TopicDetailActivity.this) {
                    @Override
                    public void onGetDataSuccess(String data) {
                        // The row with this id is removed, then the same id is removed from the
                        // topic's comment list.
                        delNewComment(commentId);
                        mCommentAdpter.notifyDataSetChanged();
                        delHotComment(commentId);
                    }
                });
        mCommentPop.dismiss();
    }

    private void showCommentPop(View view) {
        // The tag is the comment position. Logged-out users are sent to login. The popup view is
        // inflated once and its delete/report entry is reconfigured on each call.
        int pos = (Integer) view.getTag();
        Comment comment = mNewComments.get(pos);
        if (comment != null) {
            if (MyApplication.getInstance().isLogin()) {
                if (mCommentPopView == null) {
                    mCommentPopView = View.inflate(this,
                            R.layout.pop_topic_detail_comment, null);
                    mCommentPopView.findViewById(R.id.tv_pop_comment_comment)
                            .setOnClickListener(this);
                }
                TextView mChangeTv = (TextView) mCommentPopView
                        .findViewById(R.id.tv_pop_comment_del);
                mChangeTv.setOnClickListener(this);
                StateListDrawable drawable;
                // The viewer's own comment gets "delete" with tag 1, and others get "report" with
                // tag 0.
                if (comment.getUid().equals(
                        MyApplication.getInstance().getUserinfo().getUid())) {
                    mChangeTv.setText(getResources().getString(R.string.delete));
                    mChangeTv.setTag(1);
                    drawable = (StateListDrawable) getResources().getDrawable(
                            R.drawable.img_topic_detail_pop_del_selector);
                } else {
                    mChangeTv.setText(getResources().getString(R.string.report));
                    mChangeTv.setTag(0);
                    drawable = (StateListDrawable) getResources().getDrawable(
                            R.drawable.img_topic_detail_pop_report_selector);
                }
                // setCompoundDrawables draws using the drawable's bounds, so they are set to its
                // minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                mChangeTv.setCompoundDrawables(drawable, null, null, null);
                mCommentPopView.setTag(pos);
                if (mCommentPop == null) {
                    mCommentPop = new TipPop();
                }
                mCommentPop.showLeft(mCommentPopView, view, 10);
            } else {
                TopicMore.startLoginActivity(this);
            }
        }
    }

    private void backComment() {
        // Scrolls the list by the triangle's y in the window, over that many milliseconds. For
        // example, a triangle at y = 800 scrolls 800 pixels in 800 ms, bringing the tab row to the
        // top.
        int[] location = new int[2];
        mCommentTriangleView.getLocationInWindow(location);
        mCommentLv.smoothScrollBy(location[1], location[1]);
    }

    public void delHotComment(String commentId) {
        // Removes only the first comment with this id from the post's list, then has the adapter
        // redraw the post.
        List<Comment> hotComments = mTopicInfo.getCommentlist();
        if (hotComments != null) {
            for (int i = 0; i < hotComments.size(); i++) {
                Comment comment = hotComments.get(i);
                if (commentId.equals(comment.getCommentid())) {
                    hotComments.remove(i);
                    mTopicAdapter.updateTopic(0, -1, mTopicInfo);
                    break;
                }
            }
        }
    }

    public void delNewComment(String commentId) {
        // Removes only the first matching comment and refreshes the list; an unknown id changes
        // nothing.
        for (int i = 0; i < mNewComments.size(); i++) {
            Comment comment = mNewComments.get(i);
            if (commentId.equals(comment.getCommentid())) {
                mNewComments.remove(i);
                mCommentAdpter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void showLayerMask() {
        // Shows an empty view in mDialog as a mask while the share screen opens; onResume
        // dismisses it.
        View view = new View(this);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show(view);
    }

    @Override
    public boolean isPause() {
        return mIsPause;
    }

    @Override
    public int getDownloadPos() {
        return 0;
    }

    private void backTop() {
        // For example, with row 40 first visible, the list jumps to row 17 and then animates to 0.
        // Below 17 it animates directly.
        int firstVisiblePosition = mCommentLv.getFirstVisiblePosition();
        if (firstVisiblePosition < mScrollableItems) {
            mCommentLv.smoothScrollToPosition(0);
        } else {
            mCommentLv.setSelection(mScrollableItems);
            mCommentLv.smoothScrollToPosition(0);
        }
        mCommentLv.clearFocus();
    }

    /**
     * Consumes every gesture on the title bar. Returning true from onDown is what lets the
     * detector see the later taps, and only a double tap acts, calling backTop.
     */
    class GestureListener extends SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            backTop();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result, so title bar touches are consumed here.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public View getConvertView() {
        return mConvertView;
    }
    
    private void showCopyPop(final View view, final boolean isReply, final int position, final String commentContent, String[] menu) {
    	// Menu items are matched by comparing the tapped item's tag with the localized copy,
    	// delete and report strings. The pressed view stays selected until an item closes the
    	// popup.
    	copyPop = new TipPop(this, menu, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(getResources().getString(R.string.copy).equals(v.getTag())){
					copyContent(commentContent);
					view.setSelected(false);
					copyPop.dismiss();
				}else if(getResources().getString(R.string.delete).equals(v.getTag())){
					if (mNewComments != null && mNewComments.size() > 0) {
						Comment comment = mNewComments.get(position);
						if (comment != null) {
							
							String cId = null;
							// For a reply, the target is the reply's id; if the comment has no
							// reply data, the request is sent with a null id.
							if(isReply){
								Comment replyComment = comment.getReplydata();
								if(replyComment != null)
									cId = replyComment.getCommentid();
							}else{
								cId = comment.getCommentid();
							}
							final String commentId = cId;
							QGHttpRequest.getInstance().delCommentRequest(TopicDetailActivity.this, mTopicInfo.getTopicid(), commentId,new QGHttpHandler<String>(TopicDetailActivity.this) {
										@Override
										public void onGetDataSuccess(String data) {
											// On success a deleted reply is removed by clearing
											// replydata, and a deleted comment by removing its row
											// at the position captured at long-press time.
											if(isReply){
												Comment comment2 = mNewComments.get(position);
												comment2.setReplydata(null);
											}else{
												mNewComments.remove(position);
											}
											mCommentAdpter.notifyDataSetChanged();
											delHotComment(commentId);
										}
									});
						}
					}
					view.setSelected(false);
					copyPop.dismiss();
				}else if(getResources().getString(R.string.report).equals(v.getTag())){
					if (mNewComments != null && mNewComments.size() > 0) {
						Comment comment = mNewComments.get(position);
						if (comment != null) {
							String commentId = null;
							if(isReply){
								Comment replyComment = comment.getReplydata();
								if(replyComment != null)
									commentId = replyComment.getCommentid();
							}else{
								commentId = comment.getCommentid();
							}
							QGHttpRequest.getInstance().reportCommentRequest(TopicDetailActivity.this, commentId,
									new QGHttpHandler<String>(TopicDetailActivity.this) {
										@Override
										public void onGetDataSuccess(
												String data) {
											Toast.makeText(TopicDetailActivity.this, getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
										}
									});
						}
					}
					view.setSelected(false);
					copyPop.dismiss();
				}
			}
		});
    	view.setSelected(true);
    	copyPop.show(view);
    	
    }
    
    @SuppressLint("NewApi")
	private void copyContent(String content){
    	// Above API 11 the content clipboard service is used; API 11 and below use the older text
    	// clipboard class.
    	if(Build.VERSION.SDK_INT > 11 ){
    		ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    		cmb.setText(content);
    	}else{
    		android.text.ClipboardManager cmb = (android.text.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    		cmb.setText(content);
    	}
    	Toast.makeText(this, getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
    }
    
    private OnItemClickListener emotionTitleClick = new OnItemClickListener() {
        // Selecting a group tab replaces the page with a new emoticon view for that group.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            topicEmotionAdapter.setSelectedPosition(position);
            topicEmotionAdapter.notifyDataSetChanged();
            ll_emotion_page.removeAllViews();
            ll_emotion_page.addView(new TopicEmotionView(TopicDetailActivity.this,
                    rl_emotion_bottom,
                    emotions.get(position).getList()));
        }
    };

    /**
     * 长按评论，弹出复制、删除、举报菜单
     */
    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // A negative position tag means the press is not handled, so the long click is not
            // consumed.
            int position = (Integer) v.getTag(R.id.topic_comment_pos);
            if (position < 0) {
                return false;
            }
            Comment comment = mNewComments.get(position);
            if (comment != null) {
                TutuUsers users = MyApplication.getInstance().getUserinfo();
                String userId = users != null ? users.getUid() : null;
                String topicUid = mTopicInfo.getUid();
                // Marks the viewer as the post's author; a logged-out viewer has a null uid and
                // never matches.
                if (topicUid != null && !"".equals(topicUid) && topicUid.equals(userId)) {
                    isSelf = true;
                }
                boolean isReply = (Boolean) v.getTag(R.id.topic_comment_reply);
                String content;
                String ownerUid;
                if (isReply) {
                    Comment replyComment = comment.getReplydata();
                    // A press on a reply row with no reply data is consumed without showing a
                    // menu.
                    if (replyComment == null) {
                        return true;
                    }
                    content = replyComment.getContent();
                    ownerUid = replyComment.getUid();
                } else {
                    content = comment.getContent();
                    ownerUid = comment.getUid();
                }
                String copy = getResources().getString(R.string.copy);
                String delete = getResources().getString(R.string.delete);
                String report = getResources().getString(R.string.report);
                boolean hasContent = content != null && !"".equals(content);
                String[] menu;
                // For example, the post's author pressing another user's text comment gets copy,
                // delete and report. A stranger pressing a comment with no text gets only report.
                if (userId != null && userId.equals(ownerUid)) {
                    // 自己的评论：复制、删除
                    menu = hasContent ? new String[] { copy, delete } : new String[] { delete };
                } else if (isSelf) {
                    // 话题作者查看他人评论：复制、删除、举报
                    menu = hasContent ? new String[] { copy, delete, report } : new String[] { delete, report };
                } else {
                    menu = hasContent ? new String[] { copy, report } : new String[] { report };
                }
                showCopyPop(v, isReply, position, content, menu);
            }
            return true;
        }
    };

    /**
     *  添加话题完成，刷新UI
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Applies only to the upload of the post this screen shows locally. The displayed post
            // is replaced with the server copy, then the selected comment is looked up again.
            if (intent.getAction().equals("com.quarerix.mobile.add_topic_finish_action")) {
                String localTopicId = intent.getStringExtra("localTopicId");
                if (localTopicId != null && localTopicId.equals(mLocalTopicId)) {
                    TopicInfo topic = (TopicInfo) intent.getSerializableExtra("topic");
                    mTopicList.clear();
                    mTopicList.add(topic);
                    mTopicAdapter.notifyDataSetChanged();
                    findSelectedComment();
                }
            }
        }
    };

    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
        // 键盘弹出
        case -3:
        	// The overlay appears 300 ms after the keyboard opens, and the video pauses at once.
        	mHandler.postDelayed(new Runnable() {
				public void run() {
					view_block.setVisibility(View.VISIBLE);
				}
			}, 300);
            mFlowHelper.pauseVideoPlay();
            break;
        // 键盘收起
        case -2:
            // When checks are enabled, isPlay is reset so checkVideoInScreen can restart playback.
            // Empty text drops reply mode, while remaining text is kept with the cursor moved to
            // its end.
            view_block.setVisibility(View.GONE);
            if(isCheckPlayVideo) {
                int firstPosition = mCommentLv.getFirstVisiblePosition();
                isPlay = false;
                checkVideoInScreen(mCommentLv, firstPosition);
                String content = et_topic_comment.getText().toString().trim();
                if (content == null || "".equals(content)) {
                    et_topic_comment.setText("");
                    et_topic_comment.setHint(getResources().getString(R.string.topic_detail_send_hint));
                    replyComment = null;
                } else {
                    et_topic_comment.setText(content);
                    et_topic_comment.setSelection(content.length());
                }
            }
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back press is handled 300 ms later and consumed. If the emoticon panel is open it
        // closes the panel and drops reply mode; otherwise it finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view_block.getVisibility() == View.VISIBLE)
                        view_block.setVisibility(View.GONE);
                    if (rl_emotion_bottom.getVisibility() == View.VISIBLE) {
                        isCheckPlayVideo = true;
                        rl_emotion_bottom.setVisibility(View.GONE);
                        iv_topic_emotion.setSelected(false);
                        et_topic_comment.setText("");
                        et_topic_comment.setHint(getResources().getString(R.string.topic_detail_send_hint));
                        replyComment = null;
                        int firstPosition = mCommentLv.getFirstVisiblePosition();
                        isPlay = false;
                        checkVideoInScreen(mCommentLv, firstPosition);
                    } else {
                        finish();
                    }
                }
            }, 300);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setReplyCommentData(Comment comment) {
        // The hint uses the remark name if set, otherwise the nickname. The keyboard toggle runs
        // 500 ms after the focus request.
        replyComment = comment;
        String remarkname = replyComment.getUserinfo().getRemarkname();
        String name;
        if (remarkname != null && !"".equals(remarkname))
            name = remarkname;
        else
            name = replyComment.getUserinfo().getNickname();
        et_topic_comment.setHint(getResources().getString(
                R.string.comment_reply_tip)
                + name + ":");
        et_topic_comment.setFocusable(true);
        et_topic_comment.setFocusableInTouchMode(true);
        et_topic_comment.requestFocus();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        },500);
        if (rl_emotion_bottom.getVisibility() == View.VISIBLE) {
            rl_emotion_bottom.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == FLOW_SELECTED_WHAT) {
                   mFlowHelper.startAutoFlow(0, true, false);
                   int commentPos = msg.arg1;
                   if(commentPos != -1) {
                       mCommentLv.smoothScrollToPosition(commentPos + 2);
                   }
            } 
        }
    };
}
