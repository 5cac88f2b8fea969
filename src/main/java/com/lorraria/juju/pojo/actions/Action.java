package com.lorraria.juju.pojo.actions;

import java.io.Serializable;
import java.util.List;

public class Action implements Serializable {
	private static final long serialVersionUID = 1L;
	private String actionId;
	private String actionName;
	private String actionCoverImg;
	private String actionStatus;
	private String actionType;
	private String publicType;
	private String groupName;
	private String actionDesc;
	private Long beginTime;
	private String likeStatus;
	private List<ActionUser> memberList;
	private String voitStatus;
	private String joinStatus;
	private String nickName;
	private Long updateTime;
	private String actionAdd;
	private Long endTime;
	private String groupId;
	private Integer comtCount;
	private Integer likeCount;
	private String userId;
	private String userImg;
	private String addressDetail;
	private String albumImgs;
	private String groupImg;
	private String imGroupId;
	private Integer joinCount;
	private String tagColor;
	private String tagId;
	private String tagName;
	private String tagParentId;
	private String voteStatus;
	private String actionMedia;
	private String actorId;
	private List<ActionUser> inviteUserList;
	private String ox;
	private String oy;
	private String reason;
	private String tagTypeId;
	private String userSign;
	private String voidCondition;
	private List<ActionVoitItem> voitList;

	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getActionCoverImg() {
		return actionCoverImg;
	}
	public void setActionCoverImg(String actionCoverImg) {
		this.actionCoverImg = actionCoverImg;
	}
	public String getActionStatus() {
		return actionStatus;
	}
	public void setActionStatus(String actionStatus) {
		this.actionStatus = actionStatus;
	}
	public String getActionType() {
		return actionType;
	}
	public String getPublicType() {
		return publicType;
	}
	public void setPublicType(String publicType) {
		this.publicType = publicType;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getActionDesc() {
		return actionDesc;
	}
	public void setActionDesc(String actionDesc) {
		this.actionDesc = actionDesc;
	}
	public Long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}
	public String getLikeStatus() {
		return likeStatus;
	}
	public void setLikeStatus(String likeStatus) {
		this.likeStatus = likeStatus;
	}
	public List<ActionUser> getMemberList() {
		return memberList;
	}
	public void setMemberList(List<ActionUser> memberList) {
		this.memberList = memberList;
	}
	public String getVoitStatus() {
		return voitStatus;
	}
	public void setVoitStatus(String voitStatus) {
		this.voitStatus = voitStatus;
	}
	public String getJoinStatus() {
		return joinStatus;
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
	public String getActionAdd() {
		return actionAdd;
	}
	public void setActionAdd(String actionAdd) {
		this.actionAdd = actionAdd;
	}
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public Integer getComtCount() {
		return comtCount;
	}
	public void setComtCount(Integer comtCount) {
		this.comtCount = comtCount;
	}
	public Integer getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Integer likeCount) {
		this.likeCount = likeCount;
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
	public String getAddressDetail() {
		return addressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
	public String getAlbumImgs() {
		return albumImgs;
	}
	public void setAlbumImgs(String albumImgs) {
		this.albumImgs = albumImgs;
	}
	public String getGroupImg() {
		return groupImg;
	}
	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}
	public String getImGroupId() {
		return imGroupId;
	}
	public Integer getJoinCount() {
		return joinCount;
	}
	public void setJoinCount(Integer joinCount) {
		this.joinCount = joinCount;
	}
	public String getTagColor() {
		return tagColor;
	}
	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}
	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getTagParentId() {
		return tagParentId;
	}
	public void setTagParentId(String tagParentId) {
		this.tagParentId = tagParentId;
	}
	public String getVoteStatus() {
		return voteStatus;
	}
	public void setActionMedia(String actionMedia) {
		this.actionMedia = actionMedia;
	}
	public void setActorId(String actorId) {
		this.actorId = actorId;
	}
	public void setInviteUserList(List<ActionUser> inviteUserList) {
		this.inviteUserList = inviteUserList;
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
	public void setReason(String reason) {
		this.reason = reason;
	}
	public void setTagTypeId(String tagTypeId) {
		this.tagTypeId = tagTypeId;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public void setVoidCondition(String voidCondition) {
		this.voidCondition = voidCondition;
	}
	public String getVoidCondition() {
		return voidCondition;
	}
	public List<ActionVoitItem> getVoitList() {
		return voitList;
	}
	public void setVoitList(List<ActionVoitItem> voitList) {
		this.voitList = voitList;
	}
}
