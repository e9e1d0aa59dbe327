/*
 * Lists users near the latitude and longitude held by MyApplication, paging by the uid of the last
 * user shown. getUsers("") loads the first page and replaces the list, and onLoadMore asks for the
 * users after the last one and appends them. The gender button cycles the filter and reloads from
 * the first page. A row opens that user's profile.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.adapter.ArrayListAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.NearbyPreson;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;

import java.util.ArrayList;

/**
 * 附近的人: users near the current location, nearest first, all or of one gender.
 */
public class SameCityFriendsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private XListView listView;
	private TextView gender_tv;
	private UsersAdapter adapter;
	/**
	 * The adapter is given this same list on each reply, and clear and addAll here are what change
	 * the rows.
	 */
	private ArrayList<NearbyPreson.NearbyUsers> users = new ArrayList<NearbyPreson.NearbyUsers>();
	/** "" all, "1" men, "2" women; the gender button steps through them. */
	private String gender = "";
	/**
	 * Page size, sent to the server as a string.
	 */
	private String len = "30";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_same_city_friends);
		findViewById(R.id.same_city_back).setOnClickListener(this);
		((TextView) findViewById(R.id.same_city_title)).setText(getString(R.string.square_same_city_title));
		gender_tv = (TextView) findViewById(R.id.same_city_gender);
		gender_tv.setOnClickListener(this);
		findViewById(R.id.activity_fans_list_lv).setVisibility(View.GONE);
		listView = (XListView) findViewById(R.id.same_city_friends_listview);
		listView.setPullRefreshEnable(true);
		// Loading more stays off until a page has come back with users.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		adapter = new UsersAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's refresh header comes first
				position -= listView.getHeaderViewsCount();
				// Taps that fall outside users, such as the header or footer, are ignored. For
				// example, with one header, a tap at position 0 becomes -1 and opens nothing.
				if (position >= 0 && position < users.size()) {
					Intent intent = new Intent(SameCityFriendsActivity.this, PersonalNewActivity.class);
					intent.putExtra("user_id", users.get(position).getUserinfo().getUid());
					startActivityForNew(intent);
				}
			}
		});
		showGender();
		getUsers("");
	}

	/** The users after startuid ("" for the first page, which replaces the list). */
	private void getUsers(final String startuid) {
		QGHttpRequest.getInstance().getSameCityUsers(this, MyApplication.getInstance().getLatitude() + "",
				MyApplication.getInstance().getLongitude() + "", gender, startuid, len,
				new QGHttpHandler<ArrayList<NearbyPreson.NearbyUsers>>(this) {
					@Override
					public void onGetDataSuccess(ArrayList<NearbyPreson.NearbyUsers> data) {
						if (data != null) {
							if (startuid.equals("")) {
								users.clear();
							}
							users.addAll(data);
							adapter.setList(users);
							// An empty page turns loading more off. A null reply changes neither
							// the list nor the load state.
							listView.setPullLoadEnable(data.size() > 0);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Both indicators are stopped, since this request may have come from a
						// refresh or from a load-more.
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				});
	}

	private void showGender() {
		gender_tv.setText(gender.equals("1") ? R.string.square_gender_men
				: gender.equals("2") ? R.string.square_gender_women : R.string.square_gender_all);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.same_city_back:
			finish();
			break;
		case R.id.same_city_gender:
			// The filter cycles "" → "1" → "2" → "", and each step starts again from the first
			// page.
			gender = gender.equals("") ? "1" : gender.equals("1") ? "2" : "";
			showGender();
			getUsers("");
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		getUsers("");
	}

	@Override
	public void onLoadMore() {
		if (users.size() > 0) {
			// The next page starts after the uid of the last user shown. With an empty list
			// nothing is requested.
			getUsers(users.get(users.size() - 1).getUserinfo().getUid());
		}
	}

	private class UsersAdapter extends ArrayListAdapter<NearbyPreson.NearbyUsers> {

		UsersAdapter() {
			super(SameCityFriendsActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.square_same_city_item, null);
			}
			// Every view in the row is set again on each bind, so a recycled row never keeps the
			// previous user's avatar, name or distance.
			NearbyPreson.NearbyUsers user = mList.get(position);
			ImageLoader.getInstance().displayImage(ImageUtils.getAvatarUrl(user.getUserinfo().getUid(),
					user.getUserinfo().getAvatartime()), (CircleImageView) convertView.findViewById(R.id.same_city_item_avatar_iv),
					Constant.AVATAR_OPTIONS);
			((TextView) convertView.findViewById(R.id.same_city_item_name_tv)).setText(user.getUserinfo().getNickname());
			((TextView) convertView.findViewById(R.id.same_city_item_distance_tv)).setText(
					mContext.getString(R.string.square_distance_km, user.getDistance()));
			return convertView;
		}
	}
}
