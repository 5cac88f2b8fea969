package com.lorraria.juju.pojo.users;

import java.io.Serializable;
import java.util.Map;

public class UpdateConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String,Object> config;
	private Map<String,Object> user;
	private String userId;

	public void setConfig(Map<String,Object> config) {
		this.config = config;
	}
	public void setUser(Map<String,Object> user) {
		this.user = user;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
