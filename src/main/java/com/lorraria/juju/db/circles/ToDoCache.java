/*
 * Caches to-do groups (GroupTask) and their FlowTask items in a FinalDb opened for a company id.
 * saveToDb renumbers the groups and saves each one with its tasks linked as children. The three
 * read methods load all groups, then fetch each group's tasks by parentId, optionally only those
 * with taskFlag '1'. clearFromDb empties both tables.
 */
package com.lorraria.juju.db.circles;

import android.content.Context;

import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.pub.FlowTask;
import com.lorraria.juju.pojo.pub.GroupTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 待办类数据表
 * 
 */
public class ToDoCache {
	private Context mContext;
	private FinalDb mFinalDb;

	public ToDoCache(Context context, String companyId) {
		this.mContext = context;
		mFinalDb = FinalDb.create(context, companyId);
	}
 /**
	 * 保存到数据库
	 *@param groupTasks
	 */
	public void saveToDb(List<GroupTask> groupTasks) {
		int i = 0;
		for (GroupTask mGroupTask : groupTasks) {
			i++;
			// The incoming id is kept in type and replaced by the 1-based list position, e.g.
			// three groups get ids "1", "2", "3"; reads match tasks by this new id.
			mGroupTask.setType(mGroupTask.getId());
			mGroupTask.setId(i + "");
			// Tasks are taken from the group before it is saved, then each is linked to the saved
			// group.
			List<FlowTask> mFlowTasks = mGroupTask.getData();
			mFinalDb.save(mGroupTask);
			for (FlowTask mFlowTask : mFlowTasks) {
				mFlowTask.setParent(mGroupTask);
				mFinalDb.save(mFlowTask);
			}
		}
	}
/**
	 * 清空数据库中的待办数据
	 */
	public void clearFromDb() {
		mFinalDb.deleteAll(GroupTask.class);
		mFinalDb.deleteAll(FlowTask.class);
	}

	/**
	 * 从数据库中取数据，按开始时间倒序排列
	 * @param isShowAleradyFinish 是否显示已完成的
	 */
	public List<GroupTask> getFromDbByTime(boolean isShowAleradyFinish) {
		List<GroupTask> mGroupTasks = mFinalDb.findAll(GroupTask.class);
		for (GroupTask mGroupTask : mGroupTasks) {
			String id = mGroupTask.getId();
			// With isShowAleradyFinish false, only tasks whose taskFlag is '1' are kept; true adds
			// no flag filter.
			String where = "parentId='" + id + "'" + (isShowAleradyFinish ? "" : " and taskFlag='1'");
			String orderBy = "startTime DESC";
			List<FlowTask> mFlowTasks = mFinalDb.findAllByWhere(FlowTask.class, where, orderBy);
			mGroupTask.setData(mFlowTasks);
		}
		return mGroupTasks;
	}
/**
	 * 从数据库中取数据
	 * @param isShowAleradyFinish 是否显示已完成的
	 */
	public List<GroupTask> getFromDb(boolean isShowAleradyFinish) {
		List<GroupTask> mGroupTasks = mFinalDb.findAll(GroupTask.class);
		for (GroupTask mGroupTask : mGroupTasks) {
			String id = mGroupTask.getId();
			String where = "parentId='" + id + "'" + (isShowAleradyFinish ? "" : " and taskFlag='1'");
			// Same filter as getFromDbByTime but with no ordering.
			List<FlowTask> mFlowTasks = mFinalDb.findAllByWhere(FlowTask.class, where);
			mGroupTask.setData(mFlowTasks);
		}
		return mGroupTasks;
	}
/**
	 * 从数据库中取数据 并按组划分
	 * @param isShowAleradyFinish 是否显示已完成的
	 */
	public List<GroupTask> getFromDbByGroup(boolean isShowAleradyFinish) {
		List<GroupTask> mGroupTasks = mFinalDb.findAll(GroupTask.class);
		// Groups sharing a groupName are gathered together; HashMap order decides which name comes
		// first, while groups within a name keep their findAll order.
		Map<String, ArrayList<GroupTask>> mMap = new HashMap<String, ArrayList<GroupTask>>();
		for (GroupTask mGroupTask : mGroupTasks) {
			String groupName = mGroupTask.getGroupName();
			if (mMap.containsKey(groupName)) {
				mMap.get(groupName).add(mGroupTask);
			} else {
				ArrayList<GroupTask> list = new ArrayList<GroupTask>();
				list.add(mGroupTask);
				mMap.put(groupName, list);
			}
		}
		// The list from findAll is cleared and refilled, so it must be modifiable.
		mGroupTasks.clear();
		for (ArrayList<GroupTask> list : mMap.values()) {
			mGroupTasks.addAll(list);
		}

		for (GroupTask mGroupTask : mGroupTasks) {
			String id = mGroupTask.getId();
			String where = "parentId='" + id + "'" + (isShowAleradyFinish ? "" : " and taskFlag='1'");
			String orderBy = "startTime DESC";
			List<FlowTask> mFlowTasks = mFinalDb.findAllByWhere(FlowTask.class, where, orderBy);
			mGroupTask.setData(mFlowTasks);
		}
		return mGroupTasks;
	}
}
