/*
 * Edits the remark and the two block switches for the user in the "uid" extra. On save, a block or
 * unblock request goes out only for a switch that differs from the state the screen opened with.
 * pendingBlocks counts those requests, each reply counts it down in onFinish, and the last reply
 * (or the save itself, when nothing changed) sends the remark. The block fields change only when a
 * block reply succeeds, so the remark step stores and returns the state the server accepted.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.quarerix.greendao.FriendsInfo;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.GreenDaoUtils;

/**
 * 备注与屏蔽: sets the remark name of a user and blocks (or unblocks) the user's messages and
 * topics. The caller gets back "remark", "messageBolck" and "topicBolck" (result 2); the other
 * screens hear of it by broadcast, the friends list through the local database.
 */
public class RemarkUserActivity extends BaseActivity {
	/** PersonalActivity.REMARK_NAME_RESULT */
	private static final int REMARK_NAME_RESULT = 2;

	private String uid;
	private EditText et_remark_name;
	private CompoundButton sbtn_block_user_private;
	private CompoundButton sbtn_block_user_topic;
	private RelativeLayout rl_container;
	/**
	 * 1 means blocked and 0 means not. The value comes from the extras and is changed only by a
	 * successful block reply, never by the switch itself.
	 */
	private int messageBolck;
	private int topicBolck;
	/** Block requests whose replies are still awaited before the remark is sent. */
	private int pendingBlocks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_user);
		uid = getIntent().getStringExtra("uid");
		messageBolck = getIntent().getIntExtra("messageBolck", 0);
		topicBolck = getIntent().getIntExtra("topicBolck", 0);
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);
		et_remark_name = (EditText) findViewById(R.id.et_remark_name);
		et_remark_name.setText(getIntent().getStringExtra("remark"));
		sbtn_block_user_private = (CompoundButton) findViewById(R.id.sbtn_block_user_private);
		sbtn_block_user_private.setChecked(messageBolck == 1);
		sbtn_block_user_topic = (CompoundButton) findViewById(R.id.sbtn_block_user_topic);
		sbtn_block_user_topic.setChecked(topicBolck == 1);
	}

	public void onActionBar(View view) {
		switch (view.getId()) {
		case R.id.title_tv_left:
			finish();
			break;
		case R.id.title_tv_right:
			saveRemark();
			break;
		}
	}

	private void saveRemark() {
		final String remark = et_remark_name.getText().toString().trim();
		// The count is reset for each save and raised before each request is sent.
		pendingBlocks = 0;
		if (sbtn_block_user_private.isChecked() != (messageBolck == 1)) {
			pendingBlocks++;
			if (sbtn_block_user_private.isChecked()) {
				QGHttpRequest.getInstance().blockMessage(this, uid, blockHandler(Constant.BLOCK_PRIVATE_ACTION, remark));
			} else {
				QGHttpRequest.getInstance().unblockMessage(this, uid, blockHandler(Constant.UNBLOCK_PRIVATE_ACTION, remark));
			}
		}
		if (sbtn_block_user_topic.isChecked() != (topicBolck == 1)) {
			pendingBlocks++;
			if (sbtn_block_user_topic.isChecked()) {
				QGHttpRequest.getInstance().blockUserTopic(this, uid, blockHandler(Constant.BLOCK_TOPIC_ACTION, remark));
			} else {
				QGHttpRequest.getInstance().unblockUserTopic(this, uid, blockHandler(Constant.UNBLOCK_TOPIC_ACTION, remark));
			}
		}
		// No switch changed, so the remark goes out straight away.
		if (pendingBlocks == 0) {
			sendRemark(remark);
		}
	}

	/** Sends the remark once the block replies are in, so that the result holds the server's block state. */
	private void sendRemark(final String remark) {
		QGHttpRequest.getInstance().setRemark(this, uid, remark, new QGHttpHandler<String>(this, true, rl_container) {
			@Override
			public void onGetDataSuccess(String data) {
				FriendsInfo friend = GreenDaoUtils.getFriendInfo(RemarkUserActivity.this, uid);
				if (friend != null) {
					friend.setRemarkname(remark);
					// These fields hold the last states the server confirmed, so the friend row
					// gets those even if a block request failed and the switch shows otherwise.
					friend.setIsblock(messageBolck);
					friend.setTopicblock(topicBolck);
					GreenDaoUtils.updateFriendInfo(RemarkUserActivity.this, friend);
				}
				Intent markname = new Intent(Constant.MODIFY_MARKNAME_ACTION);
				markname.putExtra("uid", uid);
				markname.putExtra("remark", remark);
				sendBroadcast(markname);

				Intent result = new Intent();
				// An empty remark leaves the "remark" extra out of the result, while the broadcast
				// above still carries the empty string.
				if (!remark.equals("")) {
					result.putExtra("remark", remark);
				}
				result.putExtra("messageBolck", messageBolck);
				result.putExtra("topicBolck", topicBolck);
				setResult(REMARK_NAME_RESULT, result);
				finish();
			}
		});
	}

	/** Tells the other screens of the block once the server has it. */
	private QGHttpHandler<String> blockHandler(final String action, final String remark) {
		return new QGHttpHandler<String>(this, false) {
			@Override
			public void onGetDataSuccess(String data) {
				if (action.equals(Constant.BLOCK_PRIVATE_ACTION) || action.equals(Constant.UNBLOCK_PRIVATE_ACTION)) {
					// The action decides which field a reply sets: the two private actions set
					// messageBolck and every other action sets topicBolck. For example,
					// UNBLOCK_TOPIC_ACTION sets topicBolck to 0.
					messageBolck = action.equals(Constant.BLOCK_PRIVATE_ACTION) ? 1 : 0;
				} else {
					topicBolck = action.equals(Constant.BLOCK_TOPIC_ACTION) ? 1 : 0;
				}
				FriendsInfo friend = GreenDaoUtils.getFriendInfo(RemarkUserActivity.this, uid);
				if (friend != null) {
					friend.setIsblock(messageBolck);
					friend.setTopicblock(topicBolck);
					GreenDaoUtils.updateFriendInfo(RemarkUserActivity.this, friend);
				}
				Intent intent = new Intent(action);
				intent.putExtra("uid", uid);
				sendBroadcast(intent);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The count goes down in onFinish, not on success, so the remark waits for the
				// last block reply. With two changed switches, the first reply takes 2 to 1 and
				// the second takes it to 0 and sends the remark.
				if (--pendingBlocks == 0) {
					sendRemark(remark);
				}
			}
		};
	}
}
