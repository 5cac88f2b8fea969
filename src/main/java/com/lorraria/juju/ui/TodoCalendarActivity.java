/*
 * Hosts the to-do calendar fragment as the second tab of the main tab host. The fragment's
 * starting group comes from the saved role in preferences. A receiver for "change_todo_data"
 * broadcasts then refreshes the fragment with the group id each broadcast carries. The receiver is
 * registered when the content view is set and unregistered in onDestroy.
 */
package com.lorraria.juju.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.valbevia.jujuplus.R;

public class TodoCalendarActivity extends BaseAct {

	private ChangeRoleReceiver mChangeRoleReceiver;
	private String mGroupId = "";
	public TodoCalendarFragment mFragment;
	private PreferenceHelper helper;

	@Override
	protected void setContentViewId() {
		// Registers this activity in slot 1 of the tab host's sub-activity array.
		MainPageTabHostAct.subActivities[1] = this;
		setContentView(R.layout.activity_todo_calendar);
		// A missing extra becomes the empty string, the same value used for the no-group case.
		mGroupId = getIntent().getStringExtra("groupId");
		if (mGroupId == null) {
			mGroupId = "";
		}
		registerSwitchReceiver();
	}

	// 注册角色转换广播
	private void registerSwitchReceiver() {
		IntentFilter filter = new IntentFilter("change_todo_data");
		mChangeRoleReceiver = new ChangeRoleReceiver();
		registerReceiver(mChangeRoleReceiver, filter);
	}

	/**
	 * Fields each broadcast's group id, or an empty string when the id is absent, and passes it to
	 * the fragment if one exists.
	 */
	private class ChangeRoleReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mGroupId = intent.getStringExtra("groupId");
			if (mGroupId == null) {
				mGroupId = "";
			}
			if (mFragment != null) {
				mFragment.refresh(mGroupId);
			}

		}
	};

	private void addFragment() {
		mFragment = new TodoCalendarFragment();
		Bundle b = new Bundle();
		helper = new PreferenceHelper(getApplicationContext(), null);
		String roleId = null;
	 	// Uses the login user id when no role id is stored.
	 	if(helper.getString("roleId") == null){
			roleId = AppHelper.getInstance().getLoginUserId();
		}else{
			roleId = helper.getString("roleId");
		}
		// A stored role type of 0 counts as 1. Type 1 starts the fragment with an empty group id,
		// and any other type uses the role id; for example, type 2 with role "g7" gives groupId
		// "g7".
		Integer roleType  =  helper.getInt("roleType")==0?1:helper.getInt("roleType");
		if(roleType == 1){
			b.putString("groupId", "");
		}else{
			b.putString("groupId", roleId);
		}
		mFragment.setArguments(b);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.replaced_layout, mFragment);
		// Allowing state loss lets the commit go through even after the activity state has been
		// saved.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void initView() {
		addFragment();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mChangeRoleReceiver);
	}
}
