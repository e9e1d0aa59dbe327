package com.quarerix.mobile.adapter;

import android.content.Context;

import com.quarerix.greendao.FriendsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends a card can be shared to: recent ones first, then by sort letter, rows as in the
 * friend list.
 */
public class ShareFriendsAdapter extends FriendsSortAdapter {

	public ShareFriendsAdapter(Context mContext) {
		super(mContext, new ArrayList<FriendsInfo>());
	}

	public void setUsersList(List<FriendsInfo> list) {
		updateListView(list);
	}
}
