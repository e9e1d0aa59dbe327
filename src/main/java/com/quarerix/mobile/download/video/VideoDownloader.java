/*
 * Copies its topic list at start and walks it on one background thread, fetching each http video
 * of a type 5 topic that is not cached yet. Each file is written to a .tmp sibling and renamed
 * into place only after the whole stream has been read. Progress goes out through
 * DownLoadClientImpl whenever the whole percent changes. pauseVideo and resumeVideo gate the copy
 * loop through this object's monitor.
 */
package com.quarerix.mobile.download.video;

import android.content.Context;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.model.VideoDownLoad;
import com.quarerix.mobile.utils.VideoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * Fetches the videos of a list's topics into the video cache, one after the other, and tells
 * DownLoadClientImpl's observers how far each one is (status 9 when it is complete).
 */
public class VideoDownloader {

    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_FINISHED = 9;

    private final List<TopicInfo> mTopics;
    private boolean mPause;
    private Thread mThread;

    /** The observer may be null: the states go to the observers registered at DownLoadClientImpl. */
    public VideoDownloader(DownLoadObserver<VideoDownLoad> observer, List<TopicInfo> topics) {
        // The list is held by reference and copied when a download starts, so later changes count
        // only from the next start.
        mTopics = topics;
    }

    /** Starts fetching the videos that are not cached yet, unless that is under way. */
    public synchronized void downoadVieo() {
        // A call while the thread is alive does nothing; after it ends, a call starts a new pass
        // that skips files already cached.
        if (mTopics == null || (mThread != null && mThread.isAlive())) {
            return;
        }
        final List<TopicInfo> topics = new ArrayList<TopicInfo>(mTopics);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = MyApplication.getInstance();
                for (TopicInfo topic : topics) {
                    String url = topic.getVideourl();
                    // getType is boxed, so it is checked for null before the comparison unboxes
                    // it.
                    if (url != null && url.startsWith("http") && topic.getType() != null && topic.getType() == 5) {
                        File file = new File(VideoUtils.getVideoAbsoluteFileNameByUrl(context, url));
                        if (!file.exists()) {
                            download(url, file);
                        }
                    }
                }
            }
        });
        mThread.start();
    }

    /** The screen is left: the download waits. */
    public synchronized void pauseVideo() {
        mPause = true;
    }

    public synchronized void resumeVideo() {
        mPause = false;
        notifyAll();
    }

    /**
     * wait releases the lock, so resumeVideo can clear the flag and wake this thread.
     */
    private synchronized void waitWhilePaused() throws InterruptedException {
        while (mPause) {
            wait();
        }
    }

    private void download(String url, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = null;
            OutputStream out = null;
            try {
                int total = conn.getContentLength();
                in = conn.getInputStream();
                out = new FileOutputStream(tmp);
                byte[] buffer = new byte[8192];
                int done = 0;
                int progress = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    // Checked between chunks, so a pause takes hold within one 8192-byte chunk.
                    waitWhilePaused();
                    out.write(buffer, 0, len);
                    done += len;
                    // Long arithmetic avoids int overflow: 4,000,000 of 10,000,000 bytes gives 40.
                    // With no known length the value stays 0.
                    int now = total > 0 ? (int) (done * 100L / total) : 0;
                    // Only a change of the whole percent notifies, giving at most 101 updates per
                    // file, counting the first 0.
                    if (now != progress) {
                        progress = now;
                        DownLoadClientImpl.getInstance().notifyData(
                                new VideoDownLoad(url, file.getName(), progress, STATUS_DOWNLOADING));
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                conn.disconnect();
            }
            // The finished state is sent only when the rename succeeds.
            if (tmp.renameTo(file)) {
                DownLoadClientImpl.getInstance().notifyData(new VideoDownLoad(url, file.getName(), 100, STATUS_FINISHED));
            }
        } catch (IOException e) {
            DebugUtils.exception(e);
            tmp.delete();
        } catch (InterruptedException e) {
            // An interrupt while waiting drops the partial file.
            tmp.delete();
        }
    }
}
