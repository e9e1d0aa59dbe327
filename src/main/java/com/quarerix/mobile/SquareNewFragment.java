/*
 * Shows the newest wall posts in a pull-to-refresh list under a four-item top menu that a scroll
 * listener moves as the list scrolls. onCreateView builds the views, reads the touch slop and
 * requests the first page with start id "0" and direction "up". Refresh sends the first item's uid
 * with "up" and prepends the result, while load more sends the last item's uid with "down" and
 * appends it. A touch listener turns pull refresh off after a tap and back on after a drag.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.XListView;
import com.handmark.pulltorefresh.library.QuickReturnType;
import com.quarerix.mobile.adapter.SquareNewAdapter;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.SquareNew;
import com.quarerix.mobile.model.SquareNewItem;
import com.quarerix.mobile.view.QuickReturnListViewOnScrollListener;

import java.util.ArrayList;

public class SquareNewFragment extends BaseFragment implements XListView.IXListViewListener, View.OnClickListener,
        View.OnTouchListener {
    private LinearLayout square_ll;
    private TextView tv_square;
    private TextView tv_zan;
    private TextView tv_rankingList;
    private TextView tv_nearby;// 顶部菜单的4个TextView


    private XListView lv_square_new;
    private SquareNew squareNew;
    private SquareNewAdapter squareNewAdapter;
    private ArrayList<SquareNewItem> squareNewItems;

    /**
     * System touch slop in pixels; onTouch uses it to tell a tap from a drag.
     */
    private int mTouchSlop;
    /**
     * Coordinates of the latest ACTION_DOWN, compared against the matching ACTION_UP.
     */
    private float mFirstDownX, mFirstDownY;

    private QuickReturnListViewOnScrollListener scrollListener;


    /**
     * Page size, sent as the string "50".
     */
    private int len = 50;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_square_new, null);


        initView(view);
        // Read after initView and only used in onTouch.
        mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
        getSquareNew("up", "0", len + "");
        return view;
    }

    /**
     * 初始化
     */
    private void initView(View v) {

        square_ll = (LinearLayout) v.findViewById(R.id.ll_square_top);


        tv_square = (TextView) v.findViewById(R.id.tv_square);
        tv_square.setOnClickListener(this);
        tv_zan = (TextView) v.findViewById(R.id.tv_zan);
        tv_zan.setOnClickListener(this);
        tv_rankingList = (TextView) v.findViewById(R.id.tv_rankingList);
        tv_rankingList.setOnClickListener(this);
        tv_nearby = (TextView) v.findViewById(R.id.tv_nearby);
        tv_nearby.setOnClickListener(this);


        squareNewItems = new ArrayList<SquareNewItem>();
        squareNewAdapter = new SquareNewAdapter(getActivity(), squareNewItems);
        lv_square_new = (XListView) v.findViewById(R.id.lv_square_new);
        lv_square_new.setAdapter(squareNewAdapter);
        // Load more stays off until a response brings items.
        lv_square_new.setPullLoadEnable(false);
        lv_square_new.setPullRefreshEnable(true);
        lv_square_new.setXListViewListener(this);
        // onTouch always returns false, so the list still handles every touch as usual.
        lv_square_new.setOnTouchListener(this);

        addListViewListener();
    }

    /**
     * 创建Listview的滚动事件--〉滑动隐藏头部菜单
     */
    private void addListViewListener() {

        // The menu height in pixels goes to the scroll listener negated, together with the menu
        // layout square_ll.
        int headerHeight = getResources().getDimensionPixelSize(R.dimen.square_menu_height);


        scrollListener = new QuickReturnListViewOnScrollListener(
                QuickReturnType.HEADER,
                square_ll, -headerHeight, null, 0) {
            @Override
            protected void onRealScroll(AbsListView listview,
                                        int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        // The listener is installed here, after the list and the menu layout have been looked up
        // in initView.
        scrollListener.setCanSlideInIdleScrollState(true);
        lv_square_new.setOnScrollListener(scrollListener);
    }


    /**
     * 获取广场-新接口数据
     */
    private void getSquareNew(String direction, String startuid, String len) {
        QGHttpRequest.getInstance().getNewWall(getActivity(), direction, startuid, len, new QGHttpHandler<SquareNew>(getActivity()) {

            @Override
            public void onGetDataSuccess(SquareNew data) {
                squareNew = data;
                if (squareNew != null && squareNew.getList() != null && squareNew.getList().size() > 0) {

                    // "up" inserts the new items in front and clears nothing, so a refresh keeps
                    // the items already loaded below the newer ones.
                    if (direction.equals("up")) {

                        squareNewItems.addAll(0, data.getList());
                    } else {
                        // "down" adds the older page after the current last item.
                        squareNewItems.addAll(data.getList());
                        if (data.getList().size() == 0) {
                            lv_square_new.changeFooterHintNormalText(SquareNewFragment.this.getResources().getString(R.string.footer_hint_normal_text));
                        }
                    }
                    lv_square_new.setPullLoadEnable(true);
                    squareNewAdapter.setList(squareNewItems);
                } else if (squareNew != null && squareNew.getList() != null && !direction.equals("up")) {
                    lv_square_new.changeFooterHintNormalText(SquareNewFragment.this.getResources().getString(R.string.footer_hint_normal_text));
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();

                lv_square_new.stopLoadMore();
                lv_square_new.stopRefresh();
            }
        });
    }


    @Override
    public void onRefresh() {
        if (squareNewItems != null && squareNewItems.size() > 0) {
            // The first item's uid marks where the newer items start. With no items, the request
            // falls back to the first-page start id "0".
            String uid = squareNewItems.get(0).getUid();
            getSquareNew("up", uid, len + "");
        } else {
            getSquareNew("up", "0", len + "");
        }
    }

    @Override
    public void onLoadMore() {
        if (squareNewItems != null && squareNewItems.size() > 0) {
            // The last item's uid is the start of the "down" page; nothing is requested while the
            // list is empty.
            String uid = squareNewItems.get(squareNewItems.size() - 1).getUid();
            getSquareNew("down", uid, len + "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                return;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        float curX = event.getX();
        float curY = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mFirstDownX = curX;
                mFirstDownY = curY;
                break;
            case MotionEvent.ACTION_UP:
                float deviationX = Math.abs(curX - mFirstDownX);
                float deviationY = Math.abs(curY - mFirstDownY);
                // Example: with a slop of 8, a down at (100,200) and an up at (103,205) give
                // deviations 3 and 5, both under 8, so the gesture counts as a tap and pull
                // refresh turns off. An up at (100,230) gives 30, which turns it back on. The
                // change takes effect for the next gesture.
                if (deviationY < mTouchSlop && deviationX < mTouchSlop) {
                    lv_square_new.setPullRefreshEnable(false);
                } else {
                    lv_square_new.setPullRefreshEnable(true);
                }
                break;
            default:
                break;
        }

        return false;
    }

}
