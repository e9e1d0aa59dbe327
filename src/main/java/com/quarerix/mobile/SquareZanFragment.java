/*
 * Shows the sign-in wall of the square screen. A header holds the user's sign-in day count and a
 * sign button, and below it sits a pull-to-refresh XListView of SquareZanItem entries.
 * onCreateView sets up the views in initView and fetches the first page with getSquareZan. The
 * refresh and load-more callbacks page from the uid of the first or last loaded item, adding each
 * new page to the front or back of the shared squareZanItems list before handing that list to the
 * adapter. onTouch decides per gesture whether pull-to-refresh stays enabled.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.XListView;
import com.handmark.pulltorefresh.library.QuickReturnType;
import com.quarerix.mobile.adapter.SquareZanAdapter;
import com.quarerix.mobile.base.BaseFragment;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.SquareMainModel;
import com.quarerix.mobile.model.SquareZan;
import com.quarerix.mobile.model.SquareZanItem;
import com.quarerix.mobile.view.BaseDialog;
import com.quarerix.mobile.view.QuickReturnListViewOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SquareZanFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener,View.OnTouchListener{

	private QuickReturnListViewOnScrollListener scrollListener;
	private XListView lv_square_zan;
	private TextView tv_square,tv_zan,tv_new,tv_square_check,tv_check_num;
	private LinearLayout square_ll;
	private ArrayList<SquareZanItem> squareZanItems;
	private SquareZan squareZan;
	private SquareZanAdapter squareZanAdapter;
	/**
	 * Page size sent with every sign-wall request, converted to a string such as "50".
	 */
	private int len = 50;
	private View headView;
	
	private Context mContext;
	private BaseDialog mDialog;
	/**
	 * Pixel distance a finger may move and still count as a tap, scaled for the device in
	 * onCreateView.
	 */
	private int mTouchSlop;
	
	/**
	 * Coordinates of the latest ACTION_DOWN, kept so ACTION_UP can measure how far the finger
	 * travelled.
	 */
	private float mFirstDownX, mFirstDownY;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_square_zan, null);
		mContext = getActivity();
		mDialog = new BaseDialog(mContext);
		mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
		initView(view);
		// First load: direction "up" with start uid "0" requests the newest page.
		getSquareZan("up", "0", len+"");
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Closes the mask dialog that showLayerMask opened when the calendar screen was launched,
		// so it is gone on return.
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		
	}
	
	private void initView(View view) {
		square_ll = (LinearLayout)view.findViewById(R.id.ll_square_top);
		tv_square = (TextView)view.findViewById(R.id.tv_square);
		tv_square.setOnClickListener(this);
		tv_zan = (TextView)view.findViewById(R.id.tv_zan);
		tv_zan.setOnClickListener(this);
		// Marks this fragment's tab as the selected one in the top bar.
		tv_zan.setSelected(true);
		tv_new = (TextView)view.findViewById(R.id.tv_new);
		tv_new.setOnClickListener(this);
		
		headView = LayoutInflater.from(mContext).inflate(R.layout.activity_square_zan_headview, null);
		headView.findViewById(R.id.iv_square_calendar).setOnClickListener(this);
		tv_square_check = (TextView)headView.findViewById(R.id.tv_square_check);
		tv_square_check.setOnClickListener(this);
		tv_check_num = (TextView)headView.findViewById(R.id.tv_check_num);
		
		headView.setOnTouchListener(this);
		squareZanItems = new ArrayList<SquareZanItem>();
		squareZanAdapter = new SquareZanAdapter(getActivity(), squareZanItems);
		lv_square_zan = (XListView)view.findViewById(R.id.lv_square_zan);
		lv_square_zan.addHeaderView(headView);
		lv_square_zan.setAdapter(squareZanAdapter);
		// Load-more stays off until a request returns a non-empty list, so an empty wall shows no
		// load footer.
		lv_square_zan.setPullLoadEnable(false);
		lv_square_zan.setPullRefreshEnable(true);
		lv_square_zan.setXListViewListener(this);
		
		// Both the list and the header report touches to onTouch, which tracks each gesture from
		// press to release.
		lv_square_zan.setOnTouchListener(this);
		
		addListViewListener();
	}

	private void addListViewListener() {
		int headerHeight = getResources().getDimensionPixelSize(R.dimen.square_menu_height);
		// The top tab bar square_ll is given to the quick-return listener together with the
		// negated menu-height dimension. The empty onRealScroll override adds no scroll handling
		// of its own.
		scrollListener = new QuickReturnListViewOnScrollListener(QuickReturnType.HEADER,square_ll, -headerHeight, null,0) {
					@Override
					protected void onRealScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount) {
					}
		};
		scrollListener.setCanSlideInIdleScrollState(true);
		lv_square_zan.setOnScrollListener(scrollListener);
	}

	private void getSquareZan(final String direction,String startuid,String len){
		QGHttpRequest.getInstance().getSignWall(getActivity(), direction, startuid, len, new QGHttpHandler<SquareZan>(getActivity()) {

			@Override
			public void onGetDataSuccess(SquareZan data) {
				squareZan = data;
				// A null response skips every UI update, as does a fragment that is no longer
				// attached to an activity.
				if (squareZan !=null && !"".equals(squareZan) && getActivity() != null) {
					String days = squareZan.getSignday();
					// Zero days shows the empty-state tip. Any other count is built into an HTML
					// string of head text, day count and foot text, each wrapped in a font tag
					// carrying a color resource's int value, and rendered through Html.fromHtml.
					if (days !=null && Integer.parseInt(days) == 0) {
						tv_check_num.setText(getString(R.string.square_zan_null_tip));
					}else {
						String checkdays = "<font color=\""+ mContext.getResources().getColor(R.color.black) +"\">"+ mContext.getString(R.string.square_check_head) +" </font>"
								+ "<font color=\""+ mContext.getResources().getColor(R.color.square_check_color_normal)+ "\">"+ days +" </font>"
								+ "<font color=\""+ mContext.getResources().getColor(R.color.black) +"\">"+ mContext.getString(R.string.square_check_foot) +" </font>";
						tv_check_num.setText(Html.fromHtml(checkdays));
					}
					int issign = data.getIssign();//1 已签到
					// An issign of 1 means the user has already signed today, so the button takes
					// the finished style and stops taking clicks. Any other value restores the
					// clickable check button.
					if(issign == 1){
						tv_square_check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.square_sign_finish_color));
						tv_square_check.setText(getActivity().getString(R.string.square_sign_finish));
						tv_square_check.setClickable(false);
					}else{
						tv_square_check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.square_check_bg_selector));
						tv_square_check.setText(getActivity().getString(R.string.square_check));
						tv_square_check.setClickable(true);
					}
					if(data.getList() != null && data.getList().size() > 0){
						// Refresh pages are inserted at index 0, and load-more pages go at the
						// end. For example, 3 loaded items plus 2 from an "up" request put the new
						// two at positions 0 and 1, with the old ones at 2 to 4.
						if(direction.equals("up")){
							squareZanItems.addAll(0, data.getList());
						}else{
							squareZanItems.addAll(data.getList());
							if(data.getList().size() == 0){
								lv_square_zan.changeFooterHintNormalText(getResources().getString(R.string.footer_hint_normal_text));
							}
						}
						squareZanAdapter.setList(squareZanItems);
						lv_square_zan.setPullLoadEnable(true);
					}else if(!direction.equals("up")){
						lv_square_zan.changeFooterHintNormalText(getResources().getString(R.string.footer_hint_normal_text));
					}
					
				}
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// This handler serves both refresh and load-more, so both indicators are stopped
				// whichever gesture started the request.
				lv_square_zan.stopLoadMore();
				lv_square_zan.stopRefresh();
			}
			
			
		});
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_square:
		case R.id.tv_zan:
		case R.id.tv_new:
			if (getActivity() != null) {
				((SquareActivity) getActivity()).refreshFragment(view);
			}
			break;
		
			
		case R.id.iv_square_calendar:
			Intent intent = new Intent(mContext, CalendarActivity.class);
			startActivity(intent);
			// A mask dialog covers this screen as the calendar opens, and onResume dismisses it on
			// return.
			showLayerMask();
			animationForBottom();
			break;
		case R.id.tv_square_check://签到
			MobclickAgent.onEvent(getActivity(), "d_sign");
			// On success the returned sign-in's day count is shown and the button is locked.
			QGHttpRequest.getInstance().userSign(getActivity(), new QGHttpHandler<SquareMainModel.SignInfo>(getActivity()) {
				@Override
				public void onGetDataSuccess(SquareMainModel.SignInfo data) {
					String checkdays = "<font color=\""+ mContext.getResources().getColor(R.color.black) +"\">"+ mContext.getString(R.string.square_check_head) +" </font>"
							+ "<font color=\""+ mContext.getResources().getColor(R.color.square_check_color_normal)+ "\">"+ data.getSignday() +" </font>"
							+ "<font color=\""+ mContext.getResources().getColor(R.color.black) +"\">"+ mContext.getString(R.string.square_check_foot) +" </font>";
					tv_check_num.setText(Html.fromHtml(checkdays));
					tv_square_check.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.square_sign_finish_color));
					tv_square_check.setText(getActivity().getString(R.string.square_sign_finish));
					tv_square_check.setClickable(false);
				}
			});
			break;
		default:
			break;
		}
	}
	
	private void showLayerMask() {
		View view = new View(getActivity());
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
				mDialog.show(view);
	}
	
	@Override
	public void onRefresh() {
		// With nothing loaded there is no uid to page from, so the first page is requested again.
		if(squareZanItems != null && squareZanItems.size() > 0){
			String id = squareZanItems.get(0).getUid();
			getSquareZan("up", id, len+"");
		}else{
			getSquareZan("up", "0", len+"");
		}
		
	}
	@Override
	public void onLoadMore() {
		// Without loaded items there is no last uid to page from, so no request is made.
		if(squareZanItems != null && squareZanItems.size() > 0){
			String id = squareZanItems.get(squareZanItems.size()-1).getUid();
			getSquareZan("down", id, len+"");
		}
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		final int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mFirstDownX = x;
			mFirstDownY = y;
			break;
		case MotionEvent.ACTION_UP:
			// For example, with a slop of 8 px, a release 3 px right and 5 px down from the press
			// counts as a tap.
			float disX = Math.abs(x - mFirstDownX);
			float disY = Math.abs(y - mFirstDownY);
			// A tap (movement within touch slop) disables pull-to-refresh so the header can handle the click
			if (disY < mTouchSlop && disX < mTouchSlop){
				lv_square_zan.setPullRefreshEnable(false);
				headView.setOnClickListener(SquareZanFragment.this);
			}else{
				lv_square_zan.setPullRefreshEnable(true);
				headView.setOnClickListener(null);
			}
			break;
			default:
				break;
		}
		// Returning false leaves the event unconsumed, so the list still scrolls and the header
		// still receives clicks.
		return false;
	}
}
