/*
 * Serializable bundle of a group, the user's GroupMember entry and a map from string keys to
 * UrUserSystemConfig settings, with plain accessors.
 */
package com.lorraria.juju.pojo.circles;

import java.io.Serializable;
import java.util.Map;

/** 
* @title:   GroupConfig.java
* @package: com.lorraria.juju.pojo.circles 
*/

public class GroupConfig  implements Serializable{
	/**
	 * The setter stores the caller's map reference, and serializing this object also serializes
	 * that map, so its values must be serializable.
	 */
	private Map<String, UrUserSystemConfig> config;
	
	private GroupMember user;
	
	private Group group;

	public Map<String, UrUserSystemConfig> getConfig() {
		return config;
	}

	public void setConfig(Map<String, UrUserSystemConfig> config) {
		this.config = config;
	}

	public Group getGroup() {
		return group;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public GroupMember getUser() {
		return user;
	}

	public void setUser(GroupMember user) {
		this.user = user;
	}
	
}
