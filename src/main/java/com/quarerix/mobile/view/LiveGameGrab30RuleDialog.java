/*
 * Shows the game rules as a full-width sheet that slides up from the bottom and closes on a tap on
 * its rules area or outside it.
 */
package com.quarerix.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quarerix.mobile.R;

/**
 * 抢30游戏规则, 点击任意处关闭
 */
public class LiveGameGrab30RuleDialog extends Dialog implements View.OnClickListener {

    public LiveGameGrab30RuleDialog(Context ctx) {
        super(ctx, R.style.live_share_dialog);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_game_grab30_rule);
        // Set after setContentView so the sheet spans the full width and is as tall as its
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.ll_grab30_rule).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        Window window = getWindow();
        // Gravity and animation are set before super.show() opens the window, so the sheet rises
        // from the bottom.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }
}
