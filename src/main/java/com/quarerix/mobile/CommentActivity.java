package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.application.MyApplication;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.model.UploadTopic;

/**
 * Puts a text comment on a picture at a point (a tap on the picture moves it). For a new picture
 * post ("theme": the picture is MyApplication's themeFile) the post goes to the home feed with the
 * comment as its first one; for a post's picture ("topicId", "imageUrl", "point") the comment goes
 * back to the caller as ADD_COMMENT_RESULT.
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

	public static final int ADD_COMMENT_RESULT = 9;

	private boolean theme;
	private EditText mCommentEt;
	private TextView mCommentTv;
	private ImageView mPicIv;
	/** Where the comment sits, as parts of the picture's width and height. */
	private float[] point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		theme = getIntent().getBooleanExtra("theme", false);
		point = getIntent().getFloatArrayExtra("point");
		if (point == null) {
			point = new float[] { 0.5f, 0.5f };
		}
		mPicIv = (ImageView) findViewById(R.id.image_comment);
		mCommentTv = (TextView) findViewById(R.id.tv_comment);
		mCommentEt = (EditText) findViewById(R.id.et_comment);
		findViewById(R.id.tv_comment_close).setOnClickListener(this);
		findViewById(R.id.tv_comment_send).setOnClickListener(this);
		String url = theme ? "file://" + MyApplication.getInstance().themeFile.getAbsolutePath()
				: getIntent().getStringExtra("imageUrl");
		ImageLoader.getInstance().displayImage(url, mPicIv, Constant.SMALL_PICTURE_OPTIONS);
		mPicIv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && v.getWidth() > 0 && v.getHeight() > 0) {
					point = new float[] { event.getX() / v.getWidth(), event.getY() / v.getHeight() };
					placeComment();
				}
				return true;
			}
		});
		mCommentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mCommentTv.setText(s);
			}
		});
		mPicIv.post(new Runnable() {
			@Override
			public void run() {
				placeComment();
			}
		});
	}

	private void placeComment() {
		mCommentTv.setX(point[0] * mPicIv.getWidth());
		mCommentTv.setY(point[1] * mPicIv.getHeight());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment_close:
			finish();
			break;
		case R.id.tv_comment_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String content = mCommentEt.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(this, R.string.comment_content_null_tip, Toast.LENGTH_SHORT).show();
			return;
		}
		String x = String.valueOf(point[0]);
		String y = String.valueOf(point[1]);
		if (theme) {
			UploadTopic uploadTopic = new UploadTopic();
			uploadTopic.setType(1);
			uploadTopic.setPicFile(MyApplication.getInstance().themeFile.getAbsolutePath());
			uploadTopic.setComment(content, x, y, "");
			Intent intent = new Intent(this, TabMainActivity.class);
			intent.putExtra("tag", TabMainActivity.TAB_HOME);
			intent.putExtra("uploadTopic", uploadTopic);
			intent.setAction(Constant.UPLOAD_TOPIC_ACTION);
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putExtra("commentParams", new String[] { getIntent().getStringExtra("topicId"), content, "", x, y, "" });
			data.putExtra("listPosition", getIntent().getIntExtra("listPosition", 0));
			data.putExtra("invideotime", 0);
			setResult(ADD_COMMENT_RESULT, data);
		}
		finish();
	}
}
