/*
 * Polls the server for the home live list every 20 seconds and caches the result in the database.
 * Instances are kept per string key in a static map. actionTimer stores the listener and starts a
 * Timer whose task posts to the handler, which issues the request on the handler's thread. A
 * successful response updates two Constant values, reports SUCCESS to the listener and writes the
 * items with expiry times on a new thread; a failure reports FAILURE.
 */
package com.quarerix.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HomeLiveItem;
import com.quarerix.mobile.model.HomeLiveModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * 首页获取数据头层
 */
public class HomeGetDataUtil {

    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int FINISH = 2;

    private Timer timer;
    private Context context;
    private static HomeGetDataUtil instance;
    private HomeGetDataUtilInterface listener;
    private static Map<String, HomeGetDataUtil> myThreadLocal = new HashMap<String, HomeGetDataUtil>();

    /**
     * Created with the looper of the thread that builds the instance, so getInstance must run on a
     * thread with a looper. The message code is ignored, and every message triggers one request.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            if (context != null){

                getListOfLiveInfo();
            }
        }
    };

    public interface HomeGetDataUtilInterface{

        void onFinish(int status);
    }

    private HomeGetDataUtil(Context context){

        this.context = context;
    }

    /**
     * Only drops the map entry; a timer started on that instance keeps running until removeTimer
     * is called on it.
     */
    public static synchronized void removeInstance(String key) {

        myThreadLocal.remove(key);
        Log.e("","ddddddddddddddddddddd");
    }

    public static synchronized HomeGetDataUtil getInstance(String key, Context context){

        // The context of the first call for a key is kept; later calls with the same key return
        // that instance and ignore their context.
        if (myThreadLocal.get(key) == null) {

            myThreadLocal.put(key, new HomeGetDataUtil(context));
        }

        return myThreadLocal.get(key);
    }

    /**
     * Start the timer
     */
    public void actionTimer(HomeGetDataUtilInterface listener){

        this.listener = listener;

        // Any earlier timer is cancelled first, so at most one schedule runs per instance; the new
        // one fires at once and then every 20000 ms.
        if (timer != null){

            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new MyTimerTask(), 0, 20000L);
    }

    /**
     * Cancels the timed task
     */
    public void removeTimer(){

        if (timer != null){

            timer.cancel();
            timer = null;
        }
    }

    private class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            handler.sendEmptyMessage(SUCCESS);
        }
    }

    /**
     * Stores the live list with its expiry time in the database
     * @param data
     */
    private void insertData2Database(final HomeLiveModel data){

        final List<HomeLiveItem> homeLiveItems = new ArrayList<HomeLiveItem>();
        // Taken once before the thread starts, so every item shares one base time: with
        // expirestime 60, each expiry is 60 * 1000 ms after it.
        final long current_sys = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < data.getLivelist().size(); i++) {

                    HomeLiveItem item = data.getLivelist().get(i);

                    item.setExprisetime(data.getExpirestime() * 1000 + current_sys);

                    homeLiveItems.add(item);
                }

                if (homeLiveItems.size() > 0 && context != null) {

                    GreenDaoUtils.insertLiveInfo(context, homeLiveItems);
                }
            }
        }).start();
    }

    /**
     * Requests the live list
     */
    private void getListOfLiveInfo() {

        QGHttpRequest.getInstance().getAllLiveList(context, null,
                new QGHttpHandler<HomeLiveModel>(context) {


                    @Override
                    public void onGetDataSuccess(HomeLiveModel data) {

                        if (Constant.FULLSCREENLIVECOUNT != data.getFullscreenlivecount()) {
                            Constant.FULLSCREENLIVECOUNT = data.getFullscreenlivecount();
                        }

                        Constant.MINDEXSHOWCOUNT = data.getIndexshowcount();//首页数据显示多少条
                        listener.onFinish(SUCCESS);

                        if (data != null) {

                            insertData2Database(data);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);

                        listener.onFinish(FAILURE);
                    }
                });
    }
}
