package com.lorraria.juju.actions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 地图选点后的确认框：显示选中的地址，确定后把地址交给 onSelectedListener。
 */
public class PositionPickDialog {

	/**
	 * @param content 检索输入的文字，地址为空时用它
	 * @param address 选中点反查出的地址
	 */
	public void showDialog(Activity act, final String content, final String address,
			final onSelectedListener listener) {
		final String shown = TextUtils.isEmpty(address) ? content : address;
		new AlertDialog.Builder(act)
				.setTitle("使用这个位置？")
				.setMessage(shown)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Bundle bundle = new Bundle();
						bundle.putString("address", shown);
						if (listener != null) {
							listener.onSeflected(bundle);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
