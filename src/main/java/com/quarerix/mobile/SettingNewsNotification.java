/*
 * Shows and changes push notification settings for four kinds of event: like, comment, at and
 * follow. onCreate loads the current options from the server through getData, whose success
 * handler fills the labels via initdata. A click on a row stores its key in set_type and opens a
 * shared selector dialog; picking an option stores 0, 1 or 2 in set_type_value, and setPush sends
 * the pair and updates the matching label.
 */
package com.quarerix.mobile;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.PushOptionModel;
import com.quarerix.mobile.view.BaseDialog;

/**
 * 设置==消息提醒界面
 * 
 */
public class SettingNewsNotification extends BaseActivity implements View.OnClickListener {

	private TextView zan_tv, comment_tv, at_tv, follow_tv, at_left_tv;
	private RelativeLayout container_rl;
	/**
	 * Indexed by option value: 0 unshown, 1 show all, 2 show follow; the same index is what
	 * setPush sends to the server.
	 */
	private int[] type_str = {R.string.news_notification_unshow, R.string.news_notification_show_all,
			R.string.news_notification_show_follow};

	private int set_type_value;
	private String set_type;
	private BaseDialog dialog;
	private View dialog_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_news_notification);
		zan_tv = (TextView) findViewById(R.id.news_tv_zan);
		comment_tv = (TextView) findViewById(R.id.news_tv_comment);
		at_tv = (TextView) findViewById(R.id.news_tv_at);
		at_left_tv = (TextView) findViewById(R.id.news_left_tv_at);
		follow_tv = (TextView) findViewById(R.id.news_tv_follow);
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);

		String at_str = getResources().getString(R.string.news_notification_at);
		// substring(1) drops the first character of the resource string before it is shown in the
		// left label.
		at_left_tv.setText(at_str.substring(1));

		dialog = new BaseDialog(this);
		// The dialog view is inflated once and reused for every row; its four buttons are routed
		// back through onClick.
		dialog_view = View.inflate(this, R.layout.dialog_push_selector, null);
		dialog_view.findViewById(R.id.dialog_push_notify_all_tv).setOnClickListener(this);
		dialog_view.findViewById(R.id.dialog_push_notify_follow_tv).setOnClickListener(this);
		dialog_view.findViewById(R.id.dialog_push_unnotify_tv).setOnClickListener(this);
		dialog_view.findViewById(R.id.dialog_push_cancel_tv).setOnClickListener(this);

		getData();
	}

	/**
	 * 获取提醒类型
	 */
	private void getData() {
		QGHttpRequest.getInstance().getPushOption(this, new QGHttpHandler<PushOptionModel>(this, true, container_rl) {

			@Override
			public void onGetDataSuccess(PushOptionModel data) {
				initdata(data);
			}
		});
	}

	private void initdata(PushOptionModel data) {
		// Each value is checked only against the length of type_str before it is used as an index;
		// a value of 3 or more leaves the label as laid out.
		if (data.getLike() < type_str.length) {
			zan_tv.setText(getResources().getString(type_str[data.getLike()]));
		}
		if (data.getComment() < type_str.length) {
			comment_tv.setText(getResources().getString(type_str[data.getComment()]));
		}
		if (data.getAt() < type_str.length) {
			at_tv.setText(getResources().getString(type_str[data.getAt()]));
		}
		if (data.getFollow() < type_str.length) {
			follow_tv.setText(getResources().getString(type_str[data.getFollow()]));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.title_tv_left:
				finish();
				break;
			case R.id.rl_zan:
				// set_type keeps the row's key until an option is picked; cancel leaves it as it
				// was.
				set_type = "like";
				dialog.show(dialog_view);
				break;
			case R.id.rl_comment:
				set_type = "comment";
				dialog.show(dialog_view);
				break;
			case R.id.rl_at:
				set_type = "at";
				dialog.show(dialog_view);
				break;
			case R.id.rl_follow:
				set_type = "follow";
				dialog.show(dialog_view);
				break;
			case R.id.dialog_push_notify_all_tv:
				set_type_value = 1;
				setPush();
				dialog.dismiss();
				break;
			case R.id.dialog_push_notify_follow_tv:
				set_type_value = 2;
				setPush();
				dialog.dismiss();
				break;
			case R.id.dialog_push_unnotify_tv:
				set_type_value = 0;
				setPush();
				dialog.dismiss();
				break;
			case R.id.dialog_push_cancel_tv:
				dialog.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * The label is changed right after the request is sent, without waiting for the response, and
	 * the success handler does nothing.
	 */
	private void setPush() {
		QGHttpRequest.getInstance().setPushOption(this, set_type, "" + set_type_value,
				new QGHttpHandler<String>(this, true, container_rl) {

					@Override
					public void onGetDataSuccess(String data) {
					}
				});
		// set_type is dereferenced here, so a row click must have set it before an option is
		// picked; e.g. like with value 2 shows the show-follow text.
		if (set_type.equals("like")) {
			zan_tv.setText(type_str[set_type_value]);
		}
		if (set_type.equals("comment")) {
			comment_tv.setText(type_str[set_type_value]);
		}
		if (set_type.equals("at")) {
			at_tv.setText(type_str[set_type_value]);
		}
		if (set_type.equals("follow")) {
			follow_tv.setText(type_str[set_type_value]);
		}
	}

}
