/*
 * Base callback for background requests that shows a progress dialog around the request and keeps
 * the application's loginHash in step with each response. It handles the IAsyncTaskCallBack hooks
 * and then passes each one on to the abstract onPreExecuted, onPostExecuted and onProgressing
 * methods that subclasses fill in.
 */
package com.lorraria.juju.common;

import android.app.Activity;

import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;

/*
 * 类名：异步回调方法
 */
public abstract class AbsAsyncTaskCallBack<T> implements
		IAsyncTaskCallBack<Integer, ResponseParam<T>> {// 显示对话框
	private Activity mContext = null;
	private String mProgressMsg = "";// 进度消息
	private DialogHelperNewInstance mDialogHelperNewInstance = null;
	private CustomProgressDialog mDialog = null;
	/**
	 * Stays true unless the three-argument constructor turns it off. When it is false, no dialog
	 * is created or cancelled.
	 */
	private boolean showDialog = true;
	
	public AbsAsyncTaskCallBack(Activity context, String progressMsg) {
		mContext = context;
		mProgressMsg = progressMsg;
	}
	
	public AbsAsyncTaskCallBack(Activity context, String progressMsg,boolean showDialog) {
		mContext = context;
		mProgressMsg = progressMsg;
		this.showDialog = showDialog;
	}

	@Override
	public void onPreExecute() {
		if(showDialog){
			mDialogHelperNewInstance = new DialogHelperNewInstance();
			// 程序调用Progress的show()方法后显示进度条
			mDialog = mDialogHelperNewInstance.showProgressDialog(mContext, mProgressMsg, null);
		}
		onPreExecuted();
	}

	@Override
	public void onPostExecute(ResponseParam<T> result) {
		if(showDialog){
			// This depends on onPreExecute having run first, since the dialog helper is only
			// created there.
			mDialogHelperNewInstance.cancelProgressDialog(mDialog); // 程序执行完关闭进度条
		}
		
// 保存哈希
		if(result!=null){
			String resp_hash = result.getHash();
			String local_hash = MyApplicationMember.getApplication().loginHash;
			// The stored hash is replaced only by a non-empty hash that differs from it. A null
			// result or a missing hash leaves it unchanged.
			if(resp_hash!=null && !resp_hash.isEmpty() && !resp_hash.equals(local_hash)){
				MyApplicationMember.getApplication().loginHash = resp_hash;
			}
		}
		
		onPostExecuted(result);
	}

	@Override
	public void onProgress(Integer[] value) {
		onProgressing(value);
	}

	public abstract void onPreExecuted();
	public abstract void onPostExecuted(ResponseParam<T> result);
	public abstract void onProgressing(Integer[] value);
}
