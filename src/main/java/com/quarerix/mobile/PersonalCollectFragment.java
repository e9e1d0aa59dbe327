/*
 * Shows a user's collected topics in a grid inside PersonalActivity, working on the activity's own
 * collect list rather than a copy. onCreateView reads that list, the container layout and the uid
 * from PersonalActivity.getObject(), so the activity must exist before this view is built, and it
 * stores the fragment in a static field that getObject() returns. getPersonalCollect sends the
 * request; its success handler adds the results to the list by direction and calls
 * notifyViewUpdate. notifyViewUpdate then shows either the grid or the empty tip and reports the
 * item count to the activity.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.mobile.adapter.PersonalWorksAdapter;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.model.TopicInfoList;
import com.quarerix.mobile.view.ScrollGridView;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/***
 * 收集
 *
 */
public class PersonalCollectFragment extends BaseFragment {
	
	private Context mContext;
	private List<TopicInfo> mPicList;
	private PersonalWorksAdapter mPersonalCollectAdapter;
	/**
	 * Set in onCreateView to the instance created most recently, so getObject() returns null until
	 * a view has been built.
	 */
	private static PersonalCollectFragment collectFragment;
	private ScrollGridView mCollectGridView;
	private RelativeLayout container_rl;
	private String uid;// user id
	private View mEmptyView;
	
	private AdapterView.OnItemClickListener mCollectGridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes mPicList directly, so the adapter and this list must stay the same
			// object.
			if (mPicList != null && mPicList.size() > 0) {
				if (mPicList.get(position).getTopicid() != null) {
					startTopicDetailActivity(position);
				} else {
					startTopicDetailActivity(position);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		collectFragment= this;
		View view = inflater.inflate(R.layout.fragment_personal_works, container, false);
		// The adapter wraps this same list, so items the handlers add show up after
		// notifyDataSetChanged without being copied.
		mPicList=PersonalActivity.getObject().getmCollectsPicList();
		mPersonalCollectAdapter=new PersonalWorksAdapter(mContext, mPicList);
		container_rl=PersonalActivity.getObject().getContainer_rl();
		mCollectGridView=(ScrollGridView)view.findViewById(R.id.personal_works);
		mCollectGridView.setAdapter(mPersonalCollectAdapter);
		mCollectGridView.setOnItemClickListener(mCollectGridItemClickListener);
		initEmptyView(view);
		uid=PersonalActivity.getObject().getUid();
		return view;
	}
	
	private void initEmptyView(View view) {
		mEmptyView = view.findViewById(R.id.rl_empty_tip);
		// The tip stays hidden until a load result or showEmtpyTip decides what to show; the last
		// setMargins call leaves a top margin equal to the bottom bar height.
		mEmptyView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();
		int footHeight = getResources().getDimensionPixelOffset(R.dimen.personal_bottom_bar_height);
		lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		lp.setMargins(0, 0, 0, footHeight);
		lp.gravity = Gravity.TOP;
		lp.setMargins(0, footHeight, 0, 0);
	}
	
	/**
	 * Public hook that lets callers outside the fragment redraw the grid from the shared list.
	 */
	public void showGridview() {
		notifyViewUpdate();
	}
	
	private void startTopicDetailActivity(int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, TopicDetailPagerActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("list_pos", position);
		// Type 1 tells the detail pager the list holds collected topics; the works fragment sends
		// 0.
		bundle.putInt("type", 1);
		bundle.putString("uid", uid);
		// The cast throws ClassCastException at runtime if the List implementation does not
		// implement Serializable.
		bundle.putSerializable("topics", (Serializable) mPicList);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
		animationForNew();
	}
	
	public static PersonalCollectFragment getObject(){
		return collectFragment;
	}
	
	public void getPersonalCollectDown() {
		// Pages on from the last listed topic only when more than one item is shown. For example,
		// with 21 items the 21st item's id is sent with length "21" and direction "down".
		if (mPicList.size() > 1) {
			String topicId=(mPicList.get(mPicList.size()-1)).getTopicid();
			getPersonalCollect(uid, topicId, "21", "down", false);
		}
	}
	
	//获取我收藏的主题
	public void getPersonalCollect(final String user_id, String startId, 
			String len, final String direction, boolean isloading){
		QGHttpRequest.getInstance().getPersonalCollectListRequest(
				getActivity(), user_id, startId, len, direction, 
				new QGHttpHandler<TopicInfoList>(getActivity(),isloading,container_rl){
					
					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after the base handler's own finish step, so the activity's
						// stopUpOrDown runs once per request.
						PersonalActivity.getObject().stopUpOrDown();
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// The network error tip replaces the grid only when nothing is shown yet
						// and the fragment is still attached; a failed load-more keeps the items
						// already listed.
						if (mPicList.size()==0 && isAdded()) {
							showEmtpyTip(PersonalCollectFragment.this.getResources().getString(R.string.error_network_tip));
						}
					}

					@Override
					public void onGetDataSuccess(TopicInfoList data) {
						if (data != null && data.getList() != null) {
							// "up" puts the new items at index 0 and "down" appends them. Any
							// other direction adds nothing but still refreshes the view.
							if (direction.equals("up")) {
								mPicList.addAll(0, data.getList());
							} else if (direction.equals("down")) {
								mPicList.addAll(data.getList());
							}
							notifyViewUpdate();
						}
					}
		});
	}
	
	private void notifyViewUpdate() {
		// With items, the grid is shown and tab index 1 plus the count go to changePagerHeight.
		// With none, the empty-collection tip is shown, unless the fragment is detached, in which
		// case nothing changes.
		if (mPicList.size() > 0 ) {
			mCollectGridView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.INVISIBLE);
			mPersonalCollectAdapter.notifyDataSetChanged();
			PersonalActivity.getObject().changePagerHeight(1, mPicList.size());
		}else {
			if(getActivity() == null || getActivity().getResources() == null) return;
			showEmtpyTip(getActivity().getResources().getString(R.string.empty_fav_tip));
		}
	}
	
	private void showEmtpyTip(String tip) {
		// Hides the grid so the tip takes its place; notifyViewUpdate hides the tip again once
		// items exist.
		mCollectGridView.setVisibility(View.INVISIBLE);
		mEmptyView.setVisibility(View.VISIBLE);
		((TextView)mEmptyView.findViewById(R.id.tv_emtpy_tip)).setText(tip);
	}
}
