/*
 * Shows the signed-in member's profile and routes each field to an editor. It uses one of three
 * layouts: a circle privacy view, a personal profile or a company-member profile. setContentViewId
 * picks the layout from the intent extras and MyApplicationMember.isPersonal(), and initView binds
 * only the item views that layout holds. onCreate then fills them, either at once from the
 * GroupConfig passed in or through an async request whose callback calls the matching
 * updateUserInfo overload. Tapping an item starts an editor for a result, and onActivityResult
 * reloads the profile and, for request code 1, uploads a new head image.
 */
package com.lorraria.juju.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.dto.MemberConfig;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.TimeUtils;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupConfig;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.UrUserSystemConfig;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.UpdateConfig;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserConfig;
import com.lorraria.juju.pojo.users.UserEducationDTO;
import com.lorraria.juju.pojo.users.UserWorkDTO;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.service.imgcache.ImageCacheBll;
import com.lorraria.juju.setter.BindEmailAct;
import com.lorraria.juju.setter.BindNewPhoneAct;
import com.lorraria.juju.setter.EducationAct;
import com.lorraria.juju.setter.ExperienceAct;
import com.lorraria.juju.ui.view.MyListView;
import com.lorraria.juju.ui.view.PersonalInfoItemView;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the back view and the head image, and it also
 * declares the checked-change interface, which it does not act on.
 */
public class PersonalInfoActivity extends BaseAct implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private View vBack;
	private TextView tvTitle;
	/**
	 * Bound only by initItemView, so it stays null in the circle and company layouts.
	 */
	private PersonalInfoItemView mAgeItemView;

	/**
	 * The education and work lists; each shows a list that updateUserInfo fills and replaces the
	 * adapter for.
	 */
	private MyListView Lveducation;
	private MyListView Lvexperience;
	private InformationAdapter<UserEducationDTO> adapteredu;
	private InformationAdapter<UserWorkDTO> adapterexp;
	/**
	 * Backing lists handed to the adapters. The updateUserInfo overloads clear and refill them in
	 * place, and the click listeners index into them by list position.
	 */
	private List<UserEducationDTO> educations = new ArrayList<UserEducationDTO>();
	private List<UserWorkDTO> experiences = new ArrayList<UserWorkDTO>();
	/**
	 * Set only by PersionUserInfo on a successful personal load, so it stays null in company and
	 * circle mode and until the first load returns.
	 */
	private User MyUser;
	/**
	 * Read from the "groupcofig" intent extra and used only in circle mode to fill the screen in
	 * onCreate.
	 */
	private GroupConfig mGroupConfig;
	
	/**
	 * Static and reset to false each time setContentViewId runs, so it reflects the most recently
	 * created instance of this screen.
	 */
	public static boolean isCircleIn;
	
	/**
	 * Public static; replaced with an empty map on setup and then with the config from whichever
	 * load or circle payload arrives last.
	 */
	public static Map<String, UrUserSystemConfig> config;
	/**
	 * Public static; set only from the circle payload in updateUserInfo(GroupConfig).
	 */
	public static Group group;
	/**
	 * True for a personal account; it picks between the personal and company layouts and enables
	 * head-image editing.
	 */
	private boolean ispersonal;

	/**
	 * Looked up only outside circle mode; in circle mode it stays null, so onClick never matches
	 * it.
	 */
	private ImageView ivTouxiang;
	private PersonalInfoItemView mNameItemView;
	private PersonalInfoItemView mNickNameItemView;
	private PersonalInfoItemView mIntroItemView;

	private PersonalInfoItemView mIdcardItemView;
	private PersonalInfoItemView mHeightItemView;
	private PersonalInfoItemView mWeightItemView;
	private PersonalInfoItemView mNationalityItemView;
	private PersonalInfoItemView mDomicileItemView;
	private PersonalInfoItemView mSchoolItemView;
	private PersonalInfoItemView mPrefessionItemView;

	private PersonalInfoItemView mPhoneItemView;
	private PersonalInfoItemView mCompanyItemView;
	private PersonalInfoItemView mSexItemView;

	private PersonalInfoItemView mEmailItemView;
	private PersonalInfoItemView mJobItemView;
	private PersonalInfoItemView mContactItemView;
	private PersonalInfoItemView mFaceItemView;
	private PersonalInfoItemView mBirthplaceItemView;
	private PersonalInfoItemView mPostCodeItemView;
	private PersonalInfoItemView mBrithDayItemView;
	private PersonalInfoItemView mMarriedItemView;

	private PersonalInfoItemView mBloodItemView;
	private PersonalInfoItemView mAreaItemView;
	private PersonalInfoItemView mReMarkNameItemView;
	private PersonalInfoItemView mConstellationItemView;
	private PersonalInfoItemView mInterestItemView;

	/**
	 * Extras for PhotoFloatDialogAct: a square crop flag plus the screen size under PositionX and
	 * PositionY.
	 */
	private Bundle mBundleForPhotoAct;

	/**
	 * Screen metrics from PhoneHelper; index 0 is passed as PositionX and index 1 as PositionY.
	 */
	private int[] mScreenWidthHeight;

	/**
	 * InfoItemClickListener passes this code when opening the company editor (type 3);
	 * onActivityResult does not tell it apart from other codes.
	 */
	public static final int REQUEST_CODE_EDIT_NICK_NAME = 1000;
	/**
	 * Passed as the request code for the job editor (type 4).
	 */
	public static final int REQUEST_CODE_EDIT_SIGN = 1001;
	public static final int REQUEST_CODE_EDIT_IDCARD = 1002;
	/**
	 * Request code used by both list item listeners when opening the education and experience
	 * editors.
	 */
	public static final int REQUEST_CODE_EDIT_COMPANY = 1003;

	private String mUserId;
	/**
	 * Alpha animation that onClick starts on every clicked view, including the back view.
	 */
	private Animation mAnimation;
	/**
	 * Created once in onCreate and reused for every head-image upload; onActivityResult sets its
	 * newAuthorImage before each upload.
	 */
	private UpdateUserImageCallBack imageCallBack;

	/**
	 * Runs before the view is bound. It decides the mode flags and the layout that initView,
	 * onCreate and the click handlers all depend on, and it reads the login user id and hash once
	 * for later requests.
	 */
	@Override
	protected void setContentViewId() {
		// A fresh empty map, so an earlier screen's config is not seen before this screen's data
		// arrives.
		config = new HashMap<String, UrUserSystemConfig>();
		isCircleIn = false;
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			// With no extras, or without this key, the screen falls through to personal or company
			// mode.
			isCircleIn = extras.getBoolean("iscirclein", false);
			mGroupConfig = (GroupConfig) extras.getSerializable("groupcofig");
		}
		// 个人
		ispersonal = MyApplicationMember.isPersonal();
		// 圈内
		if(isCircleIn){
			// Circle mode takes priority: the personal or company choice only applies when the
			// screen is not opened from a circle.
			setContentView(R.layout.activity_circle_info);
		}else{
			// 企业
			if(ispersonal){
				setContentView(R.layout.activity_personal_info);
			}else{
				setContentView(R.layout.activity_company_info);
			}
		}
		// Cached here because onClick reuses the same animation for every click.
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		mUserId = AppHelper.getInstance().getLoginUserId();
		mHash = AppHelper.getInstance().getLoginHash();
	}

	/**
	 * Binds the title, back view and both lists, prepares the photo-picker extras and binds the
	 * item views for the chosen layout.
	 */
	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		Lveducation = (MyListView) findViewById(R.id.listview_education);
		Lvexperience = (MyListView) findViewById(R.id.listview_experience);
		// The adapters start empty and are replaced once data arrives, so both lists exist before
		// any load finishes.
		adapteredu = new InformationAdapter<UserEducationDTO>(
				PersonalInfoActivity.this, educations);
		Lveducation.setAdapter(adapteredu);
		adapterexp = new InformationAdapter<UserWorkDTO>(
				PersonalInfoActivity.this, experiences);
		Lvexperience.setAdapter(adapterexp);
		Lveducation.setOnItemClickListener(eduOnItem);
		Lvexperience.setOnItemClickListener(expOnItem);

		// The title starts as the profile title and is replaced with the privacy title in circle
		// mode.
		tvTitle.setText("个人资料");
		if(isCircleIn){
			tvTitle.setText("隐私");
		}else{
			ivTouxiang = (ImageView) findViewById(R.id.personal_iv_touxiang);
			if (ispersonal){
				ivTouxiang.setOnClickListener(this);
			}else{
				// Company members cannot change the head image, so the listener is removed;
				// onClick also checks ispersonal.
				ivTouxiang.setOnClickListener(null);	
			}
		}

		vBack.setOnClickListener(this);

		// 传入画图Activity，剪切图片的初始坐标位置与长宽
		mScreenWidthHeight = PhoneHelper.getDisplayMetrics(this);
		// The full screen size is passed as the crop start position to the photo activity.
		int x = mScreenWidthHeight[0];
		int y = mScreenWidthHeight[1];
		mBundleForPhotoAct = new Bundle();
		mBundleForPhotoAct.putBoolean("isSquare", true);
		mBundleForPhotoAct.putInt("PositionX", x);
		mBundleForPhotoAct.putInt("PositionY", y);
		
		// The init method must match the layout set in setContentViewId. findViewById returns null
		// for an id missing from the current layout, so calling setOnInfoItemClickListener on that
		// result would throw.
		if(isCircleIn){
			initGroupItemView();
		}else{
			// 个人或者企业
			if(ispersonal){
				initItemView();
			}else {
				initCompanyItemView();	
			}
		}
	}
	/**
	 * Binds the circle-layout items with their type codes for InfoItemClickListener. Item views
	 * not bound here stay null, so only these types can be clicked, and
	 * updateUserInfo(GroupConfig) writes only to these views.
	 */
	private void initGroupItemView() {
		
		// 姓名
		mNameItemView = (PersonalInfoItemView) findViewById(R.id.name_view);
		mNameItemView.setOnInfoItemClickListener(new InfoItemClickListener(7));
		// 国籍
		mNationalityItemView = (PersonalInfoItemView) findViewById(R.id.nationality_view);
		mNationalityItemView.setOnInfoItemClickListener(new InfoItemClickListener(
				12));
		
		// 体重
		mWeightItemView = (PersonalInfoItemView) findViewById(R.id.weight_view);
		mWeightItemView.setOnInfoItemClickListener(new InfoItemClickListener(11));

		// 身高
		mHeightItemView = (PersonalInfoItemView) findViewById(R.id.height_view);
		mHeightItemView.setOnInfoItemClickListener(new InfoItemClickListener(10));

		// 星座
		mConstellationItemView = (PersonalInfoItemView) findViewById(R.id.constellation_view);
		mConstellationItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(20));


		// 血型
		mBloodItemView = (PersonalInfoItemView) findViewById(R.id.blood_view);
		mBloodItemView.setOnInfoItemClickListener(new InfoItemClickListener(21));

		// 已婚
		mMarriedItemView = (PersonalInfoItemView) findViewById(R.id.married_view);
		mMarriedItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(22));

		// 职位
		mJobItemView = (PersonalInfoItemView) findViewById(R.id.job_view);
		mJobItemView.setOnInfoItemClickListener(new InfoItemClickListener(4));
		
		// 政治面貌
		mFaceItemView = (PersonalInfoItemView) findViewById(R.id.face_view);
		mFaceItemView.setOnInfoItemClickListener(new InfoItemClickListener(14));

		// 出生地
		mBirthplaceItemView = (PersonalInfoItemView) findViewById(R.id.birthplace_view);
		mBirthplaceItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(23));

		//身份证
		mIdcardItemView = (PersonalInfoItemView) findViewById(R.id.idcard_view);
		mIdcardItemView.setOnInfoItemClickListener(new InfoItemClickListener(9));
		
		// 国籍
		mNationalityItemView = (PersonalInfoItemView) findViewById(R.id.nationality_view);
		mNationalityItemView.setOnInfoItemClickListener(new InfoItemClickListener(
				12));

		// 住所
		mDomicileItemView = (PersonalInfoItemView) findViewById(R.id.domicile_view);
		mDomicileItemView.setOnInfoItemClickListener(new InfoItemClickListener(
				13));


		// 联系地址
		mContactItemView = (PersonalInfoItemView) findViewById(R.id.contact_view);
		mContactItemView.setOnInfoItemClickListener(new InfoItemClickListener(
				17));

		// 邮编
		mPostCodeItemView = (PersonalInfoItemView) findViewById(R.id.postcode_view);
		mPostCodeItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(25));

		// 联系电话
		mPhoneItemView = (PersonalInfoItemView) findViewById(R.id.phone_number_view);
		mPhoneItemView.setOnInfoItemClickListener(new InfoItemClickListener(15));

		// 电子邮箱
		mEmailItemView = (PersonalInfoItemView) findViewById(R.id.email_view);
		mEmailItemView.setOnInfoItemClickListener(new InfoItemClickListener(16));

		// 生日
		mBrithDayItemView = (PersonalInfoItemView) findViewById(R.id.birth_view);
		mBrithDayItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(26));
	}
	
	/**
	 * Binds the company-layout items. Remark name (type 19) and interest (type 24) are bound only
	 * here, and updateUserInfo(GroupMember) writes to the views bound here plus the head image.
	 */
	private void initCompanyItemView() {
		// 昵称
		mNickNameItemView = (PersonalInfoItemView) findViewById(R.id.nickname_view);
		mNickNameItemView.setOnInfoItemClickListener(new InfoItemClickListener(5));

		// 备注名称
		mReMarkNameItemView = (PersonalInfoItemView) findViewById(R.id.remark_view);
		mReMarkNameItemView.setOnInfoItemClickListener(new InfoItemClickListener(19));

		// 性别
		mSexItemView = (PersonalInfoItemView) findViewById(R.id.sex_view);
		mSexItemView.setOnInfoItemClickListener(new InfoItemClickListener(6));

		// 地区
		mAreaItemView = (PersonalInfoItemView) findViewById(R.id.area_view);
		mAreaItemView.setOnInfoItemClickListener(new InfoItemClickListener(0));

		// 个人签名
		mIntroItemView = (PersonalInfoItemView) findViewById(R.id.intro_view);
		mIntroItemView.setOnInfoItemClickListener(new InfoItemClickListener(18));
		

		// 国籍
		mNationalityItemView = (PersonalInfoItemView) findViewById(R.id.nationality_view);
		mNationalityItemView.setOnInfoItemClickListener(new InfoItemClickListener(
				12));

		// 体重
		mWeightItemView = (PersonalInfoItemView) findViewById(R.id.weight_view);
		mWeightItemView.setOnInfoItemClickListener(new InfoItemClickListener(11));

		// 身高
		mHeightItemView = (PersonalInfoItemView) findViewById(R.id.height_view);
		mHeightItemView.setOnInfoItemClickListener(new InfoItemClickListener(10));

		// 星座
		mConstellationItemView = (PersonalInfoItemView) findViewById(R.id.constellation_view);
		mConstellationItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(20));

		// 血型
		mBloodItemView = (PersonalInfoItemView) findViewById(R.id.blood_view);
		mBloodItemView.setOnInfoItemClickListener(new InfoItemClickListener(21));

		// 已婚
		mMarriedItemView = (PersonalInfoItemView) findViewById(R.id.married_view);
		mMarriedItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(22));

		// 职位
		mJobItemView = (PersonalInfoItemView) findViewById(R.id.job_view);
		mJobItemView.setOnInfoItemClickListener(new InfoItemClickListener(4));
		
		// 政治面貌
		mFaceItemView = (PersonalInfoItemView) findViewById(R.id.face_view);
		mFaceItemView.setOnInfoItemClickListener(new InfoItemClickListener(14));

		// 出生地
		mBirthplaceItemView = (PersonalInfoItemView) findViewById(R.id.birthplace_view);
		mBirthplaceItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(23));

		// 兴趣
		mInterestItemView = (PersonalInfoItemView) findViewById(R.id.interest_view);
		mInterestItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(24));

	}

	/**
	 * Binds the personal-layout items, the widest set. Age (8), school (1), profession (2) and
	 * company (3) are bound only here, and updateUserInfo(User) writes to every one of them.
	 */
	private void initItemView() {
		// 电子邮箱
		mEmailItemView = (PersonalInfoItemView) findViewById(R.id.email_view);
		mEmailItemView.setOnInfoItemClickListener(new InfoItemClickListener(16));
		
		// 已婚
		mMarriedItemView = (PersonalInfoItemView) findViewById(R.id.married_view);
		mMarriedItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(22));
		
		// 血型
		mBloodItemView = (PersonalInfoItemView) findViewById(R.id.blood_view);
		mBloodItemView.setOnInfoItemClickListener(new InfoItemClickListener(21));

		// 星座
		mConstellationItemView = (PersonalInfoItemView) findViewById(R.id.constellation_view);
		mConstellationItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(20));
		
		// 昵称
		mNickNameItemView = (PersonalInfoItemView) findViewById(R.id.nickname_view);
		mNickNameItemView.setOnInfoItemClickListener(new InfoItemClickListener(5));

		// 性别
		mSexItemView = (PersonalInfoItemView) findViewById(R.id.sex_view);
		mSexItemView.setOnInfoItemClickListener(new InfoItemClickListener(6));

		// 签名
		mIntroItemView = (PersonalInfoItemView)findViewById(R.id.intro_view);
		mIntroItemView.setOnInfoItemClickListener(new InfoItemClickListener(18));
		
		
		// 姓名
		mNameItemView = (PersonalInfoItemView) findViewById(R.id.name_view);
		mNameItemView.setOnInfoItemClickListener(new InfoItemClickListener(7));

		// 年龄
		mAgeItemView = (PersonalInfoItemView) findViewById(R.id.age_view);
		mAgeItemView.setOnInfoItemClickListener(new InfoItemClickListener(8));

		// 身份证
		mIdcardItemView = (PersonalInfoItemView) findViewById(R.id.idcard_view);
		mIdcardItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(9));

		// 身高
		mHeightItemView = (PersonalInfoItemView) findViewById(R.id.height_view);
		mHeightItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(10));

		// 体重
		mWeightItemView = (PersonalInfoItemView) findViewById(R.id.weight_view);
		mWeightItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(11));

		// 国籍
		mNationalityItemView = (PersonalInfoItemView) findViewById(R.id.nationality_view);
		mNationalityItemView.setOnInfoItemClickListener(new InfoItemClickListener(
				12));

		// 住所
		mDomicileItemView = (PersonalInfoItemView) findViewById(R.id.domicile_view);
		mDomicileItemView.setOnInfoItemClickListener(new InfoItemClickListener(
				13));

		// 政治面貌
		mFaceItemView = (PersonalInfoItemView) findViewById(R.id.face_view);
		mFaceItemView.setOnInfoItemClickListener(new InfoItemClickListener(14));

		// 联系电话
		mPhoneItemView = (PersonalInfoItemView) findViewById(R.id.phone_number_view);
		mPhoneItemView.setOnInfoItemClickListener(new InfoItemClickListener(15));

		// 电子邮箱
		mEmailItemView = (PersonalInfoItemView) findViewById(R.id.email_view);
		mEmailItemView.setOnInfoItemClickListener(new InfoItemClickListener(16));

		// 联系地址
		mContactItemView = (PersonalInfoItemView) findViewById(R.id.contact_view);
		mContactItemView.setOnInfoItemClickListener(new InfoItemClickListener(
				17));

		// 地区
		mAreaItemView = (PersonalInfoItemView) findViewById(R.id.area_view);
		mAreaItemView.setOnInfoItemClickListener(new InfoItemClickListener(0));

		// 学校
		mSchoolItemView = (PersonalInfoItemView) findViewById(R.id.school_view);
		mSchoolItemView.setOnInfoItemClickListener(new InfoItemClickListener(1));

		// 专业
		mPrefessionItemView = (PersonalInfoItemView) findViewById(R.id.prefession_view);
		mPrefessionItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(2));

		// 职业
		mJobItemView = (PersonalInfoItemView) findViewById(R.id.job_view);
		mJobItemView.setOnInfoItemClickListener(new InfoItemClickListener(4));

		// 公司
		mCompanyItemView = (PersonalInfoItemView) findViewById(R.id.company_view);
		mCompanyItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(3));

		// 邮编
		mPostCodeItemView = (PersonalInfoItemView) findViewById(R.id.postcode_view);
		mPostCodeItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(25));

		// 出生地
		mBirthplaceItemView = (PersonalInfoItemView) findViewById(R.id.birthplace_view);
		mBirthplaceItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(23));

		// 生日
		mBrithDayItemView = (PersonalInfoItemView) findViewById(R.id.birth_view);
		mBrithDayItemView
				.setOnInfoItemClickListener(new InfoItemClickListener(26));
	}


	/**
	 * Handles the personal profile load started by getUserInfoVe in onCreate and after an edited
	 * field returns.
	 */
	public class PersionUserInfo extends AbsAsyncTaskCallBack<UserConfig> {

		public PersionUserInfo(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onProgressing(java.lang.Integer... value) {
		}

		@Override
		public void onPostExecuted(ResponseParam<UserConfig> result) {
			// The null check on data comes before the code check, so a failure that carries no
			// data shows the generic load-failure text rather than the server message.
			Log.i("test", result.getCode() + " " + result.getData());
			if (result.getData() != null) {
				if (result.getCode() == 1) {
					UserConfig userConifg = result.getData();
					// MyUser is stored before the views are filled because the birthday picker and
					// the list listeners read it later.
					MyUser = userConifg.getUser();
					updateUserInfo(MyUser);
					config = userConifg.getConfig();
				} else {
					showToast(result.getMessage(), false);
				}

			} else {
				showToast(R.string.load_data_fail);
			}
		}
	}

	/**
	 * Handles the company-member load from getCircleMembersInfo. Unlike the personal callback it
	 * does not set MyUser, which matches the list listeners putting the user only in personal
	 * mode.
	 */
	public class CompanyUserInfo extends AbsAsyncTaskCallBack<MemberConfig> {

		public CompanyUserInfo(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onProgressing(java.lang.Integer... value) {

		}

		@Override
		public void onPostExecuted(ResponseParam<MemberConfig> result) {
			Log.i("test", result.getCode() + " " + result.getData());
			if (result.getData() != null) {
				if (result.getCode() == 1) {
					MemberConfig memberConifg = result.getData();
					// The GroupMember overload of updateUserInfo is chosen by the static type
					// here.
					GroupMember groupMember = memberConifg.getGroupMember();
					updateUserInfo(groupMember);
					config = memberConifg.getConfig();
				} else {
					showToast(result.getMessage(), false);
				}

			} else {
				showToast(R.string.load_data_fail);
			}

		}
	}

	/**
	 * Sends a partial user update built by the birthday picker; UpdateUserInfoCallBackl shows the
	 * result and reads mCalendar for the new date.
	 */
	private void requestUpdateData(UpdateConfig updateConfig) {

		IAsyncTaskCallBack callBack = new UpdateUserInfoCallBackl(this, "");
		BllHelper.getInstance().getSetterBll()
				.postUpdateUserInfo(callBack, updateConfig, mUserId);
	}

	// 把 "年/月/日" 格式的日期拆成整数数组
	private int[] getDate(String text) {
		// Splits a slash-separated day string such as "7/8/9" into {7, 8, 9}. With fewer than
		// three parts the missing slots stay 0, with more than three the loop overruns the array,
		// and a non-numeric part makes parseInt throw NumberFormatException.
		String[] strs = text.split("\\/");
		int[] dates = new int[3];
		for (int i = 0; i < strs.length; i++) {
			dates[i] = java.lang.Integer.parseInt(strs[i]);
		}
		return dates;
	}

	/**
	 * super.onCreate must come first: the code below reads isCircleIn, ispersonal, mUserId and the
	 * item views, which are only set once the layout setup has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(isCircleIn){
			// Circle data arrives with the intent, so the screen is filled right away without a
			// network request.
			updateUserInfo(mGroupConfig);
		}else{
			if(ispersonal){
				IAsyncTaskCallBack callBack = new PersionUserInfo(
						PersonalInfoActivity.this, "正在加载中...");
				// The login user id is passed twice, once as the requester and once as the profile
				// to read.
				BllHelper.getInstance().getUserBll()
						.getUserInfoVe(callBack, mUserId, mUserId);
			}else{
				IAsyncTaskCallBack callBack = new CompanyUserInfo(
						PersonalInfoActivity.this, "正在加载中...");
				// The company profile is read within the current group from
				// MyApplicationMember.getGroupId().
				BllHelper.getInstance().getCircleMemberBll()
						.getCircleMembersInfo(callBack, mUserId,mUserId, MyApplicationMember.getGroupId());
			}
		}
			
		// The upload callback is only used from onActivityResult, so creating it after the load
		// requests is enough.
		imageCallBack = new UpdateUserImageCallBack(this, "正在更新头像...");
	}

	/**
	 * The parameter shadows the field of the same name; whatever is passed in, whether the intent
	 * payload or an edit result, is what gets shown.
	 */
	private void updateUserInfo(GroupConfig mGroupConfig) {
		config = mGroupConfig.getConfig();
		group = mGroupConfig.getGroup();
		GroupMember member = mGroupConfig.getUser();
		// 姓名
		mNameItemView.setNameText(member.getRealName());
		// 身份证
		mIdcardItemView.setNameText(member.getIdentityCard());

		// 国籍
		mNationalityItemView.setNameText(member.getNation());

		// 体重
		mWeightItemView.setNameText(member.getWeight());

		// 身高
		mHeightItemView.setNameText(member.getHeight() + "");

		mConstellationItemView.setNameText(member.getConstellation());

		mBloodItemView.setNameText(member.getBloodType());

		// The marriage flag maps "0" to unmarried and "1" to married; any other value shows the
		// "secret" text.
		String marryflag = "";
		if (member.getMarryFlag().equals("0"))
			marryflag = "未婚";
		else if (member.getMarryFlag().equals("1"))
			marryflag = "已婚";
		else
			marryflag = "保密";
		mMarriedItemView.setNameText(marryflag);

		mJobItemView.setNameText(member.getWorks());

		// 政治面貌
		mFaceItemView.setNameText(member.getPolitical());

		// 出生地
		if (member.getBrithCity() != null
				&& member.getBrithProvince() != null) {
			// Both parts must be non-null. An empty city shows only the province, otherwise
			// "province city". If either part is null the view keeps its earlier text.
			if (member.getBrithCity().equals(""))
				mBirthplaceItemView.setNameText(member
						.getBrithProvince());
			else
				mBirthplaceItemView.setNameText(member.getBrithProvince()
						+ " " + member.getBrithCity());
		}

		// 住所
		mDomicileItemView.setNameText(member
				.getResidence());

		// 联系地址
		mContactItemView.setNameText(member.getAddress());

		// 邮编
		mPostCodeItemView
				.setNameText(member.getPostcode());

		// 联系电话
		mPhoneItemView.setNameText(member.getMobile());

		// 电子邮箱
		mEmailItemView.setNameText(member.getMailBox());

		// 生日
		Long birth = member.getBirthday();
		mBrithDayItemView
				.setNameText(TimeUtils.getDate(birth));

		
			// No "add" placeholder is appended here, unlike the User overload, so every row in
			// circle mode is a real record.
			educations.clear();
			experiences.clear();
			educations.addAll(member.getEducationList());
			experiences.addAll(member.getWorkList());
			// New adapters are built over the same lists, which rebinds both views to the refilled
			// contents.
			adapteredu = new InformationAdapter<UserEducationDTO>(
					PersonalInfoActivity.this, educations);
			Lveducation.setAdapter(adapteredu);
			adapterexp = new InformationAdapter<UserWorkDTO>(
					PersonalInfoActivity.this, experiences);
			Lvexperience.setAdapter(adapterexp);
	}

	/**
	 * Fills the personal layout from a User. It also rebuilds both lists, with an "add" row
	 * appended to each, and the list listeners rely on that row being last.
	 */
	public void updateUserInfo(User user) {
		// 头像
		String headUrl = ImageHelper.getDownloadWHStr(ivTouxiang,user.getUserImg());
		// The image path from ImageHelper is sized to ivTouxiang and prefixed with
		// Configs.imgPath; FinalBitmap loads it into the view.
		FinalBitmap.create(this).display(ivTouxiang, Configs.imgPath+headUrl);

		// 昵称
		mNickNameItemView.setNameText(user.getUserName());

		// 性别
		String gender = "";
		// Gender "0" shows male and "1" female; any other value shows the "secret" text.
		if (user.getGender().equals("0"))
			gender = "男";
		else if (user.getGender().equals("1"))
			gender = "女";
		else
			gender = "保密";
		mSexItemView.setNameText(gender);

		// 婚姻状态
		String marryflag = "";
		if (user.getMarryFlag().equals("0"))
			marryflag = "未婚";
		else if (user.getMarryFlag().equals("1"))
			marryflag = "已婚";
		else
			marryflag = "保密";
		mMarriedItemView.setNameText(marryflag);

		// 地址
		if (user.getCity() != null && user.getProvince() != null) {
			// When city equals province, for example both "X", the region is shown once as "X";
			// otherwise it shows "province city". If either part is null the view is left
			// unchanged.
			if (user.getCity().equals(user.getProvince()))
				mAreaItemView.setNameText(user.getProvince());
			else
				mAreaItemView.setNameText(user.getProvince() + " "
						+ user.getCity());
		}

		// 星座
		mConstellationItemView.setNameText(user.getConstellation());

		// 签名简介
		mIntroItemView.setNameText(user.getUserSign());

		// 学校
		mSchoolItemView.setNameText(user.getAcademy());

		// 专业
		mPrefessionItemView.setNameText(user.getSpecialty());

		// 职业
		mJobItemView.setNameText(user.getWorks());

		// 公司
		mCompanyItemView.setNameText(user.getCompany());

		// 姓名
		mNameItemView.setNameText(user.getRealName());

		// 年龄
		mAgeItemView.setNameText(user.getAge() + "");

		// 身份证
		mIdcardItemView.setNameText(user.getIdentityCard());

		// 身高
		mHeightItemView.setNameText(user.getHeight() + "");

		// 体重
		mWeightItemView.setNameText(user.getWeight());

		// 国籍
		mNationalityItemView.setNameText(user.getNation());

		// 住所
		mDomicileItemView.setNameText(user.getResidence());

		// 政治面貌
		mFaceItemView.setNameText(user.getPolitical());

		// 联系电话
		mPhoneItemView.setNameText(user.getMobile());

		// 联系地址
		mContactItemView.setNameText(user.getAddress());

		// 出生地
		if (user.getBrithCity() != null && user.getBrithProvince() != null) {
			// Birthplace uses a different rule from region: an empty city shows only the province,
			// while a city equal to the province is still shown twice.
			if (user.getBrithCity().equals(""))
				mBirthplaceItemView.setNameText(user.getBrithProvince());
			else
				mBirthplaceItemView.setNameText(user.getBrithProvince() + " "
						+ user.getBrithCity());
		}

		// 生日
		Long birth = user.getBirthday();
		// The birthday shown here is the format that case 26 later splits with getDate, so the two
		// must agree on slash separators.
		mBrithDayItemView.setNameText(TimeUtils.getDate(birth));

		// 邮编
		mPostCodeItemView.setNameText(user.getPostcode());

		// 血型
		mBloodItemView.setNameText(user.getBloodType());
		// 电子邮箱
		mEmailItemView.setNameText(user.getMailBox());

		// Both lists are refilled from the server copy, which drops any earlier placeholder rows
		// before new ones are added.
		educations.clear();
		experiences.clear();
		educations.addAll(user.getEducationList());
		experiences.addAll(user.getWorkList());
		// 列表末尾追加"新增"入口
		UserEducationDTO firstEdu = new UserEducationDTO();
		firstEdu.setSchoolName("增加教育经历");
		UserWorkDTO firstWork = new UserWorkDTO();
		firstWork.setCompany("增加工作经历");
		educations.add(firstEdu);
		experiences.add(firstWork);
		adapteredu = new InformationAdapter<UserEducationDTO>(
				PersonalInfoActivity.this, educations);
		Lveducation.setAdapter(adapteredu);
		adapterexp = new InformationAdapter<UserWorkDTO>(
				PersonalInfoActivity.this, experiences);
		Lvexperience.setAdapter(adapterexp);
	}

	/**
	 * Fills the company layout from a GroupMember. It writes to the head image and the views bound
	 * by initCompanyItemView, and the lists get no placeholder rows.
	 */
	public void updateUserInfo(GroupMember groupMember) {
		// 头像
		String headUrl = ImageHelper.getDownloadWHStr(ivTouxiang,groupMember.getUserImg());
		FinalBitmap.create(this).display(ivTouxiang, Configs.imgPath+headUrl);

		// 昵称
		mNickNameItemView.setNameText(groupMember.getNickName());

		// 性别
		String gender = "";
		if (groupMember.getGender().equals("0"))
			gender = "男";
		else if (groupMember.getGender().equals("1"))
			gender = "女";
		else
			gender = "保密";
		mSexItemView.setNameText(gender);

		// 地址
		if (groupMember.getCity() != null && groupMember.getProvince() != null) {
			if (groupMember.getCity().equals(groupMember.getProvince()))
				mAreaItemView.setNameText(groupMember.getProvince());
			else
				mAreaItemView.setNameText(groupMember.getProvince() + " "
						+ groupMember.getCity());
		}

		// 签名简介
		mIntroItemView.setNameText(groupMember.getUserSign());

		// 职业
		mJobItemView.setNameText(groupMember.getWorks());

		// 身高
		mHeightItemView.setNameText(groupMember.getHeight() + "");

		// 体重
		mWeightItemView.setNameText(groupMember.getWeight());

		// 国籍
		mNationalityItemView.setNameText(groupMember.getNation());

		// 政治面貌
		mFaceItemView.setNameText(groupMember.getPolitical());

		// 星座
		mConstellationItemView.setNameText(groupMember.getConstellation());

		// 血型
		mBloodItemView.setNameText(groupMember.getBloodType());

		// 出生地
		if (groupMember.getBrithCity() != null && groupMember.getBrithProvince() != null) {
			// Birthplace is shown once when city equals province and as "province city" otherwise,
			// the same rule as region in the User overload.
			if (groupMember.getBrithCity().equals(groupMember.getBrithProvince()))
				mBirthplaceItemView.setNameText(groupMember.getBrithProvince());
			else
				mBirthplaceItemView.setNameText(groupMember.getBrithProvince() + " "
						+ groupMember.getBrithCity());
		}

		// 婚姻状态
		String marryflag = groupMember.getMarryFlag().equals("0") ? "未婚"
				: groupMember.getMarryFlag().equals("1") ? "已婚" : "保密";
		mMarriedItemView.setNameText(marryflag);

		educations.clear();
		experiences.clear();
		educations.addAll(groupMember.getEducationList());
		experiences.addAll(groupMember.getWorkList());
		adapteredu = new InformationAdapter<UserEducationDTO>(
				PersonalInfoActivity.this, educations);
		Lveducation.setAdapter(adapteredu);
		adapterexp = new InformationAdapter<UserWorkDTO>(
				PersonalInfoActivity.this, experiences);
		Lvexperience.setAdapter(adapterexp);
	}

	/**
	 * Always returns true; nothing in the shown code changes isUpdate.
	 */
	public boolean checkUpdate() {
		boolean isUpdate = true;

		return isUpdate;
	}

	@Override
	public void onClick(View v) {
		// The animation runs before the branch, so every click, including ones that do nothing,
		// gives the same feedback.
		v.startAnimation(mAnimation);
		if (v == vBack) {
			finish();
		} else if (v == ivTouxiang && ispersonal) {
			// Request code 1 is the only code onActivityResult treats as a photo pick, reading the
			// "photoPath" extra from the result.
			startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 1);
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Everything runs inside one try block, so any exception is printed, logged and shown with
		// showError instead of crashing the activity.
		try{
			// Cancelled editors are ignored; only RESULT_OK leads to a refresh or an upload.
			if (resultCode == Activity.RESULT_OK) {
				if(isCircleIn){
					// 更新信息
					GroupConfig result = (GroupConfig) data.getExtras().getSerializable("result");
					updateUserInfo(result);
				}else{
					// 自动更新信息
					if(!ispersonal){
						IAsyncTaskCallBack callBack = new CompanyUserInfo(
								PersonalInfoActivity.this, "正在加载中...");
						BllHelper.getInstance().getCircleMemberBll()
								.getCircleMembersInfo(callBack, mUserId,mUserId, MyApplicationMember.getGroupId());
					}else {
						IAsyncTaskCallBack callBack = new PersionUserInfo(
								PersonalInfoActivity.this, "正在加载中...");
						BllHelper.getInstance().getUserBll()
								.getUserInfoVe(callBack, mUserId, mUserId);
					}
				}
			
			// 本地图片
			if (requestCode == 1) {
				String userimg = data.getExtras().getString("photoPath");
				// 个人图片
				System.out.println(userimg);
				// A null or empty path skips the upload; the reload above still runs.
				if (userimg != null && (!userimg.isEmpty())) {
					// The path is stored on the shared callback so that, after a successful
					// upload, it can show the local file without downloading it again.
					imageCallBack.newAuthorImage = userimg;
					BllHelper
							.getInstance()
							.getSetterBll()
							.postUpdateUserInfo(imageCallBack, userimg, null,
									null, null, null, null, null,
									mUserId, mHash);
				}
			}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	/**
	 * A no-op; nothing in this class reacts to checked-state changes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	/**
	 * Maps a numeric type code, given when each item view is bound, to the editor for that field.
	 * Most codes open EditUserInfoActivity with the current text as the old value. Phone, email
	 * and birthday open dedicated screens in personal mode outside a circle.
	 */
	private class InfoItemClickListener implements PersonalInfoItemView.InfoItemClickListener {

		/**
		 * Type code from 0 to 26; it selects the switch case and, from 5 upward, is also sent as
		 * ReceiveDataKey_ValueType.
		 */
		private int mType;

		public InfoItemClickListener(int type) {
			mType = type;
		}

		@Override
		public void onInfoItemClick(String text) {
			

			// Request codes here are 1000 plus the type for types 5 to 26. onActivityResult only
			// tells code 1 apart, so any of them just triggers the reload.
			switch (mType) {
			case 0:// 地区
				// 跳转维护页面
				Bundle bundle = new Bundle();
				// Every editor allows an empty value except the nickname in case 5.
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mAreaItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", 0);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1002);

				break;
			case 1:
				// 跳转维护页面
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mSchoolItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", 1);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1003);

				break;
			case 2:
				// 跳转维护页面
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mPrefessionItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", 2);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1004);
				break;
			case 3: // 公司
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mCompanyItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", 3);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						REQUEST_CODE_EDIT_NICK_NAME);
				break;
			case 4: // 职业
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mJobItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", 4);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						REQUEST_CODE_EDIT_SIGN);
				break;
			case 5: // 昵称
				bundle = new Bundle();
				// The nickname is the only field that may not be cleared.
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", false);
				bundle.putString("ReceiveDataKey_OldValue",
						mNickNameItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1005);
				break;
			case 6: // 性别
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mSexItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1006);
				break;
			case 7: // 姓名
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mNameItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1007);
				break;
			case 8: // 年龄
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mAgeItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1008);
				break;
			case 9: // 身份证
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mIdcardItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1009);
				break;
			case 10: // 身高
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mHeightItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1010);
				break;
			case 11: // 体重
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mWeightItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1011);
				break;
			case 12: // 国籍
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mNationalityItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1012);
				break;
			case 13: // 住所
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mDomicileItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1013);
				break;
			case 14: // 政治面貌
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mFaceItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1014);
				break;
			case 15: // 联系电话
				// A personal account outside a circle changes its phone through the binding
				// screen, which gets no old value; the method returns instead of falling through
				// to the generic editor.
				if(ispersonal && (!isCircleIn)){
					bundle = new Bundle();
					bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
					startActivityForResult(BindNewPhoneAct.class, bundle,
							1015);
					return;
					
				}
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mPhoneItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1015);
				break;
			case 16: // 电子邮箱
				// A personal account outside a circle goes to the email binding screen, which is
				// started without a request code, so no onActivityResult reload follows.
				if(ispersonal && (!isCircleIn)){
					startActivity(BindEmailAct.class, false);
						return;
				}
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mEmailItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1016);
				break;
			case 17: // 联系地址
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mContactItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1017);
				break;
			case 18: // 个人签名
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mIntroItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1018);
				break;
			case 19: // 备注名称
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mReMarkNameItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1019);
				break;
			case 20: // 星座
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mConstellationItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1020);
				break;
			case 21: // 血型
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mBloodItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1021);
				break;
			case 22: // 已婚
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mMarriedItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1022);
				break;
			case 23: // 出生地
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mBirthplaceItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1023);
				break;
			case 24: // 兴趣
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mInterestItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1024);
				break;
			case 25: // 邮编
				bundle = new Bundle();
				bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
				bundle.putString("ReceiveDataKey_OldValue",
						mPostCodeItemView.getNameText());
				bundle.putInt("ReceiveDataKey_ValueType", mType);
				startActivityForResult(EditUserInfoActivity.class, bundle,
						1025);
				break;
			case 26: // 生日
				if(ispersonal && (!isCircleIn)){
					// The picker needs the loaded profile's birthday; before PersionUserInfo has
					// set MyUser, a tap does nothing.
					if (MyUser == null)
						break;
					String date = TimeUtils.getDate(MyUser.getBirthday());
					// temp holds year, 1-based month and day from the displayed date; for "7/8/9"
					// the dialog opens on year 7, month index 7 (August) and day 9.
					final int[] temp = getDate(date);

					DatePickerDialog dialog = new DatePickerDialog(
							PersonalInfoActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								public void onDateSet(DatePicker view,
										int year, int monthOfYear, int dayOfMonth) {
									// The chosen date is kept in the mCalendar field because
									// UpdateUserInfoCallBackl reads it to show the new birthday
									// after the server accepts it.
									mCalendar = Calendar.getInstance();
									// clear() resets every field first, so only the chosen date
									// and the 23:59:59 time set below count, in the default time
									// zone.
									mCalendar.clear();
									// DatePickerDialog and Calendar both use 0-based months, so
									// monthOfYear is passed through unchanged.
									mCalendar.set(year, monthOfYear,
											dayOfMonth, 23, 59, 59);
									
									// Only the birthday is sent, in epoch milliseconds; the config
									// part of the update is an empty map.
									Map<String, Object> configparam = new HashMap<String, Object>();
									Map<String, Object> userparam = new HashMap<String, Object>();
									userparam.put("birthday", mCalendar.getTimeInMillis());
									UpdateConfig updateConfig = new UpdateConfig();
									updateConfig.setUserId(mUserId);
									updateConfig.setUser(userparam);
									updateConfig.setConfig(configparam);
									requestUpdateData(updateConfig);
								}
							}, temp[0], temp[1] - 1, temp[2]);
					dialog.show();
				}else{
					bundle = new Bundle();
					bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
					bundle.putString("ReceiveDataKey_OldValue",
							mBrithDayItemView.getNameText());
					bundle.putInt("ReceiveDataKey_ValueType", mType);
					startActivityForResult(EditUserInfoActivity.class, bundle,
							1026);
				}
				
				break;
			default:
				break;
			}
		}


	}

	/**
	 * Written only by the birthday picker before requestUpdateData is called, so the update
	 * callback never sees it unset.
	 */
	protected Calendar mCalendar;

	/**
	 * Opens the education editor for the tapped row. It is read-only in circle or company mode. In
	 * personal mode the last row is the placeholder appended by updateUserInfo(User), so it is
	 * flagged "ctreate" to start a new record, and MyUser goes along.
	 */
	AdapterView.OnItemClickListener eduOnItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UserEducationDTO education = educations.get(position);
			Bundle bundle = new Bundle();
			if(isCircleIn || (!ispersonal) ){
				bundle.putBoolean("etenable", false);
			}else{
				bundle.putBoolean("etenable", true);
				// This relies on the placeholder being last, which only the User overload
				// guarantees.
				if (position == educations.size() - 1)
					bundle.putBoolean("ctreate", true);
				bundle.putSerializable("user", MyUser);
			}
			bundle.putSerializable("education", (Serializable) education);
			// The editor returning OK triggers the profile reload in onActivityResult.
			startActivityForResult(EducationAct.class, bundle,
					REQUEST_CODE_EDIT_COMPANY);
		}
	};

	/**
	 * Same rules as eduOnItem for the work list: read-only in circle or company mode, last row as
	 * "create new" in personal mode, and a reload on OK.
	 */
	AdapterView.OnItemClickListener expOnItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UserWorkDTO experience = experiences.get(position);
			Bundle bundle = new Bundle();
			if(isCircleIn || (!ispersonal) ){
				bundle.putBoolean("etenable", false);
			}else{
				bundle.putBoolean("etenable", true);
				if (position == experiences.size() - 1)
					bundle.putBoolean("ctreate", true);
				bundle.putSerializable("user", MyUser);
			}
			bundle.putSerializable("experience", (Serializable) experience);
			startActivityForResult(ExperienceAct.class, bundle,
					REQUEST_CODE_EDIT_COMPANY);
		}
	};


	/**
	 * Handles the head-image upload. On success it updates the stored and in-memory login user,
	 * tells other screens via the "userInfoChanged" broadcast and shows the local file.
	 */
	private class UpdateUserImageCallBack extends AbsAsyncTaskCallBack<User> {
		/**
		 * The local file path of the image being uploaded; onActivityResult sets it before each
		 * upload.
		 */
		private String newAuthorImage = "";

		public UpdateUserImageCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {

		}

		@Override
		public void onPostExecuted(ResponseParam<User> result) {
			if (result != null) {
				if (result.getCode() == 1) {
					showToast("更新头像成功", false);
					String account = MyApplicationMember.getApplication()
							.loginUser.getAccount();
					// The local database is opened per account name, and the first row matching
					// that account gets the new image value from the server.
					FinalDb finalDb = FinalDb.create(PersonalInfoActivity.this,
							account);
					List<User> users = finalDb.findAllByWhere(User.class,
							"account='" + account + "'");
					if (users.size() > 0) {
						User loginUser = users.get(0);
						loginUser.setUserImg(result.getData().getUserImg());
						finalDb.update(loginUser);
					}
					// The in-memory login user is updated as well, so screens that read it see the
					// new image without reloading.
					MyApplicationMember.getApplication().getLoginUser()
							.setUserImg(result.getData().getUserImg());

					Intent i = new Intent("userInfoChanged");
					sendBroadcast(i);

					// The picked file is shown from local storage rather than from the server URL.
					Bitmap bitmap = ImageCacheBll
							.getLocalBitmap(PersonalInfoActivity.this,
									newAuthorImage);
					ivTouxiang.setImageBitmap(bitmap);
				} else {
					showToast(result.getMessage(), false);
				}
			} else {
				showToast("更新头像信息失败！", false);
			}
		}

		@Override
		public void onProgressing(java.lang.Integer... value) {

		}

	}

	/**
	 * Handles the birthday update sent by requestUpdateData. On success it broadcasts
	 * "userInfoChanged" and shows the date from mCalendar. MyUser is not changed here, so the
	 * picker's starting date comes from the last loaded profile.
	 */
	public class UpdateUserInfoCallBackl extends
			AbsAsyncTaskCallBack<UserConfig> {

		public UpdateUserInfoCallBackl(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
			
		}

		@Override
		public void onPostExecuted(ResponseParam<UserConfig> result) {
			if (result != null) {
				if (result.getCode() == 1) {
					Intent i = new Intent("userInfoChanged");
					sendBroadcast(i);
					// The displayed date comes from the local mCalendar rather than the server
					// reply.
					mBrithDayItemView.setNameText(TimeUtils.getDate(mCalendar
							.getTimeInMillis()));
					showToast("更新出生年月信息成功", false);
				} else {
					showToast(result.getMessage(), false);
				}
			} else {
				showToast("更新出生年月信息失败！", false);
			}
		}

		@Override
		public void onProgressing(java.lang.Integer... value) {
			
		}
	}
	
	/**
	 * On a successful profile update it stores the returned user as the login user through
	 * AppHelper; a success with no user data only shows the toast.
	 */
	public class UpdateUserInfoCallBacl extends AbsAsyncTaskCallBack<User> {

		public UpdateUserInfoCallBacl(Activity context, String progressMsg) {
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted() {
			
		}

		@Override
		public void onPostExecuted(ResponseParam<User> result) {
			if (result != null) {
				if (result.getCode() == 1) {
					showToast("更新个人信息成功", false);
					User user = result.getData();
					if(user != null){
						AppHelper.getInstance().setLoginUser(user);
					}	
				} else {
					showToast(result.getMessage(), false);
				}
			} else {
				showToast("更新个人信息失败！", false);
			}
		}

		@Override
		public void onProgressing(java.lang.Integer... value) {
			
		}
	}
}
