/*
 * Shows the text of a file in a titled screen. It reads the path from the "show" extra, decodes
 * the bytes as GBK on a background AsyncTask, and puts the result in the text view on the UI
 * thread.
 */
package com.lorraria.juju.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

import java.io.FileInputStream;

import org.apache.http.util.EncodingUtils;

public class TextShowActivity extends BaseAct {

	private TextView title;
	private View back;
	private TextView tv_show;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_text_show);
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.titleact1_tv_title);
		tv_show = (TextView) findViewById(R.id.tv_show);
		back = findViewById(R.id.titleact1_llyt_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title.setText("附件详情");
		String showpath = getIntent().getStringExtra("show");
		ShowText(showpath);
	}

	/**
	 * On any read error the exception is printed and an empty string is shown instead.
	 */
	public void ShowText(String showpath) {
		new AsyncTask<String, Void, String>() {
			@Override
			protected String doInBackground(String... params) {
				String fileName = params[0];
				String res = "";
				try {
					FileInputStream fin = new FileInputStream(fileName);
					// The buffer is sized from available(), and a single read fills it before
					// decoding.
					int length = fin.available();

					byte[] buffer = new byte[length];
					fin.read(buffer);
					// Bytes are decoded with the GBK charset, not the platform default.
					res = EncodingUtils.getString(buffer, "gbk");
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}

			@Override
			protected void onPostExecute(String result) {
				tv_show.setText(result);
			}
		}.execute(showpath);
	}
}
