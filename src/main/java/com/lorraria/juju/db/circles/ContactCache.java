/*
 * Caches UserFriend entries in a FinalDb for the given phone, with save, read-all, delete-all and
 * a name search.
 */
package com.lorraria.juju.db.circles;

import android.content.Context;

import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录联系人数据存放
 * 
 */
public class ContactCache {
	private Context mContext;
	private FinalDb mFinalDb;

	public ContactCache(Context context, String userPhone) {
		this.mContext = context;
		mFinalDb = FinalDb.create(context, userPhone);
	}

	public void saveToDb(List<UserFriend> reqInfos) {
		// Each friend is saved as given; existing rows are not removed first.
		for (UserFriend friend : reqInfos) {
			mFinalDb.save(friend);
		}
	}

	public List<UserFriend> getFromDb() {
		List<UserFriend> users = new ArrayList<UserFriend>();
		// A missing table yields the empty list instead of a query.
		if (mFinalDb.isTableExist(UserFriend.class)) {
			users = mFinalDb.findAll(UserFriend.class);
		}
		return users;
	}

	/**
	 * 清楚相关联
	 */
	public void clear() {
		mFinalDb.deleteAll(UserFriend.class);
	}

	public List<UserFriend> search(String keys) {
		// escape single quotes so the key stays inside the SQL literal
		String escaped = keys == null ? null : keys.replace("'", "''");
		// The key sits between % wildcards, e.g. "an" gives userName like '%an%' and finds "Dan";
		// an empty key matches every row.
		List<UserFriend> mUserFriends = mFinalDb.findAllByWhere(UserFriend.class, "userName like '%" + escaped + "%'");
		return mUserFriends;
	}

}
