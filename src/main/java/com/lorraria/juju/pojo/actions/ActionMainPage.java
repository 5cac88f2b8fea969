/*
 * Pairs a list of ActionMain rows with an end-status string; both fields are null until set, and
 * the accessors pass values through unchanged.
 */
package com.lorraria.juju.pojo.actions;

import java.io.Serializable;
import java.util.List;

public class ActionMainPage implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 4096412620274554043L;

	/**
	 * 结束标识
	 */
	private String endStatus;

	/**
	 * JUJU主页表
	 */
	private List<ActionMain> actionMainList;

	/**
	 * @return endStatus 结束标识
	 */
	public String getEndStatus() {
		return endStatus;
	}

	/**
	 * @param endStatus
	 *            结束标识
	 */
	public void setEndStatus(String endStatus) {
		this.endStatus = endStatus;
	}

	/**
	 * @return actionMainList JUJU主页表
	 */
	public List<ActionMain> getActionMainList() {
		// Returns the stored list reference, not a copy, so edits by the caller change this page.
		return actionMainList;
	}

	/**
	 * @param actionMainList
	 *            JUJU主页表
	 */
	public void setActionMainList(List<ActionMain> actionMainList) {
		this.actionMainList = actionMainList;
	}
}
