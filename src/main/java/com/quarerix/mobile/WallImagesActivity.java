/*
 * Lets the user pick a system wallpaper as their home cover from a grid grouped by category.
 * onCreate sets up the views and requests the cover lists. initData flattens each category's walls
 * into one list, tags every wall with its category name and a section number, records the wall
 * marked in use, and hands the list to the sticky grid adapter. Taps move the check mark and
 * currentTag. The done action sends the chosen picurl to the server, and on success the activity
 * broadcasts the new URL, saves it on the current user record and finishes.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.StickyGridViewAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpHandlerAsyn;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.SystemWall;
import com.quarerix.mobile.model.SystemWallList;
import com.quarerix.mobile.model.UserHomeCover;
import com.quarerix.mobile.utils.GreenDaoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import shouji.gexing.framework.utils.DebugUtils;

public class WallImagesActivity extends BaseActivity {
	private Context mContext;

	/**
	 * Static, so the counter is shared by every instance of this activity and keeps counting from
	 * where the last one stopped.
	 */
	private static int section = 1;
	private List<SystemWall> mGirdList = new ArrayList<SystemWall>();

	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();

	private RelativeLayout container_rl;

	private GridView mGridViewNormal;

	private StickyGridViewAdapter mStickyGridViewAdapter;

	/**
	 * Index into mGirdList of the selected wall, or -1 when nothing is selected.
	 */
	private int currentTag = -1;

	private ImageView oldView;
	private String syscoverurl = null;

	public ImageView getOldView() {
		return oldView;
	}

	public void setOldView(ImageView oldView) {
		this.oldView = oldView;
	}

	public String getSyscoverurl() {
		return syscoverurl;
	}

	public void setSyscoverurl(String syscoverurl) {
		this.syscoverurl = syscoverurl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_wall_images2);
		initView();
		getUsethomecover();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		container_rl = (RelativeLayout) findViewById(R.id.main_pull_refresh_view);
		mGridViewNormal = (GridView) this.findViewById(R.id.stickygridview);
		mGridViewNormal.setOnItemClickListener(mGridItemClickListener);
	}

	/**
	 * Hides the check on the previously checked image, which is held by the adapter, and shows it
	 * on the tapped cell; tapping the position that is already selected changes nothing.
	 */
	private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			oldView = mStickyGridViewAdapter.getOldView();
			if (currentTag != position) {
				if (oldView != null) {
					oldView.setVisibility(View.INVISIBLE);
				}
				ImageView imageview = (ImageView) view.findViewById(R.id.wall_pic_check);
				imageview.setVisibility(View.VISIBLE);
				mStickyGridViewAdapter.setChecked(position);
				currentTag = position;
				oldView = imageview;
				mStickyGridViewAdapter.setOldView(oldView);
			}
		}
	};

	/**
	 * The response arrives later in onGetDataSuccess, and the grid gets its adapter only then, so
	 * taps before that have no adapter to read.
	 */
	public void getUsethomecover() {
		QGHttpRequest.getInstance()
				.getUserhomecover(this, new QGHttpHandler<List<SystemWallList>>(this, true, container_rl) {

					@Override
					public void onGetDataSuccess(List<SystemWallList> data) {
						initData(data);
					}

				});
	}

	private void initData(List<SystemWallList> data) {
		for (int i = 0; i < data.size(); i++) {
			for (int j = 0; j < data.get(i).getList().size(); j++) {
				SystemWall sw = new SystemWall();
				sw = data.get(i).getList().get(j);
				sw.setTitlename(data.get(i).getTypename());
				// currentTag is set to the list size just before the add, which is the index the
				// wall is about to get; with two walls already added, a wall in use becomes index
				// 2, and a later wall in use overrides it.
				if (sw.getIsused().equals("1")) {
					if (mGirdList != null) {
						currentTag = mGirdList.size();
					}
				}
				mGirdList.add(sw);
			}
		}
		// Sections are numbered in order of first appearance; titles A, A, B, A get sections 1, 1,
		// 2, 1 when the counter starts at 1.
		ListIterator<SystemWall> it = mGirdList.listIterator();
		while (it.hasNext()) {
			SystemWall mGridItem = it.next();
			String ym = mGridItem.getTitlename();
			if (!sectionMap.containsKey(ym)) {
				mGridItem.setSection(section);
				sectionMap.put(ym, section);
				section++;
			} else
				mGridItem.setSection(sectionMap.get(ym));
		}
		mStickyGridViewAdapter = new StickyGridViewAdapter(this, mGirdList, mGridViewNormal);
		mGridViewNormal.setAdapter(mStickyGridViewAdapter);
		mStickyGridViewAdapter.setChecked(currentTag);
	}

	public void onActionBar(View view) {
		switch (view.getId()) {
		case R.id.wall_back:
			finish();
			break;
		case R.id.wall_done:
			// With no selection, done simply closes without a server call.
			if (currentTag == -1) {
				finish();
			} else {
				syscoverurl = mGirdList.get(currentTag).getPicurl();
				DebugUtils.error(syscoverurl);
				updateUserHomeCover("syscover", null, syscoverurl);
			}

			break;
		default:
			break;
		}

	}

	private void updateUserHomeCover(String covertype, File coverfile, String syscoverurl) {
		QGHttpRequest.getInstance().updateUserHomeCover(this, covertype, coverfile, syscoverurl,
				new QGHttpHandlerAsyn<UserHomeCover>(this, false) {

					@Override
					public void onGetDataSuccess(UserHomeCover data) {
						Toast.makeText(WallImagesActivity.this,
								WallImagesActivity.this.getResources().getString(R.string.pic_update_success),
								Toast.LENGTH_SHORT).show();
						String cover_url = data.getUserhomecoverurl();

						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// Other components listening for this action receive the new cover URL
						// under the key cover_url.
						intent.setAction("com.quarerix.mobile.upload_wall");
						bundle.putString("cover_url", cover_url);
						intent.putExtras(bundle);
						mContext.sendBroadcast(intent);

						TutuUsers user = GreenDaoUtils.getCurrentInfo(WallImagesActivity.this);
						user.setHomecoverurl(cover_url);
						GreenDaoUtils.updateCurrentUser(WallImagesActivity.this, user);
						finish();
					}
				});
	}

}
