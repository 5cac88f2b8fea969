/*
 * Background task for a like action whose result becomes one of three listener calls on the UI
 * thread. The third parameter is kept as state and handed back with every listener call, so the
 * caller can match each outcome to its request.
 */
package com.lorraria.juju.common;

import android.content.Context;
import android.os.AsyncTask;

import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;

public class AsyncLike extends AsyncTask<String, Integer, ResponseParam<String>>{
	private LikeExecuteResultListener listener;
	private Context mContext;
	private String state = null;
	
	public AsyncLike(LikeExecuteResultListener listener, Context context){
		this.listener = listener;
		mContext = context;
	}

	@Override
	protected ResponseParam<String> doInBackground(String... params) {
		try {
			String digmemberid = params[0];
			String digguid = params[1];
			state = params[2];
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			return new ResponseParam<String>(e);
		}

		return null;
	}

	@Override
	protected void onPostExecute(ResponseParam<String> result) {
		try {
			if (result == null) {
				listener.failure("点赞失败！",state);
			} else {
				if (result.getCode() == 1) {
					listener.success(result.getData(),state);
				}
				else if (result.getCode() == -1) {
					listener.alreadyLike(result.getMessage(),state);
				}
				else {
					listener.failure(result.getMessage(),state);
				}
			}
		} catch (Exception e) {
			listener.failure("点赞失败！",state);
		}
	}
}
