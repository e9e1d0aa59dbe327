package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.quarerix.mobile.base.BaseFragmentActivity;

/**
 * 首页: the home tab, the live rooms (HomeLiveFragment) or the following feed
 * (HomeFollowFragment), one at a time; each switches to the other with switchFragment().
 */
public class HomeFragmentActivity extends BaseFragmentActivity {

    private HomeLiveFragment mLiveFragment;
    private HomeFollowFragment mFollowFragment;
    private Fragment mCurrentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fragment);
        mLiveFragment = new HomeLiveFragment();
        mFollowFragment = new HomeFollowFragment();
        mCurrentFragment = mLiveFragment;
        getSupportFragmentManager().beginTransaction().add(R.id.home_fragment_container, mLiveFragment).commit();
    }

    /** Shows the live rooms in place of the following feed, or the other way round. */
    public void switchFragment() {
        Fragment to = mCurrentFragment == mLiveFragment ? mFollowFragment : mLiveFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(mCurrentFragment);
        if (to.isAdded()) {
            transaction.show(to);
        } else {
            transaction.add(R.id.home_fragment_container, to);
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
}
