/*
 * Handles the result of an update check. It saves the server's version code to preferences and
 * compares it with the installed version. It then either shows a confirm dialog that opens
 * DownloadUpdateActivity with the package URL or, when isShowDialog is true, a toast saying the
 * app is current. context and progressMsg are also passed to AbsAsyncTaskCallBack.
 */
package com.lorraria.juju.setter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction;
import com.lorraria.juju.pojo.setter.UpdatedVersionDTO;
import com.lorraria.juju.pojo.utils.ConfHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.Utils;

public class CheckUpdateCallBack extends AbsAsyncTaskCallBack<UpdatedVersionDTO> {

	private Activity context=null;
	private Boolean isShowDialog=false;//点击主动监测时显示监测不到

	public CheckUpdateCallBack(Activity context, String progressMsg,boolean isShowDialog) {
		super(context, progressMsg);
		this.context=context;
		this.isShowDialog=isShowDialog;
	}

	
	
	@Override
	public void onPreExecuted() {
	}

	@Override
	public void onPostExecuted(ResponseParam<UpdatedVersionDTO> result) {
		// Any response without code 1 is dropped silently, even when isShowDialog is true.
		if(result == null || result.getCode()!=1) return;
		java.lang.Integer version=result.getData().getVersionCode();
		if (Utils.isEmpty(version)) {
			Log.i("test", "没有发现可用的更新包");
		} else {
			int localVersion = ConfHelper.getVersionCode(context);
			if (context != null) {
				PreferenceHelper ph = new PreferenceHelper(context, null);
				// The server version is stored under "versionCode" before the comparison, whether
				// or not it is newer.
				ph.putInt("versionCode", version);
			}
			// version is unboxed for the comparison. Example: installed 12 and server 15 shows the
			// dialog when both description and URL are present. Server 12 or lower only shows the
			// toast, and only when isShowDialog is set and context is non-null.
			if (localVersion < version) {
				Log.i("test", "test -- " + result.getData().getUpdateDesc() + " " + result.getData().getUrl());
				if (context != null && result.getData().getUpdateDesc() != null && result.getData().getUrl() != null) {
					updateVersion(result.getData().getUpdateDesc(), result.getData().getUrl(),context);
				}else if( isShowDialog && context != null){
					Toast.makeText(context, "当前版本已经是最新的了", Toast.LENGTH_SHORT).show();
				}
			} 
			else if( isShowDialog && context != null)
				Toast.makeText(context, "当前版本已经是最新的了", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onProgressing(java.lang.Integer[] value) {
	}

	/**
	 * 更新版本
	 * 
	 * @param content
	 *            更新内容简介
	 * @param apkUrl
	 *            apk版本url
	 */
	public void updateVersion(String content, final String apkUrl,final Activity context) {
		//是否确定更新
		DialogHelper.getInstance(context).showDialog("版本更新",content, "确定", new IAction() {
			
			// apkUrl and context are final so this anonymous IAction can use them. Confirming
			// passes the URL as the "path" extra, and the cancel button gets a null action.
			@Override
			public void doAction() {
				Bundle bundle = new Bundle();
				bundle.putString("path", apkUrl);
				Intent intent = new Intent(context, DownloadUpdateActivity.class);

				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}, "取消", null);
	}

}
