package com.lorraria.juju.common;

/**
 *类名: 弹出对话框中的类型 
 *
 */
public enum AlertDialogType {

	/**
	 *警告
	 */
	Alert,
	/**
	 *完成
	 */
	Finish,
	/**
	 *错误
	 */
	Error;
}
