/*
 * Wraps a SoundPool of up to four streams and a map from raw resource to loaded sound id. The
 * first toPlay of a resource only starts loading it, and the load listener plays it once loading
 * succeeds. Later calls play the cached id at once. The user's choice to receive messages is
 * stored in shared preferences and defaults to true.
 */
package com.quarerix.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.quarerix.mobile.constant.Constant;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's short sound effects (res/raw), and the user's choice to receive messages.
 */
public class PlaySound {

    private static final String KEY_RECEIVE = "isReceive";

    private static PlaySound instance;
    private final Context mContext;
    private final SoundPool mSoundPool;
    /** raw resource -> sound id, once loaded */
    private final Map<Integer, Integer> mLoaded = new HashMap<Integer, Integer>();

    private PlaySound(Context context) {
        // The singleton keeps the application context so it does not hold on to the Activity that
        // created it.
        mContext = context.getApplicationContext();
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // the first play of a sound waits for its loading
                if (status == 0) {
                    soundPool.play(sampleId, 1, 1, 0, 0, 1);
                }
            }
        });
    }

    public static synchronized PlaySound getInstance(Context context) {
        if (instance == null) {
            instance = new PlaySound(context);
        }
        return instance;
    }

    public void toPlay(int rawId) {
        // A missing entry means this resource has never been loaded.
        Integer soundId = mLoaded.get(rawId);
        if (soundId == null) {
            mLoaded.put(rawId, mSoundPool.load(mContext, rawId, 1));
        } else {
            mSoundPool.play(soundId, 1, 1, 0, 0, 1);
        }
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(Constant.PLAY_SOUND_PERFERENCE, Context.MODE_PRIVATE);
    }

    public boolean getisReceive() {
        return preferences(mContext).getBoolean(KEY_RECEIVE, true);
    }

    public void setReceive(Context context, boolean isReceive) {
        // commit writes the value to storage before it returns.
        preferences(context).edit().putBoolean(KEY_RECEIVE, isReceive).commit();
    }
}
