/*
 * Generic AsyncTask base with String parameters. doInBackground passes those parameters to the
 * abstract onDoInBackgroup, and the optional callback receives the start event and the result on
 * the UI thread. resultType is a separate value with a getter and a setter.
 */
package com.lorraria.juju.bll.utils;

import android.os.AsyncTask;

import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;

public abstract class SimpleAsyncTask<T> extends AsyncTask<String, Integer, T> {

	private IAsyncTaskCallBack mCallBack;
	private T resultType;

	public SimpleAsyncTask() {
	}

	public <T> SimpleAsyncTask(IAsyncTaskCallBack callBack) {
		this.mCallBack = callBack;
	}

	protected void onPreExecute() {
		if (mCallBack != null) {
			mCallBack.onPreExecute();
		}
	}

	protected void onPostExecute(T t) {
		if (mCallBack != null) {
			mCallBack.onPostExecute(t);
		}

	}

	@Override
	protected T doInBackground(String... params) {
		return onDoInBackgroup(params);
	}

	public abstract T onDoInBackgroup(String... params);

	public T getResultType() {
		return resultType;
	}

	public void setResultType(T resultType) {
		this.resultType = resultType;
	}
}
