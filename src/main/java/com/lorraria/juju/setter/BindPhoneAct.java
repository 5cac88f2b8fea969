/*
 * Shows a phone-binding screen whose phone field is prefilled from the "mobile" intent extra, with
 * a code field controlling the bind button. While the code field is empty, the button is disabled
 * and its background is drawn at alpha 51 out of 255, about 20% opacity. Any text in the field
 * swaps in the normal button shape and enables the button. Every click first plays a shared alpha
 * animation. The bind branch rejects codes shorter than 4 characters with a toast.
 */
package com.lorraria.juju.setter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.valbevia.jujuplus.R;

/**
 * 
 * <p/>
 * Description: 绑定手机
 * <p/>
 * 
 */
public class BindPhoneAct extends BaseAct implements View.OnClickListener
{
	private Animation mAnimation;

	private View mIvBack = null;

	private TextView mSendTxCode = null;

	private EditText mBindEtView = null;

	private EditText mCodeEtView = null;

	private Button mBindBtView = null;

	private MyApplicationMember myApplicationMember = null;

	@Override
	protected void setContentViewId()
	{
		setContentView(R.layout.bindphone);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void initView()
	{
		// Created once and reused by every click in onClick.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mIvBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		tvTitle.setText("手机绑定");
		mSendTxCode = (TextView) findViewById(R.id.send_tx_code);
		mBindEtView = (EditText) findViewById(R.id.bind_et_view);
		mCodeEtView = (EditText) findViewById(R.id.code_et_view);
		mBindBtView = (Button) findViewById(R.id.bind_bt_view);
		mIvBack.setOnClickListener(this);
		mSendTxCode.setOnClickListener(this);
		mBindBtView.setOnClickListener(this);
		myApplicationMember = (MyApplicationMember)getApplication();
		// The launching intent must carry extras: getExtras returns null otherwise, and nothing
		// here catches the exception thrown by the next line.
		Bundle bundle = getIntent().getExtras();
		String mobile = bundle.getString("mobile");
		mBindEtView.setText(mobile);
		mBindBtView.setBackgroundResource(R.drawable.bind_backgroud_shape);
		// Alpha values run from 0 to 255, so 51 gives the faded disabled look at about 20%
		// opacity.
		mBindBtView.getBackground().setAlpha(51);
		mBindBtView.setEnabled(false);
		mCodeEtView.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String content = mCodeEtView.getText().toString();
				if (content != null && content.length() > 0)
				{
					mBindBtView.setBackgroundResource(R.drawable.logout_login_button_shape);
					mBindBtView.setEnabled(true);
				}
				else
				{
					mBindBtView.setBackgroundResource(R.drawable.bind_backgroud_shape);
					// The alpha is reapplied after each background change, so every switch back to
					// the disabled shape stays faded.
					mBindBtView.getBackground().setAlpha(51);
					mBindBtView.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// The animation starts on whichever view was tapped, before the branch is chosen.
		v.startAnimation(mAnimation);
		if (v == mIvBack)
		{
			this.finish();
		}
		else if (v == mSendTxCode)
		{
			String mobile = mBindEtView.getText().toString();
			String loginHash =myApplicationMember.loginHash;
		}
		else if (v == mBindBtView)
		{
			String mobile = mBindEtView.getText().toString();
			String code = mCodeEtView.getText().toString();
			String loginHash =myApplicationMember.loginHash;
			// A code of 1 to 3 characters passes the watcher that enables the button but still
			// gets this toast.
			if (code == null || code.length() < 4)
				{
					Toast.makeText(BindPhoneAct.this, R.string.recovercode_empty, Toast.LENGTH_SHORT).show();
				}
		}
	}

	private TextView tvTitle;

}
