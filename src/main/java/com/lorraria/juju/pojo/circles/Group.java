package com.lorraria.juju.pojo.circles;

import com.lorraria.juju.pojo.annotation.Id;
import com.lorraria.juju.pojo.annotation.Transient;
import java.io.Serializable;
import java.util.List;

public class Group implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String groupId;
	private String groupName;
	private String groupImg;
	private String groupType;
	private String imGroupId;
	private String companyId;
	private String groupDesc;
	@Transient
	private List<GroupMember> memberList;
	private Long endTime;
	private String groupChatNotice;
	private String memberQty;
	private Long beginTime;
	private String joinStatus;
	private String managerId;
	private String dynamicNotice;
	private String masterUserId;
	private String publicFlag;
	private String createUserId;
	private String dutyName;
	private Long updateTime;
	private String validationStatus;
	private String state;
	private String firstWord;
	private String relationActionIds;
	private String userName;
	private String bizType;
	private String inviteCode;
	private String orgType;

	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupImg() {
		return groupImg;
	}
	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}
	public String getGroupType() {
		return groupType;
	}
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	public String getImGroupId() {
		return imGroupId;
	}
	public void setImGroupId(String imGroupId) {
		this.imGroupId = imGroupId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getGroupDesc() {
		return groupDesc;
	}
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
	public List<GroupMember> getMemberList() {
		return memberList;
	}
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public String getGroupChatNotice() {
		return groupChatNotice;
	}
	public void setGroupChatNotice(String groupChatNotice) {
		this.groupChatNotice = groupChatNotice;
	}
	public String getMemberQty() {
		return memberQty;
	}
	public Long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}
	public String getJoinStatus() {
		return joinStatus;
	}
	public void setJoinStatus(String joinStatus) {
		this.joinStatus = joinStatus;
	}
	public String getManagerId() {
		return managerId;
	}
	public String getDynamicNotice() {
		return dynamicNotice;
	}
	public void setDynamicNotice(String dynamicNotice) {
		this.dynamicNotice = dynamicNotice;
	}
	public String getMasterUserId() {
		return masterUserId;
	}
	public String getPublicFlag() {
		return publicFlag;
	}
	public void setPublicFlag(String publicFlag) {
		this.publicFlag = publicFlag;
	}
	public String getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}
	public String getDutyName() {
		return dutyName;
	}
	public Long getUpdateTime() {
		return updateTime;
	}
	public String getValidationStatus() {
		return validationStatus;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getFirstWord() {
		return firstWord;
	}
	public String getRelationActionIds() {
		return relationActionIds;
	}
	public String getUserName() {
		return userName;
	}
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public void setOrgType(String orgType) {
		this.orgType = orgType;
	}
}
