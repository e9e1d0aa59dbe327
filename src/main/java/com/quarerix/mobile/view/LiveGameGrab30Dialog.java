/*
 * Shows a bottom-anchored dialog that checks whether the signed-in user's bean and coin balances
 * allow joining the grab game, shows their round avatar, and leads on to either the rules or a
 * member picker. The constructor fixes the position and stores the topic, onCreate binds the views
 * and calls initData, and show applies the slide animation. Tapping the add-player control
 * dismisses this dialog and requests the game room's members for the stored topic.
 * LiveGameGrab30MembersDialog opens only when that list comes back non-empty.
 */
package com.quarerix.mobile.view;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.LiveMemberModel;
import com.quarerix.mobile.utils.ImageUtils;

import java.util.List;

public class LiveGameGrab30Dialog extends Dialog implements View.OnClickListener {

    private View mIvAddGamePlayer;
    /**
     * Only its topic id is read, when the member list is requested.
     */
    private TopicInfo topic_info;
    private TextView mTvGrab30hint;
    private ImageView mIvLiverProfile;

    public LiveGameGrab30Dialog(Context ctx, TopicInfo topic_info) {
        super(ctx, R.style.live_share_dialog);
        // The window exists once the Dialog constructor returns, so gravity can be set here; show
        // sets it again before each display.
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.setCanceledOnTouchOutside(true);
        this.topic_info = topic_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_game_grab30);
        Window dialogWindow = getWindow();
        // Stretches the dialog across the screen width while keeping its height to the content.
        dialogWindow.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.ll_grab30).setOnClickListener(this);
        mIvAddGamePlayer = findViewById(R.id.iv_add_game_player);
        mIvLiverProfile = (ImageView) findViewById(R.id.iv_liver_profile);
        mTvGrab30hint = (TextView) findViewById(R.id.tv_grab30_hint);
        mIvAddGamePlayer.setOnClickListener(this);
        initData();
    }

    private void initData() {
        TutuUsers userinfo = MyApplication.getInstance().getUserinfo();
        mIvAddGamePlayer.setOnClickListener(this);
        // With no cached user nothing here runs: the hint keeps its layout text, the add control
        // stays enabled and no avatar is loaded.
        if (userinfo != null) {
            int coinnum = 0;
            // A balance that is null or not an integer stays at 0, which makes the checks below
            // treat the user as short of funds.
            try {
                coinnum = Integer.valueOf(userinfo.getCoinnum());
            } catch (Exception e) {
            }
            int beannum = 0;
            try {
                beannum = Integer.valueOf(userinfo.getBeannum());
            } catch (Exception e) {
            }
            // Beans are checked before coins, so only one hint shows: 40000 beans with 500 coins
            // gives the bean message, 60000 beans with 50 coins gives the coin message, and 60000
            // with 100 passes and keeps the control enabled.
            if (beannum < 50000) {
                mTvGrab30hint.setText("你的Tu豆小于50000，无法游戏");
                mIvAddGamePlayer.setEnabled(false);
            } else if (coinnum < 100) {
                mTvGrab30hint.setText("你的Tu币小于100，无法游戏");
                mIvAddGamePlayer.setEnabled(false);
            } else {
                mTvGrab30hint.setText("邀请好友即表示您同意并遵守游戏规则");
            }
            // Falls back to the default avatar while loading, on an empty URL or on failure, and
            // crops to a circle; memory caching follows the application's is_max_version flag.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.default_avatar_bg)
                    .showImageForEmptyUri(R.drawable.default_avatar_bg)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer())
                    .cacheInMemory(MyApplication.getInstance().is_max_version)
                    .showImageOnFail(R.drawable.default_avatar_bg)
                    .build();
            String avatar_url = ImageUtils.getAvatarUrl(userinfo.getUid(), userinfo.getAvatartime(), "/100");
            ImageLoader.getInstance().displayImage(avatar_url, mIvLiverProfile, options);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_grab30:
                new LiveGameGrab30RuleDialog(getContext()).show();
                break;
            case R.id.iv_add_game_player:
                // This dialog closes before the request runs, so nothing here reacts if the
                // request fails or returns no members.
                dismiss();
                QGHttpRequest.getInstance().getGameRoomMembers(getContext(),
                        topic_info.getTopicid(),
                        new QGHttpHandler<List<LiveMemberModel>>(getContext()) {
                            @Override
                            public void onGetDataSuccess(List<LiveMemberModel> data) {
                                // A null or empty member list opens nothing.
                                if (data != null && data.size() > 0) {
                                    new LiveGameGrab30MembersDialog(LiveGameGrab30Dialog.this.getContext(), data).show();
                                }
                            }
                        });
                break;
        }
    }

    @Override
    public void show() {
        // Gravity and the bottom animation are applied just before each display so every showing
        // slides in from the bottom.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }
}
