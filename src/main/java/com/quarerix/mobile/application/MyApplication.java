package com.quarerix.mobile.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.sdk.android.oss.OSSService;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.loopj.android.http.PersistentCookieStore;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.greendao.DaoMaster;
import com.quarerix.greendao.DaoSession;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.greendao.TutuUsersDao;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.InitSysInfo;
import com.quarerix.mobile.model.UserInfo;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.ClientCookie;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.File;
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

    /** 本地数据库 */
    public static final String DB_NAME = "tutu-db";
    private DaoSession daoSession;
    /** 当前登录用户 */
    private UserInfo userinfo;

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
                    return;
                }
            }
        } catch (SecurityException e) {
            DebugUtils.error("location: " + e.getMessage());
        }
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

    /** One session over the app's database for the whole process. */
    public synchronized DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME, null);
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
}
