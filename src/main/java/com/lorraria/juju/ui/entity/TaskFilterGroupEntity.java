package com.lorraria.juju.ui.entity;

import java.io.Serializable;
import java.util.List;

public class TaskFilterGroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<TaskFilterChildEntity> childList;
	private String groupName;
	private String key;

	public List<TaskFilterChildEntity> getChildList() {
		return childList;
	}
	public void setChildList(List<TaskFilterChildEntity> childList) {
		this.childList = childList;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
