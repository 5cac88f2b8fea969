// Stand-in for the pull-to-refresh library's built-in loading layout (com.handmark.pulltorefresh):
// a label and a spinner built in code, used when the XML names no layout class.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayoutBase {

    private final LinearLayout mInner;
    private final TextView mText;
    private final ProgressBar mProgress;
    private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel, mCompleteLabel;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        mInner = new LinearLayout(context);
        mInner.setOrientation(LinearLayout.HORIZONTAL);
        mInner.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mInner.setPadding(pad, pad, pad, pad);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mInner.addView(mProgress);
        mText = new TextView(context);
        mText.setPadding(pad, 0, 0, 0);
        mInner.addView(mText);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = mode == PullToRefreshBase.Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
        addView(mInner, lp);
        boolean end = mode == PullToRefreshBase.Mode.PULL_FROM_END;
        mPullLabel = label(context, end ? "pull_to_refresh_from_bottom_pull_label" : "pull_to_refresh_pull_label", end ? "上拉加载更多" : "下拉刷新");
        mReleaseLabel = label(context, end ? "pull_to_refresh_from_bottom_release_label" : "pull_to_refresh_release_label", "松开以刷新");
        mRefreshingLabel = label(context, end ? "pull_to_refresh_from_bottom_refreshing_label" : "pull_to_refresh_refreshing_label", "正在载入...");
        mCompleteLabel = label(context, end ? "pull_to_refresh_from_bottom_refresh_complete_label" : "pull_to_refresh_refresh_complete_label", "刷新完成");
        reset();
    }

    /** The app's string of that name when it has one, else the fallback. */
    private static CharSequence label(Context context, String name, String fallback) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : fallback;
    }

    @Override
    public int getContentSize() {
        return mInner.getHeight();
    }

    @Override
    public void pull(float scaleOfLayout) {
    }

    @Override
    public void pullToRefresh() {
        mText.setText(mPullLabel);
    }

    @Override
    public void releaseToRefresh() {
        mText.setText(mReleaseLabel);
    }

    @Override
    public void refreshing() {
        mText.setText(mRefreshingLabel);
        mProgress.setVisibility(VISIBLE);
    }

    @Override
    public void refreshComplete() {
        mText.setText(mCompleteLabel);
        mProgress.setVisibility(GONE);
    }

    @Override
    public void reset() {
        mText.setText(mPullLabel);
        mProgress.setVisibility(GONE);
    }

    @Override
    public void hideAllViews() {
        mInner.setVisibility(INVISIBLE);
    }

    @Override
    public void showInvisibleViews() {
        mInner.setVisibility(VISIBLE);
    }

    @Override
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mText.setTypeface(tf);
    }
}
