/*
 * Shows a fixed "already bound" QQ screen: initView binds the views and the shared listener, and
 * onCreate fills the title and a literal account text afterwards, which requires initView to have
 * run. The shared listener finishes the activity only for the back view; clicks on the change view
 * match no branch.
 */
package com.lorraria.juju.setter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class BindQQAlreadyAct extends BaseAct
{
	View titleact1LlytBack = null;
	TextView bindQQAlreadyTvChange = null;
	TextView titleact1TvTitle = null;
	TextView bindQQAlreadyTvQQTitle = null;
	/**
	 * One listener instance is shared by both clickable views and tells them apart by reference.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (v == titleact1LlytBack)
			{
				BindQQAlreadyAct.this.finish();
			}
		}
	};

	@Override
	protected void setContentViewId()
	{
		this.setContentView(R.layout.activity_bind_qq_already);
	}

	@Override
	protected void initView()
	{
		bindQQAlreadyTvChange = (TextView) findViewById(R.id.bind_qq_already_tv_change);
		titleact1LlytBack = findViewById(R.id.titleact1_llyt_back);
		titleact1TvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		bindQQAlreadyTvQQTitle = (TextView) findViewById(R.id.bind_qq_already_tv_qqtitle);
		titleact1LlytBack.setOnClickListener(onClickListener);
		bindQQAlreadyTvChange.setOnClickListener(onClickListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The views set in initView must be present when super.onCreate returns, or the next two
		// calls throw, and no exception is caught here.
		super.onCreate(savedInstanceState);
		titleact1TvTitle.setText("QQ绑定");
		bindQQAlreadyTvQQTitle.setText("绑定的QQ账号:1234567890");
	}
}
