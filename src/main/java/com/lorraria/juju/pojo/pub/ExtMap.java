package com.lorraria.juju.pojo.pub;

import com.lorraria.juju.pojo.dbexecutor.annotations.Id;
import java.io.Serializable;

public class ExtMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private String imGroupId;
	@Id
	private String id;

	public String getImGroupId() {
		return imGroupId;
	}
	public void setImGroupId(String imGroupId) {
		this.imGroupId = imGroupId;
	}
	public void setId(String id) {
		this.id = id;
	}
}
