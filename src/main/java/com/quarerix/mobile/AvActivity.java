/*
 * Viewer side of a live room: it plays the host's stream in a SurfaceView, joins the room's chat
 * group, and lets the viewer send gifts with a combo counter and answer a counting-game invite.
 * onCreate builds the player, then either loads the topic by id over HTTP (when opened from a
 * notice) or uses the topic passed in the intent; getTopicInfoInit then builds the views and calls
 * the join-room request. When the player reports that rendering has begun, enterRoomComplete joins
 * the chat group, opens the conversation and sends an enter message. topic_info, groupId and
 * topicid are shared fields that several async callbacks fill in, and the flags topicInfoInit,
 * addSys and send_enter let view setup, the welcome message and the enter message each run once. A
 * single-thread scheduler calls start on the player every 3 seconds while the activity is not
 * paused.
 */
package com.quarerix.mobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupBaseInfo;
import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.event.BaseEvent;
import com.quarerix.mobile.event.Grab30AcceptEvent;
import com.quarerix.mobile.event.Grab30RefuseEvent;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.GiftModel;
import com.quarerix.mobile.model.GiftPresent;
import com.quarerix.mobile.model.PublishLiveModel;
import com.quarerix.mobile.model.TIMCustomModel;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.Grab30ProgressView;
import com.quarerix.mobile.view.LivePresentView;
import com.quarerix.mobile.view.PresentAnimViewHolder;
import com.quarerix.mobile.view.TopTip;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * Many members used here, such as mHandler, livePause, follow_iv, select_present_num and the
 * grab30 views, are not declared in this class and come from AVBaseActivity.
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class AvActivity extends AVBaseActivity {

    private static final String TAG = "AvActivity";

    // ======新增布局
    public View current_present_ll;

    /**
     * Presenter礼物列表
     */
    public LinearLayout present_middle_ll;

    /**
     * 发送的礼物数
     */
    public TextView dialog_present_present_num_tv;

    /**
     * 当前选中礼物大图
     */
    public ImageView dialog_present_select_present_iv;

    /**
     * 我的图币数
     */
    public TextView dialog_present_my_tubi_tv;

    /**
     * Becomes true the first time showSysMsg runs. The checks in getLiveRoomTopicInfo, enterRoom
     * and onMemberEnter all test it, so the welcome text is shown once whichever callback arrives
     * first.
     */
    boolean addSys = false;
    /**
     * initTIMGroup can run more than once, from enterRoomComplete and from joinGroup's retry path.
     * This flag keeps the "enterroom" chat message to a single send.
     */
    boolean send_enter = false;
    /**
     * A new dialog is built on every confirmExit call. The two click listeners dismiss whichever
     * instance is current.
     */
    private BaseDialog dialog;
    /**
     * The gift catalog the picker shows. It comes from the application if loaded there, otherwise
     * from JSON cached in preferences, otherwise from the three parallel arrays below.
     */
    private ArrayList<GiftModel> present_list;

    /**
     * Set true only in enterRoomComplete and reset to false in getTopicInfoInit. destroyTIM leaves
     * and deletes the group only when it is true, so a viewer who never got video never exits a
     * group they did not join.
     */
    private boolean mIsSuccess = false;

    /**
     * True when the intent's "fromNotice" extra was set. In that case the topic is fetched by id
     * instead of being read from the intent.
     */
    private boolean fromNotice = false;

    /**
     * Written on the main thread by onPause and onResume. Read on the executor thread by
     * mPullStreamTask, so the periodic start calls stop while the screen is paused.
     */
    private boolean mActivityPause = false;

    /**
     * The loading overlay shows the topic cover image. enterRoomComplete hides it once video
     * renders.
     */
    protected ImageView loading_iv;
    protected RelativeLayout loading_rl;
    protected TextView loading_tv;

    /**
     * 拉流器
     */
    private KSYMediaPlayer mMediaPlayer;
    /**
     * Surface the player draws into. mSurfaceCallback attaches the holder to the player when the
     * surface is created and detaches it when the surface is destroyed.
     */
    private SurfaceView mVideoSurfaceView;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Runs only mPullStreamTask. onDestroy calls shutdownNow on it before the player is released.
     */
    protected ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * Ensures getTopicInfoInit runs its body once, even if both the intent path and a later topic
     * fetch call it.
     */
    private boolean topicInfoInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookups the base class makes during
        // its own onCreate see this layout.
        setContentView(R.layout.activity_qav);
        super.onCreate(savedInstanceState);
        registerBroadcastReceiver();
        // finish() does not return from onCreate. The rest of setup still runs for a logged-out
        // user.
        if (!mQavsdkApplication.isLogin()) {
            finish();
        }

        // topic_info may be null here. initPlayer and getTopicInfoInit both handle that case.
        topic_info = (TopicInfo) getIntent().getSerializableExtra("intent_topic_info");
        jionRoomSystemMsg = getIntent().getStringExtra("intent_jion_room_system_msg");

        fromNotice = getIntent().getBooleanExtra("fromNotice", false);
        // The player is built before any topic exists. prepareVideo inside initPlayer does nothing
        // until topic_info is set.
        initPlayer();

        // The notice path marks the user as a non-creator. It waits for the HTTP topic before view
        // setup, while the intent path sets up views right away.
        if (fromNotice) {
            mSelfUserInfo.setCreater(false);
            topicid = getIntent().getStringExtra("topicid");
            getLiveRoomTopicInfo(topicid, false);
        } else {
            getTopicInfoInit();
        }

    }

    /**
     * Fetches the topic by id and overwrites topic_info and the welcome text. With fromjoinGroup
     * true (called from joinGroup when groupId was missing, or after a 10010 error on the first
     * join), it takes groupId from the fresh topic and retries the join with isFirst false.
     * Otherwise it continues with getTopicInfoInit. Either way it then re-prepares the video with
     * the fresh URL.
     */
    private void getLiveRoomTopicInfo(String topicid, final boolean fromjoinGroup) {
        QGHttpRequest.getInstance().getLiveRoomTopicInfo(AvActivity.this, topicid,
                new QGHttpHandler<PublishLiveModel>(mContext) {
                    @Override
                    public void onGetDataSuccess(PublishLiveModel data) {
                        if (data != null) {
                            topic_info = data.getTopicinfo();
                            jionRoomSystemMsg = data.getJionroomsystemmsg();
                            if (fromjoinGroup) {
                                groupId = topic_info.getLivechatgroupid();
                                joinGroup(false);
                            } else {
                                getTopicInfoInit();
                            }
                            // The welcome text is shown here only on the join-group path. On the
                            // other path enterRoom's callback shows it, and addSys stops a second
                            // copy.
                            if (!addSys) {
                                if (fromjoinGroup) {
                                    addSys = true;
                                    showSysMsg();
                                }
                            }
                            // On the notice path this is the first prepare that has a URL, because
                            // the one in initPlayer saw a null topic.
                            prepareVideo();
                        }
                    }
                });
    }

    /**
     * Copies room id, topic id and host from topic_info, builds the views, then asks the server to
     * join the room. A null topic closes the screen.
     */
    private void getTopicInfoInit() {
        if (!topicInfoInit) {
            topicInfoInit = true;
            if (topic_info == null) {
                finish();
                return;
            }
            groupId = topic_info.getLivechatgroupid(); // 房间号
            topicid = topic_info.getTopicid();
            liver_userinfo = topic_info.getUserinfo();
            mIsSuccess = false;
            initView();
            initMemberGridView(); // 主播成员列表
            initCustomElment();

            // If the viewer's uid equals the host's uid, a toast is shown and the screen closes
            // before enterRoom. The views built just above are simply discarded.
            if (liver_userinfo.getUid() != null && mSelfUserInfo != null
                    && liver_userinfo.getUid().equals(mSelfUserInfo.getUid())) {
                // A duration of 0 equals Toast.LENGTH_SHORT.
                Toast.makeText(AvActivity.this, getResources().getString(R.string.live_ing_self_no_enter), 0).show();
                finish();
                return;
            }
            enterRoom();
        }

    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // The surface callback is attached before the player exists. That is safe because every
        // callback method checks mMediaPlayer for null.
        mVideoSurfaceView = (SurfaceView) findViewById(R.id.av_video_glview);
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mVideoSurfaceView.setKeepScreenOn(true);

        // Listeners are attached before any prepare, so the first prepareAsync already reports to
        // mOnPreparedListener and mOnErrorListener.
        mMediaPlayer = new KSYMediaPlayer.Builder(mContext).build();

        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setBufferTimeMax(5.0f);

        // Does nothing if topic_info is still null, as on the notice path.
        prepareVideo();

        // The resume hook reloads the current topic's URL on the existing player. It does nothing
        // when the player or topic is null, and only prints any exception.
        mStreamResume = new IStreamResume() {
            @Override
            public void resume() {
                if (mMediaPlayer != null && topic_info != null) {
                    try {
                        mMediaPlayer.reload(topic_info.getVideourl(), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Sets the topic's URL as the data source, sets the timeouts and starts an async prepare whose
     * result arrives in mOnPreparedListener. Any exception, for example from setting a source in
     * the wrong player state, is printed and the prepare is skipped.
     */
    private void prepareVideo() {
        if (topic_info != null) {
            try {
                String playurl = topic_info.getVideourl();
                mMediaPlayer.setDataSource(playurl);
                mMediaPlayer.setTimeout(5, 30);
                mMediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * setOnPreparedListener
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Starts playback in fill-and-crop mode. Then it replaces any earlier pull-stream
        // schedule, so repeated prepares from error recovery leave only one periodic task running.
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // 2: 等比缩放并裁剪填满
            mMediaPlayer.setVideoScalingMode(2);
            mMediaPlayer.start();

            if (mPullStreamTaskFuture != null) {
                mPullStreamTaskFuture.cancel(true);
            }
            // The first run comes 10 seconds after prepare, and later runs follow 3 seconds after
            // each previous run ends (fixed delay, not fixed rate).
            mPullStreamTaskFuture = mExecutor.scheduleWithFixedDelay(mPullStreamTask, 10, 3, TimeUnit.SECONDS);
        }
    };
    /**
     * 定时拉流任务，保证继续拉流
     */
    private ScheduledFuture<?> mPullStreamTaskFuture;

    /**
     * Runs on the executor thread and calls start again unless the activity is paused. The empty
     * catch matters: an exception escaping a scheduled task would stop all of its later runs.
     */
    private Runnable mPullStreamTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                try {
                    if (!mActivityPause) {
                        mMediaPlayer.start();
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Scaling mode is set again on resize only while playing, matching the mode chosen in
            // onPrepared.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.setVideoScalingMode(2);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mMediaPlayer != null) {
                // The display is cleared when the surface goes away so the player never draws to a
                // dead surface. surfaceCreated attaches the new holder.
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {

        }
    };

    /**
     * End of stream closes the room and the screen, unless livePause is set. In the code here only
     * info 50001 clears livePause.
     */
    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (!livePause) {
                onCloseVideo(true);
                finish();
            }
        }
    };

    /**
     * Logs the codes, then rebuilds the player on the same URL: reset, new source, async prepare
     * and surface re-attached. Success comes back through onPrepared as usual. If topic_info is
     * null, the NullPointerException is caught by the same catch.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            DebugUtils.error("live_error", what + "   extra : " + extra);
            try {
                String playurl = topic_info.getVideourl();
                mMediaPlayer.reset();
                mMediaPlayer.setDataSource(playurl);
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setDisplay(mSurfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    };

    /**
     * Set true inside the delayed run that follows info 3. No code here reads it.
     */
    private boolean prepared = false;
    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int info, int extra) {
            DebugUtils.error("IMediaPlayer.OnInfoListener   info " + info);
            // Info 3 (render start, per the inline comment) triggers enterRoomComplete 20 ms later
            // through mHandler, on the handler's thread. If info 3 arrives again,
            // enterRoomComplete runs again, and send_enter still keeps the enter message single.
            switch (info) {
                case 3: // 视频开始渲染

                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            prepared = true;
                            enterRoomComplete();
                        }
                    }, 20);

                    break;
                // This code clears livePause, which lets mOnCompletionListener close the room
                // again.
                case 50001:
                    livePause = false;
                    break;
                default:
                    break;
            }
            // Returns false for every info code.
            return false;
        }
    };

    /**
     * 视频开始渲染后，加入群组并初始化聊天
     */
    public void enterRoomComplete() {

        // isFirst is true here, so a successful join does not call initTIMGroup. The next line
        // already does that directly.
        joinGroup(true);

        initTIMGroup();

        // From here on destroyTIM will leave the chat group on exit.
        mIsSuccess = true;

        mEditTextInputMsg.setClickable(true);

        loading_rl.setVisibility(View.GONE);
        // Requests the member list from offset "0". This, and message 258 one second later, are
        // handled by base-class code.
        getMemberListInfo("0", false);

        mHandler.sendEmptyMessageDelayed(258, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both flags are turned on at every start. isOtherApp is one of the conditions onStop
        // checks before scheduling the delayed close.
        if (!isOtherApp) {
            isOtherApp = true;
        }

        if (!toShowOverActivity) {
            toShowOverActivity = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels a pending close posted by onStop, so coming back within 60 seconds keeps the
        // room open.
        mHandler.removeCallbacks(closeVideoRunnable);
        mActivityPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When a non-host viewer with a live voice connection leaves the screen,
        // closeVideoRunnable is posted after 60000 ms (60 s). onResume cancels it if the viewer
        // returns in time.
        if (mSelfUserInfo != null && !mSelfUserInfo.isCreater() && voice_connect_success && isOtherApp) {
            mHandler.postDelayed(closeVideoRunnable, 60000L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The executor is stopped first so queued pull-stream runs are dropped. The player is then
        // released and set to null, which makes the null guards in the task and callbacks skip it.
        mExecutor.shutdownNow();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Builds the receiver lazily and registers it for the login-killed action. When that action
     * arrives, onCloseVideo(false) closes the room.
     */
    private void registerBroadcastReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.quarerix.mobile.ACTION_LOGIN_KILLED_OFF")) {
                        onCloseVideo(false);
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quarerix.mobile.ACTION_LOGIN_KILLED_OFF");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Binds the loading overlay and sets up the viewer-only controls: follow, report and gifts are
     * shown, camera and beauty are hidden. The gift pickers are built last.
     */
    private void initView() {
        loading_rl = (RelativeLayout) findViewById(R.id.qav_loading_rl);
        loading_iv = (ImageView) findViewById(R.id.qav_loading_iv);
        loading_tv = (TextView) findViewById(R.id.qav_loading_tv);

        chat_msg_adapter.setHostUid(liver_userinfo.getUid());
        if (liver_userinfo != null) {
            String relation = liver_userinfo.getRelation();
            // relation must be a numeric string, because parseInt throws otherwise. A value of "0"
            // or "1" shows the follow button, and any other number such as "2" hides it.
            if ((relation != null) && (Integer.parseInt(relation) == 0 || Integer.parseInt(relation) == 1)) {
                follow_iv.setVisibility(View.VISIBLE);
            } else {

                follow_iv.setVisibility(View.GONE);
            }
            loading_rl.setVisibility(View.VISIBLE);
            // 加载直播封面
            ImageLoader.getInstance().displayImage(topic_info.getContent(), loading_iv, Constant.BIG_PICTURE_OPTIONS);

        }

        follow_iv.setOnClickListener(this);
        loading_tv.setText(getResources().getString(R.string.live_loading_look));

        // 底层层
        report_tv.setVisibility(View.VISIBLE);
        report_tv.setOnClickListener(this);
        camera_iv.setVisibility(View.GONE);
        present_iv.setVisibility(View.VISIBLE);
        present_iv.setOnClickListener(this);
        // hide view
        beauty_iv.setVisibility(View.GONE);
        setLiverInfo();
        // 点击添加礼物物体
        initPresentNumView();
        // Runs after initPresentNumView. Both pickers exist before any click can reach onClick.
        initPresentView();
    }

    /**
     * Builds the gift picker. The list comes from the application, else from cached JSON under
     * "live_present_list" in the "tutu" preferences (mode 0, private), else from the built-in
     * arrays. The coin balance is shown as HTML with the amount coloured.
     */
    protected void initPresentView() {
        present_list = MyApplication.getInstance().getPresent_list();
        present_ll = findViewById(R.id.qav_present_bottom); // 点击屏幕收起
        present_middle_ll = (LinearLayout) findViewById(R.id.live_present_middle_ll);
        dialog_present_my_tubi_tv = (TextView) findViewById(R.id.live_present_my_tubi_tv);
        findViewById(R.id.live_present_chongzhi_tv).setOnClickListener(this);
        findViewById(R.id.qav_present_bottom).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll).setOnClickListener(this);
        // Marks the gift row as an excluded view for container_rl.
        container_rl.addExcludeView(present_middle_ll);

        if (present_list == null) {
            MyApplication.getInstance().getLoadingUrl();
            SharedPreferences setting = getSharedPreferences("tutu", 0);
            String present_str = setting.getString("live_present_list", "");
            if (!TextUtils.isEmpty(present_str)) {
                present_list = gson.fromJson(present_str, new TypeToken<ArrayList<GiftModel>>() {
                }.getType());
            }
            // This fallback runs when the application had no list and the cache was empty or
            // unparsable. Entry i takes its price, picture name and label from index i of the
            // three arrays; for example, index 0 gives price 10, "xianhua", "鲜花".
            if (present_list == null) {
                present_list = new ArrayList<GiftModel>();
                // 临时礼物列表 begin
                for (int i = 0; i < new_present_type.length; i++) {
                    GiftModel model = new GiftModel();
                    model.setCoinnum(new_present_type_price[i]);
                    model.setPicname(new_present_type[i]);
                    model.setShowname(new_present_show_name[i]);
                    present_list.add(model);
                }
                // end
            }
        }
        present_middle_ll.addView(new LivePresentView(AvActivity.this, present_list));
        dialog_present_select_present_iv = (ImageView) findViewById(R.id.live_present_select_iv);
        dialog_present_present_num_tv = (TextView) findViewById(R.id.live_present_send_num_tv);
        send_present_tv = (TextView) findViewById(R.id.live_present_send_tv);
        send_present_tv.setOnClickListener(this);
        // A null balance is shown as 0.
        Object coinnum = mSelfUserInfo.getCoinnum() == null ? 0 : mSelfUserInfo.getCoinnum();
        String my_tubi_str = getResources().getString(R.string.live_present_my_tubi) + "<font color='#ffc43d'> "
                + coinnum + "</font>";
        dialog_present_my_tubi_tv.setText(Html.fromHtml(my_tubi_str));

    }

    /**
     * Binds the gift-count sheet. Its nine option rows map, in this order, to indexes 0–8 of
     * present_num in onClick.
     */
    protected void initPresentNumView() {
        present_num_ll = findViewById(R.id.qav_present_num_bottom);// 点击屏幕收起
        present_num_ll.setOnClickListener(this);
        present_num_texiao_tv = (TextView) findViewById(R.id.live_present_num_520_texiao_tv);
        findViewById(R.id.live_present_num_ll_1).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll_10).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll_66).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll_188).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll_520).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll_1314).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll_3344).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll_8023).setOnClickListener(this);
        findViewById(R.id.live_present_num_ll_9999).setOnClickListener(this);

    }

    /**
     * 获取群组消息 1、初始化TIMGroup 2、给房间增加成员改变监听
     */
    @Override
    protected void initTIMGroup() {

        // 获取conversation
        if (groupId != null) {
            // The conversation is opened only when groupId is known. Without it only the message
            // listener below is added.
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
            if (!send_enter) {
                send_enter = true;
                // onMemberEnter needs mConversation, which is why it runs only after the
                // conversation is assigned.
                onMemberEnter();
            }
        }
        TIMManager.getInstance().addMessageListener(msgListener);// 用户接收其他消息解析
    }

    /**
     * 加入直播间
     */
    private void enterRoom() {
        // Tells the server the viewer joined and replaces topic_info with the returned copy. If
        // the room reports isliving 0, the input controls are hidden and the room is closed;
        // otherwise the welcome text is shown if it has not been yet.
        QGHttpRequest.getInstance().joinLiveRoom(this, topic_info.getTopicid(),
                new QGHttpHandler<PublishLiveModel>(AvActivity.this) {

                    @Override
                    public void onGetDataSuccess(PublishLiveModel data) {
                        if (data != null) {
                            topic_info = data.getTopicinfo(); // 直播间信息
                            jionRoomSystemMsg = data.getJionroomsystemmsg(); // 欢迎词
                            if (data.getIsliving() == 0) {
                                // 直播结束
                                mEditTextInputMsg.setVisibility(View.GONE);
                                mButtonSendMsg.setVisibility(View.GONE);
                                onCloseVideo(true);
                            } else {
                                if (!addSys) {
                                    addSys = true;
                                    showSysMsg();
                                }
                            }

                        }

                    }
                });
    }

    @Override
    protected void destroyTIM() {
        // The listener is always removed. Leaving and deleting the group happen only after
        // enterRoomComplete has run and groupId is known.
        TIMManager.getInstance().removeMessageListener(msgListener);
        if (groupId != null && mIsSuccess) {
            exitGroup(mSelfUserInfo.isCreater(), groupId);
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
        }

    }

    /**
     * Joins the chat group, or, if groupId is still null, fetches the topic first; that path
     * returns here with isFirst false. Error 10010 on the first try refetches the topic and
     * retries once. Error 10013 starts chat only on a retry, because the first call's caller
     * starts it itself. Any other error, including 10010 on the retry, closes the room.
     */
    private void joinGroup(final boolean isFirst) {
        if (groupId == null) {
            getLiveRoomTopicInfo(topicid, true);
        } else {
            TIMGroupManager.getInstance().applyJoinGroup(groupId, "申请加入" + groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    if (i == 10010 && isFirst) {
                        getLiveRoomTopicInfo(topicid, true);
                    } else if (i == 10013) {
                        if (!isFirst) {
                            initTIMGroup();
                        }
                    } else {
                        onCloseVideo(true);
                    }
                }

                @Override
                public void onSuccess() {
                    if (!isFirst) {
                        initTIMGroup();
                    }

                }
            });

            // Runs alongside the join request, with no ordering between the two. It leaves every
            // group other than this room's, up to a cap.
            TIMGroupManager.getInstance().getGroupList(new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
                @Override
                public void onSuccess(List<TIMGroupBaseInfo> groupList) {
                    // 得到自己所有的群组列表

                    final ArrayList<String> groupidList = new ArrayList<String>();

                    for (int i = 0; i < groupList.size(); i++) {
                        // The current room is skipped. The break fires once the list holds more
                        // than 10 ids, so at most 11 groups are handled; with 15 other groups, 11
                        // are collected.
                        if (!groupList.get(i).getGroupId().equals(groupId)) {
                            groupidList.add(groupList.get(i).getGroupId());
                            if (groupidList.size() > 10) {
                                break;
                            }
                        }
                    }

                    if (groupidList.size() > 0)
                        TIMGroupManager.getInstance().getGroupDetailInfo(groupidList,
                                new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
                                    @Override
                                    public void onSuccess(List<TIMGroupDetailInfo> groupList) {
                                        // 退出当前直播间以外的群组
                                        for (int i = 0; i < groupList.size(); i++) {
                                            // True when this user owns the group. The flag is
                                            // passed to exitGroup the same way destroyTIM passes
                                            // isCreater.
                                            boolean b = groupList.get(i).getGroupOwner()
                                                    .equals(mSelfUserInfo.getUid());
                                            exitGroup(b, groupList.get(i).getGroupId());
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                    }
                                });
                }

                @Override
                public void onError(int code, String desc) {
                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the recharge screen opened from onClick. On OK the user is reloaded
        // from the application and the balance label is refreshed. Other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    mSelfUserInfo = mQavsdkApplication.getUserinfo();
                    String my_tubi_str = getResources().getString(R.string.live_present_my_tubi)
                            + "<font color='#ffc43d'> "
                            + (mSelfUserInfo.getCoinnum() == null ? 0 : mSelfUserInfo.getCoinnum()) + "</font>";
                    dialog_present_my_tubi_tv.setText(Html.fromHtml(my_tubi_str));
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles its shared views first. This switch adds the viewer-only
        // controls.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.live_present_chongzhi_tv:
                // 充值图币
                Intent intentBi = new Intent(AvActivity.this, MyTuBiActivity.class);
                // Request code 0 must match the case in onActivityResult, so the balance refreshes
                // after recharging.
                startActivityForResult(intentBi, 0);
                animationForNew();
                break;

            case R.id.live_present_send_tv:

                sendGiftPresent();
                break;
            case R.id.live_present_num_ll:
                // The extra effect row in the count sheet is shown only when the "xianhua" gift is
                // selected.
                if ("xianhua".equals(select_present)) {
                    present_num_texiao_tv.setVisibility(View.VISIBLE);
                } else {
                    present_num_texiao_tv.setVisibility(View.GONE);
                }
                present_num_ll.setVisibility(View.VISIBLE);
                break;
            case R.id.live_present_num_ll_1:
                // Each option row passes its position in present_num, from 0 for the first row to
                // 8 for the last.
                refreshSelectPresentNum(0);
                break;
            case R.id.live_present_num_ll_10:
                refreshSelectPresentNum(1);
                break;
            case R.id.live_present_num_ll_66:
                refreshSelectPresentNum(2);
                break;
            case R.id.live_present_num_ll_188:
                refreshSelectPresentNum(3);
                break;
            case R.id.live_present_num_ll_520:
                refreshSelectPresentNum(4);
                break;
            case R.id.live_present_num_ll_1314:
                refreshSelectPresentNum(5);
                break;
            case R.id.live_present_num_ll_3344:
                refreshSelectPresentNum(6);
                break;
            case R.id.live_present_num_ll_8023:
                refreshSelectPresentNum(7);
                break;
            case R.id.live_present_num_ll_9999:
                refreshSelectPresentNum(8);
                break;

            case R.id.qav_present_bottom: // 收起礼物选择列表
                // Hides the gift picker and makes the chat list visible again, undoing the
                // present-button case below.
                present_ll.setVisibility(View.GONE);
                chat_recycler_view.setVisibility(View.VISIBLE);
                break;

            case R.id.qav_present_num_bottom:
                present_num_ll.setVisibility(View.GONE);
                break;

            case R.id.qav_live_add_follow_iv:
                // The relation is parsed as an int and passed to addFollow together with the host
                // uid. Nothing happens if either value is null.
                if ((liver_userinfo != null) && (liver_userinfo.getRelation() != null)) {
                    addFollow(liver_userinfo.getUid(), Integer.parseInt(liver_userinfo.getRelation()), null);
                }
                break;

            case R.id.qav_topbar_report:
                reportLive();
                break;

            case R.id.qav_bottombar_present_iv:
                // The balance is refreshed before the picker opens. The chat list is made
                // invisible rather than gone, and the keyboard is closed.
                Object coinnum = mSelfUserInfo.getCoinnum() == null ? 0 : mSelfUserInfo.getCoinnum();
                String my_tubi_str = getResources().getString(R.string.live_present_my_tubi)
                        + "<font color='#ffc43d'> " + coinnum + "</font>";
                dialog_present_my_tubi_tv.setText(Html.fromHtml(my_tubi_str));
                present_ll.setVisibility(View.VISIBLE);
                chat_recycler_view.setVisibility(View.INVISIBLE);
                hiddenKeyboard();
                break;
            case R.id.dialog_jinyan_tv:
                // Reports the member currently chosen in the base class's member dialog.
                reportUser(currentMember.getUid());
                break;
            default:
                break;
        }

    }

    /**
     * Sets the count from present_num[index], shows it, and closes the count sheet.
     */
    protected void refreshSelectPresentNum(int index) {
        select_present_num = present_num[index];
        dialog_present_present_num_tv.setText("" + select_present_num);
        present_num_ll.setVisibility(View.GONE);
    }

    public View getCurrent_present_ll() {
        return current_present_ll;
    }

    /**
     * Records the chosen gift's name, price and model, stops any running combo, and loads its
     * picture. It also moves the selected highlight from the previous view to this one. A null
     * gift or view skips that part. The count is then reset to present_num[0].
     */
    public void refreshSelectPresent(GiftModel face, View view) {
        if (face != null) {
            continueSendRunnable.setNum(0);
            select_giftModel = face;
            select_present = face.getPicname();
            select_present_price = face.getCoinnum();

            String present_url = ImageUtils.getPresentPicUrl(face.getPicname());
            ImageLoader.getInstance().displayImage(present_url, dialog_present_select_present_iv);

        }

        if (view != null) {
            if (current_present_ll != null) {
                current_present_ll.setSelected(false);
            }
            view.setSelected(true);
            current_present_ll = view;
        }
        refreshSelectPresentNum(0); // 默认选中一个礼物
    }

    /**
     * Sends the selected gift if the balance covers count × price; for example a balance of "100"
     * with count 10 and price 10 passes (100 ≥ 100), while price 20 fails (200) and shows the
     * coin-short tip. VIP-only gifts are refused for non-VIP users. Accepted sends start the combo
     * countdown before the request returns, and a null response or a failure stops it.
     */
    private void sendGiftPresent() {
        if ((mSelfUserInfo != null) && (mSelfUserInfo.getCoinnum() != null) && (Integer
                .parseInt(mSelfUserInfo.getCoinnum()) >= (select_present_num * select_present_price))) {
            if (select_giftModel != null && select_giftModel.getIsvip() == 1 && mSelfUserInfo.getIsvip() == 0) {
                TopTip.show(mContext, container_rl, getResources().getString(R.string.only_memeber_use_live), null,
                        getResources().getColor(R.color.top_tip_bg));
                mHandler.removeCallbacks(continueSendRunnable);

            } else {

                // A click less than 260 ms after the last accepted send is dropped. lastSendTime
                // moves only on accepted clicks, so steady rapid tapping still sends about every
                // 260 ms.
                if (System.currentTimeMillis() - lastSendTime < 260) {
                    return;
                }
                lastSendTime = System.currentTimeMillis();
                // Restarts the 30-step combo countdown for every accepted send, so repeated taps
                // keep the "连送" label running.
                continueSend();

                QGHttpRequest.getInstance().sendGiftPresent(AvActivity.this, topicid, select_present,
                        "" + select_present_num, new QGHttpHandler<GiftPresent>(mContext) {
                            @Override
                            public void onGetDataSuccess(final GiftPresent data) {

                                if ((data != null) && (data.getUserinfo() != null)) {
                                    // The server's user copy replaces the local one and the
                                    // application's copy, so the next balance check uses the
                                    // charged balance.
                                    mSelfUserInfo = data.getUserinfo();
                                    MyApplication.getInstance().setUserinfo(mSelfUserInfo);
                                    String my_tubi_str = getResources().getString(R.string.live_present_my_tubi)
                                            + "<font color='#ffc43d'> "
                                            + (mSelfUserInfo.getCoinnum() == null ? 0 : mSelfUserInfo.getCoinnum())
                                            + "</font>";
                                    dialog_present_my_tubi_tv.setText(Html.fromHtml(my_tubi_str));

                                    TIMCustomModel custom_model = new TIMCustomModel();
                                    custom_model.setType("present");
                                    custom_model.setPresent_name(data.getGiftname());
                                    custom_model.setPresent_num(data.getGiftnum());
                                    custom_model.setPresent_showname(data.getShowname());
                                    custom_model.setCoinnum(data.getCoinnum());
                                    // Stored in whole seconds. isSameUserAndGift compares two of
                                    // these values against 4.
                                    custom_model.setTargetTime(System.currentTimeMillis() / 1000);
                                    // The running combo total is stored in the message, so the
                                    // animation can show the accumulated count.
                                    sendPresentNumContinue = getValOfSendPresentNum(data, custom_model);
                                    custom_model.setContinueGiftCount(sendPresentNumContinue);

                                    sendCustomMessage(custom_model);
                                } else {
                                    // A response without user info is treated as a failure for the
                                    // combo.
                                    continueSendRunnable.setNum(0);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString,
                                                  Throwable throwable) {
                                String tips = responseString;
                                // A null or empty server message falls back to the default
                                // send-error string.
                                if ((responseString == null) || responseString.equals("")) {
                                    tips = getResources().getString(R.string.live_send_gift_err);
                                }

                                TopTip.show(mContext, container_rl, tips, null,
                                        getResources().getColor(R.color.top_tip_bg));

                                // 出错让连击停止
                                continueSendRunnable.setNum(0);

                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }
                        });

            }

        } else {
            TopTip.show(mContext, container_rl, getResources().getString(R.string.live_send_gift_coin_short), null,
                    getResources().getColor(R.color.top_tip_bg));

            mHandler.removeCallbacks(continueSendRunnable);
        }
    }

    /**
     * Parallel arrays: the same index in the price, picture-name and label arrays describes one
     * gift, and the fallback loop relies on all three holding the same 10 entries.
     */
    public int[] new_present_type_price = {10, 10, 10, 20, 50, 100, 500, 5000, 10000, 20000};
    public String[] new_present_type = {"xianhua", "newyear", "yanhua", "aixin", "memeda", "latiao", "yituo",
            "iphone20", "zuanjie", "paoche"};
    public String[] new_present_show_name = {"鲜花", "新年快乐", "烟花", "爱心", "么么哒", "辣条", "一坨",
            "iphone20", "钻戒", "跑车"};

    private long lastSendTime = 0L;
    /**
     * getValOfSendPresentNum reads this. While it is null, the running count restarts at the
     * current gift's number.
     */
    private GiftPresent lastGiftPresent = null;

    /**
     * The combo countdown starts at 30 steps of 100 ms. The label therefore returns to "赠送" about
     * 10 + 30 × 100 = 3010 ms after the last accepted send.
     */
    private int continueSendStartNum = 30;

    // 点击之后延时，再点击时间内变成连击
    private DelayedRunnable continueSendRunnable = new DelayedRunnable() {

        // Shows the remaining steps, lowers the stored count by one and re-posts itself 100 ms
        // later. At 0 it restores the send label and removes any pending copy.
        @Override
        public void doSomething(int number) {
            if (number > 0) {
                send_present_tv.setText("连送\n" + number);
                setNum(number - 1);
                mHandler.postDelayed(continueSendRunnable, 100L);
            } else {
                send_present_tv.setText("赠送");
                mHandler.removeCallbacks(continueSendRunnable);
            }
        }
    };

    /**
     * Removing pending callbacks before posting keeps a single countdown chain. Without it, each
     * tap would add another chain that counts twice as fast.
     */
    private void continueSend() {
        continueSendRunnable.setNum(continueSendStartNum);
        mHandler.removeCallbacks(continueSendRunnable);
        mHandler.postDelayed(continueSendRunnable, 10);
    }

    /**
     * PresentAnimViewHolder 动画当前显示的礼物数
     *
     * @return 累计连送的礼物数
     */
    private int getValOfSendPresentNum(GiftPresent data, TIMCustomModel presentModel) {
        // Adds this send to the running total when either animation slot shows the same user and
        // gift within 4 seconds. For example, a total of 10 with a 10-gift send becomes 20.
        // Otherwise the total grows only when lastGiftPresent names the same gift; with a
        // different gift it stays as is, and with no last gift it restarts at this send's count.
        if (isSameUserAndGift(data.getGiftname(), presentAnimViewHolder1, presentModel)) {
            sendPresentNumContinue = sendPresentNumContinue + data.getGiftnum();
            return sendPresentNumContinue;
        }

        if (isSameUserAndGift(data.getGiftname(), presentAnimViewHolder2, presentModel)) {
            sendPresentNumContinue = sendPresentNumContinue + data.getGiftnum();
            return sendPresentNumContinue;
        }

        if (lastGiftPresent != null) {
            if (lastGiftPresent.getGiftname().equals(data.getGiftname())) {
                sendPresentNumContinue = sendPresentNumContinue + data.getGiftnum();
            }
        } else {
            sendPresentNumContinue = 0 + data.getGiftnum();
        }

        return sendPresentNumContinue;
    }

    /**
     * True only when the slot exists, both of its infos are set, the slot's current gift came from
     * this user with the same name, and the new send is under 4 seconds after the slot's last one.
     */
    private boolean isSameUserAndGift(String giftName, PresentAnimViewHolder animationHelper,
                                      TIMCustomModel presentModel) {
        if ((animationHelper != null) && (presentModel != null)) {
            if ((animationHelper.lastPresentInfo != null) && (animationHelper.presentInfo != null)) {
                boolean isSameUser = mSelfUserInfo.getUid().equals(animationHelper.presentInfo.getCustomUser()
                        .getUid());
                boolean isSameGift = giftName.equals(animationHelper.presentInfo.getCustomModel().getPresent_name());
                // Seconds difference: target 103 against a last of 100 gives 3 and counts, while
                // 104 gives 4 and does not.
                boolean isInTime = presentModel.getTargetTime()
                        - animationHelper.lastPresentInfo.getCustomModel().getTargetTime() < 4;
                return isSameUser && isSameGift && isInTime;
            }
        }
        return false;
    }

    /**
     * Reports the live room. Success shows a top tip; failures are left to the handler's default
     * handling.
     */
    private void reportLive() {
        QGHttpRequest.getInstance().reportLiveRoom(this, topicid, new QGHttpHandler<String>(mContext) {
            @Override
            public void onGetDataSuccess(String data) {
                String title = getResources().getString(R.string.report_user_success);
                int color = getResources().getColor(R.color.top_tip_bg);
                TopTip.show(mContext, container_rl, title, null, color);
            }
        });
    }

    /**
     * Reports the given user. On success the dialog's button shows the success text on a gray
     * background.
     */
    private void reportUser(String uid) {
        QGHttpRequest.getInstance().reportUser(this, uid, "zhibo", "", 0,
                new QGHttpHandler<String>(mContext) {

                    @Override
                    public void onGetDataSuccess(String data) {
                        dialog_jinyan_tv.setText(getResources().getString(R.string.report_user_success));
                        dialog_jinyan_tv.setBackgroundResource(R.drawable.round_border_nostroke_gray);
                    }
                });
    }

    /**
     * 发送进入房间消息
     */
    private void onMemberEnter() {
        // Shows the welcome text if it is non-empty and not yet shown. It then sends an
        // "enterroom" custom message followed by the user element. An addElement return of 1 is
        // treated as failure: a toast is shown and nothing is sent. On success the sent message is
        // handed to mHandler as message 256.
        if (jionRoomSystemMsg != null && !jionRoomSystemMsg.equals("") && !addSys) {
            addSys = true;
            showSysMsg();
        }
        TIMCustomModel customModel = new TIMCustomModel();
        customModel.setType("enterroom");
        TIMMessage Tim = new TIMMessage();
        TIMCustomElem elem_0 = new TIMCustomElem();
        String custom_str = gson.toJson(customModel);
        // The JSON is encoded with the platform default charset.
        elem_0.setData(custom_str.getBytes());
        if (1 == Tim.addElement(elem_0)) {
            Toast.makeText(getApplicationContext(), "enter error", Toast.LENGTH_SHORT).show();
            return;
        }
        Tim.addElement(customUserElement);
        mConversation.sendMessage(Tim, new TIMValueCallBack<TIMMessage>() {// 发送消息回调
            @Override
            public void onError(int code, String desc) {
                DebugUtils.error("AvActivity", "enter error" + code + ": " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                try {
                    Message msg = new Message();
                    msg.what = 256;
                    msg.obj = timMessage;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void exitLivePage() {
        // Leaving the page closes the room with the same call the cancel button uses.
        onCloseVideo(false);
    }

    @Override
    protected void confirmExit() {
        // Asks whether to stop watching. "Continue" only dismisses the dialog; "cancel" closes the
        // room first, then dismisses.
        dialog = new BaseDialog(this);
        View finish_live_view = View.inflate(this, R.layout.dialog_finish_live, null);
        TextView messageTextView = (TextView) finish_live_view.findViewById(R.id.live_finish_title_tv);
        messageTextView.setText(getResources().getString(R.string.live_cancel_title));
        TextView continue_tv = (TextView) finish_live_view.findViewById(R.id.live_finish_continue_tv);
        continue_tv.setText(getResources().getString(R.string.live_continue_look_tv));

        TextView cancel_tv = (TextView) finish_live_view.findViewById(R.id.live_finish_cancel_tv);
        cancel_tv.setText(getResources().getString(R.string.live_look_cancel));
        continue_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseVideo(false);
                dialog.dismiss();
            }
        });
        dialog.show(finish_live_view);
    }

    @Override
    public void acceptGrab30Game() {
        // Shows the counting-game panel with the host's avatar and names, hides the result and
        // add-number views, then runs a 3-step countdown on the progress view. When the countdown
        // ends, the timeout listener is attached and currentGrab30Number is displayed.
        super.acceptGrab30Game();
        ll_grab30.setVisibility(View.VISIBLE);
        iv_grab30_game_again.setVisibility(View.INVISIBLE);
        iv_grab30_add_1.setVisibility(View.INVISIBLE);
        String url = ImageUtils.getAvatarUrl(liver_userinfo.getUid(), liver_userinfo.getAvatartime(), "/80");
        ImageLoader.getInstance().displayImage(url, gpv_progress_profile, avatarOptions);
        tv_hint_grab30_playing.setVisibility(View.INVISIBLE);

        String nickName = liver_userinfo.getNickname();
        // Names longer than 3 characters are cut to 3 plus "...", so "ABCDE" becomes "ABC...". The
        // nickname must be non-null.
        if (nickName.length() > 3) {
            nickName = nickName.substring(0, 3) + "...";
        }
        tv_hint_grab30_playing.setText(nickName + "正在数数...");

        ll_grab30_add_number.setVisibility(View.INVISIBLE);
        iv_grab30_win.setVisibility(View.INVISIBLE);
        gpv_progress_profile.setTextColor(getResources().getColor(R.color.white));

        String zhibourNickName = liver_userinfo.getNickname();
        if (zhibourNickName.length() > 3) {
            zhibourNickName = zhibourNickName.substring(0, 3) + "...";
        }

        // When this viewer is the player, the hint names only the host. Otherwise it also names
        // the other viewer in mGrab30Player, shortened the same way.
        if (isGrab30Player) {
            tv_hint_game_player.setText("你和" + zhibourNickName + "\n正在进行抢30游戏");
        } else {
            String viewerNickName = mGrab30Player.getNickname();
            if (viewerNickName.length() > 3) {
                viewerNickName = viewerNickName.substring(0, 3) + "...";
            }

            tv_hint_game_player.setText(zhibourNickName + "和" + viewerNickName + "\n正在进行抢30游戏");
        }

        gpv_progress_profile.startCountdown(3, new Grab30ProgressView.ICountdown() {
            @Override
            public void countdownEnd() {
                gpv_progress_profile.setTimeOutListener(timeOutListener);
                gpv_progress_profile.setNumber(currentGrab30Number);
            }
        });
    }

    /*
         ============================= accept refuse ==============================
          */
    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // Refuse sends "0" to the server and, on success, posts a "grab_30_refuse" chat message.
        // Accept sends "1" and, on success, marks this viewer as the player, posts
        // "grab_30_accept" with the returned gameroomid, and opens the game panel. Failures are
        // ignored in both cases.
        if (event instanceof Grab30RefuseEvent) {
            QGHttpRequest.getInstance().acceptGameGrab30(this, liver_userinfo.getUid(), topicid, "0",
                    new QGHttpHandler<Map<String, String>>(this) {
                        @Override
                        public void onGetDataSuccess(Map<String, String> data) {
                            TIMCustomModel custom_model = new TIMCustomModel();
                            custom_model.setType("grab_30_refuse");
                            sendCustomMessage(custom_model);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                        }
                    });
        } else if (event instanceof Grab30AcceptEvent) {

            QGHttpRequest.getInstance().acceptGameGrab30(this, liver_userinfo.getUid(), topicid, "1",
                    new QGHttpHandler<Map<String, String>>(this) {
                        @Override
                        public void onGetDataSuccess(Map<String, String> data) {
                            isGrab30Player = true;
                            TIMCustomModel custom_model = new TIMCustomModel();
                            custom_model.setType("grab_30_accept");
                            custom_model.setGameroomid(data.get("gameroomid"));
                            sendCustomMessage(custom_model);

                            acceptGrab30Game();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                              Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Holds a count that run passes to doSomething. A subclass changes it with setNum before
     * re-posting itself, so the next run sees the new value.
     */
    public static abstract class DelayedRunnable implements Runnable {
        private int num = 0;

        public DelayedRunnable() {
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public void run() {
            doSomething(num);
        }

        public abstract void doSomething(int num);

    }

}
