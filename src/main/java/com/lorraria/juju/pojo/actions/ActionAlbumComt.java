package com.lorraria.juju.pojo.actions;

import java.io.Serializable;
import java.util.List;

public class ActionAlbumComt implements Serializable {
	private static final long serialVersionUID = 1L;
	private String albumImgs;
	private String albComtId;
	private String albumType;
	private String content;
	private String likeStatus;
	private String nickName;
	private Integer albumCount;
	private Integer likeCount;
	private Long updateTime;
	private String userImg;
	private String address;
	private String userId;
	private String objectId;
	private String ox;
	private String oy;
	private String userSign;
	private String groupName;
	private String groupDesc;
	private String groupImg;
	private String publicFlag;
	private List<ActionAlbumComtDetail> albumComtDetailList;
	private String createStatus;
	private String itemDesc;
	private String itemType;
	private String mediaLink;
	private String objectParentId;
	private List<ActionAlbumComt> subActionAlbumComtList;
	private String temp;
	private String weather;

	public String getAlbumImgs() {
		return albumImgs;
	}
	public void setAlbumImgs(String albumImgs) {
		this.albumImgs = albumImgs;
	}
	public String getAlbComtId() {
		return albComtId;
	}
	public void setAlbComtId(String albComtId) {
		this.albComtId = albComtId;
	}
	public String getAlbumType() {
		return albumType;
	}
	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Integer getAlbumCount() {
		return albumCount;
	}
	public void setAlbumCount(Integer albumCount) {
		this.albumCount = albumCount;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}
	public Long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	public String getOx() {
		return ox;
	}
	public void setOx(String ox) {
		this.ox = ox;
	}
	public String getOy() {
		return oy;
	}
	public void setOy(String oy) {
		this.oy = oy;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}
	public void setPublicFlag(String publicFlag) {
		this.publicFlag = publicFlag;
	}
	public void setAlbumComtDetailList(List<ActionAlbumComtDetail> albumComtDetailList) {
		this.albumComtDetailList = albumComtDetailList;
	}
	public void setCreateStatus(String createStatus) {
		this.createStatus = createStatus;
	}
	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public void setMediaLink(String mediaLink) {
		this.mediaLink = mediaLink;
	}
	public void setObjectParentId(String objectParentId) {
		this.objectParentId = objectParentId;
	}
	public void setSubActionAlbumComtList(List<ActionAlbumComt> subActionAlbumComtList) {
		this.subActionAlbumComtList = subActionAlbumComtList;
	}
	public void setTemp(String temp) {
		this.temp = temp;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
}
