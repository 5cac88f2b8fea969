/*
 * Stateless helper that shows toasts and a CustomProgressDialog on the Activity passed to each
 * call. The caller keeps the returned dialog and hands it back to cancelProgressDialog.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogHelperNewInstance {
	/**
	 * Never changed within this class, so it stays false and both toast methods always show.
	 */
	private boolean mDebug = false;

	/**
	 * 显示长Toast
	 */
	public void showToastLong(Activity m_Context, String msg) {
		if (!mDebug) {
			Toast toast = Toast.makeText(m_Context, msg, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * 显示短Toast
	 */
	public void showToastShort(Activity m_Context, String msg) {
		if (!mDebug) {
			Toast toast = Toast.makeText(m_Context, msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * 显示进度条，onCancelListener 未被使用
	 */
	public CustomProgressDialog showProgressDialog(Activity m_Context,
			String msgContent, DialogInterface.OnCancelListener onCancelListener) {

		CustomProgressDialog pgDialog = CustomProgressDialog
				.createDialog(m_Context);
		pgDialog.setMessage(msgContent);
		pgDialog.show();
		return pgDialog;
	}

	/**
	 * 取消进度条
	 */
	public void cancelProgressDialog(CustomProgressDialog pgDialog) {

		// A null dialog is tolerated, and a dialog already dismissed is left alone.
		if (pgDialog != null && pgDialog.isShowing()) {
			pgDialog.dismiss();
		}
	}

}
