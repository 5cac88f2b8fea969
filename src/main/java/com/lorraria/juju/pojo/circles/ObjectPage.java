package com.lorraria.juju.pojo.circles;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果: list 中是本页数据, endStatus 为 "1" 时没有下一页.
 */
public class ObjectPage<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<T> list;
	private String endStatus;

	public List<T> getList() {
		return list;
	}
	public String getEndStatus() {
		return endStatus;
	}
}
