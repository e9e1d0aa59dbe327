/*
 * Shows a user's published works in a grid inside PersonalActivity, using the activity's works
 * list directly and storing itself in a static field that getObject() returns. onCreateView reads
 * the list, the container, the uid and the user info from the activity, so the activity must exist
 * first. getPersonalWorks loads pages unless showEmtpyTipWithStatus has stored status "-2"; with
 * that status it only ends the activity's refresh. On success the results are added by direction
 * and notifyViewUpdate shows the grid or an empty tip. The empty tip depends on whether the uid
 * matches the signed-in user.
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
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.model.TopicInfoList;
import com.quarerix.mobile.model.UserInfo;
import com.quarerix.mobile.view.ScrollGridView;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/***
 * 作品
 *
 */
public class PersonalWorksFragment extends BaseFragment {
	
	private Context mContext;
	private List<TopicInfo> mPicList;
	private PersonalWorksAdapter mPersonalWorksAdapter;
	/**
	 * Reassigned in each onCreateView; getObject() returns null before the first one.
	 */
	private static PersonalWorksFragment workFragment;
	private ScrollGridView mWorksGridView;
	private RelativeLayout container_rl;
	private String uid;// user id
	private View mEmptyView;
	/**
	 * Null until showEmtpyTipWithStatus is called. The value "-2" stops further requests and
	 * forces the same fixed tip text in showEmtpyTip.
	 */
	private String status;
	private UserInfo mPersonalInfo;  
	/**
	 * Taken from the latest successful response and passed to the detail pager; stays 0 until a
	 * load succeeds.
	 */
	private int totalTopic;
	
	private AdapterView.OnItemClickListener mWorksGridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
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
		workFragment= this;
		View view = inflater.inflate(R.layout.fragment_personal_works, container, false);
		mPicList=PersonalActivity.getObject().getmWorksPicList();
		mPersonalWorksAdapter=new PersonalWorksAdapter(mContext, mPicList);
		container_rl=PersonalActivity.getObject().getContainer_rl();
		
		initEmptyView(view);
		
		mWorksGridView=(ScrollGridView)view.findViewById(R.id.personal_works);
		mWorksGridView.setAdapter(mPersonalWorksAdapter);
		mWorksGridView.setOnItemClickListener(mWorksGridItemClickListener);
		uid=PersonalActivity.getObject().getUid();
		// Read once here; if the activity later assigns a different object, this fragment keeps
		// the one it read.
		mPersonalInfo = PersonalActivity.getObject().mPersonalInfo;
		return view;
	}
	
	public void showEmtpyTipWithStatus(String withstatus) {	
		// The status is stored even when it is not "-2", so later loads and tips read it.
		// withstatus must not be null because equals is called on it.
		status = withstatus;
		if (status.equals("-2")) {
			showEmtpyTip(getActivity().getResources().getString(R.string.empty_other_topic_tip_feng));
		}
	}
	
	private void initEmptyView(View view) {
		mEmptyView = view.findViewById(R.id.rl_empty_tip);
		mEmptyView.setVisibility(View.INVISIBLE);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mEmptyView.getLayoutParams();
		int footHeight = getResources().getDimensionPixelOffset(R.dimen.personal_bottom_bar_height);
		lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
		lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
		lp.setMargins(0, 0, 0, footHeight);
		lp.gravity = Gravity.TOP;
		lp.setMargins(0, footHeight, 0, 0);
	}
	
	public void showGridview(String uid) {
		notifyViewUpdate(uid);
	}
	
	private void startTopicDetailActivity(int position) {
		Intent intent = new Intent();
		intent.setClass(mContext, TopicDetailPagerActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("list_pos", position);
		// Type 0 marks the list as works. "isblock" is added only when user info was available at
		// creation, so the receiver may find it absent.
		bundle.putInt("type", 0);
		bundle.putString("uid",uid);
		bundle.putInt("total",totalTopic);
		bundle.putSerializable("topics", (Serializable) mPicList);
		if (mPersonalInfo != null) {
			bundle.putInt("isblock", mPersonalInfo.getTopicblock());
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
		animationForNew();
	}
	
	public static PersonalWorksFragment getObject(){
		return workFragment;
	}
	
	public void getPersonalWorksDown() {
		// With an empty list the id stays null and the first page is asked for. Otherwise loading
		// continues after the last item's topic id, for example the 21st id when 21 items are
		// shown.
		String endTopicId = null;
		if (mPicList.size() > 0) {
			endTopicId = mPicList.get(mPicList.size() - 1).getTopicid();
		}
		getPersonalWorks(uid, endTopicId, "21", "down", false);
	}
	
	//作品被封，不再获取
	public void getPersonalWorks(final String user_id, String startId, 
			String len, final String direction, boolean isloading){
		// Returns before any request when the fragment is detached, because the handler needs an
		// Activity.
		if (getActivity() == null) return;
		if (status != null && status.equals("-2")) {
			// With status "-2" no network call is made, but the activity's pull state is still
			// ended, so its refresh does not hang.
			PersonalActivity.getObject().stopUpOrDown();
		} else {
			QGHttpRequest.getInstance().getPersonalWorksListRequest(
					getActivity(), user_id, startId, len, direction, 
					new QGHttpHandler<TopicInfoList>(getActivity(),isloading,container_rl){
						
						@Override
						public void onFinish() {
							super.onFinish();
							PersonalActivity.getObject().stopUpOrDown();
						}
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers, responseString, throwable);
							if (mPicList.size()==0 && isAdded()) {
								showEmtpyTip(PersonalWorksFragment.this.getResources().getString(R.string.error_network_tip));
							}
						}
	
						@Override
						public void onGetDataSuccess(TopicInfoList data) {
							if (data != null && data.getList() != null) {
								// Overwritten on every success, including "up" loads, so the pager
								// gets the most recent total.
								totalTopic = data.getTotal();
								if (direction.equals("up")) {
									mPicList.addAll(0, data.getList());
								} else if (direction.equals("down")) {
									mPicList.addAll(data.getList());
								}
								// user_id, not the field, decides whether the "own works" or the
								// "other user" empty tip appears.
								notifyViewUpdate(user_id);
							}
						}
			});
		}
	}
	
	private void notifyViewUpdate(String uid) {
		// Tab index 0 tells changePagerHeight that the works page is resizing.
		if (mPicList.size() > 0 ) {
			mWorksGridView.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.INVISIBLE);
			mPersonalWorksAdapter.notifyDataSetChanged();
			PersonalActivity.getObject().changePagerHeight(0, mPicList.size());
		}else {
			if(getActivity() == null || getActivity().getResources() == null) return;
			// The own-works tip needs a signed-in user whose uid equals the given uid. A null uid
			// or no signed-in user gives the other-user tip.
			if (MyApplication.getInstance().getUserinfo() != null && uid != null && uid.equals(MyApplication.getInstance().getUserinfo().getUid())) {
				showEmtpyTip(getActivity().getResources().getString(R.string.empty_topic_tip));
			} else {
				showEmtpyTip(getActivity().getResources().getString(R.string.empty_other_topic_tip));
			}
		}
	}
	
	private void showEmtpyTip(String tip) {
		mWorksGridView.setVisibility(View.INVISIBLE);
		mEmptyView.setVisibility(View.VISIBLE);
		// Status "-2" overrides whatever tip the caller passed.
		if (status != null && status.equals("-2")) {
			((TextView)mEmptyView.findViewById(R.id.tv_emtpy_tip)).setText(R.string.empty_other_topic_tip_feng);
		} else {
			((TextView)mEmptyView.findViewById(R.id.tv_emtpy_tip)).setText(tip);
		}
	}
	
	@Override
	public void onDestroy() {
		// Only defers to the base class; the static workFragment is left as it is.
		super.onDestroy();
	}
}
