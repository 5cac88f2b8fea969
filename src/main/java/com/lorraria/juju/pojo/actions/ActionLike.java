package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class ActionLike implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickName;
	private String objectId;
	private String userImg;
	private String userSign;
	private String likeStatus;
	private Integer likeCount;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public String getLikeStatus() {
		return likeStatus;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
}
