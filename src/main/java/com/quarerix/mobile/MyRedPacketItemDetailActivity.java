/*
 * Shows a single wallet flow item, fetched from the server by the "id" extra that the list screen
 * passes. onCreate binds the views, then getdata requests the item. Once a non-null item arrives,
 * setdata fills in the amount, the other party's name and avatar, the type, time, order number and
 * remark.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.RedPacketModel;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.utils.WalletUtil;

public class MyRedPacketItemDetailActivity extends BaseActivity implements View.OnClickListener {
    // 交易金额
    private TextView total_account_tv;
    // 对方昵称
    private TextView nickname_tv;
    // 头像
    private ImageView avatar_iv;
    // 交易类型
    private TextView type_tv;
    // 时间
    private TextView time_tv;
    // 订单号
    private TextView order_tv;
    //备注
    private TextView remark_tv;
    private TextView wallet_detail_type;

    private String id;

    private RelativeLayout container_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_detail);
        // Null if no extra was passed; it is sent to the request unchanged.
        id = getIntent().getStringExtra("id");
        initView();
        getdata();
    }

    private void initView() {
        findViewById(R.id.wallet_detail_back_iv).setOnClickListener(this);
        total_account_tv = (TextView) findViewById(R.id.wallet_detail_total_account_tv);
        nickname_tv = (TextView) findViewById(R.id.wallet_detail_from_nickname_tv);
        avatar_iv = (ImageView) findViewById(R.id.wallet_detail_avatar_iv);
        type_tv = (TextView) findViewById(R.id.wallet_detail_type_tv);
        time_tv = (TextView) findViewById(R.id.wallet_detail_time_tv);
        order_tv = (TextView) findViewById(R.id.wallet_detail_order_tv);
        remark_tv = (TextView) findViewById(R.id.wallet_detail_remark_tv);
        container_rl = (RelativeLayout)findViewById(R.id.container_rl);
        wallet_detail_type = (TextView) findViewById(R.id.wallet_detail_type);
    }

    private void getdata() {
        QGHttpRequest.getInstance().getUserWalletItemDetail(this, id, new QGHttpHandler<RedPacketModel.RedpacketItem>(this, true, container_rl) {
            @Override
            public void onGetDataSuccess(RedPacketModel.RedpacketItem data) {
                // A null item leaves every view as the layout defines it.
                if (data != null) {
                    setdata(data);
                }
            }
        });
    }

    private void setdata(RedPacketModel.RedpacketItem data) {

        // The label switches to the enter_account string only when the formatted amount contains a
        // minus sign; otherwise it keeps the layout's text.
        if(WalletUtil.getMoney2DecimalPoint(data.getMoney()).contains("-")){
            wallet_detail_type.setText(this.getResources().getString(R.string.enter_account));
        }
        total_account_tv.setText(WalletUtil.getMoney2DecimalPoint(data.getMoney()));
        String nick = data.getUserinfo().getNickname();
        // A non-empty remark name takes precedence over the nickname.
        if (data.getUserinfo().getRemarkname() != null && !data.getUserinfo().getRemarkname().equals("")) {
            nick = data.getUserinfo().getRemarkname();
        }
        // Names longer than 10 characters are cut to their first 9 plus "...". A 12-character name
        // becomes 9 characters and the ellipsis, while a 10-character name is shown whole.
        if (nick.length() > 10) {
            nick = nick.substring(0, 9) + "...";
        }
        nickname_tv.setText(nick);
        // The avatar URL is built from the other party's uid and avatartime, then loaded with the
        // shared avatar display options.
        String avatarUrl = ImageUtils.getAvatarUrl(data.getUserinfo().getUid(), data.getUserinfo().getAvatartime());
        ImageLoader.getInstance().displayImage(avatarUrl, avatar_iv, Constant.AVATAR_OPTIONS);

        type_tv.setText(data.getMoneytype());
        time_tv.setText(data.getAddtime());
        order_tv.setText(data.getOrder_no());
        // The remark row shows restypename rather than a free-text note.
        remark_tv.setText(data.getRestypename());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wallet_detail_back_iv:
                this.finish();
                break;
        }
    }
}
