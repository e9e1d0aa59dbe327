/*
 * Prepares a live broadcast: the user enters a title, toggles whether the location is shown, may
 * pick one share platform, then taps start. Start runs as a chain. onClick checks the title and
 * permissions, createRoom checks the network and posts MSG_CREATEROOM, and createGroup makes an IM
 * chat-room group. Its success sends a broadcast that this activity's own receiver turns into
 * createLive, a server call. The reply stores model and publishurl and posts
 * MSG_CREATEROOM_SERVER_OK, whose handler shares if a platform is picked and then opens
 * AvLiveActivity. Each failure step resets is_creating, the start button and the share icons.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.TIMGroupManager;
import com.tencent.TIMValueCallBack;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.avsdk.control.Constants;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.dialog.PermissionHintDialog;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.PublishLiveModel;
import com.quarerix.mobile.utils.CheckPermission;
import com.quarerix.mobile.utils.ShareUtils;
import com.quarerix.mobile.view.TopTip;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.Header;

import shouji.gexing.framework.utils.AppUtils;
import shouji.gexing.framework.utils.DebugUtils;

/**
 * Implements OnClickListener so the start button, close button, location label and all five share
 * icons route through the one onClick switch.
 */
public class AvPrepareLiveActivity extends BaseActivity implements View.OnClickListener{
    private Button start_bt;
    /**
     * Message codes for mHandler: the first starts group creation, the second follows a successful
     * server publish.
     */
    public static final int MSG_CREATEROOM = 1;
    public static final int MSG_CREATEROOM_SERVER_OK = 2;
    private String topicid;
    private EditText title_et;
    private TextView location_tv;
    /**
     * 1 shows the location and 0 hides it; onClick flips it and createLive sends it to the server
     * as the string "1" or "0".
     */
    private int show_location=1;
    /**
     * Parsed from the user's uid in onCreate; a non-numeric uid makes parseInt throw there.
     */
    private int room;
    private TutuUsers mSelfUserInfo;
    /**
     * Filled by createGroup's success callback and read by createLive when the broadcast arrives,
     * so it must be set before the server call.
     */
    private String groupid;
    private RelativeLayout container_rl;
    private String publishurl;
    private String jionroomsystemmsg;
    private PublishLiveModel model;
    private Context mContext;

    private UMShareAPI mShareAPI;
    private ImageView mIvShareQQ,mIvShareCircle,mIvShareSina,mIvShareWexin,mIvShareQzone;
    /**
     * Holds the five share icons in a fixed order so setSharePlatformClickable and refreshShareUi
     * can loop over them.
     */
    private ImageView[] share_ivs = new ImageView[5];
    /**
     * Built as a field on the main thread, so messages run on the UI thread; returning false only
     * lets the Handler fall through to its own empty handleMessage.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case MSG_CREATEROOM:
                    createGroup();
                    // Share icons are re-enabled as soon as group creation is requested, not when
                    // it finishes.
                    setSharePlatformClickable(true);
                    break;
                case MSG_CREATEROOM_SERVER_OK:
                    shareAndStartLive();
                    break;
            }
            return false;
        }
    });

    /**
     * Result, error and cancel all lead to startLive, so a share outcome never stops the broadcast
     * from starting.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            DebugUtils.error("share_error", "onResult");
            startLive();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            DebugUtils.error("share_error",throwable.getMessage());
            startLive();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            DebugUtils.error("share_error","onCancel  "+share_media);
            startLive();
        }
    };
    /**
     * Set just before the share UI opens and cleared by startLive(); onResume reads it to notice a
     * return from the share app with no callback.
     */
    private boolean startLive = false;

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        private int mCreateRoomErrorCode;
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only acts when the user is marked creator (done in onCreate) and the action matches
            // the one createGroup sends; the title is read now, when the broadcast arrives, not
            // when start was tapped.
            if (mSelfUserInfo.isCreater() && intent.getAction().equals("com.quarerix.mobilecreate_group_id_complate")) {
               createLive(title_et.getText().toString());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareAPI=UMShareAPI.get(this);
        setContentView(R.layout.activity_qav_relaese);
        mContext=this;
        initView();
        mSelfUserInfo = MyApplication.getInstance().getUserinfo();
        // With no logged-in user, this opens login and returns before the receiver is registered;
        // onDestroy's null check relies on this.
        if (mSelfUserInfo==null){
            startActivity(new Intent(this,LoginActivity.class));
            finish();
            return;
        }
        // The receiver checks this flag, so without it createLive would never run.
        mSelfUserInfo.setCreater(true);
        room = Integer.parseInt(mSelfUserInfo.getUid());
        jionroomsystemmsg=getIntent().getStringExtra("intent_jion_room_system_msg");
        registerBroadcastReceiver();
    }

    private void initView() {
        start_bt = (Button) findViewById(R.id.btn_show);
        start_bt.setOnClickListener(this);
        findViewById(R.id.av_release_title_finish_right).setOnClickListener(this);
        title_et= (EditText) findViewById(R.id.release_live_title_et);
        location_tv= (TextView) findViewById(R.id.live_release_location_tv);
        container_rl= (RelativeLayout) findViewById(R.id.container_rl);

        mIvShareQQ= (ImageView) findViewById(R.id.iv_share_qq);
        mIvShareCircle= (ImageView) findViewById(R.id.iv_share_pyq);
        mIvShareSina= (ImageView) findViewById(R.id.iv_share_weibo);
        mIvShareWexin= (ImageView) findViewById(R.id.iv_share_weixin);
        mIvShareQzone= (ImageView) findViewById(R.id.iv_share_qzone);
        mIvShareQQ.setOnClickListener(this);
        mIvShareCircle.setOnClickListener(this);
        mIvShareSina.setOnClickListener(this);
        mIvShareWexin.setOnClickListener(this);
        mIvShareQzone.setOnClickListener(this);
        // The layout id serves only as a valid resource key for setTag; refreshShareUi reads the
        // SHARE_MEDIA value back with the same key.
        mIvShareQQ.setTag(R.layout.activity_qav_relaese,SHARE_MEDIA.QQ);
        mIvShareCircle.setTag(R.layout.activity_qav_relaese,SHARE_MEDIA.WEIXIN_CIRCLE);
        mIvShareSina.setTag(R.layout.activity_qav_relaese,SHARE_MEDIA.SINA);
        mIvShareWexin.setTag(R.layout.activity_qav_relaese,SHARE_MEDIA.WEIXIN);
        mIvShareQzone.setTag(R.layout.activity_qav_relaese,SHARE_MEDIA.QZONE);
        share_ivs[0] = mIvShareQQ;
        share_ivs[1] = mIvShareCircle;
        share_ivs[2] = mIvShareSina;
        share_ivs[3] = mIvShareWexin;
        share_ivs[4] = mIvShareQzone;
        location_tv.setOnClickListener(this);
        // Passing isclick false means a missing location starts a location request instead of
        // showing the failure text.
        initLocationView(show_location,false);
        title_et.setFocusable(true);
        title_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Over 30 characters only shows a tip here; the text is not trimmed, and onClick
                // refuses to start until it is shortened.
                if (title_et.getText().toString().length()>30){
                    TopTip.show(AvPrepareLiveActivity.this, container_rl, getResources().getString(R.string.live_des_len),
                            null, getResources().getColor(R.color.top_tip_bg));
                }
                // Past three lines, this removes one character: the one before a collapsed cursor
                // inside the text, else the last one. Example: "abcd" with the cursor at 2 gives
                // "a"+"cd" = "acd". setText fires this watcher again, so removal repeats until the
                // text fits, and the cursor then goes to the end.
                if (title_et.getLineCount() > 3) {
                    String str=s.toString();
                    int cursorStart = title_et.getSelectionStart();
                    int cursorEnd = title_et.getSelectionEnd();
                    if (cursorStart==cursorEnd && cursorStart <str.length() && cursorStart >=1){
                        str=str.substring(0,cursorStart-1)+str.substring(cursorStart);
                    }else {
                        str=str.substring(0, s.length() - 1);
                    }
                    title_et.setText(str);
                    title_et.setSelection(title_et.getText().length());
                }
            }
        });
    }

    /**
     * The label shows the province, or province+city when both are known and differ. Province "X"
     * and city "Y" give "XY", equal values give just "X". A null location shows a fixed failure
     * text after a tap; on first setup it asks the application to start locating instead. A null
     * label or show_location 0 shows the "closed" string and icon.
     */
    private void initLocationView(int show_location,boolean isclick) {
        Drawable drawable=getResources().getDrawable(R.drawable.live_location_open);
        String location_str=MyApplication.getInstance().getLocationProvince();
        if (MyApplication.getInstance().getLocationProvince()!=null && MyApplication.getInstance().getLocationCity()!=null
                && !MyApplication.getInstance().getLocationProvince().equals(MyApplication.getInstance().getLocationCity())){
            location_str=MyApplication.getInstance().getLocationProvince()+MyApplication.getInstance().getLocationCity();
        }
        if (location_str==null){
            if (isclick){
                location_str="定位失败";
            }else{
                MyApplication.getInstance().isLiveLocation=true;
                MyApplication.getInstance().initLocation();
            }
        }
        if (show_location==1 && location_str!=null){
            location_tv.setText("  "+location_str);
        }else {
            location_tv.setText("  "+getResources().getString(R.string.location_close));
            drawable=getResources().getDrawable(R.drawable.live_location_close);
        }
        // setCompoundDrawables draws nothing unless bounds are set, so they are sized to the
        // drawable's minimum dimensions first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        location_tv.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Group creation is posted to the handler rather than called directly. With no network, the
     * button and icons go back to idle and is_creating is cleared so start can be tapped again.
     */
    private void createRoom(int room) {
        if (Constants.isNetworkAvailable(this)) {
            setSharePlatformClickable(false);
            //创建直播组
            mHandler.sendEmptyMessage(MSG_CREATEROOM);
        } else {
            Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            is_creating =false;
            start_bt.setSelected(false);
            start_bt.setText(getResources().getString(R.string.start_live));
            setSharePlatformClickable(true);
        }
    }

    private void setSharePlatformClickable(boolean clickable) {
        for (View view : share_ivs) {
            view.setEnabled(clickable);
        }
    }

    private SHARE_MEDIA platform = null;
    /**
     * startLive is flagged before any share UI opens so onResume can recover. With no platform
     * picked, or a non-Sina platform whose app is not installed, the live screen opens at once;
     * Sina is shared even when not installed.
     */
    private void shareAndStartLive() {
        startLive = true;
        if(platform!= null){
            boolean isInstall = mShareAPI.isInstall(this,platform);
            if(platform!=SHARE_MEDIA.SINA&&!isInstall){
                startLive();
            }else{
                // The topic's content string serves both as the disk-cache key and as the image
                // URL.
                UMImage image = getShareImage(model.getTopicinfo().getContent());
                new ShareUtils().new Builder().setPlatform(platform)
                        .setText(getShareText()).setTitle(getShareTitle()).setTargetUrl(getTargetUrl())
                        .setImage(image).setShareListener(mShareListener).build(this);
            }
        }else{
            startLive();
        }
    }

    /**
     * A decodable cached file gives a bitmap image and an undecodable one gives a URL image. An
     * uncached key or any exception returns null, and the builder then receives a null image.
     */
    private UMImage getShareImage(String topicimage) {
        UMImage image = null;
        try {
            File file = ImageLoader.getInstance().getDiskCache().get(topicimage);
            if (file != null) {
                // Prefer the locally cached bitmap, fall back to the URL
                Bitmap localImg = BitmapFactory.decodeFile(file.getAbsolutePath());
                if(localImg==null){
                    image = new UMImage(this, topicimage);
                }else{
                    image = new UMImage(this, localImg);
                }
            }
        } catch (Exception e) {}
        return image;
    }

    private String getTargetUrl() {
        // The share link ends with the topic id from the server reply, so model must already be
        // set.
        return "http://www.sharehost.example/topicdetail/"+model.getTopicinfo().getTopicid();
    }

    /**
     * Guards the start button: set in onClick and cleared by every failure path, so taps are
     * ignored while a room is being created.
     */
    private boolean is_creating =false;
    private String getShareTitle() {
        return getString(R.string.str_share_live_title_myself);
    }

    private String getShareText() {
        return getString(R.string.str_share_live_content_myself);
    }

    /**
     * The flag is cleared first so a later onResume does not launch twice. The topic info, system
     * message and publish URL from the server go to the live screen. finish() removes this screen
     * so back does not return to it.
     */
    private void startLive() {
        startLive = false;
        setSharePlatformClickable(true);
        Intent intent = new Intent(this, AvLiveActivity.class);
        intent.putExtra("intent_topic_info", model.getTopicinfo());
        intent.putExtra("intent_jion_room_system_msg",jionroomsystemmsg);
        intent.putExtra("intent_publish_url",publishurl);
        startActivityForResult(intent, 0);
        animationForNew();
        finish();
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quarerix.mobilecreate_group_id_complate");
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Makes a "ChatRoom" group whose member list holds only the current user. Success records the
     * group id, logs the elapsed time and sends a broadcast; onError restores the idle UI.
     */
    private void createGroup() {
        ArrayList<String> groupManagerList = new ArrayList<>();
        groupManagerList.add(mSelfUserInfo.getUid());
        final long startMillis = System.currentTimeMillis();
        TIMGroupManager.getInstance().createGroup("ChatRoom", groupManagerList,  "createGroup", new TIMValueCallBack<String>() {
            @Override
            public void onError(int i, String s) {
                is_creating =false;
                start_bt.setSelected(false);
                start_bt.setText(getResources().getString(R.string.start_live));
                setSharePlatformClickable(true);
            }
            @Override
            public void onSuccess(String s) {
                groupid = s;
                DebugUtils.error("create group-----"+(System.currentTimeMillis()-startMillis));
                sendBroadcast(new Intent("com.quarerix.mobilecreate_group_id_complate"));
            }
        });
    }


    /**
     * Publishes the title, group id and location flag. A reply holding a model stores it and posts
     * MSG_CREATEROOM_SERVER_OK; a null model is ignored and no message is posted.
     */
    public void createLive(String title) {
        QGHttpRequest.getInstance().publishLiveRoom(this, title, groupid,show_location+"", new QGHttpHandler<PublishLiveModel>(this) {
            @Override
            public void onGetDataSuccess(PublishLiveModel model) {
                if (model!=null) {
                    AvPrepareLiveActivity.this.model=model;
                    topicid = model.getTopicinfo().getTopicid();
                    publishurl=model.getPublishurl();
                    DebugUtils.error("create group succ:  topicid " + topicid);
                    mHandler.sendEmptyMessage(MSG_CREATEROOM_SERVER_OK);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The base handler runs first, then the screen returns to idle so the user can
                // retry.
                super.onFailure(statusCode, headers, responseString, throwable);
                is_creating =false;
                start_bt.setSelected(false);
                start_bt.setText(getResources().getString(R.string.start_live));
                setSharePlatformClickable(true);
            }
        });
    }
    /**
     * Toggles the tapped icon and deselects all others, so at most one platform is picked.
     * Example: tap QQ and platform becomes QQ; tap QQ again and it is null; tap Sina after QQ and
     * QQ is deselected while platform becomes SINA.
     */
    private void refreshShareUi(int id) {
        for (ImageView iv:share_ivs){
            if(iv.getId() == id){
                iv.setSelected(!iv.isSelected());
                if(iv.isSelected()) {
                    platform = (SHARE_MEDIA) iv.getTag(R.layout.activity_qav_relaese);
                }else{
                    platform = null;
                }
            }else{
                iv.setSelected(false);
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to ShareUtils so the share SDK can finish and fire
        // mShareListener.
        ShareUtils.onActivityResult(mContext, requestCode, resultCode, data);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // If the share app returns without a callback, this is treated as a cancel, which still
        // starts the broadcast.
        if(startLive){
            startLive = false;
            mShareListener.onCancel(platform);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when onCreate got past the login check, because that is the only path
        // that registered the receiver.
        if (mSelfUserInfo != null) {
            unregisterBroadcastReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID){
            case R.id.btn_show:
                // Ignored while creating. A title over 30 characters shows a tip and stops;
                // missing camera or microphone permission shows a dialog; otherwise the keyboard
                // hides, the button shows the creating label and room creation begins.
                if (!is_creating){
                    if (title_et.getText().toString().length()>30){
                        TopTip.show(this, container_rl, getResources().getString(R.string.live_des_len),
                                null, getResources().getColor(R.color.top_tip_bg));
                        break;
                    }
                    if (!CheckPermission.isCameraPermission() || !CheckPermission.isVoicePermission()){
                        PermissionHintDialog permissionDialog = new PermissionHintDialog(this);
                        permissionDialog.show();
                    }else {
                        AppUtils.hiddenKeyboard(this);
                        is_creating =true;
                        start_bt.setSelected(true);
                        start_bt.setText(getResources().getString(R.string.prepar_creating_room));
                        createRoom(room);
                    }
                }
                break;
            case R.id.av_release_title_finish_right:
                AppUtils.hiddenKeyboard(this);
                finish();
                break;
            case R.id.live_release_location_tv:
                // Flips between 1 and 0 and redraws with isclick true, so a missing location now
                // shows the failure text.
                if (show_location==1){
                    show_location=0;
                }else {
                    show_location=1;
                }
                initLocationView(show_location,true);
                break;
            // All five share icons share one handler; refreshShareUi tells them apart by view id.
            case R.id.iv_share_weibo:
            case R.id.iv_share_pyq:
            case R.id.iv_share_weixin:
            case R.id.iv_share_qzone:
            case R.id.iv_share_qq:
                refreshShareUi(viewID);
                break;
        }
    }
}
