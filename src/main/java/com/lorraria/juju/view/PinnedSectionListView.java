package com.lorraria.juju.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header row of the section being read pinned at its top; the next
 * section's header pushes it up.
 */
public class PinnedSectionListView extends ListView {

	/** Adapter whose rows of some view types are section headers. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private OnScrollListener mDelegateOnScrollListener;
	private View mPinnedView;
	private int mPinnedPosition = INVALID_POSITION;
	private int mPinnedOffset;

	private final OnScrollListener mOnScrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (mDelegateOnScrollListener != null) {
				mDelegateOnScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (mDelegateOnScrollListener != null) {
				mDelegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			updatePinned(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context) {
		super(context);
		super.setOnScrollListener(mOnScrollListener);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(mOnScrollListener);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mDelegateOnScrollListener = listener;
	}

	private PinnedSectionListAdapter pinnedAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return position >= 0 && position < adapter.getCount()
				&& adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	private void updatePinned(int firstVisibleItem, int visibleItemCount) {
		PinnedSectionListAdapter adapter = pinnedAdapter();
		int first = firstVisibleItem - getHeaderViewsCount();
		if (adapter == null || visibleItemCount == 0 || first < 0) {
			clearPinned();
			return;
		}
		int section = first;
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		View firstChild = getChildAt(0);
		// the header row itself is fully in place: nothing to pin over it
		if (section < 0 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
			clearPinned();
			return;
		}
		if (section != mPinnedPosition || mPinnedView == null) {
			mPinnedView = adapter.getView(section, mPinnedView, this);
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
					MeasureSpec.EXACTLY);
			mPinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
			mPinnedPosition = section;
		}
		// the next section header pushes the pinned one up
		mPinnedOffset = 0;
		for (int i = 1; i < visibleItemCount; i++) {
			if (isPinned(adapter, first + i)) {
				View next = getChildAt(i);
				if (next != null) {
					mPinnedOffset = Math.min(0, next.getTop() - getPaddingTop() - mPinnedView.getHeight());
				}
				break;
			}
		}
		invalidate();
	}

	private void clearPinned() {
		if (mPinnedView != null) {
			mPinnedView = null;
			mPinnedPosition = INVALID_POSITION;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mPinnedView != null) {
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			mPinnedView.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
