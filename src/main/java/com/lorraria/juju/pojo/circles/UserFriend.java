package com.lorraria.juju.pojo.circles;

import com.lorraria.juju.pojo.annotation.Id;
import java.io.Serializable;

public class UserFriend implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String friendId;
	private boolean checked;
	private String userName;
	private boolean defSelect;
	private String userImg;
	private boolean item;
	private String firstWord;
	private String nickName;
	private String account;
	private String gender;
	private String mobile;
	private String partnerStatus;
	private String perStatus;
	private String state;
	private boolean lorded;

	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public boolean isDefSelect() {
		return defSelect;
	}
	public void setDefSelect(boolean defSelect) {
		this.defSelect = defSelect;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public boolean isItem() {
		return item;
	}
	public void setItem(boolean item) {
		this.item = item;
	}
	public String getFirstWord() {
		return firstWord;
	}
	public void setFirstWord(String firstWord) {
		this.firstWord = firstWord;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPartnerStatus() {
		return partnerStatus;
	}
	public void setPartnerStatus(String partnerStatus) {
		this.partnerStatus = partnerStatus;
	}
	public String getPerStatus() {
		return perStatus;
	}
	public void setPerStatus(String perStatus) {
		this.perStatus = perStatus;
	}
	public String getState() {
		return state;
	}
	public boolean isLorded() {
		return lorded;
	}
	public void setLorded(boolean lorded) {
		this.lorded = lorded;
	}
}
