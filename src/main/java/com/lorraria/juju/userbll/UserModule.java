package com.lorraria.juju.userbll;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.EncryptTextHelper;
import com.valbevia.zdnstsdk.CModule;

import java.util.Map;

public class UserModule extends CModule {

	@Override
	public void onCreate(CModule cModule) {
		super.onCreate(cModule);
	}

	@Override
	public void onExit(CModule cModule) {
		super.onExit(cModule);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	@Override
	public String getActivity() {
		return this.checkLastLogin()?"com.lorraria.juju.pub.MainPageTabHostAct":"com.lorraria.juju.ui.LoginActivity";
	}
	private boolean checkLastLogin(){
		try {
			final Context context = this.getcApplication().getmContext();
			Context ctx1 = context.createPackageContext("com.valbevia.jujuplus",
	                Context.CONTEXT_IGNORE_SECURITY);
			SharedPreferences shared = ctx1.getSharedPreferences("appref.preference", Context.MODE_WORLD_READABLE+ Context.MODE_WORLD_WRITEABLE);
			String userName = "";
			String password = "";
			String account ="";
			String userId = "";
			String loginInfo = shared.getString("SharePreferenceKey_LoginAct_LastLoginUser", "");
			if (loginInfo.length()>0 && loginInfo.contains(",")) {
				// stored as "userName,password,account,userId"
				String[] loginInfos = loginInfo.split(",");
                    userName = loginInfos[0];
                    password = loginInfos[1];
                    account = loginInfos[2];
                    userId = loginInfos[3];
                    User user = new User();
                    user.setUserId(userId);
                    user.setAccount(account);
                    if (password != null) {
                        if (!password.isEmpty()) {
                            if (password.equals("null")) {
                                password = "";
                            } else {
                            	password = EncryptTextHelper.decrypt(loginInfos[1].trim());
                            }
                        } else {
                            password = "";
                        }
                    } else {
                        password = "";
                    }
                    if (userName.isEmpty() || password.isEmpty()) {
                    	return false;
                    }
                    else
                    {
                    	return true;
                    }
			}
			else
			{
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String getActivity(Map<String, Object> dicMap) {
		return super.getActivity(dicMap);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
