/*
 * Base screen for a live video room: it wires up the top bar, the chat list, the member strip,
 * gift effects, a scrolling gift-notice banner and a two-player counting game, and it routes
 * instant messages between them. Incoming group messages pass from msgListener to refreshChat and
 * then to showdanmu. showdanmu reads element 0 (plain text or a JSON TIMCustomModel) and element 1
 * (the sender as JSON TIMUserInfo), updates gifts, silencing or game state by the model's type,
 * and appends most messages to the chat adapter. Outgoing text and custom models go through
 * sendText or sendCustomMessage to sendTIMMessage, whose success reply is posted back as
 * REFRESH_CHAT so the sent message is shown by the same showdanmu path. A self-rescheduling
 * UPDAT_MEMBER message on mHandler polls the member list, and subclasses supply group setup,
 * teardown and the exit flow through the abstract methods.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.LiveChatMsgListAdapter;
import com.quarerix.mobile.adapter.LiveMemberListAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.event.BaseEvent;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.GiftModel;
import com.quarerix.mobile.model.LiveGameInfoFlag.LiveGameInfo;
import com.quarerix.mobile.model.LiveMemberList;
import com.quarerix.mobile.model.LiveMemberModel;
import com.quarerix.mobile.model.TIMCustomModel;
import com.quarerix.mobile.model.TIMUserInfo;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.MessageTotalInfo;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.Grab30ProgressView;
import com.quarerix.mobile.view.KeyboardRelativeLayout.IOnKeyboardStateChangedListener;
import com.quarerix.mobile.view.LiveGameGrab30AcceptDialog;
import com.quarerix.mobile.view.LiveGuideView;
import com.quarerix.mobile.view.LiveShareDialog;
import com.quarerix.mobile.view.LiveTouchLayout;
import com.quarerix.mobile.view.MyHorizontalScrollView;
import com.quarerix.mobile.view.PresentAnimViewHolder;
import com.quarerix.mobile.view.PresentAnimViewHolder.PresentAnimViewHolderCallback;
import com.quarerix.mobile.view.TopTip;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

import shouji.gexing.framework.utils.AppUtils;
import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.UiUtils;

/**
 * Abstract live-room activity that acts as click listener for every view wired in this class,
 * including views inside the member dialog and the chat and member adapters, and as keyboard-state
 * listener for the root LiveTouchLayout; onClick switches on view ids to tell the sources apart.
 */
@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
public abstract class AVBaseActivity extends BaseActivity implements OnClickListener, IOnKeyboardStateChangedListener {
    /**
     * Frame animation for the voice-connection indicator; the CONNECT_VOICE_ANIMATION_START and
     * STOP handler cases null-check it, so those messages do nothing until a value is assigned.
     */
    public AnimationDrawable animationDrawable_voice;
    /**
     * Handler message codes for send failures: sendTIMMessage posts them from its error callback
     * and sendText or sendCustomMessage post ERROR_SET_SILENCE directly; mHandler turns each into
     * a toast or a top tip on the main thread.
     */
    protected static final int ERROR_MESSAGE_TOO_LONG = 1;
    protected static final int ERROR_ACCOUNT_NOT_EXIT = 2;
    protected static final int ERROR_SET_SILENCE = 3;

    /**
     * Frame animation of whichever full-screen gift effect (car or plane) is running; the plane
     * legs stop and restart it between moves, so it must already hold the plane's drawable, which
     * showFeijiAnimation sets before the first leg starts.
     */
    public AnimationDrawable animationDrawable;

    /**
     * Fixed translate animations reused for every run: the first three are built in initAnimation
     * and the others in initPaocheAnimation and initFeiJiAnimation, each chained to the next leg
     * through its own listener.
     */
    public TranslateAnimation animation_right_to_left;
    public TranslateAnimation animation_up;
    public TranslateAnimation animation_down;
    public TranslateAnimation animation_left_to_middle;
    public TranslateAnimation animation_middle_to_right;
    public TranslateAnimation animation_right_to_middle;
    public TranslateAnimation animation_middle_to_left;
    public TranslateAnimation animation_left_to_middle_feiji;
    public TranslateAnimation animation_middle_to_right_feiji;
    public TranslateAnimation animation_right_to_middle_feiji;
    public TranslateAnimation animation_middle_to_left_feiji;
    
    public TextView send_present_tv;
    public LinearLayout dialog_add_follow_ll;
    public int sendPresentNumContinue = 0;
    protected String gameroomid;

    /**
     * Parallel to present_type_price: the name at index i costs the price at index i, so "latiao"
     * at index 2 is worth 100; initLiverTudou uses this table when a present message carries no
     * coin count.
     */
    public String[] present_type = new String[]{"xianhua","memeda","latiao", "feizao","iphone20","zuanjie","paoche"};

    /**
     * Queue of gift notices for the top banner; the head stays in the list while it scrolls and is
     * removed only when the scroll animation ends, and title_animation_ing stays true during that
     * scroll so new entries only append.
     */
    public ArrayList<MessageTotalInfo> title_sysNews_animation_list = new ArrayList<MessageTotalInfo>();
    public boolean title_animation_ing = false;
    /**
     * Default gift selection; the price 10 equals the table price of "xianhua" at index 0.
     */
    public String select_present = "xianhua";
    public int select_present_price = 10;
    public int select_present_num = 1;
    protected int[] present_num = new int[] { 1, 10, 66, 188, 520, 1314, 3344, 8023, 9999 };
    protected int[] present_type_price = new int[] { 10, 50,100,500, 1000, 10000 ,20000};

    /**
     * User currently on a voice connection with the host; initMemberDialogData compares its uid
     * with the viewed member to offer an end-connection button instead of a connect button.
     */
    public TutuUsers current_connect_voice_user;
    public GiftModel select_giftModel;
 
    public  RelativeLayout feiji_texiao_rl;
    public TextView paoche_texiao_name_tv;
    public TextView feiji_texiao_name_tv;
    public ImageView paoche_texiao_iv;
    public ImageView feiji_texiao_iv;

    /**
     * Member whose info dialog is open or was last opened; set by avatar, host-head and chat-name
     * clicks and by getMemberUserinfo, and the follow and profile buttons of the dialog act on it.
     */
    public TutuUsers currentMember;

    protected static final int DIALOG_INIT = 0;
    protected static final int DIALOG_AT_ON_CAMERA = 0x01;
    protected static final int DIALOG_ON_CAMERA_FAILED = 0x02;
    protected static final int DIALOG_AT_OFF_CAMERA = 0x03;
    protected static final int DIALOG_OFF_CAMERA_FAILED = 0x04;
    protected static final int DIALOG_AT_SWITCH_FRONT_CAMERA = 0x05;
    protected static final int DIALOG_SWITCH_FRONT_CAMERA_FAILED = 0x06;
    protected static final int DIALOG_AT_SWITCH_BACK_CAMERA = 0x07;
    protected static final int DIALOG_SWITCH_BACK_CAMERA_FAILED = 0x08;

    /**
     * Codes handled by mHandler: REFRESH_CHAT carries the sent TIMMessage in obj, UPDAT_MEMBER
     * drives the member-list polling loop and IM_HOST_LEAVE closes the room.
     */
    protected static final int REFRESH_CHAT = 0x100;
    protected static final int REMOVE_CHAT_ITEM_TIMER_TASK = 0x101;
    protected static final int UPDAT_MEMBER = 0x102;
    protected static final int MEMBER_EXIT_COMPLETE = 0x103;
    protected static final int CLOSE_VIDEO = 0x104;
    protected static final int IM_HOST_LEAVE = 0x106;
    protected static final int START_RECORD = 0x105;
    protected static final int REREQUEST_VIEW_IV = 0x107;
    protected static final int CONNECT_VOICE_ANIMATION_START = 0x108;
    protected static final int CONNECT_VOICE_ANIMATION_STOP = 0x109;
    protected static final int CHONGZHI_REQUEST_CODE = 0;

    /**
     * Member info dialog and its views, inflated once in initMemberDialogView and refilled for
     * each member by initMemberDialogData.
     */
    public View member_view;
    public ImageView dialog_avatar_iv;
    public ImageView dialog_is_auth_iv;
    public ImageView dialog_level_iv;
    public ImageView dialog_add_follow_tv;
    public TextView dialog_connect_voice_tv;
    public TextView dialog_fan_num_tv;
    public TextView dialog_name_tv;
    public TextView dialog_age_tv;
    public TextView dialog_sign_tv;
    public TextView dialog_follow_num_tv;
    public TextView dialog_send_num_tv;
    public TextView dialog_tudou_num_tv;
    public TextView dialog_jinyan_tv;
    public BaseDialog memberDialog;
    
    protected View live_bottom_right_rl;
    protected View qav_bottombar_msg_input_ll;
    protected TextView tudou_tv;
    protected View qav_bottombar_game_iv;
    /**
     * Views of the counting-game panel; ll_grab30 is the whole panel, the three add views are the
     * +1, +2 and +3 buttons, and gpv_progress_profile shows the count, the last player's avatar
     * and a turn timeout.
     */
    protected View ll_grab30;
    protected TextView tv_hint_game_player;
    protected Grab30ProgressView gpv_progress_profile;
    protected View iv_grab30_add_1;
    protected View iv_grab30_add_2;
    protected View iv_grab30_add_3;
    protected View iv_grab30_game_again;
    protected View ll_grab30_add_number;
    protected TextView tv_hint_grab30_playing;
    protected View iv_grab30_win;
    
    protected CircleImageView hostHead;
    protected ImageView isauth_iv;
    protected GridView mGridView;
    protected MyHorizontalScrollView hor_sv;
    protected ImageView camera_iv;
    protected RelativeLayout tv_switch_rl;
    protected TextView title_tv;
    protected TextView tutu_live_num_tv;
    protected TextView member_tv;
    protected ImageView follow_iv;
    protected ImageView present_iv;
    protected ImageView beauty_iv;

    protected ImageView show_danmu_iv;
    protected TextView report_tv;
    public ImageView xianhua_texiao_iv; 
    public RelativeLayout paoche_texiao_rl;
    public RecyclerView chat_recycler_view;
    
    public RelativeLayout xianhua_texiao_rl;

    protected MyApplication mQavsdkApplication;
    public TutuUsers mSelfUserInfo;
    protected TutuUsers liver_userinfo;
    protected String topicid;
    protected TextView mButtonSendMsg;
    /**
     * Conversation used for sending; sendTIMMessage calls initTIMGroup when it is null and sends
     * only if the call left a conversation here.
     */
    protected TIMConversation mConversation;
    /**
     * Id of the room's IM group; msgListener ignores all messages while it is null and showdanmu
     * keeps only messages whose conversation peer equals it.
     */
    protected String groupId;
    protected View mShareView;
    protected TopicInfo topic_info;
    protected Context mContext;
    protected EditText mEditTextInputMsg;
    protected LiveMemberListAdapter member_adapter;
    protected LiveChatMsgListAdapter chat_msg_adapter;

    protected InputMethodManager mInputKeyBoard;
    protected LiveTouchLayout container_rl;
    protected View  av_video_layer_super_rl;
    protected RelativeLayout top_bar_top_rl;
    protected RelativeLayout present_beauty_rl;

    protected View present_ll;
    public View present_num_ll;
    public TextView present_num_texiao_tv;
    public PresentAnimViewHolder presentAnimViewHolder1;
    public PresentAnimViewHolder presentAnimViewHolder2;
    protected TextView sys_news_tv;
    protected LinearLayout sys_news_ll;
    
    /**
     * Member strip sizing: member_avatar_width is in pixels, converted from a dp resource, while
     * memeber_margin is the raw integer resource; getMemberListInfo multiplies their sum by the
     * member count for the grid width.
     */
    protected int member_avatar_width;
    protected int memeber_margin;
    protected int memeber_total_num;

    /**
     * Uid of the sender of the full-screen gift effect that started last; a click on
     * qav_present_gift_avatar_iv opens that user's profile.
     */
    public String gift_present_uid;

    /**
     * Looks up the views this class uses; it must run before initBaseData and initBaseListener,
     * which dereference these fields without null checks.
     */
    protected void initBaseView() {
        container_rl = (LiveTouchLayout) findViewById(R.id.av_container_rl);
        //直播间顶部标题
        title_tv = (TextView) findViewById(R.id.liveing_title_tv);
        sys_news_tv = (TextView) findViewById(R.id.liveing_translate_sys_news_tv);
        sys_news_ll = (LinearLayout) findViewById(R.id.liveing_translate_sys_news_ll);
        //关注直播间的主播
        follow_iv = (ImageView) findViewById(R.id.qav_live_add_follow_iv);
        //直播间主播的Tu豆
        tudou_tv = (TextView) findViewById(R.id.live_tudou_tv);
        //直播间的头像
        hostHead = (CircleImageView) findViewById(R.id.host_head);
        //主播标签是否存在
        isauth_iv = (ImageView) findViewById(R.id.live_host_head_isauth_iv);
        tv_switch_rl = (RelativeLayout) findViewById(R.id.liveing_switch_rl);
        //前后摄像头切换的按钮
        camera_iv = (ImageView) findViewById(R.id.qav_topbar_switchcamera);
        tutu_live_num_tv = (TextView) findViewById(R.id.tutu_live_num);
        member_tv = (TextView) findViewById(R.id.live_member_num_tv);
        //直播间聊天框内容
        mEditTextInputMsg = (EditText) findViewById(R.id.qav_bottombar_msg_input);
        //是否观看互动弹幕
        show_danmu_iv = (ImageView) findViewById(R.id.live_close_danmu_iv);
        present_iv = (ImageView) findViewById(R.id.qav_bottombar_present_iv);
        beauty_iv = (ImageView) findViewById(R.id.qav_bottombar_beauty_iv);
        live_bottom_right_rl = findViewById(R.id.live_bottom_right_rl);
        qav_bottombar_msg_input_ll = findViewById(R.id.qav_bottombar_msg_input_ll);
        
        paoche_texiao_rl = (RelativeLayout) findViewById(R.id.live_paoche_texiao_rl);
        paoche_texiao_name_tv = (TextView) findViewById(R.id.live_paoche_texiao_name_tv);
        paoche_texiao_iv = (ImageView) findViewById(R.id.live_paoche_texiao_iv);
        //举报主播的按钮
        report_tv = (TextView) findViewById(R.id.qav_topbar_report);
     
        feiji_texiao_rl = (RelativeLayout) findViewById(R.id.live_feiji_texiao_rl);
        feiji_texiao_name_tv = (TextView) findViewById(R.id.live_feiji_texiao_name_tv);
        feiji_texiao_iv = (ImageView) findViewById(R.id.live_feiji_texiao_iv);
        
        xianhua_texiao_rl = (RelativeLayout) findViewById(R.id.live_xianhua_texiao_rl);
        xianhua_texiao_iv = (ImageView) findViewById(R.id.live_xianhua_texiao_iv);
        
        av_video_layer_super_rl = findViewById(R.id.av_video_layer_super_rl);
        top_bar_top_rl = (RelativeLayout) findViewById(R.id.qav_top_bar_top_rl);
        present_beauty_rl = (RelativeLayout) findViewById(R.id.qav_bottombar_present_beauty_rl);
        chat_recycler_view = (RecyclerView) findViewById(R.id.live_chat_listview);
        
        mShareView = findViewById(R.id.qav_bottombar_share_iv);
        mButtonSendMsg = (TextView) findViewById(R.id.qav_bottombar_send_msg);
        
        // Game views are looked up here so they exist before initGrab30GameListener attaches
        // listeners from initBaseData.
        initGrab30GameView();
    }

    /**
     * Only looks up the game panel views; their starting visibility comes from the layout and
     * later from initGrab30GameInfo, acceptGrab30Game and showGrab30Number.
     */
    private void initGrab30GameView() {
        ll_grab30 = findViewById(R.id.ll_grab30);
        tv_hint_game_player = (TextView) findViewById(R.id.tv_hint_game_player);
        gpv_progress_profile = (Grab30ProgressView) findViewById(R.id.gpv_progress_profile);
        iv_grab30_add_1 = findViewById(R.id.iv_grab30_add_1);
        iv_grab30_game_again = findViewById(R.id.iv_grab30_game_again);
        ll_grab30_add_number = findViewById(R.id.ll_grab30_add_number);
        iv_grab30_add_2 = findViewById(R.id.iv_grab30_add_2);
        iv_grab30_add_3 = findViewById(R.id.iv_grab30_add_3);
        tv_hint_grab30_playing = (TextView) findViewById(R.id.tv_hint_grab30_playing);
        iv_grab30_win = findViewById(R.id.iv_grab30_win);
    }

    /**
     * Only the play-again button and the three add buttons take clicks; onClick maps the add
     * buttons to addGrab30Num with 1, 2 or 3.
     */
    private void initGrab30GameListener() {
        iv_grab30_game_again.setOnClickListener(this);
        iv_grab30_add_1.setOnClickListener(this);
        iv_grab30_add_2.setOnClickListener(this);
        iv_grab30_add_3.setOnClickListener(this);
    }

    /**
     * Builds the chat list, the member dialog and all animations; the present holders receive the
     * callback field, which is already set by the field initializer because instance fields are
     * initialised before onCreate runs.
     */
    private void initBaseData() {
    	// The gift banner stays hidden until the first present_notice message reaches
    	// addTitileSysNewsAnimationList.
    	sys_news_ll.setVisibility(View.GONE);
        chat_recycler_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        chat_msg_adapter = new LiveChatMsgListAdapter(this);
        // The chat adapter reports clicks to this activity, which is why onClick has cases for
        // chat ids such as tv_chatcontent and tv_chatcontent_rl.
        chat_msg_adapter.setListener(this);
        chat_recycler_view.setAdapter(chat_msg_adapter);
        initMemberDialogView();
        initAnimation();
        initPresentAnimationView();
        
        initPaocheAnimation();
        initFeiJiAnimation();
        initGrab30GameListener();
    }

    // 左右滑动时隐藏或显示视频上层的控件
    protected LiveGuideView.ISlidingListener mSlidingListener = new LiveGuideView.ISlidingListener() {
        @Override
        public void sliding(int distance) {
            int visibility = av_video_layer_super_rl.getVisibility();
            if (distance > 0) {
                if (visibility == View.VISIBLE) {
                    hiddenKeyboard();
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_translatex0to100);
                    av_video_layer_super_rl.startAnimation(animation);
                    av_video_layer_super_rl.setVisibility(View.GONE);
                }
            } else if (visibility != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_translatex100to0);
                av_video_layer_super_rl.startAnimation(animation);
                av_video_layer_super_rl.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Attaches click listeners to the top and bottom bar views and the keyboard and sliding
     * listeners to the root container; depends on initBaseView having filled every field used
     * here.
     */
    private void initBaseListener() {
        container_rl.setOnKeyboardStateChangedListener(this);
        findViewById(R.id.qav_finish_iv).setOnClickListener(this);
        mShareView.setOnClickListener(this);
        tudou_tv.setOnClickListener(this);
        mButtonSendMsg.setOnClickListener(this);
        show_danmu_iv.setOnClickListener(this);
        hostHead.setOnClickListener(this);
        findViewById(R.id.qav_danmaku_ll).setOnClickListener(this);
        av_video_layer_super_rl.setOnClickListener(this);
        // 触摸聊天列表时收起软键盘
        chat_recycler_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Closes the soft keyboard of whatever view has focus; returning false leaves the
                // touch to the RecyclerView so the list still scrolls.
                if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                    mInputKeyBoard.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        container_rl.setSlidingListener(mSlidingListener);
    }
 
    /**
     * Fills the host header from liver_userinfo and topic_info; nothing happens while
     * liver_userinfo is null, but topic_info must be set whenever liver_userinfo is. isauth "1"
     * shows one badge and "2" another, an empty value hides it, and a non-numeric value makes
     * Integer.parseInt throw.
     */
    protected void setLiverInfo() {
        if (liver_userinfo != null) {
            String uid = liver_userinfo.getUid();
            // The avatar URL is built from uid and avatar time with the "/100" size suffix, and
            // ImageLoader loads it asynchronously into the header view.
            String avatar_url = ImageUtils.getAvatarUrl(uid, liver_userinfo.getAvatartime(), "/100");
            ImageLoader.getInstance().displayImage(avatar_url, hostHead, Constant.AVATAR_OPTIONS);
            tudou_tv.setText(liver_userinfo.getBeannum() + " ");
            title_tv.setText(topic_info.getPoitext());
            tutu_live_num_tv.setText("Tutu号:" + uid);
            isauth_iv.setVisibility(View.VISIBLE);
            String isauth = liver_userinfo.getIsauth();
            if (!TextUtils.isEmpty(isauth) && Integer.parseInt(isauth) == 1) {
                isauth_iv.setBackgroundResource(R.drawable.square_auth);
            } else if (!TextUtils.isEmpty(isauth) && Integer.parseInt(isauth) == 2) {
                isauth_iv.setBackgroundResource(R.drawable.square_daren);
            } else {
                isauth_iv.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Two holders mean at most two small gift streaks animate at once; further gifts wait in
     * animation_present_list until a holder's end callback drains it.
     */
    protected void initPresentAnimationView(){
        presentAnimViewHolder1 = new PresentAnimViewHolder(findViewById(R.id.present_anim_layout1),this, this, callback);
        presentAnimViewHolder2 = new PresentAnimViewHolder(findViewById(R.id.present_anim_layout2),this, this, callback);
        
    }
    
    /**
     * When either holder finishes, index is reset and presentListRunnable is restarted
     * immediately; removeCallbacks first keeps a single copy of the runnable pending on mHandler.
     */
    private PresentAnimViewHolderCallback callback = new PresentAnimViewHolderCallback() {
        
        @Override
        public void onPresentAnimEndCallback() {
            index = 0;
            mHandler.removeCallbacks(presentListRunnable);
            mHandler.post(presentListRunnable);
            
        }
    };

    /**
     * Every 200 ms, while index is below the list size, offers the head of the waiting list to
     * addPresentAnimationList. If a holder accepts it, the item is removed and index is
     * decremented, so index++ brings it back; if not, it stays and index grows. Example: two
     * waiting gifts with both holders busy give index 1, then 2, then the loop stops until the
     * next end callback.
     */
    private Runnable presentListRunnable = new Runnable() {
        @Override
        public void run() {
            if(index < animation_present_list.size()){
                if(animation_present_list.size() > 0){
                    addPresentAnimationList(animation_present_list.get(0));
                }
                index++;
                mHandler.postDelayed(this, 200);
            }
        }
    };

    /**
     * Small-gift messages waiting for a free PresentAnimViewHolder; addPresentAnimationList adds a
     * message only once, using contains.
     */
    public ArrayList<MessageTotalInfo> animation_present_list = new ArrayList<MessageTotalInfo>();
    /**
     * Queue of full-screen effects (car, plane, 520 flowers); the head is the one playing and each
     * effect's end handler removes it before starting the next.
     */
    private List<MessageTotalInfo> bigPresentAnimationList = new ArrayList<MessageTotalInfo>();
    /**
     * True while a full-screen effect plays; startBigPresentAnimarion does nothing while it is
     * set, which serialises the effects and their shared use of animationDrawable.
     */
    private boolean animation_ing = false;
    /**
     * Step counter for presentListRunnable, kept in step with the list by the decrement in
     * addPresentAnimationList.
     */
    private int index;
    
    /**
     * Builds the car effect as four chained legs: in from the left to 0.2 of the parent width in 2
     * s, a 1 s pause, out to the right in 1.5 s, a mirrored re-entry from the right in 2 s, a 1 s
     * pause, and out to the left in 1.5 s. The vertical offsets of -2 and +2 view heights make
     * each entry and exit diagonal.
     */
    protected void initPaocheAnimation(){
        animation_left_to_middle = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -0.5f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_SELF, -2f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation_left_to_middle.setDuration(2000);// 动画持续时间
        animation_left_to_middle.setRepeatCount(0);// 重复播放次数
        animation_left_to_middle.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；
        
        animation_middle_to_right = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2f); // 改变水平方向
        animation_middle_to_right.setDuration(1500);// 动画持续时间
        animation_middle_to_right.setRepeatCount(0);// 重复播放次数
        animation_middle_to_right.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；
        
        animation_right_to_middle = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.2f, Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_SELF, -2f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation_right_to_middle.setDuration(2000);// 动画持续时间
        animation_right_to_middle.setRepeatCount(0);// 重复播放次数
        animation_right_to_middle.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；
        
        
        animation_middle_to_left = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.2f, Animation.RELATIVE_TO_PARENT, -0.8f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2f); // 改变水平方向
        animation_middle_to_left.setDuration(1500);// 动画持续时间
        animation_middle_to_left.setRepeatCount(0);// 重复播放次数
        animation_middle_to_left.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；
        
        animation_left_to_middle.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The 1 s delay leaves the car parked in the middle; because fillAfter is true the
                // view holds its end position until the next leg starts.
                paoche_texiao_rl.postDelayed(new Runnable() {
                    public void run() {
                        paoche_texiao_rl.startAnimation(animation_middle_to_right);// 开始动画
                    }
                }, 1000);
            }
        });
        
        animation_middle_to_right.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Mirrors the image so the car faces the direction of the return legs; the
                // drawable is fetched and started again before the right-to-middle leg.
                paoche_texiao_iv.setRotationY(180);
                animationDrawable = (AnimationDrawable) paoche_texiao_iv.getDrawable();
                animationDrawable.start();
                paoche_texiao_rl.startAnimation(animation_right_to_middle);// 开始动画
            }
        });
        
        animation_right_to_middle.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                paoche_texiao_rl.postDelayed(new Runnable() {
                    public void run() {
                        paoche_texiao_rl.startAnimation(animation_middle_to_left);// 开始动画
                    }
                }, 1000);
                
            }
        });
        
        
        animation_middle_to_left.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // End of the last leg: the finished effect is dropped from the queue, the view is
                // reset and hidden, and animation_ing is cleared before startBigPresentAnimarion
                // so the next queued effect is not skipped.
                if(bigPresentAnimationList.size() > 0){
                    bigPresentAnimationList.remove(0);
                }
                paoche_texiao_iv.setRotationY(0);
                paoche_texiao_rl.setVisibility(View.GONE);
                animation_ing = false;
                startBigPresentAnimarion();
            }
        });
    }
    
    
    /**
     * Hides the gift picker, keeps the chat visible and starts the car's frame animation and first
     * leg; the cast needs live_paoche_left_animation to be a frame-animation drawable.
     */
    public void showPaocheAnimation(String name){
        if(present_ll != null){
            present_ll.setVisibility(View.GONE);
        }
        chat_recycler_view.setVisibility(View.VISIBLE);
      
        paoche_texiao_rl.setVisibility(View.VISIBLE);
        paoche_texiao_name_tv.setText(name);
        paoche_texiao_iv.setImageResource(R.drawable.live_paoche_left_animation);
        paoche_texiao_iv.setRotationY(0);
        animationDrawable = (AnimationDrawable) paoche_texiao_iv.getDrawable();
        animationDrawable.start();
        paoche_texiao_rl.startAnimation(animation_left_to_middle);// 开始动画
    }
    
    /**
     * Builds the plane effect the same way as the car but with 1.8 s legs, 0.5 s pauses,
     * parent-relative X positions of -1, 0, 1.5, 0 and -1.5, and vertical offsets of half the
     * view's height.
     */
    protected void initFeiJiAnimation(){
        animation_left_to_middle_feiji = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, -0.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation_left_to_middle_feiji.setDuration(1800);// 动画持续时间
        animation_left_to_middle_feiji.setRepeatCount(0);// 重复播放次数
        animation_left_to_middle_feiji.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；
        
        animation_middle_to_right_feiji = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1.5f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f); // 改变水平方向
        animation_middle_to_right_feiji.setDuration(1800);// 动画持续时间
        animation_middle_to_right_feiji.setRepeatCount(0);// 重复播放次数
        animation_middle_to_right_feiji.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；
        
        animation_right_to_middle_feiji = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.5f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_SELF, -0.5f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation_right_to_middle_feiji.setDuration(1800);// 动画持续时间
        animation_right_to_middle_feiji.setRepeatCount(0);// 重复播放次数
        animation_right_to_middle_feiji.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；
        
        animation_middle_to_left_feiji = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, -1.5f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f); // 改变水平方向
        animation_middle_to_left_feiji.setDuration(1800);// 动画持续时间
        animation_middle_to_left_feiji.setRepeatCount(0);// 重复播放次数
        animation_middle_to_left_feiji.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；
        
        animation_left_to_middle_feiji.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Frames stop while the plane hovers in the middle and resume together with the
                // next leg after 500 ms.
                animationDrawable.stop();
                feiji_texiao_rl.postDelayed(new Runnable() {
                    public void run() {
                        feiji_texiao_rl.startAnimation(animation_middle_to_right_feiji);// 开始动画
                        animationDrawable.start();
                    }
                }, 500);
            }
        });
        
        animation_middle_to_right_feiji.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Mirrors the plane for the return trip; the last leg's end handler resets the
                // rotation to 0.
                feiji_texiao_iv.setRotationY(180);
                feiji_texiao_rl.startAnimation(animation_right_to_middle_feiji);// 开始动画
            }
        });
        
        animation_right_to_middle_feiji.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                animationDrawable.stop();
                feiji_texiao_rl.postDelayed(new Runnable() {
                    public void run() {
                        feiji_texiao_rl.startAnimation(animation_middle_to_left_feiji);// 开始动画
                        animationDrawable.start();
                    }
                }, 500);
               
                
            }
        });
        
        
        animation_middle_to_left_feiji.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Same end sequence as the car: pop the queue head, reset and hide the view, clear
                // the flag, then start the next queued effect.
                if(bigPresentAnimationList.size() > 0){
                    bigPresentAnimationList.remove(0);
                }
                feiji_texiao_iv.setRotationY(0);
                feiji_texiao_rl.setVisibility(View.GONE);
                animation_ing = false;
                startBigPresentAnimarion();
            }
        });
    }
    
    
    /**
     * Starts the plane effect; animationDrawable is reassigned here, so the hover handlers stop
     * and start this plane's frames.
     */
    public void showFeijiAnimation(String name){
        if(present_ll != null){
            present_ll.setVisibility(View.GONE);
        }
        chat_recycler_view.setVisibility(View.VISIBLE);
        feiji_texiao_rl.setVisibility(View.VISIBLE);
        feiji_texiao_iv.setImageResource(R.drawable.live_feiji_animation);
        feiji_texiao_iv.setRotationY(0);
        animationDrawable = (AnimationDrawable) feiji_texiao_iv.getDrawable();
        animationDrawable.start();
        feiji_texiao_name_tv.setText(name);
        feiji_texiao_rl.startAnimation(animation_left_to_middle_feiji);// 开始动画
    }
    
    /**
     * Plays the 520-flower effect as a frame animation on the view background with no movement.
     * Its end time is the sum of all frame durations plus 200 ms; for example 10 frames of 100 ms
     * give 1200 ms, after which the queue head is removed and the next effect starts.
     */
    public void showXianhua520Animation(){
        if(present_ll != null){
            present_ll.setVisibility(View.GONE);
        }
        chat_recycler_view.setVisibility(View.VISIBLE);
        xianhua_texiao_rl.setVisibility(View.VISIBLE);
        // A local AnimationDrawable is used here, so the shared animationDrawable field keeps the
        // last car or plane drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable)getResources().getDrawable(R.drawable.live_xianhua_texiao_animation);
        xianhua_texiao_iv.setBackgroundDrawable(animationDrawable);
        animationDrawable.start();
        // Compute total time
        int iDuration = 200;
        for (int i = 0; i < animationDrawable.getNumberOfFrames(); i++) {
            iDuration += animationDrawable.getDuration(i);
        }

        // Set timer to remove animationDrawable
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(bigPresentAnimationList.size() > 0){
                    bigPresentAnimationList.remove(0);
                }
                xianhua_texiao_rl.setVisibility(View.GONE);
                animation_ing = false;
                startBigPresentAnimarion();
            }
        }, iDuration);
    }
    
    /**
     * Picks a holder for one gift message: first a holder whose streak has the same sender and
     * gift within the time window, then a free holder with holder1 preferred, else the message
     * waits in animation_present_list. A null message is ignored.
     */
    public void addPresentAnimationList(MessageTotalInfo tImMessage){
        PresentAnimViewHolder viewHolder = null;
        if(tImMessage != null){
            if(isSameUserGift(tImMessage,presentAnimViewHolder1.presentInfo,presentAnimViewHolder1.lastPresentInfo)){
                viewHolder = presentAnimViewHolder1;
            }else if(isSameUserGift(tImMessage,presentAnimViewHolder2.presentInfo,presentAnimViewHolder2.lastPresentInfo)){
                viewHolder = presentAnimViewHolder2;
            }else{
                if(presentAnimViewHolder1.animation_ing){
                    if(!presentAnimViewHolder2.animation_ing){
                        viewHolder = presentAnimViewHolder2;
                    }
                }else{
                    viewHolder = presentAnimViewHolder1;
                }
            }
            
            if(viewHolder == null && !animation_present_list.contains(tImMessage)){
                animation_present_list.add(tImMessage);
            }
            
            // START_SEND_GIFT_NUM of -1 means the holder has no base count yet. A holder showing
            // another streak gets base 0; otherwise the base is continueGiftCount minus
            // present_num, e.g. a streak count of 5 with 1 gift per message gives 4, so counting
            // resumes at 4.
            if(viewHolder != null && viewHolder.START_SEND_GIFT_NUM == -1){
                if(viewHolder.presentInfo != null && !isSameUserGift(tImMessage,viewHolder.presentInfo,viewHolder.lastPresentInfo)){
                    viewHolder.START_SEND_GIFT_NUM = 0;
                }else{
                    viewHolder.START_SEND_GIFT_NUM = tImMessage.getCustomModel().getContinueGiftCount() - tImMessage.getCustomModel().getPresent_num();    
                }
                
            }
            
            if(viewHolder != null){
                // A waiting message that has now been placed is removed and index is decremented
                // so presentListRunnable stays on the new head.
                if(animation_present_list.contains(tImMessage)){
                    animation_present_list.remove(tImMessage);
                    index--;
                }
                viewHolder.addPresentAnimationList(tImMessage);
            }
        }
        
    }
    
    /**
     * Two gift messages form one streak only when both holder messages are present, the sender uid
     * and gift name match the holder's current message, and the target time is less than 4 after
     * the holder's last message. Target times are whole seconds set by dealPresentMessage, so 100
     * against 97 gives 3 and continues the streak, while 100 against 96 gives 4 and does not.
     */
    private boolean isSameUserGift(MessageTotalInfo tImMessage,MessageTotalInfo holderMessage,MessageTotalInfo lastPresentInfo){
        if(tImMessage != null && holderMessage != null && lastPresentInfo != null){
            boolean  isSameUser = tImMessage.getCustomUser().getUid().equals(holderMessage.getCustomUser().getUid());

            boolean isSameGift = tImMessage.getCustomModel().getPresent_name().equals(holderMessage.getCustomModel().getPresent_name());
            boolean isLowInterval = tImMessage.getCustomModel().getTargetTime() - lastPresentInfo.getCustomModel().getTargetTime() < 4;
            
            return isSameGift && isSameUser && isLowInterval ;
        }
        
        return false;
    }
    
    /**
     * Starts the head of the full-screen queue unless one is playing or the queue is empty,
     * choosing the effect by gift name; dealPresentMessage enqueues only the three cases checked
     * here.
     */
    public void startBigPresentAnimarion(){
        if(!animation_ing){
            if(bigPresentAnimationList.size() > 0){
                animation_ing = true;
                MessageTotalInfo presentInfo = bigPresentAnimationList.get(0);
                TIMUserInfo custom_user = presentInfo.getCustomUser();
                TIMCustomModel custom_model = presentInfo.getCustomModel();

                String nicakName = custom_user.getNickname();
                gift_present_uid = custom_user.getUid();
                if(custom_model != null){
                    if(custom_model.getPresent_name().equals("paoche")){
                        showPaocheAnimation(nicakName);
                    }else if(custom_model.getPresent_name().equals("feiji")){
                        showFeijiAnimation(nicakName);
                    }else if(custom_model.getPresent_name().equals("xianhua") && custom_model.getPresent_num() == 520){
                        showXianhua520Animation();
                    }
                }
            }
        }
    }
    
    /**
     * animation_up and animation_down slide the top bar out by its own height and back within 300
     * ms, and fillAfter keeps it hidden between them. animation_right_to_left moves the banner
     * text from 1.2 to -1.0 of its own width over 13 s.
     */
    protected void initAnimation() {
        animation_up = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f);
        animation_up.setDuration(300);// 动画持续时间
        animation_up.setRepeatCount(0);// 重复播放次数
        animation_up.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；

        animation_down = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f);
        animation_down.setDuration(300);// 动画持续时间
        animation_down.setRepeatCount(0);// 重复播放次数
        animation_down.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；

        animation_right_to_left = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.2f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f); // 改变水平方向
        animation_right_to_left.setDuration(13000);// 动画持续时间  
        animation_right_to_left.setRepeatCount(0);// 重复播放次数  
        animation_right_to_left.setFillAfter(true);// 是否在当前位置停止:true为停止，false为回到原位置；  
        animation_right_to_left.setAnimationListener(new AnimationListener() {
            
            @Override
            public void onAnimationStart(Animation animation) {

            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
              // Once a banner scroll ends, the finished head is removed and a null call makes
              // addTitileSysNewsAnimationList start the next entry or restore the normal title.
              title_animation_ing = false;
              title_sysNews_animation_list.remove(0);
              addTitileSysNewsAnimationList(null);
            }
        });
    }
    
    /**
     * A non-null message is appended and starts at once only when no banner scroll is running. A
     * null call comes from the scroll's end handler and either starts the next head after 100 ms
     * or, with an empty queue, hides the banner and shows the title and switch area again.
     */
    public void addTitileSysNewsAnimationList(MessageTotalInfo tImMessage){
        if(tImMessage != null){
            title_sysNews_animation_list.add(tImMessage);
            if(!title_animation_ing){
                startTitleSysNewsAnimarion(title_sysNews_animation_list.get(0));
            }
        }else{
            if(title_sysNews_animation_list.size() > 0){
                sys_news_ll.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTitleSysNewsAnimarion(title_sysNews_animation_list.get(0));
                    }
                }, 100);
                
            }else{
                sys_news_ll.setVisibility(View.GONE);
                tv_switch_rl.setVisibility(View.VISIBLE);
                title_tv.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * Shows the banner in place of the title and builds "sender 送给 host gift X count", replacing
     * either nickname with the local friend remark name when one exists.
     */
    public void startTitleSysNewsAnimarion(MessageTotalInfo tImMessage){
        title_animation_ing = true;
        sys_news_ll.setVisibility(View.VISIBLE);
        tv_switch_rl.setVisibility(View.GONE);
        title_tv.setVisibility(View.GONE);
        TIMUserInfo custom_user = tImMessage.getCustomUser();
        TIMCustomModel custom_model = tImMessage.getCustomModel();
        String nickName = "";
        String liveNickname = "";
        String sys_end_str = "";
        if(custom_model != null){
            liveNickname = custom_model.getLive_nickname();
            FriendsInfo finfo = getLocalFriendInfo(custom_model.getLive_uid());
            if(finfo != null && !TextUtils.isEmpty(finfo.getRemarkname())){
                liveNickname = finfo.getRemarkname();
            }
            sys_end_str = custom_model.getPresent_showname() + " X " + custom_model.getPresent_num();
        }
        if(custom_user != null){
            nickName = custom_user.getNickname();
            FriendsInfo finfo = getLocalFriendInfo(custom_user.getUid());
            if(finfo != null && !TextUtils.isEmpty(finfo.getRemarkname())){
                nickName = finfo.getRemarkname();
            }
        }
        String sys_news_str = nickName + " 送给 " + liveNickname + " " + sys_end_str;
        // The plain text is measured and the view width set to that width plus 35 px, because the
        // translate animation is in multiples of the view's own width; for 300 px of text the view
        // becomes 335 px and the text starts about 402 px to the right and ends 335 px to the
        // left.
        Rect bounds = new Rect();   
        TextPaint paint = sys_news_tv.getPaint();
        paint.getTextBounds(sys_news_str, 0, sys_news_str.length(), bounds);
        int width = bounds.width()+35;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) sys_news_tv.getLayoutParams();
        lp.width = width;
        sys_news_tv.setLayoutParams(lp);
        
        // Nicknames and the gift text are HTML-escaped, so markup inside a nickname is shown
        // literally and only the fixed font tags colour the two names.
        sys_news_tv.setText(Html.fromHtml("<font color='#ffc43d'>" + htmlText(nickName) + "</font> 送给 <font color='#ffc43d'>" + htmlText(liveNickname) + " </font>" + htmlText(sys_end_str)));
        sys_news_tv.startAnimation(animation_right_to_left);// 开始动画
    }

    /**
     * Returns null as an empty string so the HTML concatenation never contains the word null.
     */
    private static String htmlText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }

    /**
     * Reads the friend record for a uid from the local greenDAO store; the banner and member code
     * use its remark name when not empty.
     */
    public FriendsInfo getLocalFriendInfo(String uid){
        return GreenDaoUtils.getFriendInfo(this, uid);
    }

    /**
     * Registers with EventBus before super.onCreate, keeps the screen on, starts with the soft
     * keyboard hidden and sends a missing login to LoginActivity. The init calls must keep the
     * order view lookup, data, listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mInputKeyBoard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = this;
        mQavsdkApplication = MyApplication.getInstance();
        mSelfUserInfo = mQavsdkApplication.getUserinfo();
        if (mSelfUserInfo == null) {
            finish();
            startActivityForNew(new Intent(this, LoginActivity.class));
        }
        initBaseView();
        initBaseData();
        initBaseListener();
        MobclickAgent.updateOnlineConfig(this);
    }

    /**
     * Called from the close button; subclasses define the leaving flow.
     */
    protected abstract void exitLivePage();

    /**
     * Called first by onCloseVideo; any exception it throws is logged and leaving continues.
     */
    protected abstract void destroyTIM();

    /**
     * Called by sendTIMMessage while mConversation is null; a message is sent only if this call
     * assigns mConversation.
     */
    protected abstract void initTIMGroup();

    /**
     * Receiver registered by subclasses; onDestroy unregisters it when it is not null.
     */
    protected BroadcastReceiver mBroadcastReceiver = null;

    /**
     * Undoes the onCreate registrations, detaches the IM listener, and finally drops every
     * callback and message on mHandler, which also ends the UPDAT_MEMBER polling loop, pending
     * gift steps and game timeouts.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mHandler.removeCallbacks(closeVideoRunnable);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        TIMManager.getInstance().removeMessageListener(msgListener);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(final View v) {
        // Single dispatcher for the activity, member dialog and adapter views; views with no case
        // here fall to the default and do nothing.
        switch (v.getId()) {
            case R.id.tv_chatcontent_rl:
            case R.id.av_video_layer_super_rl:
            case R.id.qav_danmaku_ll:
                hiddenKeyboard();
                break;
            case R.id.tv_chatcontent:
                // Chat name views carry the sender's uid as their tag; clicking one loads the user
                // and opens the member dialog.
                String uid = (String) v.getTag();
                if (uid != null) {
                    getMemberUserinfo(uid, false, false);
                }
                break;
            case R.id.qav_member_item_avatar_iv:
            	// Member strip avatars carry their LiveMemberModel as tag; currentMember is set at
            	// once so the dialog buttons have a target before the server reply arrives.
            	LiveMemberModel liveMember = (LiveMemberModel) v.getTag();
            	 if (liveMember != null) {
                     currentMember = liveMember.getUserinfo();
                     getMemberUserinfo(currentMember.getUid(), false, false);
                 }
                break;
            case R.id.live_tudou_tv:
                // isOtherApp is set false whenever the user moves on through this activity's own
                // controls: here, in the profile case and on the back key.
                if (isOtherApp) {
                    isOtherApp = false;
                }
                Intent intent = new Intent(this, AVTuCoinTopActivity.class);
                intent.putExtra("topicid", topicid);
                intent.putExtra("liveuid", liver_userinfo.getUid());
                startActivityForNew(intent);
                break;
            case R.id.host_head:
                if (topic_info != null) {
                    currentMember = topic_info.getUserinfo();
                    getMemberUserinfo(currentMember.getUid(), false, false);
                }
                break;

            case R.id.qav_finish_iv:
                exitLivePage();
                break;
            case R.id.live_close_danmu_iv:
                // Toggles the keyboard based on the input row, whose visibility
                // onKeyboardStateChanged keeps in step with the keyboard.
                if (qav_bottombar_msg_input_ll.getVisibility() != View.VISIBLE) {
                    openKeyboard();
                } else {
                    hiddenKeyboard();
                }
                break;
            case R.id.qav_bottombar_share_iv:
                if (topic_info != null) {
                    LiveShareDialog dialog = new LiveShareDialog(this, topic_info);
                    dialog.show();
                }
                break;
            
            case R.id.qav_bottombar_send_msg:
                onSendMsg();
                break;
            case R.id.live_userinfo_dialog_finish_iv:
                memberDialog.dismiss();
                break;
            case R.id.live_dialog_personal_nickname:
            case R.id.live_dialog_personal_info_head:
                if (currentMember != null) {
                    memberDialog.dismiss();
                    if (isOtherApp) {
                        isOtherApp = false;
                    }
                    startPersonalActivity(currentMember.getUid());
                }
                break;
            case R.id.dialog_follow_iv:
                // Relation is parsed from its string form: 0 and 1 follow the member, 2 and 3
                // unfollow, matching the button icons set in initMemberDialogData; any other value
                // does nothing.
                if (currentMember != null && currentMember.getRelation() != null) {
                    int relation = Integer.parseInt(currentMember.getRelation());
                    switch (relation) {
                        case 0:
                        case 1:
                            addFollow(currentMember.getUid(), relation, v);
                            break;
                        case 2:
                        case 3:
                            delFollow(currentMember.getUid(), relation, v);
                            break;
                    }
                }
                break;

            case R.id.iv_grab30_add_1:
                addGrab30Num(1);
                break;
            case R.id.iv_grab30_game_again:
            	// Cancels the pending panel hide from the finished game before the subclass
            	// restarts it.
            	mHandler.removeCallbacks(hideGrab30Game);
                playGrab30Again();
                break;
            case R.id.iv_grab30_add_2:
                addGrab30Num(2);
                break;
            case R.id.iv_grab30_add_3:
                addGrab30Num(3);
                break;
            case R.id.qav_present_gift_avatar_iv:
                if(gift_present_uid != null){
                  startPersonalActivity(gift_present_uid);
                }
            default:
                break;
        }
    }

    /**
     * Empty hook; subclasses supply the restart of the counting game.
     */
    protected void playGrab30Again() {}

    /**
     * Counts num more for this player: buttons hide at once, the local total rises before the
     * server call, and the progress view's timeout is cancelled. When the server accepts, the room
     * gets a grab_30_add message with the new total and the total before; for example at 12 a +3
     * tap sends number 15 and start_number 12.
     */
    private void addGrab30Num(final int num) {
        hideGrab30AddButton();
        currentGrab30Number += num;
        gpv_progress_profile.setCancelTimeout(true);
        QGHttpRequest.getInstance().playingGame(this, topicid, gameroomid, "grab30", String.valueOf(currentGrab30Number),
                new QGHttpHandler<Void>(this) {
            @Override
            public void onGetDataSuccess(Void data) {
                TIMCustomModel custom_model = new TIMCustomModel();
                custom_model.setType("grab_30_add");
                custom_model.setNumber(currentGrab30Number);
                custom_model.setStart_number(currentGrab30Number - num);
                sendCustomMessage(custom_model);
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the panel layout from shifting while the buttons are
     * hidden.
     */
    private void hideGrab30AddButton() {
        iv_grab30_add_1.setVisibility(View.INVISIBLE);
        iv_grab30_add_2.setVisibility(View.INVISIBLE);
        iv_grab30_add_3.setVisibility(View.INVISIBLE);
        
    }

    /**
     * Shows +2 and +3 on every turn and +1 at most once per game, the first time the count is at
     * or above randomPlus1. With randomPlus1 18, a count of 17 hides +1, a count of 19 shows it
     * and marks it used, and every later turn hides it.
     */
    private void showGrab30AddButton() {
        iv_grab30_add_2.setVisibility(View.VISIBLE);
        iv_grab30_add_3.setVisibility(View.VISIBLE);
        ll_grab30_add_number.setVisibility(View.VISIBLE);
        tv_hint_grab30_playing.setVisibility(View.INVISIBLE);
        if (currentGrab30Number >= randomPlus1 && !hasUseRandomPlus1) {
            hasUseRandomPlus1 = true;
            iv_grab30_add_1.setVisibility(View.VISIBLE);
        }else{
        	iv_grab30_add_1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates the member dialog once and routes all of its buttons to onClick;
     * initMemberDialogData must be called to fill and show it.
     */
    protected void initMemberDialogView() {
        memberDialog = new BaseDialog(this, Gravity.CENTER);
        member_view = View.inflate(this, R.layout.dialog_live_userinfo, null);
        dialog_avatar_iv = (ImageView) member_view.findViewById(R.id.live_dialog_personal_info_head);
        dialog_is_auth_iv = (ImageView) member_view.findViewById(R.id.live_dialog_personal_isauth_iv);
        dialog_name_tv = (TextView) member_view.findViewById(R.id.live_dialog_personal_nickname);
        dialog_age_tv = (TextView) member_view.findViewById(R.id.live_dialog_personal_age_text);
        dialog_level_iv = (ImageView) member_view.findViewById(R.id.live_dialog_personal_userhonorlevel);
        dialog_sign_tv = (TextView) member_view.findViewById(R.id.live_dialog_personal_introduce);
        dialog_fan_num_tv = (TextView) member_view.findViewById(R.id.tv_fans_num);
        dialog_follow_num_tv = (TextView) member_view.findViewById(R.id.tv_guanzhu_num);
        dialog_send_num_tv = (TextView) member_view.findViewById(R.id.tv_send_num);
        dialog_tudou_num_tv = (TextView) member_view.findViewById(R.id.tv_tudou_num);
        dialog_jinyan_tv = (TextView) member_view.findViewById(R.id.dialog_jinyan_tv);
        dialog_add_follow_tv = (ImageView) member_view.findViewById(R.id.dialog_follow_iv);
        dialog_connect_voice_tv = (TextView) member_view.findViewById(R.id.dialog_connect_voice_tv);
        dialog_add_follow_ll = (LinearLayout) member_view.findViewById(R.id.live_dialog_add_follow_ll);

        member_view.findViewById(R.id.live_userinfo_dialog_finish_iv).setOnClickListener(this);
        dialog_avatar_iv.setOnClickListener(this);
        dialog_name_tv.setOnClickListener(this);
        dialog_jinyan_tv.setOnClickListener(this);
        dialog_add_follow_tv.setOnClickListener(this);
        dialog_connect_voice_tv.setOnClickListener(this);
        
    }
    /**
     * Whether currentMember is in slienceUserList; initMemberDialogData recomputes it,
     * modifyGroupMemberInfo reads it to choose silence or unsilence, and its callbacks flip it.
     */
    public boolean currentMember_al_slicent = false;
    /**
     * Fills and shows the dialog for currentMember, which together with mSelfUserInfo must not be
     * null. hasData false shows only avatar and name; isVoice is stored as the connect button's
     * tag and picks its voice or video icon.
     */
    public void initMemberDialogData(boolean hasData,boolean isVoice) {
    	dialog_connect_voice_tv.setTag(isVoice);
    	currentMember_al_slicent = false;
        String avatar_url = ImageUtils.getAvatarUrl(currentMember.getUid(), currentMember.getAvatartime(), "/100");
        ImageLoader.getInstance().displayImage(avatar_url, dialog_avatar_iv, Constant.AVATAR_OPTIONS);
        String name = currentMember.getNickname();
        if (!TextUtils.isEmpty(currentMember.getRemarkname())) {
            name = currentMember.getRemarkname();
        }
        // Names longer than 8 characters are cut to 7 plus "...", so a 10-character name is shown
        // as 7 characters and the ellipsis.
        if (name.length() > 8) {
            name = name.substring(0, 7) + "...";
        }
        dialog_name_tv.setText(name);
        if(currentMember.getIsvip() == 1){
            dialog_name_tv.setTextColor(getResources().getColor(R.color.vip_nickname_text_color));
        }else{
            dialog_name_tv.setTextColor(getResources().getColor(R.color.setting_title_text_color));
        }
        // Every field is reset first because the same views are reused for each member, so no
        // value from the previous member stays visible.
        dialog_is_auth_iv.setVisibility(View.GONE);
        dialog_level_iv.setVisibility(View.INVISIBLE);
        dialog_sign_tv.setText("");
        dialog_fan_num_tv.setText("");
        dialog_follow_num_tv.setText("");
        dialog_send_num_tv.setText("");
        dialog_tudou_num_tv.setText("");
        dialog_add_follow_ll.setVisibility(View.GONE);

        if (hasData) {
            dialog_is_auth_iv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(currentMember.getIsauth()) && Integer.parseInt(currentMember.getIsauth()) == 1) {
                dialog_is_auth_iv.setBackgroundResource(R.drawable.personal_isauth);
            } else if (!TextUtils.isEmpty(currentMember.getIsauth()) && Integer.parseInt(currentMember.getIsauth()) == 2) {
                dialog_is_auth_iv.setBackgroundResource(R.drawable.personal_daren);
            } else {
                dialog_is_auth_iv.setVisibility(View.GONE);
            }
            int level = currentMember.getUserhonorlevel();
            if(level <= 0){
                dialog_level_iv.setVisibility(View.INVISIBLE);
            }else{
                dialog_level_iv.setVisibility(View.VISIBLE);
                String level_url = ImageUtils.getLevelUrl(level + "");
                ImageLoader.getInstance().displayImage(level_url, dialog_level_iv, Constant.LEVEL_OPTIONS);
            }

            // Missing age or gender is set to 0 on the model itself; gender 0 matches neither
            // switch case, so no gender badge is set.
            if (currentMember.getAge() == null) {
                currentMember.setAge(0);
            }
            dialog_age_tv.setText(" " + currentMember.getAge());
            if (currentMember.getGender() == null||currentMember.getGender().equals("null")) {
                currentMember.setGender(0);
            }
           
            dialog_age_tv.setVisibility(View.VISIBLE);
            switch (currentMember.getGender()) {
                case 1:
                    dialog_age_tv.setBackgroundResource(R.drawable.personal_male_bg);
                    Drawable drawable_male = getResources().getDrawable(R.drawable.male);
                    drawable_male.setBounds(0, 0, drawable_male.getMinimumWidth(), drawable_male.getMinimumHeight());
                    dialog_age_tv.setCompoundDrawables(drawable_male, null, null, null);
                    break;
                case 2:
                    dialog_age_tv.setBackgroundResource(R.drawable.personal_female_bg);
                    Drawable drawable_famale = getResources().getDrawable(R.drawable.female);
                    drawable_famale.setBounds(0, 0, drawable_famale.getMinimumWidth(), drawable_famale.getMinimumHeight());
                    dialog_age_tv.setCompoundDrawables(drawable_famale, null, null, null);
                    break;
                default:
                    break;
            }
            if (currentMember.getSign() == null) {
                currentMember.setSign("");
            }
            
            dialog_sign_tv.setText(currentMember.getSign());
            dialog_fan_num_tv.setText(currentMember.getFansnum() + "");
            dialog_follow_num_tv.setText(currentMember.getFollownum() + "");
            dialog_send_num_tv.setText(currentMember.getSendcoinnum() + "");
            dialog_tudou_num_tv.setText(currentMember.getBeannum() + "");

            // Relation selects the follow button style: 0 and 1 the add icon, 2 and 3 the two
            // followed icons; a non-numeric relation string makes parseInt throw.
            if (currentMember.getRelation() != null) {
                switch (Integer.parseInt(currentMember.getRelation())) {
                    case 0:
                    case 1:
                        dialog_add_follow_tv.setBackgroundResource(R.drawable.login_button);
                        dialog_add_follow_tv
                                .setImageDrawable((getResources().getDrawable(R.drawable.other_person_add_icon_button)));
                        break;
                    case 2:
                        dialog_add_follow_tv.setBackgroundResource(R.drawable.square_sign_finish_color);
                        dialog_add_follow_tv
                                .setImageDrawable((getResources().getDrawable(R.drawable.other_person_i_follow_icon_button)));
                        break;
                    case 3:
                        dialog_add_follow_tv.setBackgroundResource(R.drawable.square_sign_finish_color);
                        dialog_add_follow_tv
                                .setImageDrawable((getResources().getDrawable(R.drawable.other_person_2_follow_icon_button)));
                        break;
                }
            }
        }
        // After the data branch the follow row and buttons are shown by default, then narrowed by
        // role below.
        dialog_add_follow_ll.setVisibility(View.VISIBLE);
        dialog_jinyan_tv.setVisibility(View.VISIBLE);
        dialog_add_follow_tv.setVisibility(View.VISIBLE);
        dialog_connect_voice_tv.setBackgroundResource(R.drawable.live_dialog_connect_voice_button);
        // When viewing yourself, a non-host with an active voice connection sees only the
        // end-connection button with equal side margins; everyone else viewing themselves gets no
        // action row.
        if (currentMember.getUid().equals(mSelfUserInfo.getUid())) {
        	if(!mSelfUserInfo.isCreater() && voice_connect_success){
        		dialog_jinyan_tv.setVisibility(View.GONE);
                dialog_add_follow_tv.setVisibility(View.GONE);
        		Drawable drawable = getResources().getDrawable(R.drawable.live_off_voice_button);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dialog_connect_voice_tv.setCompoundDrawables(drawable, null, null, null);
                dialog_connect_voice_tv.setVisibility(View.VISIBLE);
                dialog_connect_voice_tv.setText(R.string.connect_off_voice);
        		LinearLayout.LayoutParams pm = (LinearLayout.LayoutParams) dialog_connect_voice_tv.getLayoutParams();
        		int left = getResources().getDimensionPixelSize(R.dimen.live_userinfo_dialog_add_follow_margin_left);
        		DebugUtils.error("left-----" + left);
                pm.setMargins(left, 0, left, 0);
                dialog_connect_voice_tv.setLayoutParams(pm);
        	}else{
        		 dialog_add_follow_ll.setVisibility(View.GONE);
        	}
           
        } else {
            dialog_connect_voice_tv.setVisibility(View.GONE);
        }
        
        
        
        // Host view: the silence button shows the silenced state when the member is in
        // slienceUserList, and the connect button ends the connection for the connected user or
        // offers a voice or video connection for anyone else.
        if (mSelfUserInfo.isCreater()) {
            for(int i = 0; i < slienceUserList.size();i++){
                if(currentMember.getUid().equals(slienceUserList.get(i))){
                    currentMember_al_slicent = true;
                    break;
                }
            }
            if(currentMember_al_slicent){
                dialog_jinyan_tv.setText(getResources().getString(R.string.set_silence_success));
                dialog_jinyan_tv.setBackgroundResource(R.drawable.round_border_nostroke_gray);
            }else{
                dialog_jinyan_tv.setText(getResources().getString(R.string.jinyan));
                dialog_jinyan_tv.setBackgroundResource(R.drawable.live_dialog_jinyan_button);
            }
            if (current_connect_voice_user != null) {
                if (currentMember.getUid().equals(current_connect_voice_user.getUid())) {
                    Drawable drawable = getResources().getDrawable(R.drawable.live_off_voice_button);
                    dialog_connect_voice_tv.setText(R.string.connect_off_voice);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    dialog_connect_voice_tv.setCompoundDrawables(drawable, null, null, null);
                    dialog_connect_voice_tv.setVisibility(View.VISIBLE);
                } else {
                	Drawable drawable;
                	if(isVoice){
                		drawable = getResources().getDrawable(R.drawable.live_connect_voice_button);
                	}else{
                		drawable = getResources().getDrawable(R.drawable.connect_small_video_clickhead);
                	}
                    dialog_connect_voice_tv.setText(R.string.connect_voice);
                    dialog_connect_voice_tv.setBackgroundResource(R.drawable.live_dialog_connect_voice_press_bg);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    dialog_connect_voice_tv.setCompoundDrawables(drawable, null, null, null);
                    dialog_connect_voice_tv.setVisibility(View.VISIBLE);
                }
            } else {
            	Drawable drawable;
            	if(isVoice){
            		drawable = getResources().getDrawable(R.drawable.live_connect_voice_button);
            	}else{
            		drawable = getResources().getDrawable(R.drawable.connect_small_video_clickhead);
            	}
                dialog_connect_voice_tv.setText(R.string.connect_voice);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                dialog_connect_voice_tv.setCompoundDrawables(drawable, null, null, null);
                dialog_connect_voice_tv.setVisibility(View.VISIBLE);
            }
        } else {// 观众
            // Non-hosts get a report button in place of the silence button, which onClick reaches
            // through the same view.
            dialog_jinyan_tv.setText(getResources().getString(R.string.report));
            dialog_jinyan_tv.setBackgroundResource(R.drawable.live_dialog_report_button);
        }
        memberDialog.show(member_view);
    }

    protected abstract void confirmExit();

    /**
     * The host deletes the group and a viewer only quits it; both callbacks are empty, so failures
     * are not reported.
     */
    protected void exitGroup(boolean iscreater,String current_groupId) {
        if (iscreater) {// 自己是主播
        	TIMGroupManager.getInstance().deleteGroup(current_groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                }
            });
        } else {
        	TIMGroupManager.getInstance().quitGroup(current_groupId, new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                }
            });
           
        }
    }

    /**
     * Reports a silence change for touid to the server; the reply is ignored.
     */
    protected void setLiveChatStatue(String topicid,String touid,String action) {
        QGHttpRequest.getInstance().setLiveChatStatue(this,topicid,touid,action, new QGHttpHandler<String>(this) {
            @Override
            public void onGetDataSuccess(String data) {
            }
        });
    }
    
    /**
     * Sends an app-wide broadcast with the target uid and new relation so other screens can update
     * their follow state.
     */
    protected static void sendFollowBroadcast(Context mContext, String userId, String relation,String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("to_uid", userId);
        intent.putExtra("relation", relation);
        mContext.sendBroadcast(intent);
    }

    /**
     * True when the view has no animation or it has finished; onKeyboardStateChanged uses it to
     * avoid restarting the top bar slide partway through.
     */
    protected static boolean isAnimHasEnded(View view) {
        return view.getAnimation() == null || view.getAnimation().hasEnded();
    }

    protected void hiddenKeyboard() {
        AppUtils.hiddenKeyboard(this);
    }

    protected void openKeyboard() {
        AppUtils.openKeyboard(this);
    }

    /**
     * Hook run when a live_resume message arrives; nothing is called while mStreamResume is null.
     */
    public interface IStreamResume {
        void resume();
    }

    /**
     * Opens the profile screen with the uid passed in the "user_id" bundle key.
     */
    protected void startPersonalActivity(String user_id) {
        Intent intent = new Intent(this, PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }
    
	/**
	 * Main-thread EventBus handler for BaseEvent posts received through the registration in
	 * onCreate; the base class ignores them and subclasses can override it.
	 */
	public void onEventMainThread(BaseEvent bEvent) {
	}
    
	/**
	 * Comma-separated words read once from the "tutu" preferences key "bad_words" and cached for
	 * the activity's lifetime; String.replace is literal, so entries are plain text, not patterns.
	 */
	private String[] badWordsRegex = null;
	/**
	 * Replaces each occurrence of every listed word with "**", e.g. a list "abc,de" turns "xabcde"
	 * into "x****"; null input returns an empty string and empty entries are skipped.
	 */
	protected String filterBadWords(String msg) {
		if (msg == null)
			return "";
		if (badWordsRegex == null) {
			SharedPreferences sp = getSharedPreferences("tutu", 0);
			badWordsRegex = sp.getString("bad_words", "").split(",");
		}
		if (badWordsRegex != null) {
			for (String badword : badWordsRegex) {
				if (!TextUtils.isEmpty(badword)) {
					msg = msg.replace(badword, "**");
				}
			}
		}
		return msg;
	}

    protected boolean isShowKeyboard = false;
    
    /**
     * State -2 (keyboard closed) records the time, restores the bottom buttons and slides the top
     * bar back; state -3 (keyboard open) shows the input row, focuses it and slides the top bar up
     * once, guarded by isShowKeyboard.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state) {
            case -2:// 软键盘收起
                isShowKeyboard = false;
                keybordhide_time = System.currentTimeMillis();
                live_bottom_right_rl.setVisibility(View.VISIBLE);
                qav_bottombar_msg_input_ll.setVisibility(View.GONE);
                mEditTextInputMsg.clearFocus();
                if (isAnimHasEnded(top_bar_top_rl)) {
                    top_bar_top_rl.startAnimation(animation_down);
                }
                break;
            case -3:// 软键盘弹出
                live_bottom_right_rl.setVisibility(View.GONE);
                qav_bottombar_msg_input_ll.setVisibility(View.VISIBLE);
                mEditTextInputMsg.requestFocus();
                if (!isShowKeyboard) {
                    isShowKeyboard = true;
                    if (isAnimHasEnded(top_bar_top_rl)) {
                        top_bar_top_rl.startAnimation(animation_up);
                    }
                }
                break;
        }
    }

    /**
     * Time of the last keyboard close; onKeyUp treats a back press within 200 ms of it as closing
     * the keyboard, so it does not fall through to the exit confirmation.
     */
    protected long keybordhide_time;
    protected boolean isOtherApp = true;

    /**
     * Back key closes, in order, the gift count panel, the gift panel, then the keyboard, and only
     * when none is open asks the subclass to confirm exit; that last case and all other keys
     * return false.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                isOtherApp = false;
                if (present_num_ll != null&&present_num_ll.getVisibility() == View.VISIBLE) {
                	present_num_ll.setVisibility(View.GONE);
                } else if (present_ll != null && present_ll.getVisibility() == View.VISIBLE) {
                    present_ll.setVisibility(View.GONE);
                    chat_recycler_view.setVisibility(View.VISIBLE);
                } else if ((isShowKeyboard || System.currentTimeMillis() - keybordhide_time < 200)
                        && mInputKeyBoard != null && mEditTextInputMsg != null) {
                    isShowKeyboard = false;
                    mInputKeyBoard.hideSoftInputFromWindow(mEditTextInputMsg.getWindowToken(), 0);
                } else {
                    if (mSelfUserInfo != null) {
                        confirmExit();
                    }
                    return false;
                }
                return handled;
        }
        return false;
    }

    /**
     * Sets up the horizontally scrolling member strip; it is excluded from the container's sliding
     * gesture so scrolling the strip does not hide the overlay. Must run after initBaseView and
     * after mSelfUserInfo is known.
     */
    protected void initMemberGridView() {
        hor_sv = (MyHorizontalScrollView) findViewById(R.id.qav_member_horization_sv);
        container_rl.addExcludeView(hor_sv);
        mGridView = (GridView) findViewById(R.id.qav_member_grid);
        member_avatar_width = UiUtils.getInstance(this).DipToPixels(getResources().getInteger(R.integer.live_memeber_avatar_width_dp));
        memeber_margin = getResources().getInteger(R.integer.live_memeber_avatar_margin);
        member_adapter = new LiveMemberListAdapter(this,mSelfUserInfo.isCreater());
        member_adapter.setListener(this);
        mGridView.setAdapter(member_adapter);
        // 添加滚动监听
        hor_sv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch down and move mark the strip as scrolling, which makes the UPDAT_MEMBER
                // loop delay its refresh; lifting the finger starts the scroll-stop check.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                	hor_sv.startScrollerTask();
                	memeber_scrollling = false;
                }
                if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
                	memeber_scrollling = true;
                }
                return false;
            }
        });
        hor_sv.setOnScrollStopListner(new MyHorizontalScrollView.OnScrollStopListner() {
            @Override
            public void onScrollToRightEdge() {
                // Reaching the right edge loads the next page starting from the last member's
                // listflag, or "0" for an empty list, which reloads from the start.
                String startflag = "0";
                if (mMemberList != null && mMemberList.size() > 0) {
                    startflag = mMemberList.get(mMemberList.size() - 1).getListflag();
                }
                getMemberListInfo(startflag,true);
            }
 
            @Override
            public void onScrollToMiddle() {
            }

            @Override
            public void onScrollToLeftEdge() {
            }

            @Override
            public void onScrollStoped() {
            	memeber_scrollling = false;
            }
        });
    }
    
    /**
     * Members shown in the strip; a first page replaces the list object and later pages append to
     * it.
     */
    protected ArrayList<LiveMemberModel> mMemberList = new ArrayList<LiveMemberModel>();
    /**
     * UPDAT_MEMBER ticks since the last refresh, reset by each refresh and while the strip is
     * being scrolled.
     */
    protected int update_member_totoal_time = 0;
    protected String member_len = "10";
    protected boolean memeber_scrollling = false;
    /**
     * Loads one page of members: startflag "0" replaces the list and scrolls back to the start,
     * any other value appends. The grid is sized to one column per member, e.g. 12 members with
     * 100 px avatars and 10 margin give 1320 px. An empty page changes nothing, and onFinish
     * reschedules UPDAT_MEMBER after 1 s on success and failure alike when is_send_handler is
     * true.
     */
    protected void getMemberListInfo(final String startflag,final boolean is_send_handler) {
        update_member_totoal_time = 0;
        int isfacetime = 0;
        QGHttpRequest.getInstance().getLiveMemberList(mContext, topicid, startflag, member_len,isfacetime, new QGHttpHandler<LiveMemberList>(mContext) {
            @Override
            public void onGetDataSuccess(LiveMemberList data) {
                if (data != null && data.getList().size() > 0) {
                    liver_userinfo = data.getLiveroomuserinfo();
                    memeber_total_num = data.getTotal();
                    if (startflag != null && startflag.equals("0")) {
                        mMemberList.clear();
                        mMemberList = data.getList();
                        hor_sv.resetChildWidth();
                        hor_sv.scrollTo(0, 0);
                    } else {
                        mMemberList.addAll(data.getList());
                    }
                    int ii = mMemberList.size();
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                    params.width = (member_avatar_width + memeber_margin) * ii;
                    mGridView.setLayoutParams(params);
                    mGridView.setColumnWidth(member_avatar_width);
                    mGridView.setHorizontalSpacing(5);
                    mGridView.setVerticalSpacing(0);
                    mGridView.setStretchMode(GridView.STRETCH_SPACING);
                    mGridView.setNumColumns(ii);
                    member_adapter.setList(mMemberList);
                    member_tv.setText("" + data.getTotal());
                    tudou_tv.setText(data.getLiveroomuserinfo().getBeannum() + " ");
                    
                    // The member response also carries the game state, so late joiners see a
                    // running counting game.
                    initGrab30GameInfo(data);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
            @Override
            public void onFinish() {
                super.onFinish();
                if(is_send_handler){
                    mHandler.sendEmptyMessageDelayed(UPDAT_MEMBER, 1000);    
                }
            }
        });
    }
    
    /**
     * Refresh thresholds in UPDAT_MEMBER ticks: 5 near the start of the strip and 10 when it is
     * scrolled past one avatar width.
     */
    protected int mHeartDelayTime = 5;
    protected int mHeartDelayTime_trans = 10;
    protected long before_sys = 0;
	/**
	 * Main-thread handler for the UI codes above; each case returns false.
	 */
	protected Handler mHandler =  new Handler(new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_CHAT:
                TIMMessage newMsg = (TIMMessage)msg.obj;
                showdanmu(newMsg);
                break;
            // Refreshes from the first page once enough ticks pass: more than 5 near the start,
            // more than 10 when scrolled. That path returns without rescheduling because
            // getMemberListInfo's onFinish does it. Otherwise the next tick is timed from
            // before_sys: if 400 ms have passed since it, before_sys moves 1000 ms ahead and the
            // delay is 3000 - 400 = 2600 ms.
            case UPDAT_MEMBER:
                update_member_totoal_time++;
                if(memeber_scrollling){
                    update_member_totoal_time = 0;
                }
                if((getScrollX() > member_avatar_width && update_member_totoal_time > mHeartDelayTime_trans)||(getScrollX() < member_avatar_width && update_member_totoal_time > mHeartDelayTime)){
                    getMemberListInfo("0",true);
                    update_member_totoal_time = 0;    
                    return false;
                }

                if(before_sys == 0){
                    before_sys = System.currentTimeMillis();
                    mHandler.sendEmptyMessageDelayed(UPDAT_MEMBER, 1000);
                }else if(System.currentTimeMillis() - before_sys < 1000){
                    before_sys = before_sys + 1000;
                    mHandler.sendEmptyMessageDelayed(UPDAT_MEMBER, (1000 - (System.currentTimeMillis() - before_sys)) + 1000);
                }else{
                    before_sys = System.currentTimeMillis();
                    mHandler.sendEmptyMessageDelayed(UPDAT_MEMBER, 1000);
                }
                
                break;
            case IM_HOST_LEAVE:
            	 // If a counting game is running below 30 and this user is the host's opponent,
            	 // the game is reported finished before the room closes; the application context
            	 // is used for that request.
            	 if (isPlayingGrab30Game) {
            		 if(currentGrab30Number < 30 && mGrab30Player != null && mGrab30Player.getUid().equals(mSelfUserInfo.getUid())){ 
            			  QGHttpRequest.getInstance().finishGame(MyApplication.getInstance(), topicid, gameroomid, new QGHttpHandler<Void>(MyApplication.getInstance()) {
   							@Override
   							public void onGetDataSuccess(Void data) {
   							}
   							@Override
   							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}
            		    });
            		 }
				}
                onCloseVideo(true);
                break;
            case CONNECT_VOICE_ANIMATION_START:
            	 if(animationDrawable_voice != null){
                     animationDrawable_voice.start();
                 }
                break;
            case CONNECT_VOICE_ANIMATION_STOP:
            	// Stopping the voice animation also resets it to its first frame.
            	if(animationDrawable_voice != null){
            		animationDrawable_voice.stop();
                    animationDrawable_voice.selectDrawable(0);
            	}
            	break;
            case ERROR_MESSAGE_TOO_LONG:
    			Toast.makeText(mContext,"消息太长，发送失败", Toast.LENGTH_SHORT).show();
    			break;
    		case ERROR_ACCOUNT_NOT_EXIT:
    			Toast.makeText(mContext,"对方账号不存在或未登陆过！", Toast.LENGTH_SHORT).show();
    			break;
    		case ERROR_SET_SILENCE:
    			TopTip.show(mContext, container_rl, getResources().getString(R.string.live_sent_text_bsilence),
    					null, getResources().getColor(R.color.top_tip_bg));
    			break;
            default:
                break;
            }
            return false;
        }
        
    });

    protected boolean livePause = false;
    protected IStreamResume mStreamResume = null;

    private int getScrollX() {
        return hor_sv.getScrollX();
    }
    
    /**
     * Silence duration passed to the IM SDK when silencing a member: 24 × 3600 = 86400.
     */
    private long silencetime = 24 * 3600L;
    /**
     * Action string of the last silence change, "forbidden" or "unforbidden", sent to the server
     * after the SDK call succeeds.
     */
    private String action = "";

    /**
     * Forwards new messages only once groupId is known; returning false does not claim the
     * messages for this listener.
     */
    protected TIMMessageListener msgListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> list) {
            if (groupId != null) {
                refreshChat(list);
            }
            return false;
        }
    };
    
    /**
     * Turns one message of this room's group into UI changes. Element 1, when custom, is the
     * sender as JSON; element 0 is either text or a JSON TIMCustomModel whose type picks the
     * action. Types that return early never reach the chat; text, present, enterroom, follow,
     * sysmessage, livelighttext and the grab_30 accept, add and finish types fall through to the
     * chat list when the sender was parsed.
     */
    protected void showdanmu(TIMMessage timMessage) {
        if (groupId.equals(timMessage.getConversation().getPeer())) {
        	TIMCustomModel customModel = null;
            // 先取用户信息
        	TIMUserInfo custom_user = null;
            if(timMessage.getElement(1) != null && timMessage.getElement(1).getType() == TIMElemType.Custom){
                TIMCustomElem custom_elem = (TIMCustomElem) timMessage.getElement(1);
                // Bytes are decoded with the default charset, which matches getBytes in
                // sendCustomMessage and initCustomElment.
                String str = new String(custom_elem.getData());
                custom_user = gson.fromJson(str, TIMUserInfo.class);
            }
            
            if (timMessage.getElement(0).getType() == TIMElemType.Text) {
            	customModel = new TIMCustomModel();
                customModel.setType("text");
                customModel.setText(((TIMTextElem)timMessage.getElement(0)).getText().toString());
            } else if(timMessage.getElement(0).getType() == TIMElemType.Custom){
                TIMCustomElem custom_elem = (TIMCustomElem)timMessage.getElement(0);
                String str = new String(custom_elem.getData());
                if(!TextUtils.isEmpty(str)){
                    customModel = gson.fromJson(str, TIMCustomModel.class);
                    String type = customModel.getType();
                    if (type != null) {
                        if (type.equals("present")) {
                            // A present first adds its value to the host's bean count, then goes
                            // to the gift animations.
                            initLiverTudou(customModel);
                            
                            dealPresentMessage(custom_user,customModel);
                            
                        } else if(type.equals("enterroom")){
                            // 当用户是被禁言状态时候，进来需要知道用户的ID,然后进行解禁
                            if (custom_user != null) {
                                String uid = "";
                                if (slienceUserList.size() > 0) {
                                    for (int i = 0; i < slienceUserList.size(); i++) {
                                        if (custom_user.getUid().equals(slienceUserList.get(i))) {
                                            uid = custom_user.getUid();
                                            break;
                                        }
                                    }
                                    if (!TextUtils.isEmpty(uid)) {
                                        // A silenced user who re-enters is unsilenced: setting the
                                        // flag to true sends modifyGroupMemberInfo into its
                                        // unsilence branch.
                                        currentMember_al_slicent = true;
                                        modifyGroupMemberInfo(uid);
                                    }
                                }
                            }
                        }else if (type.equals("follow") || type.equals("sysmessage")) {
                            
                        } else if (type.equals("livelightimg")) {
                            return;
                        } else if (type.equals("livelighttext")) {

                        } else if (type.equals("live_break")) {
                            if(mSelfUserInfo.isCreater()){
                                // 主播端收到断开消息时关闭直播
                            	mHandler.sendEmptyMessage(IM_HOST_LEAVE);
                            }
                            return;
                        } else if (type.equals("present_notice")) {
                            // Gift notices go only to the top banner and are not added to the
                            // chat.
                            if(custom_user != null && customModel != null){
                                MessageTotalInfo helper = new MessageTotalInfo(custom_user, customModel);
                                addTitileSysNewsAnimationList(helper);
                            }
                            return;
                        } else if (type.equals("live_pause")) {
                            // Only records the pause; live_resume calls mStreamResume and does not
                            // clear this flag.
                            livePause = true;
                            return;
                        } else if (type.equals("live_resume")) {
                            if (mStreamResume != null) mStreamResume.resume();
                            return;
                        }else if ("grab_30_invite".equals(type)) {
                        	// Only the invited user sees the accept dialog; the invite is not
                        	// shown in chat.
                        	if(customModel.getTarget_uid() != null && customModel.getTarget_uid().equals(mSelfUserInfo.getUid())){
                        		new LiveGameGrab30AcceptDialog(this).show();
                        	}
                            return;
                        } else if("grab_30_refuse".equals(type)){
                        	refuseGrab30Game();
                            return;
                        } else if("grab_30_accept".equals(type)){
                        	// Accepting cancels the hide of the previous panel, records the sender
                        	// as the host's opponent, notes whether that is this user, keeps the
                        	// game room id and resets the game.
                        	mHandler.removeCallbacks(hideGrab30Game);
                        	mGrab30Player = custom_user.convertToTutuUser();
                        	isGrab30Player = mGrab30Player.getUid().equals(mSelfUserInfo.getUid());
                        	gameroomid = customModel.getGameroomid();
                            acceptGrab30Game();
                        } else if("grab_30_add".equals(type)){
                        	// The sender just counted, so if the sender is the host, the host
                        	// becomes the last player and the opponent has the turn; otherwise the
                        	// reverse. showGrab30Number then redraws for that state.
                        	currentGrab30Number = customModel.getNumber();
                        	TutuUsers addUser = custom_user.convertToTutuUser();
                            if(addUser.getUid().equals(liver_userinfo.getUid())){
                            	lastGrab30Player = liver_userinfo;
                            	currentGrab30Player = mGrab30Player;
                            }else{
                            	lastGrab30Player = mGrab30Player;
                            	currentGrab30Player = liver_userinfo;
                            }
                            showGrab30Number();
                        } else if("grab_30_finish".equals(type)){
                        	
                        } else {
                            return;
                        }
                    }
                }
            }
            if(custom_user != null && customModel != null){
                MessageTotalInfo helper = new MessageTotalInfo(custom_user,customModel);
                chat_msg_adapter.addMessageTotalInfo(helper);
                chat_recycler_view.smoothScrollToPosition(chat_msg_adapter.getItemCount());
            }
        }
    }
    
    /**
     * Fills a missing target time with the current time in whole seconds and a missing streak
     * count with 1, always feeds the small gift animation, and queues a full-screen effect for a
     * car, a plane or exactly 520 flowers.
     */
    private void dealPresentMessage(TIMUserInfo custom_user,TIMCustomModel customModel){
        if(customModel.getTargetTime() <= 0){
            customModel.setTargetTime(System.currentTimeMillis() / 1000);
        }
        if(customModel.getContinueGiftCount() <= 0){
            customModel.setContinueGiftCount(1);
        }
        MessageTotalInfo animationHelper = new MessageTotalInfo(custom_user, customModel);
        addPresentAnimationList(animationHelper);
        String present_name = customModel.getPresent_name();
        if(present_name.equals("paoche") || present_name.equals("feiji") || (present_name.equals("xianhua") && customModel.getPresent_num() == 520)){
            bigPresentAnimationList.add(animationHelper);
            startBigPresentAnimarion();
        }
    }
    
    /**
     * The value is the message's coin count when non-zero, else the table price for the gift name,
     * and 0 for unknown names. For example "memeda" with no coin count adds 50, taking "120" to
     * 170; an empty bean count starts at "0".
     */
    private void initLiverTudou(TIMCustomModel custom_model) {
        int price = 0;
        if (custom_model.getCoinnum() != 0) {
            price = custom_model.getCoinnum();
        } else {
            for (int i = 0; i < present_type.length; i++) {
                if (present_type[i].equals(custom_model.getPresent_name())) {
                    price = present_type_price[i];
                }
            }
        }
        if(TextUtils.isEmpty(liver_userinfo.getBeannum())){
            liver_userinfo.setBeannum("0");
        }
        int beannum = Integer.parseInt(liver_userinfo.getBeannum()) + price;
        liver_userinfo.setBeannum("" + beannum);
        tudou_tv.setText(beannum + " ");
    }
    
    /**
     * Toggles silence for uid unless it is the game opponent during a game. The local list is
     * updated before the SDK call: with the flag set, the uid is removed and the time is 0,
     * otherwise it is added with silencetime.
     */
    protected void modifyGroupMemberInfo(final String uid){
    	if(!isPlayingGrab30Game || !mGrab30Player.getUid().equals(uid)){
    		long currentsilenctime;
            final boolean unsilence = currentMember_al_slicent;
            if(currentMember_al_slicent){
                currentsilenctime = 0;
                action = "unforbidden";
                for(int i = 0; i<slienceUserList.size();i++){
                    if(uid.equals(slienceUserList.get(i))){
                        slienceUserList.remove(i);
                        break;
                    }
                }
            }else{
                slienceUserList.add(uid);
                currentsilenctime = silencetime;
                action = "forbidden";
            }
            TIMGroupManager.getInstance().modifyGroupMemberInfoSetSilence(groupId, uid,
                    currentsilenctime, new TIMCallBack() {
                @Override
                public void onError(int arg0, String arg1) {
                    // Any failure except 6011 rolls the local list back; 6011 instead flips the
                    // flag and restyles the button as on success, but sends no server report.
                    if(arg0 != 6011){
                        if(unsilence){
                            slienceUserList.add(uid);
                        }else{
                            // remove with a String argument removes the first equal element, not
                            // an index.
                            slienceUserList.remove(uid);
                        }
                    }
                    if(arg0 == 6011){
                        currentMember_al_slicent = !currentMember_al_slicent;
                        if(currentMember_al_slicent){
                            dialog_jinyan_tv.setText(getResources().getString(R.string.set_silence_success));
                            dialog_jinyan_tv.setBackgroundResource(R.drawable.round_border_nostroke_gray);
                        }else{
                            dialog_jinyan_tv.setText(getResources().getString(R.string.jinyan));
                            dialog_jinyan_tv.setBackgroundResource(R.drawable.live_dialog_jinyan_button);
                        }
                       
                    }
                }
    
                @Override
                public void onSuccess() {
                    // On success the flag flips, the dialog button switches between silenced and
                    // silence styles and the change is reported to the server.
                    currentMember_al_slicent = !currentMember_al_slicent;
                    if(currentMember_al_slicent){
                        dialog_jinyan_tv.setText(getResources().getString(R.string.set_silence_success));
                        dialog_jinyan_tv.setBackgroundResource(R.drawable.round_border_nostroke_gray);
                    }else{
                        dialog_jinyan_tv.setText(getResources().getString(R.string.jinyan));
                        dialog_jinyan_tv.setBackgroundResource(R.drawable.live_dialog_jinyan_button);
                    }
                    setLiveChatStatue(topicid, uid,action);
                }
            });
    	}
    }

    /**
     * Allows onCloseVideo to open the end screen; closeVideoRunnable clears it first, so that
     * close path never opens it.
     */
    protected boolean toShowOverActivity = true;

    /**
     * Tells the server the user left the room; the reply is ignored.
     */
    protected void leaveLive(){
    	QGHttpRequest.getInstance().exitLiveRoom(mContext, topicid, new QGHttpHandler<String>(mContext) {
			@Override
			public void onGetDataSuccess(String data) {
			}
    	});
    }
    
    /**
     * Closes without the end screen; onDestroy removes it from mHandler so a pending close cannot
     * run after teardown.
     */
    protected Runnable closeVideoRunnable = new Runnable() {
        @Override
        public void run() {
            toShowOverActivity = false;
            onCloseVideo(false);
        }
    };

    /**
     * Reads and clears the input on the UI thread, then filters and sends on a new thread;
     * whitespace-only input is dropped. Results come back through mHandler messages, which run on
     * the main thread.
     */
    protected void onSendMsg() {
        final String msg = mEditTextInputMsg.getText().toString().trim();
        mEditTextInputMsg.setText("");
        if (msg.length() > 0) {
        	new Thread(new Runnable() {
				public void run() {
				    sendText(filterBadWords(msg));
				}
			}).start();
        }
    }
    
    /**
     * A status of "-1" posts ERROR_SET_SILENCE instead of sending. Otherwise the message is the
     * text element followed by customUserElement, which is the element order showdanmu reads, so
     * initCustomElment must have run first.
     */
    protected void sendText(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            if (mSelfUserInfo.getStatus() != null && mSelfUserInfo.getStatus().equals("-1")) {
                mHandler.sendEmptyMessage(ERROR_SET_SILENCE);
            } else {
            	TIMMessage nmsg = new TIMMessage();
                TIMTextElem elem = new TIMTextElem();
                elem.setText(msg);
                if (nmsg.addElement(elem) == 0) {
					nmsg.addElement(customUserElement);
					sendTIMMessage(nmsg);
                }
            }
        }
    }
    
    /**
     * Same as sendText but element 0 is the model as JSON; used for follow notices and game moves
     * as well as gifts.
     */
    protected void sendCustomMessage(TIMCustomModel present_model){
        if (present_model != null ) {
            if (mSelfUserInfo.getStatus() != null && mSelfUserInfo.getStatus().equals("-1")) {
                mHandler.sendEmptyMessage(ERROR_SET_SILENCE);
            } else {
            	 TIMMessage nmsg = new TIMMessage();
                 String present_str = gson.toJson(present_model);
                 TIMCustomElem custom_present_elem = new TIMCustomElem();
                 custom_present_elem.setData(present_str.getBytes());
                 if (nmsg.addElement(custom_present_elem) == 0) {
					 nmsg.addElement(customUserElement);
					 sendTIMMessage(nmsg);
                 }
            }
        }
    }
    
    /**
     * Sends through the room conversation, creating it first if needed. SDK error 85 becomes
     * ERROR_MESSAGE_TOO_LONG, 6011 ERROR_ACCOUNT_NOT_EXIT and 10017 ERROR_SET_SILENCE, other codes
     * are dropped; success posts the sent message as REFRESH_CHAT so it is shown through
     * showdanmu.
     */
    private void sendTIMMessage(TIMMessage msg) {
    	if(mConversation == null){
    		initTIMGroup();
    	}
    	if(mConversation != null){
    		mConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int i, String s) {
                    if (85 == i) {
                        mHandler.sendEmptyMessage(ERROR_MESSAGE_TOO_LONG);
                    } else if (6011 == i) {
                        mHandler.sendEmptyMessage(ERROR_ACCOUNT_NOT_EXIT);
                    } else if (10017 == i) {
                        mHandler.sendEmptyMessage(ERROR_SET_SILENCE);
                    }
                }

                @Override
                public void onSuccess(TIMMessage timMessage) {
                    Message msg = new Message();
                    msg.what = REFRESH_CHAT;
                    msg.obj = timMessage;
                    mHandler.sendMessage(msg);
                }
            });
    	}
    }

    /**
     * Own profile in the sender format, also used as the author of local system messages;
     * jionRoomSystemMsg is the text showSysMsg adds.
     */
    private TIMUserInfo myself;
    protected TIMCustomElem customUserElement;
    protected String jionRoomSystemMsg;
    protected Gson gson = new Gson();
    
    /**
     * Serialises a snapshot of the user's profile into the sender element attached to every
     * outgoing message; a null honor level becomes 0. Later profile changes are not sent until
     * this runs again.
     */
    protected void initCustomElment(){
        myself = new TIMUserInfo();
        myself.setUid(mSelfUserInfo.getUid());
        myself.setNickname(mSelfUserInfo.getNickname());
        myself.setAvatartime(mSelfUserInfo.getAvatartime());
        myself.setIsauth(mSelfUserInfo.getIsauth());
        myself.setUserhonorlevel(mSelfUserInfo.getUserhonorlevel() == null ? 0 : mSelfUserInfo.getUserhonorlevel());
        myself.setIsvip(mSelfUserInfo.getIsvip());
        String user_str = gson.toJson(myself);
        customUserElement = new TIMCustomElem();
        customUserElement.setData(user_str.getBytes());
    }
    
    /**
     * Adds the join-room system text to the local chat only; nothing is sent to the group.
     */
    protected void showSysMsg(){
    	TIMCustomModel customModel = new TIMCustomModel();
        customModel.setType("sysmessage");
        customModel.setText(jionRoomSystemMsg);
        MessageTotalInfo helper = new MessageTotalInfo(myself, customModel);
        chat_msg_adapter.addMessageTotalInfo(helper);
        chat_recycler_view.smoothScrollToPosition(chat_msg_adapter.getItemCount());
    }
  
    /**
     * Marks the conversation read from the first message, then walks the list from the last index
     * down. Any message with a group system element is not shown; if that element is a
     * delete-group notice for this room, IM_HOST_LEAVE closes the screen.
     */
    protected void refreshChat(List<TIMMessage> list) {
        if (list.size() > 0) {
        	mConversation.setReadMessage(list.get(0));
        }
        messages:
        for (int i = list.size() - 1; i >= 0; i--) {
            TIMMessage currMsg = list.get(i);
            for(int j = 0;j < currMsg.getElementCount();j++){
                if(currMsg.getElement(j) != null){
                	TIMElem elem = currMsg.getElement(j);
                    TIMElemType type = elem.getType();
                    if(type == TIMElemType.GroupSystem){
                        if(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE == ((TIMGroupSystemElem)elem).getSubtype()
                                && currMsg.getElement(j) != null && groupId.equals(((TIMGroupSystemElem)currMsg.getElement(j)).getGroupId())){
                            mHandler.sendEmptyMessage(IM_HOST_LEAVE);
                        }
                        continue messages;
                    }
                }
            }
            showdanmu(currMsg);
        }
    }
    
    /**
     * On a non-empty reply, broadcasts the new relation and stores it on the member, and on the
     * host when the member is the host, showing the header follow button again. The dialog button
     * is restyled to the add icon for relations 2 and 3 whenever v is given, even if the reply was
     * empty.
     */
    protected void delFollow(final String uid, final int relation, final View v) {
        QGHttpRequest.getInstance().delFollowRequest(mContext, uid, new QGHttpHandler<String>(this, false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onGetDataSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    sendFollowBroadcast(mContext, uid, data,"com.quarerix.mobile.unfollow_user_action");
                    if (uid.equals(liver_userinfo.getUid())) {
                        follow_iv.setVisibility(View.VISIBLE);
                        liver_userinfo.setRelation(data);
                        currentMember.setRelation(data);
                    }else{
                        currentMember.setRelation(data);
                    }
                }
                if(v != null){
                    if (relation == 2) {
                        ((ImageView) v).setBackgroundResource(R.drawable.login_button);
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.other_person_add_icon_button));
                    } else if (relation == 3) {
                        ((ImageView) v).setBackgroundResource(R.drawable.login_button);
                        ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.other_person_add_icon_button));
                    }
                }
            }
        });
    }

    /**
     * On a non-empty reply, broadcasts the relation; following the host also hides the header
     * follow button, posts a "follow" message to the room and shows a top tip. The dialog button
     * then takes the followed style, using the icon for relation 0 or 1, matching
     * initMemberDialogData.
     */
    protected void addFollow(final String uid, final int relation, final View v) {
        QGHttpRequest.getInstance().addFollowRequest(this, uid, new QGHttpHandler<String>(this, false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
            @Override
            public void onGetDataSuccess(String data) {
                if (!TextUtils.isEmpty(data)) {
                    sendFollowBroadcast(mContext, uid, data,"com.quarerix.mobile.follow_user_action");
                    if (uid.equals(liver_userinfo.getUid())) {
                        follow_iv.setVisibility(View.GONE);
                        liver_userinfo.setRelation(data);
                        TIMCustomModel custom_model = new TIMCustomModel();
                        custom_model.setType("follow");
                        sendCustomMessage(custom_model);
                        TopTip.show(mContext, container_rl, getResources().getString(R.string.hasfollow), null,
                                getResources().getColor(R.color.top_tip_bg));
                        if(currentMember != null){
                            currentMember.setRelation(data);
                        }
                    }
                    if(currentMember != null){
                        currentMember.setRelation(data);
                    }
                    if(v != null){
                        v.setBackgroundResource(R.drawable.square_sign_finish_color);
                        if (relation == 0) {
                            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.other_person_i_follow_icon_button));
                        } else if (relation == 1) {
                            ((ImageView) v).setImageDrawable(getResources().getDrawable(R.drawable.other_person_2_follow_icon_button));
                        }

                    }

                }
            }
        });
    }

    /**
     * Tears down the IM side, logging any exception, and then always leaves the room on the
     * server. The end screen opens for the host or when requested, unless the activity is already
     * finishing or toShowOverActivity was cleared, and the activity finishes last.
     */
    protected void onCloseVideo(boolean toOverActivity) {
        try {
            destroyTIM();
        } catch (Exception e) {
            DebugUtils.error(e.getMessage());
        } finally {
            leaveLive();
            if ((mSelfUserInfo.isCreater() || toOverActivity) && !isFinishing() && toShowOverActivity) {
                Intent intent = new Intent(mContext, AvOverActivity.class);
                intent.putExtra("intent_topic_info", topic_info);
                startActivityForNew(intent);
            }
            try {
                finish();
            } catch (Exception af) {
                DebugUtils.error(af.getMessage());
            }
        }
    }
    
    /**
     * Whether this viewer's voice connection is active; initMemberDialogData uses it to offer the
     * end-connection button on the viewer's own dialog.
     */
    public boolean voice_connect_success = false;
    /**
     * Uids silenced from this client, checked by the dialog and by enterroom messages and kept in
     * step by modifyGroupMemberInfo.
     */
    public ArrayList<String> slienceUserList = new ArrayList<String>();
    /**
     * Fetches a user's full profile; unless fromEnterVoice is set, it becomes currentMember and
     * the dialog opens with full data and the given isVoice.
     */
    protected void getMemberUserinfo(final String uid,final boolean fromEnterVoice,final boolean isVoice) {
        QGHttpRequest.getInstance().getUserInfoHttpRequest(this, uid, null, "0","0", new QGHttpHandler<TutuUsers>(mContext) {
            @Override
            public void onGetDataSuccess(TutuUsers data) {
                if (data != null) {
                    if(fromEnterVoice){
                        TIMUserInfo userinfo = new TIMUserInfo();
                        userinfo.setAvatartime(data.getAvatartime());
                        userinfo.setUid(data.getUid());
                        userinfo.setNickname(data.getNickname());
                    }else{
                        currentMember = data;
                        initMemberDialogData(true,isVoice);
                    }
                }
            }
        });
    }
    /**
     * Game state: randomPlus1 is the count from which +1 may be offered once, mGrab30Player is the
     * host's opponent, currentGrab30Player has the turn, and lastGrab30Player made the last count
     * and becomes the winner when 30 is reached.
     */
    protected boolean isPlayingGrab30Game = false;
    protected int randomPlus1 = 0;
    protected boolean hasUseRandomPlus1 = false;
    protected boolean isGrab30Player = false;
    protected TutuUsers mGrab30Player = null;
    protected int currentGrab30Number = 0;
    protected TutuUsers currentGrab30Player = null;
    protected TutuUsers lastGrab30Player = null;
    
    /**
     * Restores a running counting game from a member-list response for a client that does not yet
     * know the opponent. The panel opens in the watching state; if the opponent was the last to
     * count (playuid equals frienduid), it is the host's turn, otherwise the opponent's. The
     * opponent comes from this member page or, failing that, from a separate profile request.
     */
    private void initGrab30GameInfo(LiveMemberList data) {
    	if(mGrab30Player == null && data.getGameinfo() != null && data.getGameinfo().getPlaying() == 1
    			&& data.getGameinfo().getGameinfo() != null
    			&& "grab30".equals(data.getGameinfo().getGameinfo().getGamename())){
    		ll_grab30.setVisibility(View.VISIBLE);
    		iv_grab30_game_again.setVisibility(View.INVISIBLE);
    		iv_grab30_add_1.setVisibility(View.INVISIBLE);
    		ll_grab30_add_number.setVisibility(View.INVISIBLE);
    		iv_grab30_win.setVisibility(View.INVISIBLE);
            tv_hint_grab30_playing.setVisibility(View.VISIBLE);
            
    		LiveGameInfo gameinfo = data.getGameinfo().getGameinfo();
    		final String playuid = gameinfo.getPlayuid();
    		final String frienduid = gameinfo.getFrienduid();
			currentGrab30Number = gameinfo.getLivenumber();
			gameinfo.getLiveuid();
			ArrayList<LiveMemberModel> list = data.getList();
			if(list != null && list.size() > 0){
				for (LiveMemberModel model : list) {
					TutuUsers userinfo = model.getUserinfo();
					if (userinfo.getUid().equals(frienduid)) {
						mGrab30Player = userinfo;
						if(frienduid.equals(playuid)){
							lastGrab30Player = mGrab30Player;
							currentGrab30Player = liver_userinfo;
						}else{
							lastGrab30Player = liver_userinfo;
							currentGrab30Player = mGrab30Player;
						}
						showGrab30Number();
						gpv_progress_profile.setTimeOutListener(timeOutListener);
						break;
					}
				}
			}
			if(mGrab30Player == null){
				QGHttpRequest.getInstance().getUserInfoRequest(this, frienduid, new QGHttpHandler<TutuUsers>(this) {
					@Override
					public void onGetDataSuccess(TutuUsers data) {
						 mGrab30Player = data;
						 if(frienduid.equals(playuid)){
							lastGrab30Player = mGrab30Player;
							currentGrab30Player = liver_userinfo;
						 }else{
							lastGrab30Player = liver_userinfo;
							currentGrab30Player = mGrab30Player;
						 }
						 showGrab30Number();
						 gpv_progress_profile.setTimeOutListener(timeOutListener);
					}
				 });
			}
    	}
	}

	public void refuseGrab30Game() {
		
	}

	/**
	 * Starts a new game: count 0, +1 unused, and randomPlus1 between 15 and 24 because nextInt(10)
	 * gives 0 to 9. The host is set as both current and last player until the first grab_30_add
	 * arrives.
	 */
	public void acceptGrab30Game() {
    	isPlayingGrab30Game = true;
    	currentGrab30Number = 0;
    	hasUseRandomPlus1 = false;
    	randomPlus1 = new Random().nextInt(10)+15;
        currentGrab30Player = liver_userinfo;
        lastGrab30Player = liver_userinfo;

		gpv_progress_profile.setShowText(true);
		showGrab30AddButton();
	}

	/**
	 * Redraws the game for the current count: it cancels any pending forfeit, shows the last
	 * player's avatar, and either shows this user's buttons or a "counting" hint with the name cut
	 * to 3 characters. At 30 or more the game ends and the last player, who reached 30, wins;
	 * below 30 the hint names both players.
	 */
	public void showGrab30Number() {
		if(lastGrab30Player != null && currentGrab30Player != null){
            mHandler.removeCallbacks(otherSidePlayGrab30Timeout);

            String avat_url = ImageUtils.getAvatarUrl(lastGrab30Player.getUid(), lastGrab30Player.getAvatartime(), "/80");
			ImageLoader.getInstance().displayImage(avat_url, gpv_progress_profile, avatarOptions);
			
			if(mSelfUserInfo.getUid().equals(currentGrab30Player.getUid())){
				showGrab30AddButton();
			}else{
				String nickname = currentGrab30Player.getNickname();
				if(nickname.length() > 3){
					nickname = nickname.substring(0, 3) + "...";
				}
				tv_hint_grab30_playing.setText(nickname + "正在数数...");
				tv_hint_grab30_playing.setVisibility(View.VISIBLE);
			}
			
			if(currentGrab30Player.getUid().equals(liver_userinfo.getUid())){
				gpv_progress_profile.setTextColor(getResources().getColor(R.color.action_bar_bg));
			}else{
                gpv_progress_profile.setTextColor(getResources().getColor(R.color.white));
            }
			
			gpv_progress_profile.setNumber(currentGrab30Number);
			if (currentGrab30Number >= 30){
		    	isGrab30Player = false;
		    	isPlayingGrab30Game = false;
		    	gpv_progress_profile.setShowText(false);
		    	tv_hint_grab30_playing.setVisibility(View.INVISIBLE);
		    	hideGrab30AddButton();
			    // Only the winner's client reports the finish to the server and posts the
			    // grab_30_finish summary, so it is sent once per game.
			    if (mSelfUserInfo.getUid().equals(lastGrab30Player.getUid())) {
			        tv_hint_game_player.setText("恭喜你\n获得100Tu豆");
			        iv_grab30_win.setVisibility(View.VISIBLE);
			        QGHttpRequest.getInstance().finishGame(this, topicid, gameroomid, new QGHttpHandler<Void>(this) {
							@Override
							public void onGetDataSuccess(Void data) {
							}
							@Override
							public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}
						});
			        TIMCustomModel custom_model = new TIMCustomModel();
			        custom_model.setType("grab_30_finish");
			        custom_model.setText("游戏结束，" + lastGrab30Player.getNickname() + "获得100Tu豆，" + currentGrab30Player.getNickname() + "贡献了100Tu币。");
			        sendCustomMessage(custom_model);
			    }else if (mSelfUserInfo.getUid().equals(currentGrab30Player.getUid())) {
			        tv_hint_game_player.setText("你上一局\n消耗了100Tu币");
			        iv_grab30_win.setVisibility(View.INVISIBLE);
			    } else{
			        tv_hint_game_player.setText("恭喜" + lastGrab30Player.getNickname() +"\n"+"获得100Tu豆");
			        iv_grab30_win.setVisibility(View.VISIBLE);
			    }
			    
			    // The opponent who lost has 100 coins deducted locally, clamped at 0; a null coin
			    // string counts as 0 and a non-numeric one makes Integer.valueOf throw.
			    if(mSelfUserInfo.getUid().equals(mGrab30Player.getUid()) && mSelfUserInfo.getUid().equals(currentGrab30Player.getUid())){
		            //扣钱
			    	String coinnumStr = mSelfUserInfo.getCoinnum();
		            int coinnum = coinnumStr == null ? 0 : Integer.valueOf(coinnumStr);
		            coinnum -= 100;
		            if(coinnum < 0) coinnum = 0;
		            mSelfUserInfo.setCoinnum(String.valueOf(coinnum));
			    }
			    if(mSelfUserInfo.getUid().equals(liver_userinfo.getUid())){
			    	if(qav_bottombar_game_iv != null){
			    		qav_bottombar_game_iv.setEnabled(true);
			    	}
			        iv_grab30_game_again.setVisibility(View.VISIBLE);
			    }else{
			        iv_grab30_game_again.setVisibility(View.INVISIBLE);
			    }
			    
			    // The panel hides after 10 s unless the host taps play again, which removes this
			    // runnable.
			    mHandler.postDelayed(hideGrab30Game, 10 * 1000);
		    } else {
		    	String liverNickname = liver_userinfo.getNickname();
		    	if(liverNickname.length() > 3){
		    		liverNickname = liverNickname.substring(0, 3) + "...";
				}
		    	if(isGrab30Player){
		    		tv_hint_game_player.setText("你和" + liverNickname + "\n正在进行抢30游戏");
		    	}else if(mSelfUserInfo.getUid().equals(liver_userinfo.getUid())){
		    		String viewerNickname = mGrab30Player.getNickname();
			    	if(viewerNickname.length() > 3){
		            	viewerNickname = viewerNickname.substring(0, 3) + "...";
		            }
		    		tv_hint_game_player.setText("你和" + viewerNickname + "\n正在进行抢30游戏");
		    	}else{
		    		String viewerNickname = mGrab30Player.getNickname();
			    	if(viewerNickname.length() > 3){
		            	viewerNickname = viewerNickname.substring(0, 3) + "...";
		            }
			    	tv_hint_game_player.setText(liverNickname + "和" + viewerNickname + "\n正在进行抢30游戏");
		    	}
		    }
		}
	}
	
	/**
	 * Ends the game by forfeit when the player whose turn it was did not count: the last player
	 * wins. Scheduled 3 s after a progress timeout and cancelled by showGrab30Number when a count
	 * arrives in time.
	 */
	private Runnable otherSidePlayGrab30Timeout = new Runnable() {
		@Override
		public void run() {
			isGrab30Player = false;
	    	isPlayingGrab30Game = false;
	    	gpv_progress_profile.setShowText(false);
	    	tv_hint_grab30_playing.setVisibility(View.INVISIBLE);
	    	hideGrab30AddButton();
		    if (mSelfUserInfo.getUid().equals(lastGrab30Player.getUid())) {
		        tv_hint_game_player.setText("恭喜你\n获得100Tu豆");
		        iv_grab30_win.setVisibility(View.VISIBLE);
		        QGHttpRequest.getInstance().finishGame(AVBaseActivity.this, topicid, gameroomid, new QGHttpHandler<Void>(AVBaseActivity.this) {
						@Override
						public void onGetDataSuccess(Void data) {
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {}
					});
		        TIMCustomModel custom_model = new TIMCustomModel();
		        custom_model.setType("grab_30_finish");
		        custom_model.setText("由于" + currentGrab30Player.getNickname() + "的网络不稳定(或强退)，导致该局游戏中断。判断" + lastGrab30Player.getNickname() + "获胜，获得100Tu豆。");
		        sendCustomMessage(custom_model);
		    }else{
		        tv_hint_game_player.setText("恭喜" + lastGrab30Player.getNickname() +"\n"+"获得100Tu豆");
		        iv_grab30_win.setVisibility(View.VISIBLE);
		    }
		    
		    if(mSelfUserInfo.getUid().equals(mGrab30Player.getUid()) && mSelfUserInfo.getUid().equals(currentGrab30Player.getUid())){
		            //扣钱
		    	String coinnumStr = mSelfUserInfo.getCoinnum();
	            int coinnum = coinnumStr == null ? 0 : Integer.valueOf(coinnumStr);
	            coinnum -= 100;
	            if(coinnum < 0) coinnum = 0;
	            mSelfUserInfo.setCoinnum(String.valueOf(coinnum));
		    }
		    if(mSelfUserInfo.getUid().equals(liver_userinfo.getUid())){
		    	if(qav_bottombar_game_iv != null){
		    		qav_bottombar_game_iv.setEnabled(true);
		    	}
		        iv_grab30_game_again.setVisibility(View.VISIBLE);
		    }else{
		        iv_grab30_game_again.setVisibility(View.INVISIBLE);
		    }
		    
		    mHandler.postDelayed(hideGrab30Game, 10 * 1000);
		}
	};
	
	/**
	 * Runs when the turn timer of the progress view expires: if it is this user's turn, 2 is added
	 * automatically; on every other client the forfeit runs after 3 s unless a count arrives
	 * first.
	 */
	protected Grab30ProgressView.ITimeOut timeOutListener = new Grab30ProgressView.ITimeOut() {
		@Override
		public void timeOut() {
			if(currentGrab30Player.getUid().equals(mSelfUserInfo.getUid())){
				addGrab30Num(2);
			}else if(lastGrab30Player.getUid().equals(mSelfUserInfo.getUid())){
				mHandler.postDelayed(otherSidePlayGrab30Timeout, 3 * 1000);
			}else{
				mHandler.postDelayed(otherSidePlayGrab30Timeout, 3 * 1000);
			}
		}
	};

	/**
	 * Hides the whole game panel; scheduled 10 s after a game ends.
	 */
	private Runnable hideGrab30Game = new Runnable() {
		@Override
		public void run() {
			ll_grab30.setVisibility(View.GONE);
		}
	};
	
    /**
     * Options for the game avatar: circular display, default avatar as placeholder and on empty
     * URL or failure, power-of-two downsampling, disk caching, and memory caching only when the
     * application's is_max_version flag is set.
     */
    protected DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_avatar_bg)
            .showImageForEmptyUri(R.drawable.default_avatar_bg).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .cacheOnDisk(true).displayer(new CircleBitmapDisplayer()).cacheInMemory(MyApplication.getInstance().is_max_version)
            .showImageOnFail(R.drawable.default_avatar_bg).build();

}
