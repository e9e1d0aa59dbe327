/*
 * Lets the user pick a system cover picture from a grid grouped by category and submit it as their
 * home cover. onCreate inflates the layout, wires the grid click listener, then requests the cover
 * lists. The success callback flattens them into mGirdList, numbers the sections by type name and
 * builds the adapter with the preselected position. currentTag holds the selected position and is
 * shared by the click listener and the done action. The done action uploads the chosen picture
 * URL; on success the new cover URL is broadcast and saved on the current user, and the activity
 * finishes.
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

public class WallImagesActivity2 extends BaseActivity {

	private RelativeLayout container_rl;
	private GridView mGridViewNormal;
	/**
	 * Static, so it is shared by every instance: section numbers keep counting up from the value
	 * an earlier instance reached instead of restarting at 1.
	 */
	private static int section = 1; 
	private List<SystemWall> mGirdList = new ArrayList<SystemWall>();
	private StickyGridViewAdapter mStickyGridViewAdapter;
	private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
	private Context mContext;
	private ImageView oldView;
	/**
	 * Index in mGirdList of the selected cover; -1 means nothing is selected, and then the done
	 * button only finishes.
	 */
	private int currentTag = -1;
	private String syscoverurl=null;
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


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);    
		mContext=this;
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
		
		mGridViewNormal = (GridView) findViewById(R.id.stickygridview);
		mGridViewNormal.setOnItemClickListener(mGridItemClickListener);
	}

	 //获取首页封面图
		public void getUsethomecover() {
			QGHttpRequest.getInstance().getUserhomecover(this,new QGHttpHandler<List<SystemWallList>>(
			this, true, container_rl) {
				@Override
				public void onGetDataSuccess( List<SystemWallList> data) {
					initData(data);
				}
			});
		}

	   /**
     * 初始化数据资源
     */
    private void initData(List<SystemWallList> data) {
	
			// Flattens each group's items into one list and tags each item with its group's type
			// name. currentTag takes the list size before the add, which is the index the item is
			// about to get: with 3 items already added, a used item gets index 3. If several items
			// have isused "1", the last one wins.
			for (int i=0;i<data.size();i++){
				for(int j=0;j<data.get(i).getList().size();j++){
					SystemWall item = new SystemWall();
					item= data.get(i).getList().get(j);
					item.setTitlename(data.get(i).getTypename());
					if(item.getIsused().equals("1")&& mGirdList!=null){
						currentTag = mGirdList.size();//当前已选中系统封面图片的position
					}
					
					mGirdList.add(item);
				}
			}
			
			//新增分组的类型
			ListIterator<SystemWall> it = mGirdList.listIterator();
		    // Items with the same type name share one section number, and each new name takes the
		    // next counter value. For example, titles A, A, B with the counter at 1 give sections
		    // 1, 1, 2.
		    while (it.hasNext()) {
		    	SystemWall mGridItem = it.next();
				String ym = mGridItem.getTitlename();
				if (!sectionMap.containsKey(ym)) {
					mGridItem.setSection(section);
					sectionMap.put(ym, section);
					section++;
				}else{
					mGridItem.setSection(sectionMap.get(ym));
				}
		    }
		    
		    mStickyGridViewAdapter = new StickyGridViewAdapter(WallImagesActivity2.this,
		    		mGirdList, mGridViewNormal);
			mGridViewNormal.setAdapter(mStickyGridViewAdapter);
			// Set after the adapter is attached, so the preselected item is marked; -1 is passed
			// when no cover is in use.
			mStickyGridViewAdapter.setChecked(currentTag);
	}

	public void onActionBar(View view) {
		switch (view.getId()) {
		case R.id.wall_back:
			finish();
			break;
		case R.id.wall_done://完成
			if(currentTag==-1){
				finish();
			}else{
				// The URL is kept in syscoverurl and sent with type "syscover" and no file.
				String picUrl = mGirdList.get(currentTag).getPicurl();
				this.syscoverurl=picUrl;
				DebugUtils.error(syscoverurl);
				updateUserHomeCover("syscover", null, syscoverurl);
			
				
			}
			break;
		}
	}

	/**
	 * On success this broadcasts com.quarerix.mobile.upload_wall with the new cover_url, stores it
	 * on the current user record and then finishes.
	 */
	private void updateUserHomeCover(String covertype,
			File coverfile, String syscoverurl) {
		QGHttpRequest.getInstance().updateUserHomeCover(this, covertype, coverfile,
				syscoverurl, new QGHttpHandlerAsyn<UserHomeCover>(this, false) {

					@Override
					public void onGetDataSuccess( UserHomeCover data) {
						Toast.makeText(WallImagesActivity2.this,getResources().getString(R.string.pic_update_success), Toast.LENGTH_SHORT).show();
						String cover_url =data.getUserhomecoverurl();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setAction("com.quarerix.mobile.upload_wall");
						bundle.putString("cover_url", cover_url);
						intent.putExtras(bundle);
						// mContext was set to this activity in onCreate, so the broadcast goes out
						// from here.
						mContext.sendBroadcast(intent);
						//CurrentInfo 封面图更新后 更新
						TutuUsers user = GreenDaoUtils.getCurrentInfo(WallImagesActivity2.this);
						user.setHomecoverurl(cover_url);
						GreenDaoUtils.updateCurrentUser(WallImagesActivity2.this,user);
						finish();
					}
					
				});
	}


	/**
	 * Moves the check mark by hiding the view the adapter last recorded, showing the one in the
	 * tapped cell and storing the new position both here and in the adapter. Tapping the already
	 * selected position does nothing.
	 */
	private AdapterView.OnItemClickListener mGridItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			oldView = mStickyGridViewAdapter.getOldView();
			if(currentTag!=position){
			    if (oldView!=null) {
			    	oldView.setVisibility(View.INVISIBLE);  
				}
			    ImageView  imageview = (ImageView) view.findViewById(R.id.wall_pic_check);
			    imageview.setVisibility(View.VISIBLE);
			    mStickyGridViewAdapter.setChecked(position);
			    currentTag = position;
			    oldView = imageview;
			    mStickyGridViewAdapter.setOldView(oldView);
			    
			}
		}
	};

 
	

}
