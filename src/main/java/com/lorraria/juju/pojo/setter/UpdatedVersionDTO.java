package com.lorraria.juju.pojo.setter;

import java.io.Serializable;

public class UpdatedVersionDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer versionCode;
	private String updateDesc;
	private String url;

	public Integer getVersionCode() {
		return versionCode;
	}
	public String getUpdateDesc() {
		return updateDesc;
	}
	public String getUrl() {
		return url;
	}
}
