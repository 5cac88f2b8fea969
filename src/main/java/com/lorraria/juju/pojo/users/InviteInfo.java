/*
 * Carries an invite id and a type string as bean properties, with no checks on either value.
 */
package com.lorraria.juju.pojo.users;

public class InviteInfo {

	private String inviteId;
	
	private String type;

	public String getInviteId() {
		return inviteId;
	}

	public void setInviteId(String inviteId) {
		this.inviteId = inviteId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	
	
}
