/*
 * Draws the header or footer of a pull-to-refresh view: a main label, an optional sub-label, a
 * rotating arrow, a progress spinner and a completion icon inside an inner RelativeLayout. The
 * constructor picks gravity and four labels by pull direction, applies styled background and text
 * attributes, builds two half-turn arrow animations and ends with reset. The refresh base then
 * moves it through its states. pullToRefresh and releaseToRefresh swap the label and turn the
 * arrow back or forward. refreshing replaces the arrow and sub-label with the spinner,
 * refreshComplete swaps the spinner for the completion icon, and reset returns everything to the
 * pull state.
 */
package com.lorraria.juju.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayoutBase;
import com.handmark.pulltorefresh.library.internal.ViewCompat;
import com.valbevia.jujuplus.R;

/**
 * ILoadingLayout的默认实现 HeaderLoadingLayout
 * <p>
 * header_item_refresh_state.xml
 * </p>
 * 
 * 
 */
public class DefaultHeaderLoadingLayout extends LoadingLayoutBase implements
        ILoadingLayout {

    /**
     * Length in milliseconds of each arrow turn, in either direction.
     */
    static final int DEFAULT_ROTATION_ANIMATION_DURATION = 150;

    static final String LOG_TAG = "DefaultHeaderLoadingLayout";

    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private RelativeLayout mRlytInner;
    private final TextView mHeaderText;
    private final TextView mSubHeaderText;
    private final ImageView mArrowImageView;
    private ProgressBar mPbLoading;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshCompleteLebel;

    /**
     * The first turns the arrow from 0 to -180 degrees and the second turns it back. Both keep
     * their final angle until reset clears the animation.
     */
    private final Animation mRotateAnimation, mResetRotateAnimation;

    /**
     * Visible only between refreshComplete and the next reset.
     */
    private ImageView mComplete;

    public DefaultHeaderLoadingLayout(Context context, PullToRefreshBase.Mode mode,
            TypedArray attrs) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.header_item_refresh_state,
                this);

        mRlytInner = (RelativeLayout) findViewById(R.id.rllyt_inner);
        mHeaderText = (TextView) mRlytInner.findViewById(R.id.tv_text);
        mSubHeaderText = (TextView) mRlytInner.findViewById(R.id.tv_sub_text);
        mPbLoading = (ProgressBar) mRlytInner.findViewById(R.id.pb_loading);
        mArrowImageView = (ImageView) mRlytInner
                .findViewById(R.id.iv_indicator_image);
        mComplete = (ImageView) mRlytInner.findViewById(R.id.iv_complete);
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRlytInner
                .getLayoutParams();

        // Every mode other than PULL_FROM_END takes the default branch, so the inner block sits at
        // the bottom of this view and the pull-down strings are used.
        switch (mode) {
            default:
                lp.gravity = Gravity.BOTTOM;
                mPullLabel = context
                        .getString(R.string.pull_to_refresh_pull_label);
                mRefreshingLabel = context
                        .getString(R.string.pull_to_refresh_refreshing_label);
                mReleaseLabel = context
                        .getString(R.string.pull_to_refresh_release_label);
                mRefreshCompleteLebel = context
                        .getString(R.string.pull_to_refresh_refresh_complete_label);
                break;

            // A pull from the end pins the content to the top and uses the from-bottom strings.
            case PULL_FROM_END:
                lp.gravity = Gravity.TOP;
                mPullLabel = context
                        .getString(R.string.pull_to_refresh_from_bottom_pull_label);
                mRefreshingLabel = context
                        .getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
                mReleaseLabel = context
                        .getString(R.string.pull_to_refresh_from_bottom_release_label);
                mRefreshCompleteLebel = context
                        .getString(R.string.pull_to_refresh_from_bottom_refresh_complete_label);
                break;
        }

        // Retrieve the background drawable
        Drawable background = null;
        if (attrs.hasValue(1)) {
            background = attrs.getDrawable(1);
        }

        if (null != background) {
            // Unlike the flooder layout, the background goes only on this view and not on the
            // spinner.
            ViewCompat.setBackground(this, background);
        }
        // Retrieve the Text Appearance
        if (attrs.hasValue(10)) {
            TypedValue styleID = new TypedValue();
            attrs.getValue(10,
                    styleID);
            // Applies the style to both labels; the sub-label-only style below may then override
            // it.
            setTextAppearance(styleID.data);
        }
        // Retrieve the Sub Header Text Appearance
        if (attrs.hasValue(11)) {
            TypedValue styleID = new TypedValue();
            attrs.getValue(
                    11, styleID);
            // Runs after the shared appearance so the sub-label's own style wins. Swapping the two
            // blocks would let the shared style overwrite it.
            setSubTextAppearance(styleID.data);
        }
        // Retrieve the Text Color
        if (attrs.hasValue(2)) {
            ColorStateList colors = attrs
                    .getColorStateList(2);
            if (null != colors) {
                setTextColor(colors);
            }
        }
        // Retrieve the Sub Header Text Color
        if (attrs.hasValue(3)) {
            ColorStateList colors = attrs
                    .getColorStateList(3);
            if (null != colors) {
                // Likewise runs after the shared colour, so a sub-label colour overrides the one
                // set from the shared attribute.
                setSubTextColor(colors);
            }
        }

        // Create the Rotation Animation
        final Interpolator interpolator = new LinearInterpolator();
        // Pivots of 0.5 relative to self turn the arrow about its own centre.
        mRotateAnimation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setInterpolator(interpolator);

        mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        // fillAfter holds the arrow at -180 after the turn; without it the arrow would snap back
        // upright.
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(-180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mResetRotateAnimation.setInterpolator(interpolator);
        mResetRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);

        // Puts every child in the pull state before the view is first shown.
        reset();
    }

    @Override
    public final void setHeight(int height) {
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
        // The inner block's height, not this view's height; it is 0 before layout.
        return mRlytInner.getHeight();
    }

    @Override
    public final void hideAllViews() {
        // Touches only the two labels; the arrow, spinner and icon keep their state. A sub-label
        // that is GONE stays GONE.
        if (mHeaderText.getVisibility() == View.VISIBLE) {
            mHeaderText.setVisibility(View.INVISIBLE);
        }
        if (mSubHeaderText.getVisibility() == View.VISIBLE) {
            mSubHeaderText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void pull(float scaleOfLayout) {
    }

    @Override
    public final void pullToRefresh() {
        if (null != mHeaderText) {
            mHeaderText.setText(mPullLabel);
        }
        // Now reverse the arrow
        mArrowImageView.setVisibility(View.VISIBLE);
        // Plays -180 back to 0, undoing the flip made by releaseToRefresh.
        mArrowImageView.startAnimation(mResetRotateAnimation);
    }

    @Override
    public final void refreshing() {
        if (null != mHeaderText) {
            mHeaderText.setText(mRefreshingLabel);
        }

        if (null != mSubHeaderText) {
            // Hidden as GONE so it takes no space while refreshing. reset decides again from its
            // text whether to show it.
            mSubHeaderText.setVisibility(View.GONE);
        }
        // The arrow's fill-after angle is kept until reset calls clearAnimation.
        mArrowImageView.setVisibility(View.GONE);
        mPbLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public final void releaseToRefresh() {
        if (null != mHeaderText) {
            mHeaderText.setText(mReleaseLabel);
        }
        // Flips the arrow to -180, where fillAfter holds it while the finger stays past the
        // threshold.
        mArrowImageView.startAnimation(mRotateAnimation);
    }

    @Override
    public final void reset() {
        if (null != mHeaderText) {
            mHeaderText.setText(mPullLabel);
        }
        if (null != mSubHeaderText) {
            // The sub-label is shown only if it holds text. For example, after setLastUpdatedLabel
            // with a non-empty label, each reset makes it visible again.
            if (TextUtils.isEmpty(mSubHeaderText.getText())) {
                mSubHeaderText.setVisibility(View.GONE);
            } else {
                mSubHeaderText.setVisibility(View.VISIBLE);
            }
        }
        // Drops the held rotation so the arrow is upright again before it is shown.
        mArrowImageView.clearAnimation();
        mArrowImageView.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.GONE);
        // Keeps the completion icon from carrying over into the next pull.
        mComplete.setVisibility(View.GONE);
    }

    @Override
    public final void refreshComplete() {
        if (null != mHeaderText) {
            mHeaderText.setText(mRefreshCompleteLebel);
        }
        
        mPbLoading.setVisibility(View.GONE);
        // The arrow and sub-label stay GONE from refreshing(), so only the label and the
        // completion icon remain.
        mComplete.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Only stored here. The new text appears at the next reset or pullToRefresh, not on the
        // label now shown. The same holds for the two setters below.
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
        // Sets the typeface on the main label only.
        this.mHeaderText.setTypeface(tf);
    }

    @Override
    public final void showInvisibleViews() {
        // Shows only what hideAllViews made INVISIBLE. A sub-label that is GONE because it is
        // empty or during refresh stays hidden.
        if (View.INVISIBLE == mHeaderText.getVisibility()) {
            mHeaderText.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE == mSubHeaderText.getVisibility()) {
            mSubHeaderText.setVisibility(View.VISIBLE);
        }
    }

    private void setSubHeaderText(CharSequence label) {
        if (null != mSubHeaderText) {
            // TextUtils.isEmpty treats null as empty, so null or an empty label hides the
            // sub-label.
            if (TextUtils.isEmpty(label)) {
                mSubHeaderText.setVisibility(View.GONE);
            } else {
                mSubHeaderText.setText(label);
                // Only set it to Visible if we're GONE, otherwise VISIBLE will
                // be set soon
                if (View.GONE == mSubHeaderText.getVisibility()) {
                    mSubHeaderText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setSubTextAppearance(int value) {
        if (null != mSubHeaderText) {
            mSubHeaderText.setTextAppearance(getContext(), value);
        }
    }

    private void setSubTextColor(ColorStateList color) {
        if (null != mSubHeaderText) {
            mSubHeaderText.setTextColor(color);
        }
    }

    /**
     * Applies the style to both labels; the constructor may then restyle the sub-label alone.
     */
    private void setTextAppearance(int value) {
        if (null != mHeaderText) {
            mHeaderText.setTextAppearance(getContext(), value);
        }
        if (null != mSubHeaderText) {
            mSubHeaderText.setTextAppearance(getContext(), value);
        }
    }

    /**
     * Colours both labels; a sub-label-specific colour, if present, is applied afterwards.
     */
    private void setTextColor(ColorStateList color) {
        if (null != mHeaderText) {
            mHeaderText.setTextColor(color);
        }
        if (null != mSubHeaderText) {
            mSubHeaderText.setTextColor(color);
        }
    }

    @Override
    public void setLoadingDrawable(Drawable drawable) {

    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        // The text becomes the sub-label, shown below the main label unless it is empty.
        setSubHeaderText(label);
    }

}
