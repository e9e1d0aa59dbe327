/*
 * Lets the user pick a time window of a local video, preview it and clip it to a new file.
 * onCreate checks the duration passed in the intent and sizes the timeline from the screen width.
 * The first onResume then, after a short delay, probes the video with MediaEditor, starts a thread
 * that decodes one frame every interval seconds into PNG files in the cache dir, and measures one
 * timeline cell. Each saved frame is posted to mhandler, which appends it to mList for the strip
 * adapter. The draggable touch_view frame's offset and width, together with the strip's first
 * visible position, become start and end milliseconds for preview and for clipping, and the clip
 * runs on its own thread and reports back through mhandler.
 */
package com.quarerix.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.tutu.jni.MediaEditor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.utils.BitmapUtils;
import com.quarerix.mobile.utils.RecoderUtil;
import com.quarerix.mobile.utils.VideoToTopicUtil;
import com.quarerix.mobile.view.HorizontalListView;
import com.quarerix.mobile.view.MakeVideoDialog;
import com.quarerix.mobile.view.QingGuoVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.UiUtils;

/**
 * 裁剪视频
 */
public class CropVideoActivity extends Activity{
	
	/**
	 * Source path from the "videoPath" extra; used for decoding, for the preview URI and as the
	 * clip input.
	 */
	private String videoPath;
	/**
	 * Length in ms from the "videoTime" extra; setup only continues when it is above 3990 and at
	 * most 180000.
	 */
	private long videoTime;
	/**
	 * Thumbnail decode size. decodeVideoFile replaces both values with the source size divided by
	 * 3 when either side exceeds 640, else by 2; for example 1280x720 becomes 426x240.
	 */
	public int IMAGE_WIDTH=400;
	public int IMAGE_HEIGHT=400;
	private int mScreenWidth;
	/**
	 * Strip of decoded frames that the touch frame sits over; its first visible position is the
	 * coarse part of every time calculation.
	 */
	private HorizontalListView horizontalListView;
	
	/**
	 * Cleared by the clip dialog's dismiss listener, so a clip that finishes after the dialog was
	 * closed does not open the topic screen.
	 */
	private boolean sendToTargetFlag = true;
	private ImageView startImageView;
	/**
	 * Native editor shared by the frame thread, the clip thread and onDestroy. After
	 * decodeVideoFile it is open at thumbnail size; the clip thread creates a new one if it is
	 * null.
	 */
	private MediaEditor mMediaEditor;
	
    /**
     * Also used as a message code in mhandler that reapplies the touch frame's layout.
     */
    private static final int TOUCH_VIEW_PADDING = 7;
	/**
	 * Fixed 10 s step between neighbouring timeline labels.
	 */
	private static final int SPACE_TIME=10000;

	/* 触摸框宽度 */  
    private int touchRectWidth = 50;
    /* 触摸时的左边位置 */  
    private int mLastX;  
    /* 触摸的方向 */  
    private int touchDirection;  
    
    
    /**
     * Set by backAtion; the frame thread checks it on every pass, then stops and empties its cache
     * folder.
     */
    private boolean hasExit=false;
	
	private FrameLayout touchViewFL;
	private int mFirstVisibleIndex;
	private int mLastVisibleIndex;
	private HorizontalListViewAdapter mListViewAdapter;
	/**
	 * Absolute paths of the saved frames in decode order; the adapter reads the same list, and
	 * changeImage indexes it.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	

	private ImageView playVideoImageView;
	private RelativeLayout startRelativeLayout;
	private QingGuoVideoView mVideoView;
	/**
	 * Seconds elapsed in the current preview; startRecodeTime compares it with playTime.
	 */
	private int playCount;
	/**
	 * Length of the selection in whole seconds, recomputed from the frame width before each
	 * preview or clip.
	 */
	private int playTime;
	private TextView textview01;
	private TextView textview02;
	private TextView textview03;
	private TextView textview04;
	
	/**
	 * Passed unchanged to VideoToTopicUtil after a successful clip.
	 */
	private String mDefaultText;
	
	/* 左标移动时的计数，每两次移动才处理一次 */
	private int leftMoveCount = 0;
	/**
	 * Set once decodeVideoFile has reopened the editor at thumbnail size.
	 */
	private boolean videoDecodeStatus = false;
	private boolean flag = true;
	
	private int maxRectWidth; //当Rect为全屏时的宽度值
	private int cellWidth; //时间轴上一格的像素宽度
	private int interval;   //间隔的时间  秒
	/**
	 * Capacity is a quarter of the heap limit counted in KB, as computed in onCreate.
	 */
	private LruCache<Integer, Bitmap> imagesCahce;
	public int rotation;
	/**
	 * Message codes handled by mhandler; LEFT and RIGHT record which edge a touch grabbed, and
	 * COUNT is the move-count threshold in moveRectView.
	 */
	public static final int GET_ONE_IMAGE=0;
	public static final int CLIP_VIDEO_OK=5;
	public static final int DECODE_ERROR=4;
	public static final int CLIP_VIDEO_ERROR=6;
	public static final int LEFT=0;
	public static final int RIGHT=1;
	public static final int COUNT=2;
	
	//剪出的视频的保存路径
	String outMediaFilePath; 
	/**
	 * Created on the main thread, so every case below runs on the UI thread even when the message
	 * comes from a worker.
	 */
	private Handler mhandler=new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_ONE_IMAGE:
				
				// Path of a PNG that the frame thread has just written.
				final String filePath=(String) msg.obj;
				mList.add(filePath);
				mListViewAdapter.notifyDataSetChanged();
				// Only the first frame is loaded into the large preview; later frames only go into
				// the strip.
				if(!hasDefault){
					hasDefault=true;
					//液晶屏默认加载第一帧显示
					imageLoader.displayImage("file://"+filePath, startImageView);
				}
				
				
				break;

			// obj holds the output file path written by startMediaClip.
			case CLIP_VIDEO_OK:
				
				//新建一个加载toTopic的界面
				if(sendToTargetFlag){
					VideoToTopicUtil util = new VideoToTopicUtil(CropVideoActivity.this, mDefaultText, (String)msg.obj);
					util.toTopic();
				}
				break;
				
			case CLIP_VIDEO_ERROR:
				// The clip dialog is dismissed here on failure; on success it is left for the next
				// screen.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				Toast.makeText(getApplicationContext(), CropVideoActivity.this.getResources().getString(R.string.deal_err), 0).show();
				break;
				
			// Repeats the layout set up in initView: full width maxRectWidth, a negative left
			// margin equal to the frame margin, and matching side padding, so both grab zones
			// reach past the strip edges.
			case TOUCH_VIEW_PADDING:
				touchViewFL = (FrameLayout) findViewById(R.id.touch_view);
				
				FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(maxRectWidth,
						FrameLayout.LayoutParams.MATCH_PARENT);
				
				layoutParams1.leftMargin = -CropVideoActivity.this.getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin);
				touchViewFL.setLayoutParams(layoutParams1);
				touchViewFL.setPadding(CropVideoActivity.this.getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin),
						0, CropVideoActivity.this.getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin), 0);
				break;
				
			default:
				break;
			}
		};
	};
	
	private boolean hasDefault = false;
	private ImageLoader imageLoader;
	
	/**
	 * Options used for strip thumbnails; the memory cache is turned on only when the application
	 * reports is_max_version.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()//
		    .imageScaleType(ImageScaleType.EXACTLY)//
		    .bitmapConfig(Bitmap.Config.RGB_565)// RGB_565 for lower memory, ARGB_8888 for higher memory
		    .showImageOnLoading(R.drawable.default_img)//
		    .showImageForEmptyUri(R.drawable.default_img)//
		    .considerExifParams(true)
		    .cacheInMemory(MyApplication.getInstance().is_max_version)//最大内存的版本才可以启动高速缓存
		    .build();
	/**
	 * Progress dialog shared by frame loading and clipping; the frame thread dismisses it and sets
	 * it to null when it stops.
	 */
	MakeVideoDialog dialog;
	
	
	private long lastRunTime;

	/**
	 * True when Build.BRAND equals "MEIZU" ignoring case, which switches every cell size to the
	 * meizu_framell_height dimension.
	 */
	private boolean isMeiZu = false;

	/**
	 * Makes onResume start decoding only on the first resume.
	 */
	boolean isFristComeIn = true;
	//判断是否一次性获取所有的图片信息标示
	private boolean finishGetImg = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_video);
		
		// getIntentOfVideoTime returns true only after it has already finished the activity, so no
		// further setup runs.
		if(!this.getIntentOfVideoTime()){
			//判断是否是魅族的机型
			this.isMERZUPhone();
			mMediaEditor = new MediaEditor();
			imageLoader=ImageLoader.getInstance();
			// Heap limit in KB; a quarter of it is the cache capacity.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int cacheSize = maxMemory / 4;
			imagesCahce=new LruCache<Integer, Bitmap>(cacheSize);
			this.initView();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before anything else, so later resumes do nothing here.
		if(isFristComeIn){
			isFristComeIn = false;
			showDialog(true);
			// The 100 ms delay lets the view be shown first. The order matters: decodeVideoFile
			// sets IMAGE_WIDTH and IMAGE_HEIGHT and reopens the editor before the frame thread
			// sizes its buffers from them.
			mhandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					decodeVideoFile();
					getImages();
					getOneCellWidth();
				}
			}, 100);
		}
	}
	
	/**
	 * 判断是否是魅族的机型
	 */
	private void isMERZUPhone(){
		// Besides the brand check, this fills mScreenWidth, maxRectWidth and interval, which
		// initView and every timeline calculation depend on, so it must run before initView.
		this.isMeiZu = "MEIZU".equalsIgnoreCase(android.os.Build.BRAND);
		// 得到屏幕的宽度和高度
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
		mScreenWidth = mDisplayMetrics.widthPixels;
		// Screen width plus the frame margin on both sides, minus the strip padding on both sides;
		// for example 1080 + 2*20 - 2*20 = 1080.
		maxRectWidth =  mScreenWidth  + getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin) * 2 - getResources().getDimensionPixelOffset(R.dimen.framell_padding)*2;
		if(this.isMeiZu){
			// The strip width divided by one square cell (frame height minus both paddings) gives
			// how many thumbnails fit, and 30 s is spread across them. For example
			// (1080-40)/(170-40) = 8 cells, so 30/8 = 3 s per frame with integer division.
			interval = 30/((mScreenWidth-getResources().getDimensionPixelOffset(R.dimen.framell_padding)*2)/(getResources().getDimensionPixelSize(R.dimen.meizu_framell_height)-getResources().getDimensionPixelSize(R.dimen.framell_padding)*2));
		}else{
			interval = 30/((mScreenWidth-getResources().getDimensionPixelOffset(R.dimen.framell_padding)*2)/(getResources().getDimensionPixelSize(R.dimen.framell_height)-getResources().getDimensionPixelSize(R.dimen.framell_padding)*2));
		}
	}
	
	/**
	 * 获取intent中的值，主要是视频路径和视频时间长度
	 * @return
	 */
	private boolean getIntentOfVideoTime(){
		videoPath=getIntent().getStringExtra("videoPath");
		videoTime=getIntent().getLongExtra("videoTime", 0);
		mDefaultText = getIntent().getStringExtra("mDefaultText");
		// Longer than 180 s is rejected as too long; 3990 ms or less is rejected as too short.
		if(videoTime>180000){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_too_long), 0).show();
			finish();
			overridePendingTransition(R.anim.main_translatexf100to0,R.anim.main_translatex0to100);
			return true;
		}else if(videoTime<=3990){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.video_too_short), 0).show();
			finish();
			overridePendingTransition(R.anim.main_translatexf100to0,R.anim.main_translatex0to100);
			return true;
		}
		return false;
	}
	
	/**
	 * 获取视频缩略图
	 */
	private void getImages(){
		// Decoding runs off the UI thread; results come back through GET_ONE_IMAGE messages.
		new Thread(new getImageRunnable()).start();
	}
	
	private void getOneCellWidth(){
		// The 500 ms delay gives the labels time to be laid out before they are measured.
		mhandler.postDelayed(new Runnable() {	
			@Override
			public void run() {
				
				int[] textview01Lab = new int[2];
				textview01.getLocationOnScreen(textview01Lab);
				int[] textview02Lab = new int[2];
				textview02.getLocationOnScreen(textview02Lab);
				int x1 = textview01Lab[0];
				int x2 = textview02Lab[0];
				
				// The pixel distance between the first two labels divided by 5; labels 500 px
				// apart give cellWidth 100.
				cellWidth = (x2-x1)/5;
				
			}
		}, 500l);
	}
	
	
	
	 /**
	  * Decodes frames one at a time until the end of the video, a decode failure or exit, saving
	  * each as a PNG and posting its path to mhandler.
	  */
	 class getImageRunnable  implements Runnable{
        /**
         * Frame index; it starts at 1, so the first frame is taken at interval seconds, not at 0.
         */
        private int count = 1;
        
		@Override
		public void run() {
			// Lowest priority keeps decoding from slowing down the UI thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
			// Four bytes per pixel from the decoder, repacked into one int per pixel for
			// Bitmap.createBitmap.
			byte[] imgBuf = new byte[IMAGE_WIDTH*IMAGE_HEIGHT*4]; 
			boolean isLast = false;
			int[] imgIBuf = new int[IMAGE_WIDTH*IMAGE_HEIGHT]; 
			//新建一个文件夹，缓存图片
			File AppRootCache = CropVideoActivity.this.getCacheDir();
			final File imgCacheDir = new File(AppRootCache, IMG_CACHE); 
			// Clears frames left over from an earlier run before new ones are written.
			if(imgCacheDir.exists()){
				deleteTempImages(imgCacheDir);//删除临时提示图
			}
			imgCacheDir.mkdir();
			while (true) {
				try {
					if(hasExit && imgCacheDir.exists()){
						deleteTempImages(imgCacheDir);//删除临时提示图
						break;
					}
					// With interval 3 and a 10000 ms video the times are 3000, 6000 and 9000; the
					// next one, 12000, exceeds the length, so it is clamped to 9000 and marked as
					// the last.
					long time = interval*1000*count;
					count++;
					if(time>videoTime){
						time = videoTime - 1000;
						//最后一帧图片了，不再循环
						isLast = true;
					}
						if(mMediaEditor!=null){
							// A failed decode ends the loop, which leaves finishGetImg false.
							if(decodeOneImageAt(time, imgBuf)){
								for(int i=0; i<IMAGE_WIDTH*IMAGE_HEIGHT; i++){
									// The shifts place byte 3 in the alpha position and bytes 0, 1
									// and 2 in red, green and blue of Android's ARGB int.
									imgIBuf[i] = ((imgBuf[i*4+3]&0xff)<<24)
												|((imgBuf[i*4]&0xff)<<16)
												|((imgBuf[i*4+1]&0xff)<<8)
												|(imgBuf[i*4+2]&0xff);
								}
								Bitmap bmp=Bitmap.createBitmap(imgIBuf, IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
								
								// Files are named by the current time in ms, so they sort in
								// decode order.
								File file = new File(imgCacheDir,System.currentTimeMillis()+".png");
								
								if(bmp!=null){
									try {
										//获取图片转正后的bitmap
										bmp = BitmapUtils.getRectRotateBitmap(bmp, rotation);
										FileOutputStream out = new FileOutputStream(file);
										try {
											bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
										} finally {
											out.close();
										}
										// Only the path crosses threads; the UI side loads the PNG
										// through the image loader.
										Message mesg=new Message();
										mesg.what=GET_ONE_IMAGE;
										mesg.obj=file.getAbsolutePath();
										CropVideoActivity.this.mhandler.sendMessage(mesg);
										
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
								}
							}else{
								break;
							}
						}else{
							break;
						}
						//最后一帧图片了，不再循环
						if(isLast){
							// finishGetImg is what unlocks the make button in onClick.
							finishGetImg = true;
							if(dialog!=null){
									dialog.dismiss();
									dialog = null;
							}
							break;
						}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Covers the early exits, so the loading dialog never stays up after the thread ends.
			if(!finishGetImg && dialog!=null){
				dialog.dismiss();
				dialog = null;
			}
			if(hasExit){
				if(imgCacheDir.exists()){
					deleteTempImages(imgCacheDir);//删除临时提示图
				}
			}
		}
		
	 }
	
	private void decodeVideoFile() {
		// Width and height 0 open the file at its native size, only to read dimensions and
		// rotation.
		int status=mMediaEditor.startDecodeFile(videoPath, 0, 0, 0);
		if(status!=0){
			Toast.makeText(this, getResources().getString(R.string.decoder_video_error), 0).show();
			finish();
		}else{
			int height = mMediaEditor.getDecodeFileHeight();
			int width = mMediaEditor.getDecodeFileWidth();
			rotation = mMediaEditor.getDecodeFileRotation();
			// The probing instance is destroyed and a new one is opened at the reduced thumbnail
			// size for the frame thread.
			mMediaEditor.destroy();
			mMediaEditor = null;
			if(width > 640 || height > 640){
				IMAGE_WIDTH = width/3;
				IMAGE_HEIGHT = height/3;
			}else{
				IMAGE_WIDTH = width/2;
				IMAGE_HEIGHT = height/2;
			}
			mMediaEditor=new MediaEditor();
			mMediaEditor.startDecodeFile(videoPath, IMAGE_WIDTH, IMAGE_HEIGHT, 0);
			videoDecodeStatus = true;
		}
	}


	private void initView() {
		FrameLayout framell = (FrameLayout) findViewById(R.id.framell);
		// On Meizu the strip gets its own height, margins, padding and dark background; elsewhere
		// only the height is set.
		if(isMeiZu){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.meizu_framell_height));
			params.setMargins(getResources().getDimensionPixelOffset(R.dimen.framell_padding),
					getResources().getDimensionPixelOffset(R.dimen.framell_padding), getResources().getDimensionPixelOffset(R.dimen.framell_padding), 0);
			framell.setLayoutParams(params);
			framell.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.framell_padding), 0, getResources().getDimensionPixelOffset(R.dimen.framell_padding));
			framell.setBackgroundColor(Color.parseColor("#2c3330"));
		}else{
			framell.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.framell_height);
		}
		//兼容处理
		touchViewFL = (FrameLayout) findViewById(R.id.touch_view);
		
		FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(maxRectWidth,
				FrameLayout.LayoutParams.MATCH_PARENT);
		
		layoutParams1.leftMargin = -getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin);
		touchViewFL.setLayoutParams(layoutParams1);
		touchViewFL.setPadding(getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin),
				0, getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin), 0);
		
		RelativeLayout videoViewRL = (RelativeLayout)findViewById(R.id.video_view_rl);
		// The video area is a square as wide as the screen.
		videoViewRL.getLayoutParams().width=mScreenWidth;
		videoViewRL.getLayoutParams().height=mScreenWidth;
		
		horizontalListView=(HorizontalListView)findViewById(R.id.horizontalListView);
		startImageView=(ImageView) findViewById(R.id.start_img_view);
		startRelativeLayout=(RelativeLayout)findViewById(R.id.start_rl);
		playVideoImageView=(ImageView) findViewById(R.id.play_video_iv);
		
		mVideoView=(QingGuoVideoView)findViewById(R.id.video_view);
		
		// The adapter holds mList itself, so notifyDataSetChanged in mhandler is enough to show
		// new frames.
		mListViewAdapter=new HorizontalListViewAdapter(CropVideoActivity.this, mList);
		horizontalListView.setAdapter(mListViewAdapter);

		//HorizontalListViewonScrollStateChanged
		dealHorizontalListViewScrollListener();
		setonTouchViewListener();
		
		textview01 = (TextView) findViewById(R.id.textview_01);
		textview02 = (TextView) findViewById(R.id.textview_02);
		textview03 = (TextView) findViewById(R.id.textview_03);
		textview04 = (TextView) findViewById(R.id.textview_04);
		
	}
	
	/**
	 * Dispatches clicks by view id: back, make clip, or preview the selection.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_iv:
			backAtion();
			break;
		case R.id.make_tv:
			// Clipping is allowed only after the frame thread has reached the last frame.
			if(finishGetImg){
				subVideo();
			}else{
				Toast.makeText(this, "视频信息未加载完成，请稍等~", 0).show();
			}
			break;
		case R.id.play_video_iv:
			palyVideo();
			break;
		}
	}

	/**
	 * Turns the frame position and width into start and end times, then starts the clip.
	 */
	private void subVideo() {
		// The frame width scaled so that the full strip equals 30 s; a 520 px frame on a 1040 px
		// strip gives 15 s.
		playTime = touchViewFL.getWidth() * 30 / (mScreenWidth-getResources().getDimensionPixelOffset(R.dimen.framell_padding)*2);
		
		// Measures again here in case the delayed measurement has not run yet.
		if(cellWidth == 0){
			int[] textview01Lab = new int[2];
			textview01.getLocationOnScreen(textview01Lab);
			int[] textview02Lab = new int[2];
			textview02.getLocationOnScreen(textview02Lab);
			int x1 = textview01Lab[0];
			int x2 = textview02Lab[0];
			
			cellWidth = (x2-x1)/5;
			
		}
		// Last fallback: one eighteenth of the strip width.
		if(cellWidth == 0){
			cellWidth = (mScreenWidth-getResources().getDimensionPixelOffset(R.dimen.framell_padding)*2)/18;
		}
		//横向滚动的左边位置 - 触摸框的左边位置 = 距离
		int set = touchViewFL.getLeft() - ( textview01.getLeft() + cellWidth ); 
		// Whole cells become whole seconds, and the remainder is dropped; set 250 with cellWidth
		// 100 gives 2000 ms.
		int st = set/cellWidth*1000;
		
		int firstVisiblePos = horizontalListView.getFirstVisiblePosition();
		// For example, first visible position 4, interval 3 and st 2000 give 4*3000 + 2000 = 14000
		// ms.
		long startTime = firstVisiblePos * interval*1000+st;
		// A start outside the video falls back to 0.
		if(startTime<0 || startTime >= videoTime){
			startTime = 0;
		}
		
		// Start 14000 with playTime 15 gives 29000, cut to videoTime when the video is shorter.
		final long endTime = startTime+playTime*1000>videoTime?videoTime:startTime+playTime*1000;
		
		if(endTime - startTime < 2){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.crop_time_too_short), 0).show();
			return;
		}
		
		
		
		// The output path is stored in the field and also passed on, so the thread below gets a
		// final copy.
		outMediaFilePath=RecoderUtil.createFinalPath(CropVideoActivity.this);
		startMediaClip(startTime,endTime,outMediaFilePath);
	}
	
	/**
	 * 开始进行视频片段的剪切工作
	 * @param startTime 剪切视频的开始时间
	 * @param endTime 视频剪切的结束时间
	 * @param outMediaFilePath 视频剪切的路径
	 */
	private void startMediaClip(final long startTime, final long endTime, final String outMediaFilePath){
		// Reset because an earlier dismissed dialog may have cleared it.
		sendToTargetFlag = true;
		showDialog(false);
		//开始剪切
		new Thread(new Runnable() {
			public void run() {
				if(mMediaEditor==null){
					mMediaEditor=new MediaEditor();
				}
				long time = System.currentTimeMillis();
				Log.e("thisi is time", "==="+time);
				// Status 0 means success; any other value removes the partial output and reports
				// CLIP_VIDEO_ERROR.
				int status=mMediaEditor.StartMediaClip(videoPath, outMediaFilePath, 0, 0, startTime, endTime);
				Log.e("thisi is time", "==="+(System.currentTimeMillis()-time));
				if(status==0){
					Message message=new Message();
					message.what=CLIP_VIDEO_OK;
					message.obj=outMediaFilePath;
					// arg1 carries the clip length in ms.
					message.arg1=(int)(endTime-startTime);
					mhandler.sendMessage(message);
				}else{
					File file =new File(outMediaFilePath);
					if(file.exists()){
						file.delete();
					}
					mhandler.sendEmptyMessage(CLIP_VIDEO_ERROR);
				}
			}
		}).start();
	}
	


	/**
	 * Shows the video view in place of the still preview, seeks to the selection start and plays
	 * for playTime seconds.
	 */
	private void palyVideo() {
		playTime = touchViewFL.getWidth() * 30 / (mScreenWidth-getResources().getDimensionPixelOffset(R.dimen.framell_padding)*2);
				startRelativeLayout.setVisibility(View.GONE);
				mVideoView.setVisibility(View.VISIBLE);
				// Uses the same pixel-to-time mapping as subVideo: the frame offset from the first
				// label in cells, plus the strip's first visible position times interval.
				int pos = touchViewFL.getLeft() - ( textview01.getLeft() + cellWidth );
				if(cellWidth == 0){
					cellWidth = (mScreenWidth-getResources().getDimensionPixelOffset(R.dimen.framell_padding)*2)/18;
				}
				pos = horizontalListView.getFirstVisiblePosition() * interval*1000 + pos/cellWidth*1000;
				if(pos < 0){
					pos = 0;
				}
				// A start past the end plays only the final second.
				if(pos > videoTime){
					pos = (int)videoTime-1000;
					playTime = 1;
				}
				
				mVideoView.setVideoURI(Uri.parse(videoPath));
				mVideoView.seekTo(pos);
				mVideoView.start();
				
				// Restarts the counter that startRecodeTime advances.
				playCount = 0;
				startRecodeTime();//用于视频播放停止
	}
	
	/**
	 * Reschedules itself every 1000 ms and stops playback once playCount reaches playTime;
	 * playTime 15 stops after about 15 s.
	 */
	private void startRecodeTime() {
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				playCount ++;
				if(playCount >= playTime){
					stopTheVideo();
				}else{
					startRecodeTime();
				}
			}
		}, 1000);
	}

	/**
	 * Restores the still preview in place of the video view.
	 */
	protected void stopTheVideo() {
		mVideoView.stopPlayback();
		startRelativeLayout.setVisibility(View.VISIBLE);
		mVideoView.setVisibility(View.GONE);
		
	}


	/**
	 * hasExit is set before finish, so the frame thread sees it and cleans up its folder.
	 */
	private void backAtion() {
		hasExit=true;
		finish();
		overridePendingTransition(R.anim.main_translatexf100to0,R.anim.main_translatex0to100);
	}
	
	@Override
	public void onBackPressed() {
		backAtion();
		super.onBackPressed();
	}

	/**
	 * When scrolling stops, the four time labels are rewritten for the new first visible frame and
	 * the large preview is refreshed.
	 */
	private void dealHorizontalListViewScrollListener(){
		horizontalListView.setOnScrollStateChangedListener(new HorizontalListView.OnScrollStateChangedListener() {
			@Override
			public void onScrollStateChanged(HorizontalListView.OnScrollStateChangedListener.ScrollState scrollState) {
				if(scrollState == HorizontalListView.OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE) {
					mFirstVisibleIndex = horizontalListView.getFirstVisiblePosition();
					mLastVisibleIndex = horizontalListView.getLastVisiblePosition();
					if(mFirstVisibleIndex >= 0 && mLastVisibleIndex >= 0){
						// For first visible 5 and interval 3 the labels are 15000, 25000, 35000
						// and 45000 ms, shown as ":15", ":25", ":35" and ":45".
						int time01 = mFirstVisibleIndex*(interval * 1000);
						int time02 = time01 + SPACE_TIME;
						int time03 = time02 + SPACE_TIME;
						int time04 = time03 + SPACE_TIME;
						textview01.setText(parseTime(time01));
						textview02.setText(parseTime(time02));
						textview03.setText(parseTime(time03));
						textview04.setText(parseTime(time04));
						
						changeImage();
					}else{
						// Negative positions mean the strip has not laid out its items yet, so
						// polling starts.
						startLinstener();
					}
					
				}
			}
			
			// Checks again every 100 ms until the strip reports valid positions, then does the
			// same label and preview update as the idle branch.
			public void startLinstener() {
				mhandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(!testHorizontalListView()){
							startLinstener();
						}else{
							mFirstVisibleIndex = horizontalListView.getFirstVisiblePosition();
							mLastVisibleIndex = horizontalListView.getLastVisiblePosition();
							if(mFirstVisibleIndex >= 0 && mLastVisibleIndex >= 0){
								int time01 = mFirstVisibleIndex*(interval * 1000);
								int time02 = time01 + SPACE_TIME;
								int time03 = time02 + SPACE_TIME;
								int time04 = time03 + SPACE_TIME;
								textview01.setText(parseTime(time01));
								textview02.setText(parseTime(time02));
								textview03.setText(parseTime(time03));
								textview04.setText(parseTime(time04));
								changeImage();
							}else{
								startLinstener();
							}
						}
					}
				}, 100);
			}
			
			public boolean testHorizontalListView(){
				int f = horizontalListView.getFirstVisiblePosition();
				int l = horizontalListView.getLastVisiblePosition();
				if(f < 0 || l < 0){
					return false;
				}else{
					return true;
				}
			}
			
			// Splits the ms value into hours, minutes and seconds, pads each to two digits, and
			// leaves out zero leading parts: 5000 gives ":05", 65000 gives "01:05", 3725000 gives
			// "01:02:05".
			private String parseTime(int time) {
				String sh,sm,ss;
				long h = time/(60*60*1000);
				long m = (time-h*60*60*1000)/(60*1000);
				long s = (time-h*60*60*1000-m*60*1000)/1000;
				if(s >= 60){
					s = s%60;
					m += s/60;
				}
				if(m >= 60){
					m = m%60;
					h += m/60;
				}
				if(h < 10){
					sh = "0"+String.valueOf(h);
				}else{
					sh = String.valueOf(h);
				}
				if(m < 10){
					sm = "0"+String.valueOf(m);
				}else{
					sm = String.valueOf(m);
				}
				if(s < 10){
					ss = "0"+String.valueOf(s);
				}else{
					ss = String.valueOf(s);
				}
				
				if("00".equals(sh)){
					if("00".equals(sm)){
						return ":"+ss;
					}else{
						return sm+":"+ss;
					}
				}else{
					return sh+":"+sm+":"+ss;
				}
			}
		});
	}
	
	
	/**
	 * 监听播放视频时与滚动条上左右的事件
	 */
	private void setonTouchViewListener(){
		findViewById(R.id.touch_view).setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent e) {
            	//点击产生的点
                int x = (int) e.getX();  
                switch (e.getAction()) {  
                /* 左边 往右滑 缩进 和 右边往左滑    缩进 */  
                case MotionEvent.ACTION_DOWN:  
                    // A touch counts as the left edge within touchRectWidth plus the frame margin
                    // of the left side, and likewise for the right; for example 50 + 20 = 70 px.
                    if (x <=  touchRectWidth + getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin)) {
                        touchDirection = LEFT;  
                        mLastX = x;  
                    } else if (x >= v.getWidth() - touchRectWidth - getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin)) {  
                        touchDirection = RIGHT;  
                        mLastX = x;  
                    } else {  
                        // Touches in the middle are not consumed, so they reach the views
                        // underneath.
                        return false;  
                    }  
                    break;  
                case MotionEvent.ACTION_MOVE:  
                    // Each move applies only the distance since the last event, then mLastX is
                    // updated.
                    int delta = x - mLastX;  
                    moveRectView(v, delta);  
                    mLastX = x;  
                    break; 
                    
                // The release applies its last delta, resets mLastX and updates the large preview
                // for the new left edge.
                case MotionEvent.ACTION_UP:  
                	x=(int) e.getX();
                	int delta1 = x - mLastX;  
                    moveRectView(v, delta1);  
                    mLastX = 0; 
                    changeImage();
                    break;  
                }  
                return true;  
            }  
        });
	}
	
	
	/**
	 * 根据滚动距离改变显示的视频缩略图
	 */
	protected void changeImage() {
		// Finds which frame sits under the frame's left edge. For example (260-20)/(170-40) = 1
		// cell, plus first visible position 4, selects mList item 5.
		int left = touchViewFL.getLeft() - getResources().getDimensionPixelOffset(R.dimen.framell_padding);
		int i ;
		if(isMeiZu){
			i = left/(getResources().getDimensionPixelSize(R.dimen.meizu_framell_height)-getResources().getDimensionPixelSize(R.dimen.framell_padding)*2);
		}else{
			i = left/(getResources().getDimensionPixelSize(R.dimen.framell_height)-getResources().getDimensionPixelSize(R.dimen.framell_padding)*2);
		}
		
		i = i + horizontalListView.getFirstVisiblePosition();
		// Out-of-range indexes, such as before the frames are loaded, leave the preview as it is.
		if(i>=0 && i < mList.size()){
			imageLoader.displayImage("file://"+mList.get(i), startImageView);
		}
		
	}


	/**
	 * Moving the left edge changes leftMargin and width in opposite directions, so the right edge
	 * stays put; moving the right edge changes only the width. Every path keeps the width at least
	 * one thumbnail cell wide.
	 */
	private final void moveRectView(View view, int delta) {  
        FrameLayout.LayoutParams rectParams = (FrameLayout.LayoutParams) view.getLayoutParams();  
        if (touchDirection == LEFT) {  
            /* 当触摸在中间部分时，需要进行两次递减，这样产生的效果，才是触摸框缩小。（正常的情况都是会进入一个递减分支）*/  
            if (leftMoveCount == COUNT) {  
            	// Dragging the left edge to the right shrinks the frame, but only while it is at
            	// least one cell plus padding wide and stays at least one cell wide afterwards.
            	if(delta > 0){
            		int ti5;
            		if(isMeiZu){
            			ti5 = getResources().getDimensionPixelSize(R.dimen.meizu_framell_height)-getResources().getDimensionPixelSize(R.dimen.framell_padding)*2;
            		}else{
            			ti5 = getResources().getDimensionPixelSize(R.dimen.framell_height)-getResources().getDimensionPixelSize(R.dimen.framell_padding)*2;
            		}
                	if (rectParams.width >=  ti5 + getResources().getDimensionPixelOffset(R.dimen.framell_padding)) {
                		int ti6 = rectParams.width - delta;
                		if(ti6>=ti5){
                			/* 左标移动时，要减少外边距 */  
                            rectParams.leftMargin += delta;  
                            view.setLayoutParams(rectParams);  
                            /* 同时，每移动一次，触摸框的宽度也要相应减少 */  
                            rectParams.width -= delta;  
                            view.setLayoutParams(rectParams);
                		}
                	}
				}else{
					// Dragging the left edge to the left grows the frame while the margin stays
					// above the negative frame margin and the width is below maxRectWidth.
					int leftMargin = rectParams.leftMargin + delta;
		            if(leftMargin>-getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin) &&
		            		rectParams.width < maxRectWidth){
		            	rectParams.leftMargin = leftMargin;
						rectParams.width -= delta; //width变长
		            	view.setLayoutParams(rectParams);
					}
				}
                
                // leftMoveCount counts left-edge moves and is reset here, so only every second move is
                // applied.
                leftMoveCount = 0;  
            }  
            leftMoveCount++;  
        } else if (touchDirection == RIGHT) {  

        	// Dragging the right edge outward grows the frame until its right side would pass the
        	// screen width minus the strip padding plus the frame margin.
        	if(delta > 0){
            	if(rectParams.width <= maxRectWidth){
            		int newWidth = rectParams.width + delta;
                	if(view.getLeft() + newWidth + getResources().getDimensionPixelOffset(R.dimen.framell_padding) <= mScreenWidth - getResources().getDimensionPixelOffset(R.dimen.framell_padding)+getResources().getDimensionPixelSize(R.dimen.crop_video_magrgin)){
                		/* 同时，每移动一次，触摸框的宽度也要相应增加 */  
                        rectParams.width = newWidth;  
                        view.setLayoutParams(rectParams);  
                	}
            	}
            	
        	}else{
            	// Dragging the right edge inward shrinks the frame, keeping it at least one cell
            	// wide.
            	int ti1;
            	if(isMeiZu){
            		ti1 = getResources().getDimensionPixelSize(R.dimen.meizu_framell_height)-getResources().getDimensionPixelSize(R.dimen.framell_padding)*2;
            	}else{
            		ti1 = getResources().getDimensionPixelSize(R.dimen.framell_height)-getResources().getDimensionPixelSize(R.dimen.framell_padding)*2;
            	}
            	if(rectParams.width >=  ti1 + getResources().getDimensionPixelOffset(R.dimen.framell_padding)){
            		int www = rectParams.width + delta;
            		if(www>=ti1){
            			rectParams.width += delta;  
                		 /* 同时，每移动一次，触摸框的宽度也要相应减少 */  
                        view.setLayoutParams(rectParams);  
            		}
            	}
        	}
		} 
    }


	@Override
	protected void onDestroy() {
		
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			dialog=null;
		}
		
		// Locks the same monitor as the synchronized decodeOneImageAt, so the editor is not
		// destroyed while a frame is being decoded.
		synchronized(this){
			if(mMediaEditor!=null){
				mMediaEditor.destroy();
				mMediaEditor=null;
			}
		}
		//删除缓存的视频图片
		File AppRootCache = getCacheDir();
		// Frames are deleted on every destroy, whether or not the frame thread has already cleaned
		// up.
		File imgCacheDir = new File(AppRootCache, IMG_CACHE); 
		if(imgCacheDir.exists()){
			deleteTempImages(imgCacheDir);//删除临时提示图
		}
		
		super.onDestroy();
	}
	
	/**
	 * Seeks the shared editor to time ms and decodes one frame into buf; a result of 0 or more
	 * counts as success, and a null editor counts as failure.
	 */
	private synchronized boolean decodeOneImageAt(long time, byte[] buf) {
		if(mMediaEditor==null){
			return false;
		}
		mMediaEditor.setDecodeVideoPos(time);
		return mMediaEditor.getDecodeOneImage(buf)>=0.0;
	}

	public static final String IMG_CACHE = "imgCahce";
	/**
	 * Deletes the files inside the folder; the folder itself is kept and is reused by mkdir in the
	 * frame thread.
	 */
	public void deleteTempImages(File imgCacheDir) {
		File[] files = imgCacheDir.listFiles();
		for (File file : files) {
			file.delete();
		}
	}
	
	/**
	 * isResume is true for the loading dialog and false for the clip dialog, whose dismissal
	 * cancels the topic hand-off through sendToTargetFlag.
	 */
	private void showDialog(boolean isResume) {
		dialog = new MakeVideoDialog(CropVideoActivity.this, Gravity.CENTER);
		View view = LayoutInflater.from(CropVideoActivity.this).inflate(R.layout.make_video_progress, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.make_video_progress_iv);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.mvlayout_ll);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				getResources().getDimensionPixelOffset(R.dimen.make_video_progress_width),
				getResources().getDimensionPixelOffset(R.dimen.make_video_progress_height));
		// The action bar height plus half of the gap between the screen width and the progress
		// view height centres the progress view over the square video area.
		layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.action_bar_height) + (UiUtils.getInstance(CropVideoActivity.this).getmScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.make_video_progress_height))/2;
		linearLayout.setLayoutParams(layoutParams);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
		animationDrawable.start();
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(!isResume){
					sendToTargetFlag = false;
				}
			}
		});
		
		
		dialog.showFullScreen(view);
	}

	/**
	 * Holder kept in each row's tag so getView does not look the ImageView up again.
	 */
	static class ViewCache{  
        ImageView imageView;
	}
	
	/**
	 * Adapter for the frame strip; it reads the list it was given, which is the activity's mList.
	 */
	class HorizontalListViewAdapter extends BaseAdapter{   
        
        private List<String> list;  
        private Context context;  
          
        public HorizontalListViewAdapter(Context context, List<String> list) {  
            this.list = list;  
            this.context = context;  
        }  
          
        @Override  
        public int getCount() {  
            return list.size();  
        }  
  
        @Override  
        public Object getItem(int position) {  
            return list.get(position);  
        }  
  
        @Override  
        public long getItemId(int position) {  
            return position;  
        }  
  
        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
            ViewCache viewCache  = null;  
  
            	  ImageView imageView =null;
                // New rows are inflated once and their image width set to one square cell,
                // matching the cell size used in changeImage and moveRectView.
                if(convertView==null) {  
                	convertView = LayoutInflater.from(context).inflate(R.layout.image_item, null);
                	imageView = (ImageView) convertView.findViewById(R.id.imageView_id);
                	if(isMeiZu){
                		imageView.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.meizu_framell_height)-context.getResources().getDimensionPixelSize(R.dimen.framell_padding)*2;
                	}else{
                		imageView.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.framell_height)-context.getResources().getDimensionPixelSize(R.dimen.framell_padding)*2;
                	}
                    viewCache = new ViewCache();   
                    viewCache.imageView=imageView;
                    convertView.setTag(viewCache);  
                }else{  
                    viewCache = (ViewCache) convertView.getTag();  
                    imageView = viewCache.imageView;
                }   
                // Frames are local files, so they load by file URI with the shared options.
                String path = "file://" + list.get(position);
        		imageLoader.displayImage(path, imageView, options);
                return convertView;  
		
        }  
		
    } 
	
}
