/*
 * Turns settings and account actions into server requests that run through asynchronous tasks.
 * Each public method builds an anonymous AbsAsybTask around the caller's callback and starts it
 * with execute(). Inside doInBackground the arguments are packed into a RequestParam, an
 * AjaxParams map or a MultipartEntity and passed to a SetterService method (or, for the SMS code,
 * a RegistService method), which returns the server reply as a JSON string.
 * ResponseParamUtil.hasError then picks between an error ResponseParam and a typed Gson parse, and
 * caught exceptions are also turned into a ResponseParam instead of leaving doInBackground. Both
 * services are created lazily from the stored Context and are shared by every task started from
 * the same SetterBll.
 */
package com.lorraria.juju.bll.setter;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.pojo.pub.VerificationCode;
import com.lorraria.juju.pojo.setter.SysFeedbackDTO;
import com.lorraria.juju.pojo.setter.UpdatedVersionDTO;
import com.lorraria.juju.pojo.setter.UserThirdAuth;
import com.lorraria.juju.pojo.users.UpdateConfig;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserBlacklist;
import com.lorraria.juju.pojo.users.UserConfig;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.setter.SetterService;
import com.lorraria.juju.service.users.RegistService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Holds no per-request state, only the Context and the two lazily built services, so one instance
 * can start any number of tasks.
 */
public class SetterBll {
	/**
	 * Passed to SetterService and RegistService when each is first created.
	 */
	private Context mContext;
	private SetterService mSetterService;
	private RegistService mRegistService;

	/**
	 * Private, so code outside this class can only build a SetterBll by supplying a Context.
	 */
	private SetterBll() {
	}

	/**
	 * The Context is only stored here; no service exists until a task first asks for one.
	 */
	public SetterBll(Context context) {
		mContext = context;
	}

	/**
	 * Creates the SetterService on the first call and returns that same instance afterwards. Tasks
	 * reach the service only through this getter, so mSetterService stays null until some request
	 * actually runs.
	 */
	private SetterService getSetterService() {
		if (mSetterService == null) {
			mSetterService = new SetterService(mContext);
		}
		return mSetterService;
	}
	
	/**
	 * Same lazy pattern for RegistService, which only getSendSmsInfo uses in this class.
	 */
	private RegistService getRegistService() {
		if (mRegistService == null) {
			mRegistService = new RegistService(mContext);
		}
		return mRegistService;
	}

	/**
	 * Asks the server for version data, with name sent as the request condition; the callback
	 * receives a ResponseParam carrying an UpdatedVersionDTO or error details.
	 */
	public void getVersionInfo(
			IAsyncTaskCallBack<Void, ResponseParam<UpdatedVersionDTO>> mIAsyncTaskCallBack,
			final String name) {
		// The anonymous task captures the final parameters. execute() at the end starts it, and
		// whatever doInBackground returns is handed back through the AbsAsybTask that was built
		// with the callback.
		new AbsAsybTask<ResponseParam<UpdatedVersionDTO>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<UpdatedVersionDTO> doInBackground(
					Void... params) {

				// This empty ResponseParam is the object passed to getErrorType and
				// getNetWorkErrorType on the failure paths below.
				ResponseParam<UpdatedVersionDTO> responseType = new ResponseParam<UpdatedVersionDTO>();

				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setCondition(name);
					String result = getSetterService().getVersionInfo(
							requestParam);

					Log.i("test", "result " + result);
					// The raw reply is checked for an error before any parsing, so an error reply
					// never goes to the typed parse.
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						// The anonymous TypeToken subclass keeps the full generic type at runtime,
						// so Gson builds an UpdatedVersionDTO inside the ResponseParam instead of
						// untyped maps.
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<UpdatedVersionDTO>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					// This catch has to come before the general Exception catch, or Java would
					// reject it as unreachable; it gives connectivity failures their own network
					// error result.
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					// Any other exception is wrapped into a ResponseParam built from it, so the
					// callback still receives a value.
					responseType = new ResponseParam<UpdatedVersionDTO>(e);
				}

				return responseType;
			}

		}.execute();
	}
	
	/**
	 * Sends condition, userId, hash and deviceId as top-level RequestParam fields with no params
	 * body; a successful reply carries a User.
	 */
	public void postCheckPwd(
			IAsyncTaskCallBack<Void, ResponseParam<User>> mIAsyncTaskCallBack,
			final String condition, final String userId, final String hash, final String deviceId) {
		new AbsAsybTask<ResponseParam<User>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<User> doInBackground(
					Void... params) {

				ResponseParam<User> responseType = new ResponseParam<User>();

				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setCondition(condition);
					requestParam.setUserId(userId);
					requestParam.setHash(hash);
					requestParam.setDeviceId(deviceId);
					String result = getSetterService().postCheckPwd(
							requestParam);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<User>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<User>(e);
				}

				return responseType;
			}

		}.execute();
	}
	
	/**
	 * Unlike postCheckPwd, the new password travels inside a params body, and no deviceId is sent.
	 */
	public void postUpdatePwd(
			IAsyncTaskCallBack<Void, ResponseParam<String>> mIAsyncTaskCallBack,
			final String condition, final String userId, final String hash, final String passwd) {
		new AbsAsybTask<ResponseParam<String>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<String> doInBackground(
					Void... params) {

				ResponseParam<String> responseType = new ResponseParam<String>();

				try {
					RequestParam<User> requestParam = new RequestParam<User>();
					requestParam.setCondition(condition);
					requestParam.setUserId(userId);
					requestParam.setHash(hash);
					// A fresh User is used, so the password is the only field this code sets on
					// the params body.
					User user = new User();
					user.setPassword(passwd);
					requestParam.setParams(user);
					String result = getSetterService().postUpdatePwd(
							requestParam);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<String>(e);
				}

				return responseType;
			}

		}.execute();
	}
	/**
	 * Posts feedback: title and content go into a SysFeedbackDTO params body, while userId and
	 * hash sit at the top level. The reply is parsed with Object as the payload type, so any data
	 * comes back as untyped Gson values.
	 */
	public void postFeedBookInfo(
			IAsyncTaskCallBack<Void, ResponseParam<Object>> mIAsyncTaskCallBack,
			final String content, final String userId, final String hash,final String title) {
		new AbsAsybTask<ResponseParam<Object>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<Object> doInBackground(
					Void... params) {

				ResponseParam<Object> responseType = new ResponseParam<Object>();

				try {
					RequestParam<SysFeedbackDTO> requestParam = new RequestParam<SysFeedbackDTO>();
					requestParam.setUserId(userId);
					requestParam.setHash(hash);
					SysFeedbackDTO sysFeedbackDTO = new SysFeedbackDTO();
					sysFeedbackDTO.setTitle(title);
					sysFeedbackDTO.setContent(content);
					requestParam.setParams(sysFeedbackDTO);
					
					String result = getSetterService()
							.postFeedBookInfo(requestParam);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<Object>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<Object>(e);
				}

				return responseType;
			}

		}.execute();
	}

	/**
	 * Requests a verification link: email goes in the name field, password in the condition field
	 * and type is fixed. No hash is set on this request.
	 */
	public void postSendVerifyLinkToEmail(
			IAsyncTaskCallBack<Void, ResponseParam<VerificationCode>> mIAsyncTaskCallBack,
			final String email, final String userId, final String password) {
		new AbsAsybTask<ResponseParam<VerificationCode>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<VerificationCode> doInBackground(
					Void... params) {

				ResponseParam<VerificationCode> responseType = new ResponseParam<VerificationCode>();

				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setType("1");
					requestParam.setUserId(userId);
					requestParam.setName(email);
					requestParam.setCondition(password);

					String result = getSetterService()
							.postSendVerifyLinkToEmail(requestParam);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<VerificationCode>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<VerificationCode>(e);
				}

				return responseType;
			}

		}.execute();
	}

	/**
	 * The service call takes only phone and goes through RegistService.sendFindPwdCode rather than
	 * SetterService; the reply is parsed with an untyped Object payload.
	 */
	public void getSendSmsInfo(
			IAsyncTaskCallBack<Void, ResponseParam<Object>> mIAsyncTaskCallBack,
			final String phone, final String userId, final String hash) {
		new AbsAsybTask<ResponseParam<Object>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<Object> doInBackground(
					Void... params) {

				ResponseParam<Object> responseType = new ResponseParam<Object>();

				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setUserId(userId);
					requestParam.setHash(hash);
					requestParam.setCondition(phone);
					String result = getRegistService().sendFindPwdCode(phone);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<Object>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<Object>(e);
				}

				return responseType;
			}

		}.execute();
	}


	/**
	 * Profile update with an optional avatar. The text fields go into a new User that is
	 * serialised to JSON as the params part of a multipart body, and a non-empty authorImage path
	 * is added as a file part. This is the only overload here whose callback has Integer as its
	 * first type argument.
	 */
	public void postUpdateUserInfo(
			IAsyncTaskCallBack<Integer, ResponseParam<User>> mIAsyncTaskCallBack,
			final String authorImage, final String nickName,
			final String jianjie, final String diqu, final String sex,
			final String idCard, final String company, final String userId,
			final String hash) {
		new AbsAsybTask<ResponseParam<User>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<User> doInBackground(Void... params) {

				ResponseParam<User> responseType = new ResponseParam<User>();

				try {
					RequestParam<User> requestParam = new RequestParam<User>();
					requestParam.setUserId(userId);
					requestParam.setHash(hash);
					User user = new User();
					user.setNickName(nickName);
					// region is "province city"; a single part is used for both
					if (diqu != null) {
						// The split is on a single space. "A B" gives province A and city B. "A B
						// C" also gives province A and city B, and C is dropped. An empty string
						// yields one empty part, so both become empty. A null diqu skips this
						// block and leaves province and city unset.
						String[] strs = diqu.split(" ");
						if (strs.length == 1) {
							user.setCity(strs[0]);
							user.setProvince(strs[0]);
						} else {
							user.setProvince(strs[0]);
							user.setCity(strs[1]);
						}
					}
					user.setUserSign(jianjie);
					user.setGender(sex);
					user.setUserId(userId);
					user.setIdentityCard(idCard);
					user.setCompany(company);
					requestParam.setParams(user);

					// A multipart body is used because a file may be sent along with the JSON
					// text.
					MultipartEntity reqEntity = new MultipartEntity();

					// Both null and the empty string mean no new image: no file part is attached
					// and userImg stays unset. Otherwise the path is recorded in userImg and the
					// file at that path is attached under the part name file.
					if (authorImage != null && !authorImage.equals("")) {
						user.setUserImg(authorImage);
						FileBody file = new FileBody(new File(authorImage));
						reqEntity.addPart("file", file);
					}

					// The whole RequestParam, with userId, hash and the User, is serialised and
					// sent as a text part named params. UTF-8 is set explicitly so non-ASCII text
					// such as the nickname or company keeps its characters.
					reqEntity.addPart("params", new StringBody(JsonHelper
							.getInstance().toJson(requestParam), Charset
							.forName("utf-8")));

					String result = getSetterService().postUpdateUserInfo(
							reqEntity);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<User>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<User>(e);
				}

				return responseType;
			}

		}.execute();
	}
	
	/**
	 * Sends a User built by the caller unchanged as the params part, with no file part, through
	 * the same service call as the other multipart overloads.
	 */
	public void postUpdateUserInfo(
			IAsyncTaskCallBack<Void, ResponseParam<User>> mIAsyncTaskCallBack,
			final User newUser,final String userId,final String hash) {
		new AbsAsybTask<ResponseParam<User>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<User> doInBackground(Void... params) {

				ResponseParam<User> responseType = new ResponseParam<User>();

				try {
					RequestParam<User> requestParam = new RequestParam<User>();
					requestParam.setUserId(userId);
					requestParam.setHash(hash);
					
					requestParam.setParams(newUser);

					MultipartEntity reqEntity = new MultipartEntity();

					reqEntity.addPart("params", new StringBody(JsonHelper
							.getInstance().toJson(requestParam), Charset
							.forName("utf-8")));

					String result = getSetterService().postUpdateUserInfo(
							reqEntity);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<User>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<User>(e);
				}

				return responseType;
			}

		}.execute();
	}
	/**
	 * Sends newUser as the params body with userId set both as userId and as uid and no hash. The
	 * reply carries a UserConfig rather than a User.
	 */
	public void postUpdateUserOther(
			IAsyncTaskCallBack<Void, ResponseParam<UserConfig>> mIAsyncTaskCallBack,
			final User newUser,final String userId) {
		new AbsAsybTask<ResponseParam<UserConfig>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<UserConfig> doInBackground(Void... params) {

				ResponseParam<UserConfig> responseType = new ResponseParam<UserConfig>();

				try {
					RequestParam<User> requestParam = new RequestParam<User>();
					requestParam.setUserId(userId);
					requestParam.setUid(userId);
					requestParam.setParams(newUser);

					String result = getSetterService().postUpdateUserOther(requestParam);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(result,new TypeToken<ResponseParam<UserConfig>>(){}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<UserConfig>(e);
				}

				return responseType;
			}

		}.execute();
	}
	
	/**
	 * Overload chosen by its UpdateConfig parameter. It sends a plain RequestParam without a
	 * multipart body through postUpdateUserInfoVe, sets no hash, and the reply carries a
	 * UserConfig.
	 */
	public void postUpdateUserInfo(
			IAsyncTaskCallBack<Void, ResponseParam<UserConfig>> mIAsyncTaskCallBack,
			final UpdateConfig newUser,final String userId) {
		new AbsAsybTask<ResponseParam<UserConfig>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<UserConfig> doInBackground(Void... params) {

				ResponseParam<UserConfig> responseType = new ResponseParam<UserConfig>();

				try {
					RequestParam<UpdateConfig> requestParam = new RequestParam<UpdateConfig>();
					requestParam.setUserId(userId);					
					requestParam.setParams(newUser);

					String result = getSetterService().postUpdateUserInfoVe(requestParam);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(result,new TypeToken<ResponseParam<UserConfig>>(){}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<UserConfig>(e);
				}

				return responseType;
			}

		}.execute();
	}

	/**
	 * Changes only userFlag and groupFlag on a fresh User, sent as the multipart params part with
	 * no file; all other User fields are left at their defaults.
	 */
	public void postUpdateUserInfo(
			IAsyncTaskCallBack<Void, ResponseParam<User>> mIAsyncTaskCallBack,
			final String userFlag, final String groupFlag, final String userId,
			final String hash) {
		new AbsAsybTask<ResponseParam<User>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<User> doInBackground(Void... params) {

				ResponseParam<User> responseType = new ResponseParam<User>();

				try {
					RequestParam<User> requestParam = new RequestParam<User>();
					requestParam.setUserId(userId);
					requestParam.setHash(hash);
					User user = new User();
					user.setGroupFlag(groupFlag);
					user.setUserFlag(userFlag);
					user.setUserId(userId);

					requestParam.setParams(user);

					MultipartEntity reqEntity = new MultipartEntity();

					reqEntity.addPart("params", new StringBody(JsonHelper
							.getInstance().toJson(requestParam), Charset
							.forName("utf-8")));

					String result = getSetterService().postUpdateUserInfo(
							reqEntity);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<User>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<User>(e);
				}

				return responseType;
			}

		}.execute();
	}

	/**
	 * Same as the four-string overload plus projectFlag. Both overloads take only Strings after
	 * the callback, so the argument count alone decides which one a call reaches.
	 */
	public void postUpdateUserInfo(
			IAsyncTaskCallBack<Void, ResponseParam<User>> mIAsyncTaskCallBack,
			final String userFlag, final String groupFlag, final String userId,
			final String hash, final String projectFlag) {
		new AbsAsybTask<ResponseParam<User>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<User> doInBackground(Void... params) {

				ResponseParam<User> responseType = new ResponseParam<User>();

				try {
					RequestParam<User> requestParam = new RequestParam<User>();
					requestParam.setUserId(userId);
					requestParam.setHash(hash);
					User user = new User();
					user.setGroupFlag(groupFlag);
					user.setUserFlag(userFlag);
					user.setUserId(userId);
					user.setProjectFlag(projectFlag);
					requestParam.setParams(user);

					MultipartEntity reqEntity = new MultipartEntity();

					reqEntity.addPart("params", new StringBody(JsonHelper
							.getInstance().toJson(requestParam), Charset
							.forName("utf-8")));

					String result = getSetterService().postUpdateUserInfo(
							reqEntity);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<User>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<User>(e);
				}

				return responseType;
			}

		}.execute();
	}

	/**
	 * Binds a third-party account. The UserThirdAuth becomes the params body and its own userId is
	 * copied to the top level. A null userThirdAuth throws at getUserId inside the try and reaches
	 * the callback as an exception ResponseParam.
	 */
	public void postBoundAccountInfo(
			IAsyncTaskCallBack<Void, ResponseParam<UserThirdAuth>> mIAsyncTaskCallBack,
			final UserThirdAuth userThirdAuth, final String hash,
			final String deviceid, final String type) {
		new AbsAsybTask<ResponseParam<UserThirdAuth>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<UserThirdAuth> doInBackground(Void... params) {

				ResponseParam<UserThirdAuth> responseType = new ResponseParam<UserThirdAuth>();

				try {
					RequestParam<UserThirdAuth> requestParam = new RequestParam<UserThirdAuth>();
					requestParam.setParams(userThirdAuth);
					requestParam.setUserId(userThirdAuth.getUserId());
					requestParam.setHash(hash);
					requestParam.setDeviceId(deviceid);
					requestParam.setType(type);

					String result = getSetterService().postBoundAccountInfo(
							requestParam);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<UserThirdAuth>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<UserThirdAuth>(e);
				}

				return responseType;
			}

		}.execute();
	}

	/**
	 * Verifies a new mobile: msgCode goes in the id field and name in the name field, together
	 * with hash, userId and deviceId.
	 */
	public void postVerifyNewMobile(
			IAsyncTaskCallBack<Void, ResponseParam<String>> mIAsyncTaskCallBack,
			final String name, final String msgCode, final String hash,
			final String userId, final String deviceId) {
		new AbsAsybTask<ResponseParam<String>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<String> doInBackground(Void... params) {

				ResponseParam<String> responseType = new ResponseParam<String>();

				try {
					RequestParam<String> requestParam = new RequestParam<String>();

					requestParam.setHash(hash);
					requestParam.setUserId(userId);
					requestParam.setId(msgCode);
					requestParam.setName(name);
					requestParam.setDeviceId(deviceId);

					String result = getSetterService().postVerifyNewMobile(
							requestParam);

					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<String>(e);
				}

				return responseType;
			}

		}.execute();
	}

	/**
	 * 根据userid 获取到黑名单列表
	 * 
	 * @param mIAsyncTaskCallBack
	 * @param userId
	 * @param hash
	 */
	public void getUserBlackList(
			IAsyncTaskCallBack<Void, ResponseParam<List<UserBlacklist>>> mIAsyncTaskCallBack,
			final String userId, final String hash) {
		// Unlike the RequestParam-based calls, userId and hash are sent as flat key-value pairs in
		// AjaxParams.
		new AbsAsybTask<ResponseParam<List<UserBlacklist>>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<List<UserBlacklist>> doInBackground(
					Void... params) {

				ResponseParam<List<UserBlacklist>> responseType = new ResponseParam<List<UserBlacklist>>();

				try {
					AjaxParams param = new AjaxParams();

					param.put("userId", userId);
					param.put("hash", hash);
					String result = getSetterService().getUserBlacklist(
							param);
					// Prints the raw reply to standard output rather than through Log.i, as
					// getLookDynamicList also does.
					System.out.println(result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						// The TypeToken carries List<UserBlacklist>, so each element of the data
						// array becomes a UserBlacklist object.
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<List<UserBlacklist>>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<List<UserBlacklist>>(e);
				}
				return responseType;
			}

		}.execute();
	}
	
	/**
	 * Queries a list of users with userId, type and condition as flat AjaxParams values and no
	 * hash; the reply is parsed into List<User>.
	 */
	public void getLookDynamicList(
			IAsyncTaskCallBack<Void, ResponseParam<List<User>>> mIAsyncTaskCallBack,
			final String userId, final String type,final String condition) {
		new AbsAsybTask<ResponseParam<List<User>>>(mIAsyncTaskCallBack) {
			@Override
			protected ResponseParam<List<User>> doInBackground(
					Void... params) {

				ResponseParam<List<User>> responseType = new ResponseParam<List<User>>();

				try {
					AjaxParams param = new AjaxParams();

					param.put("userId", userId);
					param.put("type", type);
					param.put("condition", condition);
					String result = getSetterService().getLookDynamicList(
							param);
					System.out.println(result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<List<User>>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<List<User>>(e);
				}
				return responseType;
			}

		}.execute();
	}
}
