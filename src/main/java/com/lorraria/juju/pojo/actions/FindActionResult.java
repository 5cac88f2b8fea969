package com.lorraria.juju.pojo.actions;

import java.io.Serializable;
import java.util.List;

public class FindActionResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Action> actionList;
	private String endStatus;

	public List<Action> getActionList() {
		return actionList;
	}
	public String getEndStatus() {
		return endStatus;
	}
}
