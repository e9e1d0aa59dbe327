/*
 * Builds the personal page's pager from PersonalTabItem entries. Each page is a new instance of
 * its tab's fragment class, created by class name, and the tab's title labels the page.
 */
package com.quarerix.mobile.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quarerix.mobile.model.PersonalTabItem;

import java.util.ArrayList;

/**
 * 个人主页的标签页: one fragment of its tab's class per tab (works, favourites)
 */
public class ViewPagerAdapterPersonal extends FragmentPagerAdapter {
	private Context mContext;
	private ArrayList<PersonalTabItem> mTabs;

	public ViewPagerAdapterPersonal(Context context, FragmentManager fm, ArrayList<PersonalTabItem> tabs) {
		super(fm);
		mContext = context;
		mTabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		// Fragment.instantiate needs a public no-argument constructor and passes no arguments.
		// FragmentPagerAdapter calls this only when its manager has no fragment for the position
		// yet.
		return Fragment.instantiate(mContext, mTabs.get(position).fragmentClass.getName());
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}
}
