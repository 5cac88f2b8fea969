/*
 * Fetches paged activity lists and one activity's events from MyActionService, and hands each
 * result to the caller's callback as a ResponseParam. Each public method builds request values
 * from its arguments and runs the request inside a task started with execute(). That task calls
 * the lazily created service. It then turns the returned JSON string into either an error form,
 * when ResponseParamUtil flags the reply, or a Gson-parsed object. Exceptions are caught inside
 * the task and folded into the returned ResponseParam rather than thrown to the caller.
 */
package com.lorraria.juju.bll.actions;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.pojo.actions.ActionAlbumComtPage;
import com.lorraria.juju.pojo.actions.FindActionResult;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.actions.MyActionService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.lang.reflect.Type;

/**
 * 我的活动
 */
public class MyActionBll {

    /**
     * Created on first use by getMyActionService and read only through that getter.
     */
    private MyActionService mMyActionService;
    /**
     * Context handed to MyActionService when the service is created.
     */
    private Context mContext;
    /**
     * Private so an instance cannot be made without the Context the service needs.
     */
    private MyActionBll(){}
    public MyActionBll(Context context){
        mContext = context;
    }


    /**
     * Creates the service on the first call and returns the same instance afterwards, so all
     * requests made through this object share one service.
     */
    private MyActionService getMyActionService() {
        if (mMyActionService == null) {
            mMyActionService = new MyActionService(mContext);
        }
        return  mMyActionService;
    }

    /**
     * Loads the page of activities the user is waiting to join; the callback is given to
     * AbsAsybTask. currentPage is sent as a string, so 3 becomes "3", while pageSize is passed
     * through unchanged.
     */
    public void getWaitJoinInfo(IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> callBack,
                                final String userId, final String pageSize, final int currentPage){
        AbsAsybTask<ResponseParam<FindActionResult>> task = new AbsAsybTask<ResponseParam<FindActionResult>>(callBack) {
            @Override
            protected ResponseParam<FindActionResult> doInBackground(Void... params) {
                // Starts as an empty holder so the error helpers have an object to fill when the
                // request fails.
                ResponseParam<FindActionResult> responseType = new ResponseParam<FindActionResult>();
                try{
                    RequestParam<String> requestParam = new RequestParam<String>();
                    requestParam.setUserId(userId);
                    requestParam.setPageSize(pageSize);
                    requestParam.setCurrentPage(String.valueOf(currentPage));
                    String result = getMyActionService().getWaitJoinInfo(requestParam);
                    Log.i("test","result "+result);
                    // A reply flagged as an error becomes an error ResponseParam instead of being
                    // parsed as data.
                    if(ResponseParamUtil.hasError(result)) {
                        responseType = ResponseParamUtil.getErrorType(result, responseType);
                    } else {
                        // The anonymous TypeToken subclass keeps the full generic type
                        // ResponseParam<FindActionResult>. Gson needs it because generics are
                        // erased at runtime.
                        Type type = new TypeToken<ResponseParam<FindActionResult>>() {
                        }.getType();
                        responseType = JsonHelper.getInstance().fromJson(result, type);
                    }
                } catch (NetworkErrorException e) {
                    responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure is wrapped into a ResponseParam built from the exception,
                    // so the task still returns a value.
                    responseType = new ResponseParam<FindActionResult>(e);
                }
                return responseType;
            }
        };
        task.execute();
    }
    /**
     * Same flow as getWaitJoinInfo, but it asks the service's getMyJoinInfo for the activities the
     * user has joined.
     */
    public void getActionInfo(IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> callBack,
                              final String userId, final String pageSize, final int currentPage){
        AbsAsybTask<ResponseParam<FindActionResult>> task = new AbsAsybTask<ResponseParam<FindActionResult>>(callBack) {
            @Override
            protected ResponseParam<FindActionResult> doInBackground(Void... params) {
                ResponseParam<FindActionResult> responseType = new ResponseParam<FindActionResult>();
                try{
                    RequestParam<String> requestParam = new RequestParam<String>();
                    requestParam.setUserId(userId);
                    requestParam.setPageSize(pageSize);
                    requestParam.setCurrentPage(String.valueOf(currentPage));
                    String result = getMyActionService().getMyJoinInfo(requestParam);
                    if(ResponseParamUtil.hasError(result)) {
                        responseType = ResponseParamUtil.getErrorType(result, responseType);
                    } else {
                        Type type = new TypeToken<ResponseParam<FindActionResult>>() {
                        }.getType();
                        responseType = JsonHelper.getInstance().fromJson(result, type);
                    }
                } catch (NetworkErrorException e) {
                    responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseType = new ResponseParam<FindActionResult>(e);
                }
                return responseType;
            }
        };
        task.execute();
    }
    /***
     * 获取指定活动的事件
     * @param callBack
     * @param userId
     * @param id
     */
    public void getActionEvent(final IAsyncTaskCallBack<Integer, ResponseParam<ActionAlbumComtPage>> callBack,
                                   final String userId,final String id){
        // Uses a plain AsyncTask and forwards onPreExecute and onPostExecute to the callback
        // itself. With Android's AsyncTask these two hooks run on the main thread and
        // doInBackground runs on a worker thread.
        AsyncTask<String, Integer, ResponseParam<ActionAlbumComtPage>> task = new AsyncTask<String, Integer, ResponseParam<ActionAlbumComtPage>>() {

            @Override
            protected void onPreExecute() {
                if (callBack != null) {
                    callBack.onPreExecute();
                }
            }

            @Override
            protected ResponseParam<ActionAlbumComtPage> doInBackground(String... params) {
                ResponseParam<ActionAlbumComtPage> responseType = new ResponseParam<ActionAlbumComtPage>();
                try {
                    AjaxParams param = new AjaxParams();
                    // userId is optional, so when it is null no userId key is sent; id is always
                    // added.
                    if(userId != null) {
                        param.put("userId", userId);
                    }
                   param.put("id", id);
                    String jsonString = getMyActionService().getActionEvent(param);
                    System.out.println(jsonString);
                    if (ResponseParamUtil.hasError(jsonString)) {
                        responseType = ResponseParamUtil.getErrorType(jsonString, responseType);
                        // Both branches return from inside try, so the final return is reached
                        // only after a caught exception.
                        return responseType;
                    } else {
                        Type type = new TypeToken<ResponseParam<ActionAlbumComtPage>>() {
                        }.getType();
                        responseType = JsonHelper.getInstance().fromJson(jsonString, type);
                        return responseType;
                    }
                } catch (NetworkErrorException e) {
                    responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
                } catch (Exception e) {
                    LogHelper.log(e.getMessage(), e);
                    e.printStackTrace();

                }

                return responseType;
            }

            @Override
            protected void onPostExecute(ResponseParam<ActionAlbumComtPage> result) {
                super.onPostExecute(result);
                if (callBack != null) {
                    callBack.onPostExecute(result);
                }
            }
        };
        task.execute();
    }
}
