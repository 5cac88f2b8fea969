// Stand-in for the pull-to-refresh library's internal.ViewCompat (com.handmark.pulltorefreshes): background setting.
package com.handmark.pulltorefreshes.library.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
