/*
 * Two-outcome callback: success receives a result and failure an error, both as untyped Object
 * values.
 */
package com.lorraria.juju.pojo.utils;

public  interface ExecuteResultListener {

	public void success(Object result);
	
	public void failure(Object error);
}
