package com.lorraria.juju.db.utils;

import com.lorraria.juju.pojo.annotation.Id;
import java.io.Serializable;

public class DataModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String value;
	@Id
	private String key;

	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
