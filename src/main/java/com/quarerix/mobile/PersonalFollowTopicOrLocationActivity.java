/*
 * Shows, in a pull-to-refresh list, the topics or locations returned for the restype passed in the
 * intent, and lets the user follow or unfollow each entry. onCreate builds the views, then
 * requests the first page of up to 50 items. Pulling at the end fetches more entries after the
 * last item's fid. A row's button either follows at once or opens a confirm dialog whose submit
 * handler unfollows the remembered position. Each success flips the item's isfollow flag, redraws
 * the adapter and sends follow and sync broadcasts.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.adapter.PersonalFollowAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.model.PersonalFollowItem;
import com.quarerix.mobile.model.PersonalFollowModle;
import com.quarerix.mobile.view.BaseDialog;

import java.util.ArrayList;

import org.apache.http.Header;

public class PersonalFollowTopicOrLocationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and returned by getObject; onDestroy clears it only while it still points at
     * the instance being destroyed, so a newer instance is not unset by an older one.
     */
    private static PersonalFollowTopicOrLocationActivity followFragment;
    private PullToRefreshListView listView;
    private PersonalFollowAdapter adapter ;

    /**
     * Ordered backing list: "up" results are prepended and "down" results appended, and the
     * positions held by click handlers and pending requests index into it.
     */
    private ArrayList<PersonalFollowItem> followHtList = new ArrayList<PersonalFollowItem>();
    private RelativeLayout container_rl;
    private View mEmptyView;
    /**
     * Page size, sent to the server as the string "50".
     */
    private int len = 50 ;
    private String uid ;
    private BaseDialog dialog ;
    /**来自个人主页的参数restype值：
     * "1" :话题
     *"2": 地点
     */
    private int restype ;
    private TextView title_tv ;

    /**
     * Both stay -1 until a followed item's button is tapped; the dialog's submit handler checks
     * the type and bounds-checks the position before unfollowing.
     */
    private int click_cancel_follow_type = -1 ;//2:取消热点关注,1:取消话题关注
    private int click_cancel_follow_pos = -1 ;//取消关注的position
    /**
     * Inflated on the first showCancelFollowDialog call and reused by every later dialog.
     */
    private View cancelFollowView;//取消关注的popwindow
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        followFragment = this;
        setContentView(R.layout.activity_personal_follow);
        uid = MyApplication.getInstance().getUserinfo().getUid() ;
        // Defaults to 0 when the extra is missing, which leaves the title text unset and is passed
        // as "0" in requests.
        restype = getIntent().getIntExtra("restype",0) ;
        // initView must run before getDate, because the request callbacks use listView, adapter
        // and the empty view it sets up.
        initView();
        dialog = new BaseDialog(this) ;
        // First page: cursor "0", direction "up", with isloading true so the handler gets the
        // loading flag.
        getDate(restype,"up","0",true);

    }

    /**
     * 返回此activity的静态对象
     * @return
     */
    public static PersonalFollowTopicOrLocationActivity getObject() {
        return followFragment;
    }

    @Override
    protected void onDestroy() {
        if (followFragment == this) {
            followFragment = null;
        }
        super.onDestroy();
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.personal_follow_listview);
        container_rl = (RelativeLayout)findViewById(R.id.follow_container_rl) ;
        adapter = new PersonalFollowAdapter(this) ;
        adapter.setItemClickListener(onclickListener);
        listView.setAdapter(adapter);

        findViewById(R.id.title_iv_left).setOnClickListener(this);
        title_tv = (TextView)findViewById(R.id.title_tv_text) ;
        if(restype == 1) {
            title_tv.setText(R.string.follow_huati);
        }else if(restype == 2) {
            title_tv.setText(R.string.follow_location);
        }

        // Only pulling from the end is enabled, so a refresh asks for the entries after the
        // current last item.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String fId ;
                if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {


                    if(followHtList != null && followHtList.size() > 0 ){
                        // The last item's fid is the cursor; with 50 items loaded, index 49's fid
                        // is sent with "down" and the results are appended.
                        fId = followHtList.get(followHtList.size() - 1).getFid() ;
                        getDate(restype,"down",fId,false);
                    } else {
                        // With no items there is no cursor, so the refresh indicator is just
                        // stopped.
                        listView.onRefreshComplete();
                    }

                } else if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {

                    if(followHtList != null && followHtList.size() > 0 ){
                        fId = followHtList.get(0).getFid() ;
                        getDate(restype,"up",fId,false);
                    }

                }
            }
        });

        initEmptyView() ;
    }

    /**
     * Sends restype and len as strings along with the direction and start fid. The direction
     * decides whether results go in front of or behind the current list. onFinish stops the
     * refresh indicator after every request, and a failure shows the empty page only when nothing
     * has been loaded yet.
     */
    private void getDate(int restype,final String direction,String startfid, boolean isloading){
        QGHttpRequest.getInstance().getFollowTopicAndLocations(this, restype+"", direction,startfid, ""+len, new QGHttpHandler<PersonalFollowModle>(PersonalFollowTopicOrLocationActivity.this,isloading,container_rl) {
            @Override
            public void onGetDataSuccess(PersonalFollowModle data) {
                // A null or empty follow list changes nothing, so no redraw and no empty tip come
                // from this path.
                if (data != null && data.getFollowlist() != null && data.getFollowlist().size() > 0){
                    if(direction.equals("up")){
                        followHtList.addAll(0,data.getFollowlist());
                    }else if(direction.equals("down")){
                        followHtList.addAll(data.getFollowlist());
                    }
                    notifyViewUpdate() ;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                //报错之后显示空白页
                if(followHtList.size() == 0){
                    showEmtpyTip() ;
                }
            }
        });

    }

    /**添加话题关注
     *
     * @param pos
     * @param htid
     */
    private void addHuatiFollow(final int pos,final String htid){
        // pos is captured at click time; on success the item at that index is marked followed (1),
        // the whole list is pushed to the adapter again, and broadcasts go out first.
        QGHttpRequest.getInstance().addHuatiFollow(this, htid, new QGHttpHandler<String>(this,false) {
            @Override
            public void onGetDataSuccess(String data) {
                syncPersonalInfo("add");
                followHtList.get(pos).setIsfollow(1);
                adapter.setList(followHtList);
            }
        });
    }

    /**取消话题关注
     *
     * @param pos
     * @param htid
     */
    private void delHuatiFollow(final int pos,String htid){
        // Mirror of addHuatiFollow: marks the item unfollowed (0) and sends the "del" broadcasts.
        QGHttpRequest.getInstance().delHuatiFollow(this, htid, new QGHttpHandler<String>(this,false) {
            @Override
            public void onGetDataSuccess(String data) {
                syncPersonalInfo("del");
                followHtList.get(pos).setIsfollow(0);
                adapter.setList(followHtList);
            }
        });
    }

    /**添加热点关注
     *
     * @param pos
     * @param poiid
     */
    private void addPoiHuatiFollow(final int pos,String poiid){
        // Same flow as addHuatiFollow, but through the location request.
        QGHttpRequest.getInstance().addPoiHuatiFollow(this, poiid, new QGHttpHandler<String>(this,false) {
            @Override
            public void onGetDataSuccess(String data) {
                syncPersonalInfo("add");
                followHtList.get(pos).setIsfollow(1);
                adapter.setList(followHtList);
            }
        });
    }

    /**取消热点关注
     *
     * @param pos
     * @param poiid
     */
    private void delPoiHuatiFollow(final int pos,String poiid){
        // Same flow as delHuatiFollow, but through the location request.
        QGHttpRequest.getInstance().delPoiHuatiFollow(this, poiid, new QGHttpHandler<String>(this,false) {
            @Override
            public void onGetDataSuccess(String data) {
                syncPersonalInfo("del");
                followHtList.get(pos).setIsfollow(0);
                adapter.setList(followHtList);
            }
        });
    }

    /**发送关注变更及同步个人信息的广播
     *
     * @param type
     */
    private void syncPersonalInfo(String type) {
        // Two broadcasts are sent in order: the follow or unfollow action chosen by type, then the
        // sync-info action.
        Intent intent = new Intent();
        if (type.equals("add")) {

            intent.setAction("com.quarerix.mobile.follow_topic_action");
        } else if (type.equals("del")) {

            intent.setAction("com.quarerix.mobile.unfollow_topic_action");
        }
        Intent intent2 = new Intent();
        intent2.setAction("com.quarerix.mobile.action.sync.info");
        sendBroadcast(intent);
        sendBroadcast(intent2);
    }

    /**
     * 初始化空白页
     */
    private void initEmptyView() {
        mEmptyView = findViewById(R.id.personal_follow_rl_empty);
        // Hidden at start; showEmtpyTip shows it and hides the list, and nothing in this class
        // hides it again.
        mEmptyView.setVisibility(View.INVISIBLE);
        findViewById(R.id.personal_follow_bt_to_guangchang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty page's button opens SquareActivity.
                Intent intent = new Intent(PersonalFollowTopicOrLocationActivity.this,SquareActivity.class) ;
                startActivity(intent);
            }
        });
    }

    /**
     * Called only after a non-empty response was merged, so the adapter gets the full list; an
     * empty list switches to the empty page instead.
     */
    private void notifyViewUpdate(){
        if(followHtList.size() > 0){
            adapter.setList(followHtList);
        }else{
            showEmtpyTip() ;
        }
    }

    /**
     * Item中的按钮监听事件
     */
    public View.OnClickListener onclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked view must carry an Integer position under the key
            // my_location_convertview, or this cast fails.
            int postion = (Integer)view.getTag(R.id.my_location_convertview) ;
            switch (view.getId()){
                case R.id.fragment_follow_item_bt:

                    // isfollow 0 follows at once by type (1 topic, 2 location); any other value
                    // stores position and type and asks for confirmation first.
                    if (postion > -1 && followHtList.get(postion) != null){

                        int type = followHtList.get(postion).getRestype();
                        if(followHtList.get(postion).getIsfollow()==0){
                            //添加关注
                            if(type == 1){
                                addHuatiFollow(postion,followHtList.get(postion).getResid());
                            }else if(type == 2){
                                addPoiHuatiFollow(postion,followHtList.get(postion).getResid());
                            }

                        }else {

                            //弹出dialog，确定取消关注
                            click_cancel_follow_pos = postion ;
                            click_cancel_follow_type = type ;
                            showCancelFollowDialog();

                        }
                    }

                    break;
                // Any other clicked view opens ThemeActivity for that row. It hides the news
                // marker found inside the clicked view and passes a HuaTi built from the title and
                // resid. The type flag is true for 1 and false for 2, and it is left unset for
                // other values.
                default:
                    //消除新数据标记
                    view.findViewById(R.id.fragment_follow_item_news_iv).setVisibility(View.INVISIBLE);
                    HuaTi huati = new HuaTi();
                    huati.setHuatitext(followHtList.get(postion).getTitle());
                    huati.setTopicid(followHtList.get(postion).getResid());
                    int type = followHtList.get(postion).getRestype();
                    if (type == 1) {//1:话题，2:热点
                        huati.setType(true);
                    } else if (type == 2) {
                        huati.setType(false);
                    }
                    Intent intent = new Intent(PersonalFollowTopicOrLocationActivity.this,ThemeActivity.class);
                    intent.putExtra("huati",huati);
                    startActivityForNew(intent);
                    break;

            }

        }
    } ;

    /**弹出取消关注的对话框
     *
     */
    public void showCancelFollowDialog(){
        // Inflated and wired once; later calls only show the same view again.
        if(cancelFollowView == null){
            cancelFollowView = View.inflate(this, R.layout.dialog_base_layout, null);
            ((TextView)cancelFollowView.findViewById(R.id.tv_tip_title)).setText(getResources().getString(R.string.sure_cancel_follow));
            cancelFollowView.findViewById(R.id.pop_tv_cancel).setOnClickListener(viewOnclickListener);
            cancelFollowView.findViewById(R.id.pop_tv_submit).setOnClickListener(viewOnclickListener);
        }
        dialog.show(cancelFollowView);
    }

    public View.OnClickListener viewOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pop_tv_cancel:

                    dialog.dismiss() ;
                    break;
                case R.id.pop_tv_submit:

                    // The bounds check guards against the list having changed since the tap. Type
                    // 1 unfollows a topic and type 2 a location; any other type sends nothing.
                    if(click_cancel_follow_type == 1 && click_cancel_follow_pos > -1 && click_cancel_follow_pos < followHtList.size()){
                        delHuatiFollow(click_cancel_follow_pos,followHtList.get(click_cancel_follow_pos).getResid());
                    }else if(click_cancel_follow_type == 2 && click_cancel_follow_pos > -1 && click_cancel_follow_pos < followHtList.size()){
                        delPoiHuatiFollow(click_cancel_follow_pos,followHtList.get(click_cancel_follow_pos).getResid());
                    }
                    // The dialog closes whether or not a request was sent.
                    dialog.dismiss() ;
                    break;
            }
        }
    };

    /**
     * Swaps the list for the empty page.
     */
    private void showEmtpyTip(){
        listView.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View view) {

        // Only the title's back button is handled; it closes the screen.
        switch (view.getId()){
            case R.id.title_iv_left:
                this.finish();
                break;
        }
    }
}
