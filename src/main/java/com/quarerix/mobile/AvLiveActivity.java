/*
 * Publishes a live camera and microphone stream to the URL passed in the launching intent, and
 * runs the host's side of the room's group chat and grab-30 game invites. onCreate reads the topic
 * and join message from the intent, then getTopicInfoInit sets up views, chat and the streamer
 * exactly once. Streamer callbacks drive the rest: info code 0 marks the stream as opened and
 * sends a surface-created broadcast, which this activity's own receiver turns into joining the
 * chat group, and code 1000 starts the stream. Lifecycle methods pause and resume the preview and
 * tell viewers through custom chat messages. Stream restarts are retried on a single background
 * thread that stops when onDestroy shuts it down.
 */
package com.quarerix.mobile;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ksyun.media.streamer.filter.imgtex.ImgFilterBase;
import com.ksyun.media.streamer.kit.KSYStreamer;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.event.BaseEvent;
import com.quarerix.mobile.event.InviteEvent;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.InitSysInfo;
import com.quarerix.mobile.model.TIMCustomModel;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.Grab30ProgressView;
import com.quarerix.mobile.view.LiveGameDialog;
import com.quarerix.mobile.view.LiveGuideView;
import com.quarerix.mobile.view.TopTip;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

import shouji.gexing.framework.utils.SpUtils;

/**
 * 直播间
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public class AvLiveActivity extends AVBaseActivity {

    private static final String TAG = "AvActivity";
    /**
     * Request code that onRequestPermissionsResult matches to start the camera preview once
     * permissions come back.
     */
    private static final int PERMISSION_REQUEST_CAMERA_AUDIOREC = 1;
    private GLSurfaceView mCameraPreview;
    private LiveGuideView mLiveGuideView;
    private KSYStreamer mStreamer;
    /**
     * Guards showSysMsg so the join-room system message is added to the chat at most once.
     */
    boolean addSys = false;
    /**
     * Publish URL read from the "intent_publish_url" extra in initData; it is passed to updateUrl
     * again on every resume and on stream errors before a restart.
     */
    private String mliveStreamingURL;
    /**
     * Becomes true only when the surface-created broadcast has joined the chat group; destroyTIM
     * checks it to decide whether to leave and delete the group conversation.
     */
    private boolean mIsSuccess = false;

    // 美颜判断
    private boolean isBeauty = true;
    // 游戏邀请面板
    private View ll_live_game_invite;
    private ImageView iv_game_invite_user_avatar;
    private TextView tv_game_invite_name;
    private TextView tv_hint_invite;
    /**
     * Shows the seconds left on a pending game invite and is rewritten on each tick of
     * inviteCountDownRunnable.
     */
    private TextView tv_game_invite_countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the base class's onCreate already runs
        // with this layout in place.
        setContentView(R.layout.activity_av_live);
        super.onCreate(savedInstanceState);
        registerBroadcastReceiver();
        // A logged-out session finishes the activity.
        if (!mQavsdkApplication.isLogin()) {
            finish();
        }

        // The topic and the optional join-room message both come from the launching intent's
        // extras.
        topic_info = (TopicInfo) getIntent().getSerializableExtra("intent_topic_info");
        jionRoomSystemMsg = getIntent().getStringExtra("intent_jion_room_system_msg");
        getTopicInfoInit();
    }

    /**
     * One-shot flag so that the view, chat and streamer setup in getTopicInfoInit never runs
     * twice.
     */
    private boolean topicInfoInit = false;

    private void getTopicInfoInit() {
        if (!topicInfoInit) {
            topicInfoInit = true;

            // With no topic, the activity finishes and returns before any view or streamer setup.
            if (topic_info == null) {
                finish();
                return;
            }

            // These base-class fields are read later by the chat code, the game invites and
            // destroyTIM.
            groupId = topic_info.getLivechatgroupid();
            topicid = topic_info.getTopicid();
            liver_userinfo = topic_info.getUserinfo();

            mIsSuccess = false;

            // initView must run before initData, because configStream hands mCameraPreview to the
            // streamer and initData toggles the game button, and initView looks up both of them.
            initView();
            initMemberGridView();
            initCustomElment();
            if (!addSys && jionRoomSystemMsg != null) {
                addSys = true;
                showSysMsg();
            }

            initData();
        }
    }

    /**
     * Reads the publish URL, builds the streamer, and decides from cached settings whether the
     * game button is shown.
     */
    private void initData() {
        mliveStreamingURL = getIntent().getStringExtra("intent_publish_url");

        // Passes the host's uid to the chat adapter so it can single out the host's messages.
        chat_msg_adapter.setHostUid(liver_userinfo.getUid());

        configStream();

        // The game list is a JSON array cached under "game_list" in the "tutu" preferences, and an
        // empty string skips parsing. The button is shown only when an entry named "grab30" has
        // status 1; for example, [{"gamename":"grab30","status":0}] leaves it as it is.
        SharedPreferences sp = getSharedPreferences("tutu", 0);
        String gameListStr = sp.getString("game_list", "");
        if (!gameListStr.isEmpty()) {
            List<InitSysInfo.TutuGame> tutuGames = gson.fromJson(gameListStr, new TypeToken<List<InitSysInfo.TutuGame>>() {
            }.getType());
            for (InitSysInfo.TutuGame tutuGame : tutuGames) {
                if ("grab30".equals(tutuGame.getGamename()) && tutuGame.getStatus() == 1) {
                    qav_bottombar_game_iv.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    //配置推流
    private void configStream() {
        // Builds the streamer and fixes its preview view, listeners, filter, resolution, frame
        // rate and bitrates before any preview or stream starts.
        mStreamer = new KSYStreamer(this);
        mStreamer.setEnableCameraMirror(true);

        // With an empty URL, setUrl is skipped; onResume and the error listener still pass the
        // same value to updateUrl.
        if (!TextUtils.isEmpty(mliveStreamingURL)) {
            mStreamer.setUrl(mliveStreamingURL);
        }
        mStreamer.setDisplayPreview(mCameraPreview);

        mStreamer.setOnInfoListener(mOnInfoListener);
        mStreamer.setOnErrorListener(mOnErrorListener);
        mStreamer.setOnLogEventListener(mOnLogListener);

        mStreamer.enableDebugLog(false);

        // Filter 23 is applied, then the first installed filter gets grind 0.54, whiten 0.5 and
        // ruddy 0.29. onClick reapplies these same values when beauty is switched back on.
        mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 23);
        List<ImgFilterBase> imgFilters = mStreamer.getImgTexFilterMgt().getFilter();

        if (imgFilters != null && imgFilters.size() > 0) {
            ImgFilterBase imgFilter = imgFilters.get(0);
            imgFilter.setGrindRatio(0.54f);
            imgFilter.setWhitenRatio(0.5f);
            imgFilter.setRuddyRatio(0.29f);
        }
        // The resolution index defaults to 2. The saved "live_dimension" string maps "360" to 0,
        // "480" to 1, "540" to 2 and "720" to 3, and a missing or unknown value keeps 2, the same
        // as "540". The one index is used for both preview and target resolution.
        int dimension = 2;
        SharedPreferences sp = getSharedPreferences("tutu", 0);
        String dimens = sp.getString("live_dimension", "");
        if ("360".equals(dimens)) {
            dimension = 0;
        } else if ("480".equals(dimens)) {
            dimension = 1;
        } else if ("540".equals(dimens)) {
            dimension = 2;
        } else if ("720".equals(dimens)) {
            dimension = 3;
        }
        mStreamer.setPreviewResolution(dimension);
        mStreamer.setTargetResolution(dimension);
        // Preview and output both run at 15 fps, and audio is set to a 44100 Hz sample rate at 48
        // kbps.
        mStreamer.setPreviewFps(15f);
        mStreamer.setTargetFps(15f);
        mStreamer.setVideoKBitrate(400, 1024, 200);
        mStreamer.setAudioSampleRate(44100);
        mStreamer.setAudioKBitrate(48);
        mStreamer.setEncodeMethod(3);
        mStreamer.setEnableStreamStatModule(true);
    }

    private long lastClickTime = 0;

    // 切换摄像头
    private void switchCamera() {
        // Taps within 1000 ms of the last accepted switch are ignored. For example, taps at 0 ms
        // and 600 ms switch the camera once, and a third tap at 1000 ms switches it again.
        long curTime = System.currentTimeMillis();
        if ((curTime - lastClickTime) >= 1000) {
            lastClickTime = curTime;
            mStreamer.switchCamera();
        }
    }

    //设置抗条纹
    private void setCameraAntiBanding50Hz() {
        // Parameters can be null, and then anti-banding is skipped.
        Camera.Parameters parameters = mStreamer.getCameraCapture().getCameraParameters();
        if (parameters != null) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_50HZ);
            mStreamer.getCameraCapture().setCameraParameters(parameters);
        }
    }

    /**
     * The preview starts only when both camera and audio are granted. Otherwise, on M and later,
     * camera, audio and storage reading are requested together, and on earlier releases no request
     * is made and the preview stays off.
     */
    private void startCameraPreviewWithPermCheck() {
        int cameraPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPerm = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);

        if (cameraPerm != PackageManager.PERMISSION_GRANTED || audioPerm != PackageManager.PERMISSION_GRANTED) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CAMERA_AUDIOREC);
            }
        } else {
            mStreamer.startCameraPreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA_AUDIOREC:
                // Only the first result, the camera entry, decides whether the preview starts; the
                // audio and storage results are not checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mStreamer.startCameraPreview();
                } else {
                    Toast.makeText(this, "没有相机或声音权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unmuting here pairs with the mute in onStop, so the audio track is silent only while the
        // activity is stopped.
        mStreamer.setMuteAudio(false);
        // isOtherApp is read in onStop to decide whether to schedule the delayed close.
        if (isOtherApp == false) {
            isOtherApp = true;
        }

        if (toShowOverActivity == false) {
            toShowOverActivity = true;
        }

        showGuidView();
    }

    private void showGuidView() {
        // The guide overlay appears while "first_start_guide" is unset or true, and is added to
        // the parent of container_rl after 100 ms.
        boolean first_start_guide = SpUtils.getFromLocal(this, "first_start_guide", true);
        if (first_start_guide) {
            final ViewGroup parent = (ViewGroup) container_rl.getParent();
            if (mLiveGuideView == null) {
                parent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is given the share, beauty and member-count views it points
                        // at, plus the base class's sliding listener.
                        mLiveGuideView = new LiveGuideView(mContext);
                        mLiveGuideView.setShareView(mShareView);
                        mLiveGuideView.setBeautyView(beauty_iv);
                        mLiveGuideView.setCountView(member_tv);
                        mLiveGuideView.setSlidingListener(mSlidingListener);
                        parent.addView(mLiveGuideView);
                    }
                }, 100);

            }
        }
    }

    /**
     * 界面是否处于前台
     */
    private volatile boolean mAcitivityResumed = false;

    @Override
    public void onResume() {
        super.onResume();
        // Removing closeVideoRunnable cancels the 60-second close queued in onStop, so returning
        // within that time keeps the live session running.
        mStreamer.startCameraPreview();
        mHandler.removeCallbacks(closeVideoRunnable);
        // The flag is volatile because the retry loops on the executor thread read it.
        mAcitivityResumed = true;
        mStreamer.onResume();

        mStreamer.updateUrl(mliveStreamingURL);
        // Restarting is attempted only if the stream had opened before, which openStreamSuccess
        // records on info code 0. The loop sleeps 500 ms and calls startStream only while resumed,
        // so it waits idle through a pause. An interrupt from shutdownNow breaks out of it.
        if (openStreamSuccess && !executorService.isShutdown()) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    boolean successed = false;
                    while (!successed) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            break;
                        }
                        if (mAcitivityResumed == true) {
                            successed = mStreamer.startStream();
                            // Viewers are sent "live_resume" only after startStream returns true.
                            if (successed) {
                                //通知直播已恢复
                                TIMCustomModel custom_model = new TIMCustomModel();
                                custom_model.setType("live_resume");
                                sendCustomMessage(custom_model);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the preview and clearing mAcitivityResumed make pending retry loops wait
        // instead of calling startStream. A "live_pause" custom message then goes to the group.
        mStreamer.stopCameraPreview();
        mAcitivityResumed = false;
        mStreamer.onPause();

        TIMCustomModel custom_model = new TIMCustomModel();
        custom_model.setType("live_pause");
        sendCustomMessage(custom_model);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Audio is muted while the activity is stopped, and when isOtherApp is set,
        // closeVideoRunnable is scheduled 60 × 1000 = 60000 ms later.
        mStreamer.setMuteAudio(true);
        if (isOtherApp == true) {
            mHandler.postDelayed(closeVideoRunnable, 60 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The streamer is stopped and released only if configStream created it. shutdownNow then
        // interrupts a retry loop's sleep, ending it, and makes later submissions skip, because
        // they check isShutdown first.
        if (mStreamer != null) {
            mStreamer.stopStream();
            mStreamer.release();
        }
        executorService.shutdownNow();
    }

    /**
     * Creates the receiver once and registers it for two actions. The surface-created action, sent
     * by mOnInfoListener on info code 0, joins the chat group, enables message input, marks
     * mIsSuccess, loads members starting from "0" and posts message 258 after 1 s. The
     * login-killed action closes the live without the confirm dialog.
     */
    private void registerBroadcastReceiver() {
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals("com.quarerix.mobile.ACTION_SURFACE_CREATED")) {
                        initTIMGroup();
                        mEditTextInputMsg.setClickable(true);
                        mIsSuccess = true;
                        getMemberListInfo("0", false);
                        mHandler.sendEmptyMessageDelayed(258, 1000);
                    } else if (action.equals("com.quarerix.mobile.ACTION_LOGIN_KILLED_OFF")) {
                        onCloseVideo(false);
                    }
                }
            };
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quarerix.mobile.ACTION_SURFACE_CREATED");
        intentFilter.addAction("com.quarerix.mobile.ACTION_LOGIN_KILLED_OFF");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void initView() {
        // These views belong only to this screen's layout; the other fields used below are set up
        // by the base activity.
        mCameraPreview = (GLSurfaceView) findViewById(R.id.videoview);
        qav_bottombar_game_iv = findViewById(R.id.qav_bottombar_game_iv);
        ll_live_game_invite = findViewById(R.id.ll_live_game_invite);
        iv_game_invite_user_avatar = (ImageView) findViewById(R.id.iv_game_invite_user_avatar);
        tv_game_invite_name = (TextView) findViewById(R.id.tv_game_invite_name);
        tv_hint_invite = (TextView) findViewById(R.id.tv_hint_invite);
        tv_game_invite_countdown = (TextView) findViewById(R.id.tv_game_invite_countdown);

        // The host gets no follow, report or gift buttons, but gets camera switching and beauty
        // toggling, which are both handled in onClick.
        follow_iv.setVisibility(View.GONE);
        report_tv.setVisibility(View.GONE);

        camera_iv.setVisibility(View.VISIBLE);
        camera_iv.setOnClickListener(this);

        present_iv.setVisibility(View.GONE);

        beauty_iv.setVisibility(View.VISIBLE);
        beauty_iv.setOnClickListener(this);
        qav_bottombar_game_iv.setOnClickListener(AvLiveActivity.this);

        setLiverInfo();
    }

    @Override
    protected void initTIMGroup() {
        // A conversation is opened only when the topic has a group id, while the message listener
        // is added in every case.
        if (groupId != null) {
            mConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        }
        TIMManager.getInstance().addMessageListener(msgListener);
    }

    @Override
    protected void destroyTIM() {
        // The listener is always removed, but the group is left and its conversation deleted only
        // when the group id is known and the surface-created step has run.
        TIMManager.getInstance().removeMessageListener(msgListener);

        if (groupId != null && mIsSuccess) {
            exitGroup(true, groupId);
            TIMManager.getInstance().deleteConversation(TIMConversationType.Group, groupId);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.qav_topbar_switchcamera:
                switchCamera();
                break;
            //抢30游戏
            case R.id.qav_bottombar_game_iv:
                // The game dialog does not open while a grab-30 game is already being played.
                if (!isPlayingGrab30Game) {
                    new LiveGameDialog(AvLiveActivity.this, topic_info).show();
                }
                break;
            //美颜
            case R.id.qav_bottombar_beauty_iv:
                // isBeauty is flipped after either branch. Enabling reapplies filter 23 with the
                // same ratios as configStream, and disabling selects filter 0.
                if (!isBeauty) {
                    beauty_iv.setImageResource(R.drawable.selector_live_beauty_open);
                    Toast.makeText(mContext, "美颜已开启", Toast.LENGTH_SHORT).show();
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 23);
                    List<ImgFilterBase> imgFilters = mStreamer.getImgTexFilterMgt().getFilter();

                    if (imgFilters != null && imgFilters.size() > 0) {
                        ImgFilterBase imgFilter = imgFilters.get(0);
                        imgFilter.setGrindRatio(0.54f);
                        imgFilter.setWhitenRatio(0.5f);
                        imgFilter.setRuddyRatio(0.29f);
                    }
                } else {
                    beauty_iv.setImageResource(R.drawable.selector_live_beauty_close);
                    Toast.makeText(mContext, "美颜已关闭", Toast.LENGTH_SHORT).show();
                    mStreamer.getImgTexFilterMgt().setFilter(mStreamer.getGLRender(), 0);
                }
                isBeauty = !isBeauty;
                break;
            case R.id.dialog_jinyan_tv:
                // currentMember is the member whose dialog action was tapped, as set by the base
                // class.
                modifyGroupMemberInfo(currentMember.getUid());
                break;
            case R.id.dialog_connect_voice_tv:
                Toast.makeText(mContext, "连麦功能暂时关闭", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void exitLivePage() {
        confirmExit();
    }

    private BaseDialog dialog;

    /**
     * The dialog title is the total member count followed by a string resource. "Continue" only
     * dismisses the dialog, while the other button ends the live through onCloseVideo(false).
     */
    @Override
    protected void confirmExit() {
        dialog = new BaseDialog(this);
        View finish_live_view = View.inflate(this, R.layout.dialog_finish_live, null);
        TextView messageTextView = (TextView) finish_live_view.findViewById(R.id.live_finish_title_tv);
        messageTextView.setText(memeber_total_num + getResources().getString(R.string.live_finish_title));
        finish_live_view.findViewById(R.id.live_finish_continue_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        finish_live_view.findViewById(R.id.live_finish_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseVideo(false);
                dialog.dismiss();
            }
        });
        dialog.show(finish_live_view);
    }

    /**
     * Seconds left on the pending invite; inviteGrab30Game resets it to 30.
     */
    private int countDown = 30;
    private Runnable inviteCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable ticks once a second on mHandler. Starting from 30, it shows "30s" down
            // to "0s", 31 ticks in all; on the next tick countDown is -1, so the button is
            // re-enabled and the panel hidden.
            if (countDown < 0) {
                qav_bottombar_game_iv.setEnabled(true);
                ll_live_game_invite.setVisibility(View.GONE);
                mHandler.removeCallbacks(inviteCountDownRunnable);
            } else {
                tv_game_invite_countdown.setText(countDown + "s");
                mHandler.postDelayed(inviteCountDownRunnable, 1000);
                countDown--;
            }
        }
    };

    @Override
    public void refuseGrab30Game() {
        super.refuseGrab30Game();
        // The countdown stops at once, but the refusal text stays for 5 s before the panel hides
        // and the button works again.
        tv_hint_invite.setText("拒绝了你的邀请");
        mHandler.removeCallbacks(inviteCountDownRunnable);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                qav_bottombar_game_iv.setEnabled(true);
                ll_live_game_invite.setVisibility(View.GONE);
            }
        }, 5 * 1000);
    }

    @Override
    public void acceptGrab30Game() {
        super.acceptGrab30Game();
        // The invite countdown stops, and the game button stays disabled during play. INVISIBLE
        // hides the invite panel but keeps its layout space.
        mHandler.removeCallbacks(inviteCountDownRunnable);
        qav_bottombar_game_iv.setEnabled(false);
        ll_live_game_invite.setVisibility(View.INVISIBLE);

        ll_grab30.setVisibility(View.VISIBLE);
        String viewerNickname = mGrab30Player.getNickname();
        // Nicknames longer than three characters are cut, so "abcdef" becomes "abc..."; "abc" is
        // left as it is.
        if (viewerNickname.length() > 3) {
            viewerNickname = viewerNickname.substring(0, 3) + "...";
        }
        tv_hint_game_player.setText("你和" + viewerNickname + "\n正在进行抢30游戏");
        iv_grab30_add_1.setVisibility(View.INVISIBLE);
        iv_grab30_game_again.setVisibility(View.INVISIBLE);
        String avat_url = ImageUtils.getAvatarUrl(liver_userinfo.getUid(),
                liver_userinfo.getAvatartime(), "/80");
        ImageLoader.getInstance().displayImage(avat_url, gpv_progress_profile, avatarOptions);
        tv_hint_grab30_playing.setVisibility(View.INVISIBLE);
        iv_grab30_win.setVisibility(View.INVISIBLE);

        ll_grab30_add_number.setVisibility(View.INVISIBLE);
        gpv_progress_profile.setTextColor(getResources().getColor(R.color.action_bar_bg));
        // After a 3-second countdown on the progress view, the number entry appears, the timeout
        // listener is attached and the current number is shown.
        gpv_progress_profile.startCountdown(3, new Grab30ProgressView.ICountdown() {
            @Override
            public void countdownEnd() {
                ll_grab30_add_number.setVisibility(View.VISIBLE);
                gpv_progress_profile.setTimeOutListener(timeOutListener);
                gpv_progress_profile.setNumber(currentGrab30Number);
            }
        });
    }

    @Override
    protected void playGrab30Again() {
        ll_grab30.setVisibility(View.GONE);
        inviteGrab30Game(mGrab30Player);
    }

    private void inviteGrab30Game(final TutuUsers userinfo) {
        // The button is disabled before the request so the host cannot send a second invite while
        // one is pending; only the failure callback re-enables it.
        qav_bottombar_game_iv.setEnabled(false);
        QGHttpRequest.getInstance().inviteGameGrab30(AvLiveActivity.this, userinfo.getUid(),
                topicid, new QGHttpHandler<Void>(AvLiveActivity.this) {
                    @Override
                    public void onGetDataSuccess(Void data) {
                        // On success, a "grab_30_invite" custom message naming the target uid goes
                        // to the group, the invite panel shows the player, and a fresh 30-second
                        // countdown starts. mGrab30Player is recorded only on this path.
                        TIMCustomModel custom_model = new TIMCustomModel();
                        custom_model.setType("grab_30_invite");
                        custom_model.setTarget_uid(userinfo.getUid());
                        sendCustomMessage(custom_model);

                        ll_live_game_invite.setVisibility(View.VISIBLE);
                        String avatarUrl = ImageUtils.getAvatarUrl(userinfo.getUid(), userinfo.getAvatartime());
                        ImageLoader.getInstance().displayImage(avatarUrl, iv_game_invite_user_avatar, avatarOptions);
                        tv_hint_invite.setText("邀请接受中...");
                        tv_game_invite_name.setText(userinfo.getNickname());
                        countDown = 30;
                        mHandler.post(inviteCountDownRunnable);
                        mGrab30Player = userinfo;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        qav_bottombar_game_iv.setEnabled(true);
                    }
                });
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        super.onEventMainThread(event);
        // An InviteEvent carries the chosen viewer, and that user is invited at once.
        if (event instanceof InviteEvent) {
            final TutuUsers userinfo = ((InviteEvent) event).model.getUserinfo();
            inviteGrab30Game(userinfo);
        }
    }

    /**
     * 推流报错回调
     * <p>
     * 错误码 -2006 时延迟重启预览；其他未忽略的错误会重连推流
     */
    private boolean openStreamSuccess = false;
    /**
     * Codes -2005, -2003, -2002 and -2001 are ignored. Any other error, except the preview
     * restart, resets the URL and queues the same 500 ms retry loop that onResume uses, but this
     * one sends no resume message.
     */
    public KSYStreamer.OnErrorListener mOnErrorListener = new KSYStreamer.OnErrorListener() {
        @Override
        public void onError(int what, int msg1, int msg2) {
            switch (what) {
                case -2006:
                    mStreamer.stopCameraPreview();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startCameraPreviewWithPermCheck();
                        }
                    }, 5000);
                    break;
                case -2005:
                case -2003:
                case -2002:
                case -2001:
                    break;
                default:
                    mStreamer.updateUrl(mliveStreamingURL);
                    if (!executorService.isShutdown()) {
                        executorService.submit(new Runnable() {
                            @Override
                            public void run() {
                                boolean successed = false;
                                while (!successed) {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        break;
                                    }
                                    if (mAcitivityResumed == true) {
                                        successed = mStreamer.startStream();
                                    }
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    private KSYStreamer.OnInfoListener mOnInfoListener = new KSYStreamer.OnInfoListener() {
        @Override
        public void onInfo(int what, int msg1, int msg2) {
            switch (what) {
                // Code 0 records that the stream opened, which onResume later checks, and sends
                // the surface-created broadcast to this activity's own receiver.
                case 0:
                    openStreamSuccess = true;
                    mContext.sendBroadcast(new Intent("com.quarerix.mobile.ACTION_SURFACE_CREATED"));

                    break;
                case 3001:
                    // The first 3001 stores a start time, and a later 3001 more than 3000 ms after
                    // it shows the reconnect tip on the main thread. For example, 3001 at 0 ms and
                    // at 3500 ms shows the tip once, at 3500 ms. A 3002 resets the timer.
                    if (frameRateErrorTime == 0) {
                        frameRateErrorTime = System.currentTimeMillis();
                    }
                    if ((System.currentTimeMillis() - frameRateErrorTime) > 3000) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                TopTip.show(mContext, container_rl, "网络较差，直播失败 正在重连", null, getResources().getColor(R.color.login_err_bg));
                            }
                        });
                    }
                    break;
                case 3002:
                    frameRateErrorTime = 0;
                    break;
                case 1000:
                    // On code 1000, 50 Hz anti-banding is set before startStream is called.
                    setCameraAntiBanding50Hz();
                    mStreamer.startStream();
                    break;
            }
        }
    };
    /**
     * Zero means no 3001 run is in progress; otherwise it holds the time of the first 3001 since
     * the last reset.
     */
    private long frameRateErrorTime = 0;

    /**
     * Stats log events are received and ignored.
     */
    private StatsLogReport.OnLogEventListener mOnLogListener = new StatsLogReport.OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuilder singleLogContent) {
            // 统计日志不做处理
        }
    };

    /**
     * Retry loops submitted from onResume and the error listener run one at a time, in the order
     * they were submitted.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
}
