package com.lorraria.juju.ui.entity;

import com.lorraria.juju.pojo.circles.Partner;
import java.io.Serializable;
import java.util.ArrayList;

public class CoworkGroupEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private ArrayList<Partner> childList;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<Partner> getChildList() {
		return childList;
	}
	public void setChildList(ArrayList<Partner> childList) {
		this.childList = childList;
	}
}
