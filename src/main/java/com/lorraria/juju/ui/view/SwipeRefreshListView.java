package com.lorraria.juju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorraria.juju.view.SwipeListView;
import com.valbevia.jujuplus.R;

/**
 * SwipeListView that refreshes on a pull down from the top. Its refresh header is the first row
 * (position 0), so rows added with addHeaderView come after it.
 */
public class SwipeRefreshListView extends SwipeListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private View mHeader;
	private ImageView mIndicator;
	private ProgressBar mProgress;
	private TextView mText;
	private int mHeaderHeight;
	private int mState = STATE_DONE;
	private float mStartY = -1;
	private OnRefreshListener mRefreshListener;

	public SwipeRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = LayoutInflater.from(context).inflate(R.layout.header_item_refresh_state, this, false);
		mIndicator = (ImageView) mHeader.findViewById(R.id.iv_indicator_image);
		mProgress = (ProgressBar) mHeader.findViewById(R.id.pb_loading);
		mText = (TextView) mHeader.findViewById(R.id.tv_text);
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		setHeaderPadding(-mHeaderHeight);
		addHeaderView(mHeader, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	/** Shows the refreshing header, as the app does before it loads by itself. */
	public void OnRefreshStart() {
		setState(STATE_REFRESHING);
		setSelection(0);
	}

	public void onRefreshComplete() {
		setState(STATE_DONE);
	}

	private void setHeaderPadding(int top) {
		mHeader.setPadding(0, top, 0, 0);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_DONE:
			setHeaderPadding(-mHeaderHeight);
			mProgress.setVisibility(View.GONE);
			mIndicator.setVisibility(View.VISIBLE);
			mText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case STATE_PULL:
			mProgress.setVisibility(View.GONE);
			mIndicator.setVisibility(View.VISIBLE);
			mIndicator.setRotation(0);
			mText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case STATE_RELEASE:
			mIndicator.setRotation(180);
			mText.setText(R.string.pull_to_refresh_release_label);
			break;
		case STATE_REFRESHING:
			setHeaderPadding(0);
			mIndicator.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mText.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// the header follows half the pull distance
					int pull = (int) ((ev.getY() - mStartY) / 2);
					if (pull > 0) {
						setHeaderPadding(pull - mHeaderHeight);
						setState(pull >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
					} else if (mState != STATE_DONE) {
						setState(STATE_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				boolean release = mState == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP;
				mStartY = -1;
				if (release) {
					setState(STATE_REFRESHING);
					if (mRefreshListener != null) {
						mRefreshListener.onRefresh();
					}
					return true;
				} else if (mState != STATE_DONE) {
					setState(STATE_DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
