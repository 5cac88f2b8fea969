package com.lorraria.juju.ui.entity;

import java.io.Serializable;

public class TodoFilterSecondEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String id;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setId(String id) {
		this.id = id;
	}
}
