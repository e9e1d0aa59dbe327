package com.quarerix.mobile.download.video;

/**
 * A screen that shows the videos of its topics: it is told how their downloads go (registered at
 * DownLoadClientImpl) and holds the downloader of its list.
 */
public interface DownLoadObserver<T> {

    void notifyData(T t);

    VideoDownloader getDownloader();
}
