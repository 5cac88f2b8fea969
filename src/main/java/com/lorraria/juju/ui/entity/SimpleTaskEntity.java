package com.lorraria.juju.ui.entity;

import java.io.Serializable;
import java.util.List;

public class SimpleTaskEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<TaskEntity.Attachment> attachment;
	private List<TaskEntity.SubTask> subTasks;
	private TaskEntity.Task task;

	public void setAttachment(List<TaskEntity.Attachment> attachment) {
		this.attachment = attachment;
	}
	public void setSubTasks(List<TaskEntity.SubTask> subTasks) {
		this.subTasks = subTasks;
	}
	public void setTask(TaskEntity.Task task) {
		this.task = task;
	}
}
