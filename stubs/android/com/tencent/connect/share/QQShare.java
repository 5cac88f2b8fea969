// Stand-in for the Tencent SDKs (QQ share). Plain: there is no QQ client, so a share reports it missing
// to the listener (UiError -6) on the main looper.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {

	public static final int ERROR_CLIENT_MISSING = -6;

	public QQShare(Context context, QQToken token) {
	}

	public void shareToQQ(Activity activity, Bundle params, final IUiListener listener) {
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_CLIENT_MISSING, "QQ client is not installed", null));
			}
		});
	}
}
