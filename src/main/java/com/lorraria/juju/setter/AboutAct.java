package com.lorraria.juju.setter;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.users.ServiceAgreementAct;
import com.valbevia.jujuplus.R;

/** 关于：应用名与版本，功能介绍、联系我们、服务协议。 */
public class AboutAct extends BaseAct implements View.OnClickListener {

	private View vBack;
	private TextView tvVersion;
	private View vFunction;
	private View vContact;
	private View vAgreement;
	private Animation mAnimation;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvVersion = (TextView) findViewById(R.id.about_tv_version);
		vFunction = findViewById(R.id.about_rlyt_function);
		vContact = findViewById(R.id.about_rlyt_contact);
		vAgreement = findViewById(R.id.about_rlyt_agreement);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			tvVersion.setText("版本 " + info.versionName);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
		vBack.setOnClickListener(this);
		vFunction.setOnClickListener(this);
		vContact.setOnClickListener(this);
		vAgreement.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == vFunction) {
			startActivity(FunctionPresentAct.class, false);
		} else if (v == vContact) {
			startActivity(SettingContactAct.class, false);
		} else if (v == vAgreement) {
			startActivity(ServiceAgreementAct.class, false);
		}
	}
}
