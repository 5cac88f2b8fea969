package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class ActionUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userImg;
	private String nickName;
	private String userId;
	private String joinStatus;
	private boolean myDeleteFlag;
	private String myFlag;
	private String userName;
	private String userSign;
	private String actorId;

	public String getUserImg() {
		return userImg;
	}
	public String getNickName() {
		return nickName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getJoinStatus() {
		return joinStatus;
	}
	public boolean isMyDeleteFlag() {
		return myDeleteFlag;
	}
	public void setMyDeleteFlag(boolean myDeleteFlag) {
		this.myDeleteFlag = myDeleteFlag;
	}
	public String getMyFlag() {
		return myFlag;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserSign() {
		return userSign;
	}
	public String getActorId() {
		return actorId;
	}
}
