/*
 * Shows the home feed of live topics in a pull-to-refresh list, filled from locally stored topic
 * data each time a topic-update broadcast arrives. On view creation the fragment registers one
 * receiver for update, follow, remark, connectivity and system-dialog broadcasts, then sends the
 * update broadcast itself, so the first fill goes through the same receiver path as later ones.
 * onResume starts a shared timer helper keyed by the class's simple name, onPause removes it, and
 * a pull-to-refresh starts it again. Taps on the bar, the header row and list items all reach one
 * click handler, and a double tap on the title bar scrolls the list to the top.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.XListView;
import com.handmark.pulltorefresh.library.QuickReturnType;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.HomeLiveAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.avsdk.control.Constants;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.HomeLiveItem;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.HomeGetDataUtil;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.QuickReturnListViewOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.NetUtils;

/**
 * 首页直播直播界面
 */
public class HomeLiveFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        XListView.IXListViewListener {

    /**
     * Set to the latest instance whose view was created. getInstance returns null until then, and
     * nothing in this class clears it afterwards.
     */
    private static HomeLiveFragment liveFrgment;
    private XListView listView;
    private HomeLiveAdapter adapter;
    private TextView tv_home_live;
    private TextView tv_home_friend;


    private TopicBroadcastReceiver mTopicBroadcastReceiver;

    /**
     * Rows of the main list. The topic-update broadcast replaces the whole list, and the remark
     * and follow broadcasts edit its items in place.
     */
    private List<HomeLiveItem> liveItemList;
    /**
     * Friends' live topics, read at the same time as liveItemList and handed to the adapter as a
     * separate list.
     */
    private List<HomeLiveItem> friendsLiveItemList;

    /**
     * Topic chosen by the last tap on a live mark. startAVActivity reads this field rather than
     * taking a parameter.
     */
    private TopicInfo mTopicinfo;



    private BaseDialog dialog;//底部进入登录界面的弹出框
    private View loginView;

    private RelativeLayout mTitleBarRl;
    private QuickReturnListViewOnScrollListener scrollListener;

    private Handler mHandler;

    private GestureDetector mGestureDetector;

    /**
     * True selects the live tab and false the friend tab. onCreateView sets it from the isHot
     * argument.
     */
    private boolean isLive = true;
    private LinearLayout home_bottom_bar;

    private RelativeLayout empty_rl;
    private TextView empty_tv;
    private TextView top_news_tv;

    /**
     * Handed unchanged to the adapter's setIndexShowCount on every refill.
     */
    private int indexshowcount = 10000;

    public static HomeLiveFragment getInstance() {
        return liveFrgment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments isLive stays true. With a bundle that lacks the isHot key, getBoolean
        // returns false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isLive = bundle.getBoolean("isHot");

        }
        liveFrgment = this;

        View view = inflater.inflate(R.layout.activity_home_live, null);
        initView(view);
        // initView must run first, because it registers the receiver that the broadcast sent by
        // initData has to reach.
        initData();
        return view;
    }

    private void initData() {

        // The list is not filled here. The broadcast makes the receiver load the stored topics and
        // bind them.
        Intent intent = new Intent();
        intent.setAction("com.quarerix.mobile.home_live_topicinfo_update_action");
        getActivity().sendBroadcast(intent);

    }

    private void initView(View view) {
        //ActionBar.
        view.findViewById(R.id.iv_add_friend).setOnClickListener(this);
        view.findViewById(R.id.iv_square_rank).setOnClickListener(this);

         home_bottom_bar = (LinearLayout) view.findViewById(R.id.home_bottom_bar);

        tv_home_live = (TextView) view.findViewById(R.id.tv_home_fav);
        tv_home_live.setOnClickListener(this);
        tv_home_friend = (TextView) view.findViewById(R.id.tv_home_friend);
        tv_home_friend.setOnClickListener(this);

        // Exactly one of the two tabs is highlighted, chosen by isLive.
        if (isLive) {
            tv_home_live.setSelected(true);
            tv_home_friend.setSelected(false);

        } else {
            tv_home_live.setSelected(false);
            tv_home_friend.setSelected(true);
        }


        // Starts empty. The topic-update broadcast later replaces it with the stored list.
        liveItemList = new ArrayList<HomeLiveItem>();

         empty_rl = (RelativeLayout)view.findViewById(R.id.fragment_empty_rl);//提示列表数据为空的LL

         empty_tv = (TextView)view.findViewById(R.id.tv_emtpy_tip);
        empty_tv.setText(getActivity().getString(R.string.home_live_empty));

         top_news_tv = (TextView)view.findViewById(R.id.fragment_top_friends_live_news_tv);

        // Builds two lines from HTML: the follow title, then the recent-follow hint in small gray
        // text.
        String new_str = getActivity().getResources().getString(R.string.home_live_follow_user) + "<br/>" +
                         "<font color='#999999'><small>"+getActivity().getResources().getString(R.string.home_live_follow_user_recent)+"</small></font>";

         top_news_tv.setText(android.text.Html.fromHtml(new_str));

        view.findViewById(R.id.fragment_top_friends_live_news_rl).setOnClickListener(this);

        listView = (XListView) view.findViewById(R.id.lv_pic_list);
        // Row clicks routed through setClickListener reach onClick, which reads a TopicInfo from
        // the view tag for the icon, name and live-mark ids.
        adapter = new HomeLiveAdapter(getActivity(), true);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        // Only pull-to-refresh is enabled, so onRefresh is called and onLoadMore has nothing to
        // do.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        mTitleBarRl = (RelativeLayout) view.findViewById(R.id.home_action_bar);

        // Order matters here: the scroll listener needs home_bottom_bar and mTitleBarRl already
        // bound, and the receiver must be registered before initData sends its broadcast.
        notifyNetStatus();
        addListViewListener();
        registerBroadCast();
        mHandler = new Handler();

        // Touches on the title bar feed the gesture detector, which turns a double tap into
        // backTop.
        mTitleBarRl.setOnTouchListener(this);
        mGestureDetector = new GestureDetector(new GestureListener());

        // The login prompt is built once and reused. Its submit and cancel buttons also land in
        // onClick.
        dialog = new BaseDialog(getActivity());
        loginView = View.inflate(getActivity(), R.layout.dialog_login_base_layout, null);

        TextView title = (TextView)loginView.findViewById(R.id.tv_tip_title);
        title.setText(getResources().getString(R.string.login_tutu)
        );
        loginView.findViewById(R.id.pop_login_tv_cancel).setOnClickListener(this);
        loginView.findViewById(R.id.pop_login_tv_submit).setOnClickListener(this);

    }

    /**
     * Stores the connection kind in the shared Constant.netWorkStatus: 1 for Wi-Fi, 0 for another
     * active connection, -1 for none. It runs at setup and again on each connectivity broadcast.
     */
    private void notifyNetStatus() {
        if (NetUtils.checkNet(getActivity())) {
            if (NetUtils.getWifi(getActivity())) {
                Constant.netWorkStatus = 1;
            } else {
                Constant.netWorkStatus = 0;
            }
        } else {
            Constant.netWorkStatus = -1;
        }
    }

    private void addListViewListener() {
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        int footerHeight = getResources().getDimensionPixelSize(R.dimen.home_foot_height);//设置底部的高度

        // The title bar is passed with the negated action-bar height and the bottom bar with the
        // footer height, as the offsets for the two bars. onRealScroll adds nothing.
        scrollListener = new QuickReturnListViewOnScrollListener(QuickReturnType.HEADER, mTitleBarRl,
                -headerHeight,home_bottom_bar,footerHeight) {
            @Override
            protected void onRealScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount,
                                        int totalItemCount) {
            }
        };
        scrollListener.setCanSlideInIdleScrollState(true);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initView, so the receiver lives from view creation
        // until the fragment is destroyed.
        unRegisterBrocast();
    }

    private void registerBroadCast() {
        // Any earlier receiver is unregistered first, so a repeated initView does not leave two
        // receivers handling each broadcast.
        if (mTopicBroadcastReceiver != null) {
            unRegisterBrocast();
        }
        mTopicBroadcastReceiver = new TopicBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quarerix.mobile.modify_markname_action");
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.quarerix.mobile.follow_user_action");
        filter.addAction("com.quarerix.mobile.unfollow_user_action");
        filter.addAction("com.quarerix.mobile.home_live_topicinfo_update_action");
        // The permission argument limits delivery to broadcasts from senders that hold
        // INTERNAL_BROADCAST.
        getActivity().registerReceiver(mTopicBroadcastReceiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
    }

    private void unRegisterBrocast() {
        getActivity().unregisterReceiver(mTopicBroadcastReceiver);
    }

    /**
     * Walks the list from the end, renames only the last item whose topic uid matches, then stops.
     * With no match the adapter is not refreshed. Example: for uids [a, b, a] and uid a, only
     * index 2 is changed.
     */
    private void modifyMarkName(String uid, String rename) {
        int listSize = liveItemList.size();
        for (int i = listSize - 1; i >= 0; i--) {
            if (uid.equals(liveItemList.get(i).getTopicinfo().getUid())) {
                liveItemList.get(i).getTopicinfo().getUserinfo().setNickname(rename);
                adapter.setList(liveItemList);
                break;
            }
        }
    }


    /**
     * Does nothing without a chosen topic. A logged-out user is sent to login. Otherwise the user
     * is marked as not the creator, and if the network is up and the topic has a uid, the topic
     * goes to AvActivity as intent_topic_info. Without a network only a toast is shown.
     */
    public void startAVActivity() {
        if (mTopicinfo != null) {
            if (MyApplication.getInstance().getUserinfo() == null) {
                startLoginActivity();
            } else {
                MyApplication.getInstance().getUserinfo().setCreater(false);

                if (Constants.isNetworkAvailable(getActivity())) {
                    if (mTopicinfo.getUid() != null) {
                        Intent enter_intent = new Intent(getActivity(), AvActivity.class);
                        enter_intent.putExtra("intent_topic_info", mTopicinfo);
                        startActivityForNew(enter_intent);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.empty_news_tips_net), Toast.LENGTH_SHORT)
                            .show();
                }

            }

        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForNew(intent);
    }

    /**
     * Guards getdata so the timer is started once per resume. onPause and onRefresh clear it.
     */
    boolean isGetData = false;


    @Override
    public void onResume() {
        super.onResume();
        getdata();
    }

    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
        // The helper is looked up by the class's simple name. Removing the timer and then the
        // instance ends this fragment's timer until the next getdata call.
        HomeGetDataUtil.getInstance(getClass().getSimpleName(), getActivity()).removeTimer();
        HomeGetDataUtil.removeInstance(getClass().getSimpleName());
    }

    private void getdata() {
        if (!isGetData) {
            isGetData = true;

            // onFinish stops both list animations, which is how a pull-to-refresh ends. caseNum is
            // ignored.
            HomeGetDataUtil.getInstance(getClass().getSimpleName(), getActivity()).actionTimer(
                    new HomeGetDataUtil.HomeGetDataUtilInterface() {

                        @Override
                        public void onFinish(int caseNum) {
                            listView.stopLoadMore();
                            listView.stopRefresh();

                        }
                    });


        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_friend:
                // Search needs a login. A logged-out user sees the reused login prompt instead.
                if (!MyApplication.getInstance().isLogin()) {
                    dialog.show(loginView);
                    return;
                }
                // Records an analytics event before opening search.
                MobclickAgent.onEvent(getActivity(), "click_search");
                startActivityForNew(new Intent(getActivity(), SearchActivity.class));
                break;

            case R.id.tv_home_friend://点击跳转到关注的界面
                tv_home_friend.setSelected(false);
                tv_home_live.setSelected(true);
                switchToFriendFragment();
                break;
            case R.id.iv_square_rank:
                startActivityForNew(new Intent(getActivity(), SquareRankListActivity.class));
                break;
            case R.id.fragment_top_friends_live_news_rl:
                Intent intent = new Intent(getActivity(), FriendsLiveActivity.class);
                startActivityForNew(intent);
                break;

            case R.id.iv_user_icon:
            case R.id.tv_user_name:
                // The row's TopicInfo comes from the view tag. A missing tag opens nothing.
                TopicInfo topic = (TopicInfo) view.getTag();
                if (topic != null) {
                    startPersonalActivity(topic.getUid());
                }
                break;

            case R.id.img_topic_live_mark:
                // A null tag leaves mTopicinfo null, and startAVActivity then returns at once.
                mTopicinfo = (TopicInfo) view.getTag();
                if (mTopicinfo != null) {
                }
                startAVActivity();
                break;

            case R.id.pop_login_tv_submit:
                // Submit opens login and closes the prompt. Cancel only closes it.
                startActivityForNew(new Intent(getActivity(), LoginActivity.class));
                dialog.dismiss();
                break;
            case R.id.pop_login_tv_cancel:

                dialog.dismiss();
                break;

        }

    }

    private void startPersonalActivity(String uid) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", uid);
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

    private void switchToFriendFragment() {
        // The host activity is asked to switch fragments only while this fragment shows the live
        // tab. The cast means the host must be HomeFragmentActivity.
        if (isLive) {
            ((HomeFragmentActivity) getActivity()).switchFragment();
        }

    }

    @Override
    public void onRefresh() {
        // Clearing the flag lets getdata call actionTimer again, even though the timer started in
        // onResume is still set up.
        if (isGetData) {
            isGetData = false;
        }
        getdata();

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns the detector's result. Because onDown returns true, the title bar consumes the
        // down event and keeps getting the rest of the gesture, which double-tap detection needs.
        return mGestureDetector.onTouchEvent(event);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // A double tap anywhere on the title bar sends the list back to the top.
            backTop();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }

    private void backTop() {
        // Scrolls up by the largest int over 500 ms, which reaches the top of any list. Then, 600
        // ms later and after the animation has ended, it jumps to position 0 so the list rests
        // exactly on the first row.
        listView.smoothScrollBy(-(Integer.MAX_VALUE), 500);
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(0);
            }
        }, 600);
    }

    class TopicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A system-dialog close whose reason extra is homekey sets the app-wide click_home
            // flag. Other reasons are ignored.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                String SYSTEM_REASON = "reason";
                String SYSTEM_HOME_KEY = "homekey";
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (SYSTEM_HOME_KEY.equals(reason)) {
                        MyApplication.getInstance().setClick_home(true);
                    }
                }
            } else if ("com.quarerix.mobile.modify_markname_action".equals(intent.getAction())) {
                String uid = intent.getStringExtra("uid");
                String rename = intent.getStringExtra("remark");
                modifyMarkName(uid, rename);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                notifyNetStatus();
            } else if ("com.quarerix.mobile.follow_user_action".equals(intent.getAction())
                    || "com.quarerix.mobile.unfollow_user_action".equals(intent.getAction())) {
                    // Follow and unfollow share one handler: every item whose user uid equals
                    // to_uid gets the new relation string, with no early exit. The adapter is
                    // refreshed once if any item matched.
                    String uid = intent.getStringExtra("to_uid");
                    String relation = intent.getStringExtra("relation");

                if (liveItemList == null) {
                    return;
                }
                if(liveItemList != null && liveItemList.size() >0) {
                    boolean isFound = false;
                    for (int i = 0; i < liveItemList.size(); i++) {
                        TopicInfo topicInfo = liveItemList.get(i).getTopicinfo();
                        if (topicInfo != null) {
                            TutuUsers users = topicInfo.getUserinfo();
                            if (users != null) {
                                if (users.getUid().equals(uid)) {
                                    users.setRelation(relation);
                                    isFound = true;
                                }
                            }
                        }
                    }

                    if (isFound) {
                        adapter.setList(liveItemList);
                    }
                }

            }else if("com.quarerix.mobile.home_live_topicinfo_update_action".equals(intent.getAction())){
                    // Replaces both lists with what is stored locally. A null or empty main list
                    // shows the empty panel; otherwise both lists and the count go to the adapter.
                    liveItemList = GreenDaoUtils.getLiveTopicInfo(getActivity());

                    friendsLiveItemList = GreenDaoUtils.getFriendsLiveTopicInfo(getActivity());
                  Log.e("sssssssss",""+friendsLiveItemList.size());

                    if(liveItemList == null|| liveItemList.size() == 0){
                        listView.setVisibility(View.GONE);
                        empty_rl.setVisibility(View.VISIBLE);
                    }else{
                        listView.setVisibility(View.VISIBLE);
                        empty_rl.setVisibility(View.GONE);

                        adapter.setIndexShowCount(indexshowcount);

                        adapter.setFriendLiveList(friendsLiveItemList);

                        adapter.setList(liveItemList);


                    }



                }
            }



        }



}
