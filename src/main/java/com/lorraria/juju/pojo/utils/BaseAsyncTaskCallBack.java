/*
 * Pins progress to Integer and gives onPreExecute and onProgress empty bodies, leaving
 * onPostExecute as the method a subclass must write.
 */
package com.lorraria.juju.pojo.utils;

public abstract class BaseAsyncTaskCallBack<TResult> implements IAsyncTaskCallBack<Integer, TResult> {

	@Override
	public void onPreExecute() {

	}

	@Override
	public void onProgress(Integer[] value) {

	}

	@Override
	public abstract void onPostExecute(TResult result);

}
