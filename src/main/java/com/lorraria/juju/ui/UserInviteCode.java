/*
 * Screen where the user enters an invitation code. Completing it sends the code, with the current
 * team id and logged-in user id, to the circle business layer. A progress dialog covers the
 * request, and a toast reports the result. The activity finishes on success.
 */
package com.lorraria.juju.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CustomProgressDialog;
import com.lorraria.juju.common.DialogHelperNewInstance;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.valbevia.jujuplus.R;

public class UserInviteCode extends BaseAct implements View.OnClickListener {

	private EditText editCode;// 输入的邀请码
	private View back, action;
	private TextView tvTile;
	/**
	 * Held so the anonymous callback can pass the activity as the dialog's context.
	 */
	private UserInviteCode mContext;
	private String groupId, userid;// 当前用户登录的团队的id，当前连接用户的id
	private DialogHelperNewInstance mDialogHelperNewInstance = null;// 返回对话框
	private CustomProgressDialog mDialog = null;// 正在获取邀请码对话框

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_userinvitecode);
		// Team and user ids are read once here, so the request uses the values current when the
		// screen opened.
		groupId = MyApplicationMember.getGroupId();
		userid = AppHelper.getInstance().getLoginUserId();
		mDialogHelperNewInstance = new DialogHelperNewInstance();
		mContext = this;
	}

	@Override
	protected void initView() {
		editCode = (EditText) findViewById(R.id.edit_code);
		back = findViewById(R.id.titleact2_llyt_back);
		action = findViewById(R.id.titleact2_tv_action);
		tvTile = (TextView) this.findViewById(R.id.titleact2_tv_title);
		tvTile.setText("邀请码");
		back.setOnClickListener(this);
		action.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 返回
		if (v == back) {
			finish();
		}
		// 完成输入邀请码
		else if (v == action) {
			// The entered text is sent as it stands, without trimming or an emptiness check.
			BllHelper.getInstance().getCircleBll().useInviteCode(new IAsyncTaskCallBack<Integer, ResponseParam<String>>() {

				@Override
				public void onProgress(Integer[] value) {
				}

				@Override
				public void onPreExecute() {
					mDialog = mDialogHelperNewInstance.showProgressDialog(mContext, "", null);
				}

				@Override
				public void onPostExecute(ResponseParam<String> rsParam) {
					// Closes the dialog before reading the result, so it goes away on every
					// outcome.
					mDialogHelperNewInstance.cancelProgressDialog(mDialog);
					if (rsParam != null) {
						// Code 1 means the code was accepted; other codes show the server message,
						// and a null reply is reported as a network error.
						if (rsParam.getCode() == 1) {
							showToast("邀请成功", false);
							finish();
						} else {
							showToast(rsParam.getMessage(), false);
						}
					} else {
						showToast("请求错误，请检查网络", false);
					}
				}

			}, groupId, userid, editCode.getText().toString());
		}
	}
}
