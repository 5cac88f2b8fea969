// Stand-in for the Baidu search SDK (geocoder). Plain: reverseGeoCode answers, on the main looper, with the
// point it was given and no address; nothing is looked up.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

public class GeoCoder {

	private OnGetGeoCoderResultListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (mListener == null) {
			return false;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location));
			}
		});
		return true;
	}
}
