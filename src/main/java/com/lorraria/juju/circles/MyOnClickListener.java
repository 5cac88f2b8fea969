package com.lorraria.juju.circles;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.lorraria.juju.common.AnimationHelper;

/**
 * 点击监听的基类：点击时先播放按下的透明度动画，再执行 doAction。
 */
public abstract class MyOnClickListener implements View.OnClickListener {

	protected Context mContext;
	private Animation mAnimation;

	public MyOnClickListener(Context context) {
		mContext = context;
		mAnimation = AnimationHelper.getNormalAlphaAnimation(context);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		doAction(v);
	}

	public abstract void doAction(View v);
}
