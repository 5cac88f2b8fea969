// Stand-in for the platform's Cordova host activity that runs an HTML5 module.
// Plain: it shows the module identifier ("identify" extra) and path it was opened with.
package com.valbevia.juju.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CubeAndroid extends Activity {

	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String identify = getIntent().getStringExtra("identify");
		String path = getIntent().getStringExtra("path");
		mTextView = new TextView(this);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setText((identify == null ? "" : identify) + (path == null ? "" : "\n" + path));
		setContentView(mTextView);
	}
}
