/*
 * Pairs a management permission key with a string saying whether that permission is held; both
 * fields are package-private strings with plain getters and setters.
 */
package com.lorraria.juju.pojo.circles;

public class GroupCan {
	/**
	 * 管理权order_manage　,group_comment_manage(评论管理),　resource_manage(资源管理),
	 * member_manage　(成员管理),　activity_manage(活动管理), dept_group_manage(部门),　band_group_manage(圈管理)
	 */
	String manageDeptId;
	/**
	 * 是否存在该管理权限
	 */
	String isManaged;

	public String getManageDeptId() {
		return manageDeptId;
	}

	public void setManageDeptId(String manageDeptId) {
		this.manageDeptId = manageDeptId;
	}

	public String getIsManaged() {
		return isManaged;
	}

	public void setIsManaged(String isManaged) {
		this.isManaged = isManaged;
	}

}
