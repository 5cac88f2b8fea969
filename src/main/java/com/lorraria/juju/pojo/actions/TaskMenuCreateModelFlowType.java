/*
 * Holds one child flow-type entry with the same id, version, icon, level and position fields as
 * TaskMenu, plus vpLevel. All fields are public, so writes can bypass the setters. Unlike in
 * TaskMenu, seqNo and subFlowTypeList are strings here, so this type ends the typed nesting.
 */
package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID, Java computes one from the members, so any added or removed
 * member breaks loading of older serialized entries.
 */
public class TaskMenuCreateModelFlowType implements Serializable {
	public String flowDefId;
	public String flowDefTagId;
	public String curVersion;
	public String historyVersion;
	public String parentId;
	public String flowTypeName;
	public String flowBizType;
	/**
	 * A primitive int that reads 0 when never set, which cannot be told apart from a stored 0.
	 */
	public int typeLevel;
	/**
	 * A String here but an int in TaskMenu, so copying between them needs Integer.parseInt or
	 * String.valueOf; parsing fails on null or non-numeric text.
	 */
	public String seqNo;
	public String groupId;
	public String webTypeIcon;
	public String webTypeClass;
	public String typeKey;
	public String typeIcon;
	public String vpFunType;
	public String newPosition;
	public String vpLevel;
	/**
	 * This is a single String despite the list-like name; it holds whatever text was set, and
	 * nothing here parses it into entries.
	 */
	public String subFlowTypeList;

	public String getNewPosition() {
		return newPosition;
	}

	public void setNewPosition(String newPosition) {
		this.newPosition = newPosition;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public String getFlowDefTagId() {
		return flowDefTagId;
	}

	public void setFlowDefTagId(String flowDefTagId) {
		this.flowDefTagId = flowDefTagId;
	}

	public String getVpFunType() {
		return vpFunType;
	}

	public void setVpFunType(String vpFunType) {
		this.vpFunType = vpFunType;
	}

	public String getTypeKey() {
		return typeKey;
	}

	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}

	public String getWebTypeClass() {
		return webTypeClass;
	}

	public void setWebTypeClass(String webTypeClass) {
		this.webTypeClass = webTypeClass;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getWebTypeIcon() {
		return webTypeIcon;
	}

	public void setWebTypeIcon(String webTypeIcon) {
		this.webTypeIcon = webTypeIcon;
	}

	public String getCurVersion() {
		return curVersion;
	}

	public void setCurVersion(String curVersion) {
		this.curVersion = curVersion;
	}

	public String getFlowDefId() {
		return flowDefId;
	}

	public void setFlowDefId(String flowDefId) {
		this.flowDefId = flowDefId;
	}

	public String getFlowTypeName() {
		return flowTypeName;
	}

	public void setFlowTypeName(String flowTypeName) {
		this.flowTypeName = flowTypeName;
	}

	public String getHistoryVersion() {
		return historyVersion;
	}

	public void setHistoryVersion(String historyVersion) {
		this.historyVersion = historyVersion;
	}

	public String getFlowBizType() {
		return flowBizType;
	}

	public void setFlowBizType(String flowBizType) {
		this.flowBizType = flowBizType;
	}

	public int getTypeLevel() {
		return typeLevel;
	}

	public void setTypeLevel(int typeLevel) {
		this.typeLevel = typeLevel;
	}

	public String getSubFlowTypeList() {
		return subFlowTypeList;
	}

	public void setSubFlowTypeList(String subFlowTypeList) {
		this.subFlowTypeList = subFlowTypeList;
	}

	public String getVpLevel() {
		return vpLevel;
	}

	public void setVpLevel(String vpLevel) {
		this.vpLevel = vpLevel;
	}
}
