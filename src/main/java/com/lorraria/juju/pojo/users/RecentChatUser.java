package com.lorraria.juju.pojo.users;

import com.lorraria.juju.pojo.annotation.Id;
import java.io.Serializable;

public class RecentChatUser implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String id;
	private String chatImg;
	private String chatName;
	private String companyId;
	private int type;
	private String content;
	private Long time;
	private String groupIdReal;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChatImg() {
		return chatImg;
	}
	public void setChatImg(String chatImg) {
		this.chatImg = chatImg;
	}
	public String getChatName() {
		return chatName;
	}
	public void setChatName(String chatName) {
		this.chatName = chatName;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getTime() {
		return time;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	public String getGroupIdReal() {
		return groupIdReal;
	}
}
