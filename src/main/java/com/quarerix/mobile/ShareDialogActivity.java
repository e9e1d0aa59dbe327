/*
 * Shows a confirm dialog that previews a shared item (title, content and image from the launching
 * intent). On confirm, it sends that item to a single peer as a rich-content IM message in a C2C
 * conversation, preceded by an optional text note. It also records the share over HTTP, then
 * replaces itself with the chat screen. onCreate copies the intent extras into fields, and the
 * confirm branch of onClick fills defaults, builds the link and messages and hands them to
 * sendMessage. Finally it posts this Runnable on mHandler so that run() closes the friend-list
 * screen shortly after.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.BaseMessage;
import com.quarerix.mobile.model.MemberInfo;
import com.quarerix.mobile.model.RCExtraModel;
import com.quarerix.mobile.model.RichContentEntity;
import com.quarerix.mobile.model.RichContentMessage;
import com.quarerix.mobile.model.TextMessage;

import org.apache.http.Header;

public class ShareDialogActivity extends BaseActivity implements
        View.OnClickListener, Runnable {

    private TextView title_tv, content_tv;
    private EditText et;
    private ImageView pic_iv;
    /**
     * Values read once from intent extras in onCreate; the confirm branch may overwrite title,
     * content, image_url and target_url with defaults or a built link.
     */
    private String title, content, image_url, target_url, to_uid, to_nickName,
            avatartime, topic_id;
    private LinearLayout bt_ll;
    private InputMethodManager mInputMethodManager;
    private ProgressBar loading_pb;
    private boolean isFromWeb;
    /**
     * When htid is non-null and the share is not from the web, these go into the link built on
     * confirm.
     */
    private String htid, httype;
    // 接收方的屏蔽和被屏蔽的情况
    private String isblockme, isblock;

    /**
     * Created on the main thread, so the delayed run() posted on it executes there too.
     */
    private Handler mHandler = new Handler();
    /**
     * Stub, empty-URI and failure images are all the app logo, drawn with rounded corners of
     * radius 10; memory caching follows the application's is_max_version flag.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.app_logo)
            .showImageForEmptyUri(R.drawable.app_logo)
            .showImageOnFail(R.drawable.app_logo)
            .cacheInMemory(MyApplication.getInstance().is_max_version).displayer(new RoundedBitmapDisplayer(10)).build();
    private boolean isTwo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dialog);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The extra key is "titile" as written; the launching side must use the same spelling or
        // title stays null and later falls back to "Tutu".
        title = getIntent().getStringExtra("titile");
        content = getIntent().getStringExtra("content");
        image_url = getIntent().getStringExtra("imageurl");
        target_url = getIntent().getStringExtra("targeturl");
        to_uid = getIntent().getStringExtra("to_uid");
        to_nickName = getIntent().getStringExtra("to_nickName");
        avatartime = getIntent().getStringExtra("avatartime");
        topic_id = getIntent().getStringExtra("topicid");
        isblockme = getIntent().getStringExtra("isblockme");
        isblock = getIntent().getStringExtra("isblock");
        isFromWeb = getIntent().getBooleanExtra("fromWeb", false);
        htid = getIntent().getStringExtra("htid");
        httype = getIntent().getStringExtra("httype");

        findViewById(R.id.container_rl).setOnClickListener(this);
        findViewById(R.id.share_dialog_sure_bt).setOnClickListener(this);
        findViewById(R.id.share_dialog_cancel_bt).setOnClickListener(this);
        pic_iv = (ImageView) findViewById(R.id.share_dialog_iv);
        title_tv = (TextView) findViewById(R.id.share_dialog_title_tv);
        content_tv = (TextView) findViewById(R.id.share_dialog_content_tv);
        et = (EditText) findViewById(R.id.share_dialog_et);
        bt_ll = (LinearLayout) findViewById(R.id.share_dialog_ll_bt);
        loading_pb = (ProgressBar) findViewById(R.id.share_dialog_pb_loading);
        title_tv.setText(title);
        content_tv.setText(content);
        ImageLoader.getInstance().displayImage(image_url, pic_iv,
                displayImageOptions);
        pic_iv.setOnClickListener(this);
        title_tv.setOnClickListener(this);
        content_tv.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (returns true) after finishing with the slide animation; every other
        // key goes to the superclass.
        boolean result = true;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                finish();
                animationForOTop();
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_dialog_cancel_bt:
                finish();
                animationForOTop();
                break;
            // Taps anywhere on the backdrop or the preview only dismiss the soft keyboard, they do
            // not close the dialog.
            case R.id.container_rl:
            case R.id.share_dialog_iv:
            case R.id.share_dialog_title_tv:
            case R.id.share_dialog_content_tv:
                mInputMethodManager.hideSoftInputFromWindow(
                        et.getWindowToken(), 0);
                break;
            case R.id.share_dialog_sure_bt:
                String str = et.getText().toString();

                mInputMethodManager.hideSoftInputFromWindow(
                        et.getWindowToken(), 0);
                // Buttons become INVISIBLE rather than GONE, so the layout keeps its size while
                // the spinner shows; nothing in this branch restores them because the activity
                // finishes right after.
                bt_ll.setVisibility(View.INVISIBLE);
                loading_pb.setVisibility(View.VISIBLE);

                // Defaults are filled before the link and entity are built, so both use them; for
                // example an empty title makes the topic link contain "topicstring##Tutu".
                if (title == null || title.equals("")) {
                    title = "Tutu";
                }
                if (content == null || content.equals("")) {
                    content = getResources().getString(R.string.share_content);
                }
                if (image_url == null || image_url.equals("")) {
                    image_url = "http://img.example/pic/logo-145.png";
                }

                RCExtraModel extraModel = new RCExtraModel();
                if (!isFromWeb) {
                    if (htid != null) {
                        target_url = "Tutu://topicstring##" + title + "/type##"
                                + httype + "/poiid##" + htid + "/topicid=" + topic_id;
                    } else if (topic_id != null) {
                        target_url = "Tutu://topicid=" + topic_id;
                    }
                }
                extraModel.setButtonlink(target_url);
                extraModel.setContentLink(target_url);
                extraModel.setButtonText(getResources().getString(R.string.click_look));
                if (str != null && !"".equals(str)) {
                    extraModel.setSendmsg(str);
                }
                // Only the exact string "1" marks the receiver as blocking the sender; any other
                // value, or null, leaves the extra model's block flag unset.
                if (isblockme != null && isblockme.equals("1")) {
                    extraModel.setIsblock("1");
                }

                // Note that extraModel is filled in but never attached to msg here.
                RichContentMessage msg = new RichContentMessage();
                msg.setEntity(new RichContentEntity(title, content, image_url, target_url));

                TutuUsers userInfo = MyApplication.getInstance().getUserinfo();
                MemberInfo from = new MemberInfo(userInfo.getAvatartime(), userInfo.getNickname(),
                        userInfo.getUid(), userInfo.getIsauth(), "" + userInfo.getRichlevel(), "" + userInfo.getIsvip());

                // The receiver comes from the serializable "to" extra; if it is missing,
                // sendMessage shows an error toast instead of sending.
                MemberInfo to = (MemberInfo) getIntent().getSerializableExtra("to");
                msg.setMessageInfo(from, to);
                // send messages
                if (str != null && !"".equals(str)) { // send text content
                    TextMessage textMessage = new TextMessage();
                    textMessage.setText(str);
                    textMessage.setMessageInfo(from, to);
                    sendMessage(textMessage);
                }
                sendMessage(msg);
                // 记录分享
                QGHttpRequest.getInstance().shareTopicToMessage(this, to_uid, topic_id, title, content, str,
                        new QGHttpHandler<String>(this, false) {
                            @Override
                            public void onGetDataSuccess(String data) {
                            }
                        });


                this.finish();
                // The chat screen is opened with "to", "peer", "remark" and "avatartime" extras,
                // and "needtoclear" false.
                Intent i = new Intent(this, TIMChatActivity.class);
                i.putExtra("to", to);
                i.putExtra("peer", to_uid);
                i.putExtra("needtoclear", false);
                i.putExtra("remark", to_nickName);
                i.putExtra("avatartime", avatartime);
                startActivity(i);
                animationForNew();
                // After one second run() closes the friend-picker list, letting the chat screen
                // appear before it is removed.
                mHandler.postDelayed(this, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Calls buildMessage first so the wrapped IM message and info exist, then sends only when both
     * sender and receiver are set; the conversation is always keyed by to_uid, not by the "to"
     * member's data.
     */
    private void sendMessage(BaseMessage message) {
        message.buildMessage();
        if (message.getInfo() != null && message.getInfo().getFrom() != null && message.getInfo().getTo() != null) {
            TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, to_uid);
            // Both callbacks take no action, so delivery success or failure is never shown to the
            // user.
            conversation.sendMessage(message.getMessage(), new TIMValueCallBack<TIMMessage>() {
                @Override
                public void onError(int code, String s) {

                }

                @Override
                public void onSuccess(TIMMessage timMessage) {

                }
            });
        } else {
            Toast.makeText(this, getString(R.string.send_err), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the confirm branch, waits for the HTTP share to succeed before opening the chat. On
     * failure it restores the buttons and shows an error toast so the user can retry.
     */
    private void shareToUser(String str) {
        bt_ll.setVisibility(View.INVISIBLE);
        loading_pb.setVisibility(View.VISIBLE);
        QGHttpRequest.getInstance().shareTopicToMessage(this, to_uid, topic_id,
                title, content, str, new QGHttpHandler<String>(this, false) {

                    @Override
                    public void onGetDataSuccess(String data) {

                        finish();
                        Intent i = new Intent(ShareDialogActivity.this,
                                TIMChatActivity.class);
                        // This path passes "touid" and "nickname" extras, different keys from
                        // those used by the confirm branch.
                        i.putExtra("touid", to_uid);
                        i.putExtra("needtoclear", false);
                        i.putExtra("nickname", to_nickName);
                        startActivity(i);
                        animationForNew();
                        // A five-second delay here, compared with one second in the confirm
                        // branch, before the list screen is closed.
                        mHandler.postDelayed(ShareDialogActivity.this, 5000);

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2,
                                          Throwable arg3) {
                        super.onFailure(arg0, arg1, arg2, arg3);
                        bt_ll.setVisibility(View.VISIBLE);
                        loading_pb.setVisibility(View.GONE);
                        Toast.makeText(ShareDialogActivity.this, getResources()
                                .getString(R.string.send_err), Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or failure, so the spinner is hidden in both cases.
                        loading_pb.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void run() {
        // 结束list页面
        if (ShareFriendsActivity.getObject() != null) {
            // The list screen is reached through a static accessor; the null check covers the case
            // where that screen is already gone.
            ShareFriendsActivity.getObject().finishSelf();
        }
    }
}
