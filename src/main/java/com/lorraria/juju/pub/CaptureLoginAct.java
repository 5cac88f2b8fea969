/*
 * Confirms a login on another client by using the id scanned from a QR link.
 */
package com.lorraria.juju.pub;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

/**
 * Sends the login confirmation on demand and closes itself on success or when the user cancels.
 */
public class CaptureLoginAct extends BaseAct implements View.OnClickListener {
	private View vBack;
	private TextView tvTitle;
	private TextView tvLogin;
	private TextView tvCancle;
	private Animation mAnimation;
	private String id;

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.captureloginl_act);
	}

	@Override
	protected void initView() {
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		// Login id that CaptureAct cut from the scanned text after its last '='.
		id = getIntent().getStringExtra("id");

		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		tvLogin = (TextView) findViewById(R.id.login);
		tvCancle = (TextView) findViewById(R.id.capturelogin_tv_cancle);

		tvTitle.setText("扫描登录");

		vBack.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvCancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == vBack) {
			// The fade starts, but the activity finishes straight away.
			vBack.startAnimation(mAnimation);
			this.finish();
		} else if (v == tvLogin) {
			tvLogin.startAnimation(mAnimation);
			// Requests a "pc" login that pairs the logged-in user's id with the scanned id; the
			// result arrives in CodeLoginCallback.
			BllHelper
					.getInstance()
					.getLoginBll()
					.codeLogin(
							new CodeLoginCallback(),
							"pc",
							MyApplicationMember.getApplication().loginUser
									.getUserId(), id);
		} else if (v == tvCancle) {
			finish();
		}
	}

	class CodeLoginCallback implements
			IAsyncTaskCallBack<Void, ResponseParam<User>> {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgress(Void[] value) {

		}

		@Override
		public void onPostExecute(ResponseParam<User> result) {
			// Only code 1 shows the success toast and closes the screen; a failure or null result
			// leaves it open with no message.
			if (result != null && result.getCode() == 1) {
				Toast.makeText(CaptureLoginAct.this, "登录成功！",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

	}
}
