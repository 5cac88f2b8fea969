/*
 * Builds a styled alert dialog with an icon chosen by AlertDialogType, a message, and one or two
 * buttons. Both constructors store the texts and call init, which inflates the layout, sets the
 * texts and visibility, and wires the buttons. show then stores the listeners and opens the
 * dialog. Each button closes the dialog before calling its listener.
 */
package com.lorraria.juju.common;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.valbevia.jujuplus.R;

public class AlertDialogUtil {
	private Dialog dlg;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * This is the style for the five-argument constructor. The six-argument one replaces it before
	 * init runs.
	 */
	private int mDialogStyle = R.style.dimDialogStyle;
	private AlertDialogType type = null;
	/** 信息框消息 */
	private String message;
	/** 确定按钮内容 */
	private String sureContent;
	/** 取消按钮内容 */
	private String cancleContent;

	private OnCancleClickListener mCancleClickListener;
	private OnFinishClickListener mFinishClickListener;

	public AlertDialogUtil(Context context, AlertDialogType type,
			String message, String cancle, String sure) {
		this.context = context;
		this.type = type;
		this.message = message;
		this.cancleContent = cancle;
		this.sureContent = sure;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// init runs inside the constructor, so a dialog with both labels null fails when it is
		// created.
		init();
	}

	public AlertDialogUtil(Context context, AlertDialogType type,
			String message, String cancle, String sure, int dlgstyle) {
		this.context = context;
		this.type = type;
		this.message = message;
		this.cancleContent = cancle;
		this.sureContent = sure;
		this.mDialogStyle = dlgstyle;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		init();
	}

	/**
	 * type must not be null, because a switch on a null enum throws NullPointerException.
	 */
	public void init() {
		dlg = new Dialog(context, mDialogStyle);
		View rlyt = inflater.inflate(
				R.layout.dialog_alert, null);

		ImageView ivIcon = (ImageView) rlyt.findViewById(R.id.alert_iv_icon);
		TextView tvContent = (TextView) rlyt.findViewById(R.id.alert_tv_content);
		TextView tvCancle = (TextView) rlyt.findViewById(R.id.alert_tv_cancle);
		TextView tvSure = (TextView) rlyt.findViewById(R.id.alert_tv_sure);

		tvContent.setText(message);

		switch (type) {
		case Alert:
			ivIcon.setImageResource(R.drawable.alert_alert);
			break;
		case Finish:
			ivIcon.setImageResource(R.drawable.alert_success);
			break;
		case Error:
			ivIcon.setImageResource(R.drawable.alert_error);
			break;
		default:
			break;
		}

		// At least one label must be non-null. An empty label still counts as given.
		if (cancleContent == null && sureContent == null) {
			throw new RuntimeException("两个按钮不能都为空！");
		} else {

			// With no cancel label, the cancel button is hidden. A blank sure label falls back to
			// the default text, and a non-blank one is applied here.
			if (cancleContent == null) {
				tvCancle.setVisibility(View.GONE);
				if (sureContent.trim().equals("")) {
					tvSure.setText("确定");
				} else {
					tvSure.setText(sureContent);
				}
			} else if (sureContent == null) {
				tvSure.setVisibility(View.GONE);
				if (cancleContent.trim().equals("")) {
					tvCancle.setText("取消");
				} else {
					tvCancle.setText(cancleContent);
				}
			} else {
				// When both labels are given, a blank one keeps the text the layout already
				// supplies.
				if (!cancleContent.trim().equals("")) {
					tvCancle.setText(cancleContent);
				}
				if (!sureContent.trim().equals("")) {
					tvSure.setText(sureContent);
				}
			}

		}

		tvCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				// A listener left null makes its button only close the dialog.
				if(mCancleClickListener!=null)
					mCancleClickListener.onCancle();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				if(mFinishClickListener!=null)
					mFinishClickListener.onFinish();
			}
		});

		// The width is the first value from PhoneHelper.getDisplayMetrics times 6/7 in integer
		// math, so 1080 gives 925.
		dlg.setContentView(rlyt, new ViewGroup.LayoutParams(
				PhoneHelper.getDisplayMetrics(context)[0] * 6 / 7,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * The listeners are read only when a button is clicked. Calling show again replaces both of
	 * them.
	 */
	public void show(OnCancleClickListener cancleListener,OnFinishClickListener finishListener){
		mCancleClickListener = cancleListener;
		mFinishClickListener = finishListener;
		dlg.show();
	}
	
	public static interface OnCancleClickListener{
		public void onCancle();
	}
	
	public static interface OnFinishClickListener{
		public void onFinish();
	}
}
