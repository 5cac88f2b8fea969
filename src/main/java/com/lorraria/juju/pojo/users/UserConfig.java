package com.lorraria.juju.pojo.users;

import com.lorraria.juju.pojo.circles.UrUserSystemConfig;
import java.io.Serializable;
import java.util.Map;

public class UserConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String,UrUserSystemConfig> config;
	private User user;

	public Map<String,UrUserSystemConfig> getConfig() {
		return config;
	}
	public User getUser() {
		return user;
	}
}
