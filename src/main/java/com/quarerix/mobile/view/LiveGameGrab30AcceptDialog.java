/*
 * Invitation prompt for a Grab30 game. It posts Grab30AcceptEvent on EventBus when accepted, and
 * Grab30RefuseEvent when refused or when the countdown on the accept button runs out. A Handler
 * runs a Runnable once a second to update the label, and removing that Runnable on detach stops
 * the ticks once the dialog is gone.
 */
package com.quarerix.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quarerix.mobile.R;
import com.quarerix.mobile.event.Grab30AcceptEvent;
import com.quarerix.mobile.event.Grab30RefuseEvent;

import de.greenrobot.event.EventBus;

/**
 * 直播间游戏,收到其他人提问后
 */
public class LiveGameGrab30AcceptDialog extends Dialog implements View.OnClickListener {

    private TextView tv_invite_accept;

    public LiveGameGrab30AcceptDialog(Context ctx) {
        super(ctx, R.style.live_share_dialog);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_game_grab30_accept);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.tv_grab30_rule).setOnClickListener(this);
        findViewById(R.id.tv_invite_refuse).setOnClickListener(this);
        tv_invite_accept = (TextView)findViewById(R.id.tv_invite_accept);
        tv_invite_accept.setOnClickListener(this);
        tv_invite_accept.setText("玩游戏(30s)");
        // 3000 / 100 evaluates to 30, the number of seconds shown first.
        countDown = 3000 / 100;

        // post runs the first tick on the next loop pass, so 30 appears right away.
        mHandler.post(inviteCountDownRunnable);
    }

    private Handler mHandler = new Handler();
    private int countDown = 30;
    private Runnable inviteCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Labels count from 30 down to 0, one per second. The tick after 0 finds -1 and
            // refuses, about 31 seconds after onCreate.
            if (countDown < 0) {
                dismiss();
                EventBus.getDefault().post(new Grab30RefuseEvent());
            } else {
                tv_invite_accept.setText("玩游戏("+countDown+"s)");
                // Scheduled before the decrement, so the next tick shows a value one lower.
                mHandler.postDelayed(inviteCountDownRunnable, 1000);
                countDown--;
            }
        }
    };

    // 窗口分离时停止倒计时
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, a tick still pending after an accept or refuse click could post
        // Grab30RefuseEvent.
        mHandler.removeCallbacks(inviteCountDownRunnable);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_grab30_rule:
                // Opens the rules on top without dismissing, so the countdown keeps running.
                new LiveGameGrab30RuleDialog(getContext()).show();
                break;
            case R.id.tv_invite_refuse:
                dismiss();
                EventBus.getDefault().post(new Grab30RefuseEvent());
                break;
            case R.id.tv_invite_accept:
                dismiss();
                EventBus.getDefault().post(new Grab30AcceptEvent());
                break;
        }
    }
    @Override
    public void show() {
        getWindow().setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }
}
