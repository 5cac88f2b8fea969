package com.lorraria.juju.ui.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TodoFilterFirstEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private List<TodoFilterSecondEntity> secondList;
	private Map<String,TodoFilterSecondEntity> secondMap;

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
	public List<TodoFilterSecondEntity> getSecondList() {
		return secondList;
	}
	public void setSecondList(List<TodoFilterSecondEntity> secondList) {
		this.secondList = secondList;
	}
	public Map<String,TodoFilterSecondEntity> getSecondMap() {
		return secondMap;
	}
	public void setSecondMap(Map<String,TodoFilterSecondEntity> secondMap) {
		this.secondMap = secondMap;
	}
}
