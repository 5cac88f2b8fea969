package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class IndexDynamic implements Serializable {
	private static final long serialVersionUID = 1L;
	private Action action;
	private ActionAlbumComt actionAlbumComt;
	private String indexType;

	public Action getAction() {
		return action;
	}
	public void setAction(Action action) {
		this.action = action;
	}
	public ActionAlbumComt getActionAlbumComt() {
		return actionAlbumComt;
	}
	public String getIndexType() {
		return indexType;
	}
}
