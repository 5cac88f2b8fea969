/*
 * Registers a new account by phone number, SMS verification code, password and nickname, then logs
 * the new user straight in. Tapping the resend label validates the phone number and calls
 * sendRegisterMsg. On success, AsyncGetRecoverCodeCallBack starts a background countdown that
 * posts messages to mHandler, which rewrites the label each second. An SMS receiver registered in
 * onCreate can fill the code field automatically. Tapping the register button runs checkParams and
 * then register; AsyncRegistCallBack chains a login request, and login() stores the user locally,
 * in the application object and in preferences before opening the main page.
 */
package com.lorraria.juju.users;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.AnimationHelper;
import com.lorraria.juju.common.BaseAct;
import com.lorraria.juju.common.DialogHelper;
import com.lorraria.juju.common.IAction2;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.common.SmsReceiver;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.im.ChatManager;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.RegisterInfo;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.EncryptTextHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ThreadPoolUtils;
import com.lorraria.juju.pojo.utils.Utils;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.view.CircleImageView;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;

import java.io.File;
import java.util.List;

/********************** 注册页面 ************************/
@SuppressLint("NewApi")
public class RegistAct extends BaseAct implements View.OnClickListener
{

	// 标题栏控件
	private View vBack;
	private TextView tvTitle;

	// 自己相关控件
	private CircleImageView civHead;
	/**
	 * Input fields whose trimmed text is validated by checkParams and then sent in the register
	 * request; the password field is read again after registration to log in.
	 */
	private EditText etPhonenum, etRecovercode, etPassword, etNickName;

	private TextView tvViteCode;
	private EditText etViteCode;
	/**
	 * Switching this on enables etViteCode and recolours its label, and switching it off disables
	 * the field; onCreate starts it unchecked.
	 */
	private SlipButton slpbtnViteCode;
	/**
	 * Disabled while a registration request is in flight and re-enabled either when validation
	 * fails or when AsyncRegistCallBack receives any result.
	 */
	private Button btnFinishLogin;
	// 重新发送恢复码
	private TextView tvResend;

	// 服务协议
	private TextView tvServiceAgreement;
	/**
	 * Must be checked for checkParams to pass; its listener only changes the register button's
	 * colours and never disables it.
	 */
	private ToggleButton tbtnServiceAgreement;

	// 验证码倒计时handler
	private Handler mHandler = null;
	// 闪光动画
	private Animation mAnimation;
	/**
	 * Local user table opened in onCreate; login() keeps at most one row per account in it.
	 */
	private FinalDb mFinalDbLogin;
	/**
	 * Seconds the resend label stays locked after a code has been sent.
	 */
	private static final int COUNTDOWN_TiME = 120;
	/**
	 * Remaining seconds, reset by startCountdown and decremented on a pool thread; its value also
	 * becomes each message's what code.
	 */
	private int mTimes = COUNTDOWN_TiME;

	// 头像图片路径
	private String mHeadImgUrlString = "";
	/**
	 * Set to the registered user's mobile number just before the follow-up login, then written
	 * into the saved last-login string.
	 */
	public String mUserName; // 用户名

	/**
	 * Trimmed text of the password field, captured at the same time as mUserName; login() stores
	 * it encrypted both in the database and in preferences.
	 */
	public String mPassword; // 密码

	/**
	 * Reads etPhonenum, tvResend and slpbtnViteCode, so those fields must already be bound when
	 * the super call returns.
	 */
	@Override
	protected void onCreate(Bundle bundle)
			{
		try
		{
			super.onCreate(bundle);
			
			// 闪光动画
			mAnimation = AnimationHelper.getNormalAlphaAnimation(this);
			// Opened once here and reused by every later call to login().
			mFinalDbLogin = FinalDb.create(this, Configs.usersDbName);
			
			// 如果传入了电话号码，则把电话号码填上
			Bundle bndl = getIntent().getExtras();
			// A caller may pass a "phonenum" extra to prefill the phone field.
			if (bndl != null)
			{
				String phoneNum = bndl.getString("phonenum");
				etPhonenum.setText(phoneNum);
			}
			// Created on the UI thread so that messages from the countdown thread are handled
			// where views may be touched. A what of -1 shows msg.obj as a toast, 0 means the
			// countdown has ended and re-enables the label, and any other value shows the
			// countdown text in msg.obj.
			mHandler = new Handler()
			{
				public void handleMessage(Message msg)
				{
					super.handleMessage(msg);
					if (msg.what == -1)
					{
						DialogHelper.getInstance(RegistAct.this).showToastLong(
								msg.obj.toString());
					} else if (msg.what == 0)
					{
						tvResend.setText(Html.fromHtml("获取"));
						tvResend.setClickable(true);
					} else
					{
						String showMsg = msg.obj.toString();
						tvResend.setText(Html.fromHtml(showMsg));
						tvResend.setClickable(false);
					}
				}
			};

			// 初始化后，验证码输入框输入不可编辑
			slpbtnViteCode.setChecked(false);
			// Before any code is requested the label already shows the full 120 seconds, but it
			// remains clickable.
			tvResend.setText(Html.fromHtml("获取(<font color=\"red\">" + mTimes
					+ "s</font>)"));
			// 注册短信广播
			IntentFilter intentFilter = new IntentFilter();
			// The system SMS-arrival broadcast; each message body reaches ReceiverSmsAction
			// through SmsReceiver.
			intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
			receiver = new SmsReceiver(new ReceiverSmsAction());
			// Paired with unregisterReceiver in onDestroy.
			registerReceiver(receiver, intentFilter);

		} catch (Exception ex)
		{
			// A setup failure is logged and shown to the user instead of crashing the screen.
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
			showError(ex);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the SMS receiver registered in onCreate before the activity is torn down.
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	@Override
	protected void setContentViewId()
	{
		setContentView(R.layout.activity_regist);
	}

	/* 初始化控件 */
	@Override
	protected void initView()
	{
		try
		{
			vBack = findViewById(R.id.titleact1_llyt_back);
			tvTitle = (TextView) findViewById(R.id.titleact1_tv_title);

			civHead = (CircleImageView) findViewById(R.id.registact_civ_head);
			etPhonenum = (EditText) findViewById(R.id.registact_et_phone);

			etRecovercode = (EditText) findViewById(R.id.registact_et_recovercode);
			etPassword = (EditText) findViewById(R.id.registact_et_pwd);
			etNickName = (EditText) findViewById(R.id.registact_et_nickname);

			tvViteCode = (TextView) findViewById(R.id.registact_tv_vite_code);
			etViteCode = (EditText) findViewById(R.id.registact_et_vitecode);
			btnFinishLogin = (Button) findViewById(R.id.registact_btn_registfinish_login);

			tvResend = (TextView) findViewById(R.id.registact_tv_resend_recover_code);

			slpbtnViteCode = (SlipButton) findViewById(R.id.registact_slpbtn_vite_code);

			tvServiceAgreement = (TextView) findViewById(R.id.registact_tv_service_agreement);
			tbtnServiceAgreement = (ToggleButton) findViewById(R.id.registact_tbtn_service_agreement);

			// Only changes the button's look; the agreement itself is enforced later by
			// checkParams.
			tbtnServiceAgreement
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked)
						{
							if (isChecked)
							{
								btnFinishLogin
										.setBackgroundResource(R.drawable.login_btn_selector);
								btnFinishLogin.setTextColor(Color.WHITE);
							} else
							{
								btnFinishLogin
										.setBackgroundResource(R.drawable.button_circle_red_1);
								btnFinishLogin.setTextColor(Color.BLACK);
							}
						}
					});

			// Checks the code's length whenever the field loses focus, before the form is
			// submitted.
			etRecovercode
					.setOnFocusChangeListener(new OnRecoverCodeLostFocus());
			vBack.setOnClickListener(this);
			tvTitle.setText(getString(R.string.regist));

			civHead.setOnClickListener(this);
			btnFinishLogin.setOnClickListener(this);
			tvResend.setOnClickListener(this);

			slpbtnViteCode
					.setOnChangedListener(new SlipButton.SlipButtonChangeListener()
					{

						@Override
						public void onChanged(boolean checkState)
						{
							if (checkState)
							{
								tvViteCode.setTextColor(getResources()
										.getColor(R.color.color_b6));
								etViteCode.setEnabled(true);
							} else
							{
								tvViteCode.setTextColor(getResources()
										.getColor(R.color.color_b2));
								etViteCode.setEnabled(false);
							}
						}
					});
			tvServiceAgreement.setOnClickListener(this);
		} catch (Exception ex)
		{
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
			showError(ex);
		}

	}
	private SmsReceiver receiver;
	/**
	 * Dispatches on the identity of the clicked view; every branch first plays the shared alpha
	 * animation.
	 */
	@Override
	public void onClick(View view)
	{
		try
		{
			// 按钮点击效果
			view.startAnimation(mAnimation);
			if (view == vBack)
			{
				finish();
			} else if (view == btnFinishLogin)
			{
				// 设置按钮不可以点击
				setRegistBtnClickable(false);
				// 检查界面填写信息是否合规
				if (checkParams())
				{
					String phonenum = etPhonenum.getText().toString().trim();
					String recovercode = etRecovercode.getText().toString()
							.trim();
					String pwd = etPassword.getText().toString().trim();
					String nickName = etNickName.getText().toString().trim();
					// An empty invite code is always sent, whatever has been typed into
					// etViteCode.
					String inviteCode = "";
					String deviceId = PhoneHelper.getDeviceId(this);
					File headimgFile = null;
					// The head image is optional; without a picked photo, null is passed as the
					// file.
					if (mHeadImgUrlString != null
							&& !mHeadImgUrlString.isEmpty())
					{
						headimgFile = new File(mHeadImgUrlString);
					}
					// The outcome arrives in AsyncRegistCallBack, which re-enables the button and
					// continues with the login.
					BllHelper
							.getInstance()
							.getRegistBll()
							.register(new AsyncRegistCallBack(this, ""),
									phonenum, nickName, pwd, recovercode,
									deviceId, inviteCode, headimgFile);
				} else
				{
					setRegistBtnClickable(true);
				}

			} else if (view == tvResend)
			{
				// 在判断获取到恢复码之前设置按钮为不可以点击
				tvResend.setClickable(false);
				// 判断手机号码的合法性
				if (checkMobileParams())
				{
					// Shown while the request is pending; the callback replaces it with the
					// countdown or with the plain retry text.
					tvResend.setText(Html
							.fromHtml("<font color=\"red\">获取中...</font>"));
					String phoneNum = etPhonenum.getText().toString();
					// AsyncGetRecoverCodeCallBack decides between starting the countdown and
					// unlocking the label again.
					BllHelper
							.getInstance()
							.getRegistBll()
							.sendRegisterMsg(
									new AsyncGetRecoverCodeCallBack(), "",
									phoneNum);
				} else
				{
					tvResend.setClickable(true);
				}
			} else if (view == tvServiceAgreement)
			{
				startActivity(ServiceAgreementAct.class, false);
			} else if (view == civHead)
			{
				// Asks the photo picker for a square image and passes the screen width and height
				// as the position. Request code 110 is matched in onActivityResult.
				Bundle bndl = new Bundle();
				int[] screenWidthHeight = PhoneHelper
						.getDisplayMetrics(RegistAct.this);
				int x = screenWidthHeight[0];
				int y = screenWidthHeight[1];
				bndl.putBoolean("isSquare", true);
				bndl.putInt("PositionX", x);
				bndl.putInt("PositionY", y);
				startActivityForResult(PhotoFloatDialogAct.class, bndl, 110);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();
			LogHelper.log(ex.getMessage(), ex);
			showError(ex);
		}

	}

	/* 开始倒数计时 */
	private void startCountdown()
	{
		// Resetting here lets each new send restart the full 120-second lock.
		mTimes = COUNTDOWN_TiME;
		ThreadPoolUtils.getInstance().execute(new Runnable()
		{
			@Override
			public void run()
			{
				// Each pass decrements first and then posts. With 120 seconds, the first message
				// carries what 119 and the text "119s". The last message carries what 0, so the
				// handler restores the "获取" label. The one-second sleep makes the whole lock last
				// about two minutes.
				while (mTimes > 0)
				{
					mTimes--;
					// A fresh Message is needed for each send because the handler takes ownership
					// of the one it receives.
					Message msg = new Message();
					msg.what = mTimes;
					msg.obj = "获取 (" + "<font color=\"red\">" + mTimes
							+ "s</font>)";
					mHandler.sendMessage(msg);
					try
					{
						Thread.sleep(1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Completes a login from the server's user data and hash. It starts the chat login through
	 * BaseAct.execute, using the account as both arguments. It then replaces the local user row,
	 * publishes the user and hash on the application object, saves the last-login string and opens
	 * the main page.
	 */
	public void login(User userInfo, String hash)
	{
		try
		{

			// 添加对对象的登录
			
			long a = System.currentTimeMillis();
			Log.e("LoginAct1", "登录结束，进入首页之前,开始=" + a);
			this.execute(new Runnable()
			{
				@Override
				public void run()
				{
					String account = userInfo.getAccount();
					ChatManager.getInstance().login(account, account);
				}
			});
		    
		    // 保存密码到本地
		    
		    userInfo.setPassword(EncryptTextHelper.encrypt(mPassword));
		    // The row id is the current time in milliseconds.
		    long id = Utils.getNowDate().getTime();
		    userInfo.setId(id);
		    
		    
		    // sqlEscapeString quotes the account, so characters such as an apostrophe inside it
		    // cannot break the WHERE clause.
		    String accountWhere = "account="
		            + DatabaseUtils.sqlEscapeString(String.valueOf(userInfo.getAccount()));
		    List<User> mListUsers = mFinalDbLogin.findAllByWhere(User.class,
		            accountWhere);
		    // Both branches end in a save; when rows already exist for the account they are
		    // deleted first, so the table keeps a single row for that account.
		    if(mListUsers!=null && mListUsers.size()>0){
			mFinalDbLogin.deleteByWhere(User.class,
				accountWhere);
			mFinalDbLogin.save(userInfo);
		    }else{
			mFinalDbLogin.save(userInfo);
		    }
		    
		    MyApplicationMember.getApplication().loginHash = hash;
		    MyApplicationMember.getApplication().setLoginUser(userInfo);
		    showToast("登录成功", true);
		    sendLoginBroadcase();

		    // 保存账号信息到本地
		    PreferenceHelper help = new PreferenceHelper(this, null);
		    String account = userInfo.getAccount();
		    String userId = userInfo.getUserId();
		    // The saved value is the comma-joined string
		    // "mobile,encryptedPassword,account,userId", for example "m,E,a,u".
		    String userInfoNew = new StringBuilder(String.valueOf(mUserName)).append(",")
			    .append(EncryptTextHelper.encrypt(mPassword)).append(",")
			    .append(account).append(",").append(userId).toString();
		    help.putString("SharePreferenceKey_LoginAct_LastLoginUser",
			    userInfoNew);
		    
		    startActivity(MainPageTabHostAct.class, true);
		} catch (Exception e)
		{
			e.printStackTrace();
			LogHelper.log(e.getMessage(), e);
			showError(e.getMessage());
		}
	}

	/* 验证手机号 */
	@SuppressLint("NewApi")
	private boolean checkMobileParams()
	{
		// Only the trimmed length is checked, not the characters. For example, "  12345 " trims to
		// 5 characters and fails, while any 11 characters pass.
		boolean formatSuccess = true;
		// 判断手机号输入是否合规
		etPhonenum.setError(null);
		String phonenum = etPhonenum.getText().toString().trim();
		if (phonenum.isEmpty())
		{
			formatSuccess = false;
			etPhonenum.setError(getString(R.string.phonenum_null));
			etPhonenum.requestFocus();
		} else if (phonenum.length() != 11)
		{
			formatSuccess = false;
			etPhonenum.setError(getString(R.string.phonenum_lenth_error));
			etPhonenum.requestFocus();
		}
		return formatSuccess;
	}

	/* 检查各个输入框输入内容是否合规 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean checkParams()
	{
		// The else-if chain stops at the first failing check, so at most one error is shown:
		// phone, code, password, nickname and then the agreement, in that order.
		boolean formatSuccess = true;
		// 依次判断手机号，验证码，密码，昵称输入是否合规
		etPhonenum.setError(null);
		etRecovercode.setError(null);
		etPassword.setError(null);
		etNickName.setError(null);
		String phonenum = etPhonenum.getText().toString().trim();
		String recovercode = etRecovercode.getText().toString().trim();
		String password = etPassword.getText().toString().trim();
		String nickName = etNickName.getText().toString().trim();
		if (phonenum.isEmpty())
		{
			formatSuccess = false;
			etPhonenum.requestFocus();
			etPhonenum.setError(getString(R.string.phonenum_null));
		} else if (phonenum.length() != 11)
		{
			formatSuccess = false;
			etPhonenum.requestFocus();
			etPhonenum.setError(getString(R.string.phonenum_lenth_error));
		} else if (recovercode.isEmpty())
		{
			formatSuccess = false;
			etRecovercode.requestFocus();
			etRecovercode.setError(getString(R.string.recovercode_empty));
		} else if (password.isEmpty())
		{
			formatSuccess = false;
			etPassword.requestFocus();
			etPassword.setError(getString(R.string.password_empty));
		} else if (password.length() < 6
				|| password.length() > 12)
		{
			formatSuccess = false;
			etPassword.requestFocus();
			etPassword.setError(getString(R.string.password_lenth_error));
		} else if (nickName.length() == 0
				|| nickName.length() > 8)
		{
			formatSuccess = false;
			etNickName.requestFocus();
			etNickName.setError(getString(R.string.nick_name_empty));
		} else if (!tbtnServiceAgreement.isChecked())
		{
			formatSuccess = false;
			Toast.makeText(this, R.string.user_agreement_does_not_accept,
					Toast.LENGTH_SHORT).show();
		}

		return formatSuccess;
	}

	/* 设置注册按钮是否可点击状态 */
	private void setRegistBtnClickable(boolean flag)
	{
		// Sets the enabled and clickable states together, so the button neither reacts to taps nor
		// appears active while a request is pending.
		if (flag)
		{
			btnFinishLogin.setEnabled(true);
			btnFinishLogin.setClickable(true);
		} else
		{
			btnFinishLogin.setEnabled(false);
			btnFinishLogin.setClickable(false);
		}
	}

	private class GetCircleSettingDetailCallBack extends
			AbsAsyncTaskCallBack<Group>
	{
		/**
		 * On code 1, opens CircleIndexActNew through the parent activity with request code 1111;
		 * any other code only toasts the server message.
		 */
		public GetCircleSettingDetailCallBack(Activity context,
				String progressMsg)
		{
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted()
		{

		}

		@Override
		public void onPostExecuted(ResponseParam<Group> result)
		{
			if (result != null)
			{
				if (result.getCode() == 1)
				{
					Group mGroup = result.getData();
					mGroup.getGroupType();
					Intent intent = new Intent();
					intent.setClass(RegistAct.this,
							CircleIndexActNew.class);
					Bundle bundle = new Bundle();
					bundle.putString("groupId", mGroup.getGroupId());
					getParent().startActivityForResult(intent, 1111);

				} else
				{
					showToast(result.getMessage(), false);
				}
			}
		}

		@Override
		public void onProgressing(Integer... values)
		{
		}
	}

	/* 设置获取验证码回调异步请求 */
	private class AsyncGetRecoverCodeCallBack implements
			IAsyncTaskCallBack<Integer, ResponseParam<Object>>
	{
		public AsyncGetRecoverCodeCallBack()
		{
		}

		@Override
		public void onPreExecute()
		{
		}

		@Override
		public void onProgress(Integer... values)
		{
		}

		/* 获取验证码结果处理 */
		@Override
		public void onPostExecute(ResponseParam<Object> result)
		{
			try
			{
				if (result != null)
				{
					// Code 1 means the server sent the SMS.
					if (result.getCode() == 1)
					{
						showToast("验证码已发送", true);
						// 发送短信之后结束按钮可点击状态，并开始计时
						tvResend.setClickable(false);
						startCountdown();
					} else
					{
						showToast(result.getMessage(), true);
						// On a server refusal the label is unlocked at once so the user can retry,
						// and no countdown starts.
						tvResend.setClickable(true);
						tvResend.setText(Html
								.fromHtml("<font color=\"red\">获取</font>"));
						// The "user already exists" reply is also attached as an error on the
						// phone field, pointing the user at the cause.
						if (result.getMessage().equals("该用户已存在"))
						{
							etPhonenum.setError(result.getMessage());
						}
					}

				} else
				{
					// A null result means no response was parsed; the user gets a generic failure
					// toast and may resend.
					showToast("发送验证码失败，请重发", true);
					tvResend.setClickable(true);
					tvResend.setText(Html
							.fromHtml("<font color=\"red\">获取</font>"));
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/* 设置注册回调异步请求 */
	private class AsyncRegistCallBack extends
			AbsAsyncTaskCallBack<RegisterInfo>
	{
		public AsyncRegistCallBack(Activity context, String progressMsg)
		{
			super(context, progressMsg);
		}

		@Override
		public void onPreExecuted()
		{

		}

		@Override
		public void onProgressing(Integer... values)
		{
		}

		/* 注册结果处理函数 */
		@Override
		public void onPostExecuted(ResponseParam<RegisterInfo> result)
		{
			try
			{
				// 结束后重新设置注册按钮为可点击状态
				setRegistBtnClickable(true);

				if (result != null)
				{

					// On code 1 a separate login request follows, using the new user's mobile
					// number and the password typed here.
					if (result.getCode() == 1)
					{
						showToast("注册成功", true);

						RegisterInfo registerInfo = result.getData();
						registerInfo.getInviteInfo();
						// 注册成功后,登入用户信息
						User loginUser = registerInfo.getUser();
						
						// The local IP address and device id are passed along with the credentials
						// to the login request.
						String localIpAddress = PhoneHelper.getLocalIpAddress();
						String mDeviceId = PhoneHelper.getDeviceId(RegistAct.this);

						mUserName = loginUser.getMobile();
						mPassword = etPassword.getText().toString().trim();
						
						BllHelper.getInstance().getLoginBll()
						.login(new IAsyncTaskCallBack<Integer, ResponseParam<User>>()
						{

							@Override
							public void onPreExecute()
							{

							}

							@Override
							public void onPostExecute(
									ResponseParam<User> result)
							{
								if (result != null)
								{
									if (result.getCode() == 1)
									{
										sendLoginBroadcase();
										// Only a successful login reaches login(), which persists
										// the user and leaves this screen; a failure only shows a
										// toast.
										login(result.getData(), result.getHash());
									} else
									{
										showToast(result.getMessage(), true);
									}
								} else
								{
									showToast("登录失败", true);
								}
							}

							@Override
							public void onProgress(Integer... values)
							{

							}

						}, mUserName, mPassword,
								localIpAddress, mDeviceId);
					} else
					{
						showToast(result.getMessage(), true);
					}
				} else
				{
					showToast("注册失败", true);
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				LogHelper.log(ex.getMessage(), ex);
			}
		}

	}

	// 恢复码失去焦点触发事件处理代码
	private class OnRecoverCodeLostFocus implements View.OnFocusChangeListener
	{
		@SuppressLint("NewApi")
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			// Any earlier error is cleared on every focus change, but a new one is set only when
			// the field loses focus. For example, "123" has fewer than 4 characters and is
			// flagged, while "1234" passes.
			etRecovercode.setError(null);
			String recoverCode = etRecovercode.getText().toString().trim();
			if (!hasFocus)
			{
				if (recoverCode.isEmpty()
						|| recoverCode.length() < 4)
				{
					etRecovercode.setError("验证码不能为空，且长度不能小于4位");
				}
			}
		}
	}
	

	/**
	 * Receives each SMS body from SmsReceiver and copies the bracketed code into the code field.
	 */
	private class ReceiverSmsAction implements IAction2
	{
		@Override
		public void doAction(Object parame)
		{
			if (parame != null)
			{
				String content = parame.toString(); // 短信内容
				// The "]" search starts at the first "[", so a "]" that comes before it is
				// ignored. If no "]" follows, indexOf returns -1 and the SMS leaves the field
				// unchanged.
				if (content.contains("[") && content.indexOf("]", content.indexOf("[")) > 0)
				{
					// Takes the text between the first "[" and the next "]" after it as the code,
					// e.g. "code [4821] valid" gives "4821".
					content = content.substring(content.indexOf("[") + 1,
							content.indexOf("]", content.indexOf("[")));
					// The field is overwritten even if the user has already typed a code.
					etRecovercode.setText(content);
				}
			}
		}
	}

	// 当活动被返回时
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 显示图片
		if (resultCode == RESULT_OK && requestCode == 110)
		{
			try
			{
				// The picker returns the chosen file path under the "photoPath" key. That path is
				// kept in mHeadImgUrlString for the register request and decoded here for preview.
				Bundle bundle = data.getExtras();
				mHeadImgUrlString = bundle.getString("photoPath");// 获取传递过来的imgurl
				if (mHeadImgUrlString != null && !mHeadImgUrlString.isEmpty())
				{
					// 把返回数据显示在ImageView上
					Bitmap bitPhoto = BitmapFactory
							.decodeFile(mHeadImgUrlString);

					// decodeFile returns null for an unreadable file, in which case the preview is
					// cleared while the path stays set.
					civHead.setImageBitmap(bitPhoto);
				}
			} catch (Exception ex)
			{
				ex.printStackTrace();
				LogHelper.log(ex.getMessage(), ex);
				showError(ex.getMessage());
			}
		}
	}
}
