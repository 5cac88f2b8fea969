/*
 * Finishes a login once the server has answered. Password and third-party logins start an async
 * call through LoginBll. On a response code of 1, the code logs the account into chat on a
 * background thread, stores the user in the users database and records the user and hash on the
 * application through AppHelper. Results go to the JuLoginCallback most recently passed in:
 * success with the user, or failure with a message and FAIL or EXCEPTION. A caller that already
 * holds an authenticated user can call login(user, hash, callback) directly.
 */
package com.lorraria.juju.helper;

import android.app.Activity;
import android.util.Log;

import com.lorraria.juju.common.AbsAsyncTaskCallBack;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.im.ChatManager;
import com.lorraria.juju.pojo.db.FinalDb;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.EncryptTextHelper;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ThreadPoolUtils;
import com.lorraria.juju.pojo.utils.Utils;
import com.valbevia.zillasdk.Zilla;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录辅助类 校验登录
 *
 */
public class LoginHelper extends Helper {

	private static LoginHelper instance;
	/**
	 * 数据库持久
	 */
	private FinalDb mFinalDb = FinalDb.create(mContext, Configs.usersDbName);
	
	/**
	 * All login paths share this field, and each entry call overwrites it, so if logins overlap
	 * only the later caller receives results. A null callback drops them.
	 */
	private JuLoginCallback mCallback;
	/**
	 * FAIL marks a missing or unsuccessful server response; EXCEPTION marks an error thrown while
	 * handling a successful one.
	 */
	public static final int FAIL=0;
	public static final int EXCEPTION=1;

	private LoginHelper() {
	}

	public static LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	/**
	 * Reads the local IP and device id first and sends them with the credentials; the
	 * LoginCallBack gets an empty progress message.
	 */
	public void runLogin(Activity activity, String account, String password,JuLoginCallback callback) {
		mCallback = callback;
		String ip = AppHelper.getInstance().getIpAddress();
		String deviceId = AppHelper.getInstance().getDeviceId();
		BllHelper.getInstance().getLoginBll().login(new LoginCallBack(activity,""),account, password, ip, deviceId);
	}
	/**
	 * The reply goes to thirdCallBack, which finishes the login with a null hash.
	 */
	public void runThirdLogin(Activity activity, String name, String type,Map<String,String> userInfo,JuLoginCallback callback) {
		mCallback = callback;
		BllHelper.getInstance().getLoginBll().thirdPartLogin(thirdCallBack,"",type+"",userInfo);
	}
	
	
	/**
	 * 第三方登录回调类
	 */
	private IAsyncTaskCallBack<Void, ResponseParam<User>> thirdCallBack=new IAsyncTaskCallBack<Void, ResponseParam<User>>() {
		@Override
		public void onPreExecute() {
		}
		
		@Override
		public void onProgress(Void[] value) {

		}

		@Override
		public void onPostExecute(ResponseParam<User> result) {
			// A null result or a code other than 1 is passed to the callback as FAIL.
			if (result == null || result.getCode() != 1) {
				if(mCallback!=null)
				{
					mCallback.failure(result == null ? "访问服务出错" : result.getMessage(), LoginHelper.FAIL);
				}
				return;
			}
			final User user=result.getData();
			try {
				// The chat login runs on the thread pool, so caching and the success callback do
				// not wait for it, and errors inside it are not caught here.
				execute(new Runnable() {
					@Override
					public void run() {
						String jujuAccount=user.getAccount();
						ChatManager.getInstance().login(jujuAccount,jujuAccount);
					}
				});
				cacheUser(user);
				saveLoginConfig(user, null);
				if(mCallback!=null)
				{
					mCallback.success(user);					
				}
			} catch (Exception e) {
				if(mCallback!=null)
				{
					mCallback.failure(e.getMessage(), LoginHelper.EXCEPTION);					
				}
			}
			
		}
	};
	
	
	/**
	 * 登陆成功后才走Helper层的登陆Helper 登录
	 * 
	 * @param user
	 * @param hash
	 */
	public void login(User user, String hash,JuLoginCallback callback) {
		mCallback=callback;
		login(user, hash);
	}

	private void login(final User user, final String hash) {
		try {
		    long start = System.currentTimeMillis();
	        Log.e("LoginAct1","登录结束，进入首页之前,开始="+start);
			execute(new Runnable() {
				@Override
				public void run() {
					String jujuAccount=user.getAccount();
					ChatManager.getInstance().login(jujuAccount,jujuAccount);
				}
			});
			// Only this path copies userName into personUserName before caching; the third-party
			// path stores the user as received.
			user.setPersonUserName(user.getUserName());
			cacheUser(user);	
			saveLoginConfig(user, hash);
			if(mCallback!=null)
			{
				mCallback.success(user);					
			}
			

			
		} catch (Exception e) {
			if(mCallback!=null)
			{
				mCallback.failure(e.getMessage(), LoginHelper.EXCEPTION);					
			}
		}
	}

	/**
	 * 缓存登录用户到本地数据库
	 * 
	 * @param user
	 * @throws Exception
	 */
	private void cacheUser(User user) throws Exception {
		// The user object itself is changed, so the login user later set on the application also
		// carries the encrypted password.
		if(user.getPassword()!=null){
			String passWord=EncryptTextHelper.encrypt(user.getPassword());
			user.setPassword(passWord);
		}
		// The current time becomes the row id, while the account lookup below keeps one row per
		// account.
		user.setId(Utils.getNowDate().getTime());
		// 转义单引号，防止账号拼入查询条件时出错
		String account = String.valueOf(user.getAccount()).replace("'", "''");
		List<User> usersInCache = null;
		usersInCache = mFinalDb.findAllByWhere(User.class,"account='" + account + "'");
		// An existing row for the account is deleted before the save, so a repeat login replaces
		// that user instead of adding a duplicate.
		if (usersInCache != null && usersInCache.size() > 0) {
			mFinalDb.deleteByWhere(User.class, "account='" + account + "'");
			mFinalDb.save(user);
		} else {
			mFinalDb.save(user);
		}
	}

	private void execute(Runnable runnable) {
		ThreadPoolUtils.getInstance().execute(runnable);
	}

	private void saveLoginConfig(User user, String hash) {
		// 保存登录用户信息
		AppHelper.getInstance().setLoginUser(user);
		// 保存登录验证码
		AppHelper.getInstance().setLoginHash(hash);
	}

	private class LoginCallBack extends AbsAsyncTaskCallBack<User> {
		public LoginCallBack(Activity context, String progressMsg) {
			super(context, progressMsg);
			Log.i("login", "LoginCallBack");
		}

		@Override
		public void onPreExecuted() {
			Log.i("login", "onPreExecuted");
			
		}

		@Override
		public void onProgressing(Integer[] value) {
			Log.i("login", "onProgressing");
		}

		@Override
		public void onPostExecuted(final ResponseParam<User> result) {
			try {
				if(mCallback!=null)
				{
					// preExecute fires before the result is checked, so the caller hears it on
					// success and failure alike.
					mCallback.preExecute();
				}
				Log.i("login", "onPostExecuted");
				if (result != null) {
					if (result.getCode() == 1) {
						// login calls success itself before the tag update is queued, and it
						// catches its own errors, so a failure inside it still returns here
						// normally.
						login(result.getData(), result.getHash());	
						// 更新标签
						execute(new Runnable() {
						
							@Override
							public void run() {
								Map<String,Object> tags =  new HashMap<String, Object>();
								if(result.getData()!=null){
									tags.put("userId", result.getData().getUserId());
								}
								long start = System.currentTimeMillis();
						        Log.e("LoginAct1","登录后更新标签，开始="+start);
								Zilla.getZilla().updateTags(tags, MyApplicationMember.getApplication());
								long end = System.currentTimeMillis();
						        Log.e("LoginAct1","登录后更新标签，结束="+end);
						        Log.e("LoginAct1","登录后更新标签，时间差="+(end-start)/1000);
							}
						});
					} else {
						if(mCallback!=null)
						{
							mCallback.failure(result.getMessage(), LoginHelper.FAIL);					
						}
					}
				} else {
					if(mCallback!=null)
					{
						mCallback.failure("访问服务出错", LoginHelper.FAIL);					
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogHelper.log(e.getMessage(), e);
				if(mCallback!=null)
				{
					mCallback.failure(e.getMessage(), LoginHelper.EXCEPTION);					
				}
			}
		}

	}

	/**
	 * 登陆成功结果回调
	 *
	 */
	public  interface  JuLoginCallback
	{
	
		public void  preExecute();
		
		public void  success(User user);
		
		public void  failure(String message,int code);
		
	}
	
	

}
