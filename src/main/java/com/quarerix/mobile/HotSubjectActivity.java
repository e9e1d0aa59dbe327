/*
 * Lets the user pick a subject from a server list that is fetched again whenever the search box
 * changes, and returns the chosen subject to the caller. onCreate requests the unfiltered list,
 * and each later edit requests the list for the typed text. Requests are numbered so that only the
 * newest reply replaces subjectList and the adapter. Tapping a row puts the subject's text under
 * KEY_NAME in a result intent and finishes the activity.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.XListView;
import com.quarerix.mobile.adapter.HotSubjectAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.model.SubjectInfo;
import com.quarerix.mobile.model.SubjectList;
import com.quarerix.mobile.utils.CharacterParser;
import com.quarerix.mobile.utils.SubjectComparator;
import com.quarerix.mobile.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门话题显示界面
 */
public class HotSubjectActivity extends BaseActivity {

	private XListView mXListView;

	private HotSubjectAdapter mHotSubjectAdapter;

	private CharacterParser characterParser;
	private SubjectComparator mSubjectComparator;

	private ClearEditText mClearEditText;
	private List<SubjectInfo> subjectList = new ArrayList<SubjectInfo>();
	/**
	 * Number of the newest request. Each request captures its own value, and a reply is applied
	 * only while the two still match.
	 */
	private int mRequestSeq;
	/**
	 * Page length sent with every request, passed as a string.
	 */
	public static final String LEN = "20";
	/**
	 * Result extra key under which the chosen subject's text is returned.
	 */
	public static final String KEY_NAME = "subjectname";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotsubject_layout);

		initView();

		// A null filter asks for the list with no search text.
		getAtSubjectList(null);

	}

	private void getAtSubjectList(String strSubject) {
		// Incrementing before the request gives each call its own number. For example, typing a
		// then ab sends requests 1 and 2, and a late reply to 1 is dropped.
		final int seq = ++mRequestSeq;
		QGHttpRequest.getInstance().getAtSubjectsListRequest(HotSubjectActivity.this, strSubject, LEN,
				new QGHttpHandler<SubjectList>(this, false) {

					@Override
					public void onGetDataSuccess(SubjectList data) {
						// A successful reply to the latest request replaces the list and builds a
						// new adapter. A null reply, null list or older reply keeps what is shown.
						if (seq == mRequestSeq && data != null && data.getList() != null) {
							subjectList = data.getList();
							mHotSubjectAdapter = new HotSubjectAdapter(HotSubjectActivity.this, subjectList);
							mXListView.setAdapter(mHotSubjectAdapter);

						}
					}

					@Override
					public void onFinish() {
					}
				});

	}

	private void initView() {
		mXListView = (XListView) findViewById(R.id.subject_list);
		mXListView.setOnItemClickListener(mItemClickListener);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		characterParser = CharacterParser.getInstance();
		mSubjectComparator = new SubjectComparator();
		mClearEditText = (ClearEditText) findViewById(R.id.hot_subject_edit);
		mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The text is left-aligned while the box has focus and centered otherwise.
				if (hasFocus) {
					mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				} else {
					mClearEditText.setGravity(Gravity.CENTER);
				}
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit sends a new request and none is cancelled. Only the reply to the
				// latest request fills the list.
				getAtSubjectList(s.toString());
			}
		});

	}

	private void initData() {
		// Binds a new adapter over the current subjectList.
		mHotSubjectAdapter = new HotSubjectAdapter(this, subjectList);
		mXListView.setAdapter(mHotSubjectAdapter);

	}

	/**
	 * Returns the row's first sort letter as a char code. Position is shifted back by one and
	 * clamped at 0: position 3 reads index 2, while positions 0 and 1 both read index 0. Returns 0
	 * for an empty list or an index past the end.
	 */
	public int getSectionForPosition(int position) {
		if (subjectList != null && subjectList.size() > 0) {
			int sortPosition = position - 1 > 0 ? position - 1 : 0;
			if (sortPosition < subjectList.size()) {
				return subjectList.get(sortPosition).getSortLetters().charAt(0);
			}
		}
		return 0;
	}

	public int getPositionForSection(int section) {

		// Linear scan for the first subject whose upper-cased first sort letter equals section.
		// Returns -1 when none matches.
		for (int i = 0; i < subjectList.size(); i++) {
			String sortStr = subjectList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Sets the same title on each given subject, so the original objects change too. Returns a new
	 * list that holds those same objects in their original order.
	 */
	private List<SubjectInfo> filledData(List<SubjectInfo> list, String subjecttitle) {
		List<SubjectInfo> mSortList = new ArrayList<SubjectInfo>();
		for (int i = 0; i < list.size(); i++) {
			SubjectInfo sortModel = list.get(i);
			sortModel.setTitle(subjecttitle);

			mSortList.add(sortModel);

		}
		return mSortList;
	}

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row id, not the position, is used as the index into subjectList. Negative ids
			// are ignored.
			if (id >= 0) {
				SubjectInfo info = subjectList.get((int) id);
				String name = info.getHttext();
				Intent data = new Intent(HotSubjectActivity.this, TopicNewActivity.class);
				data.putExtra(KEY_NAME, name);
				// TopicNewActivity.REQUEST_CODE_SUBJECT is passed as the result code, with the
				// intent carrying the subject text.
				setResult(TopicNewActivity.REQUEST_CODE_SUBJECT, data);
				finish();

			}
		}
	};

	public void onActionBar(View view) {
		// Only the back button is handled, and it closes the activity without setting a result.
		switch (view.getId()) {
		case R.id.hot_subject_back:
			finish();
			break;
		default:
			break;
		}
	}

}
