package com.quarerix.mobile;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quarerix.mobile.base.BaseFragmentActivity;
import com.quarerix.mobile.base.ITopicDisplay;
import com.quarerix.mobile.download.video.VideoDownloader;
import com.quarerix.mobile.view.AutoCoverFlowHelper;

/**
 * 首页: the home tab, the live rooms (HomeLiveFragment) or the following feed
 * (HomeFollowFragment), one at a time; each switches to the other with switchFragment(). The
 * feed's rows show their topics through this screen (ITopicDisplay).
 */
public class HomeFragmentActivity extends BaseFragmentActivity implements ITopicDisplay {

    private HomeLiveFragment mLiveFragment;
    private HomeFollowFragment mFollowFragment;
    private Fragment mCurrentFragment;
    /** Plays the videos of the feed. */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private boolean mIsPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fragment);
        mLiveFragment = (HomeLiveFragment) getSupportFragmentManager().findFragmentByTag("live");
        mFollowFragment = (HomeFollowFragment) getSupportFragmentManager().findFragmentByTag("follow");
        if (mFollowFragment == null) {
            mFollowFragment = new HomeFollowFragment();
        }
        if (mLiveFragment == null) {
            mLiveFragment = new HomeLiveFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.home_fragment_container, mLiveFragment, "live").commit();
        }
        mCurrentFragment = mFollowFragment.isAdded() && !mFollowFragment.isHidden() ? mFollowFragment : mLiveFragment;
    }

    /** Shows the live rooms in place of the following feed, or the other way round. */
    public void switchFragment() {
        Fragment to = mCurrentFragment == mLiveFragment ? mFollowFragment : mLiveFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(mCurrentFragment);
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(R.id.home_fragment_container, to, to == mLiveFragment ? "live" : "follow");
        }
        transaction.commitAllowingStateLoss();
        mCurrentFragment = to;
    }

    /**
     * A post just written (action add_topic_action, extra uploadTopic) or paid for with a red
     * packet (action redpackage_home_follow_action): shown on the following feed.
     */
    public void showNewTopic(Intent intent) {
        if (mCurrentFragment != mFollowFragment) {
            switchFragment();
        }
        mFollowFragment.addNewTopic(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaPlayer.release();
    }

    @Override
    public AutoCoverFlowHelper getFlowHelper() {
        return mFollowFragment.getFlowHelper();
    }

    @Override
    public View getConvertView() {
        return null;
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public VideoDownloader getDownloader() {
        return null;
    }

    @Override
    public int getBlockTopic() {
        return 0;
    }

    @Override
    public void showLayerMask() {
    }

    @Override
    public boolean isPause() {
        return mIsPause;
    }

    @Override
    public int getDownloadPos() {
        return 0;
    }
}
