/*
 * Lets the user pick friends to mention with @ while posting a topic, then hands the picks back to
 * the calling screen. Friends come from the local database through GreenDaoUtils, get a
 * first-letter sort key in filledData, are sorted and shown through FriendsSortAdapter, and the
 * side bar jumps to letter sections. Typing in the search box swaps in a server search instead,
 * and clearing it reloads the local list. Both paths share mFriendsList and select_friends_list.
 * Each row tap adds to the selection, up to ten people, and the confirm button returns the
 * selection with setResult.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.FriendsInfoDao;
import com.quarerix.mobile.adapter.FriendsSortAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.SearchFriendsList;
import com.quarerix.mobile.utils.CharacterParser;
import com.quarerix.mobile.utils.FriendsComparator;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.view.ClearEditText;
import com.quarerix.mobile.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 发布话题时选择要@的好友。
 */
public class NotifySomeoneActivity extends BaseActivity implements SectionIndexer,
        View.OnClickListener {
    private SwipeMenuListView sortListView;

    private ClearEditText mClearEditText;
    private FriendsSortAdapter mFriendsAdapter;
    private InputMethodManager mInputMethodManager;

    /**
     * Starts at -1 so that the first onScroll call, with firstVisibleItem 0, always refreshes the
     * floating letter header.
     */
    private int lastFirstVisibleItem = -1;
    private FriendsActivity.RemarkBroadcastReceiver mRemarkBroadcastReceiver;
    private TextView mActivityTitle;
    private LinearLayout titleLayout;
    /**
     * 列表界面顶部初始化的一行，显示的首字母
     */
    private TextView title;
    /**
     * 没有朋友时显示的标签
     */
    private TextView tvNofriends;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Holds whatever the list currently shows: the sorted local friends or the latest matching
     * server result. Section lookups and row clicks all index into it.
     */
    private List<FriendsInfo> mFriendsList = new ArrayList<>();
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private FriendsComparator friendsComparator;

    private List<FriendsInfo> filterDateList;
    FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(this).getFriendsInfoDao();

    private SideBar sideBar;
    private TextView dialog;
    private TextView mNewApplyCount;

    // 当前点击的好友下标
    private int mCurrentPosition;
    /**
     * Chooses which list onItemClick indexes. Only filterData sets it, to true.
     */
    private boolean search_data = false;
    private TextView select_num_tv; //选中人数显示

    /**
     * Friends already chosen. It arrives through the KEY_NAME extra, grows on each accepted row
     * click, and goes back out under the same key.
     */
    private ArrayList<FriendsInfo> select_friends_list;
    /**
     * Used as the extra key both for the incoming selection and for the result sent back on
     * confirm.
     */
    public static final String KEY_NAME = "showname";
    /**
     * Passed as the third argument of every search request in getAtFriendsList.
     */
    public static final String LEN = "20";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends1);
        // The caller may pass an earlier selection so that those friends show as already ticked. A
        // missing extra becomes an empty list, so the uid loops and the size checks below never
        // see null.
        select_friends_list = (ArrayList<FriendsInfo>) getIntent().getSerializableExtra(KEY_NAME);
        if (select_friends_list == null)
            select_friends_list = new ArrayList<FriendsInfo>();

        mInputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Hides the pinned letter layout and the add button, shows the selection counter and confirm
     * area, wires the side bar, list and search box, then loads the local friends once.
     */
    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setVisibility(View.GONE);

        findViewById(R.id.friends_add).setVisibility(View.INVISIBLE);
        findViewById(R.id.friends_at_title_right_ll).setVisibility(View.VISIBLE);

        select_num_tv = (TextView) findViewById(R.id.friends_select_num_tv);
        findViewById(R.id.friends_right_sure_tv).setOnClickListener(this);
        findViewById(R.id.friends_action_bar).setOnClickListener(this);
        // The counter starts from any selection passed in, for example 3 friends preselected shows
        // "3".
        select_num_tv.setText(select_friends_list.size() + "");
        mActivityTitle = (TextView) findViewById(R.id.friends_title);
        mActivityTitle.setText(R.string.notify_at_some_one);

        title = (TextView) findViewById(R.id.title_layout_catalog);
        tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);

        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        friendsComparator = new FriendsComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(
                new SideBar.OnTouchingLetterChangedListener() {

                    // Asks the adapter for the first row whose letter matches the touched one. The
                    // header-view count is added because the list's positions include header rows
                    // ahead of the adapter's items.
                    @Override
                    public void onTouchingLetterChanged(String s) {
                        // 该字母首次出现的位置
                        int position = mFriendsAdapter.getPositionForSection(s.charAt(0));
                        if (position != -1) {
                            sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                        }

                    }
                });

        sortListView = (SwipeMenuListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(mFriendsListItemClickListener);

        // 禁用上拉加载和下拉刷新
        sortListView.setPullLoadEnable(false);
        sortListView.setPullRefreshEnable(false);

        // 将好友信息显示到界面
        getMyFriends();

        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.requestFocus();
        mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Left-aligns the text while the user types and centres it when the box loses
                // focus.
                if (hasFocus) {
                    mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    mClearEditText.setGravity(Gravity.CENTER);
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 根据输入框输入的值过滤数据并获取动态ListView
                if(s.toString().length() > 0){
                    getAtFriendsList(s.toString());
                    sideBar.setVisibility(View.GONE);
                } else {
                    getMyFriends();
                    sideBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 获得用户所有的好友
     */
    private void getMyFriends() {
        List<FriendsInfo> list = GreenDaoUtils.getMyFriendInfo(this);
        if (null != list && list.size() >= 0) {
            title.setVisibility(View.VISIBLE);

            mFriendsList = filledData(list);

            // 根据a-z进行排序源数据
            Collections.sort(mFriendsList, friendsComparator);
            // The adapter gets this activity as its listener, so taps on views inside a row reach
            // onClick, for example on the avatar.
            mFriendsAdapter = new FriendsSortAdapter(this, mFriendsList);
            mFriendsAdapter.setListener(this);
            sortListView.setAdapter(mFriendsAdapter);

            sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Acts as a pinned section header. The header shows the letter of the section
                    // at the top. When the next section starts at the row just below, the header
                    // slides up by the amount that row overlaps it.
                    if (mFriendsList.size() > 0) {
                        int section = getSectionForPosition(firstVisibleItem);
                        int nextSection = getSectionForPosition(firstVisibleItem + 1);
                        // The unary plus leaves nextSection unchanged.
                        int nextSecPosition = getPositionForSection(+nextSection);
                        if (firstVisibleItem != lastFirstVisibleItem) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                            // Reset to 0 on each new top row, so a header pushed up by the
                            // previous section does not stay offset.
                            params.topMargin = 0;
                            titleLayout.setLayoutParams(params);
                            if (section > -1) {
                                if (getPositionForSection(section) > -1) {
                                    if (null != mFriendsList.get(getPositionForSection(section)).getSortLetters()) {
                                        title.setText(mFriendsList.get(getPositionForSection(section)).getSortLetters());
                                    }
                                }
                            }
                        }
                        if (nextSecPosition == firstVisibleItem + 1) {
                            View childView = view.getChildAt(0);
                            if (childView != null) {
                                int titleHeight = titleLayout.getHeight();
                                int bottom = childView.getBottom();
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                                if (bottom < titleHeight) {
                                    // Example: with the top row's bottom at 20 px and a 50 px
                                    // header, topMargin becomes -30, so only the header's lower 20
                                    // px remain visible above the next section.
                                    float pushedDistance = bottom - titleHeight;
                                    params.topMargin = (int) pushedDistance;
                                    titleLayout.setLayoutParams(params);
                                } else {
                                    if (params.topMargin != 0) {
                                        params.topMargin = 0;
                                        titleLayout.setLayoutParams(params);
                                    }
                                }
                            }
                        }
                        lastFirstVisibleItem = firstVisibleItem;
                    }
                }
            });
        }
    }

    /**
     * Runs after a search reply. It sets is_select on each row in mFriendsList by matching uids
     * against select_friends_list, then replaces the adapter so that the new list is shown. The
     * cost is rows times selections because of the nested loops.
     */
    private void initData() {
        // 标记已经选择的人
        for (int i = 0; i < mFriendsList.size(); i++) {
            boolean isselect = false;
            for (int j = 0; j < select_friends_list.size(); j++) {
                if (mFriendsList.get(i).getUid().equals(select_friends_list.get(j).getUid())) {
                    isselect = true;
                }
            }
            mFriendsList.get(i).setIs_select(isselect);
        }
        mFriendsAdapter = new FriendsSortAdapter(this, mFriendsList);
        mFriendsAdapter.setListener(this);
        sortListView.setAdapter(mFriendsAdapter);

        mFriendsAdapter.notifyDataSetChanged();
    }

    /**
     * 根据搜索内容从服务器获取可@的好友列表。
     * @param searchtxt 搜索内容
     */
    private void getAtFriendsList(final String searchtxt) {
        QGHttpRequest.getInstance().getAtFriendsListRequest(this, searchtxt,LEN, new QGHttpHandler<SearchFriendsList>(this,false) {
            @Override
            public void onFinish() {
                // initData runs here, marks the selected friends in mFriendsList, and builds a
                // fresh adapter for it, unless the search text has changed since the request.
                if (!searchtxt.equals(mClearEditText.getText().toString()))
                    return;
                initData();
            }

            @Override
            public void onGetDataSuccess(SearchFriendsList searchFriendsList) {
                if (searchFriendsList == null || searchFriendsList.getList() == null)
                    return;
                if (!searchtxt.equals(mClearEditText.getText().toString()))
                    return;
                // Replaces the shown list with the server's rows. These rows get no sort letters
                // here, so letter lookups skip them.
                mFriendsList = searchFriendsList.getList();
            }
        });
    }

    /**
     * 点击好友头像进入个人信息界面
     * @param user_id 目标用户ID
     */
    private void startPersonalActivity(String user_id) {
        Intent intent = new Intent();
        intent.setClass(this, PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

    /**
     * Gives each friend a sort letter and a selection flag, and returns a new list holding the
     * same objects, so the input's elements are modified too.
     */
    private List<FriendsInfo> filledData(List<FriendsInfo> list) {
        List<FriendsInfo> mSortList = new ArrayList<FriendsInfo>();
        for (int i = 0; i < list.size(); i++) {
            FriendsInfo sortModel = list.get(i);
            String pinyin = "";
            // The remark name takes priority over the nickname. If both are blank, pinyin stays
            // empty and the friend is filed under "#".
            if (null != sortModel.getRemarkname() && !sortModel.getRemarkname().trim().equals("")) {
                pinyin = characterParser.getInitials(sortModel.getRemarkname());
            } else if (null != sortModel.getNickname() && !sortModel.getNickname().trim().equals("")) {
                if (sortModel.getNickname() != null) {
                    pinyin = characterParser.getInitials(sortModel.getNickname());
                } else {
                    pinyin = "";
                }
            }

            String sortString = "";
            if (pinyin != null && !pinyin.equals("")) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            boolean is_select = false;
            // A friend counts as selected when its uid equals the uid of any entry passed in, so
            // the objects themselves do not have to be the same.
            for (int j = 0; j < select_friends_list.size(); j++) {
                if (sortModel.getUid().equals(select_friends_list.get(j).getUid())) {
                    is_select = true;
                }
            }
            sortModel.setIs_select(is_select);
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Keeps friends whose nickname, remark name or uid contains the text, or whose nickname
     * initials start with it, and shows them sorted. Empty text keeps the whole current list and
     * hides the no-friends label.
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<FriendsInfo>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mFriendsList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (FriendsInfo sortModel : mFriendsList) {
                String name = sortModel.getNickname();
                String remarkname = sortModel.getRemarkname();
                String uid = sortModel.getUid();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getInitials(name).startsWith(filterStr.toString())
                        || remarkname.indexOf(filterStr.toString()) != -1
                        || uid.indexOf(filterStr.toString()) != -1) {
                    filterDateList.add(sortModel);
                }
            }
        }
        Collections.sort(filterDateList, friendsComparator);
        search_data = true;
        mFriendsAdapter.updateListView(filterDateList);
        if (filterDateList.size() == 0) {
            tvNofriends.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表点击监听
     */
    private AdapterView.OnItemClickListener mFriendsListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (id < 0) {
                return;
            }
            FriendsInfo sortModel;
            if (search_data) {
                sortModel = filterDateList.get((int) id);
            } else {
                sortModel = mFriendsList.get((int) id);
            }
            // 最多选择10人
            if (sortModel.isIs_select() || (null!= select_friends_list && select_friends_list.size() >= 10)) {
                return;
            } else {
                sortModel.setIs_select(true);
                select_friends_list.add(sortModel);
                select_num_tv.setText(select_friends_list.size() + "");
                mFriendsAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getSectionForPosition(int position) {
        char firstChar = 0;
        if (mFriendsList != null && mFriendsList.size() > 0) {
            int pos = position - 1 > 0 ? position - 1 : 0;
            if (pos < mFriendsList.size() && mFriendsList.get(pos).getSortLetters() != null) {
                firstChar = mFriendsList.get(pos).getSortLetters().charAt(0);
            }
        }
        return firstChar;
    }

    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < mFriendsList.size(); i++) {
            String sortStr = mFriendsList.get(i).getSortLetters();
            if (sortStr == null) {
                continue;
            }
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        // Handles clicks from the action bar and the confirm button, which are wired in initViews,
        // and from views inside adapter rows, which use this activity as their listener.
        switch (view.getId()) {
            case R.id.catalog:
            case R.id.friends_action_bar:
                // Tapping the action bar closes the soft keyboard opened by the search box.
                mInputMethodManager.hideSoftInputFromWindow(
                        mClearEditText.getWindowToken(), 0);
                break;
            case R.id.friends_user_head:
                // The avatar view's tag carries the friend's user id, and an untagged avatar opens
                // nothing.
                if (null != view.getTag()) {
                    String dst_user_id = view.getTag().toString();
                    startPersonalActivity(dst_user_id);
                }
                break;
            case R.id.friends_right_sure_tv: {
                Intent intent = new Intent(NotifySomeoneActivity.this, TopicNewActivity.class);
                // The whole selection, including friends passed in at start, is sent back, and
                // finish returns control to the caller.
                intent.putExtra(KEY_NAME,select_friends_list);
                setResult(TopicNewActivity.REQUEST_CODE_USER,intent);
                finish();
            }
        }
    }

    /**
     * Going back closes the screen without setting a result, so the caller receives no changed
     * selection.
     */
    public void onActionBar(final View v){
        switch (v.getId()) {
            case R.id.friends_back:
                finish();
                break;
        }
    }
}
