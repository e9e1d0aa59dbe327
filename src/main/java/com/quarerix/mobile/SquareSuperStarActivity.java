/*
 * Shows a screen of users in two parts: a grid header filled from the response's master list, and
 * a list below it filled from its hot-user list. One request fills both, on create and on
 * pull-to-refresh. Load-more sends a second kind of request, keyed on the uid of the last hot
 * user, and appends what it gets. Pull gestures stay disabled and the header stays invisible until
 * the first request's onFinish runs. Tapping a grid cell opens the personal page of the user
 * tagged on it. The title buttons close the screen or open a web page.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.baoyz.swipemenulistview.XListView;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.SquareStarHeaderAdapter;
import com.quarerix.mobile.adapter.SquareSuperStarAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.SquareSuperStarModel;
import com.quarerix.mobile.view.ScrollGridView;

import java.util.ArrayList;

public class SquareSuperStarActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private ScrollGridView gv;
    private SquareStarHeaderAdapter header_adapter;
    private XListView listView;
    private SquareSuperStarAdapter adapter;
    private View header_view;

    private RelativeLayout container_rl;
    /**
     * Passed unchanged as the length argument of every load-more request.
     */
    private String len = "50";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_super_star);
        initView();
        // Only the first load passes true for the loading flag; a refresh passes false.
        getdata(true);
    }

    /**
     * Refresh replaces these lists whole. Load-more also appends to the hot list, and its last
     * element gives the cursor for the next load-more.
     */
    private ArrayList<TutuUsers> matser_list;
    private ArrayList<TutuUsers> hot_user_list;

    private void initView() {
        matser_list = new ArrayList<TutuUsers>();
        hot_user_list = new ArrayList<TutuUsers>();
        findViewById(R.id.title_tv_left).setOnClickListener(this);
        findViewById(R.id.title_tv_right).setOnClickListener(this);

        container_rl = (RelativeLayout) findViewById(R.id.rl_container);

        listView = (XListView) findViewById(R.id.square_super_star_listview);
        // Both gestures stay off until the first request's onFinish turns them on, so neither can
        // fire before that first response.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        header_view = LayoutInflater.from(this).inflate(
                R.layout.activity_square_super_star_header, null);
        gv = (ScrollGridView) header_view
                .findViewById(R.id.square_super_star_gv);

        header_adapter = new SquareStarHeaderAdapter(this);
        header_adapter.setOnClick(mOnclickClickListener);
        gv.setAdapter(header_adapter);
        listView.addHeaderView(header_view);

        adapter = new SquareSuperStarAdapter(this);
        listView.setAdapter(adapter);
        // INVISIBLE keeps the header's space in the layout while hiding its empty grid until
        // onFinish shows it.
        header_view.setVisibility(View.INVISIBLE);
    }

    private void getdata(final boolean loading) {
        QGHttpRequest.getInstance().getSquareStarMasterList(this,
                new QGHttpHandler<SquareSuperStarModel>(this, loading, container_rl) {

                    @Override
                    public void onGetDataSuccess(SquareSuperStarModel data) {
                        // A null or empty list leaves the previous contents bound, so a refresh
                        // that returns nothing keeps the old grid and rows.
                        if (data != null) {
                            if (data.getMasterlist() != null
                                    && data.getMasterlist().size() > 0) {
                                matser_list = data.getMasterlist();
                                header_adapter.setList(matser_list);
                            }

                            if (data.getHotuserlist() != null
                                    && data.getHotuserlist().size() > 0) {
                                // A refresh swaps in the server list, discarding any pages that
                                // load-more had appended.
                                hot_user_list = data.getHotuserlist();
                                adapter.setList(hot_user_list);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        header_view.setVisibility(View.VISIBLE);
                        listView.setPullLoadEnable(true);
                        listView.setPullRefreshEnable(true);
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }

                });
    }

    private void getMoreHotUsers(String starUid) {
        QGHttpRequest.getInstance().getSquarehotUserList(this, starUid, len,
                new QGHttpHandler<SquareSuperStarModel>(this) {

                    @Override
                    public void onGetDataSuccess(final SquareSuperStarModel data) {
                        if (data.getHotuserlist() != null
                                && data.getHotuserlist().size() > 0) {
                            // Appends the new page to the existing rows and rebinds the whole list
                            // to the adapter.
                            hot_user_list.addAll(data.getHotuserlist());
                            adapter.setList(hot_user_list);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }

                });
    }

    private void startPersonalActivity(String user_id) {
        Intent intent = new Intent();
        intent.setClass(this, PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        intent.putExtras(bundle);
        startActivityForNew(intent);
    }

    /**
     * Click handler given to the grid adapter. It reads the user stored under the square_star_pos
     * tag key and does nothing when that tag is null.
     */
    View.OnClickListener mOnclickClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            final TutuUsers guide = (TutuUsers) v.getTag(R.id.square_star_pos);
            if (guide == null) {
                return;
            }
            startPersonalActivity(guide.getUid());
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv_left:
                finish();
                break;
            case R.id.title_tv_right:
                Intent intent = new Intent(this, WebViewActivity.class);
                String url = "http://api.service.example/static/masterauth.php";
                intent.putExtra("web_url", url);
                startActivityForNew(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        getdata(false);
    }

    @Override
    public void onLoadMore() {
        // The cursor is empty when no hot users are loaded yet; otherwise it is the last user's
        // uid, for example item 49 of a 50-item list.
        String starUid = "";
        if (hot_user_list != null && hot_user_list.size() > 0) {
            starUid = hot_user_list.get(hot_user_list.size() - 1).getUid();
        }
        getMoreHotUsers(starUid);
    }

}
