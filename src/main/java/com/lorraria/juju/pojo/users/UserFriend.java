package com.lorraria.juju.pojo.users;

import com.lorraria.juju.pojo.annotation.Id;
import java.io.Serializable;

public class UserFriend implements Serializable {
	private static final long serialVersionUID = 1L;
	private String state;
	private String nickName;
	@Id
	private String friendId;
	private boolean checked;
	private String type;
	private String userId;
	private boolean item;
	private String remark;
	private String userName;
	private String mobile;
	private String partnerStatus;
	private boolean defSelect;
	private String account;
	private String firstWord;
	private String perStatus;

	public String getState() {
		return state;
	}
	public String getNickName() {
		return nickName;
	}
	public String getFriendId() {
		return friendId;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public boolean isItem() {
		return item;
	}
	public void setItem(boolean item) {
		this.item = item;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getPartnerStatus() {
		return partnerStatus;
	}
	public boolean isDefSelect() {
		return defSelect;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getFirstWord() {
		return firstWord;
	}
	public void setFirstWord(String firstWord) {
		this.firstWord = firstWord;
	}
	public String getPerStatus() {
		return perStatus;
	}
}
