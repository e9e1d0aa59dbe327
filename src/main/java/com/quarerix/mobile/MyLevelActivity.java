/*
 * Shows the user's live level. It fetches a PersonalLevelModel on create and, once the reply
 * arrives, fills in the avatar, the current and next level labels, the points still needed and a
 * progress bar. The only interaction is the left title button, which closes the screen.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.PersonalLevelModel;
import com.quarerix.mobile.utils.ImageUtils;

public class MyLevelActivity extends BaseActivity implements OnClickListener {
	private ProgressBar level_pb;
	private RelativeLayout container_rl;
	private ImageView avatar_iv;
	private TextView level_tv;
	private TextView level_left_tv;
	private TextView level_right_tv;
	private TextView need_send_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_level);
		initView();
		getdate();
	}

	private void initView() {
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		avatar_iv = (ImageView) findViewById(R.id.activity_my_level_avatar_iv);
		level_tv = (TextView) findViewById(R.id.activity_my_level_tv);
		level_left_tv = (TextView) findViewById(R.id.activity_my_level_left_tv);
		level_right_tv = (TextView) findViewById(R.id.activity_my_level_right_tv);
		need_send_tv = (TextView) findViewById(R.id.activity_my_level_next_need_tv);
		level_pb = (ProgressBar) findViewById(R.id.level_progress_horizontal);
	}

	private void getdate() {
		QGHttpRequest.getInstance().getLiveLevel(this,
				new QGHttpHandler<PersonalLevelModel>(this, container_rl) {
					@Override
					public void onGetDataSuccess(PersonalLevelModel data) {
						// A null reply leaves every view as the layout defines it.
						if (data != null) {
							initData(data);
						}
					}
				});
	}

	private void initData(PersonalLevelModel model) {
		// The avatar URL is built from the user id and avatar time with a "/100" suffix. The image
		// loader then fills avatar_iv asynchronously using the shared avatar options.
		String avatar_url = ImageUtils.getAvatarUrl(model.getUserinfo()
				.getUid(), model.getUserinfo().getAvatartime(), "/100");
		ImageLoader.getInstance().displayImage(avatar_url, avatar_iv,
				Constant.AVATAR_OPTIONS);
		// The current level goes to two labels, the heading and the left end of the scale. For
		// example, level 3 with next level 4 shows Lv3 twice and Lv4 on the right.
		level_tv.setText("Lv" + model.getLevelinfo().getLevel());
		level_left_tv.setText("Lv" + model.getLevelinfo().getLevel());
		level_right_tv.setText("Lv" + model.getLevelinfo().getNextlevel());
		// The score difference is appended after the prefix string, followed by a trailing space.
		need_send_tv.setText(getResources().getString(
				R.string.next_level_need_send)
				+ model.getLevelinfo().getDifferscores() + " ");
		// levelrate is passed straight through as the progress value, so it is read against the
		// bar's maximum set in the layout.
		level_pb.setProgress(model.getLevelinfo().getLevelrate());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_tv_left:
			finish();
			break;

		default:
			break;
		}
	}

}
