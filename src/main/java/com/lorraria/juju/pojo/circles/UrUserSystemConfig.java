package com.lorraria.juju.pojo.circles;

import java.io.Serializable;

public class UrUserSystemConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fieldValue;
	private String field;
	private String fieldName;
	private String groupType;
	private String setFlag;

	public String getFieldValue() {
		return fieldValue;
	}
	public String getField() {
		return field;
	}
	public String getFieldName() {
		return fieldName;
	}
	public String getGroupType() {
		return groupType;
	}
	public String getSetFlag() {
		return setFlag;
	}
}
