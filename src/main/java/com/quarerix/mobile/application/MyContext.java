/*
 * Holds app-wide state behind a lazily created singleton: the user id, the chat token, the
 * RongCloud client and a Handler that turns posted codes into UI work. When the IM session is
 * forced offline, KICKED_OFFLINE is posted from AVContextControl. The handler then marks the
 * application offline and shows a dialog that cannot be cancelled, offering a full logout or an IM
 * re-login. connectRongyun posts CONNECT_STATUE so the unread private-message count is worked out
 * again. init must supply mContext before the dialog's logout button runs, since that path uses it
 * for the request, the broadcast and the identity reset.
 */
package com.quarerix.mobile.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.quarerix.mobile.LoginActivity;
import com.quarerix.mobile.R;
import com.quarerix.mobile.TabMainActivity;
import com.quarerix.mobile.auth.UserAuth;
import com.quarerix.mobile.avsdk.control.AVContextControl;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.view.BaseDialog;

import io.rong.imlib.RongIMClient;

import shouji.gexing.framework.utils.ContextUtils;
import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.GetPopPackageName;

public class MyContext {

    /**
     * Application context set by init and null until then; the REFESH_UI case checks it, but the
     * logout button uses it directly.
     */
    public Context mContext;
    private static MyContext self;
    private BaseDialog dialog;
    private String localPackagename;
    private String popActivityName;
    private View more_view;
    private String RMToken;
    public String userId;
    private final int REFESH_UI = 0x000;
    /**
     * Public so that the IM status listener in AVContextControl can post this code to mHandler.
     */
    public final int KICKED_OFFLINE = 0x001;
    private final int CONNECT_STATUE = 0x003;
    private final int RECONNECT_STATUE = 0x004;
    private final int APPLICATION_MODEL = 0x005;
    /**
     * Stops offline dialogs from stacking: it is set when a KICKED_OFFLINE message is handled and
     * cleared only by either dialog button.
     */
    boolean kicked_offlineing=false;
    /** The private-message (RongCloud) client once connected, else null. */
    public RongIMClient mRongIMClient;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRMToken() {
        return RMToken;
    }

    public void setRMToken(String RMToken) {
        DebugUtils.error("Debug","token---"+RMToken);
        this.RMToken = RMToken;
    }


    /**
     * Creates the shared instance on first call; the Context constructor also installs itself as
     * the shared instance, replacing any earlier one.
     */
    public static MyContext getInstance() {
        if (self == null) {
            self = new MyContext();
        }
        return self;
    }

    public MyContext() {
    }

    public MyContext(Context context) {
        self = this;

    }
    /**
     * 消息监听器
     */
    public Handler getmHandler() {
            return mHandler;
        }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this MyContext, and every message is handled there.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case REFESH_UI:
                    if (mContext != null) {
                        localPackagename = ContextUtils.getPackageName(mContext);
                        popActivityName = GetPopPackageName.getTopActiivtyName(mContext);
                        if (popActivityName.equals(localPackagename
                                + ".TIMChatActivity")) {

                        } else
                        if (popActivityName.equals(localPackagename
                                + ".TabMainActivity")) {
                            try {
                                if (TabMainActivity.getInstance().getCurrentActivity().getComponentName().getClassName().equals(localPackagename+".RCConversationActivity")){

                                }
                            }catch (Exception e){

                            }
                        }

                    }
                    break;
                case KICKED_OFFLINE:
                    // Repeated kick messages are ignored while the flag is set; the application is
                    // marked offline and chat-disconnected before any dialog is tried.
                    if (ActivityManager.getScreenManager() != null && !kicked_offlineing) {
                       kicked_offlineing=true;
                        MyApplication.getInstance().is_killed_offline=true;
                       MyApplication.getInstance().setRc_is_connect(false);
                       Activity activity= ActivityManager.getScreenManager().currentActivity();
                       // A dialog needs a live window, so it is only shown on a current activity
                       // that exists and is not finishing.
                       if(activity!=null && !activity.isFinishing()) {
                           kicked_offline_dialog(activity);
                       }
                    }

                    break;

                case CONNECT_STATUE:
                    // Runs after connectRongyun posts this code, storing the freshly counted
                    // unread private messages.
                    MyApplication.getInstance().setPrivateNum(MyApplication.getInstance().checkUnreadNum());
                    break;
                default:
                    break;
            }

        }
    };

    public void kicked_offline_dialog(final Activity activity) {
        // Not cancelable, so back presses and outside taps cannot close it; the user must pick one
        // of the two buttons.
        dialog = new BaseDialog(activity, Gravity.CENTER_VERTICAL);
        dialog.setCancelable(false);
        more_view = View.inflate(activity, R.layout.dialog_offline, null);
        // The empty listener consumes clicks on the content area.
        more_view.findViewById(R.id.rl_pop_content)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        more_view.findViewById(R.id.offline_dialog_cancel_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
// Full logout, in this order: clear the guard flag, drop push registration and the Tencent session
// (isqqlogin "0") when user info exists, tell the server, leave the IM SDK, broadcast the
// killed-off action, clear the stored identity, then open LoginActivity.
kicked_offlineing=false;

                if (MyApplication.getInstance().getUserinfo() != null) {
                    MyApplication.getInstance().unregisterXiaoMI();

                }
                if (MyApplication.getInstance().getUserinfo() != null && "0".equals(MyApplication.getInstance().getUserinfo().getIsqqlogin()) && MyApplication.getInstance().mTencent != null) {

                    MyApplication.getInstance().mTencent.logout(MyApplication.getInstance());
                }

                // The server's reply is ignored; the remaining steps run without waiting for it.
                QGHttpRequest.getInstance().logoutRequest(mContext, new QGHttpHandler<String>(mContext) {
                    @Override
                    public void onGetDataSuccess(String data) {
                    }
                });
                // 下线AV SDK
                AVContextControl.getInstance().logout();
                Intent broadcast_close = new Intent();
                broadcast_close.setAction("com.quarerix.mobile.ACTION_LOGIN_KILLED_OFF");
                mContext.sendBroadcast(broadcast_close);
                UserAuth.getInstance().invinvalidateUserIdentity(mContext);
                activity.startActivity(new Intent(activity, LoginActivity.class));
                dialog.dismiss();
            }
        });
        more_view.findViewById(R.id.offline_dialog_login_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              kicked_offlineing=false;
                // Restarts the IM login with the stored uid and live signature, so user info must
                // be present when this button is pressed.
                AVContextControl.getInstance().startContext(MyApplication.getInstance().getUserinfo().getUid(), MyApplication.getInstance().getLiveSign());
                dialog.dismiss();
            }
        });
        // Any exception thrown while showing the dialog is swallowed.
        try {
            dialog.show(more_view);
        }catch (Exception e){

        }


    }

    public RongIMClient getRongIMClient() {
        return mRongIMClient;
    }

    /**
     * 连接融云: the client keeps its conversations on the device, so it is connected at once; the
     * unread count is then taken again.
     */
    public void connectRongyun() {
        mRongIMClient = RongIMClient.getInstance();
        MyApplication.getInstance().setRc_is_connect(true);
        // The unread recount runs later on the handler's thread, after this method has returned.
        mHandler.sendEmptyMessage(CONNECT_STATUE);
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Must be called before a forced-offline logout, because those steps use mContext.
        mContext = context;
    }
}
