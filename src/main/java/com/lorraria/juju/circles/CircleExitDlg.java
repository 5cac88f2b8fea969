/*
 * Builds a confirmation dialog, anchored to the bottom of the screen, for leaving a circle or for
 * leaving or ending a project. Each constructor stores its flags and then calls init, which
 * inflates the layout, picks the wording from the flags and wires the two buttons. The exit button
 * only forwards to the registered listener, while cancel dismisses the dialog.
 */
package com.lorraria.juju.circles;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.valbevia.jujuplus.R;

public class CircleExitDlg {
	private Context context;
	private Dialog mDialog;
	/**
	 * 文字
	 */
	private TextView tvText;
	/**
	 * 退出
	 */
	private TextView tvExit;
	/**
	 * 取消
	 */
	private TextView tvCancle;
	/**
	 * When isproject is false, ismanager has no effect and the circle wording is used.
	 */
	private boolean isproject = false;
	private boolean ismanager = false;

	public CircleExitDlg(Context context) {
		this.context = context;
		init();
	}

	public CircleExitDlg(Context context, boolean isproject) {
		this.context = context;
		this.isproject = isproject;
		init();
	}

	public CircleExitDlg(Context context, boolean isproject, boolean ismanager) {
		this.context = context;
		this.isproject = isproject;
		this.ismanager = ismanager;
		init();
	}

	/**
	 * 初始化Dialog
	 */
	@SuppressWarnings("deprecation")
	private void init() {
		// 初始化
		LinearLayout llyt = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_menu_1, null);
		// 事件绑定

		tvText = (TextView) llyt.findViewById(R.id.dialog_menu_1_tv_text);
		tvExit = (TextView) llyt.findViewById(R.id.dialog_menu_1_tv_yes);
		tvCancle = (TextView) llyt.findViewById(R.id.dialog_menu_1_tv_no);

		mDialog = new Dialog(context, R.style.MMTheme_DataSheet);
		// The context is cast to Activity here, so this dialog must be built from an Activity; the
		// width is the first value of the helper's display metrics array.
		mDialog.setContentView(llyt, new ViewGroup.LayoutParams(
				PhoneHelper.getDisplayMetrics((Activity) context)[0],
				ViewGroup.LayoutParams.FILL_PARENT));
		mDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;

		if (!isproject) {
			tvExit.setText("退出圈子");
			tvText.setText("退出圈子后将不会再收到该圈子的更新信息。");
		} else {
			if (ismanager) {
				tvExit.setText("结束项目");
				tvText.setText("确认结束本项目？");
			} else {
				tvExit.setText("退出项目");
				tvText.setText("退出项目后将不会再收到该项目的更新信息。");
			}

		}

		tvCancle.setText("取消");
		tvExit.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is read at click time, so it may be set after construction; this
				// handler does not dismiss the dialog.
				if (listener != null) {
					listener.onExitClick();
				}

			}
		});
		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				mDialog.dismiss();
			}
		});
	}

	/**
	 * 显示Dialog
	 */
	public void show() {
		mDialog.show();

	}

	private OnExitClickListener listener;

	public void setOnExitClickListener(OnExitClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 退出点击接口
	 */
	public interface OnExitClickListener {

		public void onExitClick();
	}
}
