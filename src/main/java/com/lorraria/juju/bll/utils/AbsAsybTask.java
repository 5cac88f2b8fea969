/*
 * Wraps AsyncTask so that subclasses only write doInBackground, while an optional callback
 * receives the UI-thread start and finish events; with a null callback, these events are skipped.
 */
package com.lorraria.juju.bll.utils;

import android.os.AsyncTask;

import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;

public abstract class AbsAsybTask<T> extends AsyncTask<Void, Void, T> {

	private IAsyncTaskCallBack<?, T> callBack = null;

	public AbsAsybTask(IAsyncTaskCallBack<?, T> callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onPreExecute() {
		if (callBack != null) {
			callBack.onPreExecute();
		}
	}

	@Override
	public void onPostExecute(T result) {
		if (callBack != null) {
			callBack.onPostExecute(result);
		}
	}
}
