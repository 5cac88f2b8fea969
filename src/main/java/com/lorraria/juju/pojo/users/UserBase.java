package com.lorraria.juju.pojo.users;

import java.io.Serializable;

public class UserBase implements Serializable {
	private static final long serialVersionUID = 1L;
	private String firstWord;
	private String userId;
	private String nickName;
	private String userImg;

	public String getFirstWord() {
		return firstWord;
	}
	public void setFirstWord(String firstWord) {
		this.firstWord = firstWord;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
}
