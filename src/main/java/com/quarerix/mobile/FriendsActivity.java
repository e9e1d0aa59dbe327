package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.greendao.FriendsInfoDao;
import com.quarerix.mobile.adapter.FriendsSortAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.utils.CharacterParser;
import com.quarerix.mobile.utils.FriendsComparator;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.view.ClearEditText;
import com.quarerix.mobile.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import shouji.gexing.framework.utils.UiUtils;

public class FriendsActivity extends BaseActivity implements SectionIndexer, View.OnClickListener {

    private int lastFirstVisibleItem = -1;
    private TextView title;
    private LinearLayout titleLayout;
    private TextView tvNofriends;

    private TextView mNewApplyCount;

    private CharacterParser characterParser;
    private List<FriendsInfo> mFriendsList = new ArrayList<FriendsInfo>();
    private FriendsComparator friendsComparator;
    private SideBar sideBar;
    private TextView dialog;
    private FriendsSortAdapter mFriendsAdapter;
    private SwipeMenuListView sortListView;
    private ClearEditText mClearEditText;
    private int mCurrentPosition;

    private RemarkBroadcastReceiver mRemarkBroadcastReceiver;

    FriendsInfoDao friendsInfoDao = MyApplication.getInstance().getDaoSession(this).getFriendsInfoDao();


    private boolean search_data = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends1);
        initViews();
        registerBroadCast();
        getNewApplyCount();
    }

    private void syncFriends() {
        Intent intent = new Intent();
        intent.setAction("com.quarerix.mobile.action.sync.friends");
        sendBroadcast(intent);
    }


    /**
     * Asks for a friend sync every time the screen comes back. The list refreshes once the
     * "sync.ui" broadcast arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        syncFriends();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRemarkBroadcastReceiver);
    }

    private void initViews() {
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        titleLayout.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title_layout_catalog);
        tvNofriends = (TextView) findViewById(R.id.title_layout_no_friends);
        characterParser = CharacterParser.getInstance();
        friendsComparator = new FriendsComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first char of the touched letter is used. If no friend has that letter,
                // -1 comes back and the list does not scroll.
                int position = mFriendsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + sortListView.getHeaderViewsCount());
                }

            }
        });

        sortListView = (SwipeMenuListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(mFriendsListItemClickListener);

        sortListView.setPullLoadEnable(false);
        sortListView.setPullRefreshEnable(false);
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_friends_xlist_header, null);
        mNewApplyCount = (TextView) mHeaderView.findViewById(R.id.new_num);
        sortListView.setOnItemClickListener(mFriendsListItemClickListener);

        List<FriendsInfo> listFriends = GreenDaoUtils.getMyFriendInfo(this);

        // The header, adapter, scroll, swipe-menu and search listeners are set up only when the
        // database returns a list.
        if (listFriends != null) {
            sortListView.addHeaderView(mHeaderView);
            if (listFriends.size() >= 0) {
                title.setVisibility(View.VISIBLE);
                mFriendsList = filledData(listFriends);
                Collections.sort(mFriendsList, friendsComparator);
                mFriendsAdapter = new FriendsSortAdapter(this, mFriendsList);
                mFriendsAdapter.setListener(this);
                sortListView.setAdapter(mFriendsAdapter);

                sortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (mFriendsList.size() > 0) {
                            int section = getSectionForPosition(firstVisibleItem);
                            int nextSection = getSectionForPosition(firstVisibleItem + 1);
                            int nextSecPosition = getPositionForSection(+nextSection);
                            // Resets the margin and relabels the pinned title only when the first
                            // visible row changes, not on every scroll callback.
                            if (firstVisibleItem != lastFirstVisibleItem) {
                                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                        .getLayoutParams();
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                                title.setText(mFriendsList.get(
                                        getPositionForSection(section)).getSortLetters());
                            }
                            // Only when the next row starts a new section does its header push the
                            // pinned title up. For example, with a title height of 40 and a first
                            // child whose bottom is at 25, topMargin becomes -15, so 15 pixels of
                            // the title slide off the top.
                            if (nextSecPosition == firstVisibleItem + 1) {
                                View childView = view.getChildAt(0);
                                if (childView != null) {
                                    int titleHeight = titleLayout.getHeight();
                                    int bottom = childView.getBottom();
                                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
                                            .getLayoutParams();
                                    if (bottom < titleHeight) {
                                        float pushedDistance = bottom - titleHeight;
                                        params.topMargin = (int) pushedDistance;
                                        titleLayout.setLayoutParams(params);
                                    } else {
                                        // Sets the layout params only when the margin is not
                                        // already 0, so a steady scroll does not request layout
                                        // again.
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
                sortListView.setMenuCreator(menuCreator);
                sortListView.setOnMenuItemClickListener(menuItemClickListener);

                mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
                mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        } else {
                            mClearEditText.setGravity(Gravity.CENTER);
                        }
                    }
                });
                mClearEditText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        titleLayout.setVisibility(View.GONE);
                        filterData(s.toString());
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }
    }

    private void startPersonalActivity(String user_id) {
        Intent intent = new Intent();
        intent.setClass(this, PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

    private void startPrivateChatActivity(String user_id, String user_name, String avatar_time) {
        Intent intent = new Intent();
        intent.setClass(this, TIMChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("peer", user_id);
        bundle.putSerializable("to", new MemberInfo(avatar_time, user_name, user_id, null, null, null));
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }



    private void startFriendsApplyActivity() {
        Intent intent = new Intent();
        intent.setClass(this, FriendsApplyActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }


    /**
     * 为ListView填充数据
     */
    private List<FriendsInfo> filledData(List<FriendsInfo> list) {
        List<FriendsInfo> mSortList = new ArrayList<FriendsInfo>();

        for (int i = 0; i < list.size(); i++) {
            FriendsInfo sortModel = list.get(i);

            String pinyin = "";

            if (sortModel.getRemarkname() != null && !sortModel.getRemarkname().trim().equals("")) {
                pinyin = characterParser.getInitials(sortModel.getRemarkname());
            } else if (sortModel.getNickname() != null && !sortModel.getNickname().trim().equals("")) {
                pinyin = sortModel.getNickname() != null ? characterParser
                        .getInitials(sortModel.getNickname()) : "";
            }

            String sortString = "";
            if (pinyin != null && !pinyin.equals("")) {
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

    private List<FriendsInfo> filterDateList;

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        filterDateList = new ArrayList<FriendsInfo>();

        // An empty filter makes filterDateList the same list object as mFriendsList, so the sort
        // below reorders the full list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mFriendsList;
            tvNofriends.setVisibility(View.GONE);
        } else {
            filterDateList.clear();
            for (FriendsInfo sortModel : mFriendsList) {
                String name = sortModel.getNickname();
                String remarkname = sortModel.getRemarkname();
                String uid = sortModel.getUid();
                // A friend matches on a nickname substring, a prefix of the nickname's pinyin, a
                // remark-name substring or a uid substring. All of these matches are
                // case-sensitive.
                if ((name != null && (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getInitials(name).startsWith(filterStr.toString())))
                        || (remarkname != null && remarkname.indexOf(filterStr.toString()) != -1)
                        || uid.indexOf(filterStr.toString()) != -1) {
                    filterDateList.add(sortModel);
                }
            }
        }

        Collections.sort(filterDateList, friendsComparator);
        // Tells the click handler to index filterDateList, which is the list now shown.
        search_data = true;
        mFriendsAdapter.updateListView(filterDateList);

        if (filterDateList.size() == 0) {
            tvNofriends.setVisibility(View.VISIBLE);
        } else {
            tvNofriends.setVisibility(View.GONE);
        }
    }


    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * Maps a list row to the sort letter of its friend, as a char code. Rows 0 and 1 are the
     * header rows (the click handler treats them so), so 2 is subtracted and the result clamped at
     * 0: row 5 reads mFriendsList[3], rows 0 to 2 all read mFriendsList[0]. Returns 0 when the
     * list is empty or the index runs past its end.
     */
    public int getSectionForPosition(int position) {
        char first = 0;
        if (mFriendsList != null && mFriendsList.size() > 0) {
            int pos = position - 2 > 0 ? position - 2 : 0;
            if (pos < mFriendsList.size()) {
                first = mFriendsList.get(pos).getSortLetters().charAt(0);
            }
        }
        return first;
    }


    /**
     * Returns the index in mFriendsList, not the list row, of the first friend whose sort letter
     * starts with the given char code ('B' is 66), or -1 if none does. The first match is right
     * only because the list is kept sorted by FriendsComparator.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mFriendsList.size(); i++) {
            String sortStr = mFriendsList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar view's tag holds the user id passed to the profile screen.
            case R.id.friends_user_head:// 点击头像
                startPersonalActivity(v.getTag().toString());
                break;
            case R.id.filter_edit:
                mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            default:
                break;
        }
    }

    public void onActionBar(View view) {
        switch (view.getId()) {
            case R.id.friends_back:
                finish();
                break;
            case R.id.friends_add:
                startSearchActivity();
                break;
            default:
                break;
        }
    }

    private void startSearchActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            int position = menu.getViewType();
            FriendsInfo info = mFriendsList.get(position);
            createSwipeMenu(menu);
        }
    };

    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {

        // The position is used as an index into whichever list is on screen, chosen by
        // search_data, and it is kept in mCurrentPosition.
        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            mCurrentPosition = position;
            startRemarkUserActivity(search_data ? filterDateList.get(position) : mFriendsList.get(position));
        }
    };

    private void createSwipeMenu(SwipeMenu menu) {
        menu.addMenuItem(menuRemark());
    }

    private SwipeMenuItem menuRemark() {
        SwipeMenuItem isBlockItem = new SwipeMenuItem(
                getApplicationContext());

        isBlockItem.setBackground(new ColorDrawable(Color.rgb(201, 201, 206)));
        isBlockItem.setTopBackgroud(new ColorDrawable(Color.rgb(248, 248, 248)));
        // The swipe button is 90 by 76 dip, converted to pixels for this screen.
        isBlockItem.setWidth(UiUtils.getInstance(this).DipToPixels(90));
        isBlockItem.setHeight(UiUtils.getInstance(this).DipToPixels(76));

        isBlockItem.setTitle(R.string.menuitem_remark);
        isBlockItem.setTitleSize(18);
        isBlockItem.setTitleColor(Color.WHITE);

        return isBlockItem;
    }


    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens for the whole life of
     * the activity.
     */
    private void registerBroadCast() {
        mRemarkBroadcastReceiver = new RemarkBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quarerix.mobile.action.sync.ui");
        registerReceiver(mRemarkBroadcastReceiver, filter);
    }


    /**
     * The remark extra falls back to the nickname when no remark is set. Relation is sent as a
     * string, and the result comes back with request code 0. Extra keys are matched by exact
     * string, so keep them as spelled.
     */
    private void startRemarkUserActivity(FriendsInfo friends) {
        Intent i = new Intent(this, RemarkUserActivity.class);
        i.putExtra("uid", friends.getUid());
        if (friends.getRemarkname() != null && !friends.getRemarkname().equals("")) {
            i.putExtra("remark", friends.getRemarkname());
        } else {
            i.putExtra("remark", friends.getNickname());
        }

        i.putExtra("messageBolck", friends.getIsblock());
        i.putExtra("topicBolck", friends.getTopicblock());
        i.putExtra("relation", friends.getRelation() + "");
        startActivityForResult(i, 0);
    }


    private void getNewApplyCount() {
        QGHttpRequest.getInstance().getNewApplyCount(this, new QGHttpHandler<String>(this, false) {

            @Override
            public void onGetDataSuccess(String data) {
                // A non-null reply must be numeric, or parseInt throws. A count of 0 or less
                // leaves the badge as it was; only a null reply hides it.
                if (data != null) {
                    if (Integer.parseInt(data) > 0) {
                        mNewApplyCount.setVisibility(View.VISIBLE);
                        mNewApplyCount.setText(data);
                    }
                } else {
                    mNewApplyCount.setVisibility(View.GONE);
                }
            }
        });
    }


    class RemarkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Reloads friends from the database. It refills mFriendsList in place rather than
            // replacing it, so the list object stays the same, and it clears search_data so clicks
            // go back to mFriendsList.
            List<FriendsInfo> listFriends = GreenDaoUtils.getMyFriendInfo(mContext);
            mFriendsList.clear();
            mFriendsList.addAll(filledData(listFriends));
            Collections.sort(mFriendsList, friendsComparator);
            search_data = false;
            mFriendsAdapter.updateListView(mFriendsList);
            mFriendsAdapter.notifyDataSetChanged();

        }
    }

    private AdapterView.OnItemClickListener mFriendsListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Header rows come with a negative id. For data rows the id is used as an index into
            // whichever list is on screen, chosen by search_data.
            if (id >= 0) {
                FriendsInfo info;
                if (search_data) {
                    info = filterDateList.get((int) id);
                } else {
                    info = mFriendsList.get((int) id);
                }

                String uid = info.getUid();
                String name = info.getNickname();
                if (info.getRemarkname() != null && !info.getRemarkname().equals("")) {
                    name = info.getRemarkname();
                }
                startPrivateChatActivity(uid, name, info.getAddtime());
            } else {
                // Rows 0 and 1 open the friend-apply screen and hide the new-apply badge. Any
                // other non-data row asks for a friend sync instead.
                if (pos == 0 || pos == 1) {
                    startFriendsApplyActivity();
                    mNewApplyCount.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.quarerix.mobile.action.sync.friends");
                    sendBroadcast(intent);
                }
            }

        }
    };

}
