/*
 * Callback contract for an asynchronous task: progress updates, a start hook and a final result.
 * Integer here is a type parameter that hides java.lang.Integer, so progress values can be of any
 * type.
 */
package com.lorraria.juju.pojo.utils;

public interface IAsyncTaskCallBack<Integer, Result>{
	public void onProgress(Integer[] values);
	public void onPreExecute();
	public void onPostExecute(Result result);
}
