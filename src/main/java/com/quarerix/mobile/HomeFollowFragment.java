/*
 * Shows a feed of topics in a pull-to-refresh list, fetching pages from the server and letting the
 * user's own new posts appear at once. All rows live in one list, mTopicList, which the adapter
 * reads directly. requestData adds server pages to it, one request at a time, guarded by
 * mIsFinishRequest. addNewTopic puts a local placeholder, marked by a non-null local request id,
 * at the top; sendTopic later swaps it for the server's copy or drops it. Posts whose files have
 * no keys yet wait in two parallel queues, which are drained in order by a broadcast receiver,
 * while a second receiver removes deleted or blocked topics.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.XListView;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.adapter.HomeFollowAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.avsdk.control.Constants;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpHandlerAsyn;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.Comment;
import com.quarerix.mobile.model.TopicInfoList;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.receiver.SendTopicBroadcastReceiver;
import com.quarerix.mobile.view.AutoCoverFlowHelper;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.TopicMore;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页关注界面: the posts of the users the current user follows and its own, newest first; a
 * pull refreshes (direction "up"), the list's end loads older ones ("down"). A post just written
 * is shown at the top at once and sent to the server.
 */
public class HomeFollowFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener {

    /**
     * Page size sent as a string with every page request, both refreshes and loads of older pages.
     */
    public static final String REQUEST_SIZE = "17";

    private XListView listView;
    /** Moves the comments of the topic in view on, and plays its video. */
    private AutoCoverFlowHelper mFlowHelper;
    private HomeFollowAdapter adapter;
    /**
     * This is the very list object the adapter was built on, so every add, set or remove here is
     * followed by adapter.notifyDataSetChanged(). Rows whose getLocalRequestId() is non-null are
     * this user's posts that the server has not yet returned.
     */
    private List<TopicInfo> mTopicList;
    private TextView empty_tv;
    /** Only one page is asked for at a time. */
    private boolean mIsFinishRequest = true;

    private BaseDialog mDialog;
    /** 举报 收藏 屏蔽用户 */
    private View mMoreView;
    /** A new post handed on before the list was made or while a page loads: shown after it. */
    private Intent mNewTopicIntent;
    /**
     * Non-null only while uploads wait for their file keys; onDestroy checks this before
     * unregistering it.
     */
    private SendTopicBroadcastReceiver mSendTopicReceiver;
    /** Posts waiting for the keys of their stored files, oldest first. */
    private final List<UploadTopic> mPendingUploads = new ArrayList<UploadTopic>();
    /**
     * Kept index for index with mPendingUploads, holding the placeholder row of each waiting
     * upload; both lists are always removed from at index 0 together.
     */
    private final List<TopicInfo> mPendingTopics = new ArrayList<TopicInfo>();
    /**
     * Registered in onCreateView and unregistered in onDestroy.
     */
    private TopicBroadcastReceiver mTopicBroadcastReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_follow, null);
        view.findViewById(R.id.tv_home_fav).setOnClickListener(this);
        view.findViewById(R.id.tv_home_friend).setSelected(true);
        empty_tv = (TextView) view.findViewById(R.id.tv_emtpy_tip);

        listView = (XListView) view.findViewById(R.id.lv_pic_list);
        mTopicList = new ArrayList<TopicInfo>();
        adapter = new HomeFollowAdapter(getActivity(), listView, mTopicList, false, this);
        adapter.setOnClickListener(this);
        listView.setAdapter(adapter);
        // Loading older pages stays off until a page has brought at least one row;
        // onGetDataSuccess switches it on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        mFlowHelper = new AutoCoverFlowHelper(getActivity(), listView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called on every scroll callback with the number of rows now visible.
                mFlowHelper.startAutoFlow(visibleItemCount);
            }
        });

        mDialog = new BaseDialog(getActivity());
        mTopicBroadcastReceiver = new TopicBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quarerix.mobile.del_topic_action");
        filter.addAction("com.quarerix.mobile.block_topic_action");
        // Registered on the activity, so the activity must unregister it too, which onDestroy
        // does.
        getActivity().registerReceiver(mTopicBroadcastReceiver, filter);
        // The first load is a refresh with no start id, so the server chooses where the page
        // begins.
        requestData("up", null);
        return view;
    }

    /**
     * 请求关注的Topic列表
     *
     * @param direction "up" 为刷新, "down" 为加载更多
     */
    private void requestData(final String direction, String startTopicId) {
        // A call made while a request is running is dropped, not queued; only addNewTopic keeps
        // its intent to replay later.
        if (!mIsFinishRequest) {
            return;
        }
        mIsFinishRequest = false;
        QGHttpRequest.getInstance().getHomeListRequest(getActivity(), startTopicId, null, REQUEST_SIZE, direction, null,
                new QGHttpHandler<TopicInfoList>(getActivity()) {
                    @Override
                    public void onGetDataSuccess(TopicInfoList data) {
                        if (data != null && data.getList() != null) {
                            if ("up".equals(direction)) {
                                // Newer posts go below the own posts still being sent.
                                int at = 0;
                                // Skips the leading local rows, so a list [local A, local B,
                                // server X] gives at = 2 and the new page goes in before X,
                                // keeping the pending posts on top.
                                while (at < mTopicList.size() && mTopicList.get(at).getLocalRequestId() != null) {
                                    at++;
                                }
                                mTopicList.addAll(at, data.getList());
                            } else {
                                mTopicList.addAll(data.getList());
                            }
                            adapter.notifyDataSetChanged();
                            // Once the list holds at least one row, loading older pages is
                            // enabled; it stays off while the list is empty.
                            listView.setPullLoadEnable(mTopicList.size() > 0);
                            // The unread notifications come along with the feed.
                            MyApplication.getInstance().setNewsNum(data.getNewtipscount());
                            if (TabMainActivity.getInstance() != null) {
                                TabMainActivity.getInstance().showUnReadPoint();
                            }
                        }
                        // Also runs when data or its list is null, so an empty answer on an empty
                        // list shows the tip.
                        empty_tv.setVisibility(mTopicList.size() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFinish() {
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // The busy flag must be cleared before a held post is replayed, or
                        // addNewTopic would just store the intent again and return.
                        mIsFinishRequest = true;
                        super.onFinish();
                        // Set by addNewTopic when a post arrived during this request.
                        if (mNewTopicIntent != null) {
                            addNewTopic(mNewTopicIntent);
                        }
                    }
                });
    }

    /** The id the pages go on from: the newest topic from the server for "up", the oldest for "down". */
    private String edgeTopicId(boolean up) {
        // Local rows have no server id to page from, so they are skipped. With [local L, S1, S2],
        // up = true returns S1, and up = false checks S2 first and returns it; the result is null
        // when the list is empty or holds only local rows.
        for (int i = 0; i < mTopicList.size(); i++) {
            TopicInfo topicInfo = mTopicList.get(up ? i : mTopicList.size() - 1 - i);
            if (topicInfo.getLocalRequestId() == null) {
                return topicInfo.getTopicid();
            }
        }
        return null;
    }

    @Override
    public void onRefresh() {
        requestData("up", edgeTopicId(true));
    }

    @Override
    public void onLoadMore() {
        requestData("down", edgeTopicId(false));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the playing video before the screen leaves view.
        mFlowHelper.pauseVideoPlay();
        // 离线观看上传
        adapter.uploadLocalViews();
    }

    public AutoCoverFlowHelper getFlowHelper() {
        return mFlowHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload receiver exists only while posts wait for their file keys, hence the null
        // check below.
        getActivity().unregisterReceiver(mTopicBroadcastReceiver);
        mFlowHelper.releaseMediaPlay();
        if (mSendTopicReceiver != null) {
            getActivity().unregisterReceiver(mSendTopicReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_fav:
                ((HomeFragmentActivity) getActivity()).switchFragment();
                break;
            case R.id.iv_user_icon:
                TopicInfo topic = (TopicInfo) v.getTag();
                // A topic whose getIskana() is "1" opens no profile, and neither does a row with
                // no tag.
                if (topic != null && !"1".equals(topic.getIskana())) {
                    Intent intent = new Intent(getActivity(), PersonalNewActivity.class);
                    intent.putExtra("user_id", topic.getUid());
                    startActivityForNew(intent);
                }
                break;
            case R.id.tv_home_more:
                showMoreDialog(v);
                break;
            case R.id.share_tv_block:
                // The three dialog actions read the topic that showMoreDialog stored as the dialog
                // view's tag, so they are reached only after that dialog has been shown at least
                // once.
                TopicMore.blockTopic(getActivity(), mDialog, ((TopicInfo) mMoreView.getTag()).getUid());
                break;
            case R.id.share_tv_report:
                TopicMore.reportTopic(getActivity(), mDialog, ((TopicInfo) mMoreView.getTag()).getTopicid());
                break;
            case R.id.share_tv_fav:
                TopicMore.takeFav(getActivity(), mDialog, (TopicInfo) mMoreView.getTag());
                break;
            case R.id.share_tv_cancel:
                mDialog.dismiss();
                break;
        }
    }

    private void showMoreDialog(View moreView) {
        // The dialog view is inflated once and reused; each showing retags it with the pressed
        // row's topic.
        if (mMoreView == null) {
            mMoreView = View.inflate(getActivity(), R.layout.dialog_topic_more, null);
            mMoreView.findViewById(R.id.share_tv_block).setOnClickListener(this);
            mMoreView.findViewById(R.id.share_tv_report).setOnClickListener(this);
            mMoreView.findViewById(R.id.share_tv_fav).setOnClickListener(this);
            mMoreView.findViewById(R.id.share_tv_cancel).setOnClickListener(this);
        }
        TopicInfo topicInfo = (TopicInfo) moreView.getTag();
        ((TextView) mMoreView.findViewById(R.id.share_tv_fav)).setText(topicInfo.getIsfav() == 1
                ? R.string.home_more_unfav : R.string.home_more_fav);
        mMoreView.setTag(topicInfo);
        mDialog.show(mMoreView);
    }

    /** 直播: a live topic of the feed opens its room; without a user, the login. */
    public void startAVActivity(TopicInfo topicInfo) {
        if (MyApplication.getInstance().getUserinfo() == null) {
            startActivityForNew(new Intent(getActivity(), LoginActivity.class));
        } else if (Constants.isNetworkAvailable(getActivity())) {
            // The current user is marked with setCreater(false) before the room is opened.
            MyApplication.getInstance().getUserinfo().setCreater(false);
            Intent enter_intent = new Intent(getActivity(), AvActivity.class);
            enter_intent.putExtra("intent_topic_info", topicInfo);
            startActivityForNew(enter_intent);
        } else {
            Toast.makeText(getActivity(), getString(R.string.empty_news_tips_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A post just written: at the top of the list at once, then sent with the keys of its stored
     * files (they come from the upload service when it has not finished yet). A red-packet post is
     * already on the server: the list is refreshed.
     */
    public void addNewTopic(Intent intent) {
        // The post is held when the list does not exist yet or a page is loading. Only the latest
        // intent is kept, because a second call overwrites the first.
        if (mTopicList == null || !mIsFinishRequest) {
            mNewTopicIntent = intent;
            return;
        }
        // Cleared first so that the onFinish of a later request does not replay it.
        mNewTopicIntent = null;
        final UploadTopic uploadTopic = (UploadTopic) intent.getSerializableExtra("uploadTopic");
        UserInfo user = MyApplication.getInstance().getUserinfo();
        // An intent without an uploadTopic extra, such as the red-packet one, or no signed-in
        // user, only triggers a refresh.
        if (uploadTopic == null || user == null) {
            onRefresh();
            return;
        }
        final TopicInfo topic = new TopicInfo();
        topic.setUid(user.getUid());
        topic.setUserinfo(user);
        // User id followed by the current milliseconds, e.g. uid "42" at 1000 gives "421000".
        // Elsewhere only its being non-null matters, both in requestData and in edgeTopicId.
        topic.setLocalRequestId(user.getUid() + System.currentTimeMillis());
        topic.setType(uploadTopic.getType());
        // Points at the local file so the row can show the picture before any upload.
        topic.setContent("file://" + uploadTopic.getPicFile());
        topic.setDesc(uploadTopic.getTopicDesc());
        topic.setPoiid(uploadTopic.getPointId());
        topic.setPoitext(uploadTopic.getPointText());
        topic.setIskana(uploadTopic.getIsName());
        topic.setCommentlist(new ArrayList<Comment>());
        topic.setEmptycommenttxt(getString(R.string.upload_topic_tips));
        mTopicList.add(0, topic);
        adapter.notifyDataSetChanged();
        empty_tv.setVisibility(View.GONE);

        // A non-empty stored key means the files are already uploaded, so the post can be sent
        // now; otherwise it waits for the upload broadcast.
        if (uploadTopic.getOssPicUri() != null && !"".equals(uploadTopic.getOssPicUri())) {
            sendTopic(uploadTopic, topic);
        } else {
            mPendingUploads.add(uploadTopic);
            mPendingTopics.add(topic);
            // One receiver serves every waiting post, so it is registered only for the first of
            // them.
            if (mSendTopicReceiver == null) {
                mSendTopicReceiver = new SendTopicBroadcastReceiver() {
                    @Override
                    public void sendOK(String picKey, String videoKey) {
                        // Each result is paired with the oldest waiting post, which assumes
                        // results arrive in the order the posts were queued.
                        UploadTopic pendingUpload = mPendingUploads.remove(0);
                        TopicInfo pendingTopic = mPendingTopics.remove(0);
                        // Once the queue is empty, the receiver is unregistered and nulled, so the
                        // next waiting post registers a fresh one.
                        if (mPendingUploads.isEmpty()) {
                            getActivity().unregisterReceiver(this);
                            mSendTopicReceiver = null;
                        }
                        pendingUpload.setOssPicUri(picKey);
                        pendingUpload.setOssVideoUri(videoKey);
                        sendTopic(pendingUpload, pendingTopic);
                    }

                    /** A post whose files could not be stored is taken away, as a refused one is. */
                    @Override
                    public void sendFail() {
                        mPendingUploads.remove(0);
                        // Removes the placeholder row by identity, wherever it has moved in the
                        // list.
                        mTopicList.remove(mPendingTopics.remove(0));
                        adapter.notifyDataSetChanged();
                        if (mPendingUploads.isEmpty()) {
                            getActivity().unregisterReceiver(this);
                            mSendTopicReceiver = null;
                        }
                    }
                };
                IntentFilter filter = new IntentFilter(SendTopicBroadcastReceiver.SEND_OK);
                filter.addAction(SendTopicBroadcastReceiver.SEND_FAIL);
                getActivity().registerReceiver(mSendTopicReceiver, filter);
            }
        }
    }

    /** The server's topic takes the local one's place; a refused one is taken away. */
    private void sendTopic(UploadTopic uploadTopic, final TopicInfo topic) {
        QGHttpRequest.getInstance().addTopicRequestNew(getActivity(), uploadTopic.getType(),
                uploadTopic.getOssPicUri(), uploadTopic.getOssVideoUri(), uploadTopic.getVideoTime(),
                uploadTopic.getTopicDesc(), uploadTopic.getPointId(), uploadTopic.getPointText(),
                uploadTopic.getIsName(), uploadTopic.getPic_width() + "", uploadTopic.getPic_height() + "",
                new QGHttpHandlerAsyn<TopicInfo>(getActivity()) {
                    @Override
                    public void onGetDataSuccess(TopicInfo data) {
                        // Found by identity because refreshes and removals may have shifted the
                        // row. If it is gone, index is -1 and the server's copy is not inserted.
                        int index = mTopicList.indexOf(topic);
                        if (data != null && index >= 0) {
                            mTopicList.set(index, data);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseString, throwable);
                        // If the row was already removed, this changes nothing.
                        mTopicList.remove(topic);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /** A post deleted (topicId) or a user's posts blocked (uid) leave the list. */
    class TopicBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String topicId = intent.getStringExtra("topicId");
            String uid = intent.getStringExtra("uid");
            // Walks from the end so that removing a row does not skip the one after it.
            for (int i = mTopicList.size() - 1; i >= 0; i--) {
                TopicInfo topicInfo = mTopicList.get(i);
                // The delete action matches on topic id; any other action the filter lets through
                // matches on uid. A missing extra matches no row.
                if ("com.quarerix.mobile.del_topic_action".equals(intent.getAction())
                        ? topicId != null && topicId.equals(topicInfo.getTopicid())
                        : uid != null && uid.equals(topicInfo.getUid())) {
                    mTopicList.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
