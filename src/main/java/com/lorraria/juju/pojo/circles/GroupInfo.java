/*
 * Serializable wrapper holding a single Group under the name groupInfo, with a getter and setter.
 */
package com.lorraria.juju.pojo.circles;

import java.io.Serializable;

public class  GroupInfo implements Serializable{
	private Group groupInfo ;

	public Group getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(Group groupInfo) {
		this.groupInfo = groupInfo;
	}
	
}
