package com.lorraria.juju.ui.entity;

import java.io.Serializable;

public class TaskFilterChildEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean check;
	private String name;
	private String value;

	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
