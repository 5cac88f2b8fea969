/*
 * Shows the logged-in user's profile tab (name, gender icon, signature, head and blurred cover
 * image) and opens the screens behind its function rows. onCreate takes the current login user and
 * fills the page through bindPage, which is also called again from two places: after a head tap
 * fetches fresh details from the server through ContactsBll, and when a "userInfoChanged"
 * broadcast arrives. The receiver registered in initView is unregistered in onDestroy.
 * isRequestingService stops a second detail request from starting while one is pending.
 */
package com.lorraria.juju.users;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.juju.actions.MyActionSignAct;
import com.lorraria.juju.actions.MyActionsAct;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.setter.SetterAct;
import com.lorraria.juju.ui.MineActionInvitesListActivity;
import com.lorraria.juju.ui.MineUpgradeActivity;
import com.lorraria.juju.userbll.ContactsBll;
import com.lorraria.juju.utils.ImageHelper;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.PullScrollView;
import com.valbevia.jujuplus.R;

import java.util.List;

public class MinesAct extends BaseAct implements View.OnClickListener {
	private LinearLayout llytMyAction, llytFind, llytSet, llytMyInvite;// 我参加的活动,功能区
	private LinearLayout llytActionSign;// 活动签到
	private LinearLayout mUpgradeLl;//升级引导
	private ImageView ivMyAction, ivFind, ivSet,ivMyInvite,ivGender;// 活动 我参加的活动,功能区
	private ImageView ivCover;// 封面图
	private CircleImageView civHead;// 个人头像
	private TextView tvUserName, tvBrifDesc;// 个人姓名,简介
	private TextView tvMyAction, tvMyInvite,tvFind, tvSet;// 活动 我参加的活动,功能区
	private Animation mAnimation;// 透明动画
	private PullScrollView mScrollView;
	/**
	 * Taken from the application's loginHash and passed as the last argument of getUserDetail; it
	 * stays "" when no user is logged in.
	 */
	private String mHash = "";
	private FinalBitmap mFinalBitmap;
	/**
	 * Set when a head tap starts a request and cleared only in
	 * GetUserDetailCallBack.onPostExecute, so taps are ignored until a response arrives.
	 */
	private boolean isRequestingService = false;// 标识是否正在进行服务调用

	private User mLoginUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Puts this instance in slot 3 of the tab host's shared subActivities array, replacing
			// whatever was there.
			MainPageTabHostAct.subActivities[3] = this;
			
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			mFinalBitmap = FinalBitmap.create(this);
			
			// With a null user nothing is bound and the views keep their layout defaults.
			mLoginUser = checkUserLoginStatus();
			if(mLoginUser != null){
				mHash = MyApplicationMember.getApplication().loginHash;
				bindPage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(),e);
		}
	}

	@Override
	protected void setContentViewId() {
		setContentView(R.layout.activity_mines);
	}

	@Override
	protected void initView() {
		// Any "userInfoChanged" broadcast makes the page reload the login user from the
		// application and rebind; this registration is undone in onDestroy.
		IntentFilter filter = new IntentFilter("userInfoChanged");
		registerReceiver(receiver, filter);
		mScrollView = (PullScrollView) findViewById(R.id.personal_scrollView);
		ivCover = (ImageView) findViewById(R.id.minesact_iv_cover);
		tvUserName = (TextView) findViewById(R.id.minesact_tv_username);
		civHead = (CircleImageView) findViewById(R.id.minesact_civ_head);
		ivGender = (ImageView) findViewById(R.id.minesact_iv_gender);
		tvBrifDesc = (TextView) findViewById(R.id.minesact_tv_brifdes);

		llytMyAction = (LinearLayout) findViewById(R.id.minesact_llyt_myaction);
		llytMyInvite = (LinearLayout) findViewById(R.id.minesact_llyt_myinvite);
		llytFind = (LinearLayout) findViewById(R.id.minesact_llyt_find);
		llytSet = (LinearLayout) findViewById(R.id.minesact_llyt_set);

		ivMyAction = (ImageView) findViewById(R.id.minesact_iv_myaction);
		ivFind = (ImageView) findViewById(R.id.minesact_iv_find);
		ivSet = (ImageView) findViewById(R.id.minesact_iv_set);

		tvMyAction = (TextView) findViewById(R.id.minesact_tv_myaction);
		tvMyInvite = (TextView) findViewById(R.id.minesact_tv_myinvite);
		tvFind = (TextView) findViewById(R.id.minesact_tv_find);
		tvSet = (TextView) findViewById(R.id.minesact_tv_set);
		llytActionSign=(LinearLayout) findViewById(R.id.minesact_llyt_actionsign);
		mUpgradeLl = (LinearLayout)findViewById(R.id.minesact_llyt_upgrade);

		civHead.setOnClickListener(this);
		llytMyAction.setOnClickListener(this);
		llytMyInvite.setOnClickListener(this);
		llytFind.setOnClickListener(this);
		llytSet.setOnClickListener(this);
		llytActionSign.setOnClickListener(this);
		mUpgradeLl.setOnClickListener(this);
		// The cover image becomes the pull scroll view's header, the same view that bindPage later
		// blurs.
		mScrollView.setHeader(ivCover);
	}

	@Override
	public void onClick(View v) {
		try {
			// Head tap: reloads the profile from the server instead of opening a screen; the
			// result is handled by GetUserDetailCallBack.
			if (v == civHead) {
				if(mLoginUser != null){
					if(!isRequestingService){
						isRequestingService = true;
						// 获取用户信息
						String userId = mLoginUser.getUserId();
						
						IAsyncTaskCallBack<Integer, ResponseParam<User>> callBack = new GetUserDetailCallBack();
						
						ContactsBll userBll = new ContactsBll(this);
						userBll.getUserDetail(callBack, userId,"", mHash);
						
					}
				}
			}else if (v == llytMyAction) {
				// Each function row plays the shared alpha animation before launching its screen.
				llytMyAction.startAnimation(mAnimation);
				Bundle bundle = new Bundle();
				// Unlike the head branch, this reads mLoginUser without a null check; a null
				// throws here and is only logged by the catch below.
				bundle.putString("userId", mLoginUser.getUserId());
				startActivity(MyActionsAct.class, bundle, false);
			}else if (v == llytMyInvite) {
				llytMyInvite.startAnimation(mAnimation);
				startActivity(MineActionInvitesListActivity.class, false);
			} 
			else if (v == llytFind) {
				llytFind.startAnimation(mAnimation);
				startActivity(RecommendNewAct.class, false);
			}else if (v == llytSet) {
				llytSet.startAnimation(mAnimation);
				startActivity(SetterAct.class, false);
			}else if(v==llytActionSign){
				llytActionSign.startAnimation(mAnimation);
				startActivity(MyActionSignAct.class,false);
			}else if (v == mUpgradeLl) {
				// The upgrade row launches without the animation the other rows play.
				startActivity(MineUpgradeActivity.class, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(),e);
		}
	}

	/**
	 * Handles the head-tap detail request; it runs on the same activity and writes mLoginUser and
	 * isRequestingService directly.
	 */
	private class GetUserDetailCallBack implements IAsyncTaskCallBack<Integer, ResponseParam<User>>{

		@Override
		public void onPreExecute() {
				
		}

		@Override
		public void onPostExecute(ResponseParam<User> result) {
			try{
				// Cleared first so a failed or empty response still allows the next head tap.
				isRequestingService = false;
				if (result != null) {
										
					if (result.getCode() == 1) {
						User user = result.getData();
						if(user !=  null){
							// 保留当前登录用户的公司列表
							
							List<Group> companyList = MyApplicationMember.getApplication().loginUser.getCompanyList();
							user.setCompanyList(companyList);
							
							// Storing it in the application means later broadcast-driven rebinds
							// read this same object.
							MyApplicationMember.getApplication().setLoginUser(user);
							
							mLoginUser = user;
							
							bindPage();
						}
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				LogHelper.log(e.getMessage(),e);
				showError(e.getMessage());
			}
		}

		@Override
		public void onProgress(Integer[] value) {
			
		}
		
	}
	
	/**
	 * Fills the views from mLoginUser; does nothing when it is null, so both the initial bind and
	 * each refresh depend on the user being set beforehand.
	 */
	private void bindPage(){
		
		if(mLoginUser != null){
			tvUserName.setText(mLoginUser.getNickName() == null ? "":mLoginUser.getNickName());
			String genderString = mLoginUser.getGender();
			// Gender "1" and "0" each map to a drawable; empty or any other value clears the icon,
			// e.g. "2" shows nothing.
			if(TextUtils.isEmpty(genderString)){
				ivGender.setImageBitmap(null);
			}else if(genderString.equals("1")){
				ivGender.setImageResource(R.drawable.contacts_woman);
			}else if(genderString.equals("0")){
				ivGender.setImageResource(R.drawable.contacts_man);
			}else{
				ivGender.setImageBitmap(null);
			}
			
			String userSign = mLoginUser.getUserSign();
			if(TextUtils.isEmpty(userSign)){
				userSign = "这家伙很懒，啥都没说";
			}
			tvBrifDesc.setText("简介:" + userSign);
			
			// Decoded on every bind and used as both the loading and the failure image for the
			// head and the cover.
			Bitmap defaultContact = BitmapFactory.decodeResource(getResources(), R.drawable.default_contact);
			
			String userImg = mLoginUser.getUserImg();
			mFinalBitmap.display(civHead,Configs.imgPath+userImg,defaultContact,defaultContact);
			mFinalBitmap.display(ivCover,Configs.imgPath+userImg,defaultContact,defaultContact);
			
			// The blur needs the cover's rendered pixels, so it waits for the next pre-draw pass
			// instead of running now.
			ivCover.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

				@Override
				public boolean onPreDraw() {
					// The listener removes itself first so the blur runs once per bindPage call;
					// returning true lets that frame draw.
					ivCover.getViewTreeObserver().removeOnPreDrawListener(this);
					ivCover.buildDrawingCache();
					Bitmap bmp = ivCover.getDrawingCache();
					ImageHelper.blur(MinesAct.this,bmp, ivCover, 8);
					return true;
				}
			});
		}
		
	}
	
	/**
	 * Rebinds from the application's current login user, not from the intent, so a sender only
	 * needs to update that user before broadcasting.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			mLoginUser = MyApplicationMember.getApplication().getLoginUser();
			bindPage();
		}
	}; 

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in initView; skipping it would keep this activity referenced
		// by the registered receiver.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
}
