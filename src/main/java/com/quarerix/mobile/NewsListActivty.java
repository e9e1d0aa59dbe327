/*
 * Shows the user's notification items ("tips") fetched from the server in a swipeable
 * pull-to-refresh list. Refresh and the initial load request items around the first item's id with
 * direction "up" and put them at the front of the list. Load-more requests items around the last
 * item's id with direction "down" and appends them. Tapping a row marks it read and opens a topic
 * or a profile, depending on its action. Swiping a row offers a delete action. Both the delete and
 * the read path lower the app-wide unread counter, which this screen resets when it opens.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.XListView;
import com.quarerix.mobile.adapter.NewsListAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.TipsList;
import com.quarerix.mobile.model.TipsModel;
import com.quarerix.mobile.utils.PlaySound;

import java.util.ArrayList;

import org.apache.http.Header;

import shouji.gexing.framework.utils.UiUtils;

public class NewsListActivty extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private RelativeLayout container_rl;
	private SwipeMenuListView listview;
	private ArrayList<TipsModel> tips_list;
	private TextView title_tv;
	private NewsListAdapter adapter;
	/**
	 * Page size passed to every getData call, so each request asks for 50 items.
	 */
	private int len=50;
	private View mEmptyView;
	private static NewsListActivty newslistActivity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resets the app-wide unread count when the screen opens; readTip and deleteTip only
		// decrement it while it is above zero.
		MyApplication.getInstance().setNewsNum(0);
		setContentView(R.layout.activity_news_list);
		initUI();
		tips_list = new ArrayList<TipsModel>();
		// The initial load uses an empty anchor id and shows the loading indicator, unlike refresh
		// and load-more.
		getData("", len, "up", true);
		// Holds the most recently created instance for getObject(). It is null until onCreate has
		// run and again once that instance is destroyed.
		newslistActivity = this;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if it still points here, so a newer instance created
		// before this one is destroyed stays reachable.
		if(newslistActivity==this){
			newslistActivity = null;
		}
	}
	
	public static NewsListActivty getObject() {
		return newslistActivity;
	}
	
	/**
	 * 从第一条动态开始向上拉取新的动态，更新本地动态列表
	 */
	public void torefesh(){
		
		// Does nothing while the list is empty, so it cannot replace the initial load.
		if(tips_list!=null&&tips_list.size()>0){
			
			String tipsid = tips_list.get(0).getTipid();
			getData(tipsid, len, "up", false);	
		}
	}
	
	
	/**
	 * Builds one red "delete" item, 80dp wide, for every row; the menu click handler treats index
	 * 0 as this item.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0,
					0)));
			// set item width
			deleteItem.setWidth(UiUtils.getInstance(NewsListActivty.this).DipToPixels(80));
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(18);
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};
	
	private void initUI(){
		container_rl=(RelativeLayout) findViewById(R.id.container_rl);
		title_tv=(TextView) findViewById(R.id.title_tv_text);
		title_tv.setText("动态");
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		listview =  (SwipeMenuListView) findViewById(R.id.activity_news_list_lv);
		mEmptyView = findViewById(R.id.rl_empty_tip);
		// The empty view stays hidden until a load ends with no items or fails while nothing is
		// loaded.
		mEmptyView.setVisibility(View.INVISIBLE);
		adapter=new NewsListAdapter(this, itemClick);
		listview.setAdapter(adapter);
		
		// set creator
		listview.setMenuCreator(creator);
		
		// listen for menu item click events
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					// delete
					PlaySound.getInstance(NewsListActivty.this).toPlay(R.raw.delete);
					// The swipe position is used directly as an index into tips_list.
					deleteTip(position,tips_list.get(position).getTipid());
					break;
				}
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				int position;
				// The clicked position is one ahead of tips_list and is clamped at zero: pos 3
				// gives index 2, while pos 1 and pos 0 both give 0.
				if((pos-1)>0){
					position = pos-1;
				}else{
					position = 0;
				}
				// A read value of 0 means unread. The server is told, the model is flagged, and
				// the visible row's badge is hidden at once without rebinding the adapter.
				if(tips_list.get(position).getRead()==0){
					//设置为已读
					readTip(tips_list.get(position).getTipid());
					tips_list.get(position).setRead(1);
					// Child views exist only for visible rows, offset by one. When the row is
					// scrolled off this returns null and only the model changes.
					View itemview = listview.getChildAt(position-listview.getFirstVisiblePosition()+1);
					if(itemview!=null){
						ImageView imageview_news = (ImageView) itemview.findViewById(R.id.tips_list_item_iv_news);
						if(imageview_news!=null){
							imageview_news.setVisibility(View.INVISIBLE);
						}
					}
				}
				String action = tips_list.get(position).getAction();
				 Intent intent = null;
				 if(action.equals(Constant.XG_TYPE_COMMENT)){
					 //评论
					 intent= new Intent(NewsListActivty.this, TopicDetailActivity.class);
					 intent.putExtra("topic_id", tips_list.get(position).getRouteid());
					 intent.putExtra("comment_id", tips_list.get(position).getActionid());
				 }else if(action.equals(Constant.XG_TYPE_ZAN)){
					 //赞
					 intent= new Intent(NewsListActivty.this, TopicDetailActivity.class);
					 intent.putExtra("topic_id", tips_list.get(position).getRouteid());
				 }else if(action.equals(Constant.XG_TYPE_ADD_FRIENDS)){
					 //加好友
					 intent= new Intent(NewsListActivty.this, PersonalActivity.class);
					 intent.putExtra("user_id", tips_list.get(position).getActionuid());
				 }else if(action.equals(Constant.XG_TYPE_LIKE_USER)){
					 //关注用户
					 intent= new Intent(NewsListActivty.this, PersonalActivity.class);
					 intent.putExtra("user_id", tips_list.get(position).getActionuid());
				 }else if(action.equals(Constant.XG_TYPE_LIKE_COMMENT)){
					 //赞评论
					 intent= new Intent(NewsListActivty.this, TopicDetailActivity.class);
					 intent.putExtra("topic_id", tips_list.get(position).getRouteid());
					 intent.putExtra("comment_id", tips_list.get(position).getActionid());
				 }
				 // Actions outside the five handled types leave intent null, so nothing opens.
				 if(intent!=null){
					 startActivity(intent);
					 animationForNew();
				 }
			}
		});
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
	}
	final void onRefreshComplete() {
		// Both are stopped because either gesture may have started the request that just finished.
		listview.stopRefresh();
		listview.stopLoadMore();
	}
	@Override
	public void onRefresh() {
		String tipsid = "";
		if(tips_list!=null&&tips_list.size()>0){
			// With an empty list the anchor stays empty, the same as the initial load.
			tipsid=tips_list.get(0).getTipid();
		}
		PlaySound.getInstance(this).toPlay(R.raw.refresh);
		getData(tipsid, len, "up", false);
	}

	@Override
	public void onLoadMore() {
		String tipsid = "";
		if(tips_list!=null&&tips_list.size()>0){
			// The last item's id anchors the "down" request.
			tipsid=tips_list.get(tips_list.size()-1).getTipid();
		}
		getData(tipsid, len, "down", false);
	}
	/**
	 * driection is final because the callback reads it to decide where the batch goes. isloading
	 * is handed to the handler together with container_rl.
	 */
	private void getData(String tipsid,int len,final String driection,boolean isloading){
		QGHttpRequest.getInstance().getTipsListRequest(this, tipsid, len, driection, new QGHttpHandler<TipsList>(this,isloading,container_rl) {

			@Override
			public void onGetDataSuccess(TipsList data) {
				if(data!=null){
					if(driection.equals("up")){
						// An "up" batch is inserted before existing items in the order received.
						// For example, existing [A,B] plus batch [X,Y] becomes [X,Y,A,B].
						tips_list.addAll(0, data.getTiplist());
					}else{
						tips_list.addAll(data.getTiplist());
					}
				}
				// Runs even when data is null, so an empty list still shows the empty tip.
				notifyViewUpdate();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				onRefreshComplete();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On failure, already loaded items stay visible; the empty tip appears only if
				// nothing was ever loaded.
				if(tips_list.size()==0){
					showEmtpyTip(getResources().getString(R.string.empty_news_tips));
				}
			}
		});
	}
	private void notifyViewUpdate(){
		if(tips_list.size()>0){
			listview.setVisibility(View.VISIBLE);
			mEmptyView.setVisibility(View.INVISIBLE);
			// The same list object is handed to the adapter on every update.
			adapter.setList(tips_list);
		}else{
			showEmtpyTip(getResources().getString(R.string.empty_news_tips));
		}
	}
	View.OnClickListener itemClick = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// The tag is cast before the switch, so every view using this listener, including the
			// empty-tip view, must carry an Integer tag. For the avatar it is an index into
			// tips_list.
			int pos = (Integer) view.getTag();
			switch(view.getId()){

			case R.id.tips_list_item_iv_avatar:
				Intent intent = new Intent(
						NewsListActivty.this,
						PersonalActivity.class);
				intent.putExtra("user_id", tips_list.get(pos).getActionuid());
				startActivity(intent);
				animationForNew();
				break;
				case R.id.rl_empty_click_tip:
				// Retrying from the empty view repeats the initial load with the loading
				// indicator.
				getData("", len, "up", true);
				break;
			}
		
		}
		
	};
	private void readTip(String tip_id){
		// Uses the application context; on success the unread counter drops by one but never below
		// zero.
		QGHttpRequest.getInstance().readTipRequest(MyApplication.getInstance(), tip_id, new QGHttpHandler<String>(this,false) {

			@Override
			public void onGetDataSuccess(String data) {
				if(MyApplication.getInstance().getNewsNum()>0){
					MyApplication.getInstance().setNewsNum(MyApplication.getInstance().getNewsNum()-1);
				}
			}
			
		});
	}
	private void deleteTip(final int pos,String tip_id){
		// The model is captured before the request, and later removal is by object rather than
		// index. A refresh that shifts positions in the meantime therefore still removes the right
		// item.
		final TipsModel tip = tips_list.get(pos);
		QGHttpRequest.getInstance().deleteTipRequest(this, tip_id, new QGHttpHandler<String>(this, false) {

			@Override
			public void onGetDataSuccess(String data) {
				int news_num = MyApplication.getInstance().getNewsNum();
				// Only an unread item lowers the counter, since read items were already subtracted
				// when they were opened.
				if(tip.getRead()==0&&news_num>0){
					MyApplication.getInstance().setNewsNum(news_num-1);
				}
				tips_list.remove(tip);
				notifyViewUpdate();
			}
		});
	}
	private void showEmtpyTip(String tip){
		// Hides the list and shows the given message in the empty view.
		listview.setVisibility(View.INVISIBLE);
		mEmptyView.setVisibility(View.VISIBLE);
		((TextView)mEmptyView.findViewById(R.id.tv_emtpy_tip)).setText(tip);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_tv_left:
			// The title bar's left view closes the screen with the back transition.
			finish();
			animationForOld();
			break;

		}
	}
}
