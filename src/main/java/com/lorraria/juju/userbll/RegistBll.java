package com.lorraria.juju.userbll;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.users.RegisterInfo;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.users.RegistService;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;

public class RegistBll {

	private Context mContext;
	private RegistService mRegistService;

	private RegistBll() {
	}

	public RegistBll(Context context) {
		mContext = context;
	}

	private RegistService getRegistService() {
		if (mRegistService == null) {
			mRegistService = new RegistService(mContext);
		}
		return mRegistService;
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param callBack
	 * @param hash
	 * @param mobilePhone
	 */
	public void sendRegisterMsg(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String hash,final String mobilePhone) {
		@SuppressLint("NewApi")
		AsyncTask<String, Integer, ResponseParam<Object>> asyncTask = new AsyncTask<String, Integer, ResponseParam<Object>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();

				try {
					try {
						RequestParam<String>  requestParam=new RequestParam<String>();
						requestParam.setHash(hash);
						requestParam.setCondition(mobilePhone);
						String result = getRegistService().sendRegisterMsg(requestParam);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}

						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<Object>>() {
								}.getType());

					} catch (NetworkErrorException ex) {

						responseType = ResponseParamUtil.getNetWorkErrorType(
								ex, responseType);
					} catch (Exception ex) {
						LogHelper.log(ex.getMessage(), ex);
					}

				} catch (Exception ex) {
					ex.printStackTrace();

				}

				return responseType;

			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		};
		asyncTask.execute();
	}

	/**
	 * 发送找回密码短信验证码
	 */
	public void sendFindPwdCode(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String mobile) {
		@SuppressLint("NewApi")
		AsyncTask<String, Integer, ResponseParam<Object>> asyncTask = new AsyncTask<String, Integer, ResponseParam<Object>>() {

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();

				try {
					try {

						String result = getRegistService().sendFindPwdCode(
								mobile);
						if (ResponseParamUtil.hasError(result)) {

							responseType = ResponseParamUtil.getErrorType(
									result, responseType);

							return responseType;
						}

						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<Object>>() {
								}.getType());

					} catch (NetworkErrorException ex) {

						responseType = ResponseParamUtil.getNetWorkErrorType(
								ex, responseType);
					} catch (Exception ex) {
						LogHelper.log(ex.getMessage(), ex);
					}

				} catch (Exception ex) {
					ex.printStackTrace();

				}
				return responseType;

			}

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		};
		asyncTask.execute();
	}

	/**
	 * 检查验证码
	 * 
	 * @param callBack
	 * @param requestParam
	 */
	public void checkCode(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final RequestParam<String> requestParam) {
		@SuppressLint("NewApi")
		AsyncTask<String, Integer, ResponseParam<String>> asyncTask = new AsyncTask<String, Integer, ResponseParam<String>>() {
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<String> doInBackground(String... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					try {

						String result = getRegistService().checkCode(
								requestParam);
						if (ResponseParamUtil.hasError(result)) {

							responseType = ResponseParamUtil.getErrorType(
									result, responseType);

							return responseType;
						}

						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<String>>() {
								}.getType());

					} catch (NetworkErrorException ex) {

						responseType = ResponseParamUtil.getNetWorkErrorType(
								ex, responseType);
					} catch (Exception ex) {
						LogHelper.log(ex.getMessage(), ex);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		};
		asyncTask.execute();
	}

	/**
	 * 注册
	 * 
	 * @param account
	 *            手机号
	 * @param nickName
	 *            昵称
	 * @param password
	 *            密码
	 * @param recoverCode
	 *            作为 "id" 提交
	 * @param deviceId
	 *            设备id
	 * @param condition
	 * @param headImg
	 *            头像, 可为 null
	 */
	public void register(
			final IAsyncTaskCallBack<Integer, ResponseParam<RegisterInfo>> callBack,
			final String account, final String nickName,
			final String password, final String recoverCode,
			final String deviceId, final String condition,final File headImg) {
		AsyncTask<String, Integer, ResponseParam<RegisterInfo>> asyncTask = new AsyncTask<String, Integer, ResponseParam<RegisterInfo>>() {
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<RegisterInfo> doInBackground(
					String... params) {
				ResponseParam<RegisterInfo> responseType = new ResponseParam<RegisterInfo>();
				try {
					try{
						MultipartEntity entity = new MultipartEntity();
						if(headImg!=null){
							entity.addPart("file", new FileBody(headImg));
						}
						entity.addPart("id", new StringBody(recoverCode, Charset.forName("UTF-8")));
						entity.addPart("deviceId", new StringBody(deviceId, Charset.forName("UTF-8")));
						entity.addPart("condition", new StringBody(condition, Charset.forName("UTF-8")));
						RegistParams registParams=new RegistParams();
						registParams.setAccount(account);
						registParams.setNickName(nickName);
						registParams.setPassword(password);
						entity.addPart("params", new StringBody(JsonHelper.getInstance().toJson(registParams), Charset.forName("UTF-8")));
						
                        String result = getRegistService().register(entity);
                        System.out.println(result);
                        if (ResponseParamUtil.hasError(result)) {
                            responseType = ResponseParamUtil.getErrorType(result, responseType);
                            return responseType;
                        }
                        responseType = JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseParam<RegisterInfo>>() {
                        }.getType());

					} catch (NetworkErrorException ex) {

						responseType = ResponseParamUtil.getNetWorkErrorType(
								ex, responseType);
					} catch (Exception ex) {
						LogHelper.log(ex.getMessage(), ex);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(ResponseParam<RegisterInfo> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		};
		asyncTask.execute();
	}

	/**
	 * 忘记密码
	 * 
	 * @param hash
	 * @param recoverCode
	 *            验证码
	 * @param password
	 *            密码
	 * @param passwordConfirm
	 *            确认密码
	 * @param mobilePhone
	 *            手机号
	 */
	public void forgotPwd(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String hash, final String recoverCode, final String password,
			final String passwordConfirm,final String mobilePhone) {
		AsyncTask<String, Integer, ResponseParam<Object>> asyncTask = new AsyncTask<String, Integer, ResponseParam<Object>>() {
			
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					try {

						String result = getRegistService().forgotPwd(hash, recoverCode,
								password, passwordConfirm,mobilePhone);
						if (ResponseParamUtil.hasError(result)) {

							responseType = ResponseParamUtil.getErrorType(
									result, responseType);

							return responseType;
						}

						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<Object>>() {
								}.getType());

					} catch (NetworkErrorException ex) {

						responseType = ResponseParamUtil.getNetWorkErrorType(
								ex, responseType);
					} catch (Exception ex) {
						LogHelper.log(ex.getMessage(), ex);
					}

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		};
		asyncTask.execute();
	}
	private class RegistParams{
		private String account;
		private String nickName;
		private String password;
		public String getAccount() {
			return account;
		}
		public void setAccount(String account) {
			this.account = account;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getPassword() {
			return password;
		}
		public void setPassword(String password) {
			this.password = password;
		}
	}
}
