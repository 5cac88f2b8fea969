package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows swipe to the left to show a delete strip on their right (the back view).
 * Tapping a closed row calls onClickFrontView, tapping the strip of an opened row calls
 * onClickBackView. Only one row is open at a time.
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_NONE = 0;
	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_RIGHT = 2;
	public static final int SWIPE_MODE_LEFT = 3;

	private static final String BACK_TEXT = "删除";

	private BaseSwipeListViewListener mSwipeListener;
	private int mSwipeMode = SWIPE_MODE_BOTH;
	/** Part of the row width the front keeps when opened; -1 until set. */
	private float mOffsetLeft = -1;

	private int mOpenedPosition = INVALID_POSITION;
	private int mSwipingPosition = INVALID_POSITION;
	private int mSwipingScroll;

	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;
	private boolean mSwiping;
	private int mTouchSlop;
	private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwipeListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBackPaint.setTextAlign(Paint.Align.CENTER);
		mBackPaint.setTextSize(15 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		mSwipeListener = listener;
	}

	/** One of SWIPE_MODE_*; SWIPE_MODE_NONE turns swiping off. */
	public void setSwipeMode(int swipeMode) {
		mSwipeMode = swipeMode;
	}

	public void setOffsetLeft(float offsetLeft) {
		mOffsetLeft = offsetLeft;
	}

	/** How far an opened row is moved: the row width less offsetLeft (80dp when not set). */
	protected int getOpenDistance(View row) {
		float dist = mOffsetLeft < 0 ? 80 * getResources().getDisplayMetrics().density
				: row.getWidth() - mOffsetLeft;
		return (int) Math.max(0, Math.min(row.getWidth(), dist));
	}

	public void closeAnimate(int position) {
		if (position == mOpenedPosition) {
			closeOpenedItems();
		}
	}

	public void closeOpenedItems() {
		int closed = mOpenedPosition;
		mOpenedPosition = INVALID_POSITION;
		mSwipingPosition = INVALID_POSITION;
		invalidate();
		if (closed != INVALID_POSITION && mSwipeListener != null) {
			mSwipeListener.onClosed(closed);
		}
	}

	private boolean isSwipeable(int position) {
		return mSwipeMode != SWIPE_MODE_NONE && position != INVALID_POSITION
				&& position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	private View rowAt(int position) {
		return getChildAt(position - getFirstVisiblePosition());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startsSwipe(MotionEvent ev) {
		if (mSwiping) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (isSwipeable(mDownPosition) && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mSwiping = true;
			if (mOpenedPosition != INVALID_POSITION && mOpenedPosition != mDownPosition) {
				closeOpenedItems();
			}
			mSwipingPosition = mDownPosition;
			requestDisallowInterceptTouchEvent(true);
		}
		return mSwiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			boolean wasSwiping = mSwiping;
			if (startsSwipe(ev)) {
				if (!wasSwiping) {
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				View row = rowAt(mSwipingPosition);
				if (row != null) {
					int dist = getOpenDistance(row);
					int start = mSwipingPosition == mOpenedPosition ? dist : 0;
					mSwipingScroll = (int) Math.max(0, Math.min(dist, start - (ev.getX() - mDownX)));
					invalidate();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				mSwiping = false;
				View row = rowAt(mSwipingPosition);
				int position = mSwipingPosition;
				mSwipingPosition = INVALID_POSITION;
				if (row != null && mSwipingScroll > getOpenDistance(row) / 2) {
					mOpenedPosition = position;
					invalidate();
					if (mSwipeListener != null) {
						mSwipeListener.onOpened(position);
					}
				} else {
					mOpenedPosition = position;
					closeOpenedItems();
				}
				return true;
			}
			if (onTap(ev)) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				mSwiping = false;
				mSwipingPosition = INVALID_POSITION;
				invalidate();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Handles a tap on a row; true when it was taken. */
	private boolean onTap(MotionEvent ev) {
		int position = pointToPosition((int) ev.getX(), (int) ev.getY());
		if (position == INVALID_POSITION || position != mDownPosition
				|| Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
			return false;
		}
		if (mOpenedPosition != INVALID_POSITION) {
			View row = rowAt(mOpenedPosition);
			if (position == mOpenedPosition && row != null
					&& ev.getX() >= row.getRight() - getOpenDistance(row)) {
				if (mSwipeListener != null) {
					mSwipeListener.onClickBackView(position);
				}
			} else {
				closeOpenedItems();
			}
			return true;
		}
		if (isSwipeable(position) && mSwipeListener != null) {
			mSwipeListener.onClickFrontView(position);
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// rows are recycled: every visible row gets the scroll of the position it shows now
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			int scroll = scrollFor(first + i, row);
			if (row.getScrollX() != scroll) {
				row.scrollTo(scroll, 0);
			}
		}
		super.dispatchDraw(canvas);
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			int scroll = row.getScrollX();
			if (scroll > 0) {
				mBackPaint.setColor(Color.parseColor("#FF3B30"));
				canvas.drawRect(row.getRight() - scroll, row.getTop(), row.getRight(), row.getBottom(), mBackPaint);
				mBackPaint.setColor(Color.WHITE);
				Paint.FontMetrics fm = mBackPaint.getFontMetrics();
				canvas.drawText(BACK_TEXT, row.getRight() - scroll / 2f,
						(row.getTop() + row.getBottom()) / 2f - (fm.ascent + fm.descent) / 2f, mBackPaint);
			}
		}
	}

	private int scrollFor(int position, View row) {
		if (position == mSwipingPosition) {
			return mSwipingScroll;
		}
		if (position == mOpenedPosition) {
			return getOpenDistance(row);
		}
		return 0;
	}
}
