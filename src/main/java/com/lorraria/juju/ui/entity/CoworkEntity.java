package com.lorraria.juju.ui.entity;

import java.util.ArrayList;

/**
 * 协作方列表的分组数据 (ExpandableListView 的组与子项).
 */
public class CoworkEntity {
	private ArrayList<CoworkGroupEntity> mListData = new ArrayList<CoworkGroupEntity>();

	public void setListData(ArrayList<CoworkGroupEntity> listData) {
		mListData = listData == null ? new ArrayList<CoworkGroupEntity>() : listData;
	}
	public CoworkGroupEntity getList(int position) {
		return mListData.get(position);
	}
	public int getSize() {
		return mListData.size();
	}
	public int getChildSize(int position) {
		ArrayList<?> child = mListData.get(position).getChildList();
		return child == null ? 0 : child.size();
	}
}
