/*
 * Launch screen with no visible content that sends the user to the guide or the main screen, and
 * handles re-login and exit requests sent to the running instance.
 */
package com.lorraria.juju.pub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lorraria.juju.actions.GuideAct;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.CommonAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.ui.LoginActivity;

public class IndexAct extends BaseAct{
	@Override
	protected void setContentViewId() {
		setContentView(new TextView(this));
	}

	@Override
	protected void initView() {
		try {
			SharedPreferences sp = getSharedPreferences("setting", MODE_PRIVATE);
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			int version = info.versionCode;
			// The key is the version code as a string, so version 12 reads "12". The guide
			// therefore shows again after each new version code until its flag is stored.
			boolean isReadGuide = sp.getBoolean(version + "", false);
			if (isReadGuide) {
				startActivity(CommonAct.class,true);
			}else{
				startActivity(GuideAct.class, true);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		try {
			if (intent != null) {
				Boolean isLogin = intent.getBooleanExtra(
						"relogin", false);
				// A "relogin" request opens the login screen without finishing this one.
				if (isLogin != null && isLogin) {
					// 用户在其他地方登陆
					startActivity(LoginActivity.class, false);
				} else {
				// A request carrying FLAG_ACTIVITY_CLEAR_TOP exits the app, and finish runs even
				// if exitApp throws.
				if ((Intent.FLAG_ACTIVITY_CLEAR_TOP & intent.getFlags()) != 0) {
					try {
						MyApplicationMember.getApplication().exitApp(
								);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					} finally {
						finish();
					}
				}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

}
