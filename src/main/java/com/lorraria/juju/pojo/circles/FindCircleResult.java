package com.lorraria.juju.pojo.circles;

import java.io.Serializable;
import java.util.List;

public class FindCircleResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String endStatus;
	private List<Group> list;

	public String getEndStatus() {
		return endStatus;
	}
	public List<Group> getList() {
		return list;
	}
}
