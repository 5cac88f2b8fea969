package com.lorraria.juju.pojo.users;

import java.io.Serializable;

public class NewUserFriend implements Serializable {
	private static final long serialVersionUID = 1L;
	private User user;
	private String updateType;
	private String content;
	private String newFriendId;

	public User getUser() {
		return user;
	}
	public String getUpdateType() {
		return updateType;
	}
	public void setUpdateType(String updateType) {
		this.updateType = updateType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNewFriendId() {
		return newFriendId;
	}
}
