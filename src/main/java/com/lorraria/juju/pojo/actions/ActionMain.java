package com.lorraria.juju.pojo.actions;

import java.io.Serializable;
import java.util.List;

public class ActionMain implements Serializable {
	private static final long serialVersionUID = 1L;
	private String indexType;
	private String likeStatus;
	private Integer likeCount;
	private String actionId;
	private Integer albumCount;
	private String actionAdd;
	private String albumImgs;
	private String content;
	private String nickName;
	private Long updateTime;
	private String userId;
	private String userImg;
	private String groupName;
	private String ox;
	private String oy;
	private String actionCoverImg;
	private String actionDesc;
	private String actionName;
	private String voitStatus;
	private Long beginTime;
	private Long endTime;
	private String actionStatus;
	private String groupId;
	private String groupImg;
	private String tagId;
	private String tagParentId;
	private String tagColor;
	private String tagName;
	private Integer joinCount;
	private String dbType;
	private String actionMainId;
	private List<ActionUser> memberList;

	public String getIndexType() {
		return indexType;
	}
	public void setIndexType(String indexType) {
		this.indexType = indexType;
	}
	public String getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public Integer getAlbumCount() {
		return albumCount;
	}
	public void setAlbumCount(Integer albumCount) {
		this.albumCount = albumCount;
	}
	public String getActionAdd() {
		return actionAdd;
	}
	public void setActionAdd(String actionAdd) {
		this.actionAdd = actionAdd;
	}
	public String getAlbumImgs() {
		return albumImgs;
	}
	public void setAlbumImgs(String albumImgs) {
		this.albumImgs = albumImgs;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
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
	public String getActionCoverImg() {
		return actionCoverImg;
	}
	public void setActionCoverImg(String actionCoverImg) {
		this.actionCoverImg = actionCoverImg;
	}
	public String getActionDesc() {
		return actionDesc;
	}
	public void setActionDesc(String actionDesc) {
		this.actionDesc = actionDesc;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getVoitStatus() {
		return voitStatus;
	}
	public void setVoitStatus(String voitStatus) {
		this.voitStatus = voitStatus;
	}
	public Long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public String getActionStatus() {
		return actionStatus;
	}
	public void setActionStatus(String actionStatus) {
		this.actionStatus = actionStatus;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupImg() {
		return groupImg;
	}
	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}
	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public String getTagParentId() {
		return tagParentId;
	}
	public void setTagParentId(String tagParentId) {
		this.tagParentId = tagParentId;
	}
	public String getTagColor() {
		return tagColor;
	}
	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public Integer getJoinCount() {
		return joinCount;
	}
	public void setJoinCount(Integer joinCount) {
		this.joinCount = joinCount;
	}
	public String getDbType() {
		return dbType;
	}
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
	public String getActionMainId() {
		return actionMainId;
	}
	public void setActionMainId(String actionMainId) {
		this.actionMainId = actionMainId;
	}
	public List<ActionUser> getMemberList() {
		return memberList;
	}
	public void setMemberList(List<ActionUser> memberList) {
		this.memberList = memberList;
	}
}
