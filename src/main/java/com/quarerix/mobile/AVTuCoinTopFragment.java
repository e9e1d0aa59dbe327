/*
 * Shows one coin-sender ranking page, chosen by the type argument: 0 requests senders for topicid
 * and 1 requests all senders for liveuid. newInstance stores the arguments, onCreate reads them,
 * and onCreateView inflates the list and requests the first page with start uid "0". Pulling up
 * from the bottom requests the next page after the last loaded uid. Each response is appended to
 * the list for this type and the whole list is handed to the adapter, with an empty tip shown
 * instead while nothing has loaded. Tapping a row or a sender's head view opens the personal page
 * for that uid.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.adapter.AVSendCoinAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.AVSendCoinItem;

import java.util.ArrayList;

public class AVTuCoinTopFragment extends BaseFragment implements View.OnClickListener {

	private PullToRefreshListView listView;
	private AVSendCoinAdapter adapter;
	/**
	 * A given instance fills only the one of these two lists that matches its type, since each
	 * request is made only for its own type.
	 */
	private ArrayList<AVSendCoinItem> mSingleSendCoinUsers = new ArrayList<AVSendCoinItem>();
	private ArrayList<AVSendCoinItem> mAllSendCoinUsers = new ArrayList<AVSendCoinItem>();
	private RelativeLayout empty_rl;
	private TextView empty_tv;
	private TextView top_one_tv, top_all_tv;
	private int type = 0;
	private String topicid;
	private String liveuid;
	/**
	 * Page size sent with every request as a string, "50".
	 */
	private int len = 50;

	private RelativeLayout mcontainer_rl;

	public static AVTuCoinTopFragment newInstance(int position, String topicid, String liveuid, RelativeLayout container_rl) {
		AVTuCoinTopFragment f = new AVTuCoinTopFragment();
		// Each instance keeps the container passed to its own newInstance call.
		f.mcontainer_rl = container_rl;

		Bundle b = new Bundle();
		b.putInt("type", position);
		b.putString("topicid", topicid);
		b.putString("liveuid", liveuid);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The values come from the arguments Bundle that newInstance filled in.
		type = getArguments().getInt("type");
		topicid = getArguments().getString("topicid");
		liveuid = getArguments().getString("liveuid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_qav_tucoin_top_fragment, null);
		initView(view);
		if (type == 0) {
			getOneData("0", true);
		} else {
			getAllDate("0", true);

		}
		return view;

	}

	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.qav_tudou_top_listview);
		// 仅支持滑动到最底端加载更多数据
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		empty_tv = (TextView) view.findViewById(R.id.tv_emtpy_tip);
		int empty_id = R.string.live_coin_top_null;
		// The viewer's own uid matching liveuid selects the other empty-tip text.
		if (liveuid.equals(MyApplication.getInstance().getUserinfo().getUid())) {
			empty_id = R.string.live_liver_coin_top_null;
		}
		empty_tv.setText(getResources().getString(empty_id));
		empty_rl = (RelativeLayout) view.findViewById(R.id.rl_empty_tip);
		// Stays hidden until a response leaves this type's list empty.
		empty_rl.setVisibility(View.GONE);

		adapter = new AVSendCoinAdapter(getActivity());
		adapter.setOnClickListener(this);
		listView.setAdapter(adapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next page starts after the uid of the last loaded item. If nothing has been
				// loaded yet, the first page is requested.
				if (listView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					// Example: with 50 senders loaded, the next request starts from the uid of the
					// item at index 49.
					if (type == 0) {
						String startUid = mSingleSendCoinUsers.size() > 0 ? mSingleSendCoinUsers.get(mSingleSendCoinUsers.size() - 1).getUserinfo().getUid() : "0";
						getOneData(startUid, false);
					} else if (type == 1) {
						String startUid = mAllSendCoinUsers.size() > 0 ? mAllSendCoinUsers.get(mAllSendCoinUsers.size() - 1).getUserinfo().getUid() : "0";
						getAllDate(startUid, false);
					}

				}
			}
		});
		// 设置弹加载更多的listview的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// The clicked position is shifted down by one and clamped at 0, so pos 3 reads
				// index 2 and pos 0 reads index 0.
				int position = 0;
				if (pos - 1 >= 0) {
					position = pos - 1;
				}
				String uid = "";
				if (type == 0 && mSingleSendCoinUsers != null && position < mSingleSendCoinUsers.size()) {
					uid = mSingleSendCoinUsers.get(position).getUserinfo().getUid();
				} else if (type == 1 && mAllSendCoinUsers != null && position < mAllSendCoinUsers.size()) {
					uid = mAllSendCoinUsers.get(position).getUserinfo().getUid();

				}
				// When the index is out of range uid stays "", and startPersonalActivity opens
				// nothing.
				startPersonalActivity(uid);

			}
		});
	}

	private void getAllDate(String startUid, boolean isloading) {
		// Requests len senders for liveuid going "down" from startUid; isloading is true only for
		// the first load from onCreateView.
		QGHttpRequest.getInstance().allSendCoinUsers(getActivity(), liveuid, "down", startUid, "" + len, new QGHttpHandler<ArrayList<AVSendCoinItem>>(getActivity(), isloading, mcontainer_rl) {
			@Override
			public void onGetDataSuccess(ArrayList<AVSendCoinItem> mUsers) {
				// Results are appended, so the adapter always gets every page loaded so far; a
				// null result keeps what is loaded and shows the empty tip only if nothing has
				// loaded yet.
				if (mUsers != null) {
					mAllSendCoinUsers.addAll(mUsers);
					if (type == 1) {
						if (mAllSendCoinUsers.size() == 0) {
							showEmptyView();
						} else {
							if (listView.getVisibility() == View.GONE) {
								listView.setVisibility(View.VISIBLE);
							}
							if (empty_rl.getVisibility() == View.VISIBLE) {
								empty_rl.setVisibility(View.GONE);
							}
							adapter.setAllSendList(mAllSendCoinUsers);
						}

					}
				} else {
					if (type == 1) {
						if (mAllSendCoinUsers.size() == 0) {
							showEmptyView();
						}

					}
				}
			}

			@Override
			public void onFinish() {
				// Ends the pull-up indicator once the request finishes so the next pull can start.
				listView.onRefreshComplete();
				super.onFinish();
			}
		});
	}

	private void getOneData(String startUid, boolean isloading) {
		// Same flow as getAllDate, but keyed by topicid and filling the single-topic list.
		QGHttpRequest.getInstance().singleSendCoinUsers(getActivity(), topicid, "down", startUid, "" + len, new QGHttpHandler<ArrayList<AVSendCoinItem>>(getActivity(), isloading, mcontainer_rl) {
			@Override
			public void onGetDataSuccess(ArrayList<AVSendCoinItem> mUsers) {
				if (mUsers != null) {
					mSingleSendCoinUsers.addAll(mUsers);
					if (type == 0) {
						if (mSingleSendCoinUsers.size() == 0) {
							showEmptyView();
						} else {
							if (listView.getVisibility() == View.GONE) {
								listView.setVisibility(View.VISIBLE);
							}
							if (empty_rl.getVisibility() == View.VISIBLE) {
								empty_rl.setVisibility(View.GONE);
							}
							adapter.setSingleSendList(mSingleSendCoinUsers);
						}

					}
				} else {
					if (type == 0) {
						if (mSingleSendCoinUsers.size() == 0) {
							showEmptyView();
						}

					}
				}
			}

			@Override
			public void onFinish() {
				listView.onRefreshComplete();
				super.onFinish();
			}
		});
	}

	/**
	 * The list is hidden so the tip takes its place; a later non-empty response makes it visible
	 * again.
	 */
	private void showEmptyView() {
		listView.setVisibility(View.GONE);
		empty_rl.setVisibility(View.VISIBLE);
	}

	private void refreshData() {

		if (type == 0) {
			top_one_tv.setSelected(true);
			top_all_tv.setSelected(false);
			if (mSingleSendCoinUsers == null || mSingleSendCoinUsers.size() == 0) {
				showEmptyView();
			} else {
				listView.setVisibility(View.VISIBLE);
				empty_rl.setVisibility(View.GONE);
				adapter.setAllSendList(mSingleSendCoinUsers);
			}
		} else {
			if (type == 1) {
				top_one_tv.setSelected(false);
				top_all_tv.setSelected(true);
				if (mAllSendCoinUsers == null || mAllSendCoinUsers.size() == 0) {
					showEmptyView();
				} else {
					listView.setVisibility(View.VISIBLE);
					empty_rl.setVisibility(View.GONE);
					adapter.setAllSendList(mAllSendCoinUsers);
				}

			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_coin_item_user_head:
			// The tag is expected to hold the row's AVSendCoinItem; a missing tag is ignored.
			AVSendCoinItem item = (AVSendCoinItem) view.getTag();
			if (item != null) {
				startPersonalActivity(item.getUserinfo().getUid());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到个人页面
	 */
	private void startPersonalActivity(String user_id) {
		// A null or empty uid opens nothing.
		if (user_id != null && !user_id.equals("")) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), PersonalNewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("user_id", user_id);
			intent.putExtras(bundle);
			startActivityForNew(intent);
		}
	}

}
