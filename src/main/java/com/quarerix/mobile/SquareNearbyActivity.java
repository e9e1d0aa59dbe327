/*
 * Shows topics posted near the user in a pull-to-refresh list, under a header of up to six
 * recommended users with avatar and badge. onCreate builds the views, then asks for the first page
 * using the app's stored latitude and longitude, start topic "0", page size 50 and direction "up".
 * The response callback decides the data flow. An "up" response replaces both the topic and user
 * lists and fills the header, while a "down" response appends topics. Pull refresh repeats the
 * first-page request, and load more passes the last topic's id. Header avatars open the matching
 * user's profile, and the header button opens the same-city friends screen.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baoyz.swipemenulistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.adapter.SquareNearbyAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.NearbyPreson;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

import java.util.ArrayList;

/**
 * 附近
 */
public class SquareNearbyActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Pull refresh is on from the start; load more stays off until a response brings topics.
     */
    private XListView nearby_ll;
    private View headerView;
    private ImageView iv_left;//左边第一个推荐用户的认证图标
    private CircleImageView touxiang; //左边第一个推荐用户的头像
    private CircleImageView touxiang1;//左边第二个推荐用户的头像
    private CircleImageView touxiang2;//左边第三个推荐用户的头像
    private CircleImageView touxiang3;//左边第四个推荐用户的头像
    private CircleImageView touxiang4;//左边第五个推荐用户的头像
    private CircleImageView touxiang5;//左边第六个推荐用户的头像
    private ImageView iv_auth1;//显示认证图标
    private ImageView iv_auth2;//显示认证图标
    private ImageView iv_auth3;//显示认证图标
    private ImageView iv_auth4;//显示认证图标
    private ImageView iv_auth5;//显示认证图标
    /**
     * Holds the badge flag of the user initimage handled last; it is only used as the argument
     * passed to renzheng.
     */
    private String isAuth;
    /**
     * Reused for every navigation from onClick; each case builds a fresh Intent before starting
     * it.
     */
    private Intent intent;
    private Button bt_nearby;


    /**
     * Badge views in header order; index i here belongs with avatar i in cirvleimage and with
     * userinfos position i.
     */
    private ImageView[] image;
    private CircleImageView[] cirvleimage;


    /**
     * The same list object is given to the adapter at construction and again through setList, so
     * changes here are what the list shows.
     */
    public ArrayList<NearbyPreson.NearbyTopicInfo> topicInfos;
    private SquareNearbyAdapter squareNearbyAdapter;

    private NearbyPreson nearbyPreson;

    /**
     * Recommended users from the last "up" response; the header and the avatar click cases read
     * positions 0 to 5.
     */
    private ArrayList<NearbyPreson.NearbyUsers> userinfos;


    /**
     * Page size, sent as the string "50".
     */
    private int len = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_nearby);
        initview();

        // Adding "" turns the coordinates into strings. Start id "0" with "up" is the same
        // first-page request onRefresh sends.
        getnearby(MyApplication.getInstance().getLatitude() + "", MyApplication.getInstance().getLongitude() + "", "0", len + "", "up");


    }


    private void initview() {
        userinfos = new ArrayList<NearbyPreson.NearbyUsers>();
        findViewById(R.id.title_tv_left).setOnClickListener(this);
        nearby_ll = (XListView) findViewById(R.id.lv_square_nearby);
        //listview的头布局


        headerView = LayoutInflater.from(this).inflate(R.layout.activity_square_nearby_headview, null);
        // Kept hidden until initimage runs on the first "up" response with topics, so empty
        // avatars are never shown before data arrives.
        headerView.setVisibility(View.INVISIBLE);


        touxiang = (CircleImageView) headerView.findViewById(R.id.iv_new_icon_left);
        touxiang1 = (CircleImageView) headerView.findViewById(R.id.iv_new_icon_1);
        touxiang2 = (CircleImageView) headerView.findViewById(R.id.iv_new_icon_2);
        touxiang3 = (CircleImageView) headerView.findViewById(R.id.iv_new_icon_3);
        touxiang4 = (CircleImageView) headerView.findViewById(R.id.iv_new_icon_4);
        touxiang5 = (CircleImageView) headerView.findViewById(R.id.iv_new_icon_5);
        iv_left = (ImageView) headerView.findViewById(R.id.iv_auth_left);
        iv_auth1 = (ImageView) headerView.findViewById(R.id.iv_auth_1);
        iv_auth2 = (ImageView) headerView.findViewById(R.id.iv_auth_2);
        iv_auth3 = (ImageView) headerView.findViewById(R.id.iv_auth_3);
        iv_auth4 = (ImageView) headerView.findViewById(R.id.iv_auth_4);
        iv_auth5 = (ImageView) headerView.findViewById(R.id.iv_auth_5);
        bt_nearby = (Button) headerView.findViewById(R.id.bt_nearby);

        touxiang1.setOnClickListener(this);
        touxiang2.setOnClickListener(this);
        touxiang3.setOnClickListener(this);
        touxiang4.setOnClickListener(this);
        touxiang5.setOnClickListener(this);
        touxiang.setOnClickListener(this);
        bt_nearby.setOnClickListener(this);

        // The header becomes the list's first row and scrolls with the topics below it.
        nearby_ll.addHeaderView(headerView);
        topicInfos = new ArrayList<NearbyPreson.NearbyTopicInfo>();
        squareNearbyAdapter = new SquareNearbyAdapter(this, topicInfos);
        nearby_ll.setAdapter(squareNearbyAdapter);
        // Turned on at the end of a successful response that carries topics.
        nearby_ll.setPullLoadEnable(false);
        nearby_ll.setPullRefreshEnable(true);
        nearby_ll.setXListViewListener(this);
        // Both arrays start with the left avatar, then items 1 to 5, so array index 0 is the left
        // slot and matches userinfos.get(0).
        image = new ImageView[]{iv_left, iv_auth1, iv_auth2, iv_auth3, iv_auth4, iv_auth5};
        cirvleimage = new CircleImageView[]{touxiang, touxiang1, touxiang2, touxiang3, touxiang4, touxiang5};
    }


    /**
     * 个性标签的认证
     */
    private void renzheng(String isAuth, int index) {
        // Only an index from 0 to 5 is handled. "1" shows the square_auth badge and "2" the
        // square_daren badge. Any other value, null included, hides the badge.
        for (int y = 0; y <= 5; y++) {
            // Example: renzheng("2", 3) reaches y == 3 and shows the square_daren badge on
            // iv_auth3. An index outside 0 to 5 matches no y, and nothing changes.
            if (y == index) {
                if (isAuth != null && "1".equals(isAuth)) {
                    image[y].setBackgroundResource(R.drawable.square_auth);
                    image[y].setVisibility(View.VISIBLE);
                    return;

                } else if (isAuth != null && "2".equals(isAuth)) {
                    image[y].setBackgroundResource(R.drawable.square_daren);
                    image[y].setVisibility(View.VISIBLE);
                    return;
                } else {
                    image[y].setVisibility(View.INVISIBLE);
                    return;
                }
            }
        }

    }


    /**
     * 设置左边推荐用户的头像
     */

    private void initimage() {
        // The header is shown even when the user list is empty; the avatars then keep their layout
        // defaults.
        headerView.setVisibility(View.VISIBLE);
        if (userinfos.size() > 0) {
            int z = 0;
            // z is always 0. The loop stops at six entries or at the list size, whichever comes
            // first. Example: with 4 users, avatars and badges 0 to 3 are set, and slots 4 and 5
            // keep whatever they showed before.
            for (int i = z; i <= 5 && i < userinfos.size(); i++) {
                // The avatar URL is built from the user's uid and avatar time, and the image loads
                // into the slot with the same index.
                ImageLoader.getInstance().displayImage(
                        ImageUtils.getAvatarUrl(userinfos.get(i).getUserinfo().getUid(),
                                userinfos.get(i).getUserinfo().getAvatartime()),
                        cirvleimage[i], Constant.SMALL_PICTURE_OPTIONS_WHITE);
                isAuth = userinfos.get(i).getUserinfo().getIsauth();

                renzheng(isAuth, i);
            }
            // Asks the header to redraw after all slots have been updated.
            headerView.invalidate();
        }
    }


    /**
     * 获取附近关注接口
     */
    private void getnearby(String latitude, String longitude, String starttopicid, String len, String direction) {
        // direction is read inside the callback to choose between replacing and appending.
        QGHttpRequest.getInstance().getNearby(this, latitude, longitude, starttopicid, len, direction, new QGHttpHandler<NearbyPreson>(this) {
            @Override
            public void onGetDataSuccess(NearbyPreson data) {
                nearbyPreson = data;
                // A response with a null or empty topic list changes no data, even if it carries
                // users; on load more it shows the end-of-list hint. On the first load the header
                // then stays hidden.
                if (nearbyPreson != null && nearbyPreson.getTopiclist() != null && nearbyPreson.getTopiclist().size() > 0) {

                    // "up" clears both lists first, so inserting at index 0 fills them with
                    // exactly this response's topics and users.
                    if (direction.equals("up")) {
                        topicInfos.clear();
                        userinfos.clear();
                        topicInfos.addAll(0, data.getTopiclist());
                        // Users come from the same response as the topics, so the header is
                        // rebuilt only when topics are present.
                        userinfos.addAll(0, data.getUserlist());
                        initimage();

                    } else {
                        // "down" adds the next page after the current last topic.
                        topicInfos.addAll(data.getTopiclist());
                        if (data.getTopiclist().size() == 0) {
                            nearby_ll.changeFooterHintNormalText(SquareNearbyActivity.this.getResources().getString(R.string.footer_hint_normal_text));
                        }
                    }
                    // Any response with topics, in either direction, turns load more on.
                    nearby_ll.setPullLoadEnable(true);
                    // Passes the same list back to the adapter after it was changed.
                    squareNearbyAdapter.setList(topicInfos);
                } else if (!direction.equals("up")) {
                    // A "down" response with no topics shows the end-of-list footer text; an empty
                    // "up" response leaves the list and header unchanged.
                    nearby_ll.changeFooterHintNormalText(SquareNearbyActivity.this.getResources().getString(R.string.footer_hint_normal_text));
                }
            }


            @Override
            public void onFinish() {
                // Stops both indicators, because the same callback serves both pull refresh and
                // load more.
                super.onFinish();
                nearby_ll.stopLoadMore();
                nearby_ll.stopRefresh();
            }
        });
    }


    @Override
    public void onLoadMore() {
        if (topicInfos != null && topicInfos.size() > 0) {
            // Despite the name, uid holds the topic id of the last loaded topic, which becomes the
            // start id of the "down" request. Nothing is requested while the list is empty.
            String uid = topicInfos.get(topicInfos.size() - 1).getTopicinfo().getTopicid();
            getnearby(MyApplication.getInstance().getLatitude() + "", MyApplication.getInstance().getLongitude() + "", uid, len + "", "down");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv_left:
                finish();
                break;
            case R.id.iv_new_icon_left:
                // Each avatar case first checks that the list holds a user at its index. For
                // example, iv_new_icon_3 needs at least 4 users, so tapping an unfilled slot does
                // nothing.
                if (userinfos != null && userinfos.size() >= 1) {
                    String uid = userinfos.get(0).getUserinfo().getUid();

                    intent = new Intent(this, PersonalNewActivity.class);
                    // The profile screen receives the user's uid under the "user_id" key.
                    intent.putExtra("user_id", uid);
                    startActivityForNew(intent);
                }
                break;

            case R.id.iv_new_icon_1:
                if (userinfos != null && userinfos.size() >= 2) {
                    String uid = userinfos.get(1).getUserinfo().getUid();

                    intent = new Intent(this, PersonalNewActivity.class);
                    intent.putExtra("user_id", uid);
                    startActivityForNew(intent);
                }
                break;
            case R.id.iv_new_icon_2:
                if (userinfos != null && userinfos.size() >= 3) {
                    String uid = userinfos.get(2).getUserinfo().getUid();

                    intent = new Intent(this, PersonalNewActivity.class);
                    intent.putExtra("user_id", uid);
                    startActivityForNew(intent);
                }
                break;
            case R.id.iv_new_icon_3:
                if (userinfos != null && userinfos.size() >= 4) {
                    String uid = userinfos.get(3).getUserinfo().getUid();

                    intent = new Intent(this, PersonalNewActivity.class);
                    intent.putExtra("user_id", uid);
                    startActivityForNew(intent);
                }
                break;
            case R.id.iv_new_icon_4:
                if (userinfos != null && userinfos.size() >= 5) {
                    String uid = userinfos.get(4).getUserinfo().getUid();

                    intent = new Intent(this, PersonalNewActivity.class);
                    intent.putExtra("user_id", uid);
                    startActivityForNew(intent);
                }
                break;
            case R.id.iv_new_icon_5:
                if (userinfos != null && userinfos.size() >= 6) {
                    String uid = userinfos.get(5).getUserinfo().getUid();

                    intent = new Intent(this, PersonalNewActivity.class);
                    intent.putExtra("user_id", uid);
                    startActivityForNew(intent);
                }
                break;

            case R.id.bt_nearby:
                // Opens the same-city friends screen with no extras.
                intent = new Intent(this, SameCityFriendsActivity.class);
                startActivityForNew(intent);
                break;
            default:
                break;

        }
    }


    @Override
    public void onRefresh() {

        // A refresh only reloads once topics exist. Otherwise it only stops the indicator, so
        // pulling after an empty first load sends no new request.
        if (topicInfos != null && topicInfos.size() > 0) {
            getnearby(MyApplication.getInstance().getLatitude() + "", MyApplication.getInstance().getLongitude() + "", "0", len + "", "up");
        } else {
            nearby_ll.stopRefresh();
        }
    }


}
