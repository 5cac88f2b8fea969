package com.lorraria.juju.pojo.pub;

import com.lorraria.juju.pojo.utils.Enums;
import java.io.Serializable;

public class TagTypePojo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String icon;
	private String name;
	private String id;
	private Enums.TagType tagType;

	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Enums.TagType getTagType() {
		return tagType;
	}
	public void setTagType(Enums.TagType tagType) {
		this.tagType = tagType;
	}
}
