/*
 * Lists one-to-one instant-messaging conversations that are not with friends of relation 2 or 3.
 * Each pass reads every conversation from TIMManager, joins it with the locally stored friend
 * record into a RelationInfo, and binds the result to the adapter. The list is rebuilt on every
 * resume and on every incoming message that is not a SystemMessage; the listener is registered in
 * onCreate and removed in onDestroy. A swipe menu deletes a conversation. Tapping a row opens the
 * chat with that peer, passing along data from the last message and the remark name when present.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.adapter.TIMConversationAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.model.BaseMessage;
import com.quarerix.mobile.model.MessageInfo;
import com.quarerix.mobile.model.RelationInfo;
import com.quarerix.mobile.model.SystemMessage;
import com.quarerix.mobile.utils.GreenDaoUtils;
import com.quarerix.mobile.utils.PlaySound;
import com.quarerix.mobile.xg.receiver.PrivateMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.UiUtils;

public class StrangerChatActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private SwipeMenuListView lv_stranger;
    private TIMConversationAdapter mAdapter;
    private String stranger_uid;
    private List<RelationInfo> strangerRelationList;
    private List<TIMConversation> conversationList;
    private PrivateMessageReceiver listener;
    public boolean fromcreate = true;
    public static StrangerChatActivity strangeChatActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stranger_chat_page);
        initView();
        // Rebuilds the whole list on every received message except system messages.
        listener = new PrivateMessageReceiver() {
            @Override
            public void onMessageReceived( BaseMessage message) {
                if (!(message instanceof SystemMessage)) {
                    initConversationList();
                }
            }
        };
        TIMManager.getInstance().addMessageListener(listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in onCreate, so the manager stops calling back
        // into this destroyed activity.
        TIMManager.getInstance().removeMessageListener(listener);
    }

    public void sendBroadcastSysFriends(){
        // Sends a broadcast carrying only the sync-friends action, with no extras.
        Intent intent = new Intent("com.quarerix.mobile.action.sync.friends");
        sendBroadcast(intent);
    }

    public static StrangerChatActivity getObject() {
        return strangeChatActivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        initConversationList();

    }

    /**
     * 初始化会话列表数据
     */
    void initConversationList(){
        conversationList = new ArrayList<>();
        // Walks the conversations by index. Only C2C conversations with a non-empty peer are kept.
        long cnt = TIMManager.getInstance().getConversationCount();
        for (long i =0;i<cnt;i++){
            TIMConversation conversation = TIMManager.getInstance().getConversationByIndex(i);
            if (conversation.getType() == TIMConversationType.C2C && !conversation.getPeer().isEmpty()){
                conversationList.add(conversation);
            }
        }
        initData(conversationList);
    }

    private void initData(List<TIMConversation> conversationList) {
        // When no conversation qualifies, the adapter is rebound with an empty list.
        if (conversationList !=null) {
            strangerRelationList = new ArrayList<>();
            stranger_uid = "";
            for (int i = 0; i < conversationList.size(); i++) {
                // Conversations with peer "999" or "998" are deleted together with their local
                // messages on every rebuild, so they are never listed.
                if("999".equals(conversationList.get(i).getPeer()) || "998".equals(conversationList.get(i).getPeer())){
                    TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.C2C,conversationList.get(i).getPeer());
                    continue;
                }
                FriendsInfo friendsInfo = GreenDaoUtils.getFriendInfo(this, conversationList.get(i).getPeer());
                if(friendsInfo != null){
                    Integer relation = friendsInfo.getRelation();
                    // A missing relation counts as 0, so the conversation is shown.
                    if(relation == null){
                        relation = 0;
                    }
                    // Only relations 2 and 3 are excluded. Any other value, or no local friend
                    // record at all, keeps the conversation.
                    if (relation == 2 || relation == 3) {
                        continue;
                    }
                    RelationInfo relationInfo = new RelationInfo();
                    // Builds a string of comma-terminated peer ids, for example peers a and b give
                    // "a,b,".
                    stranger_uid += conversationList.get(i).getPeer() + ",";
                    relationInfo.setConversation(conversationList.get(i));
                    relationInfo.setFriendsInfo(friendsInfo);
                    strangerRelationList.add(relationInfo);
                }else{
                    RelationInfo relationInfo = new RelationInfo();
                    stranger_uid += conversationList.get(i).getPeer() + ",";
                    relationInfo.setConversation(conversationList.get(i));
                    relationInfo.setFriendsInfo(friendsInfo);
                    strangerRelationList.add(relationInfo);
                }

            }
            // Rebinding replaces the adapter's data wholesale with the freshly built list.
            mAdapter.bindData(strangerRelationList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initView() {
        findViewById(R.id.title_tv_left).setOnClickListener(this);
        lv_stranger = (SwipeMenuListView) findViewById(R.id.lv_stranger);
        mAdapter = new TIMConversationAdapter(StrangerChatActivity.this, onClcik);

        lv_stranger.setMenuCreator(creator);
        lv_stranger.setAdapter(mAdapter);
        lv_stranger.setPullLoadEnable(false);
        lv_stranger.setPullRefreshEnable(false);
        lv_stranger.setOnItemClickListener(this);
        lv_stranger.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The swipe position can outrun the list after a rebuild, so out-of-range
                        // positions are ignored.
                        if(strangerRelationList == null || position >= strangerRelationList.size()){
                            return;
                        }
                        String uid = strangerRelationList.get(position).getConversation().getPeer();
                        PlaySound.getInstance(StrangerChatActivity.this).toPlay(
                                R.raw.delete);
                        // Deletes only the conversation, unlike the rebuild, which also deletes
                        // local messages for the filtered peers.
                        TIMManager.getInstance().deleteConversation(TIMConversationType.C2C,uid);
                        mAdapter.removeData(position);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    /**
     * Every row gets one red delete button, 80 dip wide, titled from the delete string resource;
     * index 0 in the menu handler refers to it.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem openItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            openItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x00,
                    0x00)));
            // set item width
            openItem.setWidth(UiUtils.getInstance(StrangerChatActivity.this).DipToPixels(80));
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


    /**
     * Row-view click handler passed to the adapter. Only the avatar reacts, opening the personal
     * page of the peer taken from the RelationInfo tag.
     */
    View.OnClickListener onClcik = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final RelationInfo conversation = (RelationInfo) v.getTag();
            Intent intent = null;
            switch (v.getId()) {
                case R.id.private_list_item_iv_avatar:
                    intent = new Intent(StrangerChatActivity.this, PersonalNewActivity.class);
                    intent.putExtra("user_id",conversation.getConversation().getPeer());
                    startActivityForNew(intent);
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_tv_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos,
                            long id) {
        Intent intent;
        int position;
        // Shifts the list position down by one and clamps it at zero: pos 3 becomes 2, while pos 0
        // and pos 1 both become 0.
        if (pos - 1 > 0) {
            position = pos - 1;
        } else {
            position = 0;
        }
        // Guards an empty list and positions past its end, so those taps do nothing.
        if(strangerRelationList != null && strangerRelationList.size() >0 && position < strangerRelationList.size()){
            RelationInfo model = strangerRelationList.get(position);
            String targetId = model.getConversation().getPeer();
            intent = new Intent(this,TIMChatActivity.class);
            intent.putExtra("peer", targetId);
            // Reads only the latest message. Without local messages the chat opens without a card
            // and builds it from the messages it loads.
            List<TIMMessage> lastMsgs = model.getConversation().getLastMsgs(1);
            if (!lastMsgs.isEmpty()) {
                TIMMessage message = lastMsgs.get(0);
                int count = (int) message.getElementCount();
                Gson gson = new Gson();
                MessageInfo info;

                /** 取出自定义消息*/
                if(count > 1){
                    info = gson.fromJson(new String(((TIMCustomElem)message.getElement(count-1)).getData()),MessageInfo.class);
                }else{
                    info = gson.fromJson(new String(((TIMCustomElem)message.getElement(0)).getData()),MessageInfo.class);
                }
                // For a message this user sent, the whole info is passed; for a received one, only
                // its sender is passed as "to".
                if(message.isSelf()){
                    intent.putExtra("info",info);
                }else{
                    intent.putExtra("to",info.getFrom());
                }
            }
            /** 传递备注名*/
            if(model.getFriendsInfo() != null)
                if(model.getFriendsInfo().getRemarkname() != null&&!model.getFriendsInfo().getRemarkname().equals("")){
                    intent.putExtra("remark",model.getFriendsInfo().getRemarkname());
                }

            // Hides the unread badge on the tapped row right away instead of waiting for a
            // rebuild. The child index is the row's offset from the first visible position plus
            // one, undoing the one-row shift applied to pos above.
            if (model.getConversation().getUnreadMessageNum() != 0) {
                int currentPos = position - lv_stranger.getFirstVisiblePosition();
                View v = lv_stranger.getChildAt(currentPos+1);
                if(v != null){
                    TextView uncount_tv = (TextView) v.findViewById(R.id.private_list_item_tv_news_count);
                    if(uncount_tv != null){
                        uncount_tv.setVisibility(View.INVISIBLE);
                    }
                }
            }
            // The chat opens whether or not a last message and remark were found.
            startActivityForNew(intent);

        }
    }

}
