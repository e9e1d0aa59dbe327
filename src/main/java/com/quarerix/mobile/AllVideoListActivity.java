/*
 * Lists device videos from MediaStore in a grid, lets the user pick one, and hands its path and
 * duration to CropVideoActivity. init_phone_video_grid reads path, name, size and duration for
 * each external video, filters the rows into Video objects and gives them to VideoAdapter. Grid
 * clicks keep a single selection, recorded in tempPos and selectedVideo, and show or hide the
 * overlay on visible cells. The back paths reopen FFmpegRecorderActivity and finish after 500 ms,
 * and mDefaultText is forwarded to whichever screen comes next.
 */
package com.quarerix.mobile;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarerix.mobile.adapter.VideoAdapter;
import com.quarerix.mobile.model.Video;

import java.util.ArrayList;

/**
 * 本地视频选择类
 */
public class AllVideoListActivity extends Activity{

	GridView videoGridView;
	private ArrayList<Video> videoList;
	private Cursor videocursor;
	private Handler mHandler = new Handler();
	private int video_column_index;
	private Video selectedVideo;
	/**
	 * Holds the grid position of the last clicked item, -1 until the first click; the Next button
	 * needs it together with selectedVideo.
	 */
	private int tempPos = -1;
	/**
	 * Read from the launching intent and passed on unchanged to the recorder or crop screen.
	 */
	private String mDefaultText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getIntent() != null) {
			mDefaultText = this.getIntent().getStringExtra("mDefaultText");
		}
		setContentView(R.layout.video_grid_list);
		init_phone_video_grid();

	}

	private void init_phone_video_grid() {
		String[] proj = { 
				MediaStore.Video.Media.DATA,//文件路径
	            MediaStore.Video.Media.DISPLAY_NAME,//视频名称
	            MediaStore.Video.Media.SIZE,//文件大小
	            MediaStore.Video.Media.DURATION//持续时间
	            };
		// managedQuery ties the cursor to this activity's lifecycle and uses no selection or sort
		// order.
		videocursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				proj, null, null, null);
		videoGridView = (GridView) findViewById(R.id.iv_video_grid);
		videoList = new ArrayList<Video>();
		if (videocursor != null) {
			while (videocursor.moveToNext()) {
	            int data_column = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
	            String file_path = videocursor.getString(data_column);
				
	            int name_column = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
	            String filename = videocursor.getString(name_column);
	            
	            int hm_size_column = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
	            long filesize = videocursor.getLong(hm_size_column);
	            
	            int hm_time_column = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
	            String durationTime = videocursor.getString(hm_time_column);
	            
	            // Keeps rows that have both a path and a duration, whose path lacks "tutu" and
	            // "Tutu", and whose duration is between 1000 and 18,000,000 ms (1 s to 5 h); a 500
	            // ms clip is dropped. A non-numeric duration makes parseInt throw.
	            if(durationTime != null && file_path != null && !file_path.contains("tutu") && !file_path.contains("Tutu") 
	            		      && Integer.parseInt(durationTime) >=1000 && Integer.parseInt(durationTime) <= 18000000) {
					Video video = new Video(file_path, Long.parseLong(durationTime), filename, filesize,false);
	            	videoList.add(video);
	            }
	        }
	        // Below API 14 the cursor is closed here; from API 14 on it is left under
	        // managedQuery's management.
	        if (Build.VERSION.SDK_INT < 14) {
	        	videocursor.close();
	        }
		}
		
		videoGridView.setAdapter(new VideoAdapter(this.getApplicationContext(), videoList));

		videoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Video video = videoList.get(position);
				// Grid children are only the visible cells, so the position is made relative to
				// the first visible one.
				View convertView = videoGridView.getChildAt(position
						- videoGridView.getFirstVisiblePosition());
				ImageView fileStatusIv = (ImageView) convertView
						.findViewById(R.id.selected_status_iv);
				View selectBackView = convertView
						.findViewById(R.id.selected_back_view);
				// Clicking the same cell toggles it. Deselecting clears selectedVideo and returns
				// without touching tempPos, so Next then does nothing.
				if(tempPos == position) {
					if(video.isSelected()) {
						video.setSelected(false);
						fileStatusIv.setVisibility(View.INVISIBLE);
						selectBackView.setVisibility(View.INVISIBLE);
						selectedVideo = null;
						return;
					} else {
						selectedVideo = video;
						video.setSelected(true);
						fileStatusIv.setVisibility(View.VISIBLE);
						selectBackView.setVisibility(View.VISIBLE);
					}
				} else {
					// Clicking a different cell selects it and clears the previous model's flag;
					// the previous overlay is hidden only if that cell is still on screen.
					video.setSelected(true);
					fileStatusIv.setVisibility(View.VISIBLE);
					selectBackView.setVisibility(View.VISIBLE);
					selectedVideo = video;
					if(tempPos>=0 && tempPos < videoList.size()) {
						videoList.get(tempPos).setSelected(false);
						View convertView1 = videoGridView.getChildAt(tempPos
							- videoGridView.getFirstVisiblePosition());
						if(convertView1 != null) {
							ImageView fileStatusIv1 = (ImageView) convertView1
							.findViewById(R.id.selected_status_iv);
							View selectBackView1 = convertView1
									.findViewById(R.id.selected_back_view);
							fileStatusIv1.setVisibility(View.INVISIBLE);
							selectBackView1.setVisibility(View.INVISIBLE);
						}
					}
				}
				tempPos = position;
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		backAtion();
		// super.onBackPressed finishes at once, on top of the delayed finish posted in backAtion.
		super.onBackPressed();
	}

	private void backAtion() {
		// Reopens the recorder with mDefaultText, then finishes after 500 ms so the slide
		// transition can play.
		Intent intent = new Intent(AllVideoListActivity.this , FFmpegRecorderActivity.class);
		if (mDefaultText != null) {
			intent.putExtra("mDefaultText", mDefaultText);
		}
		startActivity(intent);
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
			}
		}, 500);
		overridePendingTransition(R.anim.main_translatexf100to0, R.anim.main_translatex0to100);
	}

	/**
	 * Back runs the same path as the system back button, and OK goes to pressNextButtom.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			backAtion();
			break;
		case R.id.ok_tv:
			pressNextButtom();
			break;
		default:
			break;
		}
		
	}
	
	/**
     * 点击下一步按钮
     */
    private void pressNextButtom() {
    	//没有选择文件
    	if(tempPos == -1 || selectedVideo == null) {
    		return;
    	}
    	
    	//时长不超过3分钟且大小不超过100MB
    	if (selectedVideo.getDuration() <= 3 * 60 * 1000 && selectedVideo.getFileSize()<=100*1024*1024) {
    		String filePath = selectedVideo.getFilePath();
    		Intent intent = new Intent(AllVideoListActivity.this, CropVideoActivity.class);
    		intent.putExtra("videoPath",filePath);
    		// The duration is passed as a long in milliseconds.
    		intent.putExtra("videoTime",selectedVideo.getDuration());
			if (mDefaultText != null) {
				intent.putExtra("mDefaultText", mDefaultText);
			}
    		startActivity(intent);
    		overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    	} else {
    		Toast.makeText(this, getResources().getString(R.string.video_to_large), Toast.LENGTH_SHORT).show();
    	}
    }
    	
}
