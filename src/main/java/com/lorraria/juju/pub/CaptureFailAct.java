/*
 * Screen shown after a failed scan: the back control closes it, and the retry control reopens the
 * scanner.
 */
package com.lorraria.juju.pub;

import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

/**
 * @Description:扫描失败
 */

public class CaptureFailAct extends BaseAct implements View.OnClickListener {

	private View vBack;
	private TextView tvTitle;
	private View againScan = null;// 重新扫描

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.capturefail_act);
	}

	@Override
	protected void initView() {
		vBack = findViewById(R.id.titleact4_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact4_tv_title);
		againScan = findViewById(R.id.again_scan);// 重新扫描

		tvTitle.setText("重新扫描");

		vBack.setOnClickListener(this);
		againScan.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v == vBack) {
			this.finish();
		} else {
			// Clicks on any other view are ignored.
			if (v == againScan) {
				startActivity(CaptureAct.class, true);
			}
		}
	}

}
