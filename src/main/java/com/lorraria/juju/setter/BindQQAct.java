/*
 * Shows a bind or unbind screen chosen by the "type" int extra: 0, the default, for binding and 1
 * for unbinding. It reuses the bindweixin layout. Type 1 swaps in the unbind logo and texts. Any
 * other value keeps the bind title and the layout's own button text. Tapping the button shows a
 * toast chosen by the same type.
 */
package com.lorraria.juju.setter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

/**
 * 
 * <p/>
 * Description: 绑定QQ
 * <p/>
 * 
 */
public class BindQQAct extends BaseAct implements View.OnClickListener
{
	private TextView bindWeixin = null;

	private ImageView weixinLogo = null;

	private Animation mAnimation;

	@Override
	protected void setContentViewId()
	{
		this.setContentView(R.layout.bindweixin);
		// The animation is created here so it exists before any click reaches onClick.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
	}

	@Override
	protected void initView()
	{
		bindWeixin = (TextView) findViewById(R.id.bind_weixin);
		weixinLogo = (ImageView) findViewById(R.id.weixin_logo);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		tvTitle.setText("QQ绑定");
		// A missing extra yields 0, so the bind texts are the default.
		type = this.getIntent().getIntExtra("type", 0);
		if (type == 0)
		{
			tvTitle.setText("QQ绑定");
			bindWeixin.setText("绑定QQ");
		}
		else if (type == 1)
		{
			tvTitle.setText("QQ解绑");
			weixinLogo.setImageResource(R.drawable.unbind_weixin);
			bindWeixin.setText("解绑QQ");
		}
		bindWeixin.setOnClickListener(this);
		vBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Every click plays the animation, including the back view just before the activity
		// finishes.
		v.startAnimation(mAnimation);
		if (vBack == v)
		{
			this.finish();
		}
		else if (v == bindWeixin)
		{
			// A type other than 0 or 1 matches neither branch, so the tap shows nothing.
			if (type == 0)
			{
				Toast.makeText(BindQQAct.this, "绑定微信", Toast.LENGTH_SHORT).show();
			}
			else if (type == 1)
			{
				Toast.makeText(BindQQAct.this, "微信解绑", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private View vBack = null;

	private TextView tvTitle;

	private int type = 0;

}
