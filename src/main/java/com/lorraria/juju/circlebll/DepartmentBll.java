/*
 * Fetches the department groups of one user within a circle. DepartmentService is called on an
 * AsyncTask worker thread, and the JSON reply is passed to an optional callback as a list of
 * Group. The Context given at construction is used to create the service lazily.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.DepartmentService;

import java.util.List;

public class DepartmentBll {
	private Context mContext;

	private DepartmentService mDepartmentService ;
	
	/**
	 * Creates the service on first use and keeps it for later requests.
	 */
	private DepartmentService getDepartmentService(){
		if(mDepartmentService==null){
			mDepartmentService= new DepartmentService(mContext);
		}
		return mDepartmentService;
	}
	
	
	public DepartmentBll(Context context) {
		super();
		mContext = context;
	}
	
	private DepartmentBll(){
	}
	
	public void getOneUserGroupDeparts(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callBack,
			final String userId,
			final String circleId,
			final String condition) {
		// Callback hooks run on the UI thread, and the service call runs in doInBackground.
		new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {
			
			@Override
			protected void onPreExecute() {
				if(callBack!=null){
					callBack.onPreExecute();
					}
			};
			
			@Override
			protected ResponseParam<List<Group>> doInBackground(
					String... params) {
				ResponseParam<List<Group>> responseType = new ResponseParam<List<Group>>();
				try {
					// userId, circleId and condition are forwarded unchanged to the service.
					String jsonString = getDepartmentService()
							.getOneUserGroupDeparts(userId, circleId,condition);
					// A reply carrying an error is mapped by getErrorType and is not parsed as a
					// list.
					if(ResponseParamUtil.hasError(jsonString)){
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);
						return responseType;
					}
					// Parsing goes through the shared JsonHelper. The TypeToken keeps the
					// List<Group> element type inside ResponseParam.
					responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<List<Group>>>(){}.getType());
							
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
					return responseType;
				} catch (Exception e) {
					// On an unexpected exception it logs the error and returns the empty
					// ResponseParam created at the start.
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
					return responseType;
				}
				
				return responseType;
			}
			
			@Override
			protected void onPostExecute(ResponseParam<List<Group>> result) {
				super.onPostExecute(result);
				if(callBack!=null){
					callBack.onPostExecute(result);
				}
			}
			
		}.execute();
	}
}
