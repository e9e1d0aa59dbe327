// Stand-in for the KSYun player (com.ksyun.media.player.KSYMediaPlayer): no decoding or drawing here.
// Preparing opens the source (a local file, or an http(s) URL fetched through the JVM's proxy
// settings) and reports prepared, or an error once the prepare timeout has passed; the first start
// after prepare reports rendering started (info 3), a reload reports info 50001. Listeners run on
// the main thread.
package com.ksyun.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KSYMediaPlayer implements IMediaPlayer {
    private static final int INFO_RENDERING_START = 3;
    private static final int INFO_RELOADED = 50001;
    private static final int ERROR_UNKNOWN = 1;
    private static final int ERROR_IO = -1004;

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private String source;
    private int prepareTimeout = 5;
    private int readTimeout = 30;
    /** Raised by reset and release, so an open still running reports nothing. */
    private volatile int generation;
    private volatile boolean prepared;
    private volatile boolean playing;
    private volatile boolean rendered;

    private KSYMediaPlayer() {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /** Nothing is buffered here. */
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    /** A source plays as a live stream here: it does not end on its own. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setBufferTimeMax(float seconds) {
    }

    /**
     * Ignored here; the real player uses the mode to fit video frames to the surface.
     */
    public void setVideoScalingMode(int mode) {
    }

    /**
     * The holder is ignored here, while the real player draws decoded frames on the given surface.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IOException("no data source");
        }
        source = path;
    }

    /** Prepare and read timeouts, in seconds. */
    public void setTimeout(int prepareTimeout, int readTimeout) {
        this.prepareTimeout = prepareTimeout;
        this.readTimeout = readTimeout;
    }

    public void prepareAsync() {
        open(source, false);
    }

    /**
     * The flush flag is ignored here, while the real player drops its buffered data when it is
     * true.
     */
    public void reload(String path, boolean flush) {
        source = path;
        open(path, true);
    }

    public synchronized void start() {
        if (prepared && !playing) {
            playing = true;
            if (!rendered) {
                rendered = true;
                final int gen = generation;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gen == generation && infoListener != null) {
                            infoListener.onInfo(KSYMediaPlayer.this, INFO_RENDERING_START, 0);
                        }
                    }
                });
            }
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public synchronized void reset() {
        generation++;
        prepared = false;
        playing = false;
        rendered = false;
        source = null;
    }

    /**
     * Release only resets here, so the object can be given a source and prepared again; the real
     * player frees its native resources.
     */
    public void release() {
        reset();
    }

    private void open(final String path, final boolean reload) {
        final int gen = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = path != null && reachable(path);
                Runnable report = new Runnable() {
                    @Override
                    public void run() {
                        if (gen != generation) {
                            return;
                        }
                        if (!ok) {
                            if (errorListener != null) {
                                errorListener.onError(KSYMediaPlayer.this, ERROR_UNKNOWN, ERROR_IO);
                            }
                        } else if (reload) {
                            if (infoListener != null) {
                                infoListener.onInfo(KSYMediaPlayer.this, INFO_RELOADED, 0);
                            }
                        } else {
                            prepared = true;
                            if (preparedListener != null) {
                                preparedListener.onPrepared(KSYMediaPlayer.this);
                            }
                        }
                    }
                };
                if (ok) {
                    handler.post(report);
                } else {
                    handler.postDelayed(report, prepareTimeout * 1000L);
                }
            }
        }).start();
    }

    /** Whether the source has content: an existing local file, or an http(s) URL answering 2xx. */
    private boolean reachable(String path) {
        try {
            if (path.startsWith("http://") || path.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setConnectTimeout(prepareTimeout * 1000);
                conn.setReadTimeout(readTimeout * 1000);
                try {
                    if (conn.getResponseCode() / 100 != 2) {
                        return false;
                    }
                    InputStream in = conn.getInputStream();
                    boolean hasData = in.read() != -1;
                    in.close();
                    return hasData;
                } finally {
                    conn.disconnect();
                }
            }
            return new File(path.startsWith("file://") ? path.substring(7) : path).isFile();
        } catch (IOException e) {
            return false;
        }
    }
}
