/*
 * Base for chat screens: it leaves layout and view setup empty and notifies the chat manager
 * singleton each time an activity resumes.
 */
package com.lorraria.juju.im.activity;

import com.easemob.chat.EMChatManager;
import com.lorraria.juju.common.BaseAct;

public class BaseActivity extends BaseAct{

	@Override
	protected void setContentViewId() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
	}
}
