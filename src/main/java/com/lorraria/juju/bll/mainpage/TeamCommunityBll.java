/*
 * Requests one page of the culture circle feed from TeamCommunityService in an AsyncTask, filtered
 * by a type value, and hands the ResponseParam<PageList<IndexDto>> to a callback. Arguments are
 * packed into AjaxParams, and the lazily built service returns JSON. ResponseParamUtil or Gson
 * turns that JSON into the result. The callback is told when the task starts and when it finishes.
 */
package com.lorraria.juju.bll.mainpage;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.mainpage.TeamCommunityService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.lang.reflect.Type;

/**   
 * 文化圈
 * Title: TeamCommunityBll.java   
 * @Package com.lorraria.juju.bll.mainpage   
 */
public class TeamCommunityBll {
    /**
     * Built on first use by getTeamCommunityService and reused after that.
     */
    private TeamCommunityService mTeamCommunityService;
    private Context mContext;
    /**
     * Private so every instance carries the Context the service needs.
     */
    private TeamCommunityBll(){}
    public TeamCommunityBll(Context context){
        mContext = context;
    }
    
    private TeamCommunityService getTeamCommunityService(){
        if(mTeamCommunityService == null){
            mTeamCommunityService = new TeamCommunityService(mContext);
        }
        return  mTeamCommunityService;
    }
    /***
     * 文化圈
     * 		获取文化圈列表
     */
    public void getTeamCommunity(final IAsyncTaskCallBack<Integer, ResponseParam<PageList<IndexDto>>> callBack,
            final String userId, final String id, final int curPage,final int pageSize,final String type){
        // The anonymous AsyncTask captures the final arguments, and its hooks skip the callback
        // when it is null.
        AsyncTask<String, Integer, ResponseParam<PageList<IndexDto>>> task = new AsyncTask<String, Integer, ResponseParam<PageList<IndexDto>>>() {

        	@Override
        	protected void onPreExecute() {
        	    if (callBack != null) {
                    callBack.onPreExecute();
                }
        	}
            @Override
            protected ResponseParam<PageList<IndexDto>> doInBackground(String... params) {
                ResponseParam<PageList<IndexDto>> responseType = new ResponseParam<PageList<IndexDto>>();
                try{
                    AjaxParams param = new AjaxParams();
                    param.put("userId", userId);
                    param.put("id", id);
                    // Paging ints go out as strings, so pageSize 10 and curPage 1 become "10" and
                    // "1" under the keys pageSize and currentPage.
                    param.put("pageSize", String.valueOf(pageSize));
                    param.put("currentPage", String.valueOf(curPage));
                    // Here type is still the String parameter; the local Type with the same name
                    // exists only in the else block below.
                    param.put("type", type);
                    String jsonString = getTeamCommunityService().getTeamCommunity(param);
                    System.out.println(jsonString);
                    // An error reply is handed to ResponseParamUtil instead of Gson, and both
                    // branches return from inside try.
                    if(ResponseParamUtil.hasError(jsonString)) {
                        responseType = ResponseParamUtil.getErrorType(jsonString, responseType);
                        return  responseType;
                    } else {
                        Type type = new TypeToken<ResponseParam<PageList<IndexDto>>>() {
                        }.getType();
                        responseType = JsonHelper.getInstance().fromJson(jsonString, type);
                        return responseType;
                    }
                } catch (NetworkErrorException e) {
                    responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
                } catch (Exception e) {
                    // Other exceptions are only logged, so the empty holder created at the start
                    // is returned.
                    LogHelper.log(e.getMessage(), e);
                    e.printStackTrace();
                   
                }
                
                return responseType;
            }

            @Override
            protected void onPostExecute(ResponseParam<PageList<IndexDto>> result) {
                super.onPostExecute(result);
                // Skipping a null callback lets callers start the request without listening for
                // its result.
                if(callBack != null){
                    callBack.onPostExecute(result);
                }
            }
        };
        task.execute();
    } 
}
