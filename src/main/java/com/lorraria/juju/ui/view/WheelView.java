package com.lorraria.juju.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling wheel of strings; the row in the middle band is the selection. The list is padded
 * with blank rows at both ends so that every row can be turned to the band, and the index given
 * to the listener counts "offset" leading rows (getSeletedIndex does not).
 */
public class WheelView extends ScrollView {

	/** Told the row the wheel stopped on after the user turned it. */
	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private static final int COLOR_SELECTED = Color.parseColor("#0288CE");
	private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");

	private final LinearLayout mContainer;
	private final List<String> mItems = new ArrayList<String>();
	private int mOffset = 1;
	private int mDisplayItemCount = -1;
	private int mSelectedIndex = 1;
	/** Blank rows above the first item: as many as lie above the band. */
	private int mPad = 1;
	private int mCount;
	private int mItemHeight;
	private float mTextSize = 16;
	private OnWheelViewListener mListener;
	private final Paint mLinePaint = new Paint();
	private int mLastScrollY;

	private final Runnable mScrollEndCheck = new Runnable() {
		@Override
		public void run() {
			if (mLastScrollY != getScrollY()) {
				mLastScrollY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			snap();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		mItemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mLinePaint.setColor(COLOR_SELECTED);
		mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setOffset(int offset) {
		mOffset = offset;
		mPad = offset;
		mSelectedIndex = offset;
	}

	public void setDisplayItemCount(int count) {
		mDisplayItemCount = count;
		requestLayout();
	}

	private int displayItemCount() {
		return mDisplayItemCount > 0 ? mDisplayItemCount : mOffset * 2 + 1;
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the given rows with the first one selected; twoColumns makes the text smaller, as
	 * when the wheel shares the width with another.
	 */
	public void setItems(List<String> items, boolean twoColumns) {
		mTextSize = twoColumns ? 14 : 16;
		mItems.clear();
		mPad = displayItemCount() / 2;
		for (int i = 0; i < mPad; i++) {
			mItems.add("");
		}
		mItems.addAll(items);
		mCount = items.size();
		for (int i = mPad + 1; i < displayItemCount(); i++) {
			mItems.add("");
		}
		mContainer.removeAllViews();
		for (String item : mItems) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
			tv.setText(item);
			mContainer.addView(tv);
		}
		mSelectedIndex = mPad;
		scrollTo(0, 0);
		refreshColors();
		requestLayout();
	}

	public void clear() {
		mItems.clear();
		mCount = 0;
		mContainer.removeAllViews();
		mSelectedIndex = mPad;
		scrollTo(0, 0);
	}

	/** Selects the position-th of the given rows, without telling the listener. */
	public void setSeletion(final int position) {
		mSelectedIndex = position + mPad;
		refreshColors();
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * mItemHeight);
			}
		});
	}

	public int getSeletedIndex() {
		return mSelectedIndex - mPad;
	}

	public String getSeletedItem() {
		if (mSelectedIndex < 0 || mSelectedIndex >= mItems.size()) {
			return null;
		}
		return mItems.get(mSelectedIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(mItemHeight * displayItemCount(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int index = Math.round(t / (float) mItemHeight) + mPad;
		if (index != mSelectedIndex && index < mPad + mCount) {
			mSelectedIndex = index;
			refreshColors();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			mLastScrollY = getScrollY();
			removeCallbacks(mScrollEndCheck);
			postDelayed(mScrollEndCheck, 50);
		}
		return handled;
	}

	/** Lines the wheel up on the nearest row and reports it. */
	private void snap() {
		if (mCount == 0) {
			return;
		}
		int row = Math.round(getScrollY() / (float) mItemHeight);
		row = Math.max(0, Math.min(mCount - 1, row));
		smoothScrollTo(0, row * mItemHeight);
		mSelectedIndex = row + mPad;
		refreshColors();
		if (mListener != null) {
			mListener.onSelected(row + mOffset, mItems.get(mSelectedIndex));
		}
	}

	private void refreshColors() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			((TextView) mContainer.getChildAt(i)).setTextColor(i == mSelectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// the selection band, fixed in the middle while the rows scroll
		float top = getScrollY() + mItemHeight * (displayItemCount() / 2);
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
	}
}
