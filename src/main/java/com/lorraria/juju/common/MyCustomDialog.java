/*
 * A Dialog with a title, a message and up to two text buttons. The texts and the button layout are
 * stored by setters before showing and applied once, when onCreate runs. The public show…Button
 * methods only record a flag and their actions. onCreate picks one layout from those flags, and
 * onClick runs the matching IAction and then cancels the dialog.
 */
package com.lorraria.juju.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.valbevia.jujuplus.R;

/**
 * 自定义弹出提示框
 * 示例:<br>
 * <code>
 * <pre>
 * MyCustomDialog dialog = new MyCustomDialog(context, R.style.dialogNoTitle);
 *  	dialog.setTitle(title);
 *  	dialog.setMessageContent(msgContent);
 *  	dialog.setNegativeText(negativeString);
 *  	dialog.setPositiveText(positiveString);
 *  	
 *  	则以下任选一个:
 *  	dialog.showPositiveButtonOnly(positiveAction);
 *  	dialog.showNegativeButtonOnly(negativeAction);
 *  	dialog.showNegativeAndPositiveButton(positiveAction, negativeAction);
 *  	
 *  	show dialog
 * 		dialog.show();
 * 
 * PS:
 * 在创建自定义弹出对话框，若需要按钮进行事件响应，在相应的事件按钮(positiveAction和negativeAction)中添加事件响应相关.
 * 	 示例:<code>IAction negativeAction= new IAction() {
 *		@Override
 *		public void doAction() {
 *		//在这里添加需要的事件响应
 *		}
 *	}</code>
 * </pre>
 * </code>
 * 
 */
public class MyCustomDialog extends Dialog implements android.view.View.OnClickListener {

	private String mContent;// 消息内容
	private String mTitle;// 标题

	private String mNegativeText;// 左侧按钮显示文字（取消）
	private String mPositiveText;// 右侧按钮显示文字（确定）

	private TextView tvNegativeButton;// 左侧按钮
	private TextView tvPositiveButton;// 右侧按钮
	private TextView tvDevideLine;// 左右按钮的分隔线
	private TextView tvContent;// 显示消息内容
	private TextView tvTitle;// 显示标题

	// 是否只显示单个按钮
	private boolean mShowPositiveOnly = false;
	private boolean mShowNegativeOnly = false;
	private boolean mShowPositiveAndNegative = false;

	private IAction mPositiveAction;
	private IAction mNegativeAction;

	public MyCustomDialog(Context context) {
		super(context);
	}

	public MyCustomDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate reads every field the setters filled, so they must be called before the dialog
		// is first shown; later calls do not refresh the views. mTitle must be non-null here
		// because it is compared with equals.
		super.onCreate(savedInstanceState);

		tvContent = (TextView) findViewById(R.id.customdialogact_tv_content);
		tvNegativeButton = (TextView) findViewById(R.id.customdialogact_tv_negative);
		tvPositiveButton = (TextView) findViewById(R.id.customdialogact_tv_positive);
		tvDevideLine = (TextView) findViewById(R.id.customdialogact_tv_divide);
		//如果是 版本更新的对话框 则 文本内容居左 显示
		if(mTitle.equals("版本更新")){
			tvContent.setGravity(Gravity.LEFT);
		}
		tvTitle = (TextView) findViewById(R.id.customdialogact_tv_title);

		tvContent.setText(mContent);
		tvNegativeButton.setText(mNegativeText);
		tvPositiveButton.setText(mPositiveText);
		// An empty title leaves tvTitle with whatever text the layout gives it.
		if (!mTitle.equals(""))
			tvTitle.setText(mTitle);// 如果不需要显示 正文部分的时候 将mTitle 设置为""

		// Both buttons share this dialog as their listener, and onClick tells them apart by
		// identity. Of the layout flags below, positive-only wins over negative-only, which wins
		// over both. With no flag set, button visibility stays as the layout defines it.
		tvNegativeButton.setOnClickListener(this);
		tvPositiveButton.setOnClickListener(this);

		// 设置要显示的对话框效果
		if (mShowPositiveOnly)
			showPositiveButtonOnly();
		else if (mShowNegativeOnly)
			showNegativeButtonOnly();
		else if (mShowPositiveAndNegative)
			showNegativeAndPositiveButton();
	}

	/**
	 * 设置对话框消息内容
	 * 
	 * @param msgContent
	 *            消息内容
	 */
	public void setMessageContent(String msgContent) {
		this.mContent = msgContent;
	}

	/**
	 * 设置对话框标题,如果不需要显示 正文部分的时候 将mTitle 设置为""
	 * 
	 * @param title
	 *            对话框标题
	 */
	public void setTitle(String title) {
		// Overloads rather than overrides Dialog.setTitle, since the parameter is String. It only
		// stores the text for onCreate and does not set the window title.
		this.mTitle = title;
	}

	/**
	 * 设置对话框左侧按钮显示文字内容
	 * 
	 * @param negativeString
	 *            左侧按钮文字
	 */
	public void setNegativeText(String negativeString) {
		this.mNegativeText = negativeString;
	}

	/**
	 * 设置对话框右侧按钮显示文字内容
	 * 
	 * @param positiveString
	 *            右侧按钮文字
	 */
	public void setPositiveText(String positiveString) {
		this.mPositiveText = positiveString;
	}

	/**
	 * 显示左侧取消按钮,不显示右侧确定按钮
	 */
	private void showNegativeButtonOnly() {
		tvNegativeButton.setVisibility(View.VISIBLE);
		tvDevideLine.setVisibility(View.GONE);
		// The divider is hidden together with the positive button, so no separator remains beside
		// a lone button.
		tvPositiveButton.setVisibility(View.GONE);
	}

	/**
	 * 显示确定按钮，不显示取消按钮
	 */
	private void showPositiveButtonOnly() {
		tvNegativeButton.setVisibility(View.GONE);
		tvDevideLine.setVisibility(View.GONE);
		tvPositiveButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示左侧取消按钮,右侧确定按钮
	 */
	private void showNegativeAndPositiveButton() {
		tvNegativeButton.setVisibility(View.VISIBLE);
		tvDevideLine.setVisibility(View.VISIBLE);
		tvPositiveButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示左侧按钮(显示左侧按钮,不显示右侧按钮)
	 */
	public void showNegativeButtonOnly(IAction negativeAction) {
		// Records the choice only; the button views change in onCreate.
		this.mShowNegativeOnly = true;
		this.mNegativeAction = negativeAction;
	}

	/**
	 * 显示右侧按钮(显示右侧按钮,不显示左侧按钮)
	 */
	public void showPositiveButtonOnly(IAction positiveAction) {
		this.mShowPositiveOnly = true;
		this.mPositiveAction = positiveAction;
	}

	/**
	 * 显示左右侧按钮
	 */
	public void showNegativeAndPositiveButton(IAction positiveAction, IAction negativeAction) {
		// Both actions are stored, and either may be null, in which case its button just closes
		// the dialog.
		this.mShowPositiveAndNegative = true;
		this.mPositiveAction = positiveAction;
		this.mNegativeAction = negativeAction;
	}

	@Override
	public void onClick(View v) {
		if (v == tvPositiveButton) {
			if (mPositiveAction != null)
				mPositiveAction.doAction();
		} else if (v == tvNegativeButton) {
			if (mNegativeAction != null)
				mNegativeAction.doAction();
		}
		// cancel runs after either button, even when its action is null, so every button tap
		// closes the dialog.
		cancel();
	}

}
