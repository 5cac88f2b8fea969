/*
 * Pins the progress type to Integer and leaves onPostExecute abstract for subclasses to write.
 */
package com.lorraria.juju.pojo.utils;

public abstract class AbsAsyncTaskCallBack<Result> implements
		IAsyncTaskCallBack<Integer, Result> {

	@Override
	public abstract void onPostExecute(Result result);

}
