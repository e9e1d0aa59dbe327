// Stand-in for the KSYun live streamer (com.ksyun.media.streamer.kit.KSYStreamer): there is no camera
// or RTMP push here. It keeps the preview and stream state and reports them to the listeners on the
// main thread: info 1000 when the camera preview starts, info 0 when a stream to the set URL starts.
package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYStreamer {
    private static final int INFO_STREAM_STARTED = 0;
    private static final int INFO_CAMERA_OPENED = 1000;

    public interface OnInfoListener {
        void onInfo(int what, int msg1, int msg2);
    }

    public interface OnErrorListener {
        void onError(int what, int msg1, int msg2);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
    private final GLRender glRender = new GLRender();
    private final CameraCapture cameraCapture = new CameraCapture();
    private OnInfoListener infoListener;
    private String url;
    private volatile boolean previewing;
    private volatile boolean streaming;
    private volatile boolean released;

    public KSYStreamer(Context context) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void updateUrl(String url) {
        this.url = url;
    }

    public void setDisplayPreview(GLSurfaceView view) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    /** Nothing here fails the way a camera or network would, so no error is reported. */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
    }

    public void enableDebugLog(boolean enable) {
    }

    public void setEnableCameraMirror(boolean mirror) {
    }

    public ImgTexFilterMgt getImgTexFilterMgt() {
        return filterMgt;
    }

    public GLRender getGLRender() {
        return glRender;
    }

    public CameraCapture getCameraCapture() {
        return cameraCapture;
    }

    public void setPreviewResolution(int index) {
    }

    public void setTargetResolution(int index) {
    }

    public void setPreviewFps(float fps) {
    }

    public void setTargetFps(float fps) {
    }

    public void setVideoKBitrate(int initial, int max, int min) {
    }

    public void setAudioSampleRate(int rate) {
    }

    public void setAudioKBitrate(int kbps) {
    }

    public void setEncodeMethod(int method) {
    }

    public void setEnableStreamStatModule(boolean enable) {
    }

    /**
     * Does nothing here, while the real streamer swaps between front and back cameras.
     */
    public void switchCamera() {
    }

    /**
     * Ignored here; the real streamer silences captured audio in the pushed stream.
     */
    public void setMuteAudio(boolean mute) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void startCameraPreview() {
        if (!previewing) {
            previewing = true;
            info(INFO_CAMERA_OPENED);
        }
    }

    public void stopCameraPreview() {
        previewing = false;
    }

    /** False without a URL; true once streaming, reporting info 0 when the stream starts. */
    public synchronized boolean startStream() {
        if (released || url == null || url.length() == 0) {
            return false;
        }
        if (!streaming) {
            streaming = true;
            info(INFO_STREAM_STARTED);
        }
        return true;
    }

    public synchronized void stopStream() {
        streaming = false;
    }

    public void release() {
        released = true;
        streaming = false;
        previewing = false;
    }

    private void info(final int what) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && infoListener != null) {
                    infoListener.onInfo(what, 0, 0);
                }
            }
        });
    }
}
