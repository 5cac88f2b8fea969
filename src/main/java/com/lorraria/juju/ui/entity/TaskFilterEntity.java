package com.lorraria.juju.ui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务筛选的分组数据 (ExpandableListView 的组与子项).
 */
public class TaskFilterEntity {
	private List<TaskFilterGroupEntity> mListData = new ArrayList<TaskFilterGroupEntity>();

	public void setListData(List<TaskFilterGroupEntity> listData) {
		mListData = listData == null ? new ArrayList<TaskFilterGroupEntity>() : listData;
	}
	public TaskFilterGroupEntity getList(int position) {
		return mListData.get(position);
	}
	public int getSize() {
		return mListData.size();
	}
	public int getChildSize(int position) {
		List<TaskFilterChildEntity> child = mListData.get(position).getChildList();
		return child == null ? 0 : child.size();
	}
}
