/*
 * Joins a MediaPlayer to this view's SurfaceTexture through a Surface, whichever of the two
 * arrives first. setMediaPlayer attaches at once if the texture exists; otherwise
 * onSurfaceTextureAvailable does it. prepare loads synchronously and sets mPrepared, which gates
 * play and pause. Leaving the window releases the Surface and the player too, so the view owns the
 * player.
 */
package com.quarerix.mobile.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import shouji.gexing.framework.utils.DebugUtils;

/**
 * Plays one video over and over on a TextureView with the MediaPlayer it is given; the player is
 * released when the view leaves the window.
 */
public class VideoPlayTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mMediaPlayer;
    /**
     * True only after a prepare that succeeded; after a failed one, play does nothing.
     */
    private boolean mPrepared;
    private Surface mSurface;

    public VideoPlayTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /**
     * Must be called before prepare, which uses the player unchecked.
     */
    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        mMediaPlayer = mediaPlayer;
        mMediaPlayer.setLooping(true);
        if (isAvailable()) {
            if (mSurface == null) {
                mSurface = new Surface(getSurfaceTexture());
            }
            mMediaPlayer.setSurface(mSurface);
        }
    }

    /** Loads the video (a path or URL). */
    public void prepare(String path) {
        mPrepared = false;
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            mPrepared = true;
        } catch (IOException | RuntimeException e) {
            DebugUtils.exception(e);
        }
    }

    public void play() {
        if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A new texture replaces the old Surface, which is released first.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the view release the SurfaceTexture; the player is unhooked before
        // the Surface goes.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mPrepared = false;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
    }
}
