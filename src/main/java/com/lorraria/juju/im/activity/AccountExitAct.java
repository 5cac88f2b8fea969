/*
 * Logs the user out: on creation it resets the stored role id, name and type. The confirm button
 * and the back key both take the same path, which blanks the password in the saved last-login
 * record and then opens the login screen.
 */
package com.lorraria.juju.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.jujuplus.R;

/**
 * 退出登录页
 */
public class AccountExitAct extends BaseAct implements View.OnClickListener {
	private TextView tvSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceHelper help = new PreferenceHelper(this, null);
		help.putString("roleId", null);
		help.putString("roleName", null); 
		help.putInt("roleType", 0);
	}
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_account_exit);
	}

	@Override
	protected void initView() {
		tvSure = (TextView) findViewById(R.id.alert_tv_sure);
		tvSure.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if (arg0 == tvSure) {
			toLoginPage();
		}
	}

	private void clearPassword() {
		PreferenceHelper help = new PreferenceHelper(this, null);
		String text = help.getString("SharePreferenceKey_LoginAct_LastLoginUser", "");
		StringBuilder sb = new StringBuilder();
		String seprate = ",";
		// The record is read as comma-separated fields with the password second, so
		// "alice,secret,a,b" is rewritten as "alice,,a,b". A value without a comma is stored back
		// unchanged.
		if (text.length() > 0 && text.contains(seprate)) {
			String[] chars = text.split(seprate);
			chars[1] = "";
			sb.append(chars[0]).append(seprate).append(chars[1]).append(seprate).append(chars[2]).append(seprate)
					.append(chars[3]);
			text = sb.toString();
		}
		help.putString("SharePreferenceKey_LoginAct_LastLoginUser", text);
	}

	@Override
	public void onBackPressed() {
		// Back is routed like the confirm button, so leaving this page clears the saved password.
		toLoginPage();
	}

	private void toLoginPage() {
		clearPassword();
		startActivity(LoginActivity.class, true);
	}
}
