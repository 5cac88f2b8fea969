/*
 * Caches Group rows in a FinalDb for the given phone; saving replaces any stored group with the
 * same groupId, and reads return all groups or those whose name contains a key.
 */
package com.lorraria.juju.db.circles;

import android.content.Context;

import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组数据存放
 * 
 */
public class GroupCache {
	private Context mContext;
	private FinalDb mFinalDb;

	public GroupCache(Context context, String userPhone) {
		this.mContext = context;
		mFinalDb = FinalDb.create(context, userPhone);
	}

	public void saveToDb(List<Group> reqInfos) {
		for (Group friend : reqInfos) {
			String groupId = friend.getGroupId();
			// Deleting by groupId before saving keeps one row per group; a null groupId becomes
			// the text groupId='null'.
			mFinalDb.deleteByWhere(Group.class, "groupId='" + (groupId == null ? null : groupId.replace("'", "''")) + "'");
			mFinalDb.save(friend);
		}
	}

	public List<Group> getFromDb() {
		List<Group> Groups = new ArrayList<Group>();
		// With no table yet the empty list is returned.
		if (mFinalDb.isTableExist(Group.class)) {
			Groups = mFinalDb.findAll(Group.class);
		}
		return Groups;
	}

	public List<Group> search(String keys) {
		// escape single quotes so the key stays inside the SQL literal
		String escaped = keys == null ? null : keys.replace("'", "''");
		List<Group> mGroups = mFinalDb.findAllByWhere(Group.class, "groupName like '%" + escaped + "%'");
		return mGroups;
	}
}
