package com.lorraria.juju.pojo.setter;

import com.lorraria.juju.pojo.users.User;
import java.io.Serializable;

public class UserThirdAuth implements Serializable {
	private static final long serialVersionUID = 1L;
	private String userId;
	private String accessToken;
	private String accessTokenId;
	private String accountThird;
	private long authBeginTime;
	private long authEndTime;
	private String authType;
	private User user;

	public String getUserId() {
		return userId;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public void setAccessTokenId(String accessTokenId) {
		this.accessTokenId = accessTokenId;
	}
	public void setAccountThird(String accountThird) {
		this.accountThird = accountThird;
	}
	public void setAuthBeginTime(long authBeginTime) {
		this.authBeginTime = authBeginTime;
	}
	public void setAuthEndTime(long authEndTime) {
		this.authEndTime = authEndTime;
	}
	public void setAuthType(String authType) {
		this.authType = authType;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
}
