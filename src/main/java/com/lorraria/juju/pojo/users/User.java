package com.lorraria.juju.pojo.users;

import com.lorraria.juju.pojo.annotation.Id;
import com.lorraria.juju.pojo.annotation.Transient;
import com.lorraria.juju.pojo.circles.Group;
import java.io.Serializable;
import java.util.List;

public class User implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String account;
	private String nickName;
	private String userImg;
	private String userName;
	private String userSign;
	@Transient
	private List<Group> companyList;
	private String province;
	private String city;
	private String gender;
	private String mobile;
	private String password;
	private String state;
	private String relationStatus;
	private String userFlag;
	private String type;
	private String brithCity;
	private String brithProvince;
	private String marryFlag;
	private String company;
	private String groupFlag;
	private String identityCard;
	private String lookHisDynamic;
	private String lookMyDynamic;
	private String remark;
	private Long birthday;
	@Transient
	private List<UserEducationDTO> educationList;
	private Long updateTime;
	@Transient
	private List<UserWorkDTO> workList;
	private String address;
	@Id
	private long id;
	private String nation;
	private String projectFlag;
	private String residence;
	private String academy;
	private String age;
	private String bloodType;
	private String constellation;
	private String firstWord;
	private String height;
	private String mailBox;
	private String political;
	private String postcode;
	private String realName;
	private String specialty;
	private String weight;
	private String works;
	private String groupUserName;
	private boolean isperson;
	private String personUserName;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getUserImg() {
		return userImg;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserSign() {
		return userSign;
	}
	public void setUserSign(String userSign) {
		this.userSign = userSign;
	}
	public List<Group> getCompanyList() {
		return companyList;
	}
	public void setCompanyList(List<Group> companyList) {
		this.companyList = companyList;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getState() {
		return state;
	}
	public String getRelationStatus() {
		return relationStatus;
	}
	public void setRelationStatus(String relationStatus) {
		this.relationStatus = relationStatus;
	}
	public String getUserFlag() {
		return userFlag;
	}
	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getBrithCity() {
		return brithCity;
	}
	public String getBrithProvince() {
		return brithProvince;
	}
	public String getMarryFlag() {
		return marryFlag;
	}
	public void setMarryFlag(String marryFlag) {
		this.marryFlag = marryFlag;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public String getGroupFlag() {
		return groupFlag;
	}
	public void setGroupFlag(String groupFlag) {
		this.groupFlag = groupFlag;
	}
	public String getIdentityCard() {
		return identityCard;
	}
	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}
	public String getLookHisDynamic() {
		return lookHisDynamic;
	}
	public void setLookHisDynamic(String lookHisDynamic) {
		this.lookHisDynamic = lookHisDynamic;
	}
	public String getLookMyDynamic() {
		return lookMyDynamic;
	}
	public void setLookMyDynamic(String lookMyDynamic) {
		this.lookMyDynamic = lookMyDynamic;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Long getBirthday() {
		return birthday;
	}
	public List<UserEducationDTO> getEducationList() {
		return educationList;
	}
	public void setEducationList(List<UserEducationDTO> educationList) {
		this.educationList = educationList;
	}
	public Long getUpdateTime() {
		return updateTime;
	}
	public List<UserWorkDTO> getWorkList() {
		return workList;
	}
	public void setWorkList(List<UserWorkDTO> workList) {
		this.workList = workList;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getProjectFlag() {
		return projectFlag;
	}
	public void setProjectFlag(String projectFlag) {
		this.projectFlag = projectFlag;
	}
	public String getResidence() {
		return residence;
	}
	public void setResidence(String residence) {
		this.residence = residence;
	}
	public String getAcademy() {
		return academy;
	}
	public void setAcademy(String academy) {
		this.academy = academy;
	}
	public String getAge() {
		return age;
	}
	public String getBloodType() {
		return bloodType;
	}
	public String getConstellation() {
		return constellation;
	}
	public String getFirstWord() {
		return firstWord;
	}
	public String getHeight() {
		return height;
	}
	public String getMailBox() {
		return mailBox;
	}
	public void setMailBox(String mailBox) {
		this.mailBox = mailBox;
	}
	public String getPolitical() {
		return political;
	}
	public void setPolitical(String political) {
		this.political = political;
	}
	public String getPostcode() {
		return postcode;
	}
	public String getRealName() {
		return realName;
	}
	public String getSpecialty() {
		return specialty;
	}
	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getWorks() {
		return works;
	}
	public void setWorks(String works) {
		this.works = works;
	}
	public void setGroupUserName(String groupUserName) {
		this.groupUserName = groupUserName;
	}
	public void setIsperson(boolean isperson) {
		this.isperson = isperson;
	}
	public void setPersonUserName(String personUserName) {
		this.personUserName = personUserName;
	}
}
