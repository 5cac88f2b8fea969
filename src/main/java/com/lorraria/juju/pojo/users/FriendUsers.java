/*
 * Holds a friend list together with a count and a list of new friends. It is a plain bean: getters
 * and setters only, with no logic linking the three fields.
 */
package com.lorraria.juju.pojo.users;

import java.util.List;

public class FriendUsers {

	private List<com.lorraria.juju.pojo.circles.UserFriend> userList;
	
	
	/**
	 * Kept apart from newFriends, so nothing here keeps it equal to newFriends.size().
	 */
	private int newFriCount;
	private List<NewUserFriend> newFriends;

	
	
	
	
	public List<com.lorraria.juju.pojo.circles.UserFriend> getUserList() {
		return userList;
	}

	public void setUserList(List<com.lorraria.juju.pojo.circles.UserFriend> userList) {
		this.userList = userList;
	}

	public int getNewFriCount() {
		return newFriCount;
	}

	public void setNewFriCount(int newFriCount) {
		this.newFriCount = newFriCount;
	}

	public List<NewUserFriend> getNewFriends() {
		return newFriends;
	}

	public void setNewFriends(List<NewUserFriend> newFriends) {
		this.newFriends = newFriends;
	}

}
