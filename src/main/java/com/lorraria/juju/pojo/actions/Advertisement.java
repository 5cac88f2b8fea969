package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class Advertisement implements Serializable {
	private static final long serialVersionUID = 1L;
	private String advertImg;
	private String title;

	public String getAdvertImg() {
		return advertImg;
	}
	public String getTitle() {
		return title;
	}
}
