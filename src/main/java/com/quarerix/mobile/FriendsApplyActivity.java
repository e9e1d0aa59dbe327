/*
 * Shows the friend requests stored locally and lets the user open the add-friend screen, accept a
 * request, reply with short messages, and multi-select requests for deletion. onCreate first sends
 * any pending deletions to the server. It then loads requests from GreenDao into mApplyInfos,
 * which backs ApplyFriendsAdpter, and registers a receiver that reloads that list whenever a sync
 * broadcast arrives. Row buttons reach onClick by view id and carry the row index in their view
 * tag. Edit mode, the check count and the select-all flag live in fields that onClick, the item
 * listener and onActionBar must update together. Server calls go through QGHttpRequest, and their
 * callbacks write results back to the adapter and the local database.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.XListView;
import com.quarerix.greendao.ApplyInfo;
import com.quarerix.greendao.ApplyMsgInfo;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.adapter.ApplyFriendsAdpter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.view.FaceView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/***
 * 新的朋友
 */
public class FriendsApplyActivity extends BaseActivity {

    /**
     * Page size, passed as a string to getApplyInfo for each refresh or load-more request.
     */
    private static final String LEN = "20";
    private View mEmptyView;

    private ListView mFriendsListView;
    private ApplyFriendsAdpter mApplyFriendsAdpter;
    /**
     * Backing list for the adapter. It is replaced wholesale on a sync broadcast and grown at
     * either end by getApplyInfo, so index lookups must use the current reference.
     */
    private List<ApplyInfo> mApplyInfos = new ArrayList<ApplyInfo>();

    /**
     * Indices of the rows checked at the last delete, filled alongside delApplyUidString by
     * delApplyMsg.
     */
    private List<Integer> delApplyUid = new ArrayList<Integer>();
    private List<String> delApplyUidString = new ArrayList<String>();
    /**
     * Count of checked rows, kept in step by hand with the adapter's check flags. It drives the
     * number shown on the delete button and must be reset whenever all checks are cleared.
     */
    private int checkedNum;

    private Button edit_del,action_edit;

    /**
     * Select-all toggle state for the edit_all button, while isEdit decides whether row taps
     * toggle checks.
     */
    private boolean isAll = false;
    private boolean isEdit = false;

    private XListView mListView;

    //发送留言
    private LinearLayout face_ll;
    private ImageView face_iv;
    private InputMethodManager mInputMethodManager;
    private EditText et_chat_content;
    private TextView btn_send_chat;

    /**
     * Row index of the request being replied to. It is set when that row's message edit button is
     * tapped and read again when send is pressed and when the server confirms.
     */
    private int mPosition;

    /**
     * Last sent text, kept in a field so the addApplyMsg success callback can append it to the
     * row.
     */
    private String mMsg;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent on every destroy so listeners can mark the requests as read; the receiver is then
        // unregistered, matching its registration in onCreate.
        readFriendsApply();
        unregisterReceiver(mRemarkBroadcastReceiver);
    }

    private void readFriendsApply(){
        Intent intent = new Intent();
        intent.setAction("com.quarerix.mobile.action.sync.friends.apply.read");
        sendBroadcast(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_apply);
        // Requests returned by getMyDelFriendsApply are sent to the server for deletion before the
        // list loads. The size check keeps an empty list from producing a request with a null uid
        // list.
        if(GreenDaoUtils.getMyDelFriendsApply(this).size()>0){
            delApply(GreenDaoUtils.getMyDelFriendsApply(this));
        }
        // Must run before initView, because the adapter is built from this list.
        mApplyInfos = GreenDaoUtils.getMyFriendsApply(this);
        initView();
        registerBroadCast();
        // Kept for later show and hide calls. Right after, the application's pending request count
        // is reset to zero, since the requests are now on screen.
        mInputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        //stop apply msg
        MyApplication.getInstance().setApplyNum(0);
    }

    private void initView() {
        action_edit = (Button) findViewById(R.id.action_edit);

        mListView = (XListView) findViewById(R.id.apply_list);

        mApplyFriendsAdpter = new ApplyFriendsAdpter(this,mApplyInfos);
        mListView.setAdapter(mApplyFriendsAdpter);
        // Both pull gestures are switched off here, so the refresh and load-more callbacks of
        // mListViewListener are not triggered by pulling while these flags stay false.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(mListViewListener);
        mListView.setOnItemClickListener(mItemClickListener);

        mEmptyView = findViewById(R.id.rl_empty_tip);

        face_iv = (ImageView) findViewById(R.id.private_chat_iv_face);

        face_ll = (LinearLayout) findViewById(R.id.ll_face_page);

        edit_del = (Button) findViewById(R.id.edit_del);

        btn_send_chat = (TextView)findViewById(R.id.btn_send_chat);

        et_chat_content = (EditText)findViewById(R.id.et_chat_content);

        // The emoji panel writes into et_chat_content, the same field used for reply messages.
        face_ll.addView(new FaceView(this, et_chat_content));
    }


    private void syncFriendsApply(){
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Any row tap closes the keyboard and the reply bar first.
            hintKbTwo();
            if(isEdit){
                // Uses the row id as the adapter index, then reads the toggled state back to move
                // checkedNum up or down. For example, with two rows checked, checking a third
                // makes checkedNum 3 and the button shows the delete label with (3) in red.
                // Unchecking back to 0 restores the plain black label.
                mApplyFriendsAdpter.changeApplyCheck((int)id);
                if(mApplyFriendsAdpter.getItem((int) id).isChecked()){
                    checkedNum++;
                }else{
                    checkedNum--;
                }
                if(checkedNum==0){
                    edit_del.setText(getResources().getString(R.string.delete));
                    edit_del.setTextColor(getResources().getColor(R.color.black));
                }else{
                    edit_del.setText(getResources().getString(R.string.delete)+"("+checkedNum+")");
                    edit_del.setTextColor(getResources().getColor(R.color.red));
                }

            }
        }
    };

    private void startPersonalActivity(String user_id){
        Intent intent = new Intent();
        intent.setClass(this,PersonalNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("user_id",user_id);

        intent.putExtras(bundle);

        startActivityForNew(intent);
    }

    class RemarkBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            syncFriendsApply();
            mApplyInfos.clear();
            // The old list is emptied before the field points at a fresh database read. The
            // adapter is then handed the new reference, so later index lookups and getApplyInfo
            // inserts act on the list it shows.
            mApplyInfos = GreenDaoUtils.getMyFriendsApply(FriendsApplyActivity.this);
            mApplyFriendsAdpter.setmApplyList(mApplyInfos);
            mApplyFriendsAdpter.notifyDataSetChanged();
        }

    }

    private RemarkBroadcastReceiver mRemarkBroadcastReceiver;
    /**
     * Listens only for the sync UI action; the receiver stays registered until onDestroy.
     */
    private void registerBroadCast() {
        mRemarkBroadcastReceiver = new RemarkBroadcastReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.quarerix.mobile.action.sync.ui");
        registerReceiver(mRemarkBroadcastReceiver, myIntentFilter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        syncFriendsApply();
    }

    // 点击屏幕空白区域隐藏软键盘
    public boolean onTouchEvent(MotionEvent event) {
        // 获得InputMethodManager对象
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // With nothing focused there is no window token to hide, so the touch is reported as
        // unhandled.
        if (getCurrentFocus() == null) {
            return false;
        }
        // 获得输入法窗口对象，并隐藏输入法
        return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    // 隐藏文字键盘,并隐藏发送栏
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The send bar is hidden even if no keyboard was shown, so every click that starts with
        // this call closes a pending reply.
        findViewById(R.id.private_chat_ll_send).setVisibility(View.GONE);
    }


    public void onClick(View view){
        hintKbTwo();
        switch (view.getId()) {
            case R.id.friends_check:
                // Row buttons carry their adapter index as a tag, parsed here; a non-numeric tag
                // would throw NumberFormatException.
                int check_position =Integer.parseInt(view.getTag().toString());
                mApplyFriendsAdpter.changeApplyCheck(check_position);
                if(mApplyFriendsAdpter.getItem(check_position).isChecked()){
                    checkedNum++;
                }else{
                    checkedNum--;
                }
                if(checkedNum==0){
                    edit_del.setText(getResources().getString(R.string.delete));
                    edit_del.setTextColor(getResources().getColor(R.color.black));
                }else{
                    edit_del.setText(getResources().getString(R.string.delete)+"("+checkedNum+")");
                    edit_del.setTextColor(getResources().getColor(R.color.red));
                }
                break;
            case R.id.friends_user_head:
                int position = Integer.parseInt(view.getTag().toString());
                startPersonalActivity(mApplyFriendsAdpter.getItem(position).getFrienduid());
                break;
            case R.id.apply_friend_button:
                int id = Integer.parseInt(view.getTag().toString());
                ApplyInfo applyinfo = mApplyFriendsAdpter.getItem(id);
                // Status "2" opens the add-friend screen and "3" accepts the incoming request. Any
                // other status leaves the button without effect.
                if(applyinfo.getApplystatus().equals("2")){
                    addFriends(id,applyinfo.getFrienduid());
                }else if(applyinfo.getApplystatus().equals("3")){
                    agreeApply(id, applyinfo.getFrienduid());
                }
                break;
            case R.id.apply_news_edit:
                // Only remembers the row and opens the input bar; the message is sent from the
                // btn_send_chat case.
                mPosition = Integer.parseInt(view.getTag().toString());//点击的条目位置
                showInput(true);
                break;
            case R.id.private_chat_iv_face:
                // Opening the emoji panel hides the soft keyboard so the two do not overlap; a
                // second tap only hides the panel.
                if (face_ll.getVisibility() == View.GONE) {
                    face_ll.setVisibility(View.VISIBLE);
                    mInputMethodManager.hideSoftInputFromWindow(et_chat_content.getWindowToken(),0);
                }else{
                    face_ll.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_all:
                if(!isAll){
                    // Select-all counts every loaded request, so 5 rows give the delete label with
                    // (5). The next press clears all checks and resets the count to 0.
                    checkedNum=mApplyInfos.size();
                    mApplyFriendsAdpter.changAllCheck(true);
                    edit_del.setText(getResources().getString(R.string.delete)+"("+checkedNum+")");
                    edit_del.setTextColor(getResources().getColor(R.color.red));
                    isAll=true;
                }else{
                    checkedNum=0;
                    mApplyFriendsAdpter.changAllCheck(false);
                    edit_del.setText(getResources().getString(R.string.delete));
                    edit_del.setTextColor(getResources().getColor(R.color.black));
                    isAll=false;
                }
                break;
            case R.id.edit_del:
                delApplyMsg();
                break;
            case R.id.btn_send_chat:
                // Reads the row chosen by the last apply_news_edit tap. Empty text does nothing,
                // so no sound plays and no request is made.
                ApplyInfo applyinfo_send = mApplyFriendsAdpter.getItem(mPosition);
                mMsg = et_chat_content.getText().toString();
                if (!mMsg.equals("")) {
                    PlaySound.getInstance(this).toPlay(R.raw.send_message);
                    addApplyMsg(applyinfo_send.getFrienduid(),mMsg);

                    et_chat_content.setText("");
                    face_ll.setVisibility(View.GONE);
                    face_iv.setImageDrawable(getResources().getDrawable(R.drawable.chat_emotion_bg));
                    mInputMethodManager.hideSoftInputFromWindow(et_chat_content.getWindowToken(),0);
                }
                break;
            default:
                mInputMethodManager.hideSoftInputFromWindow(et_chat_content.getWindowToken(),0);
                break;
        }
    }

    private void addApplyMsg(String uid, String msg){
        QGHttpRequest.getInstance().addApplyMsg(this,uid,msg, new QGHttpHandler(this){
            @Override
            public void onGetDataSuccess(Object data) {
                ApplyMsgInfo applyMsgInfo = new ApplyMsgInfo();
                // The appended message is marked as the current user's own with isme "1". mMsg and
                // mPosition are read when the reply arrives, so they must still hold the sent text
                // and row.
                applyMsgInfo.setUid(MyApplication.getInstance().getUserinfo().getUid());
                applyMsgInfo.setIsme("1");
                applyMsgInfo.setApplymsg(mMsg);
                mApplyFriendsAdpter.getItem(mPosition).getApplymsglist().add(applyMsgInfo);
                mApplyFriendsAdpter.notifyDataSetChanged();
                // Closes the reply bar only after the server has accepted the message.
                showInput(false);
            }
        });
    }

    private void showInput(boolean isShow) {
        // Focus is requested before showSoftInput, since the keyboard attaches to the focused
        // field.
        if(isShow) {
            et_chat_content.setFocusable(true);
            et_chat_content.requestFocus();
            findViewById(R.id.private_chat_ll_send).setVisibility(View.VISIBLE);
            mInputMethodManager.showSoftInput(et_chat_content, 0);
        }else{
            findViewById(R.id.private_chat_ll_send).setVisibility(View.GONE);
            mInputMethodManager.hideSoftInputFromWindow(et_chat_content.getWindowToken(), 0);
        }
    }

    public void addFriends(int position,String uid){
        // Reads the nickname by position from mApplyInfos, so position must index the same list
        // the adapter shows.
        String nickname = mApplyInfos.get(position).getNickname();
        Intent intent = new Intent(this,AddFriendsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("uid",uid);
        bundle.putString("nickname",nickname);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void agreeApply(final int position, final String uid){
        QGHttpRequest.getInstance().agreeFriendsApply(this, uid, new QGHttpHandler<String>(this) {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onGetDataSuccess(String data) {
                syncFriendsApply();
                // On success the row is set to status "1" and redrawn. The response body is parsed
                // as the numeric relation, and a non-numeric body would throw
                // NumberFormatException.
                mApplyFriendsAdpter.getItem(position).setApplystatus("1");
                mApplyFriendsAdpter.notifyDataSetChanged();
                FriendsInfo friends = GreenDaoUtils.getFriendInfo(FriendsApplyActivity.this,uid);
                // An existing local friend only gets its relation updated. Otherwise a new record
                // is built from the uid and the request's nickname and saved through the same
                // update call.
                if(friends!=null){
                    friends.setRelation(Integer.parseInt(data));
                    GreenDaoUtils.updateFriendInfo(FriendsApplyActivity.this,friends);
                }else{
                    FriendsInfo newFriends = new FriendsInfo();
                    newFriends.setUid(uid);
                    newFriends.setNickname(mApplyInfos.get(position).getNickname());
                    newFriends.setRelation(Integer.parseInt(data));
                    GreenDaoUtils.updateFriendInfo(FriendsApplyActivity.this,newFriends);
                }

            }
        });
    }


    public void delApply(List<ApplyInfo> applyInfos){
        String uid_list=null;
        final List<String> uids = new ArrayList<String>();
        // Builds the comma-separated uid list sent to the server, so uids 7 and 9 give "7,9". uids
        // keeps them as a list for the local delete.
        for(int i=0;i<applyInfos.size();i++){
            uids.add(applyInfos.get(i).getFrienduid());
            if(uid_list==null){
                uid_list= applyInfos.get(i).getFrienduid();
            }else{
                uid_list+=","+ applyInfos.get(i).getFrienduid();
            }
        }

        QGHttpRequest.getInstance().delFriendsApply(this, uid_list, new QGHttpHandler(this) {
            @Override
            public void onGetDataSuccess(Object data) {
                // The local records are removed with the false flag only once the server confirms;
                // on failure nothing is changed locally.
                GreenDaoUtils.delFriendsApply(FriendsApplyActivity.this,uids,false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }


    public void delApplyMsg(){
        String uid_list=null;

        delApplyUid.clear();
        delApplyUidString.clear();

        // Walks the adapter's list and, for each checked row, adds its uid to the comma string and
        // to delApplyUidString, and its index to delApplyUid.
        for (int i=0;i<mApplyFriendsAdpter.getmApplyList().size();i++){
            if(mApplyFriendsAdpter.getmApplyList().get(i).isChecked()){
                if(uid_list==null){
                    uid_list=  mApplyFriendsAdpter.getmApplyList().get(i).getFrienduid();
                }else{
                    uid_list+=","+ mApplyFriendsAdpter.getmApplyList().get(i).getFrienduid();
                }
                delApplyUidString.add(mApplyFriendsAdpter.getmApplyList().get(i).getFrienduid());
                delApplyUid.add(i);
            }
        }

        // With nothing checked, no local change and no request happen.
        if(delApplyUid.size()!=0){
            checkedNum=0;
            mApplyFriendsAdpter.changAllCheck(false);

            edit_del.setText(getResources().getString(R.string.delete));
            edit_del.setTextColor(getResources().getColor(R.color.black));

            // The callback gets a copy because the shared lists are cleared on the next delete.
            // The local store is updated with the true flag before the request and again with
            // false after server success.
            final List<String> delUids = new ArrayList<String>(delApplyUidString);
            GreenDaoUtils.delFriendsApply(this,delUids,true);

            QGHttpRequest.getInstance().delFriendsApply(this, uid_list, new QGHttpHandler(this) {
                @Override
                public void onGetDataSuccess(Object data) {
                    GreenDaoUtils.delFriendsApply(FriendsApplyActivity.this,delUids,false);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }



    public void onActionBar(View view) {
        switch (view.getId()) {
            case R.id.action_back:
                finish();
                break;
            case R.id.action_edit:
                // Entering edit mode shows the edit bar. Leaving it clears every check, the count
                // and the select-all flag, so the next edit session starts from zero.
                isEdit=!isEdit;
                if(isEdit){
                    action_edit.setText(getResources().getString(R.string.comment_close_tip));
                }else{
                    action_edit.setText(getResources().getString(R.string.edit));
                }
                // The adapter toggles its own edit flag, and the bar follows adapter.isEdit()
                // rather than isEdit, so the two flags must stay in step.
                mApplyFriendsAdpter.changeEdit();
                if(mApplyFriendsAdpter.isEdit()){
                    findViewById(R.id.edit_bar).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.edit_bar).setVisibility(View.GONE);
                    mApplyFriendsAdpter.changAllCheck(false);
                    checkedNum=0;
                    isAll=false;
                    edit_del.setText(getResources().getString(R.string.delete));
                    edit_del.setTextColor(getResources().getColor(R.color.black));
                }
                break;
        }
    }


    private XListView.IXListViewListener mListViewListener = new XListView.IXListViewListener() {
        @Override
        public void onRefresh() {
            // Refresh anchors on the first loaded uid with direction "up", and load-more anchors
            // on the last with "down". With an empty list, both send a null anchor and "up".
            if(mApplyInfos!=null&&mApplyInfos.size()!=0){
                getApplyInfo(mApplyInfos.get(0).getFrienduid(), LEN, "up");
            }else{
                getApplyInfo(null, LEN, "up");
            }
        }

        @Override
        public void onLoadMore() {
            if(mApplyInfos!=null&&mApplyInfos.size()!=0){
                getApplyInfo(mApplyInfos.get(mApplyInfos.size()-1).getFrienduid(), LEN, "down");
            }else{
                getApplyInfo(null, LEN, "up");
            }
        }
    };

    private void getApplyInfo(String startuid, String len, final String direction){
        QGHttpRequest.getInstance().getApplyInfo(this,startuid,len,direction, new QGHttpHandler<List<ApplyInfo>>(this,false) {
            @Override
            public void onGetDataSuccess(List<ApplyInfo> data) {
                if(data!=null&&data.size()>0) {
                    // "up" results are inserted at the head and anything else is appended at the
                    // tail. For example, 3 new rows with "up" shift the old first row to index 3.
                    // A null or empty result changes nothing but still updates the view.
                    if(direction.equals("up")){
                        mApplyInfos.addAll(0,data);
                    }else{
                        mApplyInfos.addAll(data);
                    }
                }
                notifyViewUpdate();
            }

            @Override
            public void onFinish() {
                // Both indicators are stopped whether the request succeeded or failed.
                super.onFinish();
                mListView.stopRefresh();
                mListView.stopLoadMore();
            }
        });
    }

    // 刷新页面
    private void notifyViewUpdate() {
        // With items, the adapter is redrawn and the empty tip hidden; otherwise the empty tip
        // text is shown.
        if (mApplyInfos.size()>0) {
            mApplyFriendsAdpter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.INVISIBLE);
        } else {
            showEmtpyTip(getResources().getString(R.string.empty_friend_tip));
        }
    }

    // 显示空视图
    private void showEmtpyTip(String tip) {
        mFriendsListView.setVisibility(View.INVISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        // The tip text view is looked up inside the empty view, not in the activity layout.
        TextView mEmptyTip = (TextView) mEmptyView.findViewById(R.id.tv_emtpy_tip);
        mEmptyTip.setText(tip);
    }
}
