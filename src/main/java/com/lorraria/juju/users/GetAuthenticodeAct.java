package com.lorraria.juju.users;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

/**
 * 获取短信验证码：输入手机号，请服务端发验证码，然后带着号码（phonenum）去下一步。
 * resetPWD=true（登录页“找回密码”）发找回密码验证码，下一步是 ResetPasswordAct；
 * 否则发注册验证码，下一步是 RegistAct。
 */
public class GetAuthenticodeAct extends BaseAct implements View.OnClickListener {

	private View vBack;
	private TextView tvTitle;
	private TextView tvTip;
	private EditText etPhonenum;
	private TextView tvNext;
	private Animation mAnimation;
	private boolean mResetPwd;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_get_authenticode);
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		tvTip = (TextView) findViewById(R.id.getauthcode_tv_tip);
		etPhonenum = (EditText) findViewById(R.id.getauthcode_et_phone);
		tvNext = (TextView) findViewById(R.id.getauthcode_tv_next);
		Bundle bundle = getIntent().getExtras();
		mResetPwd = bundle != null && bundle.getBoolean("resetPWD", false);
		if (bundle != null && bundle.getString("phonenum") != null) {
			etPhonenum.setText(bundle.getString("phonenum"));
		}
		tvTitle.setText(mResetPwd ? "找回密码" : "注册");
		tvTip.setText(mResetPwd ? "请输入注册时使用的手机号码，我们将发送验证码到您的手机"
				: "请输入您的手机号码，我们将发送验证码到您的手机");
		vBack.setOnClickListener(this);
		tvNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			v.startAnimation(mAnimation);
			if (v == vBack) {
				finish();
			} else if (v == tvNext) {
				if (checkPhonenum()) {
					String phonenum = etPhonenum.getText().toString().trim();
					tvNext.setEnabled(false);
					SendCodeCallBack callBack = new SendCodeCallBack(this, "正在发送验证码...", phonenum);
					if (mResetPwd) {
						BllHelper.getInstance().getRegistBll().sendFindPwdCode(callBack, phonenum);
					} else {
						BllHelper.getInstance().getRegistBll().sendRegisterMsg(callBack,
								MyApplicationMember.getApplication().loginHash, phonenum);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/** 手机号不能为空，且是 11 位 */
	private boolean checkPhonenum() {
		etPhonenum.setError(null);
		String phonenum = etPhonenum.getText().toString().trim();
		if (phonenum.isEmpty()) {
			etPhonenum.setError(getString(R.string.phonenum_null));
			etPhonenum.requestFocus();
			return false;
		}
		if (phonenum.length() != 11) {
			etPhonenum.setError(getString(R.string.phonenum_lenth_error));
			etPhonenum.requestFocus();
			return false;
		}
		return true;
	}

	private class SendCodeCallBack extends AbsAsyncTaskCallBack<Object> {

		private final String mPhonenum;

		public SendCodeCallBack(Activity context, String progressMsg, String phonenum) {
			super(context, progressMsg);
			mPhonenum = phonenum;
		}

		@Override
		public void onPreExecuted() {
		}

		@Override
		public void onProgressing(Integer[] value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<Object> result) {
			tvNext.setEnabled(true);
			if (result == null) {
				showToast(R.string.load_data_fail);
				return;
			}
			if (result.getCode() == 1) {
				showToast("验证码已发送，请注意查收短信", false);
				Bundle bundle = new Bundle();
				bundle.putString("phonenum", mPhonenum);
				startActivity(mResetPwd ? ResetPasswordAct.class : RegistAct.class, bundle, true);
			} else {
				String msg = result.getMessage();
				showToast(msg == null || msg.isEmpty() ? "验证码发送失败" : msg, false);
			}
		}
	}
}
