package com.lorraria.juju.setter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.pub.VerificationCode;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

import java.util.regex.Pattern;

/**
 * 邮箱绑定：输入邮箱和登录密码，服务端（user/sendCode）核对密码后往邮箱发一封带验证链接的邮件，
 * 点链接即绑定。可带 ReceiveDataKey_OldValue（原邮箱）预填；发送成功后以
 * ResultDataKey_NewUserInfo 返回所填邮箱。
 */
public class BindEmailAct extends BaseAct implements View.OnClickListener {

	public static final String RECEIVE_DATA_KEY_OLD_VALUE = "ReceiveDataKey_OldValue";
	public static final String RESULT_DATA_KEY_NEW_USER_INFO = "ResultDataKey_NewUserInfo";

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private View vBack;
	private EditText etEmail;
	private EditText etPassword;
	private TextView tvSend;
	private Animation mAnimation;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_bind_email);
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		vBack = findViewById(R.id.titleact1_llyt_back);
		etEmail = (EditText) findViewById(R.id.bindemail_et_email);
		etPassword = (EditText) findViewById(R.id.bindemail_et_pwd);
		tvSend = (TextView) findViewById(R.id.bindemail_tv_send);
		String oldValue = getIntent().getStringExtra(RECEIVE_DATA_KEY_OLD_VALUE);
		if (oldValue != null) {
			etEmail.setText(oldValue);
		}
		vBack.setOnClickListener(this);
		tvSend.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try {
			v.startAnimation(mAnimation);
			if (v == vBack) {
				finish();
			} else if (v == tvSend) {
				final String email = etEmail.getText().toString().trim();
				String password = etPassword.getText().toString();
				if (!EMAIL.matcher(email).matches()) {
					etEmail.setError("请输入正确的邮箱地址");
					etEmail.requestFocus();
					return;
				}
				if (password.length() == 0) {
					etPassword.setError("请输入登录密码");
					etPassword.requestFocus();
					return;
				}
				String userId = AppHelper.getInstance().getLoginUserId();
				tvSend.setEnabled(false);
				BllHelper.getInstance().getSetterBll().postSendVerifyLinkToEmail(
						new SendLinkCallBack(this, email), email, userId, password);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	private class SendLinkCallBack implements IAsyncTaskCallBack<Void, ResponseParam<VerificationCode>> {

		private final String mEmail;

		SendLinkCallBack(Activity context, String email) {
			mEmail = email;
		}

		@Override
		public void onProgress(Void[] values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(ResponseParam<VerificationCode> result) {
			tvSend.setEnabled(true);
			if (result == null) {
				showToast(R.string.load_data_fail);
			} else if (result.getCode() == 1) {
				showToast("验证邮件已发送到 " + mEmail + "，请登录邮箱点击链接完成绑定", true);
				Intent data = new Intent();
				data.putExtra(RESULT_DATA_KEY_NEW_USER_INFO, mEmail);
				setResult(RESULT_OK, data);
				finish();
			} else {
				String msg = result.getMessage();
				showToast(msg == null || msg.isEmpty() ? "发送失败" : msg, false);
			}
		}
	}
}
