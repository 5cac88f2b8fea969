package com.lorraria.juju.pojo.circles;

import java.io.Serializable;

public class InviteUser implements Serializable {
	private static final long serialVersionUID = 1L;
	private String companyId;
	private String userId;
	private String userImg;
	private String userName;

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
