package com.lorraria.juju.pojo.actions;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable menu node that nests children of the same type through subFlowTypeList, forming a
 * tree.
 */
public class NaviMenu implements Serializable{

	/**
	 * This class declares no serialVersionUID, so the JVM derives one from the class shape and any
	 * field change alters it.
	 */
	private String flowDefId;
	private String flowDefTagId;
	private String curVersion;
	private String historyVersion;
	private String parentId;
	private String flowTypeName;
	private String flowBizType;
	/**
	 * typeLevel is a primitive int and defaults to 0 when absent.
	 */
	private int typeLevel;
	private String vpLevel;
	/**
	 * seqNo is typed Object, so it may hold a number or a string; callers must check the type
	 * before comparing.
	 */
	private Object seqNo;
	private String groupId;
	private String groupType;
	private String groupTypeName;
	private String flowDefSpec;
	private String webTypeIcon;
	private String webTypeClass;
	private String typeKey;
	private String typeIcon;
	private String vpFunType;
	private String flowFlag;
	private String newPosition;
	/**
	 * Null until set; leaf nodes may leave it null rather than empty, so iterate only after a null
	 * check.
	 */
	private List<NaviMenu> subFlowTypeList;
	public String getFlowDefSpec() {
		return flowDefSpec;
	}
	public void setFlowDefSpec(String flowDefSpec) {
		this.flowDefSpec = flowDefSpec;
	}
	/**
	 * @return flowDefTagId
	 */
	public String getFlowDefTagId() {
		return flowDefTagId;
	}
	/**
	 * @param flowDefTagId 要设置的 flowDefTagId
	 */
	public void setFlowDefTagId(String flowDefTagId) {
		this.flowDefTagId = flowDefTagId;
	}
	/**
	 * @return flowTypeName
	 */
	public String getFlowTypeName() {
		return flowTypeName;
	}
	/**
	 * @param flowTypeName 要设置的 flowTypeName
	 */
	public void setFlowTypeName(String flowTypeName) {
		this.flowTypeName = flowTypeName;
	}
	/**
	 * @return flowBizType
	 */
	public String getFlowBizType() {
		return flowBizType;
	}
	/**
	 * @param flowBizType 要设置的 flowBizType
	 */
	public void setFlowBizType(String flowBizType) {
		this.flowBizType = flowBizType;
	}
	/**
	 * @return parentId
	 */
	public String getParentId() {
		return parentId;
	}
	/**
	 * @param parentId 要设置的 parentId
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	/**
	 * @return typeLevel
	 */
	public int getTypeLevel() {
		return typeLevel;
	}
	/**
	 * @param typeLevel 要设置的 typeLevel
	 */
	public void setTypeLevel(int typeLevel) {
		this.typeLevel = typeLevel;
	}
	/**
	 * @return seqNo
	 */
	public Object getSeqNo() {
		return seqNo;
	}
	/**
	 * @param seqNo 要设置的 seqNo
	 */
	public void setSeqNo(Object seqNo) {
		this.seqNo = seqNo;
	}
	/**
	 * @return groupId
	 */
	public String getGroupId() {
		return groupId;
	}
	/**
	 * @param groupId 要设置的 groupId
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	/**
	 * @return typeKey
	 */
	public String getTypeKey() {
		return typeKey;
	}
	/**
	 * @param typeKey 要设置的 typeKey
	 */
	public void setTypeKey(String typeKey) {
		this.typeKey = typeKey;
	}
	/**
	 * @return typeIcon
	 */
	public String getTypeIcon() {
		return typeIcon;
	}
	/**
	 * @param typeIcon 要设置的 typeIcon
	 */
	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}
	/**
	 * @return vpFunType
	 */
	public String getVpFunType() {
		return vpFunType;
	}
	/**
	 * @param vpFunType 要设置的 vpFunType
	 */
	public void setVpFunType(String vpFunType) {
		this.vpFunType = vpFunType;
	}
	/**
	 * @return historyVersion
	 */
	public String getHistoryVersion() {
		return historyVersion;
	}
	/**
	 * @param historyVersion 要设置的 historyVersion
	 */
	public void setHistoryVersion(String historyVersion) {
		this.historyVersion = historyVersion;
	}
	/**
	 * @return curVersion
	 */
	public String getCurVersion() {
		return curVersion;
	}
	/**
	 * @param curVersion 要设置的 curVersion
	 */
	public void setCurVersion(String curVersion) {
		this.curVersion = curVersion;
	}
	/**
	 * @return newPosition
	 */
	public String getNewPosition() {
		return newPosition;
	}
	/**
	 * @param newPosition 要设置的 newPosition
	 */
	public void setNewPosition(String newPosition) {
		this.newPosition = newPosition;
	}
	/**
	 * @return vpLevel
	 */
	public String getVpLevel() {
		return vpLevel;
	}
	/**
	 * @param vpLevel 要设置的 vpLevel
	 */
	public void setVpLevel(String vpLevel) {
		this.vpLevel = vpLevel;
	}
	/**
	 * @return flowDefId
	 */
	public String getFlowDefId() {
		return flowDefId;
	}
	/**
	 * @param flowDefId 要设置的 flowDefId
	 */
	public void setFlowDefId(String flowDefId) {
		this.flowDefId = flowDefId;
	}
	/**
	 * @return webTypeIcon
	 */
	public String getWebTypeIcon() {
		return webTypeIcon;
	}
	/**
	 * @param webTypeIcon 要设置的 webTypeIcon
	 */
	public void setWebTypeIcon(String webTypeIcon) {
		this.webTypeIcon = webTypeIcon;
	}
	/**
	 * @return webTypeClass
	 */
	public String getWebTypeClass() {
		return webTypeClass;
	}
	/**
	 * @param webTypeClass 要设置的 webTypeClass
	 */
	public void setWebTypeClass(String webTypeClass) {
		this.webTypeClass = webTypeClass;
	}
	/**
	 * @return groupType
	 */
	public String getGroupType() {
		return groupType;
	}
	/**
	 * @param groupType 要设置的 groupType
	 */
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}
	/**
	 * @return groupTypeName
	 */
	public String getGroupTypeName() {
		return groupTypeName;
	}
	/**
	 * @param groupTypeName 要设置的 groupTypeName
	 */
	public void setGroupTypeName(String groupTypeName) {
		this.groupTypeName = groupTypeName;
	}
	public String getFlowFlag() {
		return flowFlag;
	}
	public void setFlowFlag(String flowFlag) {
		this.flowFlag = flowFlag;
	}
	public List<NaviMenu> getSubFlowTypeList() {
		return subFlowTypeList;
	}
	public void setSubFlowTypeList(List<NaviMenu> subFlowTypeList) {
		this.subFlowTypeList = subFlowTypeList;
	}
	
}
