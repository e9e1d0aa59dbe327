package com.quarerix.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quarerix.mobile.base.BaseFragmentActivity;

/**
 * The square tab: hosts the square page (SquareFragment) and, switched by the old square menus,
 * the sign wall (SquareZanFragment) and the new-users wall (SquareNewFragment).
 */
public class SquareActivity extends BaseFragmentActivity {

	private SquareFragment squareFragment;
	private SquareZanFragment zanFragment;
	private SquareNewFragment newFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square);
		squareFragment = new SquareFragment();
		showFragment(squareFragment);
	}

	/**
	 * Shows the part of the square the tapped menu item names: tv_zan the sign wall, tv_new the
	 * new-users wall, anything else the square page.
	 */
	public void refreshFragment(View view) {
		switch (view.getId()) {
		case R.id.tv_zan:
			if (zanFragment == null) {
				zanFragment = new SquareZanFragment();
			}
			showFragment(zanFragment);
			break;
		case R.id.tv_new:
			if (newFragment == null) {
				newFragment = new SquareNewFragment();
			}
			showFragment(newFragment);
			break;
		default:
			showFragment(squareFragment);
			break;
		}
	}

	private void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
	}
}
