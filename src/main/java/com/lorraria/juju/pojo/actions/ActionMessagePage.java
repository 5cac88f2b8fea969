/*
 * Groups ActionMessage and ActionMessageNotice lists with an end-status string and two counts;
 * everything is null until a setter runs.
 */
package com.lorraria.juju.pojo.actions;

import java.util.List;

public class ActionMessagePage {
	private String endStatus; //结束状态
	/**
	 * The counts are set on their own and not computed from msgList, so they stay as stored when
	 * the list changes; being Integer, they may be null.
	 */
	private Integer msgCount; //消息片段数量 
	private Integer notReadMsgCount; //消息片段未读数量 
	private List<ActionMessage> messageList; //消息
	private List<ActionMessageNotice> msgList; //消息片段
	
	public String getEndStatus() {
		return endStatus;
	}
	public void setEndStatus(String endStatus) {
		this.endStatus = endStatus;
	}
	public List<ActionMessage> getMessageList() {
		return messageList;
	}
	public void setMessageList(List<ActionMessage> messageList) {
		this.messageList = messageList;
	}
	public Integer getMsgCount() {
		return msgCount;
	}
	public void setMsgCount(Integer msgCount) {
		this.msgCount = msgCount;
	}
	public Integer getNotReadMsgCount() {
		return notReadMsgCount;
	}
	public void setNotReadMsgCount(Integer notReadMsgCount) {
		this.notReadMsgCount = notReadMsgCount;
	}
	public List<ActionMessageNotice> getMsgList() {
		return msgList;
	}
	public void setMsgList(List<ActionMessageNotice> msgList) {
		this.msgList = msgList;
	}
	
}
