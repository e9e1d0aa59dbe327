/*
 * Shows a paged, pull-to-refresh list of one user's fans, with a follow or unfollow button on each
 * row and, when the list belongs to the signed-in user, a swipe menu that deletes a fan. onCreate
 * reads the target uid and name from the intent, initView wires the list, adapter and listeners,
 * and the first page is requested at once. onRefresh and onLoadMore then call getFansList, whose
 * handler fills the shared mFansList and stops both loading indicators. Follow, unfollow and
 * delete requests each capture the FansUser at the tapped position and update that object when the
 * server answers. Follow changes are sent as broadcasts, and the receiver registered for the
 * own-list case copies new relations into matching rows.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.XListView;
import com.quarerix.mobile.adapter.FansAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.FansList;
import com.quarerix.mobile.model.FansUser;
import com.quarerix.mobile.utils.PlaySound;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import shouji.gexing.framework.utils.UiUtils;

/**
 * Serves as its own listener for the back button and for the list's pull-to-refresh and load-more
 * callbacks; every row shown comes from mFansList, and each change to it is followed by
 * notifyDataSetChanged.
 */
public class FansActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private SwipeMenuListView mListView;
    private RelativeLayout container_rl;
    /**
     * Rows in display order: cleared on refresh, appended to on load more, and shrunk by delFans.
     */
    private List<FansUser> mFansList;
    /**
     * Page size sent with every list request.
     */
    private int len = 20;
    private boolean isLoadMore = false;// 是否是加载更多 如果是加载更多，后台返回的数据，不清空list
    /**
     * The user whose fans are listed; compared with my_uid, which stays null when no user info is
     * stored and so turns off the own-list features.
     */
    private String to_uid;
    private String name;
    private String my_uid;
    private FansAdapter mFansAdapter;
    private TextView title_tv;
    /**
     * Created only in the own-list case, so onDestroy unregisters it only then.
     */
    private FansBroadcastReciver mFansBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_city_friends);
        to_uid = getIntent().getStringExtra("to_uid");
        name = getIntent().getStringExtra("to_name");
        if (MyApplication.getInstance().getUserinfo() != null) {
            my_uid = MyApplication.getInstance().getUserinfo().getUid();
        }
        initView();
        // The first page is the same request onRefresh sends: direction "up" starting at "0".
        getFansList(to_uid, "up", len, "0");
    }

    private void initView() {
        findViewById(R.id.same_city_back).setVisibility(View.VISIBLE);
        findViewById(R.id.same_city_back).setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.same_city_title);
        findViewById(R.id.same_city_gender).setVisibility(View.INVISIBLE);
        container_rl = (RelativeLayout) findViewById(R.id.main_pull_refresh_view);
        // The layout is shared with another screen, so its own list is hidden and the swipe list
        // is shown in its place.
        findViewById(R.id.same_city_friends_listview).setVisibility(View.GONE);
        mListView = (SwipeMenuListView) findViewById(R.id.activity_fans_list_lv);
        mListView.setVisibility(View.VISIBLE);
        mFansList = new ArrayList<FansUser>();
        mFansAdapter = new FansAdapter(this, mFansList, mOnclickClickListener);
        mListView.setAdapter(mFansAdapter);
        // Deletion and the broadcast receiver apply only when both uids are known and equal; a
        // null on either side falls through to the name-based title.
        if (to_uid != null && my_uid != null && to_uid.equals(my_uid)) {
            mListView.setMenuCreator(creator);
            mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                    // Index 0 is the single Delete item added by creator.
                    switch (index) {
                        case 0:
                            PlaySound.getInstance(FansActivity.this).toPlay(R.raw.delete);
                            delFans(position);
                            break;
                    }
                }
            });

            title_tv.setText(R.string.fans);
            // 注册关注取消关注的广播接受者
            mFansBroadcastReceiver = new FansBroadcastReciver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quarerix.mobile.follow_user_action");
            filter.addAction("com.quarerix.mobile.unfollow_user_action");
            // Only broadcasts from senders holding INTERNAL_BROADCAST are delivered to this
            // receiver.
            registerReceiver(mFansBroadcastReceiver, filter, Manifest.permission.INTERNAL_BROADCAST, null);
        } else if (name != null) {
            String subname = name;
            // Names longer than 8 characters are cut: a 10-character name keeps its first 8 plus
            // "...", while an 8-character name stays whole.
            if (name.length() > 8) {
                subname = name.substring(0, 8) + "...";
            }
            title_tv.setText(subname + getResources().getString(R.string.de) + getResources().getString(R.string.fans));
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                    long id) {
                String uid = null;
                // List positions run one ahead of mFansList indexes: position 1 maps to index 0,
                // and position 0 is clamped to index 0 as well.
                pos = pos - 1;
                if (pos < 0)
                    pos = 0;
                FansUser ui = null;
                // A position past the end leaves ui null, so the click is ignored.
                if (mFansList != null && pos < mFansList.size())
                    ui = mFansList.get(pos);
                if (ui == null || ui.getUid() == null) {
                    return;
                }
                uid = ui.getUid();
                startPersonalActivity(uid);
            }
        });

        // Both pull gestures are enabled and reported to this activity through onRefresh and
        // onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
    }

    /**
     * Opens the profile screen, passing the uid under the "user_id" key.
     */
    private void startPersonalActivity(String user_id) {
        Intent intent = new Intent();
        intent.setClass(FansActivity.this, PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

    /**
     * Requests one page of uid's fans; callers pass "up" with start "0" to reload from the top, or
     * "down" with the last row's uid to continue after it.
     */
    private void getFansList(String uid, String dir, int len, String start) {
        QGHttpRequest.getInstance().getFansListRequest(FansActivity.this, uid, dir, len, start, new QGHttpHandler<FansList>(FansActivity.this, true, container_rl) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the refresh and load-more indicators and resets isLoadMore for the next
                // request.
                onRefreshComplete();
            }

            @Override
            public void onGetDataSuccess(FansList data) {
                // A refresh replaces the rows, while a load more keeps them; the flag is read when
                // the reply arrives, not when the request was sent.
                if (!isLoadMore)
                    mFansList.clear();
                if (data == null || "".equals(data)) {
                    notifyDataSetChanged();
                    return;
                }
                // New rows go after the existing ones: with 20 rows already held, the next page
                // starts at index 20.
                mFansList.addAll(mFansList.size(), data.getList());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 关注
     * 
     * @param pos
     * @param relation
     * @param v
     */
    private void addFollow(final int pos, final int relation, final View v) {
        // The fan is read when the request starts, and the success handler later updates that
        // same fan.
        final FansUser user = mFansList.get(pos);
        QGHttpRequest.getInstance().addFollowRequest(FansActivity.this, user.getUid(), new QGHttpHandler<String>(FansActivity.this, false) {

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
                // Only a non-empty reply is stored as the fan's new relation and broadcast.
                if (data != null && !data.equals("")) {
                    user.setRelation(data);
                    sendFollowBroadcast(FansActivity.this, user.getUid(), data, "com.quarerix.mobile.follow_user_action");
                }
                // The button image follows the relation read before the tap: 0 switches to
                // fans_i_follow_button and 1 to fans_2_follow_button.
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
        // The fan at pos is captured before the request, as in addFollow, and the success handler
        // updates that same object.
        final FansUser user = mFansList.get(pos);
        QGHttpRequest.getInstance().delFollowRequest(FansActivity.this, user.getUid(), new QGHttpHandler<String>(FansActivity.this, false) {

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
                    sendFollowBroadcast(FansActivity.this, user.getUid(), data, "com.quarerix.mobile.unfollow_user_action");
                }
                // Only relation 3 changes the button, to fans_follow_me_button; relation 2 keeps
                // its image even though the stored relation is updated.
                if (relation == 3) {
                    v.setBackgroundResource(R.drawable.fans_follow_me_button);
                }
            }
        });
    }

    /**
     * 发送关注广播
     * 
     * @param mContext
     * @param userId
     * @param relation
     * @param action
     */
    private static void sendFollowBroadcast(Context mContext, String userId, String relation, String action) {
        // The "to_uid" and "relation" extras are the keys FansBroadcastReciver reads.
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("to_uid", userId);
        intent.putExtra("relation", relation);
        mContext.sendBroadcast(intent);

    }

    /**
     * 删除粉丝
     * 
     * @param pos
     */
    private void delFans(final int pos) {
        // Reached only from the swipe menu, which exists only on the signed-in user's own list.
        final FansUser user = mFansList.get(pos);
        QGHttpRequest.getInstance().delFansRequest(FansActivity.this, user.getUid(), new QGHttpHandler<String>(FansActivity.this, false) {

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
                        }
                        // The fan captured when the swipe menu was used is removed as an object,
                        // so the right row goes even if the list changed meanwhile.
                        mFansList.remove(user);
                        notifyDataSetChanged();
                    }

                });
    }

    /**
     * Single place where the adapter is told to redraw after mFansList changes.
     */
    private void notifyDataSetChanged() {
        mFansAdapter.notifyDataSetChanged();
    }

    /**
     * Adds one red Delete item, 80 dp wide, to each row's swipe menu; it is index 0 in the menu
     * click handler.
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "open" item
            SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
            // set item width
            openItem.setWidth(UiUtils.getInstance(FansActivity.this).DipToPixels(80.0F));
            // set item title
            openItem.setTitle(getResources().getString(R.string.delete));
            // set item title fontsize
            openItem.setTitleSize(18);
            // set item title font color
            openItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(openItem);
        }
    };

    @Override
    public void onRefresh() {
        // Clearing the flag makes the reply replace the rows instead of appending.
        isLoadMore = false;
        getFansList(to_uid, "up", len, "0");

    }

    @Override
    public void onLoadMore() {
        // Set before the request so the reply appends instead of clearing.
        isLoadMore = true;
        String endUid = null;
        // With an empty list the cursor stays null and is passed on as null.
        if (mFansList.size() > 0) {
            endUid = mFansList.get(mFansList.size() - 1).getUid();
        }
        getFansList(to_uid, "down", len, endUid);

    }

    /**
     * Called from onFinish of every list request.
     */
    final void onRefreshComplete() {
        isLoadMore = false;
        mListView.stopRefresh();
        mListView.stopLoadMore();

    }

    private View.OnClickListener mOnclickClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Row views carry their Integer row position as the tag.
            int pos = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.friends_user_head:
                    if (pos > -1 && mFansList.get(pos).getUid() != null) {
                        startPersonalActivity(mFansList.get(pos).getUid());
                    }
                    break;
                case R.id.fans_item_right_iv:
                    if (pos > -1) {
                        int relation = 0;
                        // A null relation counts as 0; codes 0 and 1 send a follow, 2 and 3 an
                        // unfollow, and any other code does nothing.
                        relation = mFansList.get(pos).getRelation() == null ? 0 : Integer.parseInt(mFansList.get(pos).getRelation());
                        switch (relation) {
                            case 0:
                            case 1:
                                addFollow(pos, relation, v);
                                break;
                            case 2:
                            case 3:
                                delFollow(pos, relation, v);
                                break;

                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Handles the back button; its friends_user_head case expects a tag whose string form is a
     * uid, unlike the row listener, which expects a position.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.friends_user_head:
                startPersonalActivity(view.getTag().toString());
                break;
            case R.id.same_city_back:
                finish();
                break;
        }

    }

    /**
     * Copies relation changes sent by sendFollowBroadcast into the matching rows of mFansList.
     */
    class FansBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.quarerix.mobile.follow_user_action".equals(intent.getAction()) || "com.quarerix.mobile.unfollow_user_action".equals(intent.getAction())) {
                String uid = intent.getStringExtra("to_uid");
                String relation = intent.getStringExtra("relation");
                // Broadcasts with no uid or with a null or empty relation are ignored.
                if (uid == null || relation == null || relation.equals("")) {
                    return;
                }
                boolean need_refresh = false;
                if (mFansList != null) {
                    // Every row with the uid is checked, with a null stored relation treated as 0,
                    // and the adapter redraws once only if at least one relation differed; a
                    // broadcast from this activity's own follow finds the relation already set and
                    // causes no redraw.
                    for (int i = 0; i < mFansList.size(); i++) {
                        if (uid.equals(mFansList.get(i).getUid())) {
                            if ((mFansList.get(i).getRelation() == null ? 0 : Integer.parseInt(mFansList.get(i).getRelation())) != Integer.parseInt(relation)) {
                                mFansList.get(i).setRelation(relation);
                                need_refresh = true;
                            }
                        }
                    }
                    if (need_refresh)
                        notifyDataSetChanged();
                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only on the own list, so on other users' lists the null check skips
        // unregistering.
        if (mFansBroadcastReceiver != null)
            unregisterReceiver(mFansBroadcastReceiver);
    }
}
