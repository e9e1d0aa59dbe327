/*
 * Lists the user's live-broadcast history in a swipe-menu list, loading 50 entries at a time with
 * a topic id as cursor. Tapping a row opens the live room as a viewer when islive is 1 and the
 * network is up, and otherwise opens the ended-broadcast screen. Swiping shows a red delete item
 * that plays a sound and deletes the entry on the server, removing the row on success.
 * Pull-to-refresh stays off, and load-more is turned on only after a page arrives large enough.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.XListView;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.PersonalLiveAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.avsdk.control.Constants;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.PersonalLiveList;
import com.quarerix.mobile.utils.PlaySound;

import java.util.ArrayList;

import shouji.gexing.framework.utils.UiUtils;

/**个人直播历史类
 */
public class PersonalLiveActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{

    private SwipeMenuListView listView;
    private int len = 50;
    private PersonalLiveList livelist; //数据model
    private PersonalLiveAdapter adapter;
    /**
     * Backing list that the adapter receives again after each change.
     */
    private ArrayList<PersonalLiveList.PersonalLiveModel> liveItemList;
    private RelativeLayout container_rl;
    private TopicInfo mTopicinfo ;
    private TutuUsers mSelfUserInfo;
    /**
     * Set by the row click handler right before startAVActivity, which reads it together with
     * mTopicinfo.
     */
    private PersonalLiveList.PersonalLiveModel liveModel ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_live);
        mSelfUserInfo = MyApplication.getInstance().getUserinfo() ;
        initView() ;
        // First load: cursor "0", direction "up", with the loading flag set, which also picks the
        // smaller page-size threshold in getdata.
        getdata("0","up",true);
    }

    private void initView() {
        liveItemList = new ArrayList<PersonalLiveList.PersonalLiveModel>() ;
        container_rl =(RelativeLayout)findViewById(R.id.container_rl) ;
        findViewById(R.id.title_tv_left).setOnClickListener(this);
        listView = (SwipeMenuListView) findViewById(R.id.personal_live_listview);
        // Both pull modes start off; getdata turns load-more on when a page is full enough.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new PersonalLiveAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                int i = 0 ;
                // The click position is shifted down by one and clamped at 0. For example, pos 3
                // opens item 2, while pos 0 and pos 1 both open item 0.
                if (pos - 1 >= 0){
                    i = pos - 1 ;
                }
                //进入直播
                if (liveItemList != null && liveItemList.size() > i){
                    liveModel = liveItemList.get(i) ;//必须放在startavactivity之前
                    mTopicinfo = liveItemList.get(i).getTopicinfo() ;
                    // Rows without topic info do nothing.
                    if (mTopicinfo != null){
                        startAVActivity();
                    }
                }
            }
        });
        listView.setMenuCreator(creator);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        PlaySound.getInstance(PersonalLiveActivity.this).toPlay(R.raw.delete);
                        delLive(position) ;
                        break;
                }
            }
        });
    }

    /**
     * Uses the swipe position to pick the topic id, and on success removes the same index and
     * redraws.
     */
    protected void delLive(final int position) {
        QGHttpRequest.getInstance().deleteLiveHistory(this, liveItemList.get(position).getTopicinfo().getTopicid(), new QGHttpHandler<String>(this) {
            @Override
            public void onGetDataSuccess(String data) {
                liveItemList.remove(position) ;
                adapter.setList(liveItemList);
            }
        });
    }

    /**根据直播是否正常结束，跳转到正在直播界面或直播已经结束界面
     *
     */
    public void startAVActivity() {

        // islive 1 enters as a viewer; any other value, or a null liveModel, opens AvOverActivity
        // with the same topic info.
        if(liveModel != null && liveModel.getIslive() == 1){

            //跳转前先将主播标记置为false，以观众身份进入
            mSelfUserInfo.setCreater(false);
            // The creator flag is cleared on both the cached user object and the one MyApplication
            // returns now.
            MyApplication.getInstance().getUserinfo().setCreater(false);

            if (Constants.isNetworkAvailable(this)) {

                // Entry also requires a non-null uid on the topic; otherwise the tap does nothing.
                if (mTopicinfo.getUid() != null) {

                    Intent enter_intent = new Intent(this, AvActivity.class);
                    enter_intent.putExtra("intent_topic_info", mTopicinfo);
                    startActivity(enter_intent);
                }
            } else {
                // Without a network only a toast is shown.
                Toast.makeText(this, getString(R.string.empty_news_tips_net), Toast.LENGTH_SHORT).show();
            }
        }else{//直播已结束

            Intent intent = new Intent(this,AvOverActivity.class) ;
            intent.putExtra("intent_topic_info",mTopicinfo) ;
            startActivity(intent);
        }
    }

    /**
     * Keeps the latest response in livelist. "up" prepends and scrolls to the top, and anything
     * else appends. onFinish stops both list indicators after every request.
     */
    private void getdata(String starttopicid, final String direction, final boolean isloading){

        QGHttpRequest.getInstance().getUserLiveList(this, starttopicid, direction, "" + len, new QGHttpHandler<PersonalLiveList>(this,isloading,container_rl) {
            @Override
            public void onGetDataSuccess(PersonalLiveList data) {

                if(data != null){

                    livelist = data ;
                    if(direction.equals("up")){
                        liveItemList.addAll(0,data.getList());
                    }else{
                        liveItemList.addAll(data.getList()) ;
                    }
                    adapter.setList(liveItemList);
                    if(direction.equals("up")){
                        listView.setSelection(0);
                    }
                    // The first load needs at least 10 items to enable load-more, and later loads
                    // need a full page of len. For example, a first page of 30 enables it, and a
                    // following page of 20 (< 50) disables it.
                    if ((isloading && data.getList().size() < 10) || (!isloading && data.getList().size() < len)) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.setPullLoadEnable(true);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_tv_left:
                this.finish();
                break;
        }
    }

    /**
     * Builds one 80dp red item titled with the delete string, in white 18-size text. Its index 0
     * is the case handled by the menu click listener.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "open" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xff,
                    0x00, 0x00)));
            // set item width
            openItem.setWidth(UiUtils.getInstance(PersonalLiveActivity.this).DipToPixels(80.0F));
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
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Left empty because pull-to-refresh is disabled.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The last row's topic id is the cursor for a "down" request without the loading flag; an
        // empty list sends nothing.
        if(liveItemList != null && liveItemList.size() > 0 ){
            getdata(liveItemList.get(liveItemList.size()-1).getTopicinfo().getTopicid(),
                    "down",false);
        }
    }
}
