package com.lorraria.juju.pojo.actions;

import com.lorraria.juju.pojo.annotation.Id;
import java.io.Serializable;

public class ActionInterestTag implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	private String tagId;
	private String tagName;

	public String getTagId() {
		return tagId;
	}
	public void setTagId(String tagId) {
		this.tagId = tagId;
	}
	public String getTagName() {
		return tagName;
	}
	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
