// Stand-in for the pull-to-refresh library's internal.LoadingLayoutBase (com.handmark.pulltorefresh):
// the base of the header and footer views that PullToRefreshBase drives through a pull.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.widget.FrameLayout;

import com.handmark.pulltorefresh.library.ILoadingLayout;

public abstract class LoadingLayoutBase extends FrameLayout implements ILoadingLayout {

    public LoadingLayoutBase(Context context) {
        super(context);
    }

    /** Height of the visible content; a pull beyond it means "release to refresh". */
    public abstract int getContentSize();

    public abstract void pull(float scaleOfLayout);

    public abstract void pullToRefresh();

    public abstract void releaseToRefresh();

    public abstract void refreshing();

    public abstract void refreshComplete();

    public abstract void reset();

    public abstract void hideAllViews();

    public abstract void showInvisibleViews();

    public abstract void setHeight(int height);

    public abstract void setWidth(int width);
}
