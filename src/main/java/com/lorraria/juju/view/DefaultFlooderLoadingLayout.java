/*
 * Supplies the loading indicator for a pull-to-refresh view, made of only a text label and a
 * progress bar inside an inner RelativeLayout. The constructor inflates the layout, pins the inner
 * block to the top and loads the refreshing and complete labels. It then applies background, text
 * appearance and colour from the styled attributes and ends with reset. The refresh base drives it
 * through reset, refreshing and refreshComplete: reset hides both views, refreshing shows them
 * with the refreshing label, and refreshComplete swaps the label and hides only the spinner. The
 * pull and release callbacks and the pull, release and last-updated labels change nothing on
 * screen.
 */
package com.lorraria.juju.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayoutBase;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.valbevia.jujuplus.R;

/**
 * Flooder风格的下拉刷新headerLayout
 * 
 * 
 */
public class DefaultFlooderLoadingLayout extends LoadingLayoutBase implements
        ILoadingLayout {

    static final String LOG_TAG = "DefaultFlooderLoadingLayout";

    private RelativeLayout mRlytInner;
    private final TextView mHeaderText;
    private ProgressBar mPbLoading;

    /**
     * Read on each call to refreshing(), so a value passed to setRefreshingLabel shows from the
     * next refresh onward.
     */
    private CharSequence mRefreshingLabel;
    private CharSequence mRefreshCompleteLebel;

    public DefaultFlooderLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            TypedArray attrs) {
        super(context);

        // Inflating with this as the root attaches the layout's children directly to this view, so
        // it must run before any findViewById call.
        LayoutInflater.from(context).inflate(R.layout.flooder_item_refresh_state,
                this);

        mRlytInner = (RelativeLayout) findViewById(R.id.rllyt_inner);
        mHeaderText = (TextView) mRlytInner.findViewById(R.id.tv_text);
        mPbLoading = (ProgressBar) mRlytInner.findViewById(R.id.pb_loading);
        // The cast works only because the inner block's parent is this view, whose layout params
        // are FrameLayout ones. TOP gravity keeps the content at the upper edge when this view is
        // taller than its content.
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRlytInner
                .getLayoutParams();
        lp.gravity = Gravity.TOP;

        mRefreshingLabel = context
                .getString(R.string.pull_to_refresh_refreshing_label);
        mRefreshCompleteLebel = context
                .getString(R.string.pull_to_refresh_refresh_complete_label);

        // Retrieve the background drawable
        Drawable background = null;
        // Each hasValue check leaves the layout's own default in place when the attribute is not
        // set.
        if (attrs.hasValue(1)) {
            background = attrs.getDrawable(1);
        }

        if (null != background) {
            ViewCompat.setBackground(this, background);
            // The progress bar gets the same drawable as its own background.
            ViewCompat.setBackground(mPbLoading, background);
        }

        // Retrieve the Text Appearance
        if (attrs.hasValue(10)) {
            TypedValue styleID = new TypedValue();
            attrs.getValue(10,
                    styleID);
            // For a style reference, TypedValue.data holds the referenced style resource id.
            setTextAppearance(styleID.data);
        }
        // Retrieve the Text Color
        if (attrs.hasValue(2)) {
            ColorStateList colors = attrs
                    .getColorStateList(2);
            if (null != colors) {
                setTextColor(colors);
            }
        }

        // Both views start INVISIBLE until the first refresh.
        reset();
    }

    @Override
    public final void setHeight(int height) {
        // Changes the existing params in place. getLayoutParams returns null until this view has
        // been given params by a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    @Override
    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    @Override
    public final int getContentSize() {
        // Reports the inner block's height rather than this view's height. It is 0 before the
        // first layout pass.
        return mRlytInner.getHeight();
    }

    @Override
    public final void hideAllViews() {

        // Uses INVISIBLE rather than GONE, which keeps the label's space and lets
        // showInvisibleViews recognise and restore it.
        if (mHeaderText.getVisibility() == View.VISIBLE) {
            mHeaderText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void pull(float scaleOfLayout) {
    }

    @Override
    public final void pullToRefresh() {
    }

    @Override
    public final void refreshing() {
        if (null != mHeaderText) {
            // The text is set before the view is shown, so the old label never flashes.
            mHeaderText.setText(mRefreshingLabel);
        }
        mHeaderText.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public final void releaseToRefresh() {
    }

    @Override
    public final void reset() {
        mHeaderText.setVisibility(View.INVISIBLE);
        mPbLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void refreshComplete() {
        if (null != mHeaderText) {
            mHeaderText.setText(mRefreshCompleteLebel);
        }
        // The label stays visible with the complete text; only the spinner disappears until the
        // next refreshing().
        mPbLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {

    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {

        // Only the label for the refreshing state can be changed on this layout.
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        this.mHeaderText.setTypeface(tf);
    }

    @Override
    public final void showInvisibleViews() {

        // Restores only a label that hideAllViews made INVISIBLE, so a label hidden by reset is
        // also shown again.
        if (View.INVISIBLE  == mHeaderText.getVisibility()) {
            mHeaderText.setVisibility(View.VISIBLE);
        }
    }

    private void setSubHeaderText(CharSequence label) {
    }

    private void setTextAppearance(int value) {
        if (null != mHeaderText) {
            mHeaderText.setTextAppearance(getContext(), value);
        }
    }

    private void setTextColor(ColorStateList color) {
        if (null != mHeaderText) {
            mHeaderText.setTextColor(color);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {

    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // Forwards to setSubHeaderText, whose body is empty, so the label is not displayed.
        setSubHeaderText(label);
    }

}
