/*
 * Shows the posts of one theme (or one place, when the "themeType" argument is false) in either
 * hot or newest order, with a header that holds the follow button, follower avatars and view and
 * topic counts. onCreateView reads the arguments, builds the list, header and adapter, and then
 * calls onLoadMore, which pages through request into requestThemeData or requestPoiThemeData. Each
 * reply is stored on the host ThemeActivity, drawn into both headers, and added to mTopicList.
 * That one list instance is shared with the adapter and the VideoDownloader, so it is changed in
 * place and never replaced. mCurrentPosition follows the item that AutoCoverFlowHelper reports
 * through onScrollPos and drives video progress and resuming. The host must be a ThemeActivity,
 * because the code casts getActivity() to it in many places.
 */
package com.quarerix.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.ThemeInfoList;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.HomeFollowAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseUploadActivity;
import com.quarerix.mobile.base.ITopicDisplay;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.dao.RequestDao;
import com.quarerix.mobile.download.video.DownLoadClientImpl;
import com.quarerix.mobile.download.video.DownLoadObserver;
import com.quarerix.mobile.download.video.VideoDownloader;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.model.VideoDownLoad;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.view.AutoCoverFlowHelper;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.TipPop;
import com.quarerix.mobile.view.TopicMore;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import shouji.gexing.framework.utils.NetUtils;

/**
 * @Description: 话题的fragment
 */
@SuppressLint("ValidFragment")
public class ThemeDetailFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener, AutoCoverFlowHelper.OnScrollListPosListener, XListView.IXListViewListener,
        ITopicDisplay, DownLoadObserver<VideoDownLoad>, BaseUploadActivity.IUploadCall, View.OnTouchListener {

    public static final int ADD_COMMENT_RESULT = 9;
    public static final int ADD_TOPIC_RESULT = 10;
    /**
     * onActivityResult matches this against the result code, not the request code, and uses it to
     * copy a favourite flag back onto a row.
     */
    public static final int FAV_RESULT = 15;
    public static final int IS_BLOCK_RESULT = 16;
    /**
     * Page size, sent as a string to both list requests, so each "up" or "down" call asks for up
     * to 17 topics.
     */
    public static final String REQUEST_SIZE = "17";
    /**
     * backTop's threshold. When the first visible row is this far down or further, the list jumps
     * to this row first, so the smooth scroll only animates across 17 rows.
     */
    private final int mScrollableItems = 17;
    TextView themeFollowTv;
    TextView themeViewCountTv;
    CircleImageView userImageView;
    LinearLayout headerImgsLL;
    TextView themeUserCountTv;
    TextView themeTopicCountTv;
    /**
     * True for the hot ordering and false for newest. It comes from the "isHot" argument, picks
     * which tab starts selected, is sent with every list request, and is compared in onResume with
     * the host's getCurrentFragment() result.
     */
    private boolean isHot = true;
    /**
     * Pixel height from theme_top_height2. Once headerView.getTop() reaches -needTop or lower, the
     * header counts as scrolled away: the guide bar appears and startScrollXListView stops
     * scrolling.
     */
    private int needTop = 0; // 除去黑色标题之后的距离
    private XListView mXListView;
    private HomeFollowAdapter mHomeAdapter;
    /**
     * The single backing list, handed to both HomeFollowAdapter and VideoDownloader. Its indexes
     * exclude list headers and are the same indexes stored in mCurrentPosition and mLocalTopicMap.
     */
    private List<TopicInfo> mTopicList;
    /**
     * Allows one list request at a time. It is cleared before a request is sent and set back in
     * onFinish, so a refresh or load-more that arrives in between is dropped without any retry.
     */
    private boolean mIsFinishRequest = true;
    /**
     * Index into mTopicList of the item last reported by onScrollPos. It stays -1 until the first
     * report, and notifyData ignores downloads while it is out of range.
     */
    private int mCurrentPosition = -1;
    private BaseDialog mDialog;
    private String themeName;
    private Handler mHandler = new Handler();
    /**
     * Makes the first onScroll callback call startAutoFlow four times instead of once.
     */
    private boolean isFirst = true;
    private AutoCoverFlowHelper mFlowHelper;
    private MediaPlayer mMediaPlayer;
    /**
     * Chooses the request family: true uses themeName and htid, false uses poiId for the place
     * variants.
     */
    private boolean type = true;
    private String poiId;
    private TextView mainHotTV;
    private TextView mainNewestTV;
    private TextView headerHotTV;
    private TextView headerNewestTV;
    /**
     * The theme id from the "themeId" argument. After every successful list load it is overwritten
     * with data.getIds(), and it is the id used for follow, unfollow and the follower page.
     */
    private String htid;
    private GestureDetector mGestureDetector;
    private View headerView;
    private TipPop mDelCommentTipPop;
    private View mDelCommentDialogView;
    private View mMoreView;
    private LinearLayout guideLL;
    /**
     * Topic to start from on the very first request. It is only applied while isFirstRequest is
     * still true.
     */
    private String mLocationTopicID;
    /**
     * firstVisibleItem seen at the last user-driven scroll callback. Comparing against it tells
     * the scroll direction for hiding or showing the publish button.
     */
    private int lastVisibleItemPosition;
    private SharedPreferences sp;
    /**
     * Maps a local request id to its index in mTopicList. deleteTopic and deleteLocalTopic shift
     * the stored indexes down when a row above them is removed.
     */
    private HashMap<String, Integer> mLocalTopicMap;
    private VideoDownloader mDownloader;
    public static final String SP_KEY = "topic_list";
    /**
     * Counts pauses so local views are uploaded only every fourth pause. From 0 the first three
     * pauses raise it to 3, and the fourth sees 3, uploads and resets it to 0.
     */
    private int uploadLocalView;
    /**
     * Set when a comment delete succeeds, so the TipPop dismissal that follows does not resume the
     * auto flow. onDismiss clears it again.
     */
    private boolean mIsDelCommentFinish;
    /**
     * Confirmation dialog for unfollowing. showCancelFollowDialog replaces it with a new instance
     * each time. It is separate from mDialog, which holds the more, share-mask and delete-comment
     * views.
     */
    private BaseDialog dialog;
    public static final int DOWN_MESSAGE = 0x150;
    /**
     * True from the moment the unfollow confirm button is tapped until the unfollow request
     * succeeds, fails or finishes.
     */
    private boolean isWorkingDelTheme = false;
    private LinearLayout viewAndTopicCountLL;
    private RequestDao mRequestDao;
    private boolean mIsPause;
    /**
     * True only until request() first runs. It is cleared even when that request is dropped by the
     * mIsFinishRequest guard.
     */
    private boolean isFirstRequest = true;
    /**
     * True only while the list is in touch-scroll or fling state, so the publish button reacts to
     * user scrolling and not to programmatic scrolls.
     */
    private boolean scrollFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no arguments the defaults stay: hot ordering, theme type, and null names and ids.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isHot = bundle.getBoolean("isHot");
            themeName = bundle.getString("themeTitile");
            type = bundle.getBoolean("themeType");
            poiId = bundle.getString("poiId");
            htid = bundle.getString("themeId");
            mLocationTopicID = bundle.getString("mTopicID");
        }
        View view = inflater.inflate(R.layout.theme_fragment, null);
        // Setting even a null click listener makes the root view clickable, so taps on empty areas
        // are consumed here rather than passing to views beneath the fragment.
        view.setOnClickListener(null);
        sp = getActivity().getSharedPreferences("tutu", Context.MODE_PRIVATE);
        // Must exist before initMainView, which hands this same list to the VideoDownloader.
        mTopicList = new ArrayList<TopicInfo>();
        // initMainView must run before initHeaderView, which selects mainHotTV or mainNewestTV,
        // and before the header is added, because it finds mXListView.
        initMainView(view);
        initHeaderView(inflater);
        // The header is a list item, so list positions include it. onScrollPos and
        // resumeVideoAndCommentFlow convert between list positions and mTopicList indexes using
        // getHeaderViewsCount().
        mXListView.addHeaderView(headerView);
        needTop = getResources().getDimensionPixelOffset(
                R.dimen.theme_top_height2);
        dialog = new BaseDialog(getActivity());
        mHomeAdapter = new HomeFollowAdapter(getActivity(), mXListView, mTopicList, true, this);
        mHomeAdapter.setOnClickListener(this);
        mXListView.setPullRefreshEnable(true);
        // Load-more stays off until a successful reply adds at least one topic, at which point
        // both request callbacks enable it.
        mXListView.setPullLoadEnable(false);
        mXListView.setAdapter(mHomeAdapter);
        mXListView.setXListViewListener(this);
        mFlowHelper = new AutoCoverFlowHelper(getActivity(), mXListView, this);
        mFlowHelper.setOnScrollListPosListener(this);
        addListViewListener();
        initData();
        // Sends the first page request in the "down" direction. With mLocationTopicID set, it
        // starts from that topic and includes it.
        onLoadMore();
        return view;
    }

    /**
     * 获得最上边一个View的距离父控件的距离 注意：当最上面的Item没有被完成显示时，负值
     */
    public int getHeaderTop() {
        return headerView != null ? headerView.getTop() : 0;
    }

    /**
     * Pulls the list up until the header sits at -needTop. If headerView is not built yet, it
     * checks again every 50 ms on mHandler until it is, then scrolls. otherTop only feeds the
     * early-exit check in startScrollXListView.
     */
    public void scrollXListView(final int otherTop) {
        if (headerView == null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    checkHeaderView(otherTop);

                }

                /**
                 * @Description:检查headerview是否为空
                 * @param otherTop
                 */
                private void checkHeaderView(final int otherTop) {
                    if (headerView == null) {
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                checkHeaderView(otherTop);
                            }

                        }, 50);
                    } else {
                        startScrollXListView(otherTop);

                    }

                }
            }, 50);

        } else {
            startScrollXListView(otherTop);
        }

    }

    /**
     * Scrolls by exactly the distance still needed. For example, with needTop 200 and header top
     * -50, heightDiff is -200 - (-50) = -150, and smoothScrollBy(150, 0) moves the content up 150
     * px, leaving the header top at -200.
     */
    private void startScrollXListView(final int otherTop) {
        if (otherTop == 0 && headerView.getTop() == 0) {
            return;
        }
        // Already scrolled far enough, so no backward scroll is made.
        if (headerView.getTop() <= -needTop) {
            return;
        }
        int heightDiff = -needTop - headerView.getTop();
        mXListView.smoothScrollBy(-heightDiff, 0);

    }

    private void addListViewListener() {
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only touch scrolling and flings count as user scrolling; the idle state clears
                // the flag.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    scrollFlag = true;
                } else {
                    scrollFlag = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isFirst) {
                    isFirst = false;
                    // On the first callback the flow helper is started four times with the visible
                    // item count; every later callback starts it once.
                    for (int i = 0; i < 4; i++) {
                        mFlowHelper.startAutoFlow(visibleItemCount);
                    }

                } else {
                    mFlowHelper.startAutoFlow(visibleItemCount);
                }
                // The floating hot/newest guide bar shows once the header has moved up by needTop
                // or more, or the first visible position is past 1. Visibility is checked before
                // each set so it is only changed on a transition.
                if (headerView.getTop() <= -needTop || mXListView.getFirstVisiblePosition() > 1) {
                    if (guideLL.getVisibility() != View.VISIBLE) {
                        guideLL.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (guideLL.getVisibility() != View.INVISIBLE) {
                        guideLL.setVisibility(View.INVISIBLE);
                    }
                }
                if (scrollFlag) {
                    // A rising first visible index means the user moved down the list, which hides
                    // the host's publish button; a falling index shows it again. Equal values
                    // change nothing.
                    if (firstVisibleItem > lastVisibleItemPosition) {
                        ThemeActivity activity = (ThemeActivity) getActivity();
                        if (activity != null) {
                            activity.hiddenPublishButton();
                        }
                    } else if (firstVisibleItem < lastVisibleItemPosition) {
                        ThemeActivity activity = (ThemeActivity) getActivity();
                        if (activity != null) {
                            activity.showPublishButton();
                        }
                    }
                    // Updated only during user scrolling, so programmatic scrolls do not shift the
                    // direction baseline.
                    lastVisibleItemPosition = firstVisibleItem;
                }

            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsPause = true;
        if (uploadLocalView >= 3) {
            mHomeAdapter.uploadLocalViews();
            uploadLocalView = 0;
        } else {
            uploadLocalView++;
        }
        if (mFlowHelper != null) {
            // Both the flow helper's playback and the downloader's video are paused; onResume
            // restarts them only for the visible fragment.
            mFlowHelper.pauseVideoPlay();
        }
        if (mDownloader != null)
            mDownloader.pauseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsPause = false;
        // Closes whatever mDialog was showing, such as the empty mask that showLayerMask put up
        // before ShareActivity was opened.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Host and fragment must agree on the ordering: a hot fragment (isHot true) resumes only
        // when getCurrentFragment() returns true, so the hidden fragment stays paused.
        if (getActivity() != null && isHot == ((ThemeActivity) getActivity()).getCurrentFragment()) {
            resumeVideoAndCommentFlow();
        }
    }

    /**
     * Restarts the auto flow at the list position of the current item. For example, index 3 with
     * two header views becomes list position 5.
     */
    private void resumeVideoAndCommentFlow() {
        if (mDownloader != null)
            mDownloader.resumeVideo();
        if (mFlowHelper != null)
            mFlowHelper.startAutoFlow(mCurrentPosition + mXListView.getHeaderViewsCount(), true, true);
    }

    @Override
    public void onDestroy() {
        // Undoes the observer registration made in initMainView and releases the flow helper's
        // media before the fragment is destroyed.
        mFlowHelper.releaseMediaPlay();
        DownLoadClientImpl.getInstance().unregisterObserver(this);
        super.onDestroy();
    }


    /**
     * Builds the list header and wires its tabs and follow controls to onClick. If the host
     * already holds a ThemeInfoList, the header is filled from it at once instead of waiting for
     * the first reply.
     */
    private void initHeaderView(LayoutInflater inflater) {
        headerView = inflater.inflate(R.layout.activity_theme_listview_header, null);
        headerHotTV = (TextView) headerView.findViewById(R.id.header_hot_tv);
        headerNewestTV = (TextView) headerView.findViewById(R.id.header_newest_tv);
        headerHotTV.setOnClickListener(this);
        headerNewestTV.setOnClickListener(this);
        // The header tabs mirror the floating tabs in initMainView; both pairs start selected on
        // the same ordering.
        if (isHot) {
            mainHotTV.setSelected(true);
            headerHotTV.setSelected(true);
        } else {
            mainNewestTV.setSelected(true);
            headerNewestTV.setSelected(true);
        }
        themeUserCountTv = (TextView) headerView.findViewById(R.id.theme_follow_count_tv);
        themeViewCountTv = (TextView) headerView.findViewById(R.id.theme_view_count_tv);
        themeTopicCountTv = (TextView) headerView.findViewById(R.id.theme_topic_count_tv);
        themeFollowTv = (TextView) headerView.findViewById(R.id.theme_follow_status_tv);
        headerImgsLL = (LinearLayout) headerView.findViewById(R.id.theme_follow_imgs_ll);
        themeFollowTv.setOnClickListener(this);
        themeUserCountTv.setOnClickListener(this);
        viewAndTopicCountLL = (LinearLayout) headerView.findViewById(R.id.view_and_topic_count_ll);
        ThemeInfoList infoList = null;
        if ((ThemeActivity) getActivity() != null) {
            infoList = ((ThemeActivity) getActivity()).getThemeInfoList();
        }
        if (infoList != null) {
            fillHeaderData(infoList);
        }
    }

    /**
     * Finds the floating tabs and the list, creates the gesture detector, media player and dialog,
     * and builds the downloader on the shared topic list. The observer registered here is removed
     * in onDestroy.
     */
    private void initMainView(View view) {
        guideLL = (LinearLayout) view.findViewById(R.id.guide_ll);
        mainHotTV = (TextView) view.findViewById(R.id.main_hot_tv);
        mainHotTV.setOnClickListener(this);
        mainNewestTV = (TextView) view.findViewById(R.id.main_newest_tv);
        mainNewestTV.setOnClickListener(this);
        mXListView = (XListView) view.findViewById(R.id.lv_pic_list);
        mGestureDetector = new GestureDetector(new GestureListener());
        initMediaPalyer();
        initDialog();
        mDownloader = new VideoDownloader(this, mTopicList);
        DownLoadClientImpl.getInstance().registerObserver(this);
    }

    private void initData() {
        // Called in onCreateView before the first load request is sent.
        mLocalTopicMap = new HashMap<String, Integer>();
        mRequestDao = new RequestDao(getActivity());
    }

    /**
     * 删除列表中的话题
     */
    private void deleteTopic(String topicId) {
        int listSize = mTopicList.size();
        for (int i = listSize - 1; i >= 0; i--) {
            if (topicId.equals(mTopicList.get(i).getTopicid())) {
                mTopicList.remove(i);
                mHomeAdapter.notifyDataSetChanged();
                // 这里是考虑到，如果删除的位置，小于某些item的位置，那么就要对其发生改变
                Iterator<Map.Entry<String, Integer>> iter = mLocalTopicMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Integer> entry = iter.next();
                    if (entry.getValue() > i) {
                        entry.setValue(entry.getValue() - 1);
                    } else if (entry.getValue() == i) {
                        iter.remove();
                    }
                }
                break;
            }
        }
        // Only runs when the current index is above 0 and still inside the shrunken list.
        if (mCurrentPosition > 0 && mTopicList.size() > mCurrentPosition) {
            changeAvatar(mCurrentPosition);
        }
    }

    private void initDialog() {
        mDialog = new BaseDialog(getActivity());
    }

    /**
     * Creates the looping music-stream player that getMediaPlayer() hands out through the
     * ITopicDisplay interface.
     */
    private void initMediaPalyer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setLooping(true);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Moves the auto flow to list position mCurrentPosition + 2, the position passed
                // as the next one to play.
                if (mFlowHelper != null)
                    mFlowHelper.startAutoFlow(mCurrentPosition + 2, true, true);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and the flow stays paused.
                mFlowHelper.pauseVideoPlay(true);
                return true;
            }
        });
    }

    /**
     * @Description: 回到顶部
     */
    private void backTop() {
        // From 17 or more rows down, the list jumps to row 17 first, so the smooth scroll is
        // short. For example, starting at row 40 it jumps to 17 and then animates to 0; starting
        // at row 10 it animates all the way.
        int firstVisiblePosition = mXListView.getFirstVisiblePosition();
        if (firstVisiblePosition < mScrollableItems) {
            mXListView.smoothScrollToPosition(0);
        } else {
            mXListView.setSelection(mScrollableItems);
            mXListView.smoothScrollToPosition(0);
        }
        mXListView.clearFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code. Codes this fragment does not handle go to the superclass.
        switch (resultCode) {
            case TopicDetailPagerActivity.TOPIC_DETAIL_RESULT:
                updateTopicData(data);
                break;
            case FAV_RESULT:
                // listPos defaults to 0 when the extra is missing. An index past the end of the
                // list is ignored.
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

    /**
     * Copies comments, like count and state, comment total, repost state and count, and views from
     * the first topic returned by the detail screen onto the row the adapter records as clicked,
     * then redraws that row. Any exception is printed and the rest of the update is skipped, which
     * can leave it partly applied.
     */
    private void updateTopicData(Intent data) {
        try {
            ArrayList<TopicInfo> topicInfos = (ArrayList<TopicInfo>) data.getSerializableExtra("topics");
            if (topicInfos != null && topicInfos.size() > 0) {
                int clickPos = mHomeAdapter.mClickListPosition;
                if (clickPos != -1 && topicInfos.size() > 0) {
                    TopicInfo backTopicInfo = topicInfos.get(0);
                    TopicInfo topicInfo = mTopicList.get(clickPos);
                    if (backTopicInfo != null) {
                        List<Comment> hotComments = topicInfo.getCommentlist();
                        // A non-empty comment list is cleared in place; a null or empty one is
                        // replaced with a new list, so the following addAll always has a target.
                        if (hotComments != null && hotComments.size() > 0) {
                            hotComments.clear();
                        } else {
                            List<Comment> hotComment = new ArrayList<Comment>();
                            topicInfo.setCommentlist(hotComment);
                        }
                        if (backTopicInfo.getCommentlist() != null) {
                            topicInfo.getCommentlist().addAll(backTopicInfo.getCommentlist());
                        }
                        topicInfo.setLikenum(backTopicInfo.getLikenum());
                        topicInfo.setIslike(backTopicInfo.getIslike());
                        topicInfo.setTotalcomment(backTopicInfo
                                .getTotalcomment());
                        topicInfo.setUserisrepost(backTopicInfo
                                .getUserisrepost());
                        topicInfo.setRepostnum(backTopicInfo.getRepostnum());
                        topicInfo.setViews(backTopicInfo.getViews());
                        mHomeAdapter.updateTopic(clickPos);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the adapter rows, the header, both tab pairs and every dialog built
        // here, told apart by view id.
        switch (v.getId()) {
            case R.id.home_action_bar:
                backTop();
                break;

            case R.id.circleimg_current_show_avatar:
            case R.id.iv_user_icon:
                // The row's tag is its TopicInfo. An iskana value of "0", null or empty opens the
                // poster's profile, while any other numeric value shows a tip instead. The value
                // must parse as an integer.
                TopicInfo topic = (TopicInfo) v.getTag();
                if (topic != null) {
                    String isName = topic.getIskana();
                    if (isName != null && !"".equals(isName)) {
                        if (Integer.valueOf(isName) == 0) {
                            startPersonalActivity(topic.getUid());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.theme_isname_tip), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        startPersonalActivity(topic.getUid());
                    }
                }
                break;
            case R.id.share_tv_cancel:
            case R.id.photo_pop_tv_cancel:
                mDialog.dismiss();
                break;
            case R.id.theme_follow_status_tv:
                if (v.isSelected()) {
                    showCancelFollowDialog();
                } else {
                    addHuatiFollow(v);
                }
                break;
            case R.id.theme_follow_count_tv:
                jump2FollowUsersPage();
                break;
            case R.id.header_hot_tv:
                switch2HotFragment(v);
                break;
            case R.id.header_newest_tv:
                switch2NewestFragment(v);
                break;
            case R.id.pop_tv_submit:
                // Both confirmation dialogs come from dialog_base_layout and share this button id.
                // The button's parent decides which one it is: the delete-comment view or the
                // unfollow dialog.
                if (mDelCommentDialogView != null && v.getParent() == mDelCommentDialogView) {
                    delComment(v);
                } else if (dialog != null) {
                    isWorkingDelTheme = true;
                    delHuatiFollow();
                    dialog.dismiss();
                }
                break;
            case R.id.pop_tv_cancel:
                if (dialog != null) {
                    isWorkingDelTheme = false;
                    dialog.dismiss();
                }
                break;
            case R.id.share_tv_block:
                blockTopic();
                break;
            case R.id.share_tv_report:
                reportTopic();
                break;
            case R.id.share_tv_fav:
                takeFav();
                break;
            case R.id.tv_topic_more:
                showMoreDialog(v);
                break;
            case R.id.tv_home_more:
                // Opens ShareActivity for the tapped topic and puts up the empty mask dialog,
                // which onResume dismisses when the user returns.
                TopicInfo topicInfo = (TopicInfo) v.getTag();
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("title", "tutu");
                intent.putExtra("content", topicInfo.getDesc());
                intent.putExtra("topicid", topicInfo.getTopicid());
                intent.putExtra("topic_uid", topicInfo.getUid());
                intent.putExtra("url", topicInfo.getContent());
                intent.putExtra("uid", topicInfo.getUid());
                intent.putExtra("intent_topic_info", topicInfo);
                intent.putExtra("publish_nickname", topicInfo.getUserinfo().getNickname());
                startActivityForResult(intent, 0);
                showLayerMask();
                ((ThemeActivity) getActivity()).overridePendingTransition(R.anim.main_translatey100to0, R.anim.main_translatey0tof100);
                break;
            case R.id.main_hot_tv:
                switch2HotFragment(v);
                break;
            case R.id.main_newest_tv:
                switch2NewestFragment(v);
                break;
            default:
                break;
        }

    }

    /**
     * 确定取消关注
     */
    public void showCancelFollowDialog() {
        View cancelFollowView = View.inflate(getActivity(), R.layout.dialog_base_layout, null);
        ((TextView) cancelFollowView.findViewById(R.id.tv_tip_title)).setText(getActivity().getResources().getString(R.string.sure_cancel_follow));
        cancelFollowView.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);
        cancelFollowView.findViewById(R.id.pop_tv_submit).setOnClickListener(this);
        dialog = new BaseDialog(getActivity());
        dialog.show(cancelFollowView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void jump2FollowUsersPage() {
        ((ThemeActivity) getActivity()).jump2FollowUsers(htid);
    }

    /**
     * @Description: 增加话题或地点的关注
     */
    private void addHuatiFollow(final View v) {
        if (type) {
            QGHttpRequest.getInstance().addHuatiFollow(getActivity(), htid, new QGHttpHandler<String>(getActivity()) {

                @Override
                public void onGetDataSuccess(String data) {
                    v.setSelected(true);
                    ThemeInfoList infoList = ((ThemeActivity) getActivity()).getThemeInfoList();
                    if (infoList != null) {
                        infoList.setUsercount(infoList.getUsercount() + 1);
                        infoList.setIsfollow(1);
                        infoList.getUserlist().add(((ThemeActivity) getActivity()).getUsers());
                        refreshHeaderView();
                    }
                    syncAll();
                    syncFollowTopicAction(true, htid);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    Toast.makeText(getActivity(), responseString, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            QGHttpRequest.getInstance().addPoiHuatiFollow(getActivity(), poiId, new QGHttpHandler<String>(getActivity()) {

                @Override
                public void onGetDataSuccess(String data) {
                    v.setSelected(true);
                    ThemeInfoList infoList = ((ThemeActivity) getActivity()).getThemeInfoList();
                    if (infoList != null) {
                        infoList.setUsercount(infoList.getUsercount() + 1);
                        infoList.setIsfollow(1);
                        infoList.getUserlist().add(((ThemeActivity) getActivity()).getUsers());
                        refreshHeaderView();
                    }
                    syncAll();
                    syncFollowTopicAction(false, poiId);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    Toast.makeText(getActivity(), responseString, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    /**
     * Appends one avatar for the host's current user to the header row, sized like the avatars in
     * addImgsToHeaderView. Tapping it opens that user's profile.
     */
    public void addUserImg2HeaderLL() {
        userImageView = new CircleImageView(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                getActivity().getResources().getDimensionPixelOffset(R.dimen.recoder_left_action_left_margin),
                getActivity().getResources().getDimensionPixelOffset(R.dimen.recoder_left_action_left_margin));
        layoutParams.rightMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.theme_icon_margin);
        userImageView.setLayoutParams(layoutParams);
        headerImgsLL.addView(userImageView);
        final TutuUsers users = ((ThemeActivity) getActivity()).getUsers();
        String avatarUrl = ImageUtils.getAvatarUrl(users.getUid(), users.getAvatartime());
        ImageLoader.getInstance().displayImage(avatarUrl, userImageView, Constant.AVATAR_OPTIONS);
        userImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (users != null) {
                    startPersonalActivity(users.getUid());
                }
            }
        });
    }

    /**
     * @Description: 删除话题或地点的关注
     */
    private void delHuatiFollow() {
        if (type) {
            QGHttpRequest.getInstance().delHuatiFollow(getActivity(), htid, new QGHttpHandler<String>(getActivity()) {

                @Override
                public void onGetDataSuccess(String data) {
                    themeFollowTv.setSelected(false);
                    isWorkingDelTheme = false;
                    ThemeInfoList infoList = ((ThemeActivity) getActivity()).getThemeInfoList();
                    if (infoList != null) {
                        infoList.setUsercount(infoList.getUsercount() - 1);
                        infoList.setIsfollow(0);
                        ArrayList<TutuUsers> list = infoList.getUserlist();
                        int index = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getUid().equals(((ThemeActivity) getActivity()).getUsers().getUid())) {
                                index = i;
                            }
                        }
                        if (index != -1) {
                            list.remove(index);
                        }
                        refreshHeaderView();
                    }
                    syncAll();
                    syncUnFollowTopicAction(true, htid);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    isWorkingDelTheme = false;
                }

                @Override
                public void onFinish() {
                    isWorkingDelTheme = false;
                }
            });
        } else {
            QGHttpRequest.getInstance().delPoiHuatiFollow(getActivity(), poiId, new QGHttpHandler<String>(getActivity()) {

                @Override
                public void onGetDataSuccess(String data) {
                    themeFollowTv.setSelected(false);
                    isWorkingDelTheme = false;
                    ThemeInfoList infoList = ((ThemeActivity) getActivity()).getThemeInfoList();
                    if (infoList != null) {
                        infoList.setUsercount(infoList.getUsercount() - 1);
                        infoList.setIsfollow(0);
                        ArrayList<TutuUsers> list = infoList.getUserlist();
                        int index = -1;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getUid().equals(((ThemeActivity) getActivity()).getUsers().getUid())) {
                                index = i;
                            }
                        }
                        if (index != -1) {
                            list.remove(index);
                        }
                        refreshHeaderView();
                    }
                    syncAll();
                    syncUnFollowTopicAction(false, poiId);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      String responseString, Throwable throwable) {
                    isWorkingDelTheme = false;
                }

                @Override
                public void onFinish() {
                    isWorkingDelTheme = false;
                }
            });
        }
    }

    private void switch2NewestFragment(View v) {
        // Only asks the host to switch when the tapped tab differs from this fragment's ordering;
        // tapping the current tab does nothing.
        if (isHot) {
            ((ThemeActivity) getActivity()).switchFragment();
        }
    }

    private void switch2HotFragment(View v) {
        if (!isHot) {
            ((ThemeActivity) getActivity()).switchFragment();
        }
    }

    /**
     * Reads the topic that showMoreDialog stored on mMoreView, so it is only valid after that
     * dialog has been shown.
     */
    private void reportTopic() {
        TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
        TopicMore.reportTopic(getActivity(), mDialog, topicInfo.getTopicid());
    }

    private void takeFav() {
        TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
        TopicMore.takeFav(getActivity(), mDialog, topicInfo);
    }

    private void blockTopic() {
        TopicInfo topicInfo = (TopicInfo) mMoreView.getTag();
        TopicMore.blockTopic(getActivity(), mDialog, topicInfo.getUid());
    }

    /**
     * Inflates the "more" dialog once and reuses it. Each call re-tags it with the tapped topic
     * and sets the favourite label, treating a null isfav as 0, so only 1 shows the
     * cancel-favourite text.
     */
    private final void showMoreDialog(View moreView) {
        if (mMoreView == null) {
            mMoreView = View.inflate(getActivity(), R.layout.dialog_topic_more, null);
            mMoreView.findViewById(R.id.share_tv_block).setOnClickListener(this);
            mMoreView.findViewById(R.id.share_tv_report).setOnClickListener(this);
            mMoreView.findViewById(R.id.share_tv_fav).setOnClickListener(this);
            mMoreView.findViewById(R.id.share_tv_cancel).setOnClickListener(this);
        }
        TopicInfo topicInfo = (TopicInfo) moreView.getTag();
        if (topicInfo != null) {
            Integer isFav = topicInfo.getIsfav();
            if (isFav == null) {
                isFav = 0;
            }
            ((TextView) mMoreView.findViewById(R.id.share_tv_fav)).setText(isFav == 1 ? getResources().getString(R.string.cancel_fav) : getResources().getString(R.string.fav));
        }
        mMoreView.setTag(moreView.getTag());
        mDialog.show(mMoreView);
    }

    private void startPersonalActivity(String uid) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForNew(intent);
    }

    /**
     * Every screen opened through here gets the same horizontal slide transition on the host.
     */
    public void startActivityForNew(Intent intent) {
        startActivity(intent);
        animationForNew();
    }

    public void animationForNew() {
        ((ThemeActivity) getActivity()).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }

    /**
     * With a logged-in user that has a uid, opens that user's own profile and plays the open
     * sound; otherwise opens the login screen.
     */
    private void seePersonalInfo() {
        if (MyApplication.getInstance().isLogin()) {
            TutuUsers user = MyApplication.getInstance().getUserinfo();
            if (user.getUid() != null) {
                startPersonalActivity(MyApplication.getInstance()
                        .getUserinfo().getUid());
                PlaySound.getInstance(getActivity()).toPlay(R.raw.open);
            }
        } else {
            startLoginActivity();
        }
    }

    /**
     * Picks the paging anchor: the first topic for "up", the last for "down", and null when the
     * list is empty. In the newest ordering, the very first call starts from mLocationTopicID
     * instead. Only the first "down" call with a location id sends iscontain 1, so the anchor
     * topic is included. For example, the first load of a newest fragment opened at topic "x" asks
     * for "down" from "x", including "x".
     */
    private void request(boolean up) {
        String startTopicId = null;
        if (mTopicList.size() > 0) {
            if (up) {
                startTopicId = mTopicList.get(0).getTopicid();
            } else {
                startTopicId = mTopicList.get(mTopicList.size() - 1).getTopicid();
            }
        }
        if (!isHot && isFirstRequest && mLocationTopicID != null) {
            startTopicId = mLocationTopicID;
        }
        if (up) {
            if (type) {
                requestThemeData("up", startTopicId, 0);
            } else {
                requestPoiThemeData("up", startTopicId, 0);
            }
        } else {
            if (type) {
                if (isFirstRequest && mLocationTopicID != null) {
                    requestThemeData("down", startTopicId, 1);
                } else {
                    requestThemeData("down", startTopicId, 0);
                }
            } else {
                if (isFirstRequest && mLocationTopicID != null) {
                    requestPoiThemeData("down", startTopicId, 1);
                } else {
                    requestPoiThemeData("down", startTopicId, 0);
                }
            }
        }
        isFirstRequest = false;
    }

    private void requestThemeData(final String direction, String startTopicId, int iscontain) {
        // A call made while another request is in flight is dropped, not queued.
        if (mIsFinishRequest) {
            mIsFinishRequest = false;
            QGHttpRequest.getInstance()
                    .getThemeListRequest(getActivity(), themeName, startTopicId, REQUEST_SIZE, direction,isHot,iscontain,
                            new QGHttpHandler<ThemeInfoList>(getActivity()) {

                                @Override
                                public void onGetDataSuccess(ThemeInfoList data) {
                                    // A reply after the fragment has been detached is ignored, so
                                    // the host is not touched.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    ((ThemeActivity) getActivity()).setThemeInfoList(data);
                                    refreshHeaderView();
                                    // The header data and htid are refreshed even when the page
                                    // holds no topics; only the list update is skipped.
                                    htid = data.getIds();
                                    ArrayList<TopicInfo> topList = data.getTopiclist();
                                    if (topList == null || topList.size() == 0) {
                                        return;
                                    }
                                    // "up" pages are newer topics, inserted at the front; "down"
                                    // pages are older topics, appended.
                                    if ("up".equals(direction)) {
                                        mTopicList.addAll(0, topList);
                                    } else {
                                        mTopicList.addAll(topList);
                                    }

                                    mXListView.setPullLoadEnable(true);
                                    mHomeAdapter.notifyDataSetChanged();

                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      String responseString, Throwable throwable) {
                                    super.onFailure(statusCode, headers, responseString, throwable);
                                }

                                @Override
                                public void onFinish() {
                                    // Runs after success or failure: it stops both the
                                    // pull-refresh and load-more indicators, hides the host's
                                    // loading view and re-opens the request guard.
                                    onRefreshComplete();
                                    if (getActivity() != null) {
                                        ((ThemeActivity) getActivity()).hideLoadingView();
                                    }
                                    mIsFinishRequest = true;
                                    super.onFinish();
                                }
                            });
        }
    }

    /**
     * Same flow as requestThemeData, but keyed by poiId, and a failure also shows the server's
     * response text.
     */
    private void requestPoiThemeData(final String direction, String startTopicId, int iscontain) {
        if (mIsFinishRequest) {
            mIsFinishRequest = false;
            QGHttpRequest.getInstance().getPoiThemeListRequest(getActivity(), poiId, startTopicId, REQUEST_SIZE, direction,isHot,iscontain,
                    new QGHttpHandler<ThemeInfoList>(getActivity()) {

                        @Override
                        public void onGetDataSuccess(ThemeInfoList data) {
                            if (getActivity() == null) {
                                return;
                            }
                            ((ThemeActivity) getActivity()).setThemeInfoList(data);
                            refreshHeaderView();
                            htid = data.getIds();
                            ArrayList<TopicInfo> topList = data.getTopiclist();
                            if (topList == null || topList.size() == 0) {
                                return;
                            }
                            if ("up".equals(direction)) {
                                mTopicList.addAll(0, topList);
                            } else {
                                mTopicList.addAll(topList);
                            }
                            mXListView.setPullLoadEnable(true);
                            mHomeAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Toast.makeText(getActivity(), responseString, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFinish() {
                            onRefreshComplete();
                            if (getActivity() != null) {
                                ((ThemeActivity) getActivity()).hideLoadingView();
                            }
                            mIsFinishRequest = true;
                            super.onFinish();
                        }
                    });
        }
    }

    /**
     * Redraws this fragment's list header and asks the host to redraw its own header for this
     * ordering from the same cached ThemeInfoList.
     */
    private void refreshHeaderView() {
        fillHeaderData(((ThemeActivity) getActivity()).getThemeInfoList());
        ((ThemeActivity) getActivity()).fillHeaderData(isHot);
    }

    /**
     * Shows the follow button in its followed or unfollowed state from isfollow, where 1 means
     * followed. It then either lays out avatars or the centred no-follower layout, and writes the
     * counts. When the user list is empty but usercount is above 0, neither layout branch runs and
     * the avatar row is left as it was.
     */
    protected void fillHeaderData(ThemeInfoList data) {
        if (themeFollowTv.getVisibility() != View.VISIBLE) {
            themeFollowTv.setVisibility(View.VISIBLE);
        }
        int follow = data.getIsfollow();// 0未关注，1已关注
        if (follow == 1) {
            themeFollowTv.setSelected(true);
            themeFollowTv.setText(getActivity().getResources().getString(R.string.hasfollow));
        } else {
            themeFollowTv.setSelected(false);
            themeFollowTv.setText(getActivity().getResources().getString(R.string.follow));
        }
        ArrayList<TutuUsers> userInfos = data.getUserlist();
        if (userInfos != null && userInfos.size() > 0) {
            addImgsToHeaderView(userInfos);
        } else if (data.getUsercount() == 0 && (userInfos == null || userInfos.size() == 0)) {    //当没人关注的时候
            dealNoUserFollow();
        }
        // The follower count is hidden, while still keeping its space, when the count is zero.
        if (data.getUsercount() > 0) {
            themeUserCountTv.setVisibility(View.VISIBLE);
        } else {
            themeUserCountTv.setVisibility(View.INVISIBLE);
        }
        themeUserCountTv.setText("" + data.getUsercount());
        themeViewCountTv.setText(data.getViewhumancount() + " " + getActivity().getString(R.string.view_counts));
        themeTopicCountTv.setText(data.getTopiccount() + " " + getActivity().getString(R.string.topic_counts));
        viewAndTopicCountLL.setVisibility(View.VISIBLE);
    }

    /**
     * @Description: 当没人关注的时候，处理
     */
    private void dealNoUserFollow() {
        headerImgsLL.removeAllViews();
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(getActivity().getResources().getDimensionPixelOffset(R.dimen.theme_follow_buttom_width), getActivity().getResources().getDimensionPixelOffset(R.dimen.theme_follow_buttom_width));
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        themeFollowTv.setLayoutParams(rp);
        themeFollowTv.setClickable(true);
        themeFollowTv.setFocusable(true);
        viewAndTopicCountLL.setGravity(Gravity.CENTER);
    }

    /**
     * Rebuilds the avatar row with at most five followers, indexes 0 to 4, and moves the follow
     * button to the left. Each avatar's view id is set to its index, and its click handler uses
     * that id to read the user from the host's current follower list.
     */
    private void addImgsToHeaderView(ArrayList<TutuUsers> userInfos) {
        headerImgsLL.removeAllViews();
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getActivity().getResources().getDimensionPixelOffset(R.dimen.theme_follow_buttom_width), getActivity().getResources().getDimensionPixelOffset(R.dimen.theme_follow_buttom_width));
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);

        lp.setMargins(0, 0, getActivity().getResources().getDimensionPixelOffset(
                R.dimen.theme_icon_margin), 0);
        themeFollowTv.setLayoutParams(lp);
        headerImgsLL.setVisibility(View.VISIBLE);
        themeUserCountTv.setVisibility(View.VISIBLE);
        for (int i = 0; i < userInfos.size(); i++) {
            if (i > 4) {
                break;
            }
            CircleImageView imageView = new CircleImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getActivity().getResources().getDimensionPixelOffset(
                    R.dimen.recoder_left_action_left_margin),
                    getActivity().getResources().getDimensionPixelOffset(R.dimen.recoder_left_action_left_margin));
            layoutParams.rightMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.theme_icon_margin);
            imageView.setLayoutParams(layoutParams);
            headerImgsLL.addView(imageView);
            TutuUsers users = userInfos.get(i);
            if (users != null) {
                String avatarUrl = ImageUtils.getAvatarUrl(users.getUid(), users.getAvatartime());
                ImageLoader.getInstance().displayImage(avatarUrl, imageView, Constant.AVATAR_OPTIONS);
            }
            imageView.setId(i);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    ArrayList<TutuUsers> mFollowUserInfos = ((ThemeActivity) getActivity()).getThemeInfoList().getUserlist();
                    if (mFollowUserInfos == null || mFollowUserInfos.size() == 0) {
                        return;
                    }
                    // The id is the index captured when the row was built, looked up in the list
                    // the host holds at click time.
                    TutuUsers info = mFollowUserInfos.get(id);
                    startPersonalActivity(info.getUid());
                }
            });
        }
        viewAndTopicCountLL.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    /**
     * Clears both pull indicators whichever direction the request went.
     */
    private void onRefreshComplete() {
        mXListView.stopRefresh();
        mXListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for newer topics in front of the first loaded one.
        request(true);
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for older topics after the last loaded one; onCreateView also calls it
        // for the first page.
        request(false);
    }

    @Override
    public void notifyData(VideoDownLoad t) {
        if (mCurrentPosition < 0 || mTopicList.size() <= mCurrentPosition) {
            return;
        }
        TopicInfo topicInfo = mTopicList.get(mCurrentPosition);
        if (topicInfo != null && t.getUrl().equals(topicInfo.getVideourl())) {
            mFlowHelper.updateVideoProgress(t.getProgress(), t.getStatus(), t.getName());
        }
    }

    @Override
    public VideoDownloader getDownloader() {
        return mDownloader;
    }

    @Override
    public void onDelCommentListener(View commentView, final int listPos, final String topicId, final int commentPos, final String commentId, boolean isHasframe, TopicInfo mTopicInfo) {
        PlaySound.getInstance(getActivity()).toPlay(R.raw.delete);
        Object[] delCommentParams = {listPos, topicId, commentPos, commentId};
        showDelCommentDialog();
        mDelCommentDialogView.setTag(delCommentParams);
        mDelCommentTipPop.show(commentView, isHasframe ? getResources().getDimensionPixelOffset(R.dimen.white_broder_width) : 0);
    }

    /**
     * Built once on first use. Choosing the popup's delete option shows the confirm view in
     * mDialog, and this fragment is the popup's dismiss listener, so closing it reaches onDismiss.
     */
    private void showDelCommentDialog() {
        if (mDelCommentDialogView == null) {
            mDelCommentDialogView = View.inflate(getActivity(), R.layout.dialog_base_layout, null);
            ((TextView) mDelCommentDialogView.findViewById(R.id.tv_tip_title)).setText(getResources().getString(R.string.topic_del_comment));
            mDelCommentDialogView.findViewById(R.id.pop_tv_cancel).setOnClickListener(this);
            mDelCommentDialogView.findViewById(R.id.pop_tv_submit).setOnClickListener(this);
            mDelCommentTipPop = new TipPop(getActivity(), new String[]{getResources().getString(R.string.delete)}, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.show(mDelCommentDialogView);
                }
            }, this);

        }
    }

    @Override
    public AutoCoverFlowHelper getFlowHelper() {
        return mFlowHelper;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Always reports 0 to the adapter.
     */
    @Override
    public int getBlockTopic() {
        return 0;
    }

    @Override
    public void showLayerMask() {
        View view = new View(getActivity());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show(view);
    }

    @Override
    public boolean isPause() {
        return mIsPause;
    }

    @Override
    public int getDownloadPos() {
        return mCurrentPosition;
    }

    /**
     * No convert view is provided here; null is returned.
     */
    @Override
    public View getConvertView() {
        return null;
    }

    @Override
    public void onScrollPos(ListView parent, int pos) {
        int position = pos - parent.getHeaderViewsCount();
        if (position >= 0) {
            changeAvatar(position);
            mCurrentPosition = position;
        }
    }

    @Override
    public void onDismiss() {
        if (!mIsDelCommentFinish) {
            mFlowHelper.resumeAutoFlow();
        } else {
            mIsDelCommentFinish = false;
        }
    }

    private void changeAvatar(int currentPos) {
    }

    /**
     * Closes the confirm dialog and reads the four parameters stored by onDelCommentListener from
     * the confirm view's tag. On success it lowers the topic's comment total by one, removes the
     * comment at the stored index and tells the adapter which comment changed. On failure it
     * closes the popup and shows a network error tip.
     */
    private void delComment(View v) {
        mDialog.dismiss();
        Object[] params = (Object[]) ((View) v.getParent()).getTag();
        final int listPos = (Integer) params[0];
        String topicId = (String) params[1];
        int commentPos = (Integer) params[2];
        String commentId = (String) params[3];
        QGHttpRequest.getInstance().delCommentRequest(getActivity(), topicId, commentId, new QGHttpHandler<String>(getActivity()) {

            @Override
            public void onGetDataSuccess(String data) {
                mIsDelCommentFinish = true;
                if (mDelCommentTipPop != null) {
                    mDelCommentTipPop.dismiss();
                }
                // The row and comment indexes were captured when the popup opened and are used as
                // they were at that time.
                TopicInfo topicInfo = mTopicList.get(listPos);
                topicInfo.setTotalcomment(topicInfo.getTotalcomment() - 1);
                topicInfo.getCommentlist().remove(commentPos);
                mHomeAdapter.notifyCommentPos(listPos, commentPos, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                if (mDelCommentTipPop != null) {
                    mDelCommentTipPop.dismiss();
                }
                Toast.makeText(getActivity(), getString(R.string.network_error_tip), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onPictureReady(File file) {
        // The picture reaches CommentActivity through a field on the application object, not
        // through the intent; the "theme" extra tells that screen where it came from.
        MyApplication.getInstance().themeFile = file;
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("theme", true);
        startActivityForNew(intent);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches handed here go to the gesture detector, whose result decides whether the event
        // is consumed.
        return mGestureDetector.onTouchEvent(event);
    }


    /**
     * @ClassName: GestureListener
     * @Description: 手势处理
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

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
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }

    /**
     * @Description: 处理网络状态变化的方法
     */
    private void notifyNetStatus() {
        if (NetUtils.checkNet(getActivity())) {
            if (NetUtils.getWifi(getActivity())) {
                Constant.netWorkStatus = 1;
            } else {
                Constant.netWorkStatus = 0;
            }
        } else {
            Constant.netWorkStatus = -1;
        }
    }

    /**
     * @Description: 修改备注
     */
    private void modifyMarkName(String uid, String rename) {
        // Sets the new nickname on every loaded topic posted by that uid, not just the first one
        // found.
        int listSize = mTopicList.size();
        for (int i = listSize - 1; i >= 0; i--) {
            if (uid.equals(mTopicList.get(i).getUid())) {
                mTopicList.get(i).getUserinfo().setNickname(rename);
                mHomeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * @Description: 拉黑用户
     */
    private void deleteBlockUserTopic(String uid) {
        // Removes every topic by the blocked uid. Walking from the end keeps the indexes not yet
        // visited valid as rows are removed.
        int listSize = mTopicList.size();
        for (int i = listSize - 1; i >= 0; i--) {
            if (uid.equals(mTopicList.get(i).getUid())) {
                mTopicList.remove(i);
                mHomeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes the row with this local request id and its map entry, then shifts every stored index
     * above the removed row down by one.
     */
    private void deleteLocalTopic(String localTopicId) {
        int listSize = mTopicList.size();
        for (int i = listSize - 1; i >= 0; i--) {
            if (localTopicId.equals(mTopicList.get(i).getLocalRequestId())) {
                mTopicList.remove(i);
                mLocalTopicMap.remove(localTopicId);
                mHomeAdapter.notifyDataSetChanged();
                Iterator<Map.Entry<String, Integer>> iter = mLocalTopicMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, Integer> entry = iter.next();
                    if (entry.getValue() > i) {
                        entry.setValue(entry.getValue() - 1);
                    }
                }
                break;
            }
        }
        if (mCurrentPosition > 0 && mTopicList.size() > mCurrentPosition) {
            changeAvatar(mCurrentPosition);
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Updates the loaded list according to the intent's action string: topic deletion, blocking,
     * home-key presses, remark changes, connectivity, likes, favourites and follow relations. A
     * topic id takes precedence over a local topic id for deletion.
     */
    public void onReceive(Context context, Intent intent) {
        if ("com.quarerix.mobile.del_topic_action".equals(intent.getAction())) {
            String topicId = intent.getStringExtra("topicId");
            String localTopicId = intent.getStringExtra("localTopicId");
            if (topicId != null) {
                deleteTopic(topicId);
            } else if (localTopicId != null) {
                deleteLocalTopic(localTopicId);
            }
            mHomeAdapter.notifyDataSetChanged();
        } else if ("com.quarerix.mobile.block_topic_action".equals(intent.getAction())) {
            String uid = intent.getStringExtra("uid");
            deleteBlockUserTopic(uid);
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            String SYSTEM_REASON = "reason";
            String SYSTEM_HOME_KEY = "homekey";
            String reason = intent.getStringExtra(SYSTEM_REASON);
            if (reason != null) {
                // Only the home-key reason sets the application's home-click flag; other
                // close-dialog reasons are ignored.
                if (SYSTEM_HOME_KEY.equals(reason)) {
                    MyApplication.getInstance().setClick_home(true);
                }
            }
        } else if ("com.quarerix.mobile.modify_markname_action".equals(intent.getAction())) {
            String uid = intent.getStringExtra("uid");
            String rename = intent.getStringExtra("remark");
            modifyMarkName(uid, rename);
        } else if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            notifyNetStatus();
        } else if ("com.quarerix.mobile.zan_topic_action".equals(intent.getAction())) {
            String zan_topic_id = intent.getStringExtra("topic_zan_topicId");
            int zan_status = intent.getIntExtra("topic_zan_status", 0);
            if (mTopicList == null || mTopicList.size() <= 0) {
                return;
            }
            // Updates the like state of the first matching topic only and does not refresh the
            // adapter.
            for (int i = 0; i < mTopicList.size(); i++) {
                TopicInfo topicInfo = mTopicList.get(i);
                if (topicInfo != null && topicInfo.getTopicid() != null && zan_topic_id != null) {
                    if (topicInfo.getTopicid().equals(zan_topic_id)) {
                        topicInfo.setIslike(zan_status);
                        break;
                    }
                }
            }
        } else if ("com.quarerix.mobile.add_fav_topic_action".equals(intent.getAction())) {
            String topicId = intent.getStringExtra("topicId");
            if (mTopicList == null || mTopicList.size() <= 0) {
                return;
            }
            // Marks the first matching topic as a favourite without refreshing the adapter; the
            // unfollow-favourite branch below does refresh it.
            for (int i = 0; i < mTopicList.size(); i++) {
                TopicInfo topicInfo = mTopicList.get(i);
                if (topicInfo != null && topicInfo.getTopicid().equals(topicId)) {
                    topicInfo.setIsfav(1);
                    break;
                }
            }
        } else if ("com.quarerix.mobile.del_fav_topic_action".equals(intent.getAction())) {
            String topicId = intent.getStringExtra("topicId");
            if (mTopicList == null || mTopicList.size() <= 0) {
                return;
            }
            for (int i = 0; i < mTopicList.size(); i++) {
                TopicInfo topicInfo = mTopicList.get(i);
                if (topicInfo != null && topicInfo.getTopicid().equals(topicId)) {
                    topicInfo.setIsfav(0);
                    mHomeAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if ("com.quarerix.mobile.unfollow_user_action".equals(intent.getAction())
                || "com.quarerix.mobile.follow_user_action".equals(intent.getAction())) {
            String uid = intent.getStringExtra("to_uid");
            String relation = intent.getStringExtra("relation");
            if (mTopicList == null || mTopicList.size() <= 0) {
                return;
            }
            boolean isFound = false;
            // Every topic by that user gets the new relation, and the adapter is refreshed once
            // after the loop if any topic matched.
            for (int i = 0; i < mTopicList.size(); i++) {
                TopicInfo topicInfo = mTopicList.get(i);
                if (topicInfo != null) {
                    TutuUsers users = topicInfo.getUserinfo();
                    if (users != null && users.getUid().equals(uid)) {
                        users.setRelation(relation);
                        isFound = true;
                    }
                }
            }
            if (isFound) {
                mHomeAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * @Description: 删除或者增加关注用户时同步用户列表
     */
    private void syncAll() {
        Intent intent = new Intent();
        intent.setAction("com.quarerix.mobile.action.sync.info");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Tells listeners which theme or place was followed; isTheme is false for places.
     */
    private void syncFollowTopicAction(boolean isTheme, String id) {
        Intent intent = new Intent();
        intent.putExtra("isTheme", isTheme);
        intent.putExtra("id", id);
        intent.setAction("com.quarerix.mobile.refresh_follow_topic_action");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Same extras as syncFollowTopicAction, sent under the unfollow action.
     */
    private void syncUnFollowTopicAction(boolean isTheme, String id) {
        Intent intent = new Intent();
        intent.putExtra("isTheme", isTheme);
        intent.putExtra("id", id);
        intent.setAction("com.quarerix.mobile.other_unfollow_topic_action");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Returns the first loaded topic, or null before any page has arrived.
     */
    public TopicInfo getHotFirstItemData(){
        if (mTopicList==null||mTopicList.size()==0){
            return null;
        }
        return  mTopicList.get(0);
    }
    public String getThemeID(){
        return htid;
    }
    /**
     * Read from the follow button's selected state, which fillHeaderData and the follow and
     * unfollow callbacks keep in step with isfollow.
     */
    public boolean isFollow(){
        return themeFollowTv.isSelected();
    }
}
