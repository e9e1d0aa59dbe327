package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quarerix.greendao.TopicInfo;
import com.quarerix.mobile.application.MyApplication;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of each post of a list, a swipe sideways turning to the next or the previous one.
 * The list is the "topics" extra, or MyApplication's list when "from_personal"; "list_pos" is
 * the post shown. Each post is a TopicDetailActivity; leaving gives back TOPIC_DETAIL_RESULT with
 * the list as the details left it ("topics") and its "type" (0 works, 1 favourites).
 */
public class TopicDetailPagerActivity extends TopicDetailActivity {

	public static final int TOPIC_DETAIL_RESULT = 4;
	/** The list position a personal list opened. */
	public static int CLICK_FRAGMENT_POS;

	private List<TopicInfo> topics;
	private int listPos;
	private GestureDetector pageDetector;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		topics = intent.getBooleanExtra("from_personal", false) ? MyApplication.getInstance().getmPicList()
				: (List<TopicInfo>) intent.getSerializableExtra("topics");
		listPos = Math.max(0, Math.min(intent.getIntExtra("list_pos", 0), topics.size() - 1));
		intent.putExtra(TOPIC_ID, topics.get(listPos).getTopicid());
		super.onCreate(savedInstanceState);
		pageDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
					turnTo(velocityX < 0 ? listPos + 1 : listPos - 1);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return pageDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	/** Shows the post at pos in a new page, which gives its result to this page's caller. */
	private void turnTo(int pos) {
		if (pos < 0 || pos >= topics.size()) {
			return;
		}
		keepTopic();
		Intent next = new Intent(getIntent());
		next.putExtra("list_pos", pos);
		if (!getIntent().getBooleanExtra("from_personal", false)) {
			next.putExtra("topics", (Serializable) topics);
		}
		next.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(next);
		super.finish();
	}

	/** The list takes the post as this page loaded it (comments, likes...). */
	private void keepTopic() {
		if (mTopicInfo != null) {
			topics.set(listPos, mTopicInfo);
		}
	}

	@Override
	public void finish() {
		keepTopic();
		Intent data = new Intent();
		data.putExtra("topics", (Serializable) topics);
		data.putExtra("type", getIntent().getIntExtra("type", 0));
		setResult(TOPIC_DETAIL_RESULT, data);
		super.finish();
	}
}
