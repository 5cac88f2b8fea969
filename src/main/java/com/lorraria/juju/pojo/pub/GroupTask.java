package com.lorraria.juju.pojo.pub;

import com.lorraria.juju.pojo.annotation.Id;
import com.lorraria.juju.pojo.annotation.Transient;
import java.io.Serializable;
import java.util.List;

public class GroupTask implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String id;
	@Transient
	private List<FlowTask> data;
	private String groupName;
	private String type;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List<FlowTask> getData() {
		return data;
	}
	public void setData(List<FlowTask> data) {
		this.data = data;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setType(String type) {
		this.type = type;
	}
}
