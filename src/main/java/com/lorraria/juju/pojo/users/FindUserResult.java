package com.lorraria.juju.pojo.users;

import java.io.Serializable;
import java.util.List;

public class FindUserResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<User> list;
	private String endStatus;

	public List<User> getList() {
		return list;
	}
	public String getEndStatus() {
		return endStatus;
	}
}
