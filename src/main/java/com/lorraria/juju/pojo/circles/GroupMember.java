package com.lorraria.juju.pojo.circles;

import com.lorraria.juju.pojo.annotation.Id;
import com.lorraria.juju.pojo.annotation.Transient;
import com.lorraria.juju.pojo.users.UserEducationDTO;
import com.lorraria.juju.pojo.users.UserWorkDTO;
import java.io.Serializable;
import java.util.List;

public class GroupMember implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userImg;
	private String userName;
	private String nickName;
	private String brithProvince;
	private String brithCity;
	private String firstWord;
	private boolean myDelFlag;
	private String gender;
	private String marryFlag;
	private String province;
	private String city;
	private String groupId;
	private String mobile;
	private String myFlag;
	private String account;
	private String bloodType;
	private String constellation;
	@Transient
	private List<UserEducationDTO> educationList;
	private String height;
	private String masterStatus;
	@Id
	private String memberId;
	private String nation;
	private String political;
	private String weight;
	@Transient
	private List<UserWorkDTO> workList;
	private String works;
	private String groupName;
	private String address;
	private Long birthday;
	private String identityCard;
	private String mailBox;
	private String postcode;
	private String realName;
	private String residence;
	private String userSign;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserImg() {
		return userImg;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getNickName() {
		return nickName;
	}
	public String getBrithProvince() {
		return brithProvince;
	}
	public String getBrithCity() {
		return brithCity;
	}
	public String getFirstWord() {
		return firstWord;
	}
	public boolean getMyDelFlag() {
		return myDelFlag;
	}
	public void setMyDelFlag(boolean myDelFlag) {
		this.myDelFlag = myDelFlag;
	}
	public String getGender() {
		return gender;
	}
	public String getMarryFlag() {
		return marryFlag;
	}
	public String getProvince() {
		return province;
	}
	public String getCity() {
		return city;
	}
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getMobile() {
		return mobile;
	}
	public String getMyFlag() {
		return myFlag;
	}
	public String getAccount() {
		return account;
	}
	public String getBloodType() {
		return bloodType;
	}
	public String getConstellation() {
		return constellation;
	}
	public List<UserEducationDTO> getEducationList() {
		return educationList;
	}
	public String getHeight() {
		return height;
	}
	public String getMasterStatus() {
		return masterStatus;
	}
	public String getMemberId() {
		return memberId;
	}
	public String getNation() {
		return nation;
	}
	public String getPolitical() {
		return political;
	}
	public String getWeight() {
		return weight;
	}
	public List<UserWorkDTO> getWorkList() {
		return workList;
	}
	public String getWorks() {
		return works;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getAddress() {
		return address;
	}
	public Long getBirthday() {
		return birthday;
	}
	public String getIdentityCard() {
		return identityCard;
	}
	public String getMailBox() {
		return mailBox;
	}
	public String getPostcode() {
		return postcode;
	}
	public String getRealName() {
		return realName;
	}
	public String getResidence() {
		return residence;
	}
	public String getUserSign() {
		return userSign;
	}
}
