/*
 * Serves a fixed list of fragments to a ViewPager and reports each selected page back to the
 * hosting screen so that the screen can move its tab. The adapter registers itself as the pager's
 * page-change listener in its constructor. The type chooses which screen class the context is cast
 * to.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quarerix.mobile.AVTuCoinTopActivity;
import com.quarerix.mobile.SquareRankListActivity;

import java.util.List;

/**
 * The pages of a ranking screen, one fragment each; a page swiped to moves the screen's tab
 * (type 0: the square rankings, type 1: the gift rankings of a live).
 */
public class RanksFragmentViewPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

	private Context mContext;
	private List<Fragment> mFragments;
	private int type;

	public RanksFragmentViewPagerAdapter(Context context, FragmentManager fm, ViewPager pager,
			List<Fragment> fragments, int type) {
		super(fm);
		this.mContext = context;
		this.mFragments = fragments;
		this.type = type;
		// Registered here, so the caller needs no second step; each adapter built on the same
		// pager adds one more listener.
		pager.addOnPageChangeListener(this);
	}

	@Override
	public Fragment getItem(int position) {
		// The fragment instances belong to the caller; FragmentPagerAdapter asks for a position
		// only when its manager holds no fragment for it yet.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public void onPageSelected(int position) {
		// The context must be a SquareRankListActivity for type 0 and an AVTuCoinTopActivity for
		// any other value, or the cast throws ClassCastException on the first page change.
		if (type == 0) {
			((SquareRankListActivity) mContext).switchUi(position);
		} else {
			((AVTuCoinTopActivity) mContext).switchUi(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
