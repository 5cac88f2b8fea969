package com.lorraria.juju.pojo.circles;

import com.lorraria.juju.pojo.annotation.Id;
import java.io.Serializable;

public class Partner implements Serializable {
	private static final long serialVersionUID = 1L;
	private String partnerCompanyId;
	private String partnerImg;
	private String partnerName;
	private String userId;
	private String firstWord;
	private String userImg;
	private String userName;
	private String contactUserId;
	private String divideGroupId;
	private String divideName;
	private String nickName;
	@Id
	private String partnerId;
	private String partnerStatus;
	private String partnerType;
	private String modifyStatus;

	public String getPartnerCompanyId() {
		return partnerCompanyId;
	}
	public void setPartnerCompanyId(String partnerCompanyId) {
		this.partnerCompanyId = partnerCompanyId;
	}
	public String getPartnerImg() {
		return partnerImg;
	}
	public String getPartnerName() {
		return partnerName;
	}
	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}
	public String getUserId() {
		return userId;
	}
	public String getFirstWord() {
		return firstWord;
	}
	public String getUserImg() {
		return userImg;
	}
	public String getUserName() {
		return userName;
	}
	public String getContactUserId() {
		return contactUserId;
	}
	public String getDivideGroupId() {
		return divideGroupId;
	}
	public String getDivideName() {
		return divideName;
	}
	public String getNickName() {
		return nickName;
	}
	public String getPartnerId() {
		return partnerId;
	}
	public String getPartnerStatus() {
		return partnerStatus;
	}
	public void setPartnerStatus(String partnerStatus) {
		this.partnerStatus = partnerStatus;
	}
	public String getPartnerType() {
		return partnerType;
	}
	public void setPartnerType(String partnerType) {
		this.partnerType = partnerType;
	}
	public void setModifyStatus(String modifyStatus) {
		this.modifyStatus = modifyStatus;
	}
}
