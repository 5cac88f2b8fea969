/*
 * Keeps ActionInterestTag records in a FinalDb obtained for the given phone string: saveToDb saves
 * each list item, getFromDb reads all rows back, and clear deletes them all.
 */
package com.lorraria.juju.db.actions;

import android.content.Context;

import com.lorraria.juju.pojo.actions.ActionInterestTag;
import com.lorraria.juju.pojo.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

public class ActionInterestTagCache {

	private FinalDb mFinalDb;

	public ActionInterestTagCache(Context context, String userPhone) {
		mFinalDb = FinalDb.create(context, userPhone);
	}

	public void saveToDb(List<ActionInterestTag> list) {
		for (ActionInterestTag actionInterestTag : list) {
			mFinalDb.save(actionInterestTag);
		}
	}

	public List<ActionInterestTag> getFromDb() {
		List<ActionInterestTag> list = new ArrayList<ActionInterestTag>();
		// With no table yet, the empty list made above is returned rather than querying.
		if (mFinalDb.isTableExist(ActionInterestTag.class)) {
			list = mFinalDb.findAll(ActionInterestTag.class);
		}
		return list;
	}

	public void clear() {
		mFinalDb.deleteAll(ActionInterestTag.class);
	}

}
