package com.lorraria.juju.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView whose header picture stretches when the page is pulled down at the top, and springs
 * back on release.
 */
public class PullScrollView extends ScrollView {

	/** Largest zoom of the header picture. */
	private static final float MAX_SCALE = 1.5f;

	private View mHeader;
	private float mStartY = -1;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeader(View header) {
		mHeader = header;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = getScrollY() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getScrollY() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0 && mHeader.getHeight() > 0) {
					float pull = ev.getY() - mStartY;
					if (pull > 0) {
						float scale = Math.min(MAX_SCALE, 1 + pull / 2 / mHeader.getHeight());
						mHeader.setPivotX(mHeader.getWidth() / 2f);
						mHeader.setPivotY(0);
						mHeader.setScaleX(scale);
						mHeader.setScaleY(scale);
						return true;
					}
					reset(false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				if (mHeader.getScaleY() != 1f) {
					reset(true);
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void reset(boolean animate) {
		if (animate) {
			mHeader.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
		} else {
			mHeader.setScaleX(1f);
			mHeader.setScaleY(1f);
		}
	}
}
