/*
 * Contact screen that places a phone call to the number shown in its phone text view, and closes
 * when the back control is tapped.
 */
package com.lorraria.juju.setter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.valbevia.jujuplus.R;

public class SettingContactAct extends BaseAct implements View.OnClickListener{
	private View vSetting_call=null;
	private View vBack=null;
	private Animation mAnimation;
	private TextView tvTitle;
	private TextView tvPhone;
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.settingcontact);
		// The animation is built once here and replayed on every tapped view in onClick.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
	}
	/**
	 * 设置监听事件
	 */
	@Override
	protected void initView() {
		vSetting_call=findViewById(R.id.setting_call);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		tvTitle.setText("联系我们");
		tvPhone=(TextView) findViewById(R.id.settingcontact_tv_phone);
		vBack.setOnClickListener(this);
		vSetting_call.setOnClickListener(this);
	}
	/**
	 * 组件点击事件
	 */
	public void onClick(android.view.View v) {
		v.startAnimation(mAnimation);
		if (v==vSetting_call) {
			// ACTION_CALL dials directly instead of opening the dialer, using whatever text the
			// phone view currently holds after "tel:".
			Intent phoneIntent = new Intent("android.intent.action.CALL", 
					Uri.parse("tel:" + tvPhone.getText().toString()));  
			startActivity(phoneIntent);
		}
		else if (v==vBack) {//返回
			finish();
		}
	};
	
}
