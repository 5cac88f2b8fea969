/*
 * Carries one page of ActionAlbumComt entries with an end-status string; both start null, and the
 * accessors return exactly what was stored.
 */
package com.lorraria.juju.pojo.actions;

import java.util.List;

public class ActionAlbumComtPage {
	private String endStatus;
	private List<ActionAlbumComt> albumComtList;

	public String getEndStatus() {
		return endStatus;
	}
	public void setEndStatus(String endStatus) {
		this.endStatus = endStatus;
	}
	public List<ActionAlbumComt> getAlbumComtList() {
		return albumComtList;
	}
	public void setAlbumComtList(List<ActionAlbumComt> albumComtList) {
		this.albumComtList = albumComtList;
	}
	
}
