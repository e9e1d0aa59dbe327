/*
 * Bottom-anchored dialog that offers the live-room games; tapping the Grab30 entry closes it and
 * opens LiveGameGrab30Dialog for the same TopicInfo.
 */
package com.quarerix.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.R;

/**
 * 直播间游戏选项
 */
public class LiveGameDialog  extends Dialog implements View.OnClickListener {

    public LiveGameDialog(Context ctx, TopicInfo topic_info) {
        super(ctx, R.style.live_share_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        this.topic_info = topic_info;
    }

    private TopicInfo topic_info = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_game);
        // Applied after setContentView so the dialog spans the screen width and wraps its content
        // height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        findViewById(R.id.ll_grab30).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dismisses first on any click, so the Grab30 dialog replaces this one rather than
        // stacking on top of it.
        dismiss();
        switch (v.getId()) {
            case R.id.ll_grab30:
                // 设置Grab30
                new LiveGameGrab30Dialog(getContext(), topic_info).show();
                break;
        }
    }

    @Override
    public void show() {
        // Gravity and the slide animation are set on every show, before super.show, so they apply
        // each time the dialog appears.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }
}
