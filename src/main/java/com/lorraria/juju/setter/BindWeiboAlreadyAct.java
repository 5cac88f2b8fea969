/*
 * Shows an account-already-bound screen whose title and label text are set in code. One listener
 * is shared by the back area and the change label, and it finishes the activity when the back area
 * is clicked.
 */
package com.lorraria.juju.setter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class BindWeiboAlreadyAct extends BaseAct {

	View titleact1LlytBack = null;
	TextView bindWeiboAlreadyTvChange = null;
	TextView titleact1TvTitle = null;
	TextView bindWeiboAlreadyTvWeiboTitle = null;
	

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_bind_weibo_already);
	}

	@Override
	protected void initView() {
		bindWeiboAlreadyTvChange = (TextView)findViewById(R.id.bind_email_already_tv_change);
		titleact1LlytBack = findViewById(R.id.titleact1_llyt_back);
		titleact1TvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
		bindWeiboAlreadyTvWeiboTitle = (TextView)findViewById(R.id.bind_email_already_tv_emailtitle);
		
		
		titleact1LlytBack.setOnClickListener(onClickListener);
		bindWeiboAlreadyTvChange.setOnClickListener(onClickListener);   
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both TextViews are assigned only in initView, so these calls must come after
		// super.onCreate rather than before it.
		titleact1TvTitle.setText("邮箱绑定");
		bindWeiboAlreadyTvWeiboTitle.setText("绑定邮箱:someone@mail.example");
	
	}

	/**
	 * As a field initializer, this listener exists before any lifecycle method runs, so initView
	 * can register it on both views.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()  {

		@Override
		public void onClick(View v) {
			if (v == titleact1LlytBack)
			{
				BindWeiboAlreadyAct.this.finish();
			}
		}
	};
}
