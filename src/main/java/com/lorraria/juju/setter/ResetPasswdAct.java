/*
 * Changes the logged-in user's password and then forces a fresh login. onClick validates the three
 * fields with checkParams and posts the old and new password with the user id and hash. On a
 * code-1 reply UpdatePwdCallBack calls exitLogin, which blanks the stored last-login entry except
 * its first part, clears the application's login state, logs out of chat, closes screens and opens
 * LoginActivity.
 */
package com.lorraria.juju.setter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.ScreenManager;
import com.lorraria.juju.im.ChatManager;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.jujuplus.R;

/**
* 修改密码界面
 */

public class ResetPasswdAct extends BaseAct implements View.OnClickListener
{
	private View vBack;
	private TextView tvTitle;
	private EditText oldPassWord = null;
	private EditText newPassWord = null;
	private EditText reNewPassWord = null;
	/**
	 * The submit button (id ok); clicking it validates and posts the change.
	 */
	private Button btnGetRecoverCode;
	private Animation mAnimation;
	private MyApplicationMember app = null;
	
	/**
	 * Also fetches the application and the shared click animation here, so both exist before
	 * onClick runs.
	 */
	@Override
	protected void setContentViewId()
	{
		this.setContentView(R.layout.activity_resetpasswd);
		app = (MyApplicationMember) this.getApplication();
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
	}
	
	@Override
	protected void initView()
	{
		vBack = findViewById(R.id.titleact1_llyt_back);
		tvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
		oldPassWord = (EditText)findViewById(R.id.oldpassword);
		newPassWord = (EditText)findViewById(R.id.new_password);
		reNewPassWord = (EditText)findViewById(R.id.new_password2);
		btnGetRecoverCode = (Button)findViewById(R.id.ok);
		
		tvTitle.setText(R.string.resetpwd_title);
		vBack.setOnClickListener(this);
		btnGetRecoverCode.setOnClickListener(this);
	}
	
	/**
	 * Checks in order and stops at the first failure with a toast: old empty, old length outside 6
	 * to 12, new empty, new length outside 6 to 12, confirm empty, confirm outside 6 to 12, new
	 * differs from confirm. For example an old password of 3 characters fails the second check.
	 */
	private boolean checkParams()
	{	
		boolean flag = true;
		String oldPassWordTx = oldPassWord.getText().toString();
		String newPassWordTx = newPassWord.getText().toString();
		String reNewPassWordTx = reNewPassWord.getText().toString();
		if(oldPassWordTx == null || oldPassWordTx.length()<1)
		{
			Toast.makeText(this, getResources().getString(R.string.old_pwd_null), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		else if(oldPassWordTx.length()<6 || oldPassWordTx.length()>12)
		{
			Toast.makeText(this, getResources().getString(R.string.old_pwdnum_length_null), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		else if(newPassWordTx == null  || newPassWordTx.length()<1)
		{
			Toast.makeText(this, getResources().getString(R.string.new_pwd_null), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		else if(newPassWordTx.length()<6 || newPassWordTx.length()>12)
		{
			Toast.makeText(this, getResources().getString(R.string.new_pwdnum_length_null), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		else if(reNewPassWordTx == null  || reNewPassWordTx.length()<1)
		{
			Toast.makeText(this, getResources().getString(R.string.pwd_null), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		else if(reNewPassWordTx.length()<6 || reNewPassWordTx.length()>12)
		{
			Toast.makeText(this, getResources().getString(R.string.pwdnum_length_null), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		else if(!newPassWordTx.equals(reNewPassWordTx))
		{
			Toast.makeText(this, getResources().getString(R.string.pwd_different), Toast.LENGTH_SHORT).show();
			flag = false;
		}
		return flag;
	}

	@Override
	public void onClick(View v)
	{
		v.startAnimation(mAnimation);
		if(v == vBack)
		{
			finish();
		}
		else if(v == btnGetRecoverCode)
		{
			if(checkParams())
			{
				// Trimmed before sending, while checkParams measured the untrimmed text, so
				// surrounding spaces count toward the 6 to 12 limit.
				String oldPassword = oldPassWord.getText().toString().trim();
				String password = newPassWord.getText().toString().trim();
				String hash = app.loginHash;
				String userId = app.loginUser.getUserId();
				
				IAsyncTaskCallBack callBack = new UpdatePwdCallBack(this,"");
				BllHelper.getInstance().getSetterBll().postUpdatePwd(callBack, oldPassword, userId, hash, password);
			}
		}
	}
	
	/**
	 * For an entry with a comma, keeps the part before the first comma and writes the rest as the
	 * literals "null", " " and " ". An entry without a comma is written back unchanged.
	 */
	private void exitLogin()
	{
		try
		{
			//解除上次登录的托管登录
			PreferenceHelper help = new PreferenceHelper(this, null);
			String userNameAndPassword = help.getString("SharePreferenceKey_LoginAct_LastLoginUser");
			if (userNameAndPassword.length() > 0 && userNameAndPassword.contains(","))
			{
				String name = userNameAndPassword.split(",")[0];
				String password="null";
				String account=" ";
				String userId=" ";
				userNameAndPassword=name + "," + password + "," + account+","+userId;
			}
			help.putString("SharePreferenceKey_LoginAct_LastLoginUser",userNameAndPassword);
			MyApplicationMember applicationMember = MyApplicationMember.getApplication();
			// In-memory login state is cleared before chat logout and screen exit, and
			// LoginActivity is started last.
			applicationMember.loginUser = null;
			applicationMember.loginHash = "";
			//退出登录就推出输入聊天服务器
			ChatManager.getInstance().logOut();
			ScreenManager.getScreenManager().exit();
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}
	
	/**
	 * Code 1 shows update_password_success and logs out through exitLogin. Other codes show the
	 * server message, and a null result shows update_password_fail.
	 */
	public class UpdatePwdCallBack extends AbsAsyncTaskCallBack<User>
	{
		public UpdatePwdCallBack(Activity context, String progressMsg)
		{
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted()
		{
		}

		@Override
		public void onProgressing(Integer[] value)
		{	
		}
		
		@Override
		public void onPostExecuted(ResponseParam<User> result)
		{
			if (result == null)
			{
				Toast.makeText(ResetPasswdAct.this, R.string.update_password_fail, Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (result.getCode() == 1)
				{
					Toast.makeText(ResetPasswdAct.this, R.string.update_password_success, Toast.LENGTH_SHORT).show();
					exitLogin();
				}
				else
				{
					Toast.makeText(ResetPasswdAct.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
