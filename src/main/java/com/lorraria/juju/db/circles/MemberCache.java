/*
 * Caches GroupMember rows in a FinalDb for the given phone, with save, read-all, delete-all and a
 * userName substring search.
 */
package com.lorraria.juju.db.circles;

import android.content.Context;

import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

public class MemberCache {
	private Context mContext;
	private FinalDb mFinalDb;

	public MemberCache(Context context, String userPhone) {
		this.mContext = context;
		mFinalDb = FinalDb.create(context, userPhone);
	}

	public void saveToDb(List<GroupMember> reqInfos) {
		// Members are saved as given, without removing stored rows, so clear is the way to drop
		// old ones.
		for (GroupMember friend : reqInfos) {
			mFinalDb.save(friend);
		}
	}

	public List<GroupMember> getFromDb() {
		List<GroupMember> users = new ArrayList<GroupMember>();
		if (mFinalDb.isTableExist(GroupMember.class)) {
			users = mFinalDb.findAll(GroupMember.class);
		}
		return users;
	}

	/**
	 * 清楚相关联
	 */
	public void clear() {
		mFinalDb.deleteAll(GroupMember.class);
	}

	public List<GroupMember> search(String keys) {
		// escape single quotes so the key stays inside the SQL literal
		String escaped = keys == null ? null : keys.replace("'", "''");
		// The escaped key sits between % wildcards, so any userName containing it matches; a null
		// key searches for the text null.
		List<GroupMember> mUserFriends = mFinalDb.findAllByWhere(GroupMember.class, "userName like '%" + escaped + "%'");
		return mUserFriends;
	}

}
