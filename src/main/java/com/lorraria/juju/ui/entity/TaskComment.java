package com.lorraria.juju.ui.entity;

import java.io.Serializable;

public class TaskComment implements Serializable {
	private static final long serialVersionUID = 1L;
	private TaskComment.params params;
	private String userId;

	public void setParams(TaskComment.params params) {
		this.params = params;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public static class pageList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String parentId;
		private String userId;
		private String userName;
		private String content;
		private long updateTime;
		private String userImg;

		public String getParentId() {
			return parentId;
		}
		public String getUserId() {
			return userId;
		}
		public String getUserName() {
			return userName;
		}
		public String getContent() {
			return content;
		}
		public long getUpdateTime() {
			return updateTime;
		}
		public String getUserImg() {
			return userImg;
		}
	}

	public static class params implements Serializable {
		private static final long serialVersionUID = 1L;
		private String content;
		private String flowInstanceId;
		private String parentId;
		private String userId;
		private String userImg;
		private String userName;
		private String workTaskId;

		public void setContent(String content) {
			this.content = content;
		}
		public void setFlowInstanceId(String flowInstanceId) {
			this.flowInstanceId = flowInstanceId;
		}
		public void setParentId(String parentId) {
			this.parentId = parentId;
		}
		public void setUserId(String userId) {
			this.userId = userId;
		}
		public void setUserImg(String userImg) {
			this.userImg = userImg;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
		public void setWorkTaskId(String workTaskId) {
			this.workTaskId = workTaskId;
		}
	}
}
