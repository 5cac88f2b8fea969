/*
 * Shows the logged-in user's profile and sends single-field updates to the server. onCreate reads
 * the user id and hash from the application and requests the profile; PersionUserInfo fills the
 * views and reveals the hidden container on success. Clicks open the photo, province or
 * text-editor screens for a result. onActivityResult either posts an update through the setter Bll
 * with a reused callback (photo, area) or only writes the returned text into the view. Gender
 * changes post directly from onCheckedChanged. The update callbacks show toasts, patch the
 * application's login user and broadcast "userInfoChanged".
 */
package com.lorraria.juju.setter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.service.bitmap.FinalBitmap;
import com.lorraria.juju.service.imgcache.ImageCacheBll;
import com.lorraria.juju.utils.ImageHelper;
import com.valbevia.jujuplus.R;

import java.util.List;

/**
 * The activity is its own listener for every clickable view and both radio buttons, so onClick and
 * onCheckedChanged dispatch by comparing the source view with these fields.
 */
public class PersonalAct extends BaseAct implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Made invisible in initView and shown again only when PersionUserInfo gets code 1 with
	 * non-null data.
	 */
	private View scrollview_container = null;
	private RadioButton rbMen;
	private RadioButton rbWomen;
	private TextView tvTitle;
	private View vBack;
	private LinearLayout llytNickName;
	private TextView tvNickname;
	private LinearLayout llytSign;
	private EditText tvAccount;
	private TextView tvSign;
	private TextView tvDiqu;
	private ImageView ivTouxiang;
	
	/**
	 * One alpha animation instance shared by every view clicked in onClick.
	 */
	private Animation mAnimation;
	private LinearLayout llytIdCard;
	private LinearLayout llytCompany;
	private EditText etIdCard;
	private EditText etCompany;
	
	private MyApplicationMember app;
	/**
	 * Created once in onCreate and reused for every request of their kind, so the pending value
	 * each carries (newArea, newAuthorImage, newSex) is overwritten on each new post.
	 */
	private UpdateUserAreaCallBack areaCallBack;
	private UpdateUserImageCallBack imageCallBack;
	private UpdateUserSexCallBack sexCallBack;
	
	/**
	 * Codes for EditUserInfoAct results; the photo picker and province picker use the literal
	 * codes 1 and 2.
	 */
	public static final int REQUEST_CODE_EDIT_NICK_NAME = 1000;
	public static final int REQUEST_CODE_EDIT_SIGN = 1001;
	public static final int REQUEST_CODE_EDIT_IDCARD = 1002;
	public static final int REQUEST_CODE_EDIT_COMPANY = 1003;
	/**
	 * Copied from the application in onCreate and sent with the profile request and every update
	 * post.
	 */
	private String userId;
	private String hash;

	@Override
	protected void setContentViewId()
	{
		this.setContentView(R.layout.activity_personal);
	}
	
	/**
	 * Index 0 is passed as PositionX and index 1 as PositionY to the photo screen.
	 */
	private int[] mScreenWidthHeight;
	/**
	 * Built once in initView and reused on every avatar click: isSquare true plus the screen size.
	 */
	private Bundle mBundleForPhotoAct;

	@Override
	protected void initView()
	{
		scrollview_container = this.findViewById(R.id.scrollview_container);
		rbMen = (RadioButton)findViewById(R.id.personal_rb_men);
		rbWomen = (RadioButton)findViewById(R.id.personal_rb_women);
		tvTitle = (TextView)findViewById(R.id.titleact1_tv_title);
		vBack = findViewById(R.id.titleact1_llyt_back);
		llytNickName = (LinearLayout)findViewById(R.id.llyt_nickname);
		tvNickname = (TextView)findViewById(R.id.tv_nickname);
		tvAccount = (EditText)findViewById(R.id.personal_tv_account);
		llytSign = (LinearLayout)findViewById(R.id.llyt_sign);
		tvSign = (TextView)findViewById(R.id.tv_sign);
		tvDiqu = (TextView)findViewById(R.id.tv_area);
		etIdCard = (EditText)findViewById(R.id.personal_tv_idcard);
		etCompany = (EditText)findViewById(R.id.personal_tv_company);
		ivTouxiang = (ImageView)findViewById(R.id.personal_iv_touxiang);
		llytIdCard = (LinearLayout)findViewById(R.id.personal_llyt_idcard);
		llytCompany = (LinearLayout)findViewById(R.id.personal_llyt_company);
		
		mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
		
		tvTitle.setText("个人信息");
		vBack.setOnClickListener(this);
		ivTouxiang.setOnClickListener(this);
		tvDiqu.setOnClickListener(this);
		llytNickName.setOnClickListener(this);
		llytSign.setOnClickListener(this);
		
		llytIdCard.setOnClickListener(this);
		etIdCard.setOnClickListener(this);
		llytCompany.setOnClickListener(this);
		etCompany.setOnClickListener(this);
		
		mScreenWidthHeight = PhoneHelper.getDisplayMetrics(this);
		int x = mScreenWidthHeight[0];
		int y = mScreenWidthHeight[1];
		mBundleForPhotoAct = new Bundle();
		mBundleForPhotoAct.putBoolean("isSquare", true);
		mBundleForPhotoAct.putInt("PositionX", x);
		mBundleForPhotoAct.putInt("PositionY", y);
		
		// hidden until the user info has been loaded
		scrollview_container.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app = MyApplicationMember.getApplication();
		// loginUser must be set before this screen opens, or getUserId throws a
		// NullPointerException.
		userId = app.loginUser.getUserId();
		hash = app.loginHash;
		
		// The reply arrives in PersionUserInfo.onPostExecuted, which fills the views through
		// updateUserInfo.
		IAsyncTaskCallBack personalCallback = new PersionUserInfo(this, "正在加载中...");
		BllHelper.getInstance().getUserBll()
				.getUserInfo(personalCallback, userId, hash);
		
		imageCallBack = new UpdateUserImageCallBack(this, "正在更新头像...");
		areaCallBack = new UpdateUserAreaCallBack(this, "正在更新地区...");
		sexCallBack = new UpdateUserSexCallBack(this, "正在更新性别信息...");
	}
	
	/**
	 * Area: equal province and city show only the province, so "X"/"X" gives "X" and "A"/"B" gives
	 * "A B"; if either is null the area view keeps its text. Gender "1" checks the women button,
	 * any other non-null value checks men, null checks neither.
	 */
	public void updateUserInfo(User user)
	{
		tvNickname.setText(user.getNickName());
		tvAccount.setText(user.getAccount());
		tvSign.setText(user.getUserSign());
		if(user.getCity() != null && user.getProvince() != null)
		{
			if(user.getCity().equals(user.getProvince()))
			{
				tvDiqu.setText(user.getProvince());
			}
			else
			{
				tvDiqu.setText(user.getProvince() + " " + user.getCity());
			}
		}
		etIdCard.setText(user.getIdentityCard());
		etCompany.setText(user.getCompany());
		
		if(user.getGender() != null)
		{
			if(user.getGender().equals("1"))
			{
				rbWomen.setChecked(true);
			}
			else
			{
				rbMen.setChecked(true);
			}
		}
		
		// The download string is built from the view and the stored image name, then appended to
		// Configs.imgPath and loaded by FinalBitmap.
		String userImg = ImageHelper.getDownloadWHStr(ivTouxiang, user.getUserImg());
		FinalBitmap.create(PersonalAct.this).display(ivTouxiang, Configs.imgPath + userImg);
	}
	
	/**
	 * Tests nickname over 8, sign over 50 and area over 50 characters in that order; the first
	 * failure shows a toast and returns false without testing the rest. True only when all three
	 * pass.
	 */
	public boolean checkUpdate()
	{
		boolean okUpdate = false;
		int nickLen = tvNickname.getText().length();
		int signLen = tvSign.getText().length();
		int diquLen = tvDiqu.getText().length();
		if(nickLen > 8)
		{
			Toast.makeText(this, "昵称最多8个字！", Toast.LENGTH_SHORT).show();
		}
		else if(signLen > 50)
		{
			Toast.makeText(this, "简介最多50个字！", Toast.LENGTH_SHORT).show();
		}
		else if(diquLen > 50)
		{
			Toast.makeText(this, "地区最多100个字！", Toast.LENGTH_SHORT).show();
		}
		else
		{
			okUpdate = true;
		}
		return okUpdate;
	}

	@Override
	public void onClick(View v)
	{
		// Every click plays the shared animation first, including the back button.
		v.startAnimation(mAnimation);
		if(v == vBack)
		{
			this.finish();
		}
		else if(v == ivTouxiang)
		{	
			// Comes back to onActivityResult as request code 1 with a "photoPath" extra.
			this.startActivityForResult(PhotoFloatDialogAct.class, mBundleForPhotoAct, 1);
		}
		else if(v == tvDiqu)
		{
			// Comes back as request code 2 with the chosen area in the "diqu" extra.
			this.startActivityForResult(SelectProvinceAct.class, null, 2);
		}
		else if(v == llytNickName)
		{
			// Editor extras: whether an empty value is allowed, the current text, and a value type
			// (1 nickname, 2 sign, 3 id card, 4 company). Nickname is the only one that disallows
			// empty input.
			Bundle bundle = new Bundle();
			bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", false);
			bundle.putString("ReceiveDataKey_OldValue", tvNickname.getText().toString());
			bundle.putInt("ReceiveDataKey_ValueType", 1);
			this.startActivityForResult(EditUserInfoAct.class, bundle, REQUEST_CODE_EDIT_NICK_NAME);
		}
		else if(v == llytSign)
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
			bundle.putString("ReceiveDataKey_OldValue", tvSign.getText().toString());
			bundle.putInt("ReceiveDataKey_ValueType", 2);
			this.startActivityForResult(EditUserInfoAct.class, bundle, REQUEST_CODE_EDIT_SIGN);
		}
		else if(v == llytIdCard || v == etIdCard)
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
			bundle.putString("ReceiveDataKey_OldValue", etIdCard.getText().toString());
			bundle.putInt("ReceiveDataKey_ValueType", 3);
			this.startActivityForResult(EditUserInfoAct.class, bundle, REQUEST_CODE_EDIT_IDCARD);
		}
		else if(v == llytCompany || v == etCompany)
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("ReceiveDataKey_AllowEmptyValue", true);
			bundle.putString("ReceiveDataKey_OldValue", etCompany.getText().toString());
			bundle.putInt("ReceiveDataKey_ValueType", 4);
			this.startActivityForResult(EditUserInfoAct.class, bundle, REQUEST_CODE_EDIT_COMPANY);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any exception, such as getExtras() returning null, is logged and shown with showError
		// instead of ending the activity.
		try
		{
			// Non-OK results are ignored for every request code.
			if(resultCode == android.app.Activity.RESULT_OK)
			{
				if(requestCode == 1)
				{
					String imgPath = data.getExtras().getString("photoPath");
					// A null or empty path skips the upload.
					if(imgPath != null && !imgPath.isEmpty())
					{
						// Kept so the callback can load the local bitmap for this path once the
						// server accepts it.
						imageCallBack.newAuthorImage = imgPath;
						// The image path goes in the first argument; the area and gender calls
						// pass "" there and fill only their own slot, with null elsewhere.
						BllHelper.getInstance()
								.getSetterBll()
								.postUpdateUserInfo(imageCallBack, imgPath, null, null, null, null, null, null, userId, hash);
					}
				}
				else if(requestCode == 2)
				{
					String diqu = data.getExtras().getString("diqu");
					// The area view changes only after a code-1 reply, in UpdateUserAreaCallBack.
					areaCallBack.newArea = diqu;
					BllHelper.getInstance()
							.getSetterBll()
							.postUpdateUserInfo(areaCallBack, "", null, null, diqu, null, null, null, userId, hash);
				}
				else if(requestCode == REQUEST_CODE_EDIT_NICK_NAME)
				{
					// For the four editor codes the new text is only set in the view; nothing is
					// posted here.
					tvNickname.setText(data.getStringExtra("ResultDataKey_NewUserInfo"));
				}
				else if(requestCode == REQUEST_CODE_EDIT_SIGN)
				{
					tvSign.setText(data.getStringExtra("ResultDataKey_NewUserInfo"));
				}
				else if(requestCode == REQUEST_CODE_EDIT_IDCARD)
				{
					etIdCard.setText(data.getStringExtra("ResultDataKey_NewUserInfo"));
				}
				else if(requestCode == REQUEST_CODE_EDIT_COMPANY)
				{
					etCompany.setText(data.getStringExtra("ResultDataKey_NewUserInfo"));
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}
	
	/**
	 * On code 1 replaces the application's login user with the returned User when it is non-null.
	 */
	public class UpdateUserInfoCallBacl extends AbsAsyncTaskCallBack<User>
	{	
		public UpdateUserInfoCallBacl(Activity context, String progressMsg)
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
			if(result != null)
			{
				if(result.getCode() == 1)
				{
					showToast("更新个人信息成功", false);
					User user = result.getData();
					if(user != null)
					{
						app.setLoginUser(user);
						
					}
				}
				else
				{
					showToast(result.getMessage(), false);
				}
			}
			else
			{
				showToast("更新个人信息失败！", false);
			}
		}
		
	}
	
	/**
	 * On code 1 it updates the local database row, the in-memory login user and the avatar view,
	 * then broadcasts "userInfoChanged".
	 */
	private class UpdateUserImageCallBack extends AbsAsyncTaskCallBack<User>
	{
		private String newAuthorImage = "";
		public UpdateUserImageCallBack(Activity context, String progressMsg)
		{
			super(context, progressMsg);
		}

		@Override
		public void onProgressing(Integer[] value)
		{
			
		}

		@Override
		public void onPreExecuted()
		{
			
		}

		@Override
		public void onPostExecuted(ResponseParam<User> result)
		{
			if(result != null)
			{
				if(result.getCode() == 1)
				{
					PersonalAct.this.showToast("更新头像成功", false);
				    String userAccount = MyApplicationMember.getApplication().loginUser.getAccount();
					FinalDb fb = FinalDb.create(PersonalAct.this, userAccount);
					// Single quotes in the account are doubled before going into the where clause,
					// so o'x becomes o''x.
					List<User> users = fb.findAllByWhere(User.class,"account='"+ String.valueOf(userAccount).replace("'", "''")+"'");
					if(users.size() > 0)
					{
						// Only the first matching row is updated; a code-1 reply is taken to carry
						// a non-null User.
						users.get(0).setUserImg(result.getData().getUserImg());
						fb.update(users.get(0));
					}
					MyApplicationMember.getApplication().getLoginUser().setUserImg(result.getData().getUserImg());
					Intent i = new Intent("userInfoChanged");
					PersonalAct.this.sendBroadcast(i);
					// Shows the local file the user picked rather than downloading the server
					// copy.
					Bitmap bitmap = ImageCacheBll.getLocalBitmap(PersonalAct.this, newAuthorImage);
					ivTouxiang.setImageBitmap(bitmap);
				}
				else
				{
					PersonalAct.this.showToast(result.getMessage(), false);
				}
			}
			else
			{
				PersonalAct.this.showToast("更新头像信息失败！", false);
			}
		}
	}
	
	/**
	 * Needs both a non-null result and non-null data, or load_data_fail is shown. The gender
	 * listeners are attached only after updateUserInfo, so its setChecked calls do not post a
	 * gender update.
	 */
	public class PersionUserInfo extends AbsAsyncTaskCallBack<User>
	{
		public PersionUserInfo(Activity context, String progressMsg)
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
			if(result != null)
			{
				Log.i("test", result.getCode() + " " + result.getData());
			}
			if(result != null && result.getData() != null)
			{
				if(result.getCode() == 1)
				{
					scrollview_container.setVisibility(View.VISIBLE);
					User user = result.getData();
					updateUserInfo(user);
					rbMen.setOnCheckedChangeListener(PersonalAct.this);
					rbWomen.setOnCheckedChangeListener(PersonalAct.this);
				}
				else
				{
					showToast(result.getMessage(), false);
				}
			}
			else
			{
				showToast(R.string.load_data_fail);
			}
		}
	}
	
	/**
	 * The area view is set from newArea, the value picked in the province screen, not from the
	 * server reply.
	 */
	public class UpdateUserAreaCallBack extends AbsAsyncTaskCallBack<User>
	{
		private String newArea = "";
		public UpdateUserAreaCallBack(Activity context, String progressMsg)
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
			if(result != null)
			{
				if(result.getCode() == 1)
				{
					showToast("更新地区信息成功", false);
					tvDiqu.setText(newArea);
				}
				else
				{
					showToast(result.getMessage(), false);
				}
			}
			else
			{
				showToast("更新地区信息失败！", false);
			}
		}
	}
	
	/**
	 * newSex is set before each post, but on success the gender stored in the login user is taken
	 * from the returned User.
	 */
	public class UpdateUserSexCallBack extends AbsAsyncTaskCallBack<User>
	{
		private String newSex = "";
		public UpdateUserSexCallBack(Activity context, String progressMsg)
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
			if(result != null)
			{
				if(result.getCode() == 1)
				{
					showToast("更新性别成功", false);
					MyApplicationMember.getApplication().getLoginUser().setGender(result.getData().getGender());
					Intent i = new Intent("userInfoChanged");
					PersonalAct.this.sendBroadcast(i);
				}
				else
				{
					showToast(result.getMessage(), false);
				}
			}
			else
			{
				showToast("更新性别失败！", false);
			}
		}
	}

	/**
	 * Only the button turning checked posts, and the one turning unchecked is ignored, so one
	 * toggle sends one request. Men maps to "0", women to "1", any other button would post "".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked)
		{
			String newSex = "";
			if(buttonView.getId() == rbMen.getId())
			{
				newSex = "0";
			}
			else if(buttonView.getId() == rbWomen.getId())
			{
				newSex = "1";
			}
			sexCallBack.newSex = newSex;
			BllHelper.getInstance()
					.getSetterBll()
					.postUpdateUserInfo(sexCallBack, "", null, null, null, newSex, null, null, userId, hash);
		}
	}
	
}
