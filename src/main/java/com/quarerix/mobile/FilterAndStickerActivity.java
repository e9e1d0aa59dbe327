/*
 * Shows a local image whose file path arrives in the "imageUrl" extra. Below it is a strip of
 * twelve filter covers, of which one is highlighted at a time, and stickers can be laid over the
 * image. Each sticker is a bitmap returned by CommentEmotionActivity, wrapped in a StickerView
 * that sits over the image frame and is tracked in mStickerViewList. On "next", the shown bitmap
 * is saved as is, or merged with the stickers in list order. The resulting file path is then
 * passed to TopicNewActivity inside an UploadTopic.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.UploadTopic;
import com.quarerix.mobile.utils.ImageUtils;
import com.quarerix.mobile.view.CircleImageView;
import com.quarerix.mobile.view.StickerView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import shouji.gexing.framework.utils.FileUtils;
import shouji.gexing.framework.utils.UiUtils;

/**
 * 滤镜和贴图Activity
 */
public class FilterAndStickerActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request code for the sticker picker; onActivityResult accepts a result only when it carries
	 * this code.
	 */
	public static final int REQUEST_CODE = 10;
	
	/**
	 * Same value as Activity.RESULT_OK, the only result code that adds a sticker.
	 */
	public static final int RESULT_CODE = -1;
	
	/**
	 * 滤镜素材
	 */
	private int[] mFilterCoverResourceIds = {
			R.drawable.filter_01,R.drawable.filter_02,R.drawable.filter_03,
			R.drawable.filter_04,R.drawable.filter_05,R.drawable.filter_06,
			R.drawable.filter_07,R.drawable.filter_09,R.drawable.filter_10,
			R.drawable.filter_11,R.drawable.filter_12,R.drawable.filter_13
	};
	
	/**
	 * 滤镜levels
	 */
	private int[] mFilterLevelArray = { 
			0, //默认
			58,80,40,18,69,
			6,0,0,54,
			12,26
		};
	
	/**
	 * 滤镜的个数
	 */
	public static final int FILTER_COUNT = 12;

	private String mImageUrl;
	
	/**
	 * Optional text that is forwarded to TopicNewActivity only when it is not null.
	 */
	private String mDefaultText;
	
	private HorizontalScrollView mHSV;
	
	private LinearLayout mfilter_list_ll,buttom_ll;
	
	private ImageView mGPUImageView;
	
	private FrameLayout mGPUFL;
	
	private LinearLayout mFilterButtonLL,mStickerButtonLL;
	
	private TextView mFilterTv,mStickerTv;
	
	private View mFilterLine,mStickerLine;
	
	/**
	 * Label names indexed in step with mFilterCoverResourceIds. The array needs at least
	 * FILTER_COUNT entries, or building the strip throws.
	 */
	private String[] mImageFilterArray;
	/**
	 * Labels kept in creation order, so index i belongs to the cover whose view id is i+1.
	 */
	private ArrayList<TextView> allTextViewList;
	/**
	 * Tracks the highlighted cover and its label index, so the next click can return that label to
	 * white.
	 */
	private FrameLayout mSelectedFrameLayout;
	private int lastSelectedTVID = 0;
	
	/**
	 * Bitmap from the async load, used in saveImage only when the ImageView's drawable yields no
	 * bitmap.
	 */
	private Bitmap mSrcBitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_sticker);
		mGPUFL = (FrameLayout) findViewById(R.id.gpu_fl);
		mGPUImageView = (ImageView) findViewById(R.id.gpuimage);
		mHSV = (HorizontalScrollView) findViewById(R.id.filter_list_hsv);
		mfilter_list_ll = (LinearLayout) findViewById(R.id.filter_list_ll);
		mFilterTv = (TextView) findViewById(R.id.filter_tv);
		mStickerTv = (TextView) findViewById(R.id.sticker_tv);
		mImageUrl = getIntent().getStringExtra("imageUrl");
		mDefaultText = getIntent().getStringExtra("mDefaultText");
		fillGPUImageView();
		buttom_ll = (LinearLayout)findViewById(R.id.buttom_ll);
		// Meizu devices get a different bottom bar height from their own dimension resource.
		if("MEIZU".equalsIgnoreCase(Build.BRAND)){//魅族特殊处理
			buttom_ll.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.meizu_filter_and_sticker_buttom_height);
		}
		mFilterButtonLL = (LinearLayout)findViewById(R.id.filter_button_ll);
		mStickerButtonLL = (LinearLayout)findViewById(R.id.sticker_button_ll);
		mFilterLine = findViewById(R.id.filter_line);
		mStickerLine = findViewById(R.id.sticker_line);
		mStickerLine.setVisibility(View.INVISIBLE);
		// Created here because createSticker and mergerBitmap read it, and a picker result can
		// arrive at any time after onCreate.
		mStickerViewList = new ArrayList<StickerView>();
		initUI(); 
	}
	
	private void fillGPUImageView(){
		// Loading is asynchronous, so mSrcBitmap stays null until onLoadingComplete runs with a
		// non-null bitmap.
		ImageLoader.getInstance().loadImage("file://" + mImageUrl, new SimpleImageLoadingListener(){

			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				if(loadedImage != null){
					mSrcBitmap = loadedImage;
					mGPUImageView.setImageBitmap(loadedImage);
				}else{
					// With no decoded bitmap, the ImageView is pointed straight at the file;
					// mSrcBitmap then stays null.
					mGPUImageView.setImageURI(Uri.fromFile(new File(mImageUrl)));
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				mGPUImageView.setImageURI(Uri.fromFile(new File(mImageUrl)));
			}
			
		});
	}

	private void initUI(){
		int mScreenWidth = UiUtils.getInstance(this).getmScreenWidth();
		// Setting the frame height to the screen width makes the preview square when the frame
		// fills the width.
		mGPUFL.getLayoutParams().height = mScreenWidth;
		mFilterTv.setSelected(true);
		dynamicCreateFilerSelector();
	}
	
	/**
	 *  动态创建滤镜选择item
	 */
	private void dynamicCreateFilerSelector(){
		mImageFilterArray = getResources().getStringArray(R.array.image_filter_name);
		allTextViewList = new ArrayList<TextView>();
		boolean isMeizu = "MEIZU".equalsIgnoreCase(Build.BRAND);//魅族
		// FILTER_COUNT must not exceed the length of mFilterCoverResourceIds or of
		// mImageFilterArray.
		for(int i=0;i<FILTER_COUNT;i++){
			RelativeLayout mainLayOut = new RelativeLayout(this);
			LinearLayout.LayoutParams mainLayOutParams = null;
			if(isMeizu){
				mainLayOutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.meizu_music_cover_width), LinearLayout.LayoutParams.MATCH_PARENT);
			}else{
				mainLayOutParams = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.music_cover_width), LinearLayout.LayoutParams.MATCH_PARENT);
			}
			
			mainLayOutParams.gravity = Gravity.CENTER;
			mainLayOut.setLayoutParams(mainLayOutParams);
			mainLayOut.setGravity(Gravity.CENTER);
			// Only the first item gets a left margin and every item gets a right margin, so each
			// gap equals one margin.
			if (i == 0) {
				mainLayOutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.music_cover_margin);
			}
			mainLayOutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.music_cover_margin);
			FrameLayout coverfl = new FrameLayout(this);
			RelativeLayout.LayoutParams coverFLLayoutParams = null;
			if(isMeizu){
				coverFLLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.meizu_music_cover_width), getResources().getDimensionPixelOffset(R.dimen.meizu_music_cover_height));
			}else{
				coverFLLayoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.music_cover_width), getResources().getDimensionPixelOffset(R.dimen.music_cover_height));
			}
			coverFLLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			coverfl.setLayoutParams(coverFLLayoutParams);
			coverfl.setPadding(8, 8, 8, 8);
			CircleImageView cover = new CircleImageView(this);
			FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			coverLayoutParams.gravity = Gravity.CENTER;
            cover.setImageResource(mFilterCoverResourceIds[i]);
            cover.setLayoutParams(coverLayoutParams);
            coverfl.addView(cover);
            Drawable drawable = getResources().getDrawable(R.drawable.music_cover_foreground);
            coverfl.setForeground(drawable);
            // Ids start at 1. For example, cover i=3 gets id 4, its label is placed BELOW id 4,
            // and a click maps 4-1=3 back into allTextViewList.
            coverfl.setId(i+1);
            mainLayOut.addView(coverfl);
            
            TextView text = new TextView(this);
            RelativeLayout.LayoutParams coverTVLayoutParams = null;
            coverTVLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            coverTVLayoutParams.addRule(RelativeLayout.BELOW, i+1);
            int paddingTOP = getResources().getDimensionPixelOffset(R.dimen.music_cover_margin2);
            text.setPadding(0, paddingTOP, 0, 0);
            mainLayOut.addView(text,coverTVLayoutParams);
            text.setGravity(Gravity.CENTER);
            text.setText(mImageFilterArray[i]);
            text.setTextColor(getResources().getColor(R.color.white));
            allTextViewList.add(text);
            mfilter_list_ll.addView(mainLayOut);
            // The first cover starts selected with the highlight color, matching the initial
            // values of mSelectedFrameLayout and lastSelectedTVID.
            if(i==0){
            	coverfl.setSelected(true);
            	mSelectedFrameLayout = coverfl;
            	text.setTextColor(getResources().getColor(R.color.action_bar_bg));
            	lastSelectedTVID = i;
            }
			setFilterCoverClickListener(coverfl);
		}
	}
	
	/**
	 * 为滤镜封面控件设置点击事件
	 * @param filterImageView
	 */
	private void setFilterCoverClickListener(final FrameLayout filterImageView){
		filterImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId()-1;
				// A click on the already selected cover changes no colors; it only reassigns the
				// same view and index below.
				if(!v.isSelected()){
					v.setSelected(true);
					allTextViewList.get(id).setTextColor(getResources().getColor(R.color.action_bar_bg));
					// The earlier cover is unselected only when it is a different view, so its
					// label goes back to white and just one label stays highlighted.
					if(mSelectedFrameLayout != null && mSelectedFrameLayout.isSelected() && mSelectedFrameLayout != v){
						mSelectedFrameLayout.setSelected(false);
						allTextViewList.get(lastSelectedTVID).setTextColor(getResources().getColor(R.color.white));
					}
				}
				mSelectedFrameLayout = (FrameLayout)v;
				lastSelectedTVID = id;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			backAction();
			break;
		case R.id.next_tv:
			//保存图片
			saveImage();
			break;
		case R.id.filter_tv:
			// Switching back to the filter tab shows the strip that createSticker hid and swaps
			// the tab colors to favor filters.
			if(mHSV.getVisibility() != View.VISIBLE){
				mHSV.setVisibility(View.VISIBLE);
			}
			mFilterTv.setSelected(true);
			mFilterLine.setVisibility(View.VISIBLE);
			mFilterButtonLL.setBackgroundColor(Color.parseColor("#000000"));
			mStickerTv.setSelected(false);
			mStickerLine.setVisibility(View.INVISIBLE);
			mStickerButtonLL.setBackgroundColor(Color.parseColor("#292f2d"));
			break;
		case R.id.sticker_tv:
			//贴图
			chooseSticker();
			break;
		default:
			break;
		}
	}
	
	private void backAction() {
		finish();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backAction();
	}
	
	/**
	 * 选贴图
	 */
	private void chooseSticker(){
		Intent intent = new Intent(FilterAndStickerActivity.this,CommentEmotionActivity.class);
		startActivityForResult(intent, REQUEST_CODE);
		animationForBottom();//底部进入动画
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sticker is added only when the request code, RESULT_CODE and non-null data all match.
		// The bitmap is read under the key "reslutImage", which must match the sender's key
		// exactly, and createSticker ignores a null bitmap.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_CODE && data != null){
			Bitmap resultBitmap = data.getParcelableExtra("reslutImage");
			//图片水印
			createSticker(resultBitmap);
		}
	}
	
	/**
	 * 保存编辑图片
	 */
	private void saveImage(){
		Bitmap srcBitmap = null;
		try {
			// A null drawable or one that is not a BitmapDrawable throws here and is caught. The
			// code then falls back to mSrcBitmap, and if that is also null, nothing is saved and
			// the screen stays open.
			srcBitmap = ((BitmapDrawable)mGPUImageView.getDrawable()).getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(srcBitmap == null){
			if(mSrcBitmap != null){
				mergerBitmap(mSrcBitmap);
			}
		}else{
			mergerBitmap(srcBitmap);
		}
		
	}
	
	private void mergerBitmap(Bitmap srcBitmap){
		String filePath = null;
		//将贴图与图片合并
		if(mStickerViewList.size() == 0){
			//直接保存图片到指定目录
			filePath = saveBitmap(srcBitmap);
		}else{
			// Stickers are merged in list order, each result feeding the next call. Only the last
			// call writes a file and returns its path. With three stickers, for example, two
			// watermarkBitmap calls run and then one watermarkBitmapWidthPath.
			for(int i=0;i<mStickerViewList.size();i++){
				StickerView stickerView = mStickerViewList.get(i);
				Bitmap bitmap = stickerView.getBitmap();
				if(i != mStickerViewList.size()-1){
					srcBitmap = ImageUtils.watermarkBitmap(this, srcBitmap, bitmap);//合并但不保存图片
				}else{
					filePath = ImageUtils.watermarkBitmapWidthPath(this, srcBitmap, bitmap);//合并并保存图片
				}
			}
		}
		// A null path, from a failed save, leaves the user on this screen with no message.
		if(filePath != null){
			UploadTopic uploadTopic = new UploadTopic();
			uploadTopic.setType(1);
			uploadTopic.setPicFile(filePath);
			Intent intent = new Intent(this, TopicNewActivity.class);
			intent.putExtra("uploadTopic", uploadTopic);
			if(mDefaultText != null){
				intent.putExtra("mDefaultText", mDefaultText);
			}
			startActivityForNew(intent);
			// This screen closes only after the next activity has been started with the saved file
			// path.
			superFinish();
		}
	}
	
	private String saveBitmap(Bitmap bitmap){
		FileOutputStream fos = null;
		String datePath = null;
		try{  
		    // The root directory comes from FileUtils.getSavePath and is given a trailing slash
		    // only when it lacks one, so the path never holds "//".
		    String rootPath = FileUtils.getSavePath(this, 2097152L);
		    String slash = "/";
			if(rootPath.endsWith("/")){
				slash = "";
			}
		    String dcimPath = rootPath+slash+"DCIM/Camera/";  
		    // The file name is the current time in milliseconds plus the extension, so two saves
		    // in the same millisecond would use the same path.
		    String dateStr = String.valueOf(System.currentTimeMillis());
			datePath = dateStr + Constant.IMAGE_EXTENSION;
		    datePath = dcimPath + datePath; //添加存储的路径   
		    new File(dcimPath).mkdirs();
		    // Any exception here ends with a null return.
		    fos=new FileOutputStream(datePath);  
		    BufferedOutputStream bos= new BufferedOutputStream(fos);  
		    // The output is JPEG at quality 90, whatever Constant.IMAGE_EXTENSION says.
		    bitmap.compress(Bitmap.CompressFormat.JPEG,90, bos);  
		      
		    bos.flush();  
		    bos.close(); 
		    // The media-scan broadcast makes the new file appear in the system gallery.
		    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+datePath)));// 把文件插入到系统图库  
		}catch(Exception e){  
		    e.printStackTrace();  
		    datePath = null;
		}finally{
			// The finally block closes the file stream even when an exception hit before bos.close
			// ran.
			if(fos != null){
				try{
					fos.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return datePath;
	}
	
	private ArrayList<StickerView> mStickerViewList;
	private void createSticker(Bitmap bitmap){
		if(bitmap != null){
			// Adding a sticker hides the filter strip and takes the highlight off the filter tab;
			// the sticker tab's selected state is not changed here.
			mHSV.setVisibility(View.INVISIBLE);
			// 设置字体颜色
			mFilterTv.setSelected(false);
			mFilterLine.setVisibility(View.INVISIBLE);
			mFilterButtonLL.setBackgroundColor(Color.parseColor("#292f2d"));
			// Each sticker that is currently editable calls switchControlButton before the new one
			// is added.
			for(int i=0;i<mStickerViewList.size();i++){
				StickerView stickerView = mStickerViewList.get(i);
				if(stickerView.isEditable()){
					stickerView.switchControlButton();
				}
			}
			final StickerView mStickerView = new StickerView(this);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The new sticker spans the parent's width and is aligned top and bottom with the
			// image frame, so it covers the preview. These rules take effect only when the frame's
			// parent is a RelativeLayout.
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.gpu_fl);
			params.addRule(RelativeLayout.ALIGN_TOP, R.id.gpu_fl);
			ViewGroup parentRL = (ViewGroup)mGPUFL.getParent();
			parentRL.addView(mStickerView, params);
			mStickerViewList.add(mStickerView);
			mStickerView.setWaterMark(bitmap);
			// Deleting a sticker removes it from both the view tree and mStickerViewList, so
			// mergerBitmap leaves it out of the saved image.
			mStickerView.setOnStickerDeleteListener(new StickerView.OnStickerDeleteListener(){
				@Override
				public void onDelete(StickerView sticker) {
					ViewGroup parentRL = (ViewGroup)mGPUFL.getParent();
					parentRL.removeView(sticker);
					mStickerViewList.remove(sticker);
				}
			});
		}
	}
}
