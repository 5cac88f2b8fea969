package com.lorraria.juju.setter;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.valbevia.jujuplus.R;

/**
 * 账号：当前账号，个人资料（PersonalAct），手机（已绑定时 BindPhoneAlreadyAct，否则
 * BindNewPhoneAct），邮箱（先 VerificationPwdAct 核对密码，再 BindEmailAct），QQ、微博绑定。
 */
public class AccountAct extends BaseAct implements View.OnClickListener {

	private static final int REQUEST_CODE_BIND_PHONE = 1;

	private View vBack;
	private TextView tvAccount;
	private TextView tvPhone;
	private View vPersonal;
	private View vPhone;
	private View vEmail;
	private View vQQ;
	private View vWeibo;
	private Animation mAnimation;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_account);
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvAccount = (TextView) findViewById(R.id.account_tv_account);
		tvPhone = (TextView) findViewById(R.id.account_tv_phone);
		vPersonal = findViewById(R.id.account_rlyt_personal);
		vPhone = findViewById(R.id.account_rlyt_phone);
		vEmail = findViewById(R.id.account_rlyt_email);
		vQQ = findViewById(R.id.account_rlyt_qq);
		vWeibo = findViewById(R.id.account_rlyt_weibo);
		vBack.setOnClickListener(this);
		vPersonal.setOnClickListener(this);
		vPhone.setOnClickListener(this);
		vEmail.setOnClickListener(this);
		vQQ.setOnClickListener(this);
		vWeibo.setOnClickListener(this);
		showUser();
	}

	private void showUser() {
		User user = MyApplicationMember.getApplication().getLoginUser();
		if (user == null) {
			return;
		}
		tvAccount.setText(user.getAccount());
		String mobile = user.getMobile();
		tvPhone.setText(mobile == null || mobile.length() == 0 ? "未绑定" : mobile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_BIND_PHONE && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("ResultDataKey_NewUserInfo") != null) {
			tvPhone.setText(data.getStringExtra("ResultDataKey_NewUserInfo"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showUser();
	}

	@Override
	public void onClick(View v) {
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == vPersonal) {
			startActivity(PersonalAct.class, false);
		} else if (v == vPhone) {
			User user = MyApplicationMember.getApplication().getLoginUser();
			String mobile = user == null ? null : user.getMobile();
			Bundle bundle = new Bundle();
			if (mobile != null && mobile.length() > 0) {
				bundle.putString(BindPhoneAlreadyAct.RECEIVE_DATA_KEY_PHONE, mobile);
				startActivity(BindPhoneAlreadyAct.class, bundle, false);
			} else {
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				startActivityForResult(BindNewPhoneAct.class, bundle, REQUEST_CODE_BIND_PHONE);
			}
		} else if (v == vEmail) {
			startActivity(VerificationPwdAct.class, false);
		} else if (v == vQQ) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			startActivity(BindQQAct.class, bundle, false);
		} else if (v == vWeibo) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			startActivity(BindWeiBoAct.class, bundle, false);
		}
	}
}
