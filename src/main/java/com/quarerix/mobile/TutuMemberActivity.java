/*
 * Shows the membership purchase screen. On creation it binds the views, then requests open-VIP
 * info over HTTP. A successful response fills in the user header, the membership status text and
 * the price of the chosen plan. Three plan views share one click handler and an index-aligned
 * array, and selecting one stores its month count in member_month and shows its price. The pay
 * button passes that month count to SelectPaymentActivity with request code 1, and a RESULT_OK
 * return for that code reloads everything so the status reflects the purchase.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.OpenVipInfo;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.ReboundScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TutuMemberActivity extends BaseActivity implements View.OnClickListener {
    private ImageView avatar_iv;
    private TextView nickname_tv;
    private TextView tutumumber_tv;
    private TextView status_tv;
    private TextView member_month1;
    private TextView member_month2;
    private TextView member_month3;
    private TextView month_account;
    private TextView open_member_tv;
    private RelativeLayout contianer_rl;
    private ReboundScrollView scroll_view;

    /**
     * Indexes 0 to 2 match positions in the response's vipinfo list, so the order of assignment in
     * initView decides which plan each view selects.
     */
    private TextView month_tvs[] = new TextView[3];
    private TutuUsers userInfo;
    /**
     * Stays null until the first successful response; refreshMonth does nothing while it is null,
     * so plan clicks before loading are ignored.
     */
    private OpenVipInfo openVipInfo;
    /**
     * Month count of the selected plan, sent as the "month" extra to the payment screen; it stays
     * 0 if no plan has been refreshed yet.
     */
    private int member_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_member);
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.activity_member_userinfo_rl).setOnClickListener(this);
        contianer_rl = (RelativeLayout) findViewById(R.id.container_rl);
        scroll_view = (ReboundScrollView) findViewById(R.id.member_scrollview);
        // Content stays hidden until initData runs, so an empty layout is not shown while the
        // request is pending or if no data arrives.
        scroll_view.setVisibility(View.GONE);
        avatar_iv = (ImageView) findViewById(R.id.activity_member_avatar_iv);
        nickname_tv = (TextView) findViewById(R.id.activity_member_nickname_tv);
        tutumumber_tv = (TextView) findViewById(R.id.activity_member_tutunum_tv);
        status_tv = (TextView) findViewById(R.id.activity_member_statue_tv);
        member_month1 = (TextView) findViewById(R.id.activity_member_month_tv1);
        member_month2 = (TextView) findViewById(R.id.activity_member_month_tv3);
        member_month3 = (TextView) findViewById(R.id.activity_member_month_tv12);
        month_account = (TextView) findViewById(R.id.activity_member_account_tv);
        open_member_tv = (TextView) findViewById(R.id.activity_member_open_member_tv);

        open_member_tv.setOnClickListener(this);
        member_month1.setOnClickListener(this);
        member_month2.setOnClickListener(this);
        member_month3.setOnClickListener(this);
        month_tvs[0] = member_month1;
        month_tvs[1] = member_month2;
        month_tvs[2] = member_month3;
    }

    private void getData() {
        QGHttpRequest.getInstance().getOpenVipInfo(this, new QGHttpHandler<OpenVipInfo>(this, true, contianer_rl) {

            @Override
            public void onGetDataSuccess(OpenVipInfo data) {
                // A null result leaves the screen as it was, with the scroll view still hidden.
                if (data != null) {
                    openVipInfo = data;
                    initData(openVipInfo);
                }
            }
        });
    }

    private void initData(OpenVipInfo vipInfo) {
        scroll_view.setVisibility(View.VISIBLE);
        if (vipInfo.getUserinfo() != null) {
            userInfo = vipInfo.getUserinfo();
            String avatar_url = ImageUtils.getAvatarUrl(userInfo.getUid(), userInfo.getAvatartime(), "/100");
            ImageLoader.getInstance().displayImage(avatar_url, avatar_iv, Constant.AVATAR_OPTIONS);
            nickname_tv.setText(userInfo.getNickname());
            tutumumber_tv.setText(userInfo.getUid() + "");
            if (userInfo.getIsvip() == 1) {// 已经是会员了
                nickname_tv.setTextColor(getResources().getColor(R.color.vip_nickname_text_color));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                // The end time is treated as seconds and multiplied into milliseconds for Date,
                // e.g. 1500000000 becomes 1500000000000; the 1000L keeps the product in long
                // arithmetic so large values do not overflow int.
                String end_time = dateFormat.format(new Date(userInfo.getVipendtime() * 1000L));
                status_tv.setText(getResources().getString(R.string.memeber_end_time_before) + end_time
                                + getResources().getString(R.string.memeber_end_time_after));
                open_member_tv.setText(getResources().getString(R.string.open_memeber_next));
            } else {
                // A zero end time is shown as never having been a member; any other value is shown
                // as a lapsed membership with its end date.
                if (userInfo.getVipendtime() == 0) {
                    status_tv.setText(getResources().getString(R.string.open_memeber_status));
                } else {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                    String expired_end_time = dateFormat.format(new Date(userInfo.getVipendtime() * 1000L));
                    status_tv.setText(getResources().getString(R.string.memeber_al_end_time_before) + expired_end_time
                                    + getResources().getString(R.string.memeber_end_time_after));
                }
                open_member_tv.setText(getResources().getString(R.string.open_memeber_immediately));
            }
        }
        // Runs even when userinfo is null, and resets the selection to the first plan on every
        // load, including the reload after payment.
        refreshMonth(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.activity_member_month_tv1:
                refreshMonth(0);
                break;
            case R.id.activity_member_month_tv3:
                refreshMonth(1);
                break;
            case R.id.activity_member_month_tv12:
                refreshMonth(2);
                break;

            case R.id.activity_member_open_member_tv:
                Intent intent_pay = new Intent(this, SelectPaymentActivity.class);
                intent_pay.putExtra("from_member", true);
                intent_pay.putExtra("month", member_month);
                // Request code 1 is the value onActivityResult checks before refetching the data.
                startActivityForResult(intent_pay, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Clears all three views before marking one, so exactly one plan appears selected; index must
     * have a matching entry in getVipinfo(), since get(index) is called without a bounds check.
     */
    private void refreshMonth(int index) {
        if (openVipInfo != null) {
            for (int i = 0; i < month_tvs.length; i++) {
                month_tvs[i].setSelected(false);
            }
            month_tvs[index].setSelected(true);
            member_month = openVipInfo.getVipinfo().get(index).getMonth();
            // The price is shown with the currency sign string prepended.
            month_account.setText(getResources().getString(R.string.money_sign) + openVipInfo.getVipinfo().get(index).getPrice());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return triggers a reload; any other result leaves the current display
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getData();
                    break;

                default:
                    break;
            }
        }
    }
}
