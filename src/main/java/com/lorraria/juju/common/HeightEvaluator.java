package com.lorraria.juju.common;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * 动画估值器：把动画中的高度直接设给目标 View，用于上下拉开/收起。
 */
public class HeightEvaluator implements TypeEvaluator<Integer> {

	private View mView;

	public HeightEvaluator(View view) {
		mView = view;
	}

	@Override
	public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
		int height = (int) (startValue + fraction * (endValue - startValue));
		ViewGroup.LayoutParams params = mView.getLayoutParams();
		if (params != null) {
			params.height = height;
			mView.setLayoutParams(params);
		}
		return height;
	}
}
