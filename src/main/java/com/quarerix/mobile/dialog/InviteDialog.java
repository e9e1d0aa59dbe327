/*
 * Shows a non-cancelable incoming voice or video invite with the caller's avatar, nickname and a
 * 15-second countdown, and reports Accept or Refuse to an InviteListener as a TIMCustomModel whose
 * type string names the choice. The constructor builds the view and timer, but the buttons only
 * respond after setListener is called. setIsVoice picks the label and the "voice_" or "video_"
 * prefix of the reported type, and startTimer begins the countdown, which closes the dialog
 * without calling the listener.
 */
package com.quarerix.mobile.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.R;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.TIMCustomModel;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.VideoAndVoiceInviteUtil;
import com.quarerix.mobile.view.BaseDialog;

import shouji.gexing.framework.utils.StringUtils;

public class InviteDialog extends BaseDialog implements View.OnClickListener {

    private VideoAndVoiceInviteUtil.InviteListener listener;
    public View voice_view;
    public ImageView voice_avatar_iv;
    public TextView voice_time_tv;
    public TextView voice_nickname_tv;
    private TextView connect_type_tv;
    private CountDownTimer beconnect_timer;
    private boolean isVoice = false;
    private Context context;

    /**
     * Back is ignored, so with setCancelable(false) the dialog closes only through a button, the
     * timer, or an outside call to dismiss.
     */
    @Override
    public void onBackPressed() {
    }

    private void initView() {
        voice_view = View.inflate(context, R.layout.dialog_live_voice_connect, null);
        voice_avatar_iv = (ImageView) voice_view.findViewById(R.id.live_dialog_voice_head);
        voice_time_tv = (TextView) voice_view.findViewById(R.id.live_voice_dialog_time_tv);
        voice_nickname_tv = (TextView) voice_view.findViewById(R.id.live_dialog_voice_nickname);
        connect_type_tv = (TextView) voice_view.findViewById(R.id.connect_type);
        // Runs 15000 ms in all and ticks every 1000 ms; integer division truncates, so 14999 ms
        // remaining shows as 14.
        beconnect_timer = new CountDownTimer(1000 * 15, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                voice_time_tv.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Timing out only dismisses the dialog, and any exception from dismiss is
                // swallowed here.
                try {
                    dismiss();
                } catch (Exception ignored) {
                }
            }
        };
        setContentView(voice_view);
    }

    /**
     * The button handlers are wired here rather than in initView, so a dialog that never gets this
     * call ignores both taps.
     */
    public void setListener(VideoAndVoiceInviteUtil.InviteListener listener) {
        this.listener = listener;
        voice_view.findViewById(R.id.dialog_connect_voice_refuse_tv).setOnClickListener(this);
        voice_view.findViewById(R.id.dialog_connect_voice_accept_tv).setOnClickListener(this);
    }

    public InviteDialog(Context context, int gravity) {
        super(context, gravity);
        this.context = context;
        // context must be assigned before initView, which inflates the layout with it.
        initView();
        setCancelable(false);
    }

    public InviteDialog(Context context) {
        this(context, Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        // The type stays unset for any other view id, so the empty check below skips the listener.
        TIMCustomModel custom_model = new TIMCustomModel();
        switch (v.getId()) {
            case R.id.dialog_connect_voice_refuse_tv:
                if (isVoice) {
                    custom_model.setType("voice_refuse");
                } else {
                    custom_model.setType("video_refuse");
                }
                // Cancelling the timer after dismissing keeps onFinish from dismissing again
                // later.
                dismiss();
                if (beconnect_timer != null) {
                    beconnect_timer.cancel();
                }
                break;
            case R.id.dialog_connect_voice_accept_tv:
                if (isVoice) {
                    custom_model.setType("voice_accept");
                } else {
                    custom_model.setType("video_accept");
                }
                dismiss();
                if (beconnect_timer != null) {
                    beconnect_timer.cancel();
                }
                break;
        }
        // The first argument is always false, and isVoice is passed through unchanged.
        if (!StringUtils.isEmpty(custom_model.getType())) {
            if (listener != null) {
                listener.acceptOrRefuseInvite(false, custom_model, isVoice);
            }
        }
    }

    public void setNickName(String nickname) {
        voice_nickname_tv.setText(nickname);
    }

    public void setUserInfo(TutuUsers tutuUsers) {
        String avatarUrl = ImageUtils.getAvatarUrl(tutuUsers.getUid(),
                tutuUsers.getAvatartime(), "/100");
        ImageLoader.getInstance().displayImage(avatarUrl,
                voice_avatar_iv, Constant.AVATAR_OPTIONS);
        voice_nickname_tv.setText(tutuUsers.getNickname());
    }

    public void startTimer() {
        if (beconnect_timer != null) {
            beconnect_timer.start();
        }
    }

    public void setConnectType(String type) {
        connect_type_tv.setText(type);
    }

    /**
     * The flag also decides which type string onClick reports, so it must be set before a button
     * is tapped.
     */
    public void setIsVoice(boolean isVoice) {
        this.isVoice = isVoice;
        if (this.isVoice) {
            setConnectType(context.getString(R.string.live_voice_connect));
        } else {
            setConnectType(context.getString(R.string.live_video_connect));
        }
    }

    public boolean isVoice() {
        return isVoice;
    }
}
