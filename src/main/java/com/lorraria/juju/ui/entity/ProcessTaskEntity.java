package com.lorraria.juju.ui.entity;

import java.io.Serializable;
import java.util.List;

public class ProcessTaskEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<TaskEntity.Attachment> attachment;
	private List<String> ext;
	private TaskEntity.Task task;
	private String userId;
	private List<TaskEntity.User> users;

	public void setAttachment(List<TaskEntity.Attachment> attachment) {
		this.attachment = attachment;
	}
	public void setExt(List<String> ext) {
		this.ext = ext;
	}
	public void setTask(TaskEntity.Task task) {
		this.task = task;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUsers(List<TaskEntity.User> users) {
		this.users = users;
	}
}
