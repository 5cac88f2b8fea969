package com.lorraria.juju.common.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager with a page transition effect, optional fading of the pages while they move, and
 * paging that can be switched off.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CubeIn, CubeOut
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled;
	private boolean mPagingEnabled = true;

	public JazzyViewPager(Context context) {
		super(context);
		init();
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				transform(page, position);
			}
		});
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setPagingEnabled(boolean enabled) {
		mPagingEnabled = enabled;
	}

	/** position: -1 one page to the left, 0 shown, 1 one page to the right. */
	private void transform(View page, float position) {
		float p = Math.max(-1f, Math.min(1f, position));
		page.setAlpha(mFadeEnabled ? 1f - Math.abs(p) : 1f);
		switch (mEffect) {
		case CubeIn:
		case CubeOut:
			// turns the pages about their shared edge, as the faces of a cube seen from outside (out)
			// or inside (in)
			page.setPivotX(p < 0 ? page.getWidth() : 0f);
			page.setPivotY(page.getHeight() * 0.5f);
			page.setRotationY((mEffect == TransitionEffect.CubeOut ? 90f : -90f) * p);
			break;
		default:
			page.setRotationY(0f);
			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mPagingEnabled && super.onTouchEvent(ev);
	}
}
