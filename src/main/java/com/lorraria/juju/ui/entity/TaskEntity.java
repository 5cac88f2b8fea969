package com.lorraria.juju.ui.entity;

import java.io.Serializable;
import java.util.List;

public class TaskEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class Attachment implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name;
		private String path;
		private String size;

		public void setName(String name) {
			this.name = name;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public void setSize(String size) {
			this.size = size;
		}
	}

	public static class OpUser implements Serializable {
		private static final long serialVersionUID = 1L;
		private String coverImg;
		private String id;
		private String name;

		public String getCoverImg() {
			return coverImg;
		}
		public void setCoverImg(String coverImg) {
			this.coverImg = coverImg;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}

	public static class SubTask implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<TaskEntity.OpUser> opUsers;

		public void setOpUsers(List<TaskEntity.OpUser> opUsers) {
			this.opUsers = opUsers;
		}
	}

	public static class Task implements Serializable {
		private static final long serialVersionUID = 1L;
		private String bizName;
		private String flowType;
		private String groupId;
		private String instanceName;
		private String planEndTime;
		private String planStartTime;
		private String taskSpec;
		private String userId;
		private String userName;
		private String flowDefId;
		private String other3;
		private String other4;
		private String priority;
		private String taskTag;

		public void setBizName(String bizName) {
			this.bizName = bizName;
		}
		public void setFlowType(String flowType) {
			this.flowType = flowType;
		}
		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}
		public void setInstanceName(String instanceName) {
			this.instanceName = instanceName;
		}
		public void setPlanEndTime(String planEndTime) {
			this.planEndTime = planEndTime;
		}
		public void setPlanStartTime(String planStartTime) {
			this.planStartTime = planStartTime;
		}
		public void setTaskSpec(String taskSpec) {
			this.taskSpec = taskSpec;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public void setFlowDefId(String flowDefId) {
			this.flowDefId = flowDefId;
		}
		public void setOther3(String other3) {
			this.other3 = other3;
		}
		public void setOther4(String other4) {
			this.other4 = other4;
		}
		public void setPriority(String priority) {
			this.priority = priority;
		}
		public void setTaskTag(String taskTag) {
			this.taskTag = taskTag;
		}
	}

	public static class User implements Serializable {
		private static final long serialVersionUID = 1L;
		private List<TaskEntity.OpUser> user;
		private String nodeId;
		private String nodeName;
		private String nodeNo;
		private String startStatus;

		public List<TaskEntity.OpUser> getUser() {
			return user;
		}
		public void setUser(List<TaskEntity.OpUser> user) {
			this.user = user;
		}
		public void setNodeId(String nodeId) {
			this.nodeId = nodeId;
		}
		public void setNodeName(String nodeName) {
			this.nodeName = nodeName;
		}
		public void setNodeNo(String nodeNo) {
			this.nodeNo = nodeNo;
		}
		public void setStartStatus(String startStatus) {
			this.startStatus = startStatus;
		}
	}
}
