/*
 * Page of GroupTask entries plus a next-page flag; the public fields can be read and set directly,
 * bypassing the accessors.
 */
package com.lorraria.juju.pojo.pub;

import java.util.List;

/**
 * 任务列表分页对象
 */
public class TaskListPage {
	//判断是否有下一页
	public boolean hashNextPage;
	//获取任务列表
	public List<GroupTask> data;
	
	public boolean isHashNextPage() {
		return hashNextPage;
	}
	public void setHashNextPage(boolean hashNextPage) {
		this.hashNextPage = hashNextPage;
	}
	public List<GroupTask> getData() {
		return data;
	}
	public void setData(List<GroupTask> data) {
		this.data = data;
	}
}
