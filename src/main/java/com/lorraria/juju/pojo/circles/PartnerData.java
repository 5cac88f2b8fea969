package com.lorraria.juju.pojo.circles;

import java.io.Serializable;
import java.util.List;

public class PartnerData implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Partner> pageList;
	private String endStatus;

	public List<Partner> getPageList() {
		return pageList;
	}
	public String getEndStatus() {
		return endStatus;
	}
}
