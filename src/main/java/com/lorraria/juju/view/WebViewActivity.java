package com.lorraria.juju.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

/**
 * Shows the page or file named by the extra "filePath": a URL (http, https, file, ...) is loaded
 * as it is, a plain local path is loaded as a file URL.
 */
public class WebViewActivity extends Activity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		// links open inside this screen, not in the browser
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		setContentView(mWebView);

		String filePath = getIntent().getStringExtra("filePath");
		if (!TextUtils.isEmpty(filePath)) {
			mWebView.loadUrl(toUrl(filePath));
		}
	}

	private static String toUrl(String filePath) {
		if (filePath.contains("://")) {
			return filePath;
		}
		return Uri.fromFile(new File(filePath)).toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back walks the page history first
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mWebView.destroy();
		super.onDestroy();
	}
}
