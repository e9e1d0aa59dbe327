/*
 * Searches users by the trimmed key, run from either the keyboard's search action or the search
 * button, and shows the results in a list shared with AddFrendsAdapter. An empty result shows the
 * no-friends text. A row opens that user's profile.
 */
package com.quarerix.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.AddFrendsAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;

import java.util.ArrayList;

/**
 * 搜索用户: users found by their id or a part of their nickname, each with its newest pictures
 * and a follow button (AddFrendsAdapter); a row opens the user's profile.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText mSearchEt;
    private TextView mNoFriendsTv;
    /**
     * The adapter gets this instance once. It is changed in place and never replaced, so
     * notifyDataSetChanged is enough to show new results.
     */
    private ArrayList<TutuUsers> mUserList;
    private AddFrendsAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getViewById(R.id.search_back).setOnClickListener(this);
        getViewById(R.id.search_with).setOnClickListener(this);
        mNoFriendsTv = getViewById(R.id.search_no_friends);
        mSearchEt = getViewById(R.id.search);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other editor actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });

        mUserList = new ArrayList<TutuUsers>();
        mAdapter = new AddFrendsAdapter(this, mUserList);
        ListView listView = getViewById(R.id.search_friends_listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    private void search() {
        String key = mSearchEt.getText().toString().trim();
        // Because the key is trimmed, input of only spaces counts as empty: it shows a toast and
        // sends no request.
        if (key.length() == 0) {
            Toast.makeText(this, getString(R.string.search_key_null), Toast.LENGTH_SHORT).show();
            return;
        }
        QGHttpRequest.getInstance().searchUserRequest(this, key, new QGHttpHandler<ArrayList<TutuUsers>>(this) {
            @Override
            public void onGetDataSuccess(ArrayList<TutuUsers> data) {
                // Each reply replaces the previous results. A null reply empties the list and
                // shows the no-friends text.
                mUserList.clear();
                if (data != null) {
                    mUserList.addAll(data);
                }
                mAdapter.notifyDataSetChanged();
                mNoFriendsTv.setVisibility(mUserList.size() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back:
                finish();
                break;
            case R.id.search_with:
                search();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PersonalNewActivity.class);
        // The position is used directly as an index into mUserList, since this screen adds no
        // header to the list.
        intent.putExtra("user_id", mUserList.get(position).getUid());
        startActivityForNew(intent);
    }
}
