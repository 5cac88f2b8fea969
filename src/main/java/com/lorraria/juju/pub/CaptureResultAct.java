/*
 * Shows the raw text of a scan that matched no known link, with a back control that fades and
 * closes the screen.
 */
package com.lorraria.juju.pub;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class CaptureResultAct extends BaseAct implements View.OnClickListener {

	private TextView tvTitle;
	private LinearLayout llytBack;
	private TextView tvResult;
	private Animation mAnimation;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_capture_result);
	}

	@Override
	protected void initView() {
		// Text passed by CaptureAct under "result"; it is shown unparsed.
		String result = getIntent().getStringExtra("result");
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);

		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		llytBack = (LinearLayout) findViewById(R.id.titleact1_llyt_back);
		tvResult = (TextView) findViewById(R.id.tv_result);
		llytBack.setOnClickListener(this);
		tvResult.setText(result);
		// The title is left blank on purpose for this screen.
		tvTitle.setText("");
	}

	@Override
	public void onClick(View v) {
		if (v == llytBack) {
			v.startAnimation(mAnimation);
			finish();
		}
	}
}
