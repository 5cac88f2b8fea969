package com.lorraria.juju.pojo.pub;

import java.io.Serializable;

public class TaskUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long endTime;
	private String instanceName;
	private String userName;
	private String userImg;

	public Long getEndTime() {
		return endTime;
	}
	public String getInstanceName() {
		return instanceName;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserImg() {
		return userImg;
	}
}
