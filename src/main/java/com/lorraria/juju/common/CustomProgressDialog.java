package com.lorraria.juju.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valbevia.jujuplus.R;

/**
 * 加载中对话框：转圈 + 一行可选的提示文字。
 */
public class CustomProgressDialog extends Dialog {

	private TextView tvMsg;

	public CustomProgressDialog(Context context) {
		super(context, R.style.dialogNoTitle);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.dimDialogStyle);
		dialog.setContentView(R.layout.widgetsb_custom_progress_dialog);
		dialog.tvMsg = (TextView) dialog.findViewById(R.id.customprogressdialog_tv_msg);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 设置提示文字，空文字时只显示转圈 */
	public CustomProgressDialog setMessage(String msg) {
		if (tvMsg != null) {
			tvMsg.setText(msg);
			tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	/** 对话框显示中更新提示文字（如进度），可在任意线程调用 */
	public void setCustomMessage(final String msg) {
		Context context = getContext();
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setMessage(msg);
				}
			});
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					setMessage(msg);
				}
			});
		}
	}
}
