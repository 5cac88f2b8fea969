package com.lorraria.juju.utils;

import java.io.Serializable;
import java.util.Map;

/**
 * 用 Bundle 传递 Map 的包装.
 */
public class SerializableMap implements Serializable {
	private static final long serialVersionUID = 1L;
	private Map<String, Object> map;

	public Map<String, Object> getMap() {
		return map;
	}
	public void setMap(Map<String, Object> map) {
		this.map = map;
	}
}
