/*
 * Serializable envelope for a server reply whose data is a list of one element type, alongside a
 * code and a message.
 */
package com.lorraria.juju.pojo.utils;

import java.io.Serializable;
import java.util.List;

/**
 * 单类型数组服务器返回对象类型
 * 
 */
public class ListResponseType<E> implements Serializable {

	private static final long serialVersionUID = 6475028922827782962L;
	public int code; // 返回code
	public String message; // 返回信息
	public List<E> data = null; // 返回数据
	public String errfile;
	public String errline;
	public ListResponseType() {

	}
	/**
	 * Sets only data; code and message stay at 0 and null.
	 */
	public ListResponseType(List<E> Value) {

		this.data = Value;
	}
	@Override
	public String toString() {
		return "ListResponseType [code="+ code + ", message=" + message + ", data=" + data+ "]";
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mixes code, data and message using the usual multiplier of 31. errfile and errline are
		// left out, and equals is not overridden.
		result = prime * result + code;
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		result = prime * result + ((message == null) ? 0 : message.hashCode());
		return result;
	}
}
