/*
 * Shows toasts and custom styled dialogs through one shared instance. getInstance stores the given
 * Activity on that instance, so every later call draws on the Activity passed most recently, and a
 * style set with setDialogStyle stays in effect for later dialogs too. The public showDialog and
 * showError overloads fill in default button texts and a button flag, then pass everything to one
 * private showDialog that builds a MyCustomDialog. The two edit-text variants build a
 * MyCustomDialogEdit the same way.
 */
package com.lorraria.juju.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.valbevia.jujuplus.R;

public class DialogHelper {

	private static DialogHelper dialogHelper;

	private DialogHelper() {

	}

	/**
	 * Each call replaces the stored context, even when the instance already exists, so showing
	 * through an earlier reference uses whichever Activity was passed last.
	 */
	public static DialogHelper getInstance(Activity context) {
		if (dialogHelper == null) {
			synchronized (DialogHelper.class) {
				dialogHelper = new DialogHelper();
			}
		}
		dialogHelper.m_Context = context;
		return dialogHelper;
	}

	private Context m_Context;

	public void showToastLong(String msg) {
		Toast toast = Toast.makeText(m_Context, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 显示toast
	 * 
	 * @param msg
	 *            要显示的内容
	 * @param longLength
	 *            true显示时间为长 false显示时间为短
	 */
	public void showToastLong(String msg, boolean longLength) {
		Toast toast;
		if (longLength)
			toast = Toast.makeText(m_Context, msg, Toast.LENGTH_LONG);
		else
			toast = Toast.makeText(m_Context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showToastShort(String msg) {
		Toast toast = Toast.makeText(m_Context, msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Theme for both dialog kinds. setDialogStyle returns this so a style change can be chained
	 * before a show call, and the change persists on the shared instance.
	 */
	private int mDialogStyle = R.style.mydialogStyle;
	
	public DialogHelper setDialogStyle(int style)
	{
		mDialogStyle =
		style;
		return this;
	}

	/**
	 * Single-button form: the negative text is empty and showNegativeButton is false, so only the
	 * positive action (null here) is wired.
	 */
	public void showDialog(String title, String msgContent) {
		this.showDialog(m_Context, title, msgContent,
				"确定", null, "", null, false);
	}

	public void showDialog(String title, String msgContent,
			IAction positiveAction) {
		this.showDialog(m_Context, title, msgContent,
				"确定", positiveAction, "", null, false);
	}

	public void showDialog(String title, String msgContent,
			String positiveText, IAction positiveAction) {
		this.showDialog(m_Context, title, msgContent, positiveText,
				positiveAction, "", null, false);
	}

	/**
	 * Two-button forms pass true so both actions are wired, with default labels here or
	 * caller-given labels below.
	 */
	public void showDialog(String title, String msgContent,
			IAction positiveAction, IAction negativeAction) {
		this.showDialog(m_Context, title, msgContent,
				"确定", positiveAction,
				"取消", negativeAction, true);
	}

	public void showDialog(String title, String msgContent,
			String positiveText, IAction positiveAction, String negativeText,
			IAction negativeAction) {
		this.showDialog(m_Context, title, msgContent, positiveText,
				positiveAction, negativeText, negativeAction, true);
	}

	public void showError(String msgContent) {
		this.showError("", msgContent, null, null, null);
	}

	public void showError(String msgContent, Throwable e) {
		this.showError("", msgContent, e, null, null);
	}

	/**
	 * Always shows both buttons, even when both actions are null. A Throwable's message is
	 * appended to msgContent with no separator, and a null message appends the text null. The
	 * shorter forms pass an empty title.
	 */
	public void showError(String title, String msgContent, Throwable e,
			IAction positiveAction, IAction NegativeAction) {
		if (e != null) {
			msgContent += e.getMessage();
		}
		
		showDialog(
				m_Context,
				title,
				msgContent,
				"确定",
				positiveAction,
				"取消",
				NegativeAction,
				true);
	}

	/**
	 * context is cast to Activity for the screen metrics, which holds because getInstance only
	 * accepts an Activity.
	 */
	private void showDialog(Context context, String title, String msg,
			String positiveText, IAction positiveAction, String negativeText,
			IAction NegativeAction, boolean showNegativeButton) {

		MyCustomDialog dialog = new MyCustomDialog(context,mDialogStyle);
		dialog.setContentView(R.layout.activity_custom_dialog);
		dialog.setPositiveText(positiveText);
		dialog.setNegativeText(negativeText);
		// Width is five sixths of index 0 of the display metrics in integer arithmetic; with 1080
		// this gives 1080*5/6 = 900.
		dialog.getWindow().getAttributes().width = PhoneHelper.getDisplayMetrics((Activity)context)[0]*5/6;

		if (showNegativeButton) {
			dialog.showNegativeAndPositiveButton(positiveAction, NegativeAction);
		} else {
			dialog.showPositiveButtonOnly(positiveAction);
		}
		dialog.setMessageContent(msg);
		dialog.setTitle(title);
		dialog.show();
	}

	public void showDialogEditText(final IAction2 positiveAction,
			final IAction2 cancleAction, String messageContent) {

		MyCustomDialogEdit dialog = new MyCustomDialogEdit(m_Context,mDialogStyle);
		dialog.setMessageContent(messageContent);
		dialog.setContentView(R.layout.activity_custom_dialog2);
		dialog.setPositiveText("确定");
		dialog.setNegativeText("取消");
		dialog.getWindow().getAttributes().width = PhoneHelper.getDisplayMetrics((Activity)m_Context)[0]*5/6;
		dialog.showNegativeAndPositiveButton(positiveAction, cancleAction);
		dialog.show();
	}

	/**
	 * Unlike the form above, title goes to setMessageContent and messageContent becomes the
	 * default value, both set before the layout is applied.
	 */
	public void showDialogEditText(final IAction2 positiveAction,
			final IAction2 cancleaction, String title, String messageContent) {

		MyCustomDialogEdit dialog = new MyCustomDialogEdit(m_Context,mDialogStyle);
		dialog.setMessageContent(title);
		dialog.setDefaultValue(messageContent);
		dialog.setContentView(R.layout.activity_custom_dialog2);
		dialog.setPositiveText("确定");
		dialog.setNegativeText("取消");
		dialog.getWindow().getAttributes().width = PhoneHelper.getDisplayMetrics((Activity)m_Context)[0]*5/6;
		dialog.showNegativeAndPositiveButton(positiveAction, cancleaction);
		dialog.show();
	}
}
