package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class ActionMessageNotice implements Serializable {
	private static final long serialVersionUID = 1L;
	private ActionMessageNotice.MessageContent msgContent;
	private String msgBizType;
	private String messageContent;

	public ActionMessageNotice.MessageContent getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(ActionMessageNotice.MessageContent msgContent) {
		this.msgContent = msgContent;
	}
	public String getMsgBizType() {
		return msgBizType;
	}
	public String getMessageContent() {
		return messageContent;
	}

	public static class MessageContent implements Serializable {
		private static final long serialVersionUID = 1L;
		private String userId;
		private String userImg;
		private String content;
		private String pushImg;
		private String pushContent;
		private String nickName;
		private String updateTime;
		private String objectId;
		private String groupId;

		public String getUserId() {
			return userId;
		}
		public String getUserImg() {
			return userImg;
		}
		public String getContent() {
			return content;
		}
		public String getPushImg() {
			return pushImg;
		}
		public String getPushContent() {
			return pushContent;
		}
		public String getNickName() {
			return nickName;
		}
		public String getUpdateTime() {
			return updateTime;
		}
		public String getObjectId() {
			return objectId;
		}
		public String getGroupId() {
			return groupId;
		}
	}
}
