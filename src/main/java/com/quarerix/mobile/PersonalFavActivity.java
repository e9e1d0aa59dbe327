/*
 * Shows the current user's collected topics in a pull-to-refresh list grouped into day sections.
 * Pages of topics from the collect-list request are merged into topic_list, which dealData
 * regroups into lable_topic_list for the adapter. Both lists must stay in the same order, because
 * a tap is mapped from a group and child back to a flat index in topic_list. Favourite removals
 * and additions arrive by broadcast and are only recorded at that point. onResume then applies the
 * removals locally, and either refetches newer items when one was added or rebuilds the groups.
 */
package com.quarerix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.PersonalWorks9Adapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.TopicInfoLable;
import com.quarerix.mobile.model.TopicInfoList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

import shouji.gexing.framework.utils.TimeUtils;

// 我收藏的9图界面
public class PersonalFavActivity extends BaseActivity implements
		OnClickListener {
	private PullToRefreshListView listView;
	private RelativeLayout container_rl;
	private PersonalWorks9Adapter adapter;
	private ArrayList<TopicInfo> topic_list;
	private ArrayList<TopicInfoLable> lable_topic_list;

	private String uid;

	private TutuUsers userinfo;

	/**
	 * Page size for the first request only; later pages pass the literal "21", so both must change
	 * together.
	 */
	private int len = 21;

	// 删除
	private final int DELETE_FAV_NOTIFY = 0x0;

	// 删除的ids
	private ArrayList<String> delete_fav_topicids;

	private TopicBroadcastReceiver mTopicBroadcastReceiver;

	/**
	 * Set by the receiver when a favourite is added; onResume clears it and fetches newer items
	 * from the top of the list.
	 */
	private boolean addFav = false;

	/**
	 * Set when pending deletions were applied; onResume clears it only when no add is pending, and
	 * then posts DELETE_FAV_NOTIFY to rebuild the groups.
	 */
	private boolean needRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_fav);
	
		userinfo = MyApplication.getInstance().getUserinfo();
		uid = userinfo.getUid();

		initView();
		// The first load starts from id "0" and shows the loading view over container_rl;
		// direction "up" prepends the page to the still empty topic_list.
		getPersonalCollect(uid, "0", len + "", "up", true);

		registerBroadCast();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Deletions broadcast while this screen was in the background are applied here; each id
		// removes at most one matching topic from topic_list.
		if (delete_fav_topicids != null && delete_fav_topicids.size() > 0) {
			needRefresh = true;
			for (int i = delete_fav_topicids.size() - 1;i >=0;i--) {
				deleteFavTopic(delete_fav_topicids.get(i));
			}
			
			// Clearing keeps the same ids from being applied again on the next resume.
			delete_fav_topicids.clear();
		}

		if (addFav) {
			addFav = false;
			// Newer favourites are fetched from the current first topic; the success callback
			// regroups the list itself, so no handler message is sent on this path.
			getPersonalCollectDown("up");
		} else {

			if (needRefresh) {
				needRefresh = false;
				// Regrouping is posted through mhandler, whose handleMessage rebuilds
				// lable_topic_list from topic_list and hands it to the adapter.
				Message message = new Message();
				message.what = DELETE_FAV_NOTIFY;
				mhandler.sendMessage(message);
			}

		}
	}

	private void initView() {
		
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		findViewById(R.id.personal_fav_title_back_iv).setOnClickListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.activity_personal_fav_listview);
		// Both ends can be pulled: pulling from the start asks for newer items, and pulling from
		// the end asks for older ones.
		listView.setMode(Mode.BOTH);
		topic_list = new ArrayList<TopicInfo>();
		adapter = new PersonalWorks9Adapter(this);
		adapter.setOnClick(m9GridItemClickListener);
		listView.setAdapter(adapter);
		
		listView.setOnRefreshListener(new OnRefreshListener<ListView> () {


			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (listView.getCurrentMode() == Mode.PULL_FROM_START) {
					getPersonalCollectDown("up");
				} else if (listView.getCurrentMode() == Mode.PULL_FROM_END) {
					getPersonalCollectDown("down");
				}
			}});

		delete_fav_topicids = new ArrayList<String>();
	}

	private void registerBroadCast() {
		mTopicBroadcastReceiver = new TopicBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quarerix.mobile.del_fav_topic_action");
		filter.addAction("com.quarerix.mobile.add_fav_topic_action");
		registerReceiver(mTopicBroadcastReceiver, filter);
	}

	// 接收收藏的删除和添加通知
	class TopicBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Changes are only recorded here and take effect in onResume; a delete broadcast
			// without a topicId extra is ignored.
			if ("com.quarerix.mobile.del_fav_topic_action".equals(intent
					.getAction())) {
				String topicId = intent.getStringExtra("topicId");

				if (topicId != null)
					delete_fav_topicids.add(topicId);

			} else if ("com.quarerix.mobile.add_fav_topic_action".equals(intent
					.getAction())) {
				addFav = true;
			}

		}

	}

	// 删除收藏过的图片

	private void deleteFavTopic(String topicId) {
		
		// Searches from the end and removes only the first match found, so a topic listed twice
		// loses one copy per call; an unknown id changes nothing.
		if (topic_list != null) {
			for (int i = topic_list.size() - 1; i >= 0; i--) {
				if (topicId.equals(topic_list.get(i).getTopicid())) {
					topic_list.remove(i);
					return;
				}
			}
		}
	}

	/**
	 * The first topic's id anchors any direction other than "down", and the last topic's id
	 * anchors "down"; with an empty list the anchor is the empty string.
	 */
	public void getPersonalCollectDown(String direction) {
		String endTopicId = "";

		if (topic_list != null && topic_list.size() > 0) {
			if (direction.equals("down")) {
				endTopicId = topic_list.get(topic_list.size() - 1).getTopicid();
			} else {
				endTopicId = topic_list.get(0).getTopicid();
			}
		}

		getPersonalCollect(uid, endTopicId, "21", direction, false);
	}

	/**
	 * Results go into topic_list: "up" prepends the page and "down" appends it, while any other
	 * direction adds nothing but still regroups. An empty or null page leaves both the list and
	 * the adapter untouched.
	 */
	public void getPersonalCollect(String user_id, String startId, String len,
			final String direction, final boolean isloading) {
		QGHttpRequest.getInstance().getPersonalCollectListRequest(this,
				user_id, startId, len, direction,
				new QGHttpHandler<TopicInfoList>(PersonalFavActivity.this,
						isloading, container_rl) {

					@Override
					public void onFinish() {
						super.onFinish();
						// Stops the pull indicator once the request has ended.
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// The adapter gets a null list with mode 5 only when nothing has been
						// loaded yet; a failed page after earlier data keeps what is shown.
						if (topic_list == null || topic_list.size() == 0)
							adapter.setList(null, 5);
					}

					@Override
					public void onGetDataSuccess(TopicInfoList data) {
						
						if (data != null && data.getList() != null && data.getList().size() > 0) {
							
							if (direction.equals("up")) {
								topic_list.addAll(0, data.getList());
							} else if (direction.equals("down")) {
								topic_list.addAll(data.getList());
							}

							// The whole list is regrouped, not just the new page, so a day that
							// spans two pages ends up in one section.
							lable_topic_list = dealData(
									topic_list, false);
							adapter.setList(
									lable_topic_list, 2);
						}
					}

				});

	}

	/**
	 * Walks mPicList in order and starts a new TopicInfoLable whenever an item's day differs from
	 * the previous item's, so only adjacent items share a group. createtime is either a
	 * 10-character seconds timestamp or a "yyyy-MM-dd HH:mm:ss" string. For a mixed pair, the
	 * timestamp is formatted and the first 10 characters of both are compared. If either time is
	 * null, the item joins the current group.
	 */
	private ArrayList<TopicInfoLable> dealData(
			List<TopicInfo> mPicList, boolean isCamera) {
		ArrayList<TopicInfoLable> lable_list = new ArrayList<TopicInfoLable>();

		if (mPicList != null && mPicList.size() > 0) {

			TopicInfo before_info = null;
			ArrayList<TopicInfo> info_label_list = null;

			for (int i = 0; i < mPicList.size(); i++) {

				TopicInfo current_info = mPicList.get(i);

				// 判断与上一条是不是同一天
				boolean isSameDay = false;
				if (before_info != null && before_info.getCreatetime() != null
						&& current_info.getCreatetime() != null) {
					// Two timestamps are multiplied by 1000 to get milliseconds for
					// TimeUtils.isSameDay. Two strings compare only their yyyy-MM-dd prefix, so
					// 08:00 and 23:59 on one day match.
					if (current_info.getCreatetime().length() == 10 && before_info.getCreatetime().length() == 10){
						isSameDay = TimeUtils.isSameDay(
								Long.parseLong(current_info.getCreatetime()) * 1000,
								Long.parseLong(before_info.getCreatetime()) * 1000);
					}else if (current_info.getCreatetime().length() != 10 && before_info.getCreatetime().length() == 10){
						
						String before_time = TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(before_info.getCreatetime())* 1000));
						isSameDay = current_info.getCreatetime().substring(0, 10).equals(before_time.substring(0, 10));
					}else if (current_info.getCreatetime().length() == 10 && before_info.getCreatetime().length() != 10){
						String current_time = TimeUtils.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(current_info.getCreatetime())* 1000));
						isSameDay = before_info.getCreatetime().substring(0, 10).equals(current_time.substring(0, 10));
					}else {
						isSameDay = current_info.getCreatetime().substring(0, 10).equals(before_info.getCreatetime().substring(0, 10));
					}
				}
				

				// 与上一条不是同一天，新建一个日期分组
				if (before_info == null
						|| (before_info != null && before_info.getCreatetime() != null
								&& current_info.getCreatetime() != null && !isSameDay)) {

					TopicInfoLable info_label = new TopicInfoLable();
					info_label_list = new ArrayList<TopicInfo>();
					info_label_list.add(current_info);

					String time = "";
					String time_y = "";
					String create_time = current_info.getCreatetime();
					if (create_time == null) {
						// Only the first item can reach here with no time, since later null-time
						// items join the current group; it is labelled with the current time.
						create_time = System.currentTimeMillis() / 1000 + "";
					}

					if (create_time.length() == 10) {// 秒级时间戳
						time = TimeUtils
								.getSimpleDateFormat("dd-MM", new Date(
										Long.parseLong(create_time) * 1000));
						time_y = TimeUtils.getSimpleDateFormat("yyyy.MM.dd",
								new Date(Long.parseLong(create_time) * 1000));
					} else {// yyyy-MM-dd HH:mm:ss 格式的时间

						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							Date date = sdf.parse(create_time);

							time = TimeUtils.getSimpleDateFormat("dd-MM", date);
							time_y = TimeUtils.getSimpleDateFormat("yyyy.MM.dd",
									date);

						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					// 今年以外的时间全部显示yyyy.MM.dd

					String today_yy = TimeUtils.getSimpleDateFormat(
							"yyyy.MM.dd", new Date(System.currentTimeMillis()));
					// Labels in the current year become the day plus a Chinese month via
					// resetTime; other years keep the yyyy.MM.dd form.
					if (today_yy.substring(0, 4).equals(
							time_y.subSequence(0, 4))) {
						// 重新设置
						time = resetTime(time);
					} else {
						time = time_y;
					}

					info_label.setTime(time);
					info_label.setTopic_info_list(info_label_list);
					lable_list.add(info_label);
				} else {
					// 在原来时间的集合加一条数据

					if (info_label_list != null) {
						info_label_list.add(current_info);
					}
				}

				before_info = mPicList.get(i);
			}
		}
		String today_time = TimeUtils.getSimpleDateFormat("dd-MM", new Date(
				System.currentTimeMillis()));
		// today_time is built the same way as a current-year label, so the first group's label
		// equals it only when that group is from today.
		today_time = resetTime(today_time);

		// 加拍摄数据到list
		if (isCamera) {
			TopicInfo info = new TopicInfo();
			info.setCamera(true);

			// 主界面的数据没有数据或者没有今天的数据，加到最前面
			if (mPicList == null
					|| mPicList.size() == 0
					|| (lable_list.size() > 0 && !lable_list.get(0).getTime()
							.equals(today_time) && !mPicList.get(0).isCamera())) {
				TopicInfoLable info_label = new TopicInfoLable();
				ArrayList<TopicInfo> topic_info_list = new ArrayList<TopicInfo>();
				topic_info_list.add(info);
				info_label.setTime(today_time);
				info_label.setTopic_info_list(topic_info_list);

				lable_list.add(0, info_label);
			} else if (lable_list.size() > 0
					&& lable_list.get(0).getTime().equals(today_time)
					&& !mPicList.get(0).isCamera()) {// 应该放第一条但是没有放上
				lable_list.get(0).getTopic_info_list().add(0, info);
			}
		}

		// 首位的替换为今天
		if (lable_list.size() > 0) {
			// Only the first group is checked, since the newest items sit at the head of
			// topic_list.
			if (lable_list.get(0).getTime() != null && today_time != null
					&& lable_list.get(0).getTime().equals(today_time))
				lable_list.get(0).setTime(getResources().getString(R.string.today));
		}

		return lable_list;
	}

	// 把 "dd-MM" 转成日期加中文月份
	private String resetTime(String time) {
		String sencond_time = "";

		// Splits "dd-MM" on the hyphen and appends the Chinese month name to the day, e.g. day
		// "09" with month "07" gives "09七月". Input without exactly one hyphen is returned
		// unchanged. A month outside 1 to 12 leaves only the day, and a non-numeric month throws
		// NumberFormatException.
		String[] times = time.split("-");

		if (times.length == 2) {
			switch (Integer.parseInt(times[1])) {

			case 1:
				sencond_time = "一月";
				break;
			case 2:
				sencond_time = "二月";
				break;
			case 3:
				sencond_time = "三月";
				break;
			case 4:
				sencond_time = "四月";
				break;
			case 5:
				sencond_time = "五月";
				break;
			case 6:
				sencond_time = "六月";
				break;
			case 7:
				sencond_time = "七月";
				break;
			case 8:
				sencond_time = "八月";
				break;
			case 9:
				sencond_time = "九月";
				break;
			case 10:
				sencond_time = "十月";
				break;
			case 11:
				sencond_time = "十一月";
				break;
			case 12:
				sencond_time = "十二月";
				break;
			}

			time = times[0] + sencond_time;
		}
		return time;

	}

	/**
	 * Turns a group and child index into an index in topic_list by adding the sizes of all earlier
	 * groups to child_pos. For example, groups of 3 and 4 items with group 1, child 2 give 3 + 2 =
	 * 5. This holds only while lable_topic_list was built from the current topic_list.
	 */
	private int getPostion(int group_pos, int child_pos) {

		int current_pos = 0;
		for (int i = 0; i < group_pos + 1; i++) {

			if (i < group_pos) {
				current_pos += (lable_topic_list.get(i).getTopic_info_list()
						.size());
			} else {
				current_pos += child_pos;
			}
		}

		return current_pos;
	}

	private OnClickListener m9GridItemClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// Group and child indices are read from tags on the tapped view; a negative value in
			// either one ignores the tap.
			int group_pos = (Integer) v.getTag(R.id.personal_9_group_pos);
			int child_pos = (Integer) v.getTag(R.id.personal_9_child_pos);
			if (group_pos > -1 && child_pos > -1) {
				int position = getPostion(group_pos, child_pos);

				// The flat index is bounds-checked against topic_list, and topics without an id
				// are not opened.
				if (topic_list != null && topic_list.size() > 0&& position < topic_list.size() && -1 < position && topic_list.get(position).getTopicid() != null){
					startTopicDetailActivity(position, topic_list.size(), topic_list);
				}
			}
		}
	};

	private void startTopicDetailActivity(int position, int totalTopic,
			ArrayList<TopicInfo> mPicList) {
		Intent intent = new Intent();
		intent.setClass(this, TopicDetailPagerActivity.class);

		// The position is also stored in a static field of the detail screen, and the full list is
		// passed through the application singleton instead of the bundle.
		TopicDetailPagerActivity.CLICK_FRAGMENT_POS = position;

		Bundle bundle = new Bundle();
		bundle.putInt("list_pos", position);
		bundle.putInt("type", 1);
		bundle.putString("uid", userinfo.getUid());
		bundle.putInt("total", totalTopic);

		bundle.putBoolean("from_personal", true);
		MyApplication.getInstance().setmPicList(mPicList);

		if (userinfo != null)
			bundle.putInt("isblock", userinfo.getTopicblock());

		intent.putExtras(bundle);

		startActivityForNew(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_fav_title_back_iv:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with registerBroadCast in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(mTopicBroadcastReceiver);
	}

	/**
	 * Created on the main thread during activity construction, so messages run there;
	 * DELETE_FAV_NOTIFY rebuilds the day groups after deletions.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case DELETE_FAV_NOTIFY:
				lable_topic_list = dealData(
						topic_list, false);
				adapter.setList(lable_topic_list, 2);
				break;
			}
		}

	};

}
