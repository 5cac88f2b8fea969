package com.lorraria.juju.pojo.actions;

import com.lorraria.juju.pojo.annotation.Id;
import com.lorraria.juju.pojo.annotation.Transient;
import java.io.Serializable;

public class UserInvite implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userImg;
	private String nickName;
	@Id
	private String userId;
	@Transient
	private ActionInvite actionInvite;
	private String userName;

	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setActionInvite(ActionInvite actionInvite) {
		this.actionInvite = actionInvite;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
