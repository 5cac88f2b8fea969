/*
 * Gives the same response handling as the dialog-showing callback base but shows no dialog.
 * onPreExecute forwards straight to the subclass, and onPostExecute first copies any new non-empty
 * response hash into loginHash before passing the result on.
 */
package com.lorraria.juju.common;

import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;

/*
 *类型：无对话框异步回调方法 
 */
public abstract class AbsAsyncTaskCallBackNoProgressDlg<T> implements
		IAsyncTaskCallBack<Integer, ResponseParam<T>> {

	@Override
	public void onPreExecute() {
		onPreExecuted();
	}

	@Override
	public void onPostExecute(ResponseParam<T> result) {
// 保存哈希
		if(result!=null){
			String resp_hash = result.getHash();
			String local_hash = MyApplicationMember.getApplication().loginHash;
			if(resp_hash!=null && !resp_hash.isEmpty() && !resp_hash.equals(local_hash)){
				MyApplicationMember.getApplication().loginHash = resp_hash;
			}
		}
		
		onPostExecuted(result);
	}

	public abstract void onPreExecuted();

	public abstract void onPostExecuted(ResponseParam<T> result);
}
