/*
 * Shows the service agreement page: initView sets the title and makes the back control close the
 * screen, and onCreate then loads Configs.SERVICE_AGREEMENT_URL into the WebView.
 */
package com.lorraria.juju.users;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.Configs;
import com.valbevia.jujuplus.R;

public class ServiceAgreementAct extends BaseAct{
	
	private View vBack;
	private TextView tvTitle;
	private WebView webView;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_service_agreement);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		webView = (WebView) findViewById(R.id.webview);
		
		tvTitle.setText(getString(R.string.service_agreement));
		
		vBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs after super.onCreate because webView is assigned only in initView and is null until
		// that has run.
		webView.loadUrl(Configs.SERVICE_AGREEMENT_URL);
	}
	
}
