/*
 * Base Activity that turns its window into a panel placed at a chosen offset. onCreate caches the
 * decor view. Once the window is attached, its layout params get x and y from mPositionX and
 * mPositionY, full screen width, and the screen height left below mPositionY. updateViewLayout2
 * then picks a gravity and pushes the params to the WindowManager, so subclasses must set the
 * position and mGravity before attachment.
 */
package com.lorraria.juju.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.lorraria.juju.pojo.utils.PhoneHelper;

public abstract class FloatDialogAct extends BaseAct {

	public static final String PositionY = "PositionY";
	public static final String PositionX = "PositionX";

	protected int mPositionX = 0;
	protected int mPositionY = 0;

	/**
	 * -1 means no explicit gravity, so updateViewLayout2 picks bottom or top.
	 */
	protected int mGravity = -1;

	protected WindowManager.LayoutParams mWindowParams;

	protected View mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mView = this.getWindow().getDecorView();
		} catch (Exception ex) {
			showError(ex);
		}
	}

	@Override
	public void onAttachedToWindow() {
		try {
			super.onAttachedToWindow();

			mWindowParams = (WindowManager.LayoutParams) mView.getLayoutParams();

			mWindowParams.x = mPositionX;
			mWindowParams.y = mPositionY;

			// Fills the rest of the screen below the offset, e.g. 1920 - 300 = 1620.
			mWindowParams.height = PhoneHelper.getDisplayMetrics(FloatDialogAct.this)[1] - mPositionY;
			mWindowParams.width = PhoneHelper.getDisplayMetrics(FloatDialogAct.this)[0];

			updateViewLayout2();

		} catch (Exception ex) {
			showError(ex);
		}
	}

	protected abstract void updateViewLayout1();

	protected void updateViewLayout2() {
		// 未指定对齐方式时，按纵向位置决定贴底还是贴顶
		if (mGravity == -1) {

			if (mPositionY == 0) {
				mWindowParams.gravity = Gravity.BOTTOM;
			} else {
				mWindowParams.gravity = Gravity.TOP;
			}
		} else {
			mWindowParams.gravity = mGravity;
		}

		this.getWindowManager().updateViewLayout(mView, mWindowParams);

	}

	/**
	 * Reapplies mWindowParams after a subclass edits them, without recomputing gravity.
	 */
	protected void refreshFloatDialog() {
		this.getWindowManager().updateViewLayout(mView, mWindowParams);
	}

}
