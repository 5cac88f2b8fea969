package com.lorraria.juju.pojo.pub;

import com.lorraria.juju.pojo.annotation.Id;
import com.lorraria.juju.pojo.annotation.ManyToOne;
import java.io.Serializable;

public class FlowTask implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String workTaskId;
	@ManyToOne(column = "parentId")
	private GroupTask parent;

	public void setParent(GroupTask parent) {
		this.parent = parent;
	}

	public String getWorkTaskId() {
		return workTaskId;
	}
	public void setWorkTaskId(String workTaskId) {
		this.workTaskId = workTaskId;
	}
}
