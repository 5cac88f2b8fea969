/*
 * Holds the data of one item task: ids, a parent task id, order, begin and end times, progress,
 * coded status strings and the users attached to it. Every field starts null, and the accessors
 * store and return values unchanged, with no validation or conversion.
 */
package com.lorraria.juju.pojo.actions;

import java.io.Serializable;
import java.util.List;

public class ActionItemTask implements Serializable {	
	
	/**
	 * Keep this value when adding fields; a different value makes earlier serialized tasks fail to
	 * load.
	 */
	private static final long serialVersionUID = 7958713141771193208L;
	
	private String itemTaskId;
	private String itemId;
	private String taskName;
	/**
	 * Times, progress and order are boxed Long values with no default, so unboxing one before its
	 * setter has run throws NullPointerException.
	 */
	private Long endTime;
	private Long taskProgress;
	private String taskDesc;
	/**
	 * Holds only the parent's id string, not the parent object.
	 */
	private String parentTaskId;
	private Long taskOrder;
	private String flowTaskId;
	private Long beginTime;
	/**
	 * The codes are strings, so compare them with equals("1"), not ==; an Integer 1 would never
	 * match.
	 */
	private String taskState; //0：未开始，1：进行中，2：全部完成，3：详情+讨论
	private String taskPigeonhole; // 0：不是归档 ，1：归档
	private String fileNo; // 档案號
	private String taskType; // 0：计划，1 :实际
	/**
	 * The setter checks nothing, so a value outside 2 to 8 is stored unchanged.
	 */
	private String taskCardType; // 2-8分别为附件 视频 图片 语音 摘要 讨论
	private String cardId; // 卡片ID
	private String important;//0非重要,1为重要
	private String modelNum;//0不能删除，1可以删除
	private String address;// 坐标名称
	private String tagName;//关联标签名称
	private String taskLevel;//7级
	private List<ActionUser> actionUserList;
	
	public String getItemTaskId() {
		return itemTaskId;
	}
	public void setItemTaskId(String itemTaskId) {
		this.itemTaskId = itemTaskId;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getTaskName() {
		return taskName;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public Long getTaskProgress() {
		return taskProgress;
	}
	public void setTaskProgress(Long taskProgress) {
		this.taskProgress = taskProgress;
	}
	public String getTaskDesc() {
		return taskDesc;
	}
	public void setTaskDesc(String taskDesc) {
		this.taskDesc = taskDesc;
	}
	public String getParentTaskId() {
		return parentTaskId;
	}
	public void setParentTaskId(String parentTaskId) {
		this.parentTaskId = parentTaskId;
	}
	public Long getTaskOrder() {
		return taskOrder;
	}
	public void setTaskOrder(Long taskOrder) {
		this.taskOrder = taskOrder;
	}
	public String getFlowTaskId() {
		return flowTaskId;
	}
	public void setFlowTaskId(String flowTaskId) {
		this.flowTaskId = flowTaskId;
	}
	public Long getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(Long beginTime) {
		this.beginTime = beginTime;
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	public String getTaskPigeonhole() {
		return taskPigeonhole;
	}
	public void setTaskPigeonhole(String taskPigeonhole) {
		this.taskPigeonhole = taskPigeonhole;
	}
	public String getFileNo() {
		return fileNo;
	}
	public void setFileNo(String fileNo) {
		this.fileNo = fileNo;
	}
	public String getTaskType() {
		return taskType;
	}
	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}
	public String getTaskCardType() {
		return taskCardType;
	}
	public void setTaskCardType(String taskCardType) {
		this.taskCardType = taskCardType;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getImportant() {
		return important;
	}
	public void setImportant(String important) {
		this.important = important;
	}
	public String getModelNum() {
		return modelNum;
	}
	public void setModelNum(String modelNum) {
		this.modelNum = modelNum;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	public String getTaskLevel() {
		return taskLevel;
	}
	public void setTaskLevel(String taskLevel) {
		this.taskLevel = taskLevel;
	}
	/**
	 * Returns the stored list itself, so a caller's edits show in this task; it is null until
	 * setActionUserList is called.
	 */
	public List<ActionUser> getActionUserList() {
		return actionUserList;
	}
	public void setActionUserList(List<ActionUser> actionUserList) {
		this.actionUserList = actionUserList;
	}
	
	
}
