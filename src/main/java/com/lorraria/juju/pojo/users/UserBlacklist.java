package com.lorraria.juju.pojo.users;

import java.io.Serializable;

public class UserBlacklist implements Serializable {
	private static final long serialVersionUID = 1L;
	private UserBase blackUser;
	private boolean item;

	public UserBase getBlackUser() {
		return blackUser;
	}
	public void setBlackUser(UserBase blackUser) {
		this.blackUser = blackUser;
	}
	public boolean isItem() {
		return item;
	}
	public void setItem(boolean item) {
		this.item = item;
	}
}
