// Stand-in for the tag-view library's TagView (com.niceapp.lib.tagview): a tag's label, framed, filled when checked.
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    private static final int COLOR = Color.parseColor("#3F9FE0");

    public TagView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        setGravity(Gravity.CENTER);
        setTextSize(14);
        setSingleLine(true);
    }

    public void setChecked(boolean checked) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(4 * density);
        frame.setStroke((int) Math.max(1, density), COLOR);
        frame.setColor(checked ? COLOR : Color.WHITE);
        setBackground(frame);
        setTextColor(checked ? Color.WHITE : COLOR);
    }
}
