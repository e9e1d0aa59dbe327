/*
 * Shows five ranking pages in a ViewPager, each a SquareRankFragment created with index 0 to 4,
 * under a row of five tab labels. A tab tap calls setCurrentItem, which marks the tab selected,
 * slides the indicator view from startX to the tab's slot, and then switches the pager page.
 * switchUi is public and keeps startX as the indicator's current offset, so every move starts
 * where the last one ended.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.quarerix.mobile.adapter.RanksFragmentViewPagerAdapter;
import com.quarerix.mobile.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.UiUtils;

public class SquareRankListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ViewPager pager;
    private RanksFragmentViewPagerAdapter mFragmentAdapter;
    private FragmentManager fragmentManager;
    private SquareRankFragment starFrgment;
    private SquareRankFragment pluteFragment;
    private SquareRankFragment fansFragment;
    private SquareRankFragment redpacketFragment;
    private TextView starlist;
    private TextView plutelist;
    private TextView youngstarlist;
    private TextView redpacketlist;
    private TextView fans;

    private SquareRankFragment youngStarFragment;
    /**
     * Width of one tab slot, a fifth of the screen; for example, 1080 px gives 216.
     */
    private int width;
    private View translate_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_rank_new);
        initView();
    }

    private List<Fragment> mFragmentList = new ArrayList<Fragment>();

    private void initView() {
        // Computed before any animation, since switchUi multiplies it by the tab index.
        width = UiUtils.getInstance(this).getmScreenWidth() / 5;
        findViewById(R.id.title_tv_left).setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.square_rank_pager);// 定位到viewpager

        translate_iv = findViewById(R.id.translate_iv);

        plutelist = (TextView) findViewById(R.id.ranklist_plutelist);
        plutelist.setOnClickListener(this);

        starlist = (TextView) findViewById(R.id.ranklist_starlist);
        starlist.setOnClickListener(this);
        // The star tab starts selected, matching page 0 and startX 0.
        starlist.setSelected(true);

        youngstarlist = (TextView) findViewById(R.id.ranklist_youngstarlist);
        youngstarlist.setOnClickListener(this);

        redpacketlist = (TextView) findViewById(R.id.ranklist_redpacketlist);
        redpacketlist.setOnClickListener(this);

        fans = (TextView) findViewById(R.id.ranklist_fans);
        fans.setOnClickListener(this);


        fragmentManager = getSupportFragmentManager();

        // The indices match the tab mapping in onClick and switchUi: 0 star, 1 plute, 2 young
        // star, 3 fans, 4 red packet.
        starFrgment = SquareRankFragment.newInstance(0);
        pluteFragment = SquareRankFragment.newInstance(1);
        youngStarFragment = SquareRankFragment.newInstance(2);
        fansFragment = SquareRankFragment.newInstance(3);
        redpacketFragment = SquareRankFragment.newInstance(4);

        mFragmentList.add(starFrgment);
        mFragmentList.add(pluteFragment);
        mFragmentList.add(youngStarFragment);
        mFragmentList.add(fansFragment);
        mFragmentList.add(redpacketFragment);

        // The adapter receives the pager, the five fragments in index order, and 0.
        mFragmentAdapter = new RanksFragmentViewPagerAdapter(this, fragmentManager, pager, mFragmentList, 0);
        pager.setAdapter(mFragmentAdapter);
        pager.setCurrentItem(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

    public void switchUi(int position) {
        plutelist.setSelected(false);
        starlist.setSelected(false);
        youngstarlist.setSelected(false);
        redpacketlist.setSelected(false);
        fans.setSelected(false);
        switch (position) {
            case 0:
                starlist.setSelected(true);
                break;
            case 1:
                plutelist.setSelected(true);
                break;
            case 2:
                youngstarlist.setSelected(true);
                break;

            case 3:
                fans.setSelected(true);

                break;
            case 4:
                redpacketlist.setSelected(true);
                break;

            default:
                break;
        }


        // Example: with width 216, moving from tab 1 to tab 3 animates from 216 to 648, and startX
        // then becomes 648 for the next move.
        moveFrontBg(startX, width * position, position);
        startX = width * position;

    }

    public void moveFrontBg(int from, int to, int index) {
        //对应的水平距离原点偏移
        translate_iv.getLayoutParams().width = (int) getResources().getDimension(R.dimen.square_rank_title_width);
        // Moves along x only, relative to the view's layout position. setFillAfter keeps the view
        // at the end offset, which is why the next animation starts from startX.
        TranslateAnimation anim = new TranslateAnimation(from, to, 0f, 0f);
        anim.setDuration(400);
        anim.setFillAfter(true);
        translate_iv.startAnimation(anim);

    }

    /**
     * Starts at 0, the offset of tab 0.
     */
    private int startX;

    private void setCurrentItem(int i) {
        // The labels and indicator are updated before the page switch.
        switchUi(i);
        pager.setCurrentItem(i);//切换碎片
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.title_tv_left:
                finish();
                break;

            case R.id.ranklist_starlist:
                setCurrentItem(0);
                break;
            case R.id.ranklist_plutelist:
                setCurrentItem(1);
                break;
            case R.id.ranklist_youngstarlist:
                setCurrentItem(2);
                break;
            case R.id.ranklist_fans:
                setCurrentItem(3);
                break;
            case R.id.ranklist_redpacketlist:
                setCurrentItem(4);
                break;
            default:
                break;
        }
    }
}
