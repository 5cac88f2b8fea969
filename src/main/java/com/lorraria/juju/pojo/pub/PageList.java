package com.lorraria.juju.pojo.pub;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果: pageList (或 list / actionList) 中是本页数据, endStatus 为 "1" 时没有下一页.
 */
public class PageList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<T> pageList;
	private List<T> list;
	private List<T> actionList;
	private String endStatus;
	private Long timestamp;

	public List<T> getPageList() {
		return pageList;
	}
	public void setPageList(List<T> pageList) {
		this.pageList = pageList;
	}
	public List<T> getList() {
		return list;
	}
	public List<T> getActionList() {
		return actionList;
	}
	public String getEndStatus() {
		return endStatus;
	}
	public Long getTimestamp() {
		return timestamp;
	}
}
