/*
 * Keeps one shared list of download observers and hands each VideoDownLoad to all of them on the
 * main thread, so download threads don't call observers directly.
 */
package com.quarerix.mobile.download.video;

import android.os.Handler;
import android.os.Looper;

import com.quarerix.mobile.model.VideoDownLoad;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the state of every video download to the registered screens, on the main thread.
 */
public class DownLoadClientImpl {

    private static DownLoadClientImpl instance;
    /**
     * With a copy-on-write list, observers can register or leave during a delivery without
     * breaking the loop, which walks the list as it was when the loop began.
     */
    private final List<DownLoadObserver<VideoDownLoad>> mObservers = new CopyOnWriteArrayList<DownLoadObserver<VideoDownLoad>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownLoadClientImpl getInstance() {
        if (instance == null) {
            instance = new DownLoadClientImpl();
        }
        return instance;
    }

    public void registerObserver(DownLoadObserver<VideoDownLoad> observer) {
        // Registering the same observer twice adds it only once.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(DownLoadObserver<VideoDownLoad> observer) {
        mObservers.remove(observer);
    }

    void notifyData(final VideoDownLoad download) {
        // The same download object goes to every observer, in the order they registered.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownLoadObserver<VideoDownLoad> observer : mObservers) {
                    observer.notifyData(download);
                }
            }
        });
    }
}
