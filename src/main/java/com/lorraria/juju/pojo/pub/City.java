package com.lorraria.juju.pojo.pub;

import java.io.Serializable;

public class City implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String proID;

	public String getName() {
		return name;
	}
	public String getProID() {
		return proID;
	}
}
