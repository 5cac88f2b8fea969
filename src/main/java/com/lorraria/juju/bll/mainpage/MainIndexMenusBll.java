/*
 * Fetches the home page function menu list for a user from MainIndexMenusService in an AsyncTask
 * and passes the ResponseParam<List<VpMobileMenuDto>> to a callback. Request values are gathered
 * into AjaxParams, and the service returns a JSON string. ResponseParamUtil turns that string into
 * an error result, or Gson parses it. The callback hooks run before the request starts and after
 * it completes.
 */
package com.lorraria.juju.bll.mainpage;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.mainpage.VpMobileMenuDto;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.mainpage.MainIndexMenusService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.lang.reflect.Type;
import java.util.List;

/**   
 * 功能模块菜单
 * Title: MainIndexMenusBll.java   
 * @Package com.lorraria.juju.bll.mainpage   
 */
public class MainIndexMenusBll {
    /**
     * Created lazily by getMainIndexMenusService.
     */
    private MainIndexMenusService mMainIndexMenusService;
    private Context mContext;
    private MainIndexMenusBll(){}
    public MainIndexMenusBll(Context context){
        mContext = context;
    }
    
    /**
     * Returns one shared service per instance and creates it with mContext on first use.
     */
    private MainIndexMenusService getMainIndexMenusService(){
        if(mMainIndexMenusService == null){
            mMainIndexMenusService = new MainIndexMenusService(mContext);
        }
        return  mMainIndexMenusService;
    }
    /***
     * 功能模块菜单
     * 		获取首页菜单
     */
    public void getMainIndexMenus(final IAsyncTaskCallBack<Integer, ResponseParam<List<VpMobileMenuDto>>> callBack,
            final String userId, final String companyId,final String curVersion,final String type){
        // The anonymous AsyncTask captures the callback, which may be null.
        AsyncTask<String, Integer, ResponseParam<List<VpMobileMenuDto>>> task = new AsyncTask<String, Integer, ResponseParam<List<VpMobileMenuDto>>>() {

        	@Override
        	protected void onPreExecute() {
        	    if (callBack != null) {
                    callBack.onPreExecute();
                }
        	}
            @Override
            protected ResponseParam<List<VpMobileMenuDto>> doInBackground(String... params) {
                ResponseParam<List<VpMobileMenuDto>> responseType = new ResponseParam<List<VpMobileMenuDto>>();
                try{
                    AjaxParams param = new AjaxParams();
                    param.put("userId", userId);
                    // TextUtils.isEmpty treats both null and "" as empty, so in either case no id
                    // key is sent. Any other companyId is sent under the key id.
                    if(!TextUtils.isEmpty(companyId)){
                        param.put("id", companyId);
                    }
                    param.put("curVersion", curVersion);
                    // This is the String parameter. The Type variable also named type is declared
                    // later, inside the else block, so it does not shadow this use.
                    param.put("type", type);
                    String jsonString = getMainIndexMenusService().getMainIndexMenus(param);
                    System.out.println(jsonString);
                    // A flagged reply is converted into an error result and returned without
                    // parsing.
                    if(ResponseParamUtil.hasError(jsonString)) {
                        responseType = ResponseParamUtil.getErrorType(jsonString, responseType);
                        return  responseType;
                    } else {
                        // TypeToken keeps the List element type so Gson builds VpMobileMenuDto
                        // objects rather than generic maps.
                        Type type = new TypeToken<ResponseParam<List<VpMobileMenuDto>>>() {
                        }.getType();
                        responseType = JsonHelper.getInstance().fromJson(jsonString, type);
                        return responseType;
                    }
                } catch (NetworkErrorException e) {
                    responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
                } catch (Exception e) {
                    // A general exception is logged and the empty holder from the start is
                    // returned.
                    LogHelper.log(e.getMessage(), e);
                    e.printStackTrace();
                   
                }
                
                return responseType;
            }

            @Override
            protected void onPostExecute(ResponseParam<List<VpMobileMenuDto>> result) {
                super.onPostExecute(result);
                // With no callback the request still runs, but its result is dropped.
                if(callBack != null){
                    callBack.onPostExecute(result);
                }
            }
        };
        task.execute();
    } 
}
