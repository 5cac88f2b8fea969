package com.lorraria.juju.pojo.actions;

import java.io.Serializable;

public class ActionTagType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tagColor;
	private String tagName;
	private String tagTypeId;

	public String getTagColor() {
		return tagColor;
	}
	public String getTagName() {
		return tagName;
	}
	public String getTagTypeId() {
		return tagTypeId;
	}
}
