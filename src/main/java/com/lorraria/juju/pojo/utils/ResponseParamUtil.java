/*
 * Classifies server response strings and builds ResponseParam error objects. hasError counts null,
 * empty, text containing "errfile" or "errline", JSON that fails to parse, and any code other than
 * 1 as an error. The getErrorType overloads parse the JSON into a ResponseParam, and the second
 * one copies code and message into an object the caller supplies. newErrorReponseParam and
 * getNetWorkErrorType build errors locally with codes -100 and -1.
 */
package com.lorraria.juju.pojo.utils;

import android.accounts.NetworkErrorException;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

public class ResponseParamUtil {

	/**
	 * 查看返回参数中是否出错了
	 * @param response
	 * @return
	 */
	public static boolean hasError(String response){
		boolean flag_hasError = false;
		// The substring checks run before parsing, so text containing either marker is an error
		// even if it is valid JSON.
		if(response==null||response.isEmpty()||response.contains("errfile")||response.contains("errline")){
			flag_hasError = true;
		}
		else{
			ResponseParam<Object> rp = null;
			try {
				 rp = JsonHelper.getInstance().fromJson(response,
						new TypeToken<ResponseParam<Object>>() {
						}.getType());

				// Only code 1 counts as success; any other code, including 0, marks an error.
				if(rp.getCode()!=1){
					flag_hasError = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				flag_hasError = true;
				return flag_hasError;
			}
		}
		return flag_hasError;
	}
	
	/**
	 * 生成一个新的错误返回信息对象
	 * @param msg
	 * @return
	 */
	public static ResponseParam<Object> newErrorReponseParam(String msg){
		ResponseParam<Object> rp = new ResponseParam<Object>();
		rp.setCode(-100);
		rp.setData(msg);
		rp.setMessage(msg);
		return rp;
	}
	
	/**
	 * 解析得到错误信息
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public static ResponseParam<Object> getErrorType(String response) throws Exception{
		ResponseParam<Object> rp = new ResponseParam<Object>();
		rp = JsonHelper.getInstance().fromJson(response,
				new TypeToken<ResponseParam<Object>>() {
				}.getType());
		return rp;
	}
	
	/**
	 * 解析得到错误信息
	 * @param response
	 * @param responseType
	 * @return
	 * @throws Exception
	 */
	public static <T> ResponseParam<T> getErrorType(String response,ResponseParam<T> responseType) throws Exception{
		if(responseType==null){
			throw new Exception(responseType+" 对象没有初始化");
		}
		Log.i("test", "response "+response);
		ResponseParam<Object> rp = new ResponseParam<Object>();
		rp = JsonHelper.getInstance().fromJson(response,
				new TypeToken<ResponseParam<Object>>() {
				}.getType());
		// Only code and message are copied; the caller's data field is left untouched, which keeps
		// its generic type T intact.
		responseType.setCode(rp.getCode());
		responseType.setMessage(rp.getMessage());
		return responseType;
	}
	
	/**
	 * 解析得到错误信息
	 * @param networkErrorException
	 * @param responseType
	 * @return
	 * @throws Exception
	 */
	public static <T> ResponseParam<T> getNetWorkErrorType(NetworkErrorException networkErrorException,ResponseParam<T> responseType){
		if(responseType==null){
			// Unlike getErrorType, which throws on a null target, a null target here is replaced
			// with a new object.
			responseType = new ResponseParam<T>();
		}
		Log.i("test", "response "+networkErrorException.getMessage());
		
		responseType.setCode(-1);
		responseType.setMessage(networkErrorException.getMessage());
		return responseType;
	}
}
