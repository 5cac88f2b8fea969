/*
 * Dialog that asks for a phone number and requests an upgrade code for the login user. The number
 * is prefilled and locked when the login user has one. A tap on the get-code view checks for an
 * 11-digit number and sends the request through the team list logic. On success it starts a
 * countdown on a pool thread that posts ticks to mHandler, then closes after three seconds. After
 * one successful request, further taps only show a toast.
 */
package com.lorraria.juju.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ThreadPoolUtils;
import com.valbevia.jujuplus.R;

public class GetUpgradeCodeDialog extends CardBaseDialog implements
		View.OnClickListener {
	private static final int COUNT_DOWN = 1;
	private EditText mPhoneNumberEdt;
	private TextView mCountDownTv;
	/**
	 * Seconds left in the countdown. The pool thread in countDown decrements it and mHandler reads
	 * it to draw the label.
	 */
	private int mTimes = 120;
	private TextView mGetCodeTv;
	/**
	 * Set only after a successful request; from then on taps skip the request.
	 */
	private boolean isgetcode = false;

	public GetUpgradeCodeDialog(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		mPhoneNumberEdt = (EditText) findViewById(R.id.phone_number_edt);
		mCountDownTv = (TextView) findViewById(R.id.count_down_tv);
		mGetCodeTv = (TextView) findViewById(R.id.get_code_tv);

		mGetCodeTv.setOnClickListener(this);
		mCountDownTv.setVisibility(View.GONE);

		setMoblie();
	}

	private void setMoblie() {
		String mobile = AppHelper.getInstance().getLoginUser().getMobile();
		// A null mobile leaves the field editable for the user to type a number.
		if (mobile != null) {
			mPhoneNumberEdt.setText(mobile);
			mPhoneNumberEdt.setEnabled(false);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_get_upgrade_code;
	}

	@Override
	protected int getCloseImgId() {
		return R.id.cancel_tv;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_code_tv:
			// Disabled before any check; it is enabled again only on invalid input or a failed
			// request.
			mGetCodeTv.setEnabled(false);
			String mobileNumber = mPhoneNumberEdt.getText().toString().trim();
			if (isgetcode) {
				Toast.makeText(mContext, "你已经获取过验证码", Toast.LENGTH_SHORT)
						.show();
			} else {
				if (checkMobileParams(mobileNumber)) {
					requestCode(mobileNumber);

				} else {
					Toast.makeText(mContext, "请输入正确的手机号",
							Toast.LENGTH_SHORT).show();
					mGetCodeTv.setEnabled(true);
				}
			}
			break;
		default:
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case COUNT_DOWN:
				if (mTimes == -1) {
					mTimes = 120;
					mCountDownTv.setVisibility(View.GONE);
				}
				// Each tick shows the current value in red, for example "119s" after the first
				// decrement.
				String html = "<font color=\"red\">" + mTimes + "s" + "</font>";
				mCountDownTv.setText(Html.fromHtml(html));
				break;
			default:
				break;
			}
		}
	};

	private void countDown() {
		ThreadPoolUtils.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Decrements before posting, so the first message shows 119 and the last shows 0.
				// Setting mTimes to 0 elsewhere ends the loop at its next check.
				while (mTimes > 0) {
					mTimes--;
					Message message = mHandler.obtainMessage();
					message.what = COUNT_DOWN;
					mHandler.sendMessage(message);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void requestCode(final String mobileNumber) {
		BllHelper.getInstance().getTeamListBll()
				.getTeamUpgradeCode(new IAsyncTaskCallBack<Integer, ResponseParam<Object>>() {
					@Override
					public void onProgress(Integer... value) {

					}

					@Override
					public void onPreExecute() {

					}

					@Override
					public void onPostExecute(ResponseParam<Object> result) {
						// Only code 1 counts as success; a null result or any other code shows a
						// failure toast and re-enables the button.
						if (result != null && result.getCode() == 1) {
							Toast.makeText(mContext, "获取成功，请查收",
									Toast.LENGTH_SHORT).show();
							isgetcode = true;
							mCountDownTv.setVisibility(View.VISIBLE);
							countDown();
							// After 3 seconds, zeroing mTimes lets the countdown thread exit after
							// its current sleep, then the dialog closes.
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									mTimes = 0;
									dismiss();
								}
							}, 3000);
						} else {
							Toast.makeText(mContext, "获取失败", Toast.LENGTH_SHORT)
									.show();
							mGetCodeTv.setEnabled(true);
						}
					}
				}, AppHelper.getInstance().getLoginUserId(), mobileNumber);
	}

	/**
	 * Clears any earlier error first. Then it rejects an empty entry or one whose length is not
	 * 11, marks the field with the matching error and focuses it; a 10-character entry fails the
	 * length check.
	 */
	private boolean checkMobileParams(String phoneNumber) {
		boolean result = true;
		mPhoneNumberEdt.setError(null);
		/** 判断用户输入的手机号/用户名是否为空 */
		if (TextUtils.isEmpty(phoneNumber)) {
			result = false;
			mPhoneNumberEdt.setError(mContext.getString(R.string.phonenum_null));
			mPhoneNumberEdt.requestFocus();
		}
		/** 手机号码长度不对 */
		else if (phoneNumber.length() != 11) {
			result = false;
			mPhoneNumberEdt.setError(mContext
					.getString(R.string.phonenum_lenth_error));
			mPhoneNumberEdt.requestFocus();
		}
		return result;
	}
}
