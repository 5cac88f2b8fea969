/*
 * Password check shown before email binding. The typed password is sent to the setter business
 * layer together with the logged-in user's id, login hash and device id. CheckPwdCallback opens
 * BindEmailAct when the server answers with code 1, and otherwise shows the server's message or a
 * generic load failure.
 */
package com.lorraria.juju.setter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

public class VerificationPwdAct extends BaseAct implements View.OnClickListener{
	
	EditText verificationPwdEdit = null;
	TextView  verificationPwdFinish = null;
	private View back = null;
	private TextView title = null;
	private MyApplicationMember member = null;
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.verification_pwd_act);
	}
	
	@Override
	protected void initView() {
		verificationPwdEdit = (EditText) findViewById(R.id.verification_pwd_edit);
		verificationPwdFinish = (TextView) findViewById(R.id.verification_pwd_finish);
		back = findViewById(R.id.titleact1_llyt_back);
		title = (TextView)findViewById(R.id.titleact1_tv_title);
		back.setOnClickListener(this);
	}
	
	/**
	 * Uses title and verificationPwdFinish, so initView must have assigned them by the time
	 * super.onCreate returns; the back control is wired in initView and the finish button here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		member = MyApplicationMember.getApplication();
		title.setText("邮箱绑定");
		verificationPwdFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == verificationPwdFinish) {
			String pwd = verificationPwdEdit.getText().toString();
			// Needs a logged-in user: a null loginUser on the application object throws here, and
			// nothing in this method catches it.
			String userId = member.loginUser.getUserId();
			String loginHash = member.loginHash;
			String deviceId = PhoneHelper.getDeviceId(this);
			Log.i("test", "test " + userId + " " + deviceId);
			IAsyncTaskCallBack checkPwd = new CheckPwdCallback(VerificationPwdAct.this, "");
			// Returns at once; the answer arrives later in CheckPwdCallback.onPostExecuted.
			BllHelper.getInstance().getSetterBll().postCheckPwd(checkPwd, pwd, userId, loginHash, deviceId);
		} else if(back == v) {
			finish();
		}
	}
	
	public class CheckPwdCallback extends AbsAsyncTaskCallBack<User> {

		public CheckPwdCallback(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
			
		}

		@Override
		public void onProgressing(Integer[] value) {
			
		}

		@Override
		public void onPostExecuted(ResponseParam<User> result) {
			if (result != null) {// 加载成功
				if (result.getCode() == 1) {
					// Only code 1 opens the email binding screen; any other code leaves the user
					// here to try again.
					startActivity(BindEmailAct.class, true);
				} else {
					showToast(result.getMessage(), false);
				}
			} else {// 加载失败
				showToast(R.string.load_data_fail);
			}
		}

	}

}
