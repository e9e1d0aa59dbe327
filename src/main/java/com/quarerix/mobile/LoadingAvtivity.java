/*
 * Splash screen that reads a first-launch flag, asks the application object to start location and
 * loading-URL work, and then advances through a chain of Handler messages. onResume queues
 * TIME_WHAT after one second, and onPause drops pending TIME_WHAT and TIME_END, so leaving the
 * screen pauses the sequence. On first launch it clears the flag and opens TipsActivity. Otherwise
 * it may show a cached loading picture for two seconds, then starts TabMainActivity and finishes
 * 500 ms later. With a cached picture, the main screen opens about 3 s after resume and the splash
 * closes at about 3.5 s.
 */
package com.quarerix.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;

import java.io.File;

import shouji.gexing.framework.utils.DebugUtils;
import shouji.gexing.framework.utils.SpUtils;
import shouji.gexing.framework.utils.UiUtils;

public class LoadingAvtivity extends BaseActivity {
    public static final int TIME_WHAT  = 1;
    public static final int LOADING_SECOND = 1;
    private int  time = 1;
    public static final int TIME_END = 2;
    public static final int TIME_FINISH = 3;
    private ImageView loading_pic_iv;
    private MyApplication mApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_loading);
		mApp = MyApplication.getInstance();
		// Defaults to true when nothing is stored, so a fresh install counts as a first launch.
		mApp.isFirstApp = SpUtils.getFromLocal(this,"isFirst", true);
		
		MyApplication.getInstance().initLocation();
		DebugUtils.error("Screen--------Width : " +UiUtils.getInstance(this).getmScreenWidth()+"-------height :"+ UiUtils.getInstance(this).getmScreenHeight());
		MyApplication.getInstance().getLoadingUrl();
		loading_pic_iv =(ImageView) findViewById(R.id.loading_pic_iv);
	}
    
	@Override
	protected void onResume() {
		super.onResume();
		mHandlder.sendEmptyMessageDelayed(TIME_WHAT, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// TIME_FINISH is not removed, so once TabMainActivity has been started the splash still
		// closes even if paused.
		mHandlder.removeMessages(TIME_WHAT);
		mHandlder.removeMessages(TIME_END);
	}
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlder = new Handler(){
	    public void handleMessage(android.os.Message msg) {
	          if(msg.what == TIME_WHAT){
	        	  if(mApp.isFirstApp){
	        		  // finish only marks the activity to close, so the save and the start below
	        		  // still run in this same call.
	        		  finish();
	  				  // Storing false makes every later launch take the else branch.
	  				  SpUtils.saveToLocal(LoadingAvtivity.this,"isFirst" ,false );
	        		  startActivityForNew(new Intent(LoadingAvtivity.this,TipsActivity.class));
	        	  }else{ 
	        	        SharedPreferences preferences = getSharedPreferences("tutu",
	        					Context.MODE_PRIVATE);
	        			String picUrl = preferences
	        			  .getString("loading_pic_url", "");
		        		DebugUtils.error("loading picUrl--------"+picUrl);
		        		// The picture is shown only when this disc-cache lookup finds a file, so
		        		// an uncached URL is never fetched at this point.
		        		File temp = ImageLoader.getInstance().getDiscCache().get(picUrl);
	        	          // Show the cached loading picture for a while before moving on
	        	          if(picUrl != null && !picUrl.equals("") && temp != null ){
	        	        	  loading_pic_iv.setVisibility(View.VISIBLE);
	        	        	  ImageLoader.getInstance().displayImage(picUrl, loading_pic_iv);
	        	        	   mHandlder.sendEmptyMessageDelayed(TIME_END, 2000);
	        	          }else{
	        	        	  // With no usable picture there is nothing to wait for, so the next
	        	        	  // step runs without delay.
	        	        	  mHandlder.sendEmptyMessage(TIME_END);
	        	          }

	        		  }

      	    }else if(msg.what == TIME_END){
      		    startActivityForNew(new Intent(LoadingAvtivity.this,TabMainActivity.class));
   		        // The splash stays open for 500 ms after the main screen is requested, then
   		        // TIME_FINISH closes it.
   		        mHandlder.sendEmptyMessageDelayed(TIME_FINISH, 500);
      	    }else if(msg.what == TIME_FINISH){
      	        finish();
      	    }
	    }
    };
}
