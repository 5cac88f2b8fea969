/*
 * A subclass of the library's pull-to-refresh expandable list with no state of its own. Each of
 * its four constructors passes its arguments unchanged to the matching superclass constructor.
 */
package com.lorraria.juju.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

public class DefaultExpandListView extends PullToRefreshExpandableListView {

    public DefaultExpandListView(Context context) {
        super(context);
    }

    public DefaultExpandListView(Context context, Mode mode) {
        super(context, mode);

    }

    public DefaultExpandListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public DefaultExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
