/*
 * Contract for putting a bitmap onto a view, handling completed loads, which also get display
 * settings, apart from failed ones.
 */
package com.lorraria.juju.service.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.lorraria.juju.service.bitmap.core.BitmapDisplayConfig;

public interface Displayer {

    void loadCompletedisplay(View imageView, Bitmap bitmap, BitmapDisplayConfig config);

    void loadFailDisplay(View imageView, Bitmap bitmap);
}
