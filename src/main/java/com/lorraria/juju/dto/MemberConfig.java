package com.lorraria.juju.dto;

import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.UrUserSystemConfig;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable holder that pairs a group member with a map of configs keyed by string.
 */
public class MemberConfig implements Serializable  {

	/**
	 * The map can be null until setConfig is called, and callers get the same map reference, not a
	 * copy.
	 */
	private  Map<String,UrUserSystemConfig> config;
	private GroupMember groupMember;
	/**
	 * @return the config
	 */
	public Map<String,UrUserSystemConfig> getConfig() {
		return config;
	}
	/**
	 * @param config the config to set
	 */
	public void setConfig(Map<String,UrUserSystemConfig> config) {
		this.config = config;
	}
	/**
	 * @return the groupMember
	 */
	public GroupMember getGroupMember() {
		return groupMember;
	}
	/**
	 * @param groupMember the groupMember to set
	 */
	public void setGroupMember(GroupMember groupMember) {
		this.groupMember = groupMember;
	}
	
	
	  
}
