/*
 * Wraps the Tencent IM SDK (TIMManager) session as a lazily created singleton. startContext stores
 * the user identifier and signature, then calls login. login disables crash reporting, initialises
 * the SDK and registers a status listener that forwards a forced-offline event to MyContext's
 * handler. It then logs in asynchronously. If the ticket is rejected, a fresh signature is
 * requested from MyApplication; other errors retry login, bounded by a counter that MyApplication
 * holds. logout ends the IM session.
 */
package com.quarerix.mobile.avsdk.control;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.TIMUserStatusListener;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.application.MyContext;

import shouji.gexing.framework.utils.DebugUtils;

public class AVContextControl {

  private static final String TAG = "AvContextControl";
  private static final String ACCOUNT_TYPE = "ACCOUNT_TYPE_PLACEHOLDER";
  private static final int SDK_APPID = 0;
  private boolean mIsInStartContext = false;
  private boolean mIsInStopContext = false;

  private String mSelfIdentifier = "";
  private String mPeerIdentifier = "";
  private String mUserSig = "";

  private boolean isStartContext = false;


  private String identifier ="";




  public static AVContextControl instance = null;

  public static AVContextControl getInstance() {
    if (instance == null) {
      instance = new AVContextControl();
    }
    return instance;
  }

  AVContextControl() {

  }


  /**
   * Stores the credentials and starts an asynchronous login; the returned 0 says nothing about
   * whether the login succeeded.
   */
  public int startContext(String identifier, String usersig) {
    setAVConfig(identifier, usersig);
    login();
    return 0;
  }

  /**
   * 设置用户identifier/usersig信息
   */
  public void setAVConfig(String identifier, String usersig) {
    // identifier feeds the TIMUser built in login, while mSelfIdentifier is what getSelfIdentifier
    // reports.
    this.identifier = identifier;
    mSelfIdentifier = identifier;
    mUserSig = usersig;
  }

  /**
   * 是否正在初始化
   */
  boolean getIsInStartContext() {
    return mIsInStartContext;
  }

  /**
   * 是否正在停止
   */
  boolean getIsInStopContext() {
    return mIsInStopContext;
  }

  boolean setIsInStopContext(boolean IsInStopContext) {
    this.mIsInStopContext = IsInStopContext;
    return mIsInStopContext;
  }

  /**
   * 是否已经初始化
   */
  boolean hasAVContext() {
    return true;
  }

  /**
   * 自己的identifier
   */
  public String getSelfIdentifier() {
    return mSelfIdentifier;
  }

  /**
   * 对方的identifier
   */
  String getPeerIdentifier() {
    return mPeerIdentifier;
  }

  void setPeerIdentifier(String PeerIdentifier) {
    this.mPeerIdentifier = PeerIdentifier;
  }

  /**
   * 登陆
   */
  public void login() {
    // 取消crash上报
    TIMManager.getInstance().disableCrashReport();
    // 初始化SDK基本配置
    TIMManager.getInstance().init(MyApplication.getInstance());
    // 设置用户状态变更事件监听器
    TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
      @Override
      public void onForceOffline() {
        DebugUtils.error("用户被踢下线IM－－－－－－");
        if (MyContext.getInstance() != null && MyContext.getInstance().getmHandler() != null) {
          // Only posts KICKED_OFFLINE, so the dialog work runs on MyContext's handler thread
          // rather than inside the SDK callback.
          MyContext.getInstance().getmHandler().sendEmptyMessage(MyContext.getInstance().KICKED_OFFLINE);
        }
      }

      @Override
      public void onUserSigExpired() {
      }

    });

    // 登录，参数：应用标识（sdkappid），用户帐号，用户帐号票据，登录回调
    TIMUser user = new TIMUser();
    user.setAccountType(ACCOUNT_TYPE);
    user.setAppIdAt3rd(Integer.toString(SDK_APPID));
    user.setIdentifier(identifier);
    TIMManager.getInstance().login(SDK_APPID, user, mUserSig, new TIMCallBack() {
      @Override
      public void onError(int code, String desc) {
        // 70001: 票据无效，重新获取签名
        if (code == 70001) {
          DebugUtils.error("TIMManager.getInstance().login failed－－－－－－－ imsdk error code  = " + code + "getLiveSignRequest");
          // No immediate retry here; getLiveSignRequest(true) is asked for a new signature
          // instead.
          MyApplication.getInstance().getLiveSignRequest(true);
        } else {
          DebugUtils.error("TIMManager.getInstance().login failed－－－－－－－ imsdk error code  = " + code + ", desc = " + desc);
          // The counter lives in MyApplication and is only incremented here: starting from 0,
          // failures raise it to 1, 2 and 3 with a retry each time, so at most four attempts are
          // made before it stops.
          if (MyApplication.getInstance().live_re_login_num < 3) {
            MyApplication.getInstance().live_re_login_num++;
            login();
          }
        }
      }

      @Override
      public void onSuccess() {
        DebugUtils.error("TIMManager.getInstance().login sucess－－－－－－");
        // 系统IM通道: the keep-alive answers and the live lists the system account pushes
        TIMMessageReciverListener.getInsatance(MyApplication.getInstance()).getSysIMUid();
      }
    });
  }

  /**
   * 下线
   */
  public void logout() {
    // Ends the IM session without a callback; called from the offline dialog's logout button.
    TIMManager.getInstance().logout();
  }

}
