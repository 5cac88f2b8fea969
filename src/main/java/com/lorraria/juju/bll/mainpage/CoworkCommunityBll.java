/*
 * Requests one page of the coworker feed from CoworkCommunityService in an AsyncTask and delivers
 * the parsed ResponseParam<PageList<IndexDto>> to a callback. The public method packs the user, id
 * and paging values into AjaxParams. The background step calls the lazily created service and
 * either converts a flagged reply into an error result or parses it with Gson. The pre and post
 * hooks notify the callback on the main thread.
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
import com.lorraria.juju.service.mainpage.CoworkCommunityService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.lang.reflect.Type;

/**   
 * 同事圈
 * Title: CoworkCommunityBll.java   
 * @Package com.lorraria.juju.bll.mainpage   
 */
public class CoworkCommunityBll {
    /**
     * Built on first use by getCoworkCommunityService and reused after that.
     */
    private CoworkCommunityService mCoworkCommunityService;
    private Context mContext;
    /**
     * Private so every instance has a Context to pass to the service.
     */
    private CoworkCommunityBll(){}
    public CoworkCommunityBll(Context context){
        mContext = context;
    }
    
    private CoworkCommunityService getCoworkCommunityService(){
        if(mCoworkCommunityService == null){
            mCoworkCommunityService = new CoworkCommunityService(mContext);
        }
        return  mCoworkCommunityService;
    }
    /***
     * 同事圈
     * 		获取同事圈列表
     */
    public void getCoworkCommunity(final IAsyncTaskCallBack<Integer, ResponseParam<PageList<IndexDto>>> callBack,
            final String userId, final String id, final int curPage,final int pageSize){
        // curPage and pageSize are sent as strings under the keys currentPage and pageSize, so
        // curPage 2 and pageSize 20 become "2" and "20". userId and id are added as given, with no
        // null check.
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
                    param.put("pageSize", String.valueOf(pageSize));
                    param.put("currentPage", String.valueOf(curPage));
                    String jsonString = getCoworkCommunityService().getCoworkCommunity(param);
                    System.out.println(jsonString);
                    // An error reply is converted by ResponseParamUtil rather than parsed, and
                    // both branches return from inside try.
                    if(ResponseParamUtil.hasError(jsonString)) {
                        responseType = ResponseParamUtil.getErrorType(jsonString, responseType);
                        return  responseType;
                    } else {
                        // TypeToken keeps the nested generic type so Gson can build the PageList
                        // of IndexDto items.
                        Type type = new TypeToken<ResponseParam<PageList<IndexDto>>>() {
                        }.getType();
                        responseType = JsonHelper.getInstance().fromJson(jsonString, type);
                        return responseType;
                    }
                } catch (NetworkErrorException e) {
                    responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
                } catch (Exception e) {
                    // Other exceptions are only logged, which leaves the empty holder from the
                    // start as the result.
                    LogHelper.log(e.getMessage(), e);
                    e.printStackTrace();
                   
                }
                
                return responseType;
            }

            @Override
            protected void onPostExecute(ResponseParam<PageList<IndexDto>> result) {
                super.onPostExecute(result);
                // The null check lets a caller pass no callback and still run the request.
                if(callBack != null){
                    callBack.onPostExecute(result);
                }
            }
        };
        task.execute();
    } 
}
