package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class ActionAlbumComtDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nickName;
	private String parNickName;
	private String userId;
	private String albumComment;
	private String parUserId;
	private String albComtId;
	private String userImg;
	private String userSign;
	private String albComtDetId;
	private String parentId;

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getParNickName() {
		return parNickName;
	}
	public void setParNickName(String parNickName) {
		this.parNickName = parNickName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAlbumComment() {
		return albumComment;
	}
	public void setAlbumComment(String albumComment) {
		this.albumComment = albumComment;
	}
	public String getParUserId() {
		return parUserId;
	}
	public void setParUserId(String parUserId) {
		this.parUserId = parUserId;
	}
	public void setAlbComtId(String albComtId) {
		this.albComtId = albComtId;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public String getAlbComtDetId() {
		return albComtDetId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
