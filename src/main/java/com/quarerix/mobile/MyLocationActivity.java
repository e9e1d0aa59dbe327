/*
 * Lets the user pick a place near the coordinates stored in MyApplication and hands its uid and
 * name back to the caller. On create, a reverse geocode of those coordinates fills list with
 * nearby points, marking the one whose uid equals the incoming pointid extra as selected. Typing
 * in the search field runs a nearby keyword search, and its results replace the adapter content
 * with filterlist. The search flag tells which of the two lists a tap indexes into. temp_list and
 * select_pos hold the chosen row, which setFinishResult reads when the screen closes by a tap, the
 * back icon or the back key.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarerix.mobile.adapter.MyLocationAdapter;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.model.MyLocationModel;
import com.quarerix.mobile.view.ClearEditText;

import java.util.ArrayList;

public class MyLocationActivity extends BaseActivity implements View.OnClickListener ,OnGetGeoCoderResultListener,OnGetPoiSearchResultListener{
	private MyLocationAdapter adapter;
	private PullToRefreshListView listView;
	private ClearEditText  mClearEditText;
	private InputMethodManager mInputMethodManager;
	/**
	 * Index of the selected row within temp_list; -1 means nothing is selected, and
	 * setFinishResult then adds no extras.
	 */
	private int select_pos = -1;
	private RelativeLayout search_click_rl;
	private RelativeLayout titile_edit_rl;
	/**
	 * Points at either list or filterlist, whichever the adapter showed when it was last set, so
	 * select_pos can be resolved against the right rows.
	 */
	private ArrayList<MyLocationModel> temp_list;
	private ArrayList<MyLocationModel> filterlist;
	private ArrayList<MyLocationModel> list = new ArrayList<MyLocationModel>();
	private double Lat;
	private double lon;
	private PoiSearch mPoiSearch;
	private GeoCoder mSearch = null;
	public final static String KEY_POINTID = "pointid";
	public final static String KEY_POINTTEXT = "pointtext";
	/**
	 * True while the adapter shows keyword results; set by onGetPoiResult and cleared by the
	 * cancel button or a reverse geocode result.
	 */
	private boolean search = false;
	private String poiid = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_loaction);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		Lat = MyApplication.getInstance().getLatitude();
		lon = MyApplication.getInstance().getLongitude();
		// May be null when the caller passes no point id; onGetReverseGeoCodeResult checks for
		// null before comparing uids.
		poiid = getIntent().getStringExtra(KEY_POINTID);
		// initDate has to run before initView, because it creates mPoiSearch, which getData needs
		// as soon as the text watcher added in initView fires.
		initDate();
		initView();
	}
	
	private void initDate() {
		LatLng ptCenter = new LatLng(Lat, lon);
		// The answer comes back through the listener registered above, in
		// onGetReverseGeoCodeResult, which builds list.
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	}

	private void initView() {
		adapter = new MyLocationAdapter(this);
		listView = (PullToRefreshListView) findViewById(R.id.my_location_listview);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setAdapter(adapter);
		this.findViewById(R.id.my_location_iv_back).setOnClickListener(this);
		listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				int position;
				// One row comes before the items, so pos 1 is item 0. Positions 0 and 1 both map
				// to 0, and for example pos 3 maps to item 2.
				if(pos - 1 > 0){
					position = pos - 1;
				}else{
					position = 0;
				}
				// Index into the list the adapter is currently showing, so the tapped position
				// matches the same model.
				if(search){
					temp_list = filterlist;
				}else {
					temp_list = list;
				}
				temp_list.get(position).setSelect(true);
				// The old mark is cleared only while select_pos still fits this list, because it
				// may have been set against the other, longer list.
				if(select_pos != -1 && select_pos < temp_list.size()){
					temp_list.get(select_pos).setSelect(false);
				}
				select_pos = position;
				adapter.setList(temp_list);
				// The result is set before finish so the caller receives the uid and name of the
				// row just chosen.
				setFinishResult();
				finish();
			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.my_location_filter_edit);
		mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Left-aligned while the user is typing and centered when the field is idle.
					mClearEditText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				}else {
					mClearEditText.setGravity(Gravity.CENTER);
				}
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke starts a new nearby search with the whole current text; results
				// arrive in onGetPoiResult.
				getData(s.toString());		
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		search_click_rl = (RelativeLayout) findViewById(R.id.my_location_search_click_rl);
		search_click_rl.setOnClickListener(this);
		titile_edit_rl = (RelativeLayout) findViewById(R.id.my_location_title_edit_rl);
		this.findViewById(R.id.my_location_search_tv_cancle).setOnClickListener(this);
	}
	public void getData(String keyword) {
		// Searches around the same coordinates that the reverse geocode used.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(new LatLng(Lat,lon)).keyword(keyword));
	}
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.my_location_iv_back:
			setFinishResult();
			finish();
			break;
		// Cancel brings back the search button row, hides the edit row and the keyboard, and shows
		// list again; search is reset so later taps index list rather than filterlist.
		case R.id.my_location_search_tv_cancle:
			if(search_click_rl.getVisibility() == View.GONE){
				search_click_rl.setVisibility(View.VISIBLE);
			}
			if(titile_edit_rl.getVisibility() == View.VISIBLE){
				titile_edit_rl.setVisibility(View.GONE);
			}
			mInputMethodManager.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
			search = false;
			adapter.setList(list);
			break;
		// Swaps the search button row for the edit row, then focuses the field and opens the
		// keyboard on it.
		case R.id.my_location_search_click_rl:
			if(search_click_rl.getVisibility() == View.VISIBLE){
				search_click_rl.setVisibility(View.GONE);
			}
			if(titile_edit_rl.getVisibility() == View.GONE){
				titile_edit_rl.setVisibility(View.VISIBLE);
			}
			mClearEditText.requestFocus();
			mInputMethodManager.showSoftInput(mClearEditText, 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Both searchers are released before super.onDestroy.
		if (mSearch != null) {
			mSearch.destroy();
		}
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is stored here so it is already in place when the default back handling
		// closes the screen.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			setFinishResult();
		} 
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * With no selected row, or before temp_list is set, the intent carries no extras. The caller
	 * receives TopicNewActivity.REQUEST_CODE_LOCATION as the result code.
	 */
	private void setFinishResult() {
		Intent intent = new Intent();
		if(select_pos > -1 && temp_list != null){
			intent.putExtra(KEY_POINTID, temp_list.get(select_pos).getPoninfo().uid);	
			intent.putExtra(KEY_POINTTEXT, temp_list.get(select_pos).getPoninfo().name);	
		}
		setResult(TopicNewActivity.REQUEST_CODE_LOCATION, intent);
	}
	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// An empty or missing result adds nothing, but the steps after this branch still reset
		// search and show list.
		if (reverseGeoCodeResult == null || reverseGeoCodeResult.getPoiList() == null || reverseGeoCodeResult.getPoiList().size() <= 0) {
			
		} else {
			for (int i = 0; i < reverseGeoCodeResult.getPoiList().size(); i++) {
				MyLocationModel model = new MyLocationModel();
				model.setPoninfo(reverseGeoCodeResult.getPoiList().get(i));
				// Each point adds exactly one model, so i is also that model's index in list when
				// list starts empty.
				if(poiid != null && poiid.equals(reverseGeoCodeResult.getPoiList().get(i).uid)){
					model.setSelect(true);
					select_pos = i;
				}else{
					model.setSelect(false);
				}
				// Models are appended to list, not swapped in.
				list.add(model);
			}
		}
		search = false;
		temp_list = list;
		adapter.setList(list);
	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
		
	}
	@Override
	public void onGetPoiResult(PoiResult result) {
		// With no points, the adapter keeps its previous content and search is unchanged.
		if (result.getAllPoi() == null) {

		} else {
			// A fresh list is built for each response, and every row starts unselected, so no
			// earlier selection carries into new results.
			filterlist = new ArrayList<MyLocationModel>();
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				MyLocationModel model = new MyLocationModel();
				model.setSelect(false);
				model.setPoninfo(result.getAllPoi().get(i));
				filterlist.add(model);
				Log.e("SearchResult", "address:" + result.getAllPoi().get(i).address + "   name:" + result.getAllPoi().get(i).name + "  uid:" + result.getAllPoi().get(i).uid);
			}
			search = true;
			adapter.setList(filterlist);
		}
	}
}
