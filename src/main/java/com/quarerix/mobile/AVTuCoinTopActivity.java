/*
 * Shows two coin-sender ranking pages in a ViewPager: page 0 is built for the topicid extra and
 * page 1 for the liveuid extra. Tapping a tab header goes through setCurrentItem, which marks that
 * tab selected, slides a half-screen-wide cursor under it and turns the pager. The cursor's last
 * offset is kept in startX so each slide starts where the previous one ended.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.mobile.adapter.RanksFragmentViewPagerAdapter;
import com.quarerix.mobile.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.UiUtils;

public class AVTuCoinTopActivity extends BaseFragmentActivity implements View.OnClickListener {
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private RanksFragmentViewPagerAdapter mFragmentAdapter;
	private ViewPager pager;
	private TextView top_one_tv, top_all_tv;
	private View translate_view;

	private AVTuCoinTopFragment singleCoinTopFrgment;
	private AVTuCoinTopFragment allCoinTopFrgment;

	private FragmentManager fragmentManager;
	/**
	 * Half the screen width in pixels; it is both the cursor's width and the distance between the
	 * two tab positions.
	 */
	private int width;
	/**
	 * Pixel offset the cursor was last animated to; 0 means it sits under the first tab.
	 */
	private int startX = 0;

	private String topicid;
	private String liveuid;
	/**
	 * Shared with both fragments, which hand it to their HTTP handlers.
	 */
	public RelativeLayout container_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qav_tucoin_top);
		// The extras are read before initView because the fragments are created there with these
		// values.
		topicid = getIntent().getStringExtra("topicid");
		liveuid = getIntent().getStringExtra("liveuid");
		initView();

	}

	private void initView() {
		width = UiUtils.getInstance(this).getmScreenWidth() / 2;
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);

		findViewById(R.id.qav_tucion_title_tv_left).setOnClickListener(this);
		top_one_tv = (TextView) findViewById(R.id.qav_tucion_left_top_one_tv);
		top_all_tv = (TextView) findViewById(R.id.qav_tucion_right_top_all_tv);
		translate_view = findViewById(R.id.translate_iv);
		top_one_tv.setOnClickListener(this);
		top_all_tv.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.av_coin_top_pager);
		translate_view = findViewById(R.id.translate_iv);
		translate_view.getLayoutParams().width = width;
		fragmentManager = getSupportFragmentManager();
		// The first argument becomes the fragment's type, which picks its request; the list order
		// must match tab indices 0 and 1 used in onClick.
		singleCoinTopFrgment = AVTuCoinTopFragment.newInstance(0, topicid, liveuid, container_rl);
		allCoinTopFrgment = AVTuCoinTopFragment.newInstance(1, topicid, liveuid, container_rl);
		mFragmentList.add(singleCoinTopFrgment);
		mFragmentList.add(allCoinTopFrgment);

		mFragmentAdapter = new RanksFragmentViewPagerAdapter(this, fragmentManager, pager, mFragmentList, 1);
		pager.setAdapter(mFragmentAdapter);
		// Page 0 matches the initial startX of 0.
		pager.setCurrentItem(0);
	}

	public void switchUi(int index) {
		switch (index) {
		case 0:
			top_one_tv.setSelected(true);
			top_all_tv.setSelected(false);
			break;
		case 1:
			top_one_tv.setSelected(false);
			top_all_tv.setSelected(true);
			break;
		default:
			break;
		}
		// Example: on a 1080-pixel screen width is 540, so going from tab 0 to tab 1 animates from
		// 0 to 540 and startX becomes 540.
		moveFrontBg(startX, width * index, index);
		startX = width * index;
	}

	/**
	 * 动画方式移动光标
	 * 
	 * @param startX
	 * @param toX
	 */
	public void moveFrontBg(int startX, int toX, int index) {
		translate_view.getLayoutParams().width = width;
		// The X values are pixel offsets from the view's laid-out position, so the animation moves
		// only the drawing and the layout stays at the first tab.
		TranslateAnimation anim = new TranslateAnimation(startX, toX, 0f, 0);
		anim.setDuration(400);
		anim.setFillAfter(true);// true:图片停在动画结束位置
		translate_view.startAnimation(anim);
	}

	private void setCurrentItem(int index) {
		switchUi(index);
		pager.setCurrentItem(index);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.qav_tucion_title_tv_left:
			finish();
			break;
		case R.id.qav_tucion_left_top_one_tv:
			setCurrentItem(0);
			break;

		case R.id.qav_tucion_right_top_all_tv:
			setCurrentItem(1);
			break;

		default:
			break;
		}

	}

}
