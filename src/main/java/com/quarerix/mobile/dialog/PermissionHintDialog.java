/*
 * Shows a full-width hint dialog built from a fixed layout that closes when its confirm button or
 * the area outside it is tapped.
 */
package com.quarerix.mobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quarerix.mobile.R;

public class PermissionHintDialog extends Dialog implements View.OnClickListener {

    private Context context;


    public PermissionHintDialog(Context context) {
        super(context, R.style.live_user_info_dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_permission_hint);
        // Applied after setContentView so the width fills the screen and the height wraps the
        // content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_confirm:
                dismiss();
                break;
        }
    }
}
