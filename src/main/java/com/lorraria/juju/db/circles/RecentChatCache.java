/*
 * Keeps one RecentChatUser row per id in a FinalDb for the given phone: saveToDb inserts a new id
 * or updates the existing row, reads list a company's chats newest first or fetch one by id, and
 * deletion goes by id. Every value is put into SQL through quote.
 */
package com.lorraria.juju.db.circles;

import android.content.Context;

import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.RecentChatUser;

import java.util.ArrayList;
import java.util.List;

public class RecentChatCache {

	private FinalDb mFinalDb;

	public RecentChatCache(Context context, String userPhone) {
		mFinalDb = FinalDb.create(context, userPhone);
	}

	public void saveToDb(RecentChatUser recentChatUser) {
		String id = recentChatUser.getId();
		// Without the table there is nothing to update, so the user is saved directly.
		if (mFinalDb.isTableExist(RecentChatUser.class)) {
			List<RecentChatUser> recentChatUsers = mFinalDb.findAllByWhere(RecentChatUser.class, "id='" + quote(id) + "'");
			if (recentChatUsers.size() == 0) {
				mFinalDb.save(recentChatUser);
			} else {
				String where = " id='" + quote(id) + "'";
				mFinalDb.update(recentChatUser, where);
			}
		} else {
			mFinalDb.save(recentChatUser);
		}

	}

	public List<RecentChatUser> getFromDb(String companyId) {
		List<RecentChatUser> recentChatUsers;
		boolean hasTable = mFinalDb.isTableExist(RecentChatUser.class);
		System.out.println(hasTable);
		if (hasTable) {
			// Rows are filtered by companyId and ordered by time, latest first.
			recentChatUsers = mFinalDb.findAllByWhere(RecentChatUser.class, " companyId= '" + quote(companyId) + "'", "time DESC");
		} else {
			recentChatUsers = new ArrayList<RecentChatUser>();
		}
		return recentChatUsers;
	}

	public RecentChatUser findById(String userId) {
		RecentChatUser chatUser = null;
		// Returns the first row with this id, or null when none exists.
		List<RecentChatUser> list = mFinalDb.findAllByWhere(RecentChatUser.class, " id = '" + quote(userId) + "'");
		if (list != null && !list.isEmpty()) {
			chatUser = list.get(0);
		}

		return chatUser;

	}

	public void deleteFromDbById(String userId) {
		mFinalDb.deleteByWhere(RecentChatUser.class, "id='" + quote(userId) + "'");

	}

	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
