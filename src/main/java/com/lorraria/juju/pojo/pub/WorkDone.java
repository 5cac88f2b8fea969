/*
 * Serializable page of TaskUser entries plus a flag for whether more pages follow; the flag starts
 * false and the list stays null until set.
 */
package com.lorraria.juju.pojo.pub;

import java.io.Serializable;
import java.util.List;

public class WorkDone implements Serializable{

	private static final long serialVersionUID = 6392997616889720981L;

	private boolean hasNextPage;

	private List<TaskUser> data;

	public boolean getHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public List<TaskUser> getData() {
		return data;
	}

	public void setData(List<TaskUser> data) {
		this.data = data;
	}

	/**
	 * Static accessor that returns the serialization id constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
