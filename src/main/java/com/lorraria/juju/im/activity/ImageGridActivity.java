/*
 * Turns on strict mode, then shows an ImageGridFragment for picking several images in the
 * activity's content view.
 */
package com.lorraria.juju.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lorraria.juju.im.vedio.util.Utils;

/**
 * 多张图片选择
 *
 */
public class ImageGridActivity extends FragmentActivity   {

	private static final String TAG = "ImageGridActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.enableStrictMode();
		super.onCreate(savedInstanceState);
		// Checking for the tagged fragment first stops a recreated activity, whose fragment
		// manager restores the old fragment, from adding a second copy.
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(android.R.id.content, new ImageGridFragment(), TAG);
			ft.commit();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
