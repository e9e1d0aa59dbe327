/*
 * Shows a follow list in a pull-to-refresh list: either the signed-in user's own follows, read
 * from the local database, or another user's follows, paged from the server. onCreate reads the
 * target uid from the intent and the viewer uid from the application, and initView compares them
 * to choose the mode. Another user's list loads once in onCreate; the own list reloads on every
 * resume, with getSelfFollows filling temp_fansList before getFollowsList reads it. initData
 * merges results into mFansList and rebuilds the letter-sorted mLabelFansList, and the right-hand
 * button switches the adapter between those two lists. Row buttons follow or unfollow users over
 * HTTP and broadcast the new relation.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.adapter.FansAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.FansList;
import com.quarerix.mobile.model.FansUser;
import com.quarerix.mobile.model.MessageNum;
import com.quarerix.mobile.utils.CharacterParser;
import com.quarerix.mobile.utils.FansComparator;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.ClearEditText;
import com.quarerix.mobile.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.TimeUtils;

/**
 * 关注页面
 */
public class FollowsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle returned by getObject, so other code can reach the live page (for example to
     * call finishSelf); it is set in onCreate and cleared in onDestroy.
     */
    private static FollowsActivity shareFriendsActivity;
    private PullToRefreshListView listview;
    private FansAdapter adapter;
    private RelativeLayout container_rl;
    private View mEmptyView;
    private ClearEditText mClearEditText;
    // 选择按钮
    private ImageView right_iv;
    // 显示的头部View
    private View header_view;
    protected View titleLayout;
    // 标题
    private TextView title_tv;
    /**
     * my_uid comes from the application's user info and stays null when there is none; to_uid
     * comes from the intent; the page runs in own mode only when the two are equal.
     */
    private String my_uid;
    private String to_uid;
    // 提示布局
    private RelativeLayout header_view_tip_rl;
    // 话题和位置的新消息数
    private TextView header_huati_num_tv;
    private TextView header_location_num_tv;
    // 布局要传过去的参数
    private int len = 50;
    private String name;

    /**
     * Holds the same FansUser objects as mFansList, tagged by filledData and sorted by
     * FansComparator, so the two lists share elements but not indexes.
     */
    private List<FansUser> mLabelFansList;// 带分组的数据
    private List<FansUser> mFansList; //布局显示的粉丝列表
    private List<FansUser> temp_fansList; //本地读取的关注列表
    private FansComparator friendsComparator;
    // 侧边字母导航和dialog
    private SideBar sideBar;
    private TextView dialog;
    // true 有字母标签 ，false无字母标签
    boolean is_label = false;
    // true 是自己的关注，false是别人的关注
    boolean is_myself = false;
    // 汉字转换成拼音的类
    private CharacterParser characterParser;

    // 取消关注供用参数
    private int cancel_pos;
    /**
     * cancel_pos, cancel_relation and cancel_view are stored by the row button handler before the
     * confirm dialog opens, and read back when its submit button is pressed; they always describe
     * the last row tapped.
     */
    private int cancel_relation;
    private View cancel_view;
    private BaseDialog basedialog;

    private FansUser info = null;

    /**
     * One listener serves the adapter's avatar and follow buttons and the two dialog buttons; the
     * row views' tags carry the adapter position.
     */
    private View.OnClickListener mOnclickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.friends_user_head:
                    // 头像
                    int pos = (int) v.getTag();
                    // The tag is a position in whichever list the adapter currently shows, so in
                    // label mode an index into mLabelFansList overrides the mFansList lookup.
                    if (pos > -1) {
                        FansUser ui = null;
                        if (mFansList != null && pos < mFansList.size()) {
                            ui = mFansList.get(pos);
                        }
                        if (is_label && mLabelFansList != null && pos < mLabelFansList.size()) {
                            ui = mLabelFansList.get(pos);
                        }
                        if (ui.getUid() != null) {
                            startPersonalActivity(ui.getUid());
                        }
                    }
                    break;
                case R.id.fans_item_right_iv:
                    // 右侧关注按钮
                    int pos2 = (int) v.getTag();
                    // addFollow and delFollow index into mFansList, so a label-mode position is
                    // mapped back through indexOf; this works because both lists hold the same
                    // objects.
                    if (is_label && pos2 > -1 && mLabelFansList != null && pos2 < mLabelFansList.size()) {
                        pos2 = mFansList.indexOf(mLabelFansList.get(pos2));
                    }
                    int relation = 0;

                    // A missing relation counts as 0. Values 0 and 1 follow straight away, values
                    // 2 and 3 ask for confirmation before unfollowing, and any other value does
                    // nothing.
                    if (mFansList.get(pos2).getRelation() == null) {
                        relation = 0;
                    } else {
                        relation = Integer.parseInt(mFansList.get(pos2).getRelation());
                    }
                    if (pos2 > -1) {
                        switch (relation) {
                            case 0:
                            case 1:
                                addFollow(pos2, relation, v);
                                break;
                            case 2:
                            case 3:
                                cancel_pos = pos2;
                                cancel_relation = relation;
                                cancel_view = v;
                                showCancelFollowDialog();
                                break;
                        }
                    }
                    break;
                // Confirm button: unfollows the row stored by the handler above, then closes the
                // dialog.
                case R.id.pop_tv_submit:
                    // 取消关注
                    delFollow(cancel_pos, cancel_relation, cancel_view);
                    basedialog.dismiss();
                    break;
                case R.id.pop_tv_cancel:
                    // 弹框取消按钮
                    basedialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follows);

        // to_uid and to_name are the intent extras this page expects; to_name is used for the
        // title when the list belongs to another user.
        to_uid = getIntent().getStringExtra("to_uid");
        name = getIntent().getStringExtra("to_name");
        if (MyApplication.getInstance().getUserinfo() != null) {
            my_uid = MyApplication.getInstance().getUserinfo().getUid();
        }
        // initView has to run first because it sets is_myself. Another user's first page is
        // requested here with start uid "0", direction "up" and a loading indicator; the own list
        // is loaded in onResume instead.
        initView();
        if (!is_myself) {
            getFollowsList(to_uid, "0", len, "up", true);
        }
        // Keeps the most recently created instance for getObject until it is destroyed.
        shareFriendsActivity = this;
    }

    /**
     * 为ListView填充数据
     *
     * @param list
     * @return
     */
    private List<FansUser> filledData(List<FansUser> list) {
        // Tags each user with a sort letter. The initials come from the remark name if it is
        // non-blank, otherwise from the nickname. If the first character is A–Z after upper-casing
        // it becomes the letter, otherwise the letter is "#". For example, initials "ab" give "A",
        // while "3x" or no name at all give "#". The input objects are modified in place, and the
        // new list holds them in input order.
        List<FansUser> mSortList = new ArrayList<FansUser>();

        for (int i = 0; i < list.size(); i++) {
            FansUser sortModel = list.get(i);
            String pinyin = "";
            if (sortModel.getRemarkname() != null && !sortModel.getRemarkname().trim().equals(
                    "")) {
                pinyin = characterParser.getInitials(sortModel.getRemarkname());
            } else if (sortModel.getNickname() != null && !sortModel.getNickname().trim()
                    .equals("")) {
                pinyin = characterParser.getInitials(sortModel.getNickname());
            }

            String sortString = "";
            if (null != pinyin && !pinyin.equals("")) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In own mode the list is reread on every resume. getSelfFollows must run before
        // getFollowsList, because the own-mode branch of getFollowsList builds its data from
        // temp_fansList. The work is posted 50 ms later on the main thread.
        if (is_myself) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSelfFollows();
                    getFollowsList(to_uid, "0", len, "up", true);
                }
            }, 50);
        }
    }

    /**
     * Returns null before the first onCreate and after that instance is destroyed.
     */
    public static FollowsActivity getObject() {
        return shareFriendsActivity;
    }

    public void finishSelf() {
        finish();
    }

    /**
     * 初始化控件信息
     */
    private void initView() {
        container_rl = (RelativeLayout) findViewById(R.id.main_pull_refresh_view);
        listview = (PullToRefreshListView) findViewById(R.id.follows_listview);

        title_tv = (TextView) findViewById(R.id.share_friends_title);
        mEmptyView = findViewById(R.id.rl_empty_tip);

        // The empty tip stays hidden until showEmtpyTip is called for another user's empty list.
        mEmptyView.setVisibility(View.INVISIBLE);

        characterParser = CharacterParser.getInstance();
        friendsComparator = new FansComparator();

        findViewById(R.id.follows_back).setOnClickListener(this);

        // 排序方式切换按钮
        right_iv = (ImageView) findViewById(R.id.follows_right_iv);
        right_iv.setOnClickListener(this);
        // 侧边字母导航和dialog的实例化
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setVisibility(View.GONE);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listview.getRefreshableView().setSelection(position + listview.getRefreshableView().getHeaderViewsCount());
                }
            }
        });

        // Own mode needs a non-null to_uid equal to my_uid. It adds a header with topic and
        // location badges, which stays hidden until initData runs, and turns pull-to-refresh off
        // because the whole list comes from the local database.
        if (to_uid != null && to_uid.equals(my_uid)) {
            header_view = View.inflate(this, R.layout.head_follow, null);

            header_huati_num_tv = (TextView) header_view.findViewById(R.id.follow_huati_news_tv);
            header_location_num_tv = (TextView) header_view.findViewById(R.id.follow_location_news_tv);
            header_view.findViewById(R.id.follow_huati_rl).setOnClickListener(this);
            header_view.findViewById(R.id.follow_location_rl).setOnClickListener(this);
            header_view_tip_rl = (RelativeLayout) header_view.findViewById(R.id.follow_tip_rl);
            header_view.findViewById(R.id.follow_delete_iv).setOnClickListener(this);

            listview.getRefreshableView().addHeaderView(header_view, null, true);
            is_myself = true;
            header_view.setVisibility(View.GONE);
            listview.setMode(PullToRefreshBase.Mode.DISABLED);
            title_tv.setText(R.string.home_follow);
        } else {
            is_myself = false;
            // Names longer than 8 characters are cut to their first 8 plus "...", so a
            // 10-character name shows as 8 characters and an ellipsis.
            String subname = name;
            if (name.length() > 8) {
                subname = name.substring(0, 8) + "...";
            }
            MyApplication application = (MyApplication) getApplication();
            // The application's ischina flag chooses between the Chinese possessive "的" and the
            // English "'s" in the title.
            if (application.ischina) {
                title_tv.setText(subname + "的" + getResources().getString(R.string.home_follow));
            } else {
                title_tv.setText(subname + "'s " + getResources().getString(R.string.home_follow));
            }
            findViewById(R.id.follows_right_iv).setVisibility(View.INVISIBLE);
            sideBar.setVisibility(View.GONE);
            // Other users' lists page forward by pulling from the bottom; see onRefresh below.
            listview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // 点击准备进入某人详细资料页
                pos = pos - 1 >= 0 ? pos - 1 : 0;
                if (is_myself && pos > 0) {
                    pos -= 1;
                }
                FansUser ui = null;
                if (mFansList != null && pos < mFansList.size()) {
                    ui = mFansList.get(pos);
                }
                if (is_label && mLabelFansList != null && pos < mLabelFansList.size()) {
                    ui = mLabelFansList.get(pos);
                }
                if (ui != null && ui.getUid() != null) {
                    String uid = ui.getUid();
                    startPersonalActivity(uid);
                }
            }
        });
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新
                if (listview.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END && mFansList != null && mFansList.size() > 0) {
                    getFollowsList(to_uid, mFansList.get(mFansList.size() - 1).getUid(), len, "down", false);
                } else {
                    listview.post(new Runnable() {
                        @Override
                        public void run() {
                            listview.onRefreshComplete();
                        }
                    });
                }
            }
        });
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        // The generic title layout is hidden; this page uses its own title views.
        titleLayout.setVisibility(View.GONE);
        // 初始化
        mLabelFansList = new ArrayList<FansUser>();
        mFansList = new ArrayList<FansUser>();
        // 添加适配器
        adapter = new FansAdapter(this, mFansList, mOnclickClickListener);
        // The label flags start on; initData turns them off whenever label mode is not active.
        adapter.setLableVisible(true, true);
        listview.setAdapter(adapter);

        basedialog = new BaseDialog(this);
    }

    /**
     * 从本地读取自己的关注列表
     */
    private void getSelfFollows() {
        // Copies the FriendsInfo rows returned by GreenDaoUtils into new FansUser objects. addtime
        // goes into avatartime, optional fields are copied only when non-null, and the relation is
        // turned into a string.
        List<FriendsInfo> follow_list = GreenDaoUtils.getMyFollowInfo(this);
        DebugUtils.error("my follow_list -------" + follow_list.size());
        temp_fansList = new ArrayList<FansUser>();
        for (int i = 0; i < follow_list.size(); i++) {
            FriendsInfo info = follow_list.get(i);
            FansUser user = new FansUser();
            user.setUid(info.getUid());
            user.setAvatartime(info.getAddtime());
            user.setAge(info.getAge());
            if (info.getIsauth() != null) {
                user.setIsauth(info.getIsauth());
            }
            if (info.getGender() != null) {
                user.setGender(info.getGender());
            }
            if (info.getNickname() != null) {
                user.setNickname(info.getNickname());
            }
            if (info.getRemarkname() != null) {
                user.setRemarkname(info.getRemarkname());
            }
            if (info.getUserhonorlevel() != null) {
                user.setUserhonorlevel(info.getUserhonorlevel());
            }
            if (info.getIsblock() != null) {
                user.setIsblock(info.getIsblock());
            }
            if (info.getRelation() != null) {
                user.setRelation("" + info.getRelation());
            }
            if (info.getSign() != null) {
                user.setSign(info.getSign());
            }
            if (info.getIsvip() != null) {
                user.setIsvip(info.getIsvip());
            }
            try {
                if (info.getFollowtime() != null) {
                    // followtime is read as seconds and multiplied by 1000 for Date, so "60"
                    // becomes 60000 ms before TimeUtils formats it; if parsing fails, followtime
                    // is simply left unset.
                    String followtime = TimeUtils.getShowTimeString(this, new Date(Long.parseLong(info.getFollowtime()) * 1000));
                    user.setFollowtime(followtime);
                }
            } catch (Exception e) {
            }
            temp_fansList.add(user);
        }
    }

    // 取消关注弹框
    private View cancelFollowView;

    /**
     * 弹框，取消其它人关注
     */
    public void showCancelFollowDialog() {
        // The dialog content is inflated and wired once, then the same view is reused each time
        // the dialog is shown.
        if (cancelFollowView == null) {
            cancelFollowView = View.inflate(this, R.layout.dialog_base_layout, null);
            ((TextView) cancelFollowView.findViewById(R.id.tv_tip_title)).setText(getResources().getString(R.string.sure_cancel_follow));
            (cancelFollowView.findViewById(R.id.pop_tv_cancel)).setOnClickListener(mOnclickClickListener);
            (cancelFollowView.findViewById(R.id.pop_tv_submit)).setOnClickListener(mOnclickClickListener);
        }
        basedialog.show(cancelFollowView);
    }

    /**
     * 启动个人资料详细页
     *
     * @param user_id
     */
    private void startPersonalActivity(String user_id) {
        // Opens the profile page with the uid under the "user_id" extra, using BaseActivity's
        // startActivityForNew.
        Intent intent = new Intent();
        intent.setClass(this, PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

    /**
     * 获取关注列表
     *
     * @param user_id
     * @param startuid
     * @param len
     * @param direction
     */
    private void getFollowsList(final String user_id, String startuid, int len, final String direction, boolean isloading) {
        // 先读取本地的关注信息
        if (is_myself) {
            // Own mode makes no list request. It wraps temp_fansList as the data, with poitotal
            // taken from the application's new-hot counter, and then asks the server for message
            // counts to refresh the application counters and the header badges.
            FansList fanslist = new FansList();
            fanslist.setList(temp_fansList);
            fanslist.setPoitotal(MyApplication.getInstance().getNewHotNum());
            initData(user_id, direction, fanslist);

            // 更新消息数量
            QGHttpRequest.getInstance().getUserMessageNum(this, new QGHttpHandler<MessageNum>(this, false) {

                @Override
                public void onGetDataSuccess(MessageNum data) {
                    changeNewPoint(data.getNewtipscount(), data.getNewfanscount(),
                            data.getNewhottopiccount(), data.getNewfollowtopiccount(),
                            data.getNewfollowhtcount(), data.getNewfollowpoicount());
                    initUnreadNews(data.getNewfollowhtcount(), data.getNewfollowpoicount());
                }
            });

        } else {
            // Other users' lists come from the server. onFinish stops the refresh animation. A
            // "down" page is passed on only when it is non-null with entries, so an empty next
            // page leaves the current list alone, while "up" results always go to initData.
            QGHttpRequest.getInstance().getFollowsListRequest(this, user_id, direction, len, startuid, new QGHttpHandler<FansList>(this, isloading, container_rl) {

                @Override
                public void onFinish() {
                    super.onFinish();
                    listview.onRefreshComplete();
                }

                @Override
                public void onGetDataSuccess(FansList data) {
                    if (!direction.equals("down")
                            || (data != null && data.getList().size() != 0)) {
                        initData(user_id, direction, data);
                    }
                }
            });
        }
    }

    /**
     * 更新首页的新消息数
     *
     * @param newTipsCount
     * @param fansNum
     * @param hotNum
     * @param followNum
     */
    private void changeNewPoint(int newTipsCount, int fansNum, int hotNum, int followNum, int newfollowhtcount, int newfollowpoicount) {
        // Stores the server's counters on the application object, where other screens can read
        // them.
        MyApplication app = MyApplication.getInstance();
        app.setNewsNum(newTipsCount);
        app.setNewFanscount(fansNum);
        app.setNewHotNum(hotNum);
        app.setNewFollowNum(followNum);
        app.setNewfollowhtcount(newfollowhtcount);
        app.setNewfollowpoicount(newfollowpoicount);
    }

    /**
     * 展现数据
     *
     * @param user_id
     * @param direction
     * @param data
     */
    private void initData(String user_id, String direction, FansList data) {
        // 改变背景颜色
        if (header_view != null) {
            // The white content background is applied only when the own-mode header exists.
            findViewById(R.id.lv_content_rl).setBackgroundResource(R.color.white);
        }
        // 如果数目大于0就加载数据到listview
        if (data != null && data.getList().size() > 0) {
            if (is_myself) {
                // 自己的关注
                mFansList = data.getList();
                right_iv.setVisibility(View.VISIBLE);
            } else {
                // 别人的关注
                if (direction.equals("up")) {
                    mFansList.addAll(0, data.getList());
                } else {
                    mFansList.addAll(data.getList());
                }
            }
            if (header_view != null && header_view.getVisibility() == View.GONE) {
                header_view.setVisibility(View.VISIBLE);
            }
            // 根据a-z进行排序源数据
            mLabelFansList = filledData(mFansList);
            Collections.sort(mLabelFansList, friendsComparator);
            // 按照带不带标签加载数据
            if (is_label) {
                adapter.setList(mLabelFansList);
            } else {
                adapter.setLableVisible(false, true);
                adapter.setList(mFansList);
            }

            if (is_myself) {
                // In own mode the badges come from httotal and poitotal; poitotal was filled from
                // the application counter in getFollowsList.
                initUnreadNews(data.getHttotal(), data.getPoitotal());
            }
        } else {
            // An empty own list still shows the header, hides the sort toggle and resets both
            // lists, so the header stays usable with no rows.
            if (is_myself) {
                if (header_view != null && header_view.getVisibility() == View.GONE) {
                    header_view.setVisibility(View.VISIBLE);
                }
                right_iv.setVisibility(View.INVISIBLE);
                mFansList = new ArrayList<FansUser>();
                mLabelFansList = new ArrayList<FansUser>();
                adapter.setList(mFansList);
            } else {
                // 显示无数据提示
                showEmtpyTip(getResources().getString(R.string.empty_other_follows_tips));
            }
        }
    }

    /**
     * 话题和位置有未读消息，显示到控件上
     *
     * @param htNews
     * @param poiNews
     */
    private void initUnreadNews(int htNews, int poiNews) {
        // Positive counts are shown on the badges; zero or below hides them. The badge views exist
        // only in own mode.
        if (htNews > 0) {
            header_huati_num_tv.setText("" + htNews);
            header_huati_num_tv.setVisibility(View.VISIBLE);
        } else {
            header_huati_num_tv.setVisibility(View.GONE);
        }
        if (poiNews > 0) {
            header_location_num_tv.setText("" + poiNews);
            header_location_num_tv.setVisibility(View.VISIBLE);
        } else {
            header_location_num_tv.setVisibility(View.GONE);
        }
    }

    /**
     * 没有数据提示
     *
     * @param tip
     */
    private void showEmtpyTip(String tip) {
        // The list is made invisible rather than removed, so the empty tip fills the content area.
        listview.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        ((TextView) mEmptyView.findViewById(R.id.tv_emtpy_tip)).setText(tip);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.follows_back:
                // The page finishes first, then BaseActivity's transition animation is played.
                finish();
                animationForOld();
                break;
            case R.id.follows_right_iv:
                // Switches between plain order (mFansList, no side bar) and letter order
                // (mLabelFansList, with side bar), changing the button icon and adapter labels to
                // match.
                if (is_label) {
                    right_iv.setImageResource(R.drawable.follow_right_button_time);
                    is_label = false;
                    adapter.setLableVisible(false, true);
                    adapter.setList(mFansList);
                    sideBar.setVisibility(View.GONE);
                } else {
                    is_label = true;
                    right_iv.setImageResource(R.drawable.follow_right_button_label);
                    adapter.setLableVisible(true, true);
                    adapter.setList(mLabelFansList);
                    sideBar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.follow_huati_rl:
                // 跳转到话题
                header_huati_num_tv.setVisibility(View.GONE);
                Intent intent = new Intent(this, PersonalFollowTopicOrLocationActivity.class);
                intent.putExtra("restype", 1);
                startActivityForNew(intent);
                MyApplication.getInstance().setNewfollowhtcount(0);
                break;
            case R.id.follow_location_rl:
                // 跳转到位置
                header_location_num_tv.setVisibility(View.GONE);
                Intent intent_loc = new Intent(this, PersonalFollowTopicOrLocationActivity.class);
                intent_loc.putExtra("restype", 2);
                startActivityForNew(intent_loc);
                MyApplication.getInstance().setNewfollowpoicount(0);
                break;
        }
    }

    /**
     * 添加关注
     *
     * @param pos
     * @param relation
     * @param v
     */
    private void addFollow(final int pos, final int relation, final View v) {
        // On success, a non-empty response becomes the user's new relation and is broadcast as a
        // follow. The button drawable is chosen from the relation as it was before the tap: 0 and
        // 1 map to different drawables.
        final FansUser user = mFansList.get(pos);
        QGHttpRequest.getInstance().addFollowRequest(this, user.getUid(), new QGHttpHandler<String>(this, false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onGetDataSuccess(String data) {
                if (data != null && !data.equals("")) {
                    user.setRelation(data);
                    sendFollowBroadcast(FollowsActivity.this, user.getUid(), data, "com.quarerix.mobile.follow_user_action");
                }
                if (relation == 0) {
                    v.setBackgroundResource(R.drawable.fans_i_follow_button);
                } else if (relation == 1) {
                    v.setBackgroundResource(R.drawable.fans_2_follow_button);
                }
            }
        });
    }

    /**
     * 取消关注
     *
     * @param pos
     * @param relation
     * @param v
     */
    private void delFollow(final int pos, final int relation, final View v) {
        // On success, a non-empty response becomes the user's new relation and is broadcast as an
        // unfollow. Relation 2 and relation 3 both switch the button to the same drawable.
        if (mFansList == null || pos < mFansList.size()) {
            final FansUser user = mFansList.get(pos);
            QGHttpRequest.getInstance().delFollowRequest(this, user.getUid(), new QGHttpHandler<String>(this, false) {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onGetDataSuccess(String data) {
                    if (data != null && !data.equals("")) {
                        user.setRelation(data);
                        sendFollowBroadcast(FollowsActivity.this, user.getUid(), data, "com.quarerix.mobile.unfollow_user_action");

                    }
                    if (relation == 2) {
                        v.setBackgroundResource(R.drawable.fans_follow_me_button);
                    } else if (relation == 3) {
                        v.setBackgroundResource(R.drawable.fans_follow_me_button);
                    }
                }
            });
        }
    }

    /**
     * 发送关注或者取消关注的广播
     *
     * @param mContext
     * @param userId
     * @param relation
     * @param action
     */
    private static void sendFollowBroadcast(Context mContext, String userId, String relation, String action) {
        // Receivers get the target uid under "to_uid" and the server's relation string under
        // "relation"; the action string tells follow and unfollow apart.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("to_uid", userId);
        intent.putExtra("relation", relation);
        mContext.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only if it still points at this instance, so a newer instance
        // created before this one is destroyed stays reachable.
        if (shareFriendsActivity == this) {
            shareFriendsActivity = null;
        }
    }


}
