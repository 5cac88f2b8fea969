/*
 * Shows the phone number already bound to the account, as received under RECEIVE_DATA_KEY_PHONE;
 * BindNewPhoneAct sends it there after a successful bind. onCreate depends on initView having
 * found the title and phone views. If the number is missing or empty, it shows a toast and closes.
 * The change view opens BindNewPhoneAct to replace the number.
 */
package com.lorraria.juju.setter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.valbevia.jujuplus.R;

/**
 * 已绑定手机号
 * 
 */
public class BindPhoneAlreadyAct extends BaseAct implements View.OnClickListener
{
	/**
	 * Intent extra key for the bound number; BindNewPhoneAct uses it when opening this screen.
	 */
	public final static String RECEIVE_DATA_KEY_PHONE = "ReceiveDataKey_Phone";

	/**
	 * 返回按钮
	 */
	private View titleact1LlytBack = null;

	/**
	 * 立即更换
	 */
	private TextView bindPhoneAlreadyTvChange = null;

	/**
	 * 标题
	 */
	private TextView titleact1TvTitle = null;

	/**
	 * 当前手机号码
	 */
	private TextView bindPhoneAlreadyTvPhone = null;

	/**
	 * 当前手机号
	 */
	private String currentPhone = "";

	/**
	 * 界面内容
	 */
	@Override
	protected void setContentViewId()
	{
		this.setContentView(R.layout.activity_bind_phone_already);
	}

	/**
	 * 界面初始化
	 */
	@Override
	protected void initView()
	{
		try
		{
			bindPhoneAlreadyTvChange = (TextView) findViewById(R.id.bind_phone_already_tv_change);
			titleact1LlytBack = findViewById(R.id.titleact1_llyt_back);
			titleact1TvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
			bindPhoneAlreadyTvPhone = (TextView) findViewById(R.id.bind_phone_already_tv_phonetitle);
			titleact1LlytBack.setOnClickListener(this);
			bindPhoneAlreadyTvChange.setOnClickListener(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// A null view here throws, and the exception is only logged, so the phone check below
			// is skipped.
			titleact1TvTitle.setText("手机绑定");
			currentPhone = getIntent().getStringExtra(RECEIVE_DATA_KEY_PHONE);
			// Both null and "" count as missing; a toast is shown and finish() is called.
			if (currentPhone == null || currentPhone.length() == 0)
			{
				Toast.makeText(this, "未提供手机号码", Toast.LENGTH_SHORT).show();
				this.finish();
			}
			else
			{
				bindPhoneAlreadyTvPhone.setText("绑定手机号:" + currentPhone);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/**
	 * 按钮点击处理
	 */
	@Override
	public void onClick(View v)
	{
		if (v == titleact1LlytBack)
		{
			this.finish();
		}
		else if (v == bindPhoneAlreadyTvChange)
		{
			// The second argument true is passed to BaseAct's startActivity overload, whose
			// behaviour is defined there.
			startActivity(BindNewPhoneAct.class, true);
		}
	}

}
