package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class ActionMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String content;
	private String nickName;
	private String pushContent;
	private String pushImg;
	private String userId;
	private String userImg;
	private String type;
	private String updateTime;

	public String getContent() {
		return content;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPushContent() {
		return pushContent;
	}
	public String getPushImg() {
		return pushImg;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserImg() {
		return userImg;
	}
	public String getType() {
		return type;
	}
	public String getUpdateTime() {
		return updateTime;
	}
}
