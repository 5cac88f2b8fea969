/*
 * Serializable pair of a group id and prejectId, both package-visible strings also reachable
 * through getters and setters.
 */
package com.lorraria.juju.pojo.users;

import java.io.Serializable;

public class MemberId implements Serializable{
	String groupId ; 
	String prejectId;
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getPrejectId() {
		return prejectId;
	}
	public void setPrejectId(String prejectId) {
		this.prejectId = prejectId;
	}
	
	
}
