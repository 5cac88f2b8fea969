/*
 * Binds a new phone number to the logged-in user after checking a code sent by SMS. Tapping the
 * resend label validates the phone and asks the registration logic to send a code. On success,
 * startCountdown runs on a pool thread and posts one message per second to mHandler, which updates
 * the label on the UI thread. The bind button is enabled by checkButton as the fields change,
 * rechecked by checkParams when tapped, and then sends phone, code, login hash, user id and device
 * id. UserChangeMobile stores the new number in the cached login user, then either returns it to
 * the caller or opens BindPhoneAlreadyAct.
 */
package com.lorraria.juju.setter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ThreadPoolUtils;
import com.valbevia.jujuplus.R;

/**
 * @Description 绑定新手机号码（或更换新手机）
 */
public class BindNewPhoneAct extends BaseAct implements View.OnClickListener {
	/**
	 * 手机验证码倒计时时间为120秒
	 */
	private static final int COUNTDOWN_TiME = 120;
	/**
	 * 传入的意图参数
	 */
	private Bundle mBundle;
	/**
	 * 返回
	 */
	private View mVBack = null;
	/**
	 * 标题
	 */
	private TextView tvTitle = null;
	/**
	 * 全局引用
	 */
	private MyApplicationMember myApplicationMember = null;
	/**
	 * 手机号码
	 */
	private EditText etPhone;
	/**
	 * 验证码
	 */
	private EditText etRecoverCode;
	/**
	 * 密码
	 */
	private EditText etPassword;
	/**
	 * 获取验证码控件
	 */
	private TextView tvResendRecoverCode;
	/**
	 * 绑定手机号控件
	 */
	private Button btnBindPhone;
	/**
	 * 验证码倒计时等待
	 */
	private Handler mHandler = null;
	/**
	 * 倒计时次数
	 */
	private int mTimes = COUNTDOWN_TiME;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		// The statements after this call use tvTitle and tvResendRecoverCode, so initView must
		// already have looked them up by the time super.onCreate returns; otherwise the null
		// dereference is caught and logged below.
		super.onCreate(savedInstanceState);
		try {
			// 传递的意图信息
			mBundle = getIntent().getExtras();

			// 实例化全局引用
			myApplicationMember = (MyApplicationMember) getApplication();

			// 倒计时缓冲
			mHandler = new Handler() {
				// A Handler built with no arguments in onCreate is bound to the main thread, so
				// this is the only place the countdown thread's updates reach the views.
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// Message codes: -1 shows obj as a long toast, 0 ends the wait, and any other
					// value is the number of seconds left, with obj holding the HTML label text.
					if (msg.what == -1) {
						// asynctask时，弹出错误信息
						DialogHelper.getInstance(BindNewPhoneAct.this).showToastLong(msg.obj.toString());
					} else if (msg.what == 0) {
						// 等待结束
						tvResendRecoverCode.setText(Html.fromHtml("重发"));
						tvResendRecoverCode.setClickable(true);
					} else {
						// 等待中
						String msgStr = msg.obj.toString();
						// For example, what=57 arrives with obj "重发 (<font
						// color=\"red\">57s</font>)", which renders the seconds in red while the
						// label stays unclickable.
						tvResendRecoverCode.setText(Html.fromHtml(msgStr));
						tvResendRecoverCode.setClickable(false);
					}
				}
			};

			tvTitle.setText("手机绑定");
			// Starting state before any code has been requested: a red, clickable prompt.
			tvResendRecoverCode.setText(Html.fromHtml("<font color=\"red\">发送验证码</font>"));
			tvResendRecoverCode.setClickable(true);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorraria.juju.common.BaseAct#setContentViewId()
	 */
	@Override
	protected void setContentViewId() {
		this.setContentView(R.layout.activity_bind_new_phone);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.lorraria.juju.common.BaseAct#initView()
	 */
	@Override
	protected void initView() {
		try {
			mVBack = this.findViewById(R.id.titleact1_llyt_back);
			tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
			etPhone = (EditText) findViewById(R.id.et_phone);
			etRecoverCode = (EditText) findViewById(R.id.et_recovercode);
			etPassword = (EditText) findViewById(R.id.et_password);
			tvResendRecoverCode = (TextView) findViewById(R.id.tv_resend_recover_code);
			btnBindPhone = (Button) findViewById(R.id.btn_bing_phone);

			mVBack.setOnClickListener(this);
			tvResendRecoverCode.setOnClickListener(this);
			btnBindPhone.setOnClickListener(this);

			// A single watcher is shared by all three fields, so an edit in any of them
			// re-evaluates the bind button.
			TextWatcher tw = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					checkButton();
				}
			};
			etPhone.addTextChangedListener(tw);
			etRecoverCode.addTextChangedListener(tw);
			etPassword.addTextChangedListener(tw);
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/**
	 * @Description 检测输入合法性
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean checkParams() {
		// The phone check seeds the result, and the later checks can only lower it, so a bad phone
		// gives false even when the code and password pass.
		boolean isRight = false;
		try {
			isRight = checkPhone();

			// 错误信息重置
			etRecoverCode.setError(null);
			etPassword.setError(null);

			String strRecoverCode = etRecoverCode.getText().toString();
			String strPassword = etPassword.getText().toString();
			View focusView = null;
			// Only the first failing field, in the order code, empty password, password length,
			// gets the error text and focus.
			if (TextUtils.isEmpty(strRecoverCode)) {
				isRight = false;
				focusView = etRecoverCode;
				focusView.requestFocus();
				etRecoverCode.setError(this.getString(R.string.recovercode_empty));
			} else if (TextUtils.isEmpty(strPassword)) {
				isRight = false;
				focusView = etPassword;
				focusView.requestFocus();
				etPassword.setError(this.getString(R.string.password_empty));
			} else if (strPassword.length() < 6 || strPassword.length() > 12) {
				isRight = false;
				focusView = etPassword;
				focusView.requestFocus();
				etPassword.setError(this.getString(R.string.password_lenth_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
		return isRight;
	}

	/**
	 * 检测按钮可用性
	 */
	public void checkButton() {
		String strPhone = etPhone.getText().toString();
		String strPwd = etRecoverCode.getText().toString();
		String strInvateCode = etPassword.getText().toString();
		// These thresholds are looser than checkParams: a 13-character password enables the button
		// here but is rejected when the button is tapped.
		if (strPhone.length() == 11 && strPwd.length() >= 4 && strInvateCode.length() >= 6) {
			btnBindPhone.setEnabled(true);
		} else {
			btnBindPhone.setEnabled(false);
		}
	}

	/**
	 * @Description 开始倒计时
	 */
	private void startCountdown() {
		// Resetting before each run means every successful send restarts the full 120-second wait.
		mTimes = COUNTDOWN_TiME;
		ThreadPoolUtils.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Trace: the first pass lowers 120 to 119 and posts 119. The last pass posts 0,
				// which the handler treats as the end. That makes 120 posts spaced about one
				// second apart.
				while (mTimes > 0) {
					mTimes--;

					Message msg = new Message();
					msg.what = mTimes;
					msg.obj = "重发 (<font color=\"red\">" + mTimes + "s" + "</font>)";
					// Views are not touched from this pool thread; each tick goes to the main
					// thread through mHandler.
					mHandler.sendMessage(msg);
					try {
						// An interrupt is only printed, and the loop keeps counting down.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * @Description 检测手机号码合法性
	 */
	private boolean checkPhone() {
		// The value is trimmed before the checks, so an 11-character number padded with spaces
		// passes.
		boolean isRight = true;

		// 错误信息重置
		etPhone.setError(null);

		String strPhone = etPhone.getText().toString().trim();
		View focusView = null;
		if (TextUtils.isEmpty(strPhone)) {
			isRight = false;
			focusView = etPhone;
			etPhone.setError(this.getString(R.string.phonenum_null));
			focusView.requestFocus();
		} else if (strPhone.length() != 11) {
			isRight = false;
			focusView = etPhone;
			etPhone.setError(this.getString(R.string.phonenum_lenth_error));
			focusView.requestFocus();
		}

		return isRight;
	}

	/**
	 * @Description 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v == mVBack) {
				this.finish();
			} else if (v == tvResendRecoverCode) {
				// 获取验证码
				tvResendRecoverCode.setClickable(false);// 等待中，文本不可点击
				tvResendRecoverCode.setText(Html.fromHtml("<font color=\"red\">发送中...</font>"));
				if (checkPhone()) {
					String strPhone = etPhone.getText().toString();
					// The first argument is passed empty. AsyncGetRecoverCodeCallBack decides
					// whether the countdown starts or the label is reset.
					BllHelper.getInstance().getRegistBll().sendRegisterMsg(new AsyncGetRecoverCodeCallBack(), "", strPhone);
				} else {
					tvResendRecoverCode.setClickable(true);
					tvResendRecoverCode.setText(Html.fromHtml("<font color=\"red\">发送验证码</font>"));
				}
			} else if (v == btnBindPhone) {
				// 绑定手机
				setBindBtnClickable(false);
				if (checkParams()) {
					String str_phone = etPhone.getText().toString();
					String str_recovercode = etRecoverCode.getText().toString();
					// If loginUser is null, the exception is caught by the outer handler and the
					// bind button stays disabled.
					String loginHash = myApplicationMember.loginHash;
					IAsyncTaskCallBack mCallback = new UserChangeMobile(BindNewPhoneAct.this, "");
					String userId = myApplicationMember.loginUser.getUserId();
					String deviceid = PhoneHelper.getDeviceId(BindNewPhoneAct.this);
					Log.i("test", "test " + str_phone + " " + userId);
					BllHelper.getInstance().getSetterBll().postVerifyNewMobile(mCallback, str_phone, str_recovercode, loginHash, userId, deviceid);
				} else {
					setBindBtnClickable(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
	}

	/**
	 * @Description 绑定手机按钮可点击性
	 */
	private void setBindBtnClickable(boolean clickable) {
		// Enabled and clickable are always set together so the two states cannot disagree.
		if (clickable) {
			btnBindPhone.setEnabled(true);
			btnBindPhone.setClickable(true);
		} else {
			btnBindPhone.setEnabled(false);
			btnBindPhone.setClickable(false);
		}
	}

	/**
	 * @Description 获取手机验证码等待
	 */
	private class AsyncGetRecoverCodeCallBack implements IAsyncTaskCallBack<Integer, ResponseParam<Object>> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgress(Integer[] value) {
		}

		@Override
		public void onPostExecute(ResponseParam<Object> result) {
			try {
				if (result != null) {
					// Both callbacks in this class treat code 1 as success and show getMessage()
					// for other codes.
					if (1 == result.getCode()) {
						showToast("验证码已发送", true);
						// 倒计时
						tvResendRecoverCode.setClickable(false);// 等待中，文本不可点击
						// The countdown starts only after the server confirms the send, so
						// failures leave the label ready for another try.
						startCountdown();
					} else {
						showToast(result.getMessage(), true);
						tvResendRecoverCode.setClickable(true);
						tvResendRecoverCode.setText(Html.fromHtml("<font color=\"red\">发送验证码</font>"));
					}
				} else {
					showToast("发送验证码失败，请重发", true);
					tvResendRecoverCode.setClickable(true);
					tvResendRecoverCode.setText(Html.fromHtml("<font color=\"red\">发送验证码</font>"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The exception path also restores the label so the user can request again.
				tvResendRecoverCode.setClickable(true);
				tvResendRecoverCode.setText(Html.fromHtml("<font color=\"red\">发送验证码</font>"));
			}
		}
	}

	/**
	 * 更改手机号码
	 */
	public class UserChangeMobile extends AbsAsyncTaskCallBack<String> {

		public UserChangeMobile(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onProgressing(Integer[] paramArrayOfProgress) {

		}

		@Override
		public void onPostExecuted(ResponseParam<String> responseParam) {
			// The button is re-enabled first, whatever the outcome, so a failed bind can be
			// retried.
			setBindBtnClickable(true);
			if (null != responseParam) {
				if (1 == responseParam.getCode()) {
					Toast.makeText(BindNewPhoneAct.this, R.string.bind_phone_success, Toast.LENGTH_SHORT).show();
					// The number written to the application-held login user is taken from the
					// field at callback time, not from the value sent with the request.
					User user = myApplicationMember.getLoginUser();
					String strPhone = etPhone.getText().toString();
					user.setMobile(strPhone);
					myApplicationMember.setLoginUser(user);
					// 调用方要求返回结果时设置返回结果，否则跳转到已绑定页面
					if (mBundle != null && mBundle.getBoolean("ReceiveDataKey_AllowEmptyValue")) {
						Bundle bundle = new Bundle();
						bundle.putString("ResultDataKey_NewUserInfo", strPhone);
						BindNewPhoneAct.this.setResult(Activity.RESULT_OK, bundle);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString(BindPhoneAlreadyAct.RECEIVE_DATA_KEY_PHONE, strPhone);
						BindNewPhoneAct.this.startActivity(BindPhoneAlreadyAct.class, bundle, true);
					}
				} else {
					Toast.makeText(BindNewPhoneAct.this, responseParam.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(BindNewPhoneAct.this, R.string.bind_phone_fail, Toast.LENGTH_SHORT).show();
			}
		}

	}

}
