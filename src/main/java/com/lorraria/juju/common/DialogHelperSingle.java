package com.lorraria.juju.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 全局只显示一个进度条，用完后调用cancelProgressDialog关闭。
 */
public class DialogHelperSingle {

	/**
	 * State is static, so at most one progress dialog exists across the whole process.
	 */
	private static DialogHelperSingle mDialogHelperSingle;
	private static DialogHelperNewInstance mDialogHelperNewInstance;
	private static CustomProgressDialog mPgDialog;

	private DialogHelperSingle() {
	}

	public static DialogHelperSingle getInstance() {
		if (mDialogHelperSingle == null) {
			mDialogHelperSingle = new DialogHelperSingle();
		}
		return mDialogHelperSingle;
	}

	public CustomProgressDialog showProgressDialog(Activity mAct,
			String loadingNearbyData, DialogInterface.OnCancelListener onCancelListener) {
		if (mDialogHelperNewInstance == null) {
			mDialogHelperNewInstance = new DialogHelperNewInstance();
		}
		// While a dialog is showing, later calls return it unchanged and ignore the new Activity
		// and message; one cancelled or dismissed meanwhile is replaced by a new one.
		if (mPgDialog == null || !mPgDialog.isShowing()) {
			mPgDialog = mDialogHelperNewInstance.showProgressDialog(mAct,
					loadingNearbyData, onCancelListener);
		}
		return mPgDialog;
	}

	public void cancelProgressDialog() {
		if (mPgDialog != null && mPgDialog.isShowing()) {
			mDialogHelperNewInstance.cancelProgressDialog(mPgDialog);
		}
		// Cleared even when not showing, so the next show call creates a new dialog.
		mPgDialog = null;
	}
}
