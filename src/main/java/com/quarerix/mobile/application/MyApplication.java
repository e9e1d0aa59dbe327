package com.quarerix.mobile.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.alibaba.sdk.android.oss.OSSService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.loopj.android.http.PersistentCookieStore;
import com.quarerix.mobile.avsdk.control.AVContextControl;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.greendao.DaoMaster;
import com.quarerix.greendao.DaoSession;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.greendao.TutuUsersDao;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.GiftModel;
import com.quarerix.mobile.model.InitSysInfo;
import com.quarerix.mobile.model.LiveSignModel;
import com.quarerix.mobile.model.MessageRelationModel;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.xg.receiver.MiMessageReceiver;
import com.umeng.analytics.MobclickAgent;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.tauth.Tencent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * The app's process: starts the shared services and holds the state that screens share.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    /** The object store new posts' pictures and videos are put in. */
    public static OSSService ossService = new OSSService();

    /** True until the first launch has shown the tips screen (LoadingAvtivity reads "isFirst"). */
    public boolean isFirstApp;
    public boolean isLiveLocation = true;
    public File themeFile;
    /** When the server's emotion and sticker lists last changed (start-up info); null until known. */
    public InitSysInfo.ResourcesUpdateTime resourcesupdatetime;
    /** The posts a list hands to TopicDetailPagerActivity instead of an extra. */
    private ArrayList<TopicInfo> mPicList;

    private double latitude;
    private double longitude;

    private CookieStore cookieStore;

    private int newsNum;
    private int privateNum;
    /** Unread counts of the follows screen: hot topics, new fans, followed posts, topics and places; new friend requests. */
    private int newHotNum;
    private int newFanscount;
    private int newFollowNum;
    private int newfollowhtcount;
    private int newfollowpoicount;
    private int applyNum;
    /** The device speaks Chinese (texts are put together the Chinese way). */
    public boolean ischina = "zh".equals(java.util.Locale.getDefault().getLanguage());

    /** 本地数据库 */
    public static final String DB_NAME = "tutu-db";
    private DaoSession daoSession;
    /** 当前登录用户 */
    private UserInfo userinfo;

    /** 直播礼物 (from the start-up info) */
    private ArrayList<GiftModel> present_list;
    /** Sign of the IM login; tries of the login after an error (AVContextControl counts them). */
    private String liveSign;
    public int live_re_login_num = 0;
    /** Set when the IM account was logged in on another device. */
    public boolean is_killed_offline = false;
    /** Enough memory to keep pictures in the memory cache too. */
    public boolean is_max_version = Runtime.getRuntime().maxMemory() >= 64L * 1024 * 1024;
    /** The QQ session, when the user signed in with QQ. */
    public Tencent mTencent;
    private boolean rc_is_connect;
    /** Set when the private-message (RongCloud) client could not connect. */
    private boolean rc_is_error;
    /** The conversations with strangers, as the private-message list last sorted them. */
    private List<MessageRelationModel> strangerRelationList;
    /** The picture of a private chat shown last. */
    private String friendImage;
    private boolean click_home;
    private String locationProvince;
    private String locationCity;
    /** The app's version on the server (start-up info): CheckVersion offers the update from it. */
    public InitSysInfo.VersionInfo versionInfo;
    /** Screens of the app now started (on screen). */
    private int frontActivities;
    /** The app's keys at Xiaomi push. */
    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        MyContext.getInstance().init(this);
        registerActivityLifecycleCallbacks(new FrontCounter());
        MiMessageReceiver.ReciverHandler.handler = new MiMessageReceiver.ReciverHandler(this);
        MiPushClient.registerPush(this, MI_APP_ID, MI_APP_KEY);
        MobclickAgent.updateOnlineConfig(this);
        // a user signed in before (the login keeps the uid) is logged in to IM again
        if (getSharedPreferences(Constant.PREFENCES_NAME, Context.MODE_PRIVATE).getString(Constant.UID, null) != null) {
            getLiveSignRequest(true);
        }
    }

    /** Counts the app's started screens, so that the app knows whether it is in front. */
    private class FrontCounter implements ActivityLifecycleCallbacks {
        public void onActivityStarted(Activity activity) {
            frontActivities++;
        }

        public void onActivityStopped(Activity activity) {
            frontActivities--;
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    /** The main-thread handler a push message's badges and screen are brought up on. */
    public static MiMessageReceiver.ReciverHandler getHandler() {
        return MiMessageReceiver.ReciverHandler.handler;
    }

    /** One of the app's screens is on screen. */
    public boolean isApp_is_front() {
        return frontActivities > 0;
    }

    public InitSysInfo.VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /** The session: cookies that the login answer set, carried on every request. */
    public CookieStore getCookieStore() {
        if (cookieStore == null) {
            cookieStore = new PersistentCookieStore(this);
            // Cookies read back from the device lose their domain attribute, without which the
            // client sends them to no host but the exact one.
            for (Cookie cookie : cookieStore.getCookies()) {
                if (cookie instanceof BasicClientCookie) {
                    ((BasicClientCookie) cookie).setAttribute(ClientCookie.DOMAIN_ATTR, cookie.getDomain());
                }
            }
        }
        return cookieStore;
    }

    /** Asks for the splash picture and keeps its URL; the picture is fetched into the disc cache. */
    public void getLoadingUrl() {
        QGHttpRequest.getInstance().getLoadingPicUrl(this, new QGHttpHandler<String>(this, false) {
            @Override
            public void onGetDataSuccess(String data) {
                SharedPreferences preferences = getSharedPreferences("tutu", Context.MODE_PRIVATE);
                preferences.edit().putString("loading_pic_url", data == null ? "" : data).commit();
                if (data != null && data.length() > 0) {
                    ImageLoader.getInstance().loadImage(data, null);
                }
            }
        });
        getInitSysInfo();
    }

    /** The start-up info: the gifts, games, live picture size and bad words that live rooms use. */
    private void getInitSysInfo() {
        QGHttpRequest.getInstance().getInitSysInfo(this, new QGHttpHandler<InitSysInfo>(this, false) {
            @Override
            public void onGetDataSuccess(InitSysInfo data) {
                if (data != null) {
                    Gson gson = new Gson();
                    present_list = data.getGiftlist();
                    versionInfo = data.getAdrversioninfo();
                    getSharedPreferences("tutu", Context.MODE_PRIVATE).edit()
                            .putString("live_present_list", data.getGiftlist() == null ? "" : gson.toJson(data.getGiftlist()))
                            .putString("game_list", data.getGamelist() == null ? "" : gson.toJson(data.getGamelist()))
                            .putString("live_dimension", data.getLivedimension())
                            .putString("bad_words", data.getBadwordskey()).commit();
                }
            }
        });
    }

    public ArrayList<GiftModel> getPresent_list() {
        return present_list;
    }

    /** Fetches a new IM sign; with login set, logs the current user in to IM with it. */
    public void getLiveSignRequest(final boolean login) {
        QGHttpRequest.getInstance().getLiveSign(this, new QGHttpHandler<LiveSignModel>(this, false) {
            @Override
            public void onGetDataSuccess(LiveSignModel data) {
                if (data != null) {
                    liveSign = data.getLivesign();
                    if (login && getUserinfo() != null) {
                        AVContextControl.getInstance().startContext(getUserinfo().getUid(), liveSign);
                        MyContext.getInstance().connectRongyun();
                    }
                }
            }
        });
    }

    public String getLiveSign() {
        return liveSign;
    }

    /** The last position the device knows, kept for nearby places and live rooms. */
    public void initLocation() {
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null) {
                    latitude = l.getLatitude();
                    longitude = l.getLongitude();
                    readLocationNames(latitude, longitude);
                    return;
                }
            }
        } catch (SecurityException e) {
            DebugUtils.error("location: " + e.getMessage());
        }
    }

    /** Province and city of the position, from the platform geocoder off the main thread. */
    private void readLocationNames(final double lat, final double lng) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> list = new Geocoder(MyApplication.this).getFromLocation(lat, lng, 1);
                    if (list != null && list.size() > 0) {
                        locationProvince = list.get(0).getAdminArea();
                        locationCity = list.get(0).getLocality();
                    }
                } catch (IOException e) {
                    DebugUtils.error("location: " + e.getMessage());
                }
            }
        }).start();
    }

    public String getLocationProvince() {
        return locationProvince;
    }

    public String getLocationCity() {
        return locationCity;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getNewsNum() {
        return newsNum;
    }

    public void setNewsNum(int newsNum) {
        this.newsNum = newsNum;
    }

    public int getPrivateNum() {
        return privateNum;
    }

    public void setPrivateNum(int privateNum) {
        this.privateNum = privateNum;
    }

    public int getNewHotNum() {
        return newHotNum;
    }

    public void setNewHotNum(int newHotNum) {
        this.newHotNum = newHotNum;
    }

    public void setNewFanscount(int newFanscount) {
        this.newFanscount = newFanscount;
    }

    public void setNewFollowNum(int newFollowNum) {
        this.newFollowNum = newFollowNum;
    }

    public void setNewfollowhtcount(int newfollowhtcount) {
        this.newfollowhtcount = newfollowhtcount;
    }

    public void setNewfollowpoicount(int newfollowpoicount) {
        this.newfollowpoicount = newfollowpoicount;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    /** One session over the app's database for the whole process. */
    public synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, DB_NAME, null);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        }
        return daoSession;
    }

    /**
     * The logged-in user. After a restart it is the user stored as current
     * (GreenDaoUtils.updateCurrentUser), until GreenDaoUtils.outCurrentUser clears that mark.
     */
    public UserInfo getUserinfo() {
        if (userinfo == null) {
            List<TutuUsers> users = getDaoSession(this).getTutuUsersDao().queryBuilder()
                    .where(TutuUsersDao.Properties.Is_current.eq(Constant.CURRENT_1)).list();
            if (users.size() > 0) {
                setUserinfo(users.get(0));
            }
        }
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public void setUserinfo(TutuUsers user) {
        if (user == null || user instanceof UserInfo) {
            this.userinfo = (UserInfo) user;
        } else {
            Gson gson = new Gson();
            this.userinfo = gson.fromJson(gson.toJson(user), UserInfo.class);
        }
    }

    public ArrayList<TopicInfo> getmPicList() {
        return mPicList;
    }

    public void setmPicList(ArrayList<TopicInfo> mPicList) {
        this.mPicList = mPicList;
    }

    /** Puts back the session cookies and the user that a screen kept in its saved state. */
    public void recoverData(CookieStore store, UserInfo userinfo) {
        for (Cookie cookie : store.getCookies()) {
            getCookieStore().addCookie(cookie);
        }
        setUserinfo(userinfo);
    }

    public boolean isLogin() {
        return getUserinfo() != null;
    }

    public boolean isRc_is_connect() {
        return rc_is_connect;
    }

    public void setRc_is_connect(boolean rc_is_connect) {
        this.rc_is_connect = rc_is_connect;
    }

    /** Leaves RongCloud as the app quits: the client is dropped until the next connect. */
    public void existRongIMClient() {
        MyContext.getInstance().mRongIMClient = null;
        setRc_is_connect(false);
    }

    public boolean isRc_is_error() {
        return rc_is_error;
    }

    public void setStrangerRelationList(List<MessageRelationModel> strangerRelationList) {
        this.strangerRelationList = strangerRelationList;
    }

    public void setFriendImage(String friendImage) {
        this.friendImage = friendImage;
    }

    /** The chat picture shown last, which a "send to a friend" passes on. */
    public String getImgPath() {
        return friendImage;
    }

    public void setClick_home(boolean click_home) {
        this.click_home = click_home;
    }

    /** Stops the push messages of the device (on logout). */
    public void unregisterXiaoMI() {
        MiPushClient.unregisterPush(this);
    }

    /** Unread private (C2C) messages over all IM conversations. */
    public int checkUnreadNum() {
        int unreadNum = 0;
        long cnt = TIMManager.getInstance().getConversationCount();
        for (long i = 0; i < cnt; i++) {
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            if (conversation.getType() == TIMConversationType.C2C) {
                unreadNum += conversation.getUnreadMessageNum();
            }
        }
        return unreadNum;
    }
}
