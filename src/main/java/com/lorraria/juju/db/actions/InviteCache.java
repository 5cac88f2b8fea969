/*
 * Caches invitation actions per user in a FinalDb: each ActionBase row is saved with its
 * ActionInvite children and each child's UserInvite. Saving first deletes the stored action and
 * its invites for the same user and action id, so a re-save replaces them. Reading loads actions
 * by user and received flag, then rebuilds each invite list by parentId and attaches the users
 * found by actor id.
 */
package com.lorraria.juju.db.actions;

import android.content.Context;

import com.lorraria.juju.pojo.actions.ActionBase;
import com.lorraria.juju.pojo.actions.ActionInvite;
import com.lorraria.juju.pojo.actions.UserInvite;
import com.lorraria.juju.pojo.db.FinalDb;

import java.util.ArrayList;
import java.util.List;

public class InviteCache {

	private Context mContext;
	private FinalDb mFinalDb;

	public InviteCache(Context context, String userPhone) {
		this.mContext = context;
		mFinalDb = FinalDb.create(context, userPhone);
	}

	/**
	 * 保存到数据库
	 * 
	 * @param actions
	 * @param userId
	 *            userId要在ActionBase表中保存
	 */
	public void saveMySendedInvitesToDb(List<ActionBase> actions, String userId) {
		for (ActionBase mAction : actions) {
			mAction.setUserId(userId);
			mAction.setReceived("0");// 0由我发送，1为对我发送的邀请

			String actionId = mAction.getActionId();
			String where = String.format("userId='%s' and actionId='%s'", quote(userId), quote(actionId));
			// Deleting before saving keeps one copy per action; e.g. saving action 'a1' twice
			// leaves one ActionBase row and only the second call's invites.
			mFinalDb.deleteByWhere(ActionBase.class, where);
			String where2 = "parentId='" + quote(actionId) + "'";
			mFinalDb.deleteByWhere(ActionInvite.class, where2);

			List<ActionInvite> invites = mAction.getInviteList();
			mFinalDb.save(mAction);
			// Each invite is linked to the already saved action, and each user to its invite,
			// before being saved.
			for (ActionInvite invite : invites) {
				invite.setParent(mAction);
				mFinalDb.save(invite);
				UserInvite user = invite.getUser();
				user.setActionInvite(invite);
				mFinalDb.save(user);
			}
		}
	}

	/**
	 * 从数据库中取出所有数据，并查找相应ActionInvite数据
	 * 
	 * received值为："0"/"1"，0由我发送，1为对我发送的邀请
	 * 
	 * @param userPhone
	 * @param received
	 */
	public List<ActionBase> getMySendedInvitesFromDb(String userPhone, String received) {
		String where = String.format("userId='%s' and received='%s'", quote(userPhone), quote(received));
		String orderBy = "updateTime desc";
		List<ActionBase> actions = mFinalDb.findAllByWhere(ActionBase.class, where, orderBy);
		for (ActionBase mActionBase : actions) {
			String actionId = mActionBase.getActionId();

			String where2 = "parentId='" + quote(actionId) + "'";
			String orderBy2 = "inviteTime DESC";
			List<ActionInvite> invites = mFinalDb.findAllByWhere(ActionInvite.class, where2, orderBy2);
			for (int i = 0, size = invites.size(); i < size; i++) {
				final ActionInvite invite = invites.get(i);
				String userId = invite.getActorId();
				UserInvite user = mFinalDb.findById(userId, UserInvite.class);
				invite.setUser(user);
				invites.set(i, invite);
			}

			// The cast succeeds only when findAllByWhere returns an ArrayList.
			mActionBase.setInviteList((ArrayList<ActionInvite>) invites);
		}

		return actions;
	}

	/**
	 * Doubles single quotes so a value stays inside its SQL literal, e.g. O'Neil becomes O''Neil;
	 * null passes through and prints as null in the query.
	 */
	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
