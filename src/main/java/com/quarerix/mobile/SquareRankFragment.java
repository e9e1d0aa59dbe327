/*
 * Shows one of five user rankings in a pull-to-refresh list, picked by the integer "type" that
 * newInstance stores and onCreate reads back before onCreateView issues the first request. Types 0
 * and 1 show a row of four period tabs (today, yesterday, week, total); each period's server
 * result is kept in its own list, and switching tabs shows that list or fetches it when it is
 * empty. Types 2, 3 and 4 each load a single list, and the list adapter is swapped whenever a
 * response arrives. Row taps open a profile screen. Follow buttons either call addFollow directly
 * or open a confirmation dialog that leads to delFollow; both write the returned relation back
 * into the row and broadcast it, while onReciverBroadcast applies relation changes for a uid to
 * the fans and plute lists.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.XListView;
import com.quarerix.mobile.adapter.PluteAdpater;
import com.quarerix.mobile.adapter.SquareRankFansAdapter;
import com.quarerix.mobile.adapter.SquareRankStarAdpater;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.SquareFans;
import com.quarerix.mobile.model.SquareFansModel;
import com.quarerix.mobile.model.SquarePluteModel;
import com.quarerix.mobile.model.SquareRookiesUserItem;
import com.quarerix.mobile.model.SquareSendCoinUserItem;
import com.quarerix.mobile.model.SquareTakeBeanUserItem;
import com.quarerix.mobile.view.BaseDialog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * One onClick serves both the four period tabs in the list header and the two buttons of the
 * unfollow dialog; the XListView listener supplies pull-to-refresh through onRefresh.
 */
public class SquareRankFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * initView inflates the header and adds it to the list; second_ll holds the four period tabs,
     * each a text view plus an indicator image that initSecondTitle keeps in step.
     */
    private View headerView;
    private LinearLayout second_ll;
    private TextView today_tv;
    private TextView yesterday_tv;
    private TextView week_tv;
    private TextView total_tv;
    private ImageView today_select_iv;
    private ImageView yesterday_select_iv;
    private ImageView week_select_iv;
    private ImageView total_select_iv;

    private Context mContext;

    /**
     * Single list view for every type; which adapter it shows changes at runtime through repeated
     * setAdapter calls.
     */
    private XListView lv_square_zan;
    /**
     * Cache for the star ranking (type 0): starUsers holds the total period (ranktype ""), the
     * suffixed lists hold "day", "yesterday" and "week", and starUsers_current is only assigned
     * inside the item click handler.
     */
    private ArrayList<SquareTakeBeanUserItem> starUsers;
    private ArrayList<SquareTakeBeanUserItem> starUsers_today;
    private ArrayList<SquareTakeBeanUserItem> starUsers_current;
    private ArrayList<SquareTakeBeanUserItem> starUsers_yesterday;
    private ArrayList<SquareTakeBeanUserItem> starUsers_week;
    /**
     * Same per-period cache layout for the send-coin ranking (type 1), keyed by plute_rank_type;
     * sendCoinUsers_current is likewise only set on item click.
     */
    private ArrayList<SquareSendCoinUserItem> sendCoinUsers;
    private ArrayList<SquareSendCoinUserItem> sendCoinUsers_today;
    private ArrayList<SquareSendCoinUserItem> sendCoinUsers_current;
    private ArrayList<SquareSendCoinUserItem> sendCoinUsers_yesterday;
    private ArrayList<SquareSendCoinUserItem> sendCoinUsers_week;

    /**
     * Type 2 list; each successful response replaces the whole reference.
     */
    private ArrayList<SquareRookiesUserItem> youngStarUsers;
    private SquareFansModel squareFansModel;
    /**
     * Type 3 list; getFans clears and refills it in place rather than reassigning it.
     */
    private ArrayList<SquareFans> fanslist;
    private SquareRankFansAdapter hotHtAdapter;

    private SquarePluteModel squarePluteModel;
    /**
     * Type 4 list; getRedpacketPlute clears and refills it in place, like fanslist.
     */
    private ArrayList<SquareFans> pluteItems;
    private PluteAdpater pluteAdpater;

    /**
     * Shared by types 0, 1 and 2, which feed it through setTakeBeanList, setSendCoinList and
     * setYoungStarList respectively.
     */
    private SquareRankStarAdpater starAdapter;

    /**
     * Hosts the unfollow confirmation view built by showCancelFollowDialog.
     */
    private BaseDialog basedialog;
    /**
     * Page size sent as a decimal string with the fans and plute requests, so 150 becomes "150".
     */
    private int len = 150;
    /**
     * Which ranking this fragment shows, 0 to 4; every switch and branch below depends on it.
     */
    private int type;

    /**
     * Selected period for the type 1 list and also the ranktype sent to the server: "day",
     * "yesterday", "week", or "" for total.
     */
    private String plute_rank_type = "day";
    /**
     * Selected period for the type 0 list, with the same four values as plute_rank_type.
     */
    private String star_rank_type = "day";

    /**
     * The position is stored under "type". onCreate reads the arguments without a null check, so
     * the fragment must be created through this factory.
     */
    public static SquareRankFragment newInstance(int position) {
        SquareRankFragment newF = new SquareRankFragment();
        Bundle args = new Bundle();
        args.putInt("type", position);
        newF.setArguments(args);
        return newF;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that type is set before onCreateView and initView branch on it.
        type = getArguments().getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_square_zan, null);
        // Assigned before initView, because initView inflates the header with
        // LayoutInflater.from(mContext).
        mContext = getActivity();
        initView(view);

        // First load for the chosen type. Types 0 and 1 start on "day", matching the today tab
        // selected by initSecondTitle(0). Types 3 and 4 request from start id "0" with direction
        // "up", which clears any previous rows.
        switch (type) {
            case 0:
                getSquareTakeBeanUsers(star_rank_type);
                break;
            case 1:
                getSquareSendCoinUsers(plute_rank_type);
                break;
            case 2:
                //萌星
                getSquareYongStarUsers();
                break;
            case 3:
                //粉丝
                getFans("up", "0", len + "");
                break;
            case 4:
                //红包
                getRedpacketPlute("0", "up", len + "");
                break;

        }

        return view;
    }

    private void initView(View view) {
        // Empty lists are created up front so that size() checks in the click handlers work before
        // any response arrives; the _current lists are left unset.
        sendCoinUsers = new ArrayList<>();
        sendCoinUsers_today = new ArrayList<>();
        sendCoinUsers_yesterday = new ArrayList<>();
        sendCoinUsers_week = new ArrayList<>();

        starUsers = new ArrayList<>();
        starUsers_today = new ArrayList<>();
        starUsers_yesterday = new ArrayList<>();
        starUsers_week = new ArrayList<>();

        youngStarUsers = new ArrayList<>();
        pluteItems = new ArrayList<>();
        fanslist = new ArrayList<>();

        basedialog = new BaseDialog(getActivity());
        lv_square_zan = (XListView) view.findViewById(R.id.lv_square_zan);

        headerView = LayoutInflater.from(mContext).inflate(R.layout.activity_square_ranklist_headview, null);
        // The header is added before any setAdapter call, because ListView on older platform
        // versions rejects addHeaderView once an adapter is set.
        lv_square_zan.addHeaderView(headerView);
        second_ll = (LinearLayout) headerView.findViewById(R.id.rank_header_second_ll);
        today_tv = (TextView) headerView.findViewById(R.id.rank_today_tv);
        yesterday_tv = (TextView) headerView.findViewById(R.id.rank_yesterday_tv);
        week_tv = (TextView) headerView.findViewById(R.id.rank_week_tv);
        total_tv = (TextView) headerView.findViewById(R.id.rank_total_tv);
        today_select_iv = (ImageView) headerView.findViewById(R.id.rank_today_select_iv);
        yesterday_select_iv = (ImageView) headerView.findViewById(R.id.rank_yesterday_select_iv);
        week_select_iv = (ImageView) headerView.findViewById(R.id.rank_week_select_iv);
        total_select_iv = (ImageView) headerView.findViewById(R.id.rank_total_select_iv);

        today_tv.setOnClickListener(this);
        yesterday_tv.setOnClickListener(this);
        week_tv.setOnClickListener(this);
        total_tv.setOnClickListener(this);

        // The today tab starts selected, matching the "day" defaults of both rank type fields.
        initSecondTitle(0);

        // Only pull-to-refresh is used; onLoadMore is empty and both list responses turn load-more
        // off again.
        lv_square_zan.setPullLoadEnable(false);
        lv_square_zan.setPullRefreshEnable(true);
        lv_square_zan.setXListViewListener(this);

        // The period tabs only apply to the two rankings that have periods; types 2, 3 and 4 hide
        // the row entirely.
        if (type == 0 || type == 1) {
            second_ll.setVisibility(View.VISIBLE);
        } else {
            second_ll.setVisibility(View.GONE);
        }

        hotHtAdapter = new SquareRankFansAdapter(getActivity());
        pluteAdpater = new PluteAdpater(getActivity());
        starAdapter = new SquareRankStarAdpater(getActivity());

        // The plute adapter with its empty list is installed first so the list always has an
        // adapter; each response later swaps in the adapter for its type.
        pluteAdpater.setList(pluteItems);
        lv_square_zan.setAdapter(pluteAdpater);

        // The fans adapter gets its own listener because its rows use different view ids (head
        // image and fans right button); the plute and star adapters share rankRowClickListener.
        hotHtAdapter.setOnClickListener(mListAdapterOnclickClickListener);
        pluteAdpater.setOnClickListener(rankRowClickListener);
        starAdapter.setOnClickListener(rankRowClickListener);
        lv_square_zan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // skip the list's refresh header and the rank header view
                position -= 2;
                // Example: the first data row arrives as position 2 and becomes 0; taps on the two
                // header rows give -2 or -1 and are ignored.
                if (position >= 0) {
                    if (type == 0) {
                        //赞/星星

                        if (star_rank_type.equals("day")) {
                            starUsers_current = starUsers_today;
                        } else if (star_rank_type.equals("yesterday")) {
                            starUsers_current = starUsers_yesterday;
                        } else if (star_rank_type.equals("week")) {
                            starUsers_current = starUsers_week;
                        } else if (star_rank_type.equals("")) {
                            starUsers_current = starUsers;
                        }

                        // Bounds check for taps before data has loaded or when the shown list is
                        // longer than the cached one.
                        if (position < starUsers_current.size()) {
                            startPersonalActivity(starUsers_current.get(position).getUserinfo().getUid());
                        }
                    } else if (type == 1) {
                        if (plute_rank_type.equals("day")) {
                            sendCoinUsers_current = sendCoinUsers_today;
                        } else if (plute_rank_type.equals("yesterday")) {
                            sendCoinUsers_current = sendCoinUsers_yesterday;
                        } else if (plute_rank_type.equals("week")) {
                            sendCoinUsers_current = sendCoinUsers_week;
                        } else if (plute_rank_type.equals("")) {
                            sendCoinUsers_current = sendCoinUsers;
                        }

                        if (position < sendCoinUsers_current.size()) {
                            startPersonalActivity(sendCoinUsers_current.get(position).getUserinfo().getUid());
                        }
                    } else if (type == 2) {
                        //萌星
                        if (position < youngStarUsers.size()) {
                            startPersonalActivity(youngStarUsers.get(position).getUserinfo().getUid());
                        }
                    } else if (type == 3) {
                        //粉丝
                        if (position < fanslist.size()) {
                            startPersonalActivity(fanslist.get(position).getUid());
                        }
                    } else if (type == 4) {
                        //红包
                        if (position < pluteItems.size()) {
                            startPersonalActivity(pluteItems.get(position).getUid());
                        }
                    }
                }

            }

        });
    }

    /**
     * select_num 0 to 3 means today, yesterday, week, total. Exactly one tab is selected and shows
     * its indicator, and the others are set INVISIBLE, which keeps their space so the row does not
     * shift. Any other value changes nothing.
     */
    private void initSecondTitle(int select_num) {
        if (select_num == 0) {
            today_tv.setSelected(true);
            yesterday_tv.setSelected(false);
            week_tv.setSelected(false);
            total_tv.setSelected(false);
            today_select_iv.setVisibility(View.VISIBLE);
            yesterday_select_iv.setVisibility(View.INVISIBLE);
            week_select_iv.setVisibility(View.INVISIBLE);
            total_select_iv.setVisibility(View.INVISIBLE);
        } else if (select_num == 1) {
            today_tv.setSelected(false);
            yesterday_tv.setSelected(true);
            week_tv.setSelected(false);
            total_tv.setSelected(false);
            today_select_iv.setVisibility(View.INVISIBLE);
            yesterday_select_iv.setVisibility(View.VISIBLE);
            week_select_iv.setVisibility(View.INVISIBLE);
            total_select_iv.setVisibility(View.INVISIBLE);
        } else if (select_num == 2) {
            today_tv.setSelected(false);
            yesterday_tv.setSelected(false);
            week_tv.setSelected(true);
            total_tv.setSelected(false);
            today_select_iv.setVisibility(View.INVISIBLE);
            yesterday_select_iv.setVisibility(View.INVISIBLE);
            week_select_iv.setVisibility(View.VISIBLE);
            total_select_iv.setVisibility(View.INVISIBLE);
        } else if (select_num == 3) {
            today_tv.setSelected(false);
            yesterday_tv.setSelected(false);
            week_tv.setSelected(false);
            total_tv.setSelected(true);
            today_select_iv.setVisibility(View.INVISIBLE);
            yesterday_select_iv.setVisibility(View.INVISIBLE);
            week_select_iv.setVisibility(View.INVISIBLE);
            total_select_iv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 冲榜
     */
    private void getSquareSendCoinUsers(final String ranktype) {
        // Stores the result in the cache slot for the requested ranktype, but shows it only if
        // that ranktype is still plute_rank_type. Example: the user taps yesterday and then week
        // before the yesterday reply arrives; the reply fills sendCoinUsers_yesterday while the
        // list stays on week.
        QGHttpRequest.getInstance().getSquareSendCoinUsers(getActivity(), ranktype, new QGHttpHandler<ArrayList<SquareSendCoinUserItem>>(getActivity()) {


            @Override
            public void onGetDataSuccess(ArrayList<SquareSendCoinUserItem> resultinfo) {

                // A null result leaves both the cache and the visible list as they were.
                if (resultinfo != null) {
                    if (ranktype.equals("day")) {
                        sendCoinUsers_today = resultinfo;
                    } else if (ranktype.equals("yesterday")) {
                        sendCoinUsers_yesterday = resultinfo;
                    } else if (ranktype.equals("week")) {
                        sendCoinUsers_week = resultinfo;
                    } else if (ranktype.equals("")) {
                        sendCoinUsers = resultinfo;
                    }
                    if (ranktype.equals(plute_rank_type)) {
                        starAdapter.setSendCoinList(resultinfo);
                        lv_square_zan.setAdapter(starAdapter);
                    }
                }

            }

            @Override
            public void onFinish() {
                lv_square_zan.stopLoadMore();
                lv_square_zan.stopRefresh();
            }
        });
    }

    /**
     * 星榜
     */
    private void getSquareTakeBeanUsers(final String ranktype) {
        // Same flow as the send-coin request, but checked against star_rank_type and shown through
        // setTakeBeanList.
        QGHttpRequest.getInstance().getSquareTakeBeanUsers(getActivity(), ranktype, new QGHttpHandler<ArrayList<SquareTakeBeanUserItem>>(getActivity()) {


            @Override
            public void onGetDataSuccess(ArrayList<SquareTakeBeanUserItem> resultinfo) {

                if (resultinfo != null) {
                    if (ranktype.equals("day")) {
                        starUsers_today = resultinfo;
                    } else if (ranktype.equals("yesterday")) {
                        starUsers_yesterday = resultinfo;
                    } else if (ranktype.equals("week")) {
                        starUsers_week = resultinfo;
                    } else if (ranktype.equals("")) {
                        starUsers = resultinfo;
                    }
                    if (ranktype.equals(star_rank_type)) {
                        starAdapter.setTakeBeanList(resultinfo);
                        lv_square_zan.setAdapter(starAdapter);
                    }
                }

            }

            @Override
            public void onFinish() {
                lv_square_zan.stopLoadMore();
                lv_square_zan.stopRefresh();
            }
        });
    }

    /**
     * No period and no paging; a non-null result replaces youngStarUsers and is shown at once.
     */
    private void getSquareYongStarUsers() {
        QGHttpRequest.getInstance().getSquareYoungStarUsers(getActivity(), new QGHttpHandler<ArrayList<SquareRookiesUserItem>>(getActivity()) {


            @Override
            public void onGetDataSuccess(ArrayList<SquareRookiesUserItem> resultinfo) {

                if (resultinfo != null) {
                    youngStarUsers = resultinfo;
                    starAdapter.setYoungStarList(youngStarUsers);
                    lv_square_zan.setAdapter(starAdapter);
                }

            }

            @Override
            public void onFinish() {
                lv_square_zan.stopLoadMore();
                lv_square_zan.stopRefresh();
            }
        });
    }

    /**
     * 微家族
     */
    private void getRedpacketPlute(String startuid, final String direction, String len) {
        // Direction "up" clears pluteItems and replaces it with the new items; any other direction
        // appends them at the end. A null or empty item list leaves the current rows untouched.
        QGHttpRequest.getInstance().getSquarePlute(getActivity(), startuid, direction, len, new QGHttpHandler<SquarePluteModel>(getActivity(), false) {

            @Override
            public void onGetDataSuccess(SquarePluteModel resultinfo) {
                squarePluteModel = resultinfo;
                if (resultinfo.getPluteItems() != null && resultinfo.getPluteItems().size() > 0) {
                    if (direction.equals("up")) {
                        pluteItems.clear();
                        pluteItems.addAll(0, resultinfo.getPluteItems());
                    } else {
                        pluteItems.addAll(resultinfo.getPluteItems());
                    }
                    // Load-more is turned off again after each load, so only pull-to-refresh stays
                    // active.
                    lv_square_zan.setPullLoadEnable(false);
                    pluteAdpater.setList(pluteItems);
                    lv_square_zan.setAdapter(pluteAdpater);
                }

            }

            @Override
            public void onFinish() {
                lv_square_zan.stopLoadMore();
                lv_square_zan.stopRefresh();
            }
        });
    }

    private void getFans(final String direction, String starthtid, String len) {

        // Same replace-or-append rule as the plute request, applied to fanslist and shown through
        // the fans adapter.
        QGHttpRequest.getInstance().getSquareFans(getActivity(), direction, starthtid, len, new QGHttpHandler<SquareFansModel>(getActivity(), false) {

            @Override
            public void onGetDataSuccess(SquareFansModel resultinfo) {
                squareFansModel = resultinfo;
                if (resultinfo.getList() != null && resultinfo.getList().size() > 0) {
                    if (direction.equals("up")) {
                        fanslist.clear();
                        fanslist.addAll(0, resultinfo.getList());
                    } else {
                        fanslist.addAll(resultinfo.getList());
                    }
                    lv_square_zan.setPullLoadEnable(false);
                    hotHtAdapter.setList(fanslist);
                    lv_square_zan.setAdapter(hotHtAdapter);
                }
            }

            @Override
            public void onFinish() {
                lv_square_zan.stopLoadMore();
                lv_square_zan.stopRefresh();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_today_tv:

                if (type == 0) {
                    //赞/星星
                    star_rank_type = "day";
                    if (starUsers_today != null && starUsers_today.size() > 0) {
                        starAdapter.setTakeBeanList(starUsers_today);
                        lv_square_zan.setAdapter(starAdapter);
                    } else {
                        // Passing null blanks the rows while the request runs, so the previous
                        // period's rows do not appear under the new tab.
                        starAdapter.setTakeBeanList(null);
                        lv_square_zan.setAdapter(starAdapter);
                        getSquareTakeBeanUsers(star_rank_type);
                    }
                } else if (type == 1) {
                    plute_rank_type = "day";

                    if (sendCoinUsers_today != null && sendCoinUsers_today.size() > 0) {
                        starAdapter.setSendCoinList(sendCoinUsers_today);
                        lv_square_zan.setAdapter(starAdapter);
                    } else {
                        starAdapter.setSendCoinList(null);
                        lv_square_zan.setAdapter(starAdapter);
                        getSquareSendCoinUsers(plute_rank_type);
                    }
                }

                initSecondTitle(0);
                break;
            case R.id.rank_yesterday_tv:
                if (type == 0) {
                    //赞/星星
                    star_rank_type = "yesterday";
                    if (starUsers_yesterday != null && starUsers_yesterday.size() > 0) {
                        starAdapter.setTakeBeanList(starUsers_yesterday);
                        lv_square_zan.setAdapter(starAdapter);
                    } else {
                        starAdapter.setTakeBeanList(null);
                        lv_square_zan.setAdapter(starAdapter);
                        getSquareTakeBeanUsers(star_rank_type);
                    }
                } else if (type == 1) {
                    plute_rank_type = "yesterday";

                    if (sendCoinUsers_yesterday != null && sendCoinUsers_yesterday.size() > 0) {
                        starAdapter.setSendCoinList(sendCoinUsers_yesterday);
                        lv_square_zan.setAdapter(starAdapter);
                    } else {
                        starAdapter.setSendCoinList(null);
                        lv_square_zan.setAdapter(starAdapter);
                        getSquareSendCoinUsers(plute_rank_type);
                    }
                }
                initSecondTitle(1);
                break;
            case R.id.rank_week_tv:
                if (type == 0) {
                    //赞/星星
                    star_rank_type = "week";
                    if (starUsers_week != null && starUsers_week.size() > 0) {
                        starAdapter.setTakeBeanList(starUsers_week);
                        lv_square_zan.setAdapter(starAdapter);
                    } else {
                        starAdapter.setTakeBeanList(null);
                        lv_square_zan.setAdapter(starAdapter);
                        getSquareTakeBeanUsers(star_rank_type);
                    }
                } else if (type == 1) {
                    plute_rank_type = "week";

                    if (sendCoinUsers_week != null && sendCoinUsers_week.size() > 0) {
                        starAdapter.setSendCoinList(sendCoinUsers_week);
                        lv_square_zan.setAdapter(starAdapter);
                    } else {
                        starAdapter.setSendCoinList(null);
                        lv_square_zan.setAdapter(starAdapter);
                        getSquareSendCoinUsers(plute_rank_type);
                    }
                }
                initSecondTitle(2);
                break;
            case R.id.rank_total_tv:
                if (type == 0) {
                    //赞/星星
                    star_rank_type = "";
                    if (starUsers != null && starUsers.size() > 0) {
                        starAdapter.setTakeBeanList(starUsers);
                        lv_square_zan.setAdapter(starAdapter);
                    } else {
                        starAdapter.setTakeBeanList(null);
                        lv_square_zan.setAdapter(starAdapter);
                        getSquareTakeBeanUsers(star_rank_type);
                    }
                } else if (type == 1) {
                    plute_rank_type = "";

                    if (sendCoinUsers != null && sendCoinUsers.size() > 0) {
                        starAdapter.setSendCoinList(sendCoinUsers);
                        lv_square_zan.setAdapter(starAdapter);
                    } else {
                        starAdapter.setSendCoinList(null);
                        lv_square_zan.setAdapter(starAdapter);
                        getSquareSendCoinUsers(plute_rank_type);
                    }
                }
                initSecondTitle(3);
                break;
            // Confirm: the unfollow uses the cancel_* fields captured by a row click listener just
            // before the dialog was shown.
            case R.id.pop_tv_submit_plute:
                delFollow(cancel_pos, cancel_relation, cancel_view, cancel_uid);
                basedialog.dismiss();
                break;
            // Dismissing leaves the cancel_* fields as they are; the next follow-button click
            // overwrites them.
            case R.id.pop_tv_cancel_plute:
                basedialog.dismiss();
                break;

        }
    }

    @Override
    public void onRefresh() {

        switch (type) {
            case 0:
                getSquareTakeBeanUsers(star_rank_type);
                break;
            case 1:
                getSquareSendCoinUsers(plute_rank_type);
                break;
            case 2:
                getSquareYongStarUsers();
                break;
            case 3:
                // The string concatenations produce "0" and "150", the same arguments as the first
                // load.
                getFans("up", 0 + "", +len + "");
                break;
            case 4:
                getRedpacketPlute("0", "up", len + "");
                break;

        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * On a non-empty response, the response string becomes the row's new relation for types 2, 3
     * and 4 and is broadcast with the follow action. The button background is chosen from the
     * relation before the request: 0 gives fans_i_follow_button and 1 gives fans_2_follow_button.
     * pos is the row index captured at click time.
     */
    private void addFollow(final int pos, final int relation, final View v, final String uid) {
        QGHttpRequest.getInstance().addFollowRequest(getActivity(), uid, new QGHttpHandler<String>(getActivity(), false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onGetDataSuccess(String resultinfo) {
                if (resultinfo != null && !resultinfo.equals("")) {
                    // Stays empty for types 0 and 1, which update no row, so the broadcast then
                    // carries an empty uid.
                    String temp_uid = "";
                    if (type == 2) {
                        temp_uid = youngStarUsers.get(pos).getUserinfo().getUid();
                        youngStarUsers.get(pos).getUserinfo().setRelation(resultinfo);
                    } else if (type == 3) {
                        temp_uid = fanslist.get(pos).getUid();
                        fanslist.get(pos).setRelation(resultinfo);
                    } else if (type == 4) {
                        temp_uid = pluteItems.get(pos).getUid();
                        pluteItems.get(pos).setRelation(resultinfo);
                    }
                    sendFollowBroadcast(getActivity(), temp_uid, resultinfo, "com.quarerix.mobile.follow_user_action");
                    if (relation == 0) {
                        v.setBackgroundResource(R.drawable.fans_i_follow_button);
                    } else if (relation == 1) {
                        v.setBackgroundResource(R.drawable.fans_2_follow_button);
                    }
                }

            }
        });
    }

    /**
     * 发送关注状态变更的广播
     */
    private static void sendFollowBroadcast(Context mContext, String to_uid, String rel, String actionString) {
        Intent intent = new Intent();
        intent.setAction(actionString);
        intent.putExtra("to_uid", to_uid);
        intent.putExtra("relation", rel);
        mContext.sendBroadcast(intent);
    }

    /**
     * Used by the plute and star adapters, and handles only the plute_list_item_right_iv follow
     * button. It looks up the relation for the row of the current type. The relation must be a
     * decimal string, because Integer.parseInt throws otherwise; a null relation counts as 0 for
     * types 3 and 4.
     */
    View.OnClickListener rankRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expects the clicked view's tag to be an Integer row index; a missing or non-Integer
            // tag throws here.
            int pos = (Integer) v.getTag();
            if (pos >= 0) {
                switch (v.getId()) {
                    case R.id.plute_list_item_right_iv:
                        int relation_fans = 0;
                        String uid = "";
                        // For type 2 a null userinfo or relation skips this branch, leaving
                        // relation_fans at 0 and uid empty.
                        if (type == 2 && youngStarUsers.size() > pos && youngStarUsers.get(pos).getUserinfo() != null && youngStarUsers.get(pos).getUserinfo().getRelation() != null) {
                            //萌星
                            relation_fans = Integer.parseInt(youngStarUsers.get(pos).getUserinfo().getRelation());
                            uid = youngStarUsers.get(pos).getUserinfo().getUid();
                        } else if (type == 3 && fanslist.size() > pos && fanslist.get(pos) != null) {
                            //粉丝
                            if (fanslist.get(pos).getRelation() == null) {
                                relation_fans = 0;
                            } else {
                                relation_fans = Integer.parseInt(fanslist.get(pos).getRelation());
                            }
                            uid = fanslist.get(pos).getUid();
                        } else if (type == 4 && pluteItems.size() > pos) {
                            //红包
                            if (pluteItems.get(pos).getRelation() == null) {
                                relation_fans = 0;
                            } else {
                                relation_fans = Integer.parseInt(pluteItems.get(pos).getRelation());
                            }
                            uid = pluteItems.get(pos).getUid();
                        }
                        // Example: relation "1" parses to 1 and follows at once; "3" opens the
                        // confirmation dialog; a value such as 5 does nothing.
                        switch (relation_fans) {
                            case 0:
                            case 1:
                                //加关注
                                addFollow(pos, relation_fans, v, uid);
                                break;
                            case 2:
                            case 3:
                                // The row context is kept in fields because the dialog's confirm
                                // button reaches onClick later, without access to this row.
                                cancel_pos = pos;
                                cancel_relation = relation_fans;
                                cancel_view = v;
                                cancel_uid = uid;
                                showCancelFollowDialog();
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Used by the fans adapter. A tap on the head image opens that fan's profile. The right button
     * applies the same 0/1 follow, 2/3 confirm rule to fanslist.
     */
    View.OnClickListener mListAdapterOnclickClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int pos = (Integer) v.getTag();
            if (pos >= 0) {
                switch (v.getId()) {
                    case R.id.friends_fans_head:
                        if (fanslist != null && pos < fanslist.size()) {
                            startPersonalActivity(fanslist.get(pos).getUid());
                        }
                        break;
                    case R.id.fans_list_item_right_iv:
                        int relation_fans = 0;
                        if (fanslist.get(pos).getRelation() == null) {
                            relation_fans = 0;
                        } else {
                            relation_fans = Integer.parseInt(fanslist.get(pos).getRelation());
                        }

                        switch (relation_fans) {
                            case 0:
                            case 1:
                                addFollow(pos, relation_fans, v, fanslist.get(pos).getUid());
                                break;
                            case 2:
                            case 3:
                                cancel_pos = pos;
                                cancel_relation = relation_fans;
                                cancel_view = v;
                                cancel_uid = fanslist.get(pos).getUid();
                                showCancelFollowDialog();
                                break;
                            default:
                                break;
                        }
                        break;
                }
            }
        }
    };

    /**
     * Passes the uid under the "user_id" extra and launches the profile through the base
     * fragment's startActivityForNew.
     */
    private void startPersonalActivity(String uid) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), PersonalNewActivity.class);
        Bundle extras = new Bundle();
        extras.putString("user_id", uid);
        intent.putExtras(extras);
        startActivityForNew(intent);
    }

    /**
     * Applies a relation change for one uid. It checks fanslist first and then pluteItems;
     * youngStarUsers is not checked. In each list the scan stops at the first matching entry whose
     * stored relation differs, and the adapter is refreshed only when that list is the one on
     * screen.
     */
    public void onReciverBroadcast(String to_uid, String rel) {
        if (fanslist != null) {
            boolean need_refresh = false;
            for (int i = 0; i < fanslist.size(); i++) {
                if (to_uid.equals(fanslist.get(i).getUid())) {
                    int old_rel;
                    if (fanslist.get(i).getRelation() == null) {
                        old_rel = 0;
                    } else {
                        old_rel = Integer.parseInt(fanslist.get(i).getRelation());
                    }

                    int temp_rel = Integer.parseInt(rel);
                    // Example: the stored relation is "2" and rel is "0", so the two differ; the
                    // entry is updated and scanning stops. With equal values the loop moves on to
                    // later entries.
                    if (old_rel != temp_rel) {
                        fanslist.get(i).setRelation(rel);
                        need_refresh = true;
                        break;
                    }
                }

            }
            if (type == 3 && need_refresh) {
                hotHtAdapter.notifyDataSetChanged();
            }
            if (pluteItems != null) {
                boolean need_refresh_user = false;
                for (int i = 0; i < pluteItems.size(); i++) {
                    if (to_uid.equals(pluteItems.get(i).getUid())) {
                        int old_rel;
                        if (pluteItems.get(i).getRelation() == null) {
                            old_rel = 0;
                        } else {
                            old_rel = Integer.parseInt(pluteItems.get(i).getRelation());
                        }

                        int temp_rel = Integer.parseInt(rel);
                        if (old_rel != temp_rel) {
                            pluteItems.get(i).setRelation(rel);
                            need_refresh_user = true;
                            break;
                        }
                    }

                }
                if (type == 4 && need_refresh_user) {
                    pluteAdpater.notifyDataSetChanged();
                }
            }
        }


    }


    /**
     * Created on the first showCancelFollowDialog call and reused for every later dialog.
     */
    private View cancelFansView;

    //显示取消关注的对话框
    public void showCancelFollowDialog() {
        if (cancelFansView == null) {
            cancelFansView = View.inflate(getActivity(), R.layout.dialog_plute_layout, null);
            TextView tv_tip = (TextView) cancelFansView.findViewById(R.id.tv_tip_title);
            tv_tip.setText(getResources().getString(R.string.sure_cancel_follow));
            cancelFansView.findViewById(R.id.pop_tv_cancel_plute).setOnClickListener(this);
            cancelFansView.findViewById(R.id.pop_tv_submit_plute).setOnClickListener(this);
        }
        basedialog.show(cancelFansView);
    }

    /**
     * Row index, relation, button view and uid of the pending unfollow, written by the row click
     * listeners just before the dialog opens.
     */
    private int cancel_pos;
    private int cancel_relation;
    private View cancel_view;
    private String cancel_uid;

    /**
     * On a non-empty response, writes the returned relation into the row for types 2, 3 and 4 and
     * broadcasts it with the unfollow action; the button background is then reset to
     * fans_follow_me_button in every success callback.
     */
    private void delFollow(final int pos, final int relation, final View v, String uid) {
        QGHttpRequest.getInstance().delFollowRequest(getActivity(), uid, new QGHttpHandler<String>(getActivity(), false) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onGetDataSuccess(String resultinfo) {
                if (resultinfo != null && !resultinfo.equals("")) {
                    String temp_uid = "";
                    if (type == 2) {
                        temp_uid = youngStarUsers.get(pos).getUserinfo().getUid();
                        youngStarUsers.get(pos).getUserinfo().setRelation(resultinfo);
                    } else if (type == 3) {
                        temp_uid = fanslist.get(pos).getUid();
                        fanslist.get(pos).setRelation(resultinfo);
                    } else if (type == 4) {
                        temp_uid = pluteItems.get(pos).getUid();
                        pluteItems.get(pos).setRelation(resultinfo);
                    }
                    sendFollowBroadcast(getActivity(), temp_uid, resultinfo, "com.quarerix.mobile.unfollow_user_action");
                }
                v.setBackgroundResource(R.drawable.fans_follow_me_button);
            }
        });
    }

}
