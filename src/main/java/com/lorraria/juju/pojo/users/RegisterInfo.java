package com.lorraria.juju.pojo.users;

import java.io.Serializable;

public class RegisterInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String inviteInfo;
	private User user;

	public String getInviteInfo() {
		return inviteInfo;
	}
	public User getUser() {
		return user;
	}
}
