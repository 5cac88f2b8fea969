package com.lorraria.juju.common;

import android.content.Intent;
import android.widget.TextView;

import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.zdnstsdk.CApplication;
import com.valbevia.zdnstsdk.CModule;

/**
 * 启动页之后的分发页：问平台的用户模块（assets/bsl.json 中的 com.valbevia.userModule）首个界面是谁
 * ——有保存的登录时是主页，否则是登录页——打开它并关闭自己。
 */
public class CommonAct extends BaseAct {

	public static final String USER_MODULE = "com.valbevia.userModule";

	@Override
	protected void setContentViewId() {
		setContentView(new TextView(this));
	}

	@Override
	protected void initView() {
		String activity = null;
		try {
			CApplication cApplication = MyApplicationMember.getApplication().getCApplication();
			CModule module = cApplication.getModule(USER_MODULE);
			if (module != null) {
				activity = module.getActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
		}
		// 模块没有给出界面时去登录页
		if (activity == null || activity.length() == 0) {
			activity = LoginActivity.class.getName();
		}
		Intent intent = new Intent();
		intent.setClassName(this, activity);
		startActivity(intent);
		finish();
	}
}
