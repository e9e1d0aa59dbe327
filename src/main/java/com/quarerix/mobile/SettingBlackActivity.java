/*
 * Loads the user's message-block list from the server into BlackAdapter and lets each row unblock
 * its user. Each row's unblock view carries its TutuUsers as its tag and this activity as its
 * click listener, so onClick reads the user from the tag. When an unblock succeeds, the user is
 * removed from list and the empty text is updated.
 */
package com.quarerix.mobile;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarerix.greendao.TutuUsers;
import com.quarerix.mobile.adapter.ArrayListAdapter;
import com.quarerix.mobile.base.BaseActivity;
import com.quarerix.mobile.constant.Constant;
import com.quarerix.mobile.http.QGHttpHandler;
import com.quarerix.mobile.http.QGHttpRequest;
import com.quarerix.mobile.utils.ImageUtils;

import java.util.ArrayList;

/**
 * 黑名单: the users blocked from messaging the user; each row's button unblocks one.
 */
public class SettingBlackActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout container_rl;
	private TextView empty_tv;
	private BlackAdapter adapter;
	/**
	 * Starts empty, so the size check works even when the first reply is null.
	 */
	private ArrayList<TutuUsers> list = new ArrayList<TutuUsers>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_black);
		findViewById(R.id.title_tv_left).setOnClickListener(this);
		container_rl = (RelativeLayout) findViewById(R.id.container_rl);
		empty_tv = (TextView) findViewById(R.id.setting_black_empty_tv);
		adapter = new BlackAdapter(this);
		((ListView) findViewById(R.id.setting_black_listview)).setAdapter(adapter);
		getdata();
	}

	private void getdata() {
		QGHttpRequest.getInstance().getBlockMessageList(this, new QGHttpHandler<ArrayList<TutuUsers>>(this, container_rl) {
			@Override
			public void onGetDataSuccess(ArrayList<TutuUsers> data) {
				if (data != null) {
					// The server's list replaces the old one. A null reply keeps the previous
					// list, and the empty text still follows its size.
					list = data;
					adapter.setList(list);
				}
				empty_tv.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void unblock(final TutuUsers user) {
		QGHttpRequest.getInstance().unblockMessage(this, user.getUid(), new QGHttpHandler<String>(this, container_rl) {
			@Override
			public void onGetDataSuccess(String data) {
				// ArrayList.remove(Object) removes the first entry equal to the tagged user, who
				// came from this list.
				list.remove(user);
				adapter.notifyDataSetChanged();
				empty_tv.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_tv_left:
			finish();
			break;
		case R.id.setting_black_item_unblock_tv:
			// getView sets the tag to the user the row shows.
			unblock((TutuUsers) view.getTag());
			break;
		default:
			break;
		}
	}

	private class BlackAdapter extends ArrayListAdapter<TutuUsers> {

		BlackAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.activity_setting_black_item, null);
			}
			TutuUsers user = mList.get(position);
			ImageLoader.getInstance().displayImage(ImageUtils.getAvatarUrl(user.getUid(), user.getAvatartime()),
					(ImageView) convertView.findViewById(R.id.setting_black_item_avatar_iv), Constant.AVATAR_OPTIONS);
			((TextView) convertView.findViewById(R.id.setting_black_item_nickname_tv)).setText(user.getNickname());
			View unblock = convertView.findViewById(R.id.setting_black_item_unblock_tv);
			// The tag and the listener are set again on every bind, so a recycled row unblocks the
			// user it now shows.
			unblock.setTag(user);
			unblock.setOnClickListener(SettingBlackActivity.this);
			return convertView;
		}
	}
}
