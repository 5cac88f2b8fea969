/*
 * Serializable holder that pairs an end-status string with a list of ActionMain records so both
 * travel together as one result; neither field has a default, so both read null until set.
 */
package com.lorraria.juju.pojo.pub;

import com.lorraria.juju.pojo.actions.ActionMain;

import java.io.Serializable;
import java.util.List;

/**
 * 活动信息对象
 */
public class ActionMainPage implements Serializable{
	private static final long serialVersionUID = 2363328832545333347L;
	private String endStatus;
	public String getEndStatus() {
		return endStatus;
	}
	public void setEndStatus(String endStatus) {
		this.endStatus = endStatus;
	}
	public List<ActionMain> getActionMainList() {
		return actionMainList;
	}
	public void setActionMainList(List<ActionMain> actionMainList) {
		this.actionMainList = actionMainList;
	}
	private List<ActionMain> actionMainList;
}
