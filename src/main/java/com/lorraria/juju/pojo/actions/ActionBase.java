package com.lorraria.juju.pojo.actions;

import com.lorraria.juju.pojo.annotation.Id;
import com.lorraria.juju.pojo.annotation.Transient;
import java.io.Serializable;
import java.util.ArrayList;

public class ActionBase implements Serializable {
	private static final long serialVersionUID = 1L;
	private String actionName;
	private String groupName;
	@Id
	private String actionId;
	@Transient
	private ArrayList<ActionInvite> inviteList;
	private String actionCoverImg;
	private String actionStatus;
	private String joinStatus;
	private Long updateTime;
	private String received;
	private Long beginTime;
	private String actionDesc;
	private String addressDetail;
	private Long endTime;
	private String groupId;
	private String groupImg;
	private String userId;

	public String getActionName() {
		return actionName;
	}
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getActionId() {
		return actionId;
	}
	public void setActionId(String actionId) {
		this.actionId = actionId;
	}
	public ArrayList<ActionInvite> getInviteList() {
		return inviteList;
	}
	public void setInviteList(ArrayList<ActionInvite> inviteList) {
		this.inviteList = inviteList;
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
	public String getJoinStatus() {
		return joinStatus;
	}
	public void setJoinStatus(String joinStatus) {
		this.joinStatus = joinStatus;
	}
	public Long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Long updateTime) {
		this.updateTime = updateTime;
	}
	public String getReceived() {
		return received;
	}
	public void setReceived(String received) {
		this.received = received;
	}
	public Long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}
	public void setActionDesc(String actionDesc) {
		this.actionDesc = actionDesc;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public void setGroupImg(String groupImg) {
		this.groupImg = groupImg;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
