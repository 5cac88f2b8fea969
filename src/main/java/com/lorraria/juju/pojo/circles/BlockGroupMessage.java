/*
 * Records one user's choice about receiving a group's IM messages, pairing a group id, an IM group
 * id and a user id; fields are public and also have accessors.
 */
package com.lorraria.juju.pojo.circles;

import com.lorraria.juju.pojo.annotation.Id;

public class BlockGroupMessage {
	/**
	 * The four-argument constructor never sets id, so it stays null until set_id is called.
	 */
	@Id
	public String id;
	/**
	 * 圈子Id
	 */
	public String groupId;
	/**
	 * 云之讯Id
	 */
	public String imGroupId;

	/**
	 * 用户Id
	 */
	public String userId;
	/**
	 * 是否接收圈子消息 ,true 接收
	 */
	public boolean receiveGroupIMMsg;

	/**
	 * Leaves every field at its default: null strings and receiveGroupIMMsg false.
	 */
	public BlockGroupMessage() {
		super();
	}

	public BlockGroupMessage(String groupId, String imGroupId, String userId,
			boolean receiveGroupIMMsg) {
		super();
		this.groupId = groupId;
		this.imGroupId = imGroupId;
		this.userId = userId;
		this.receiveGroupIMMsg = receiveGroupIMMsg;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public boolean isReceiveGroupIMMsg() {
		return receiveGroupIMMsg;
	}

	public void setReceiveGroupIMMsg(boolean receiveGroupIMMsg) {
		this.receiveGroupIMMsg = receiveGroupIMMsg;
	}

	public String getImGroupId() {
		return imGroupId;
	}

	public void setImGroupId(String imGroupId) {
		this.imGroupId = imGroupId;
	}

	public String getId() {
		return id;
	}

	/**
	 * Named set_id while the getter is named getId.
	 */
	public void set_id(String id) {
		this.id = id;
	}

}
