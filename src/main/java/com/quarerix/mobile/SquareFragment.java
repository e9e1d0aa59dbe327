/*
 * Builds the square screen: a pull-to-refresh list whose header holds an ad carousel, a sign-in
 * panel, and horizontal strips of hot and red-packet topics, with newer topics as the list rows.
 * onCreateView inflates the views and calls getData, which fetches the whole square model and
 * fills every section. Pulling down calls getData again and replaces all lists. Pulling up calls
 * getNewTopicList, which appends one more page to newTopicList using the last loaded topic id as
 * the cursor. Both request handlers end by stopping the list's refresh and load-more indicators.
 * Clicks in the header open the related activities or send a sign-in request.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.XListView;
import com.baoyz.swipemenulistview.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.adapter.SquareNewTopicImageAdapter;
import com.quarerix.mobile.adapter.SquareTopicImageAdapter;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.HuaTi;
import com.quarerix.mobile.model.SquareAd;
import com.quarerix.mobile.model.SquareMainModel;
import com.quarerix.mobile.model.SquareMainModel.SignInfo;
import com.quarerix.mobile.view.AutoScrollViewPager;
import com.quarerix.mobile.view.BaseDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import shouji.gexing.framework.utils.UiUtils;

public class SquareFragment extends BaseFragment implements OnClickListener,IXListViewListener{
	private GridView hot_topic_gv,red_topic_gv;
	private TextView tv_check_num,tv_check_num_des,tv_square_check;
	private BaseDialog mDialog;
	private XListView listView;
	private View header_view;
	private SquareNewTopicImageAdapter adapter;
	/**
	 * Set only when the square response has at least one ad; the carousel adapter and page
	 * listener keep their own reference to it.
	 */
	private ArrayList<SquareAd> adlist;//轮播图
	private RelativeLayout header_wheel_rl;//头的轮播部分，不一定有
	/**
	 * One dot per ad, rebuilt by initViewpagerSmallIcon; onPageSelected indexes it with the page
	 * position modulo the ad count.
	 */
	private ImageView[] imageViews;//轮播图的所有圆点
	private LinearLayout wheel_ll_viewGroup;//轮播图下的圆点
	private AutoScrollViewPager wheel_imgs; // 轮播图图片ViewPager
	/**
	 * Page size for load-more, sent to the server as the string "50".
	 */
	private int len=50;//请求新话题时的分页参数
	/**
	 * newTopicList backs the list adapter and grows on each load-more; getData replaces all three
	 * lists with the server's values.
	 */
	private ArrayList<TopicInfo> hotTopicList,redTopicList,newTopicList;

	/**
	 * initView must run before getData, because the response handler writes into the views that
	 * initView looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_square_fragment,null);
		initView(view);
		getData();
		return view;
	}
	
	private void initView(View view){
		listView=(XListView)view.findViewById(R.id.square_listview);
		listView.setPullLoadEnable(true);//上拉加载更多
		listView.setPullRefreshEnable(true);//下来刷新
		listView.setXListViewListener(this);//监听实现IXListViewListener
		
		// The header is added before the adapter is set in getData, so it sits above the topic
		// rows.
		header_view=LayoutInflater.from(getActivity()).inflate(R.layout.activity_square_fragment_header, null);
		listView.addHeaderView(header_view);//给list添加header
		
		adapter=new SquareNewTopicImageAdapter(getActivity());//新话题adapter
		
		header_view.findViewById(R.id.square_hot_topic_more_tv).setOnClickListener(this);
		header_view.findViewById(R.id.square_red_topic_more_tv).setOnClickListener(this);
		header_wheel_rl=(RelativeLayout)header_view.findViewById(R.id.square_wheel_rl);
		wheel_imgs=(AutoScrollViewPager)header_view.findViewById(R.id.vp_square_imgs);
		wheel_ll_viewGroup=(LinearLayout)header_view.findViewById(R.id.ll_viewGroup);
		mDialog=new BaseDialog(getActivity());
		
		header_view.findViewById(R.id.iv_square_calendar).setOnClickListener(this);
		tv_square_check=(TextView)header_view.findViewById(R.id.tv_square_check);//签到按钮
		tv_square_check.setOnClickListener(this);
		tv_check_num=(TextView)header_view.findViewById(R.id.tv_check_num);//签到情况
		tv_check_num_des=(TextView)header_view.findViewById(R.id.tv_check_num_des);//签到下面的文字描述
		
		hot_topic_gv=(GridView)header_view.findViewById(R.id.fragment_hot_topic_gridview);
		red_topic_gv=(GridView)header_view.findViewById(R.id.fragment_red_topic_gridview);
		
		header_view.findViewById(R.id.square_super_star_ll).setOnClickListener(this);
		header_view.findViewById(R.id.square_rank_iv).setOnClickListener(this);
		header_view.findViewById(R.id.square_nearby_ll).setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		// A refresh reloads the whole square, so any pages appended by load-more are dropped when
		// newTopicList is replaced.
		getData();
	}

	/**
	 * Uses the id of the last loaded topic as the cursor for the next page; with no topics yet it
	 * sends an empty id.
	 */
	@Override
	public void onLoadMore() {
		String start_topic_id="";
		if(newTopicList!=null&&newTopicList.size()>0){
			start_topic_id=newTopicList.get(newTopicList.size()-1).getTopicid();
		}
		getNewTopicList(start_topic_id);
	}
	
	/**
	 * 加载数据
	 */
	private void getData(){
		// The handler checks getActivity because the fragment may be detached by the time the
		// response arrives.
		QGHttpRequest.getInstance().getSquareMain(getActivity(), new QGHttpHandler<SquareMainModel>(getActivity()) {

			@Override
			public void onGetDataSuccess(SquareMainModel data) {
				if(data!=null&&getActivity()!=null){
					// The adapter is set on each successful load, not in initView, so the list
					// stays without an adapter until the first data arrives.
					listView.setAdapter(adapter);
					
					if(data.getAdlist()!=null&&!data.getAdlist().isEmpty()){
						adlist = data.getAdlist();//轮播图数据
						initViewPagerHeight(adlist);
						initViewpagerSmallIcon(adlist);
						wheel_imgs.setAdapter(new ImagePagerAdapter(getActivity(),adlist));
						// 设置当前Item
						int postion = 500 - 500 % adlist.size();
						wheel_imgs.setCurrentItem(postion, false);
						// A single ad gives the adapter a count of 1, so it is not auto-scrolled
						// here.
						if (adlist.size() > 1) {
							wheel_imgs.startAutoScroll();
							wheel_imgs.setInterval(5000);// 设置轮播时间
						}
						wheel_imgs.setOnPageChangeListener(new ViewPagerListener(adlist));//轮播图监听器
						header_wheel_rl.setVisibility(View.VISIBLE);
					}else{
						header_wheel_rl.setVisibility(View.GONE);
					}
					// 热门和红包话题数据
					hotTopicList = data.getHottopiclist();
					redTopicList = data.getRedpacketlist();
					newTopicList = data.getNewtopiclist();//新话题数据
					initSign(data.getSigninfo());
					initHotRedTopic();
					initNewTopic();
					
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}
	
	
	/** 加载新话题  */
	protected void initNewTopic() {
		// The list handed over may be null if the server omitted new topics.
		adapter.setList(newTopicList);
	}
	
	/**
	 * 加载热门红包话题
	 */
	protected void initHotRedTopic(){
		SquareTopicImageAdapter hot_ga=new SquareTopicImageAdapter(getActivity(),hotTopicList);
		
		int ii=hot_ga.getCount();
		int width=getActivity().getResources().getInteger(R.integer.square_hot_topic_item_pic_width_gv);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((width+5)*ii, LayoutParams.WRAP_CONTENT);
		hot_topic_gv.setLayoutParams(params);
		hot_topic_gv.setColumnWidth(width);
		hot_topic_gv.setHorizontalSpacing(20);//设置列间距
		hot_topic_gv.setVerticalSpacing(0);
		hot_topic_gv.setStretchMode(GridView.STRETCH_SPACING);//设置列间隔拉伸
		hot_topic_gv.setNumColumns(ii);
		hot_topic_gv.setAdapter(hot_ga);
		hot_topic_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// The bounds check keeps a click from indexing past the list. It reads
				// hotTopicList at click time, so after a refresh it uses the newest list.
				if(pos>-1&&pos<hotTopicList.size()){
					startTopicDetailActivity("hot", hotTopicList.get(pos).getTopicid());
				}
			}
		});
		
		
		SquareTopicImageAdapter red_ga=new SquareTopicImageAdapter(getActivity(),redTopicList);
		int ii_red = red_ga.getCount();
		int width_red=getActivity().getResources().getInteger(R.integer.square_hot_topic_item_pic_width_gv);
		LinearLayout.LayoutParams params_red=new LinearLayout.LayoutParams((width_red+5)*ii_red, LayoutParams.WRAP_CONTENT);
		red_topic_gv.setLayoutParams(params_red);
		red_topic_gv.setColumnWidth(width_red);
		red_topic_gv.setHorizontalSpacing(20);//设置列间距
		red_topic_gv.setVerticalSpacing(0);
		red_topic_gv.setStretchMode(GridView.STRETCH_SPACING);//设置列间隔拉伸
		red_topic_gv.setNumColumns(ii_red);
		red_topic_gv.setAdapter(red_ga);
		red_topic_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				if(pos>-1&&pos<redTopicList.size()){
					startTopicDetailActivity("red", redTopicList.get(pos).getTopicid());
				}
			}
		});
	}
	
	/**
	 * 启动热门或红包话题详情页面
	 * @param type 话题的类型，可以为hot或red
	 */
	private void startTopicDetailActivity(String type,String topicId){
		// The list activity reads "topicType" ("hot" or "red") and "topicId"; the "more" links in
		// onClick pass an empty id.
		Intent intent=new Intent(getActivity(),SquareHotOrRedTopicListActivity.class);
		intent.putExtra("topicType",type);
		intent.putExtra("topicId", topicId);
		startActivityForNew(intent);
	}
	

	/**
	 * 初始化签到信息
	 */
	private void initSign(SignInfo signInfo){
		String signDay = signInfo.getSignday()+"";
		if (signDay != null) {
			int num = Integer.parseInt(signDay);
			if (num == 0) {
				tv_check_num.setText(getString(R.string.square_zan_null_tip));// 设置赞
				tv_check_num_des.setText(getString(R.string.square_check_tip_start) + signInfo.getDiffday()
						+ getString(R.string.square_check_tip_end));
			} else {
				// 字体颜色
				String content = "<font color=\""
						+ getActivity().getResources().getColor(R.color.black)
						+ "\">"
						+ getActivity().getString(R.string.square_check_head)
						+ " </font>"
						+ "<font color=\""
						+ getActivity().getResources().getColor(R.color.square_check_color_normal)
						+ "\">" + signDay + " </font>"
						+ "<font color=\""
						+ getActivity().getResources().getColor(R.color.black)
						+ "\">" + getActivity().getString(R.string.square_check_foot) + " </font>";
				tv_check_num.setText(Html.fromHtml(content));// 用Html.fromHtml()方法，即可设置显示字体颜色
				tv_check_num_des.setText(getString(R.string.square_check_tip_start) + signInfo.getDiffday()
						+ getString(R.string.square_check_tip_end));
			}
		}
		int isSign = signInfo.getIssign();
		// Only 1 means signed in. The button then looks finished and can't be clicked. Any other
		// value restores the clickable sign button.
		if (isSign == 1) {
			// 已签到
			tv_square_check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.square_sign_finish_color));
			tv_square_check.setText(getActivity().getString(R.string.square_sign_finish));
			tv_square_check.setClickable(false);
		} else {
			// 未签到
			tv_square_check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.square_check_bg_selector));
			tv_square_check.setText(getActivity().getString(R.string.square_check));
			tv_square_check.setClickable(true);
		}
	}
	
	
	/**
	 * 加载更多新话题数据
	 * @param starttopicid 开始点的话题id
	 */
	private void getNewTopicList(String starttopicid){
		QGHttpRequest.getInstance().getSquareMainNewTopicList(getActivity(), starttopicid, ""+len, new QGHttpHandler<ArrayList<TopicInfo>>(getActivity()) {

			@Override
			public void onGetDataSuccess(ArrayList<TopicInfo> data) {
				if(data!=null){
					if(newTopicList!=null){
						newTopicList.addAll(data);
					}else{
						newTopicList=data;
					}
					initNewTopic();
				}
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}
	
	/**
	 * 初始化图片的高
	 */
	private void initViewPagerHeight(ArrayList<SquareAd> picModelList) {
		if (picModelList != null && picModelList.size() > 0) {
			for (int i = 0; i < picModelList.size(); i++) {
				SquareAd picModel = picModelList.get(i);
				if (getActivity() == null) {
					return;
				}
				int screenWidth = UiUtils.getInstance(getActivity()).getmScreenWidth();
				String picWidth = picModel.getWidth();
				String picHeight = picModel.getHeight();
				int height = ((Integer.valueOf(picHeight)) * screenWidth) / (Integer.valueOf(picWidth));
				wheel_imgs.getLayoutParams().height = height;
			}
		}
	}

	/**
	 * 初始化图片小圆点
	 */
	private void initViewpagerSmallIcon(ArrayList<SquareAd> picModelList) {
		// Clears the dots from any earlier load so a refresh doesn't add to them.
		wheel_ll_viewGroup.removeAllViews();
		// 初始化下面的小圆点
		imageViews = new ImageView[picModelList.size()];
		for (int i = 0; i < picModelList.size(); i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			imageView.setPadding(5, 5, 5, 5);
			imageViews[i] = imageView;
			// The first dot starts selected, which matches the start page chosen in getData, since
			// that page maps to ad 0.
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.lunbo_select);
			} else {
				imageViews[i].setImageResource(R.drawable.lunbo_unselect);
			}
			wheel_ll_viewGroup.addView(imageViews[i]);
		}
	}
	
	/**
	 * 轮播图的监听器
	 */
	private class ViewPagerListener implements OnPageChangeListener {
		private ArrayList<SquareAd> modelList;

		public ViewPagerListener(ArrayList<SquareAd> modelList) {
			this.modelList = modelList;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < imageViews.length; i++) {
				// position % ad count gives the shown ad; that dot is set to selected and all
				// other dots to unselected.
				imageViews[position % modelList.size()].setImageResource(R.drawable.lunbo_select);
				if ((position % modelList.size()) != i) {
					imageViews[i].setImageResource(R.drawable.lunbo_unselect);
				}
			}
		}
	}
	/**
	 * 轮播图的适配器
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private Context mContext;
		private ArrayList<SquareAd> modelList;
		private ImageLoader imageLoader;

		public ImagePagerAdapter(Context context, ArrayList<SquareAd> modelList) {
			this.mContext = context;
			this.modelList = modelList;
			imageLoader = ImageLoader.getInstance();
		}


		/**
		 * 删除View
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Returns 0 for no ads, 1 for a single ad so it can't be swiped, and 1000 otherwise so
			// the pages can be swiped in a loop; instantiateItem maps each page back to an ad with
			// position % size.
			if (modelList == null || "".equals(modelList) || modelList.size() == 0) {
				return 0;
			}
			if (modelList.size() == 1) {
				return 1;
			}
			return 1000;
		}

		/**
		 * 初始化View
		 */
		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			ViewHolder holder = null;
			View imageLayout = null;
			if (imageLayout == null) {
				imageLayout = View.inflate(mContext, R.layout.square_index_page, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) imageLayout.findViewById(R.id.home_view_image);
				imageLayout.setTag(holder);
			} else {
				holder = (ViewHolder) imageLayout.getTag();
			}
			final SquareAd model = modelList.get(position % modelList.size());

			int screenWidth = UiUtils.getInstance(mContext).getmScreenWidth();
			String picWidth = modelList.get(position % modelList.size()).getWidth();
			String picHeight = modelList.get(position % modelList.size()).getHeight();
			int height = ((Integer.valueOf(picHeight)) * screenWidth) / (Integer.valueOf(picWidth));
			holder.imageView.getLayoutParams().height = height;
			imageLoader.displayImage(modelList.get(position % modelList.size()).getPicfiles(), holder.imageView,
					Constant.BIG_PICTURE_OPTIONS);
			((ViewPager) view).addView(imageLayout, 0);
			imageLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isurl 0 opens the topic screen with the text prefixed by "#" and ids as the
					// topic id. isurl 1 opens the web view with text as the address. Other values
					// do nothing.
					if (model.getIsurl() == 0) { // 话题
						HuaTi huati = new HuaTi();
						huati.setHuatitext("#" + model.getText());
						huati.setTopicid(model.getIds());
						huati.setType(true);
						Intent intent = new Intent(getActivity(), ThemeActivity.class);
						intent.putExtra("huati", huati);
						getActivity().startActivity(intent);
					} else if (model.getIsurl() == 1) { // 网页
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("web_url", model.getText());
						getActivity().startActivity(intent);
					}
				}
			});
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so a page matches its key only when
			// both are the same view.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	/**
	 * Static holder stored as the page's tag so the image view can be found without another
	 * lookup.
	 */
	public static class ViewHolder {
		ImageView imageView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (wheel_imgs != null) {
			wheel_imgs.startAutoScroll();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (wheel_imgs != null) {
			wheel_imgs.stopAutoScroll();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//进入甄你日历
		case R.id.iv_square_calendar:
			Intent intent=new Intent(getActivity(),CalendarActivity.class);
			startActivity(intent);
			animationForBottom();
			break;
		
		//签到
		case R.id.tv_square_check:
			MobclickAgent.onEvent(getActivity(), "d_sign");
			QGHttpRequest.getInstance().userSign(getActivity(), new QGHttpHandler<SquareMainModel.SignInfo>(getActivity()) {
				
				@Override
				public void onGetDataSuccess(SignInfo data) {
					if(data!=null&&getActivity()!=null){
						initSign(data);
						Intent intent=new Intent(getActivity(),SquareSignSentCoinActivity.class);
						startActivity(intent);
						animationForBottom();
					}
				}
			});
			break;
		
		case R.id.square_super_star_ll:
			Intent super_star_intent=new Intent(getActivity(),SquareSuperStarActivity.class);
			startActivityForNew(super_star_intent);
			break;
			
		case R.id.square_rank_iv:
			Intent rank_intent=new Intent(getActivity(),SquareRankListActivity.class);
			startActivityForNew(rank_intent);
			break;
			
		case R.id.square_nearby_ll:
			Intent nearby_intent=new Intent(getActivity(),SquareNearbyActivity.class);
			startActivityForNew(nearby_intent);
			break;
		// The "more" links open the same list screen as a grid item, but with an empty topic id.
		case R.id.square_hot_topic_more_tv:
			startTopicDetailActivity("hot", "");
			break;
		case R.id.square_red_topic_more_tv:
			startTopicDetailActivity("red", "");
			break;
		}
	}
	
	//蒙层
	private void showLayerMask(){
		View view=new View(getActivity());
		view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		mDialog.show(view);
	}
	
}
