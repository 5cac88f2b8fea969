package com.lorraria.juju.pojo.circles;

import java.io.Serializable;

public class FlowType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String flowDefTagId;
	private String flowDefTagName;
	private String other1;

	public String getFlowDefTagId() {
		return flowDefTagId;
	}
	public String getFlowDefTagName() {
		return flowDefTagName;
	}
	public String getOther1() {
		return other1;
	}
}
