package com.lorraria.juju.common;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.valbevia.jujuplus.R;

public class AnimationHelper {
	/**
	 * Cached for the whole process. The first context passed in loads it, and every later caller
	 * shares the same instance.
	 */
	private static Animation mNormalAlphaAnimation = null;	//按钮动画
	private static Animation mAnimation = null;		//加载动画
	private static int mAnimId = 0;
	
	/**
	 * 按钮动画
	 * @param context
	 * @return
	 */
	public static Animation getNormalAlphaAnimation(Context context){
		if(mNormalAlphaAnimation == null){
			mNormalAlphaAnimation = AnimationUtils.loadAnimation(context, R.anim.normal_btn_alpha);
		}
		return mNormalAlphaAnimation;
	}
	
	public static Animation getAnimation(Context context,int animId){
		// Only the last animId requested is cached. A call with a different id loads and caches
		// that animation instead.
		if(mAnimation == null || mAnimId != animId){
			mAnimation = AnimationUtils.loadAnimation(context, animId);
			mAnimId = animId;
		}
		return mAnimation;
	}
}
