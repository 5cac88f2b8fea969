/*
 * Shows the privacy screen. Three slide switches mirror the logged-in user's user, group and
 * project flags, and three rows open BlackListAct in different modes. onCreate reads the flags
 * from the application's loginUser and turns each switch on only when its flag is "1", and only
 * then attaches listeners. Each switch change posts the user's current flags through the setter
 * business object, with the changed one replaced, and records in select which switch it was. The
 * UpdateSecretCallBack built for that request copies select, and on a success code writes that one
 * flag back from the returned User into the shared login user.
 */
package com.lorraria.juju.setter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

public class SecretAct  extends BaseAct implements View.OnClickListener{

	private TextView tvTitle;
	private View vBack;
	/**
	 * These are read in onCreate right after super.onCreate, so the setChecked calls there need
	 * them to be assigned already.
	 */
	private SlipButton swFriend,swGroup,swProject;
	
	private RelativeLayout rlytNotLookMyDynamic;//不让他看我的动态
	private RelativeLayout rlytNotLookHisDynamic;//我不看他的动态
	private RelativeLayout rlytBlackList;//黑名单
	
	private MyApplicationMember app;
	
	/**
	 * One alpha animation is shared by every clickable view in onClick, and each click restarts it
	 * on the clicked view.
	 */
	private Animation mAnimation;
	
	/**
	 * Records which switch sent the last request; each callback keeps its own copy of it when
	 * created, so it knows which flag to copy back.
	 */
	protected String select;
	protected String mLastUserFlag;
	
	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_secret);
	}
	
	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack=findViewById(R.id.titleact1_llyt_back);
		
		swFriend=(SlipButton) findViewById(R.id.secret_sw_friend);
		swGroup=(SlipButton) findViewById(R.id.secret_sw_group);
		swProject=(SlipButton) findViewById(R.id.secret_sw_project);
		
		rlytNotLookMyDynamic=(RelativeLayout) findViewById(R.id.bu_rang_ta_kan);//不让他看我的动态
		rlytNotLookHisDynamic=(RelativeLayout) findViewById(R.id.wo_bu_kan);//我不看他的动态
		rlytBlackList=(RelativeLayout) findViewById(R.id.rlyt_blacklist);//黑名单
		
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		
		vBack.setOnClickListener(this);
		rlytNotLookMyDynamic.setOnClickListener(this);
		rlytNotLookHisDynamic.setOnClickListener(this);
		rlytBlackList.setOnClickListener(this);
		
		tvTitle.setText("隐私");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// loginUser and loginHash on the application object are the shared state that each request
		// below reads and each successful reply updates.
		app=((MyApplicationMember)this.getApplication());
		
		User u=app.loginUser;
		
		String userFlag=u.getUserFlag();
		String groupflag=app.loginUser.getGroupFlag();
		String projectFlag=app.loginUser.getProjectFlag();
		
		swFriend.setVisibility(View.VISIBLE);//不让好友看我发的信息按钮的状态
		
		// A flag counts as on only when it equals "1". Null or any other value, such as "0",
		// leaves the switch off.
		if(userFlag!=null && userFlag.equals("1"))
			swFriend.setChecked(true);
		else
			swFriend.setChecked(false);
		
		if(groupflag!=null && groupflag.equals("1"))
			swGroup.setChecked(true);
		else
			swGroup.setChecked(false);
		
		if(projectFlag!=null && projectFlag.equals("1"))
			swProject.setChecked(true);
		else
			swProject.setChecked(false);
		
		// Listeners are attached only after the three initial states are set, so restoring the
		// stored flags cannot reach these listeners and send a request.
		swFriend.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {
			
			@Override
			public void onChanged(boolean checkState) {
				mLastUserFlag=app.getLoginUser().getUserFlag();
				String UserFlagS;
				
				if(checkState)
					UserFlagS="1";
				else
					UserFlagS="0";
				
				String groupflagS=app.loginUser.getGroupFlag();
				String userid=app.loginUser.getUserId();
				String hash=app.loginHash;
				
				// Must be set before the callback is created, because the callback keeps a copy
				// of this value.
				select="user";
				
				IAsyncTaskCallBack callBack=new UpdateSecretCallBack(SecretAct.this, "");
				
				// The request carries the stored group flag unchanged alongside the new user flag.
				// On success only the user flag is copied back.
				BllHelper.getInstance().getSetterBll().postUpdateUserInfo(callBack, UserFlagS, groupflagS, userid, hash);
			}
		});
		
		swGroup.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {
			
			@Override
			public void onChanged(boolean checkState) {
				String groupFlagS;
				
				if(checkState)
					groupFlagS="1";
				else
					groupFlagS="0";
				
				// The user flag is sent as currently stored, so the request repeats that value and
				// changes only the group flag.
				String userflagS=app.loginUser.getUserFlag();
				
				String userid=app.loginUser.getUserId();
				String hash=app.loginHash;
				
				// This is set before the callback is built, so the callback's own copy reads
				// "group".
				select="group";
				
				IAsyncTaskCallBack callBack=new UpdateSecretCallBack(SecretAct.this, "");
				
				BllHelper.getInstance().getSetterBll().postUpdateUserInfo(callBack, userflagS, groupFlagS, userid, hash);
			}
		});
		

		swProject.setOnChangedListener(new SlipButton.SlipButtonChangeListener() {
			
			@Override
			public void onChanged(boolean checkState) {
				String projectFlagS;
				
				if(checkState)
					projectFlagS="1";
				else
					projectFlagS="0";
				
				String userid=app.loginUser.getUserId();
				String hash=app.loginHash;
				
				select="project";
				
				IAsyncTaskCallBack callBack=new UpdateSecretCallBack(SecretAct.this, "");
				
				// This overload takes a sixth argument, the project flag. The user and group flags
				// are read fresh from the login user at call time.
				BllHelper.getInstance().getSetterBll().postUpdateUserInfo(callBack, app.loginUser.getUserFlag(), app.loginUser.getGroupFlag(), userid, hash, projectFlagS);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// The animation starts on whichever view was clicked, before the branch that handles it.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		}
		else if(v==rlytNotLookMyDynamic)
		{
			Intent intentBackList=new Intent();
			intentBackList.setClass(this, BlackListAct.class);
			// The type extra tells BlackListAct which list to open: 1 for this row, 2 for
			// rlytNotLookHisDynamic and 3 for rlytBlackList.
			intentBackList.putExtra("type", 1);
			startActivity(intentBackList);
		}
		else if(v==rlytNotLookHisDynamic)
		{
			Intent intentBackList=new Intent();
			intentBackList.setClass(this, BlackListAct.class);
			intentBackList.putExtra("type", 2);
			startActivity(intentBackList);
		}
		else if(v==rlytBlackList)
		{
			Intent intentBackList=new Intent();
			intentBackList.setClass(this, BlackListAct.class);
			intentBackList.putExtra("type", 3);
			startActivity(intentBackList);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		
		// The back key is handled on release. Finishing and returning true keeps it from also
		// reaching the superclass, and every other key goes to super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			
			flag = true;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		
		return flag;
	}

	/**
	 * This is an inner, non-static class, so it reads the activity's select and app fields at
	 * construction and when the reply arrives.
	 */
	public class UpdateSecretCallBack extends AbsAsyncTaskCallBack<User>
	{
		/**
		 * This is initialized as the object is built, so it holds select's value at construction.
		 * Example: flip the friend switch, then the group switch before the first reply arrives.
		 * The first callback still holds "user" and the second holds "group", so each reply
		 * updates its own flag.
		 */
		private final String mSelect = select;
		
		public UpdateSecretCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
			
		}

		@Override
		public void onProgressing(Integer[] value) {
			
		}

		@Override
		public void onPostExecuted(ResponseParam<User> result) {
			// Code 1 is treated as success. Any other code only shows the failure toast and leaves
			// every stored flag as it was.
			if(result.getCode()==1)
			{
				showToast("设置成功",false);
				
				// Only the flag this request was for is copied back, and it is taken from the User
				// in the reply rather than from the switch state.
				switch (mSelect) {
				case "project":
					app.getLoginUser().setProjectFlag(result.getData().getProjectFlag());
					break;
				case "user":
					app.getLoginUser().setUserFlag(result.getData().getUserFlag());
					break;
				case "group":
					app.getLoginUser().setGroupFlag(result.getData().getGroupFlag());
					break;
				}
			}
			else
			{
				showToast("设置失败",false);
			}
			
			result.getData();
		}
	}
}
