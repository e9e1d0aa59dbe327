/*
 * Privacy settings screen with a switch for receiving messages and links to the blacklist and
 * hidden-mode screens. The switch starts at the value stored through PlaySound, and each change
 * sends the open or close receive request. The stored value is written only when the request
 * succeeds; on failure the switch is flipped back and the server's message is shown. With no
 * network, the switch is reset to the stored value after a short delay.
 */
package com.quarerix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.view.SwitchButton;

import org.apache.http.Header;

import shouji.gexing.framework.utils.NetUtils;

/**
 * 隐私设置页面
 */
public class SettingPrivateActivity extends BaseActivity implements View.OnClickListener {

    private SwitchButton mRlReciMessageSwitchBtton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_private);
        mRlReciMessageSwitchBtton = (SwitchButton) findViewById(R.id.sbtn_rl_reci_message);
        // The initial state comes from the locally stored PlaySound value, not from the server.
        boolean isReceive = PlaySound.getInstance(this).getisReceive();
        mRlReciMessageSwitchBtton.setChecked(isReceive);

        mRlReciMessageSwitchBtton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The network is checked before any request; by the time this runs the switch has
                // already moved.
                if (NetUtils.checkNet(getApplicationContext())) {
                    if (isChecked) {
                        QGHttpRequest.getInstance().openMessageReceive(SettingPrivateActivity.this, new QGHttpHandler<String>(SettingPrivateActivity.this) {
                            @Override
                            public void onGetDataSuccess(String data) {
                                // The new state is saved only after the server confirms it, so the
                                // stored value and the server stay in step.
                                PlaySound.getInstance(SettingPrivateActivity.this).setReceive(SettingPrivateActivity.this, isChecked);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // Flips the switch back to its position before the tap, since the
                                // stored value was left unchanged.
                                mRlReciMessageSwitchBtton.setChecked(!isChecked);
                                Toast.makeText(getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        QGHttpRequest.getInstance().closeMessageReceive(SettingPrivateActivity.this, new QGHttpHandler<String>(SettingPrivateActivity.this) {
                            @Override
                            public void onGetDataSuccess(String data) {
                                PlaySound.getInstance(SettingPrivateActivity.this).setReceive(SettingPrivateActivity.this, isChecked);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                mRlReciMessageSwitchBtton.setChecked(!isChecked);
                                Toast.makeText(getApplicationContext(), responseString, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } else {
                    // After 500 ms the switch is set to the stored value, which this branch never
                    // changed, and a no-network toast is shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRlReciMessageSwitchBtton.setChecked(PlaySound.getInstance(getApplicationContext()).getisReceive());
                            Toast.makeText(getApplicationContext(), getApplication().getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    }, 500);
                }


            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_tv_left:
                finish();
                break;
            case R.id.rl_blacklist:
                // Both rows open their screen through startOtherActivity.
                startOtherActivity(SettingBlackActivity.class);
                break;
            case R.id.rl_hiden_mode:
                startOtherActivity(ChoiseHiddenModeActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Builds an explicit Intent for the given class and opens it with the inherited
     * startActivityForNew.
     */
    private void startOtherActivity(Class<? extends Activity> clazz) {
        Intent i = new Intent(this, clazz);
        startActivityForNew(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
