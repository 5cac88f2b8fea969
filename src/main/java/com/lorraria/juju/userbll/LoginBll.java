/*
 * Runs the login-related server calls on background tasks and reports each outcome to a
 * caller-supplied callback: password login, logout, code login and third-party login. Each method
 * packs its arguments into a RequestParam, passes it to a lazily built LoginService or
 * UserService, and parses the JSON reply into a typed ResponseParam. An error reply, a
 * NetworkErrorException and other exceptions are all folded into the returned ResponseParam, so
 * the callback receives a value instead of an exception. login drives a plain AsyncTask itself,
 * while exitLogin, codeLogin and thirdPartLogin build on AbsAsybTask, which is given the callback
 * at construction.
 */
package com.lorraria.juju.userbll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.users.LoginService;
import com.lorraria.juju.service.users.UserService;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 登录的BLL层
 */
public class LoginBll implements ILoginBll {

    private Context mContext;

    private LoginService mLoginService;
    private UserService mUserService;

    /**
     * Instances made this way would hold a null Context, which the lazy getters would then hand to
     * the services.
     */
    @SuppressWarnings("unused")
    private LoginBll() {
    }

    public LoginBll(Context context) {
        this.mContext = context;
    }

    /**
     * 登录服务
     */
    private LoginService getLoginService() {
        // Built on first use from mContext and then reused, so login, exitLogin and thirdPartLogin
        // share one LoginService.
        if (null == mLoginService) {
            mLoginService = new LoginService(mContext);
        }
        return mLoginService;
    }

    /**
     * 用户服务
     */
    private UserService getUserService() {
        // Only codeLogin goes through UserService; it is created lazily in the same way.
        if (mUserService == null) {
            mUserService = new UserService(mContext);
        }
        return mUserService;
    }

    /***
     * 登录的操作 普通登录使用
     * 
     * @param callBack 回调函数
     * @param userName 用戶名
     * @param pwd 密码
     * @param ipAddress 未使用
     * @param deviceId 设备ID
     */

    public void login(final IAsyncTaskCallBack<Integer, ResponseParam<User>> callBack, final String userName,
            final String pwd, final String ipAddress, final String deviceId) {

        // onPreExecute and onPostExecute run on the UI thread and guard against a null callBack;
        // doInBackground runs off it, so this task never invokes the callback from the worker
        // thread.
        new AsyncTask<String, Integer, ResponseParam<User>>() {
            @Override
            protected void onPreExecute() {
                if (callBack != null) {
                    callBack.onPreExecute();
                }

            }

            @Override
            protected ResponseParam<User> doInBackground(String... params) {

                ResponseParam<User> responseType = new ResponseParam<User>();

                try {
                    // The password goes in the condition field, alongside the user name and the
                    // device ID.
                    RequestParam<String> requestParam = new RequestParam<String>();
                    requestParam.setName(userName);
                    requestParam.setCondition(pwd);
                    requestParam.setId("");
                    requestParam.setDeviceId(deviceId);

                    String jsonString = getLoginService().login(requestParam);
                    System.out.println(jsonString);

                    // An error reply is turned into an error ResponseParam and returned early,
                    // skipping the typed parse.
                    if (ResponseParamUtil.hasError(jsonString)) {
                        responseType = ResponseParamUtil.getErrorType(jsonString, responseType);
                        return responseType;
                    }
                    // The anonymous TypeToken subclass preserves the generic ResponseParam<User>
                    // type, which a plain class literal would erase.
                    Type loginType = new TypeToken<ResponseParam<User>>() {
                    }.getType();
                    responseType = (ResponseParam<User>) JsonHelper.getInstance().fromJson(jsonString, loginType);

                } catch (NetworkErrorException e) {
                    responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
                } catch (Exception e) {
                    // Other exceptions are printed and logged, and the empty ResponseParam from
                    // the start is returned; unlike the other methods here, the exception is not
                    // wrapped into the result.
                    e.printStackTrace();
                    LogHelper.log(e.getMessage(), e);
                }
                return responseType;
            }

            @Override
            protected void onPostExecute(ResponseParam<User> result) {
                super.onPostExecute(result);
                if (callBack != null) {
                    callBack.onPostExecute(result);
                }
            }

        }.execute();

    }

    /**
     * 退出登录
     * 
     * @param callBack 回调函数
     * @param hash 传入的用戶hash值
     */

    public void exitLogin(final IAsyncTaskCallBack<Void, ResponseParam<String>> callBack, final String hash) {
        // AbsAsybTask receives the callback here, and this subclass supplies only the background
        // step, so the pre- and post-execute handling is whatever AbsAsybTask provides.
        new AbsAsybTask<ResponseParam<String>>(callBack) {

            @Override
            protected ResponseParam<String> doInBackground(Void... params) {

                ResponseParam<String> userinfo = new ResponseParam<String>();
                try {
                    RequestParam<String> requestParam = new RequestParam<String>();
                    // Logging out sends only the user's hash, and the reply is parsed as a
                    // ResponseParam carrying a String.
                    requestParam.setHash(hash);
                    String result = getLoginService().exitLogin(requestParam);
                    Log.i("test", "result " + result);

                    if (ResponseParamUtil.hasError(result)) {
                        userinfo = ResponseParamUtil.getErrorType(result, userinfo);
                        return userinfo;
                    }
                    Type exitLoginType = new TypeToken<ResponseParam<String>>() {
                    }.getType();
                    userinfo = (ResponseParam<String>) JsonHelper.getInstance().fromJson(result, exitLoginType);
                } catch (NetworkErrorException e) {
                    userinfo = ResponseParamUtil.getNetWorkErrorType(e, userinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other exception is wrapped into a new ResponseParam built from it, so
                    // the callback still receives a result.
                    userinfo = new ResponseParam<String>(e);
                }
                return userinfo;
            }

        }.execute();
    }

    /**
     * 异步登录，这里不做任何操作
     */
    @Override
    public void runLlgin() {

    }

    /**
     * 客户端管理派生登录
     * 
     * @param callBack
     * @param condition 验证码
     * @param userId 分配的userid
     * @param id 客户端传入的手机号
     */
    public void codeLogin(final IAsyncTaskCallBack<Void, ResponseParam<User>> callBack, final String condition,
            final String userId, final String id) {

        new AbsAsybTask<ResponseParam<User>>(callBack) {
            @Override
            protected ResponseParam<User> doInBackground(Void... params) {
                ResponseParam<User> userinfo = new ResponseParam<User>();

                try {
                    // Unlike login, this request carries no device ID or name, and it goes to
                    // UserService rather than LoginService.
                    RequestParam<String> requestParam = new RequestParam<String>();
                    requestParam.setCondition(condition);
                    requestParam.setUserId(userId);
                    requestParam.setId(id);

                    String result = getUserService().codeLogin(requestParam);
                    System.out.println(result);

                    if (ResponseParamUtil.hasError(result)) {
                        userinfo = ResponseParamUtil.getErrorType(result, userinfo);
                        return userinfo;
                    }
                    Type loginType = new TypeToken<ResponseParam<User>>() {
                    }.getType();
                    userinfo = (ResponseParam<User>) JsonHelper.getInstance().fromJson(result, loginType);
                } catch (NetworkErrorException e) {
                    userinfo = ResponseParamUtil.getNetWorkErrorType(e, userinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    userinfo = new ResponseParam<User>(e);
                }
                return userinfo;
            }

        }.execute();
    }

    /**
     * 第三方登录
     * 
     * <p>
     * Description 使用三方登录绑定账号并登录
     * 
     * @param callBack
     * @param userId 三方用户的id
     * @param type 类型
     * @param userMap 用户信息
     */
    public void thirdPartLogin(final IAsyncTaskCallBack<Void, ResponseParam<User>> callBack, final String userId,
            final String type, final Map<String, String> userMap) {

        new AbsAsybTask<ResponseParam<User>>(callBack) {
            @Override
            protected ResponseParam<User> doInBackground(Void... params) {
                ResponseParam<User> userinfo = new ResponseParam<User>();
                try {
                    // The request is typed by the payload map, so the third-party profile fields
                    // in userMap travel as the params of a single RequestParam.
                    RequestParam<Map<String, String>> requestParam = new RequestParam<Map<String, String>>();
                    requestParam.setUserId(userId);
                    requestParam.setType(type);
                    requestParam.setParams(userMap);

                    String result = getLoginService().thirdPartLogin(requestParam);

                    if (ResponseParamUtil.hasError(result)) {
                        userinfo = ResponseParamUtil.getErrorType(result, userinfo);
                        return userinfo;
                    }
                    Type loginType = new TypeToken<ResponseParam<User>>() {
                    }.getType();
                    userinfo = (ResponseParam<User>) JsonHelper.getInstance().fromJson(result, loginType);
                } catch (NetworkErrorException e) {
                    userinfo = ResponseParamUtil.getNetWorkErrorType(e, userinfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    userinfo = new ResponseParam<User>(e);
                }
                return userinfo;
            }

            // This override first lets AbsAsybTask do its own post-execute handling, then calls
            // callBack directly; with no null check here, callBack must not be null.
            @Override
            public void onPostExecute(ResponseParam<User> result) {
                super.onPostExecute(result);
                callBack.onPostExecute(result);
            }
        }.execute();
    }

}
