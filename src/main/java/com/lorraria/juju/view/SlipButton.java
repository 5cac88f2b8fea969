package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch. A tap toggles it, a slide sets it to the side the thumb is released on. Only a
 * change made by the user reaches the listener; setChecked just shows the given state.
 */
public class SlipButton extends View {

	/** Told the new state after the user changed it. */
	public interface SlipButtonChangeListener {
		void onChanged(boolean checkState);
	}

	private static final int COLOR_ON = Color.parseColor("#4CD964");
	private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

	private boolean mChecked;
	private SlipButtonChangeListener mListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private float mDownX;
	private boolean mSliding;
	/** Thumb centre while sliding, in view coordinates; unused otherwise. */
	private float mThumbX;
	private int mTouchSlop;

	public SlipButton(Context context) {
		super(context);
		init(context);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SlipButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setOnChangedListener(SlipButtonChangeListener listener) {
		mListener = listener;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			invalidate();
		}
	}

	/** Sets the state as the user chose it and tells the listener when it changed. */
	private void changeByUser(boolean checked) {
		boolean changed = mChecked != checked;
		mChecked = checked;
		invalidate();
		if (changed && mListener != null) {
			mListener.onChanged(mChecked);
		}
	}

	@Override
	public boolean performClick() {
		boolean handled = super.performClick();
		changeByUser(!mChecked);
		return handled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mSliding = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mSliding && Math.abs(event.getX() - mDownX) > mTouchSlop) {
				mSliding = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mSliding) {
				mThumbX = event.getX();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mSliding) {
				mSliding = false;
				changeByUser(event.getX() > getWidth() / 2f);
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mSliding = false;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float r = h / 2f;
		float min = r, max = w - r;
		float thumb = mSliding ? Math.max(min, Math.min(max, mThumbX)) : (mChecked ? max : min);
		boolean onSide = mSliding ? thumb > w / 2f : mChecked;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(onSide ? COLOR_ON : COLOR_OFF);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, r, r, mPaint);

		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(thumb, r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
	}
}
